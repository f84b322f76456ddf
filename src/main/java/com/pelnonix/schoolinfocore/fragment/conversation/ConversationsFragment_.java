/*
 * Supplies what ConversationsFragment's annotations declare. On creation it fetches each service
 * instance, inflates the conversations layout when the parent returns no view, binds the view
 * fields once the view exists, and then runs the after-views setup. Methods marked for the UI
 * thread run directly when already on the main thread and are posted otherwise. Background methods
 * are queued on an executor, with the two list fetches sharing one serial queue. Instances come
 * from the nested builder, which passes its arguments on.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ConversationAdapter_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.socket.SocketService_;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConversationsFragment_
    extends ConversationsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment's view listener; onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own while init_ runs, so the listener
        // registered there lands on this fragment. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services are fetched before super.onCreate runs, so they are ready for any code the
        // parent runs there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup gives
        // null.
        if (contentView_ == null) {
            return null ;
        } else {
            return contentView_.findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it supplies one; otherwise the conversations layout is
        // inflated without attaching it to the container.
        contentView_  = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_conversations, container, false);
        }
        return contentView_ ;
    }

    @Override
    public void onDestroyView() {
        // Every bound view field is cleared, so the fragment keeps no released views; this is why
        // ConversationsFragment null-checks its views.
        super.onDestroyView();
        contentView_  = null;
        networkIndicator  = null;
        conversationsListView  = null;
        addConversationButton  = null;
        emptyView  = null;
        refreshLayout  = null;
        loginView  = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        socketService  = SocketService_.getInstance_(getActivity());
        conversationAdapter  = ConversationAdapter_.getInstance_(getActivity(), this);
        contentTrackerService  = ContentTrackerService_.getInstance_(getActivity());
        appThemeService  = AppThemeService_.getInstance_(getActivity());
        networkCheckerService  = NetworkCheckerService_.getInstance_(getActivity());
        conversationService  = ConversationService_.getInstance_(getActivity());
        toaster  = Toaster_.getInstance_(getActivity());
        userProfileService  = UserProfileService_.getInstance_(getActivity());
        organizationManager  = OrganizationManager_.getInstance_(getActivity());
        preferencesManager  = PreferencesManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and runs the list setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConversationsFragment_.FragmentBuilder_ builder() {
        return new ConversationsFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a key never stored gives null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the blocked-users item is handled here; every other item goes to the parent.
        if (item.getItemId() == R.id.conversationsBlockedUsers) {
            onBlockedUsersClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void openConversation(final ConversationModel conversation, final Integer specialNotificationId) {
        // The same pattern serves openConversation, init and onRefreshDone: a direct call on the
        // main thread, otherwise the call is posted with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ConversationsFragment_.super.openConversation(conversation, specialNotificationId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ConversationsFragment_.super.openConversation(conversation, specialNotificationId);
                }
            }, 0);
        }
    }

    @Override
    protected void init() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ConversationsFragment_.super.init();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ConversationsFragment_.super.init();
                }
            }, 0);
        }
    }

    @Override
    protected void onRefreshDone() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ConversationsFragment_.super.onRefreshDone();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ConversationsFragment_.super.onRefreshDone();
                }
            }, 0);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; init then returns early when
        // loginView is null.
        networkIndicator = hasViews.internalFindViewById(R.id.conversationsNetworkIndicator);
        conversationsListView = hasViews.internalFindViewById(R.id.conversationsListView);
        addConversationButton = hasViews.internalFindViewById(R.id.addConversationButton);
        emptyView = hasViews.internalFindViewById(R.id.conversationsEmptyView);
        refreshLayout = hasViews.internalFindViewById(R.id.conversationsRefreshLayout);
        loginView = hasViews.internalFindViewById(R.id.conversationsLoginView);
        // The click binding is skipped when the layout has no add button.
        if (addConversationButton!= null) {
            addConversationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConversationsFragment_.this.onAddConversationClick();
                }
            });
        }
        // Runs the list setup each time a view is created, not only once per fragment.
        afterViewsConversationsFragment();
    }

    @Override
    protected void openConversationFromNotification(final UUID conversationId, final Integer specialNotificationId) {
        // Empty serial, so this lookup is not ordered with the list fetches. Any throwable is
        // handed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ConversationsFragment_.super.openConversationFromNotification(conversationId, specialNotificationId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadNextPage() {
        // Shares its serial with refreshConversations, so a page load queued behind a refresh
        // starts only after it finishes and sees the reset index.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "conversationPages") {
            @Override
            public void execute() {
                try {
                    ConversationsFragment_.super.loadNextPage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void refreshConversations() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "conversationPages") {
            @Override
            public void execute() {
                try {
                    ConversationsFragment_.super.refreshConversations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ConversationsFragment_.FragmentBuilder_, ConversationsFragment>
    {


        @Override
        public ConversationsFragment build() {
            // Builds this subclass, so that the injection and thread routing above apply, and sets
            // the builder's arguments on it.
            ConversationsFragment_ fragment_ = new ConversationsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
