/*
 * Drives the bottom bar under Robolectric, first in MainActivity and then in a plain
 * AppCompatActivity, checking which items it shows and what a tap on each does. Each test starts
 * the app with startWithBar, which stores the bar in the bar field. The descriptions and tap
 * helpers then read or click that bar's children by index, so a test that swaps in another bar
 * must reassign the field. Web items are checked through shownUrl, which reads the URL last loaded
 * by a WebFragment's WebView. Call and e-mail items are checked through the intent the activity
 * starts next.
 */
package com.pelnonix.schoolinfocore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelnonix.schoolinfocore.AppTestBase;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ConversationsFragment;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.BottomBarItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import schoolserver.SchoolServer;

public class SiaBottomBarTest extends AppTestBase {
    private SiaBottomBar bar;

    private MainActivity startWithBar() throws InterruptedException {
        MainActivity activity = start();
        bar = activity.findViewById(R.id.mainBottomBar);
        // Blocks until the bar has six buttons, because the tests address children 0 to 5 and a
        // shorter bar would make getChildAt return null.
        waitFor(() -> bar.getChildCount() == 6);
        return activity;
    }

    private String descriptions() {
        StringBuilder text = new StringBuilder();
        // Each child's content description is followed by ';', so buttons described as Website and
        // Call give "Website;Call;".
        for (int i = 0; i < bar.getChildCount(); i++) text.append(bar.getChildAt(i).getContentDescription()).append(';');
        return text.toString();
    }

    private void tap(int index) {
        // The index is a child position, so a bar that left items out shifts which item each index
        // reaches.
        bar.getChildAt(index).performClick();
        idleFor(300);
    }

    private static List<BottomBarItem> items(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        List<BottomBarItem> items = new ArrayList<>();
        // One BottomBarItem is built from each object in order; the test JSON uses single quotes
        // and unquoted keys, which org.json's lenient parser accepts.
        for (int i = 0; i < array.length(); i++) items.add(new BottomBarItem(array.getJSONObject(i)));
        return items;
    }

    private static String shownUrl(FragmentActivity activity, int containerId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
        // Gives null when the container holds no fragment or one that is not a WebFragment;
        // otherwise the fragment's root view is cast to WebView, so a WebFragment with any other
        // root view would throw ClassCastException.
        return fragment instanceof WebFragment ? shadowOf((WebView) fragment.getView()).getLastLoadedUrl() : null;
    }

    @Test
    public void showsTheOrganizationsItemsAndDoesTheirActions() throws Exception {
        MainActivity activity = startWithBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Website;Conversations;Timetable;Call;Send e-mail;Toggle menu;", descriptions());
        assertNotNull(((ImageButton) bar.getChildAt(0)).getColorFilter());
        tap(0);
        assertEquals(SchoolServer.BASE_URL + "/reach?url=https%3A%2F%2Fschool.example%2F", shownUrl(activity, R.id.mainContainer));
        tap(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ConversationsFragment);
        tap(2);
        assertEquals(SchoolServer.BASE_URL + "/files/header", shownUrl(activity, R.id.mainContainer));
        tap(3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Action and data are joined into one string, so a single assertion checks both the dial
        // action and the tel: URI.
        assertEquals(Intent.ACTION_DIAL + " tel:+15550100", intent.getAction() + " " + intent.getData());
        tap(4);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:office@school.example", intent.getAction() + " " + intent.getData());
        DrawerLayout drawer = activity.findViewById(R.id.mainDrawerLayout);
        // The menu item toggles the drawer. The first tap must open it at START, and the second
        // must move it fully out of sight, which isDrawerVisible checks rather than isDrawerOpen.
        tap(5);
        waitFor(() -> {
            drawer.computeScroll(); // no drawing here moves the drawer on
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        tap(5);
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START);
        });
    }

    @Test
    public void leavesOutItemsThatCanNotWork() throws Exception {
        MainActivity activity = startWithBar();
        AppTheme theme = new AppTheme(null);
        bar.bind(activity, theme, items("[{itemType:'Web',title:'a',data:'x'},{itemType:'Web',icon:'bb_web',title:'b'},"
                + "{itemType:'Call',icon:'bb_call',title:'c'},{itemType:'Email',icon:'bb_email',title:'d'},"
                + "{itemType:'System',icon:'bb_chat',title:'e'},{itemType:'System',icon:'bb_chat',title:'f',data:'InfoPage'},"
                + "{itemType:'System',icon:'bb_chat',title:'g',data:'InfoPage',itemId:7},"
                + "{itemType:'OpenResource',icon:'bb_document',title:'h',data:'http://x'},"
                + "{itemType:'OpenResource',icon:'bb_document',title:'i',data:'resource://document/a1'},{itemType:'Menu',icon:'bb_menu'}]"));
        // Of the ten items bound, only g, i and the menu item are expected to remain. The menu
        // item has no title yet shows as Toggle menu, so its description does not come from its
        // title.
        assertEquals("g;i;Toggle menu;", descriptions());
        bar.bind(activity, theme, new ArrayList<>());
        // An empty list hides the whole bar.
        assertEquals(View.GONE, bar.getVisibility());
        // A non-empty bind comes first, so the null bind below is shown to hide a bar that had
        // items.
        bar.bind(activity, theme, items("[{itemType:'Menu',icon:'bb_menu'}]"));
        bar.bind(activity, theme, null);
        assertEquals(View.GONE, bar.getVisibility());
        // a system item's function is matched whatever its case; one that names none does nothing
        bar.bind(activity, theme, items("[{itemType:'System',icon:'bb_chat',title:'a',data:'Calendar'},"
                + "{itemType:'System',icon:'bb_chat',title:'b',data:'conversations'}]"));
        tap(0);
        tap(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ConversationsFragment);
    }

    @Test
    public void outsideMainActivityOnlyWebCallAndEmailItemsShow() throws Exception {
        startWithBar();
        FragmentActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        other.setContentView(bar = new SiaBottomBar_(other));
        // The organization's own item list is bound here, read after startWithBar has waited for
        // the main bar's six items; of those six, only the three expected below remain.
        bar.bind(other, new AppTheme(null), OrganizationManager_.getInstance_(other).getAppSettings().getBottomBarItems());
        assertEquals("Website;Call;Send e-mail;", descriptions());
        tap(0);
        // Here the Web item's page is expected in android.R.id.content, the activity's content
        // container, because this activity's layout is only the bar.
        assertEquals(SchoolServer.BASE_URL + "/reach?url=https%3A%2F%2Fschool.example%2F", shownUrl(other, android.R.id.content));
    }
}
