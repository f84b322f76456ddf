/*
 * Shows the signed-in user's conversation list and keeps it current. The list is first filled from
 * the service's cache, then refreshed from the server, and further pages load on demand. Each
 * fetched batch also subscribes the socket to those conversations and registers handlers that pass
 * live socket events to the adapter. An application bus triggers refreshes after local creates or
 * edits, and re-registers handlers when the socket reconnects. When a conversation id is set
 * before the views exist, list setup and socket start are skipped and that conversation is looked
 * up and opened instead.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ConversationAdapter;
import com.pelnonix.schoolinfocore.event.SocketServiceStateChangedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationCreatedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationEditedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageMarkedAsReadEvent;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentTrackerService;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.socket.SocketEventHandler;
import com.pelnonix.schoolinfocore.socket.SocketService;
import com.pelnonix.schoolinfocore.socket.event.ConversationClosed;
import com.pelnonix.schoolinfocore.socket.event.ConversationCreated;
import com.pelnonix.schoolinfocore.socket.event.ConversationDeleted;
import com.pelnonix.schoolinfocore.socket.event.ConversationRenamed;
import com.pelnonix.schoolinfocore.socket.event.ConversationReopened;
import com.pelnonix.schoolinfocore.socket.event.MessageCreatedInConversation;
import com.pelnonix.schoolinfocore.socket.event.ParticipantsRemovedFromConversation;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.NeedToLoginView;
import com.pelnonix.schoolinfocore.view.NetworkStatusIndicator;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationsFragment extends ConversationFragmentBase {
    @Bean
    protected SocketService socketService;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected UserProfileService userProfileService;

    @Bean
    protected ConversationAdapter conversationAdapter;

    @Bean
    protected ContentTrackerService contentTrackerService;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected ConversationService conversationService;

    @Bean
    protected Toaster toaster;

    @Bean
    protected OrganizationManager organizationManager;

    @ViewById(R.id.conversationsNetworkIndicator)
    protected NetworkStatusIndicator networkIndicator;

    @ViewById(R.id.conversationsListView)
    protected RecyclerView conversationsListView;

    @ViewById(R.id.addConversationButton)
    protected FloatingActionButton addConversationButton;

    @ViewById(R.id.conversationsEmptyView)
    protected SiaShadowLayout emptyView;

    @ViewById(R.id.conversationsRefreshLayout)
    protected SwipeRefreshLayout refreshLayout;

    @ViewById(R.id.conversationsLoginView)
    protected NeedToLoginView loginView;

    /**
     * Index of the page loadNextPage asks for next. Each refresh sets it back to 2 after fetching
     * the unpaged list. It becomes -1 once a page brings no new content, which stops paging until
     * the next refresh.
     */
    private int nextPageIndex = 2;
    /**
     * While set, init opens this conversation instead of building the list, and startSocket does
     * nothing. onPause and a failed lookup clear it.
     */
    private UUID conversationIdToOpen = null;
    /**
     * Handed to the chat opened from a notification. init clears it right after handing it over,
     * so it is used for one chat only.
     */
    private Integer specialNotificationId = null;

    public void setConversationIdToOpen(UUID conversationIdToOpen) {
        this.conversationIdToOpen = conversationIdToOpen;
    }

    public void setSpecialNotificationId(Integer specialNotificationId) {
        this.specialNotificationId = specialNotificationId;
    }

    @Click(R.id.addConversationButton)
    protected void onAddConversationClick() {
        // Opening the create screen needs a network connection; when the check fails, the click
        // does nothing further.
        if (!networkCheckerService.checkNetworkAndShowToast()) return;

        CreateConversationTabsFragment fragment = CreateConversationTabsFragment_.builder().build();
        // The create screen receives the socket's current list of online users.
        fragment.setOnlineUsers(socketService.getOnlineUsers());
        mainActivity.openFragment(fragment, true);
    }

    @OptionsItem(R.id.conversationsBlockedUsers)
    protected void onBlockedUsersClick() {
        BlockedUsersFragment fragment = BlockedUsersFragment_.builder().build();
        mainActivity.openFragment(fragment, true);
    }

    @UiThread
    protected void openConversation(ConversationModel conversation, Integer specialNotificationId) {
        // Socket subscriptions and handlers are dropped first, so list events stop reaching the
        // adapter while the chat is in front. onResume starts them again on return.
        unsubscribeFromSocketEvents();
        ChatFragment fragment = ChatFragment_.builder().build();
        fragment.setConversation(conversation);
        fragment.setSpecialNotificationId(specialNotificationId);
        mainActivity.openFragment(fragment, true);
    }

    @AfterViews
    protected void afterViewsConversationsFragment() {
        init();
    }

    @UiThread
    protected void init() {
        // A null login view means the views are not bound yet, or were released when the view was
        // destroyed, so there is nothing to set up.
        if (loginView == null) return;
        // Without stored auth data only the login prompt is shown; the list, the add button and
        // the network indicator are hidden.
        if (!preferencesManager.hasAuthData()) {
            refreshLayout.setVisibility(View.GONE);
            addConversationButton.setVisibility(View.GONE);
            networkIndicator.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            return;
        }

        // Notification path: the lookup runs in the background. conversationIdToOpen stays set
        // until that lookup fails or the fragment pauses, which keeps startSocket from starting in
        // the meantime.
        if (conversationIdToOpen != null) {
            openConversationFromNotification(conversationIdToOpen, specialNotificationId);
            specialNotificationId = null;
            return;
        }

        appThemeService.setTheme(emptyView);
        appThemeService.setThemeForFloatingButton(addConversationButton);

        // Normal path: the adapter shows the cached conversations at once. onRefreshDone is its
        // callback for a finished refresh, and tapping an item opens its chat with no notification
        // id.
        conversationAdapter.setOnlineUsers(socketService.getOnlineUsers());
        conversationAdapter.initAdapter(conversationsListView, emptyView, this::onRefreshDone);
        conversationAdapter.setClickListener(item -> openConversation(item, null));
        conversationAdapter.refreshItems(conversationService.getConversationsCache());
        setupRefreshLayout();
        mainActivity.hideProgress();
    }

    @Background
    protected void openConversationFromNotification(UUID conversationId, Integer specialNotificationId) {
        // Runs off the main thread; progress is shown only while the server lookup is in flight.
        mainActivity.showProgress();
        ConversationModel conversation = conversationService
                .getConversation(organizationManager.getCurrentOrgId(), conversationId);
        mainActivity.hideProgress();
        if (conversation != null) {
            openConversation(conversation, specialNotificationId);
        } else {
            toaster.showToast(R.string.unable_to_open_conversation);
            // Clearing the target before re-running view setup makes init build the normal list
            // instead of trying the same lookup again; the refresh starts the live updates that
            // the resume skipped.
            conversationIdToOpen = null;
            afterViewsConversationsFragment();
            refreshConversations();
        }
    }

    /**
     * Starts the socket and registers handlers for the given conversations. It returns without
     * doing anything when the user id is Integer.MIN_VALUE or a notification target is pending. It
     * is reached from onResume and from every refresh and page load.
     */
    private void startSocket(List<ConversationModel> conversations) {
        if (userProfileService.getUserId() == Integer.MIN_VALUE)
            return;
        if (conversationIdToOpen != null) {
            return;
        }
        socketService.start();
        setupSocketEvents(conversations);
    }

    /**
     * Subscribes the socket to each given conversation id and to the user-name channel, then
     * registers one handler per event class that forwards the event to the adapter. A null list
     * subscribes only the user-name channel.
     */
    private void setupSocketEvents(List<ConversationModel> conversations) {
        if (userProfileService.getUserId() == Integer.MIN_VALUE)
            return;
        if (conversations != null)
            for (ConversationModel conversation : conversations) {
                socketService.subscribe(conversation.getId());
            }
        socketService.subscribe(userProfileService.getUserName());
        socketService.on(new SocketEventHandler<MessageCreatedInConversation>() {
            @Override
            public void onSocketEvent(MessageCreatedInConversation message) {
                conversationAdapter.onMessageCreated(message);
            }
        });
        socketService.on(new SocketEventHandler<ConversationDeleted>() {
            @Override
            public void onSocketEvent(ConversationDeleted event) {
                conversationAdapter.onConversationDeleted(event);
            }
        });
        socketService.on(new SocketEventHandler<ConversationRenamed>() {
            @Override
            public void onSocketEvent(ConversationRenamed event) {
                conversationAdapter.onConversationRenamed(event);
            }
        });

        socketService.on(new SocketEventHandler<ConversationClosed>() {
            @Override
            public void onSocketEvent(ConversationClosed event) {
                conversationAdapter.onConversationClosed(event);
            }
        });
        socketService.on(new SocketEventHandler<ConversationReopened>() {
            @Override
            public void onSocketEvent(ConversationReopened event) {
                conversationAdapter.onConversationReopened(event);
            }
        });
        socketService.on(new SocketEventHandler<ConversationCreated>() {
            @Override
            public void onSocketEvent(ConversationCreated event) {
                conversationAdapter.onConversationCreated(event.getModel());
            }
        });

        // Being removed from a conversation is shown like its deletion, but only when the current
        // user's id is among the removed ids; other removals are ignored here.
        socketService.on(new SocketEventHandler<ParticipantsRemovedFromConversation>() {
            @Override
            public void onSocketEvent(ParticipantsRemovedFromConversation event) {
                if (event.getUserIds() != null && event.getUserIds().contains(userProfileService.getUserId())) {
                    conversationAdapter.onConversationDeleted(new ConversationDeleted(event.getConversationId()));
                }
            }
        });
    }

    /**
     * Undoes both halves of setupSocketEvents: every channel subscription and each handler class
     * registered there. Synchronized, so two calls cannot interleave.
     */
    private synchronized void unsubscribeFromSocketEvents() {
        socketService.unsubscribeFromAll();
        socketService.off(MessageCreatedInConversation.class);
        socketService.off(ConversationCreated.class);
        socketService.off(ConversationDeleted.class);
        socketService.off(ConversationRenamed.class);
        socketService.off(ConversationClosed.class);
        socketService.off(ConversationReopened.class);
        socketService.off(ParticipantsRemovedFromConversation.class);
    }

    // One serial for both, so a refresh never runs beside a page load.
    @Background(serial = "conversationPages")
    protected void loadNextPage() {
        // -1 means an earlier page came back without new content; nothing is fetched until a
        // refresh resets the index.
        if (nextPageIndex == -1) return;
        ContentOnlineResult<ConversationModel> response = conversationService.getConversations(nextPageIndex);
        // A page without new content ends paging: load-more is turned off and the index becomes
        // -1. Example: after pages 2 and 3 load, the index is 4; if page 4 has nothing new, it
        // becomes -1.
        if (!response.hasNewContent()) {
            if (conversationAdapter != null) conversationAdapter.disableLoadMore();
            nextPageIndex = -1;
            return;
        }
        // New conversations get socket subscriptions before they are appended, so their live
        // events are handled too.
        startSocket(response.getItems());
        conversationAdapter.loadMoreCompleted(response.getItems());
        nextPageIndex++;
    }

    private void setupRefreshLayout() {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh fetches only when there is a network. Otherwise the spinner is
            // stopped here, because no refresh runs that could finish it.
            if (networkCheckerService.hasNetwork()) {
                refreshConversations();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
        appThemeService.setRefreshLayoutTheme(refreshLayout);
    }

    @Background(serial = "conversationPages")
    protected void refreshConversations() {
        // The fetch happens before the paused check. A refresh queued just before onPause still
        // makes the request, but drops its result, leaving the socket and the adapter untouched.
        ContentOnlineResult<ConversationModel> response = conversationService.getConversations(null);
        if (paused) {
            return;
        }
        startSocket(response.getItems());

        // Paging restarts after each refresh: the index goes back to 2 and load-more is
        // re-enabled, since an empty page may have turned it off.
        nextPageIndex = 2;
        conversationAdapter.enableLoadMore(item -> loadNextPage());
        conversationAdapter.refreshItems(response.getItems());
    }

    @UiThread
    protected void onRefreshDone() {
        // Views may already have been released, so each one is null-checked. The scroll to the top
        // waits 100 ms, and any exception it throws is ignored.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (conversationsListView != null) {
            conversationsListView.postDelayed(() -> {
                if (conversationsListView != null) {
                    try {
                        conversationsListView.scrollToPosition(0);
                    } catch (Exception ignored) {
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callback below is not called and the blocked-users item does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.conversations_menu, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events reach this fragment only between resume and pause.
        Bus.register(this);

        if (networkIndicator != null)
            networkIndicator.onResume();
        mainActivity.setTitle(getString(R.string.conversations));
        mainActivity.displayMenuButtonOnToolbar();
        mainActivity.enableMenu();

        Utils.hideKeyboard(mainActivity);
        // Live updates start from the cached list before the refresh returns; the refresh then
        // subscribes again with the server's list.
        startSocket(conversationService.getConversationsCache());

        // The conversations content of the current organization is marked seen both on resume and
        // on pause.
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.CONVERSATIONS);
        refreshConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);

        if (networkIndicator != null)
            networkIndicator.onPause();

        unsubscribeFromSocketEvents();
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.CONVERSATIONS);

        // Clearing the target here means a later view setup builds the normal list instead of
        // opening the same conversation again.
        conversationIdToOpen = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainActivity.setConversationRunning(false);
    }

    /**
     * Local creates and edits reload the whole list rather than patching single adapter items.
     */
    @Subscribe
    public void onConversationCreated(ConversationCreatedEvent event) {
        refreshConversations();
    }

    @Subscribe
    public void onConversationEdited(ConversationEditedEvent event) {
        refreshConversations();
    }

    /**
     * Delivered on the main thread. A reconnect re-subscribes the cached conversations and
     * re-registers handlers without calling socketService.start again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceStateChangedEvent(SocketServiceStateChangedEvent event) {
        if (event.isConnected()) {
            setupSocketEvents(conversationService.getConversationsCache());
        }
    }

    /**
     * Has no thread mode, unlike the connection handler, so it runs on whichever thread posted the
     * event.
     */
    @Subscribe
    public void onConversationMessageMarkedAsRead(ConversationMessageMarkedAsReadEvent event) {
        conversationAdapter.onConversationMarkedAsRead(event.getConversationId());
    }
}
