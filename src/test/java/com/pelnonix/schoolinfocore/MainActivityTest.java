/*
 * Drives MainActivity against the test server. One test checks the start screen, its bottom bar
 * and title; the other opens the drawer, taps two rows and checks the fragment and title each one
 * brings up. Both wait for the views to fill before asserting.
 */
package com.pelnonix.schoolinfocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.fragment.HomeFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ConversationsFragment;

import org.junit.Test;

import schoolserver.SchoolServer;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsToTheHomeScreenWithTheBottomBar() throws Exception {
        MainActivity activity = start();
        // Waits until the bar holds the six children this test expects.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.mainBottomBar)).getChildCount() == 6);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainBottomBar).getVisibility());
        assertEquals("Home", activity.getTitle().toString());
    }

    @Test
    public void aDrawerRowOpensItsScreen() throws Exception {
        MainActivity activity = start();
        // Three rows are expected; index 1 leads to conversations and index 2 to an info page.
        waitFor(() -> drawerRows(activity).getChildCount() == 3);
        activity.getNavigationDrawerFragment().toggleDrawer();
        DrawerLayout drawer = activity.findViewById(R.id.mainDrawerLayout);
        waitFor(() -> {
            drawer.computeScroll(); // no drawing here moves the drawer on
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        drawerRows(activity).getChildAt(1).performClick();
        // Runs the work the tap posted, so the container holds the new fragment before the check.
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ConversationsFragment);
        assertEquals("Conversations", activity.getTitle().toString());
        drawerRows(activity).getChildAt(2).performClick();
        idle();
        WebView page = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView();
        // The info page is a WebView whose shadow reports the last url loaded, here the server's
        // infopages/7.
        assertEquals(SchoolServer.BASE_URL + "/infopages/7", shadowOf(page).getLastLoadedUrl());
        assertEquals("About us", activity.getTitle().toString());
    }

    private ViewGroup drawerRows(MainActivity activity) {
        ViewGroup drawer = activity.findViewById(R.id.mainDrawer);
        // Rows sit two levels inside mainDrawer: its first child's first child.
        return (ViewGroup) ((ViewGroup) drawer.getChildAt(0)).getChildAt(0);
    }
}
