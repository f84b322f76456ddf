/*
 * Robolectric tests of the home screen's slider header, which cycles through server-configured
 * slides, each with an image and a caption. shownText returns the caption only while its container
 * is visible and fully opaque, so waitForSlide waits for a slide's fade-in to finish. touch sends
 * touch events to the slide image at a given x. The tests cover sort order and timing, arrows and
 * swipes with wraparound, stopping off screen, taps, dropping slides whose image fails, refreshed
 * settings and the fallback header.
 */
package com.pelnonix.schoolinfocore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnonix.schoolinfocore.AppTestBase;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.fragment.HomeFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ConversationsFragment;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.json.JSONArray;
import org.junit.Test;

public class NewsfeedSliderHeaderTest extends AppTestBase {
    private MainActivity activity;
    private View header;

    private void startHome() {
        activity = start();
        header = activity.findViewById(R.id.homeSliderHeader);
    }

    private View view(int id) {
        return header.findViewById(id);
    }

    private String shownText() {
        ScrollTextView text = (ScrollTextView) view(R.id.sliderText);
        return view(R.id.sliderTextContainer).getVisibility() == View.VISIBLE && text.getAlpha() == 1 ? text.getText().toString() : null;
    }

    private void waitForSlide(String text) throws InterruptedException {
        waitFor(() -> text.equals(shownText()));
    }

    private void touch(int action, long time, float x) {
        view(R.id.sliderImage).dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 50, 0));
    }

    @Test
    public void runsTheSlidesWithImagesInSortRankOrder() throws Exception {
        startHome();
        // the first comes from the app's assets: the server has no such file
        waitForSlide("Welcome to our school");
        // With more than one slide, the arrows show.
        assertEquals(View.VISIBLE, view(R.id.leftArrow).getVisibility());
        idleFor(400); // the caption rises to its laid-out place, at the bottom
        assertEquals(0, view(R.id.sliderTextContainer).getTranslationY(), 0);
        waitForSlide("Sports day on Friday");
        waitForSlide("Spring concert");
        waitForSlide("Welcome to our school");
        // the images are in memory now, so a slide shows at once: it fades (600 ms), then stays
        // for its duration less both animations, 5 s in all
        view(R.id.rightArrow).performClick();
        // After the click, the slide still shows at 4.9 s and is gone by 5.1 s, so it runs 5 s in
        // all.
        idleFor(4900);
        assertEquals("Sports day on Friday", shownText());
        idleFor(200);
        assertNotEquals("Sports day on Friday", shownText());
    }

    @Test
    public void arrowsAndSwipesMoveWithWrapAround() throws Exception {
        startHome();
        waitForSlide("Welcome to our school");
        // Going left from the first slide wraps around to the last one.
        view(R.id.leftArrow).performClick();
        waitForSlide("Spring concert");
        view(R.id.rightArrow).performClick();
        waitForSlide("Welcome to our school");
        long time = SystemClock.uptimeMillis();
        // A swipe to the left, from x 300 to 60, moves to the next slide.
        touch(MotionEvent.ACTION_DOWN, time, 300);
        touch(MotionEvent.ACTION_MOVE, time + 10, 200);
        touch(MotionEvent.ACTION_UP, time + 20, 60);
        waitForSlide("Sports day on Friday");
        // A swipe to the right, from x 60 to 300, moves back.
        touch(MotionEvent.ACTION_DOWN, time + 100, 60);
        touch(MotionEvent.ACTION_MOVE, time + 110, 160);
        touch(MotionEvent.ACTION_UP, time + 120, 300);
        waitForSlide("Welcome to our school");
        ((ViewGroup) header.getParent()).removeView(header);
        // 6 s is longer than one slide runs, so a change would show if the detached header kept
        // going.
        idleFor(6000);
        assertEquals("Welcome to our school", shownText()); // off the screen, it stops
    }

    @Test
    public void aTapOpensTheSlidesItemWhenItCanWork() throws Exception {
        startHome();
        waitForSlide("Sports day on Friday");
        // Offline, a tap on the slide leaves the home screen in place.
        setOnline(false);
        long time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, time, 100);
        touch(MotionEvent.ACTION_UP, time + 50, 100);
        idleFor(400);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof HomeFragment);
        setOnline(true);
        touch(MotionEvent.ACTION_DOWN, time + 500, 100);
        touch(MotionEvent.ACTION_UP, time + 550, 100);
        idleFor(400);
        // Online, the same tap opens the slide's item, here the conversation list.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ConversationsFragment);
    }

    @Test
    public void aSlideWhoseImageFailsIsDropped() throws Exception {
        // The first slide's image is missing on the server, so only one slide is left and the
        // arrows hide.
        server.settings.put("slides", new JSONArray("[{imageUrl:'http://localhost:8765/files/missing',sortRank:1,text:'Gone'},"
                + "{imageUrl:'http://localhost:8765/files/slide-music',sortRank:2,text:'Spring concert'}]"));
        startHome();
        waitForSlide("Spring concert");
        assertEquals(View.GONE, view(R.id.leftArrow).getVisibility());
    }

    @Test
    public void newSlidesStartAtTheFirstOnAHeaderThatFailedBefore() throws Exception {
        // Keeps the full slide list so it can be put back after the failing setup.
        JSONArray slides = server.settings.getJSONArray("slides");
        server.settings.put("slides", new JSONArray("[{imageUrl:'http://localhost:8765/files/missing',sortRank:1,text:'Gone'}]"));
        startHome();
        // When every slide's image fails, the whole header hides.
        waitFor(() -> header.getVisibility() == View.GONE);
        server.settings.put("slides", slides);
        // Refreshing settings with working slides shows the header again.
        OrganizationManager_.getInstance_(activity).refreshSettings();
        waitForSlide("Sports day on Friday");
        assertEquals(View.VISIBLE, header.getVisibility());
        // After a second refresh, the slider is on the first slide, and the arrow reaches the next
        // one within 700 ms.
        OrganizationManager_.getInstance_(activity).refreshSettings();
        waitForSlide("Welcome to our school");
        view(R.id.rightArrow).performClick();
        idleFor(700);
        assertEquals("Sports day on Friday", shownText());
    }

    @Test
    public void withoutSlidesTheDefaultHeaderShowsOrTheHeaderHides() throws Exception {
        server.settings.put("slides", new JSONArray());
        startHome();
        // With no slides, the spinner goes away and the slide image shows a default header
        // drawable.
        waitFor(() -> view(R.id.loadingSpinner).getVisibility() == View.GONE);
        assertNotNull(((ImageView) view(R.id.sliderImage)).getDrawable());
        controller.pause().stop().destroy();
        // With the header image set to "missing" and orgId changed to 2, the second start hides
        // the header.
        server.settings.getJSONObject("images").put("newsfeedHeader", "missing");
        server.settings.put("orgId", 2);
        startHome();
        waitFor(() -> header.getVisibility() == View.GONE);
    }
}
