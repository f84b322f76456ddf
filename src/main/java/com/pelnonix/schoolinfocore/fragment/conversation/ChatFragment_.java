/*
 * This is the class the app actually creates. It looks up the services, inflates fragment_chat,
 * binds the views and click listeners, and calls afterViewsChatFragment once the views exist. It
 * also runs send and reload on a background executor and showMessages on the main thread, which is
 * what makes the base class's thread annotations hold. Instances come from builder(), which
 * supplies the arguments bundle that setConversation writes to.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UrlService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.socket.SocketService_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatFragment_
    extends ChatFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects this fragment as a view listener while onCreate runs, so that onViewCreated can
     * notify it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that the registration in init_ lands on it,
        // and the previous notifier is put back afterwards. init_ runs before super.onCreate so
        // the services exist first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before inflation and after onDestroyView, so lookups at those times
        // return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; otherwise fragment_chat is inflated
        // without being attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base class runs first, while the views are still set, and only then are all view
        // fields cleared.
        super.onDestroyView();
        contentView_ = null;
        messagesView = null;
        input = null;
        sendButton = null;
        attachButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each service is looked up through getInstance_ using the host activity.
        conversationService = ConversationService_.getInstance_(getActivity());
        socketService = SocketService_.getInstance_(getActivity());
        userProfileService = UserProfileService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        urlService = UrlService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatFragment_.FragmentBuilder_ builder() {
        return new ChatFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout stay null and get no click listener.
        messagesView = hasViews.internalFindViewById(R.id.chatMessages);
        input = hasViews.internalFindViewById(R.id.chatInput);
        sendButton = hasViews.internalFindViewById(R.id.chatSendButton);
        attachButton = hasViews.internalFindViewById(R.id.chatAttachButton);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onSendClick();
                }
            });
        }
        if (attachButton != null) {
            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onAttachClick();
                }
            });
        }
        // afterViewsChatFragment runs only after every view field has been assigned.
        afterViewsChatFragment();
    }

    @Override
    protected void showMessages(final ConversationModel updated, final List<ConversationMessageModel> messages) {
        // On the main thread the base method runs directly; from any other thread it is posted
        // with no delay. This is how redraws from a background send or reload reach the views.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ChatFragment_.super.showMessages(updated, messages);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ChatFragment_.super.showMessages(updated, messages);
                }
            }, 0);
        }
    }

    @Override
    protected void send(final ConversationMessageModel message, final List<ChatAttachment> attachments) {
        // Each call becomes a task on the executor under the serial key "chat". Tasks sharing that
        // key run one at a time in order, so sends and reloads never overlap. A throwable is
        // passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "chat") {
            @Override
            public void execute() {
                try {
                    ChatFragment_.super.send(message, attachments);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void reload(final BooleanSupplier change) {
        // Uses the same serial key as send, so a reload waits for any earlier send to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "chat") {
            @Override
            public void execute() {
                try {
                    ChatFragment_.super.reload(change);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChatFragment_.FragmentBuilder_, ChatFragment>
    {

        /**
         * Builds the subclass rather than ChatFragment, so service lookup and view binding happen,
         * and passes on the builder's arguments bundle.
         */
        @Override
        public ChatFragment build() {
            ChatFragment_ fragment_ = new ChatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
