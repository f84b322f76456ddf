/*
 * Robolectric tests of the conversation list against the test server, which, by these tests'
 * counts, has 25 conversations for user 1 served in pages of 10. openList starts MainActivity and
 * selects the Conversations drawer item. row reads a text view of a bound row, giving null while
 * no holder exists and "" for a hidden view, and idOf finds a server conversation by its name. The
 * tests cover cached-then-fresh loading, the login view, paging and refresh, live socket updates,
 * bus events, notification intents, creating a conversation and the blocked users list.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnonix.schoolinfocore.AppTestBase;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.event.conversation.ConversationCreatedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationEditedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageMarkedAsReadEvent;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.Bus;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class ConversationsFragmentTest extends AppTestBase {
    private MainActivity activity;

    private void openList() throws InterruptedException {
        activity = start();
        activity.onNavigationDrawerItemSelected(AppSystemFunction.Conversations, null, "Conversations", false, 0);
        // Idling lets the fragment transaction commit before the tests look for the list.
        idle();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.conversationsListView);
    }

    /**
     * Returns null while the list or the row's holder does not exist yet, so a waitFor can keep
     * polling it.
     */
    private String row(int position, int viewId) {
        RecyclerView.ViewHolder holder = list() == null ? null : list().findViewHolderForAdapterPosition(position);
        if (holder == null) return null;
        TextView text = holder.itemView.findViewById(viewId);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /**
     * Scans the server's conversations in map order and returns null if no name matches.
     */
    private UUID idOf(String name) {
        for (UUID id : server.conversations.keySet())
            if (server.conversations.get(id).optString("name").equals(name)) return id;
        return null;
    }

    private void waitForTop(String name) throws InterruptedException {
        waitFor(() -> name.equals(row(0, R.id.conversationName)));
    }

    @Test
    public void listsTheConversationsAndFollowsThemLive() throws Exception {
        signIn(1);
        // Stores a cached list under "conversations" in the "sia" preferences, with a random id,
        // so a row can show before the server answers.
        context().getSharedPreferences("sia", Context.MODE_PRIVATE).edit().putString("conversations",
                "[{id:'" + UUID.randomUUID() + "',name:'Cached chat',participantIds:[1]}]").commit();
        synchronized (server) { // the server answers once this test lets it
            openList();
            assertEquals("Cached chat", row(0, R.id.conversationName));
        }
        // Once the lock is released, the fetched first page of 10 replaces the cached row.
        waitFor(() -> list().getAdapter().getItemCount() == 10);
        assertEquals("Class news 25", row(0, R.id.conversationName));
        // The new message moves that conversation to the top, with its text as the last message
        // and an unread count of 2.
        server.postMessage(2, idOf("Class news 20"), "Bring your boots");
        waitForTop("Class news 20");
        assertEquals("Bring your boots", row(0, R.id.conversationLastMessage));
        assertEquals("2", row(0, R.id.conversationUnread));
        // Tapping a row opens its chat, titled with the conversation's name.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("Class news 20", activity.getTitle().toString());
        assertTrue(screen() instanceof ChatFragment);
    }

    @Test
    public void withoutATokenOnlyTheLoginViewShows() throws Exception {
        openList();
        // Without a signed-in user, the list, its refresh layout and the add button stay hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.conversationsLoginView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.conversationsRefreshLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.addConversationButton).getVisibility());
    }

    @Test
    public void pagesLoadToTheEndAndARefreshStartsAgain() throws Exception {
        signIn(1);
        openList();
        // Each scroll to the last row asks for the next page, giving 10, 20 and then 25. The
        // fourth scroll asks for a page that comes back empty, so the count stays at 25.
        for (int count : new int[]{10, 20, 25, 25}) {
            waitFor(() -> list().getAdapter().getItemCount() == count);
            list().scrollToPosition(count - 1);
            idleFor(500);
        }
        // the empty page ends the paging before the refresh starts it again, not after
        Field nextPage = ConversationsFragment.class.getDeclaredField("nextPageIndex");
        nextPage.setAccessible(true);
        // A nextPageIndex of -1 marks that no more pages are left; this polls for up to 200 × 10
        // ms = 2 s.
        for (int i = 0; i < 200 && nextPage.getInt(screen()) != -1; i++) Thread.sleep(10);
        assertEquals(-1, nextPage.getInt(screen()));
        SwipeRefreshLayout refreshLayout = activity.findViewById(R.id.conversationsRefreshLayout);
        // Reads the layout's private listener so the test can run a refresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        setOnline(false);
        refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        // Offline, the refresh stops the spinner at once without loading.
        assertFalse(refreshLayout.isRefreshing());
        setOnline(true);
        refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        // Online, the refresh starts again from the first page of 10, and scrolling loads the
        // second page.
        waitFor(() -> list().getAdapter().getItemCount() == 10 && !refreshLayout.isRefreshing());
        list().scrollToPosition(9);
        waitFor(() -> list().getAdapter().getItemCount() == 20);
    }

    /**
     * An activated conversation image marks a row as ringed, which here follows user 2 being
     * connected.
     */
    private boolean ringed(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.conversationImage).isActivated();
    }

    @Test
    public void otherUsersChangesShowLive() throws Exception {
        signIn(1);
        openList();
        waitFor(() -> list().getAdapter().getItemCount() == 10);
        // Connects a raw socket to the app's socket port and authenticates it with user 2's server
        // token, which puts user 2 online.
        Socket bob = new Socket("localhost", context().getResources().getInteger(R.integer.socket_port));
        new PrintWriter(bob.getOutputStream(), true).println("AUTH " + SchoolServer.token(server.users.get(2)));
        waitFor(() -> ringed(0));
        server.createConversation(2, "Trip", List.of(1));
        waitForTop("Trip");
        assertTrue(ringed(0)); // a row drawn after Bob came online rings too
        bob.close();
        UUID id = idOf("Class news 25");
        // Each server change below reaches the list live: a message moves its conversation to the
        // top, and renames and closing change the shown name.
        server.postMessage(2, id, "Hello");
        waitForTop("Class news 25");
        server.rename(id, "School trip");
        waitForTop("School trip");
        server.setClosed(id, true);
        waitForTop("School trip (closed)");
        server.setClosed(id, false);
        waitForTop("School trip");
        // Deleting the top conversation makes "Trip" the top row again.
        server.delete(id);
        waitForTop("Trip");
        // Removing user 1 from a conversation drops it from the list, so "Class news 23" moves up
        // to the second row.
        server.removeParticipants(idOf("Class news 24"), List.of(1));
        waitFor(() -> "Class news 23".equals(row(1, R.id.conversationName)));
        View indicator = activity.findViewById(R.id.conversationsNetworkIndicator);
        // When the server drops its sockets, the network indicator shows until the app reconnects.
        server.disconnectSockets();
        waitFor(() -> indicator.getVisibility() == View.VISIBLE);
        waitFor(() -> indicator.getVisibility() == View.GONE);
        Thread.sleep(300); // for the server to take the new connection's subscriptions
        server.postMessage(2, idOf("Class news 20"), "Back online");
        waitForTop("Class news 20");
    }

    @Test
    public void busEventsReloadTheListOrClearAnUnreadCount() throws Exception {
        signIn(1);
        openList();
        waitFor(() -> list().getAdapter().getItemCount() == 10);
        // The server's data changes without any push, so only the posted event makes the list
        // reload.
        server.conversations.get(idOf("Class news 25")).put("name", "Renamed quietly");
        Bus.post(new ConversationEditedEvent());
        waitForTop("Renamed quietly");
        server.conversations.get(idOf("Class news 24")).put("lastActivityAt", "9");
        // A ConversationCreatedEvent also reloads the list, and the conversation whose
        // lastActivityAt was changed comes first.
        Bus.post(new ConversationCreatedEvent());
        waitForTop("Class news 24");
        assertEquals("1", row(0, R.id.conversationUnread));
        // The read event clears that row's unread count with only an idle and no reload.
        Bus.post(new ConversationMessageMarkedAsReadEvent(idOf("Class news 24")));
        idle();
        assertEquals("", row(0, R.id.conversationUnread));
    }

    @Test
    public void aNotificationsConversationOpensItsChat() throws Exception {
        signIn(1);
        // The conversation id and notification id in the intent make the activity open that chat
        // directly.
        Intent intent = new Intent(context(), MainActivity.class).putExtra(MainActivity.EXTRA_CONVERSATION_ID, idOf("Class news 7").toString())
                .putExtra(MainActivity.EXTRA_NOTIFICATION_ID, 5);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> screen() instanceof ChatFragment);
        assertEquals("Class news 7", activity.getTitle().toString());
        // The first activity is torn down before a second one is built from the same intent.
        controller.pause().stop().destroy();
        // An id the server does not know makes the activity fall back to the list, with a toast.
        controller = Robolectric.buildActivity(MainActivity.class, intent.putExtra(MainActivity.EXTRA_CONVERSATION_ID, UUID.randomUUID().toString())).setup();
        activity = controller.get();
        waitFor(() -> list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() == 10);
        assertEquals("Unable to open the conversation", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAddButtonOpensTheCreateScreenWhenOnline() throws Exception {
        signIn(1);
        openList();
        setOnline(false);
        activity.findViewById(R.id.addConversationButton).performClick();
        idle();
        // Offline, the add button only shows a toast and the list stays.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ConversationsFragment);
        setOnline(true);
        activity.findViewById(R.id.addConversationButton).performClick();
        idle();
        assertTrue(screen() instanceof CreateConversationTabsFragment);
        LinearLayout users = activity.findViewById(R.id.createConversationUsers);
        // The create screen lists three users as checkboxes.
        waitFor(() -> users.getChildCount() == 3);
        assertEquals("Bob Teacher", ((CheckBox) users.getChildAt(0)).getText().toString());
        CreatedListener listener = new CreatedListener();
        Bus.register(listener);
        ((CheckBox) users.getChildAt(1)).setChecked(true);
        ((TextView) activity.findViewById(R.id.createConversationName)).setText("Homework help");
        activity.findViewById(R.id.createConversationButton).performClick();
        // Creating returns to the list with the new conversation on top and posts a
        // ConversationCreatedEvent, which the listener records.
        waitFor(() -> screen() instanceof ConversationsFragment && "Homework help".equals(row(0, R.id.conversationName)));
        Bus.unregister(listener);
        assertTrue(listener.created);
    }

    /**
     * Records whether a ConversationCreatedEvent arrived; it is public and static so that EventBus
     * can call it.
     */
    public static class CreatedListener {
        boolean created;

        @Subscribe
        public void onCreated(ConversationCreatedEvent event) {
            created = true;
        }
    }

    @Test
    public void theBlockedUsersMenuItemOpensTheirList() throws Exception {
        signIn(1);
        openList();
        shadowOf(activity).clickMenuItem(R.id.conversationsBlockedUsers);
        idle();
        LinearLayout users = activity.findViewById(R.id.blockedUsersList);
        // The blocked users screen lists two users, and the test checks the name of the second
        // one.
        waitFor(() -> users.getChildCount() == 2);
        assertEquals("Dan Visitor", ((TextView) users.getChildAt(1)).getText().toString());
    }
}
