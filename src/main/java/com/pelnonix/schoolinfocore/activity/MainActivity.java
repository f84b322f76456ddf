/*
 * Hosts the app's main screen and routes its navigation. onCreate wires the views, installs the
 * drawer fragment at once, binds theme and menus from OrganizationManager, and opens a start
 * screen only on a fresh launch. It then registers on the bus and for default-network changes, and
 * refreshes the settings on a background thread, binding them again on the UI thread when they
 * changed. Menu choices arrive as bus events and pass through onNavigationDrawerItemSelected to
 * openFragment or WebFragment.openUrl. Both registrations made in onCreate are undone in
 * onDestroy.
 */
package com.pelnonix.schoolinfocore.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.LanguageSelectionEndedEvent;
import com.pelnonix.schoolinfocore.event.LanguageSelectionStartedEvent;
import com.pelnonix.schoolinfocore.event.LogoutEvent;
import com.pelnonix.schoolinfocore.event.MenuItemSelectedEvent;
import com.pelnonix.schoolinfocore.event.NetworkStateChangedEvent;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleAppEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleDocumentEvent;
import com.pelnonix.schoolinfocore.event.OpenSinglePictureEvent;
import com.pelnonix.schoolinfocore.event.PasswordDialogClosedEvent;
import com.pelnonix.schoolinfocore.event.RefreshTokenExpiredEvent;
import com.pelnonix.schoolinfocore.event.WebViewVideoFullscreenChangedEvent;
import com.pelnonix.schoolinfocore.fragment.HomeFragment;
import com.pelnonix.schoolinfocore.fragment.NavigationDrawerFragment;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ConversationsFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ConversationsFragment_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.ResourceUrlParser;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.service.UrlService_;
import com.pelnonix.schoolinfocore.view.SiaBottomBar;

import java.util.ArrayList;
import java.util.UUID;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's start: a toolbar, the screen of the chosen function, the bottom bar and the navigation
 * drawer, themed and filled from the organization's settings. An intent with a conversation id
 * (a notification's) opens that conversation.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The value must be a UUID string: openStartScreen parses it with UUID.fromString, which
     * throws IllegalArgumentException on a malformed value.
     */
    public static final String EXTRA_CONVERSATION_ID = "conversationId";
    /**
     * Read only when the intent has it, so the default of 0 never reaches the conversations
     * fragment.
     */
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";

    private OrganizationManager organizationManager;
    private UrlService urlService;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private SiaBottomBar bottomBar;
    private View progress;
    private NavigationDrawerFragment navigationDrawerFragment;
    /**
     * Set to true by openStartScreen and the Conversations case before their fragment opens;
     * setConversationRunning lets other code set it too.
     */
    private boolean conversationRunning;

    /**
     * Both callbacks post the same event with no network detail, so subscribers must query the
     * current state themselves; without a handler they run on a ConnectivityManager thread, not
     * the main thread.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            Bus.post(new NetworkStateChangedEvent());
        }

        @Override
        public void onLost(Network network) {
            Bus.post(new NetworkStateChangedEvent());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        organizationManager = OrganizationManager_.getInstance_(this);
        urlService = UrlService_.getInstance_(this);
        toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.mainDrawerLayout);
        bottomBar = findViewById(R.id.mainBottomBar);
        progress = findViewById(R.id.mainProgress);
        navigationDrawerFragment = new NavigationDrawerFragment();
        // commitNow runs the transaction before returning, so the drawer fragment is in place
        // before bindSettings binds menus into it and openFragment closes it.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainDrawer, navigationDrawerFragment).commitNow();
        bindSettings();
        // Skipped after a recreation, where the fragment manager restores the earlier content and
        // a new start screen would replace it.
        if (savedInstanceState == null)
            openStartScreen(getIntent());

        Bus.register(this);
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(networkCallback);
        // The refresh may finish after the activity is gone; bindSettings begins with an
        // isDestroyed check for exactly this path.
        BackgroundExecutor.execute(() -> {
            if (organizationManager.refreshSettings())
                runOnUiThread(this::bindSettings);
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registrations in onCreate; a callback left registered would keep this
        // activity reachable after it is destroyed.
        Bus.unregister(this);
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        super.onDestroy();
    }

    private void bindSettings() {
        if (isDestroyed()) return;
        AppSettings settings = organizationManager.getAppSettings();
        AppTheme theme = organizationManager.getAppTheme();
        toolbar.setBackgroundColor(theme.getNavbarColor());
        toolbar.setTitleTextColor(theme.getTextColor());
        // With no settings the bottom bar gets null items and the drawer an empty list; the theme
        // is used without a null check.
        bottomBar.bind(this, theme, settings == null ? null : settings.getBottomBarItems());
        navigationDrawerFragment.bind(settings == null ? new ArrayList<>() : settings.getMenuItems());
    }

    /**
     * No conversation extra opens Home. With one, the id is parsed and handed to a conversations
     * fragment; for example an intent carrying a conversation id and notification id 7 gives the
     * fragment both, and neither opening is added to the back stack.
     */
    private void openStartScreen(Intent intent) {
        String conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID);
        if (conversationId == null) {
            openFragment(new HomeFragment(), false);
            return;
        }
        ConversationsFragment fragment = ConversationsFragment_.builder().build();
        fragment.setConversationIdToOpen(UUID.fromString(conversationId));
        if (intent.hasExtra(EXTRA_NOTIFICATION_ID))
            fragment.setSpecialNotificationId(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
        setConversationRunning(true);
        openFragment(fragment, false);
    }

    /**
     * commitAllowingStateLoss lets this run even after the state is saved, such as from a bus
     * event, at the cost of the change possibly not being kept on restore. The drawer is closed
     * after every opening.
     */
    public void openFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        navigationDrawerFragment.closeDrawer();
    }

    /**
     * Home and Conversations replace the content; InfoPage and OpenResource go through
     * WebFragment.openUrl; any other function does nothing. itemId is used only by InfoPage, so
     * item 42 opens the base URL plus "/infopages/42"; data is used only by OpenResource, parsed
     * to a resource id.
     */
    public void onNavigationDrawerItemSelected(AppSystemFunction function, String data, String title, boolean addToBackStack, int itemId) {
        switch (function) {
            case Home:
                openFragment(new HomeFragment(), addToBackStack);
                break;
            case Conversations:
                setConversationRunning(true);
                openFragment(ConversationsFragment_.builder().build(), addToBackStack);
                break;
            case InfoPage:
                WebFragment.openUrl(this, title, urlService.getBaseUrl() + "/infopages/" + itemId);
                break;
            case OpenResource:
                WebFragment.openUrl(this, title, urlService.getFileResourceUrl(ResourceUrlParser.getResourceId(data)));
                break;
        }
    }

    public NavigationDrawerFragment getNavigationDrawerFragment() {
        return navigationDrawerFragment;
    }

    /**
     * Both post to the UI thread, so background code may call them directly.
     */
    public void showProgress() {
        runOnUiThread(() -> progress.setVisibility(View.VISIBLE));
    }

    public void hideProgress() {
        runOnUiThread(() -> progress.setVisibility(View.GONE));
    }

    public void displayMenuButtonOnToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationContentDescription(R.string.menu);
        // Each tap toggles the drawer, opening or closing it.
        toolbar.setNavigationOnClickListener(v -> navigationDrawerFragment.toggleDrawer());
    }

    public void enableMenu() {
        // Lets the drawer also be opened by swiping.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void setConversationRunning(boolean conversationRunning) {
        this.conversationRunning = conversationRunning;
    }

    /**
     * Selections from the bus always add to the back stack, unlike the start screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuItemSelected(MenuItemSelectedEvent event) {
        MenuItem item = event.getMenuItem();
        onNavigationDrawerItemSelected(item.getSystemFunction(), item.getData(), item.getTitle(), true, item.getItemId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSingleDocumentEvent(OpenSingleDocumentEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSingleAppEvent(OpenSingleAppEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSinglePictureEvent(OpenSinglePictureEvent event) {
    }

    /**
     * Without a threadMode these run on whichever thread posts the event.
     */
    @Subscribe
    public void onLanguageSelectionStarted(LanguageSelectionStartedEvent event) {
    }

    @Subscribe
    public void onLanguageSelectionEnded(LanguageSelectionEndedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenFragment(OpenFragmentEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFadeOutMainBackgroundOpacity(FadeOutMainBackgroundOpacityEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFadeInMainBackgroundOpacity(FadeInMainBackgroundOpacityEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordDialogClosed(PasswordDialogClosedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTokenExpiredEvent(RefreshTokenExpiredEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewVideoFullscreenChanged(WebViewVideoFullscreenChangedEvent event) {
    }
}
