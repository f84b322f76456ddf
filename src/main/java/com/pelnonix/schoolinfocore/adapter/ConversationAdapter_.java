package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;

import java.util.List;
import java.util.UUID;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Generated subclass that injects the services and runs the @UiThread methods on the main thread,
 * at once when called there, else posted with no delay.
 */
public final class ConversationAdapter_
    extends ConversationAdapter
{

    private Context context_;

    private ConversationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ConversationAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ConversationAdapter_(context);
    }

    private void init_() {
        context = context_;
        userProfileService = UserProfileService_.getInstance_(context_);
        appThemeService = AppThemeService_.getInstance_(context_);
    }

    @Override
    public void enableLoadMore(final ConversationAdapter.ItemListener loadMoreListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ConversationAdapter_.super.enableLoadMore(loadMoreListener);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ConversationAdapter_.super.enableLoadMore(loadMoreListener);
                }
            }, 0);
        }
    }

    @Override
    public void disableLoadMore() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ConversationAdapter_.super.disableLoadMore();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ConversationAdapter_.super.disableLoadMore();
                }
            }, 0);
        }
    }

    @Override
    public void refreshItems(final List<ConversationModel> conversations) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ConversationAdapter_.super.refreshItems(conversations);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ConversationAdapter_.super.refreshItems(conversations);
                }
            }, 0);
        }
    }

    @Override
    public void loadMoreCompleted(final List<ConversationModel> conversations) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ConversationAdapter_.super.loadMoreCompleted(conversations);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ConversationAdapter_.super.loadMoreCompleted(conversations);
                }
            }, 0);
        }
    }

    @Override
    public void onConversationMarkedAsRead(final UUID conversationId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ConversationAdapter_.super.onConversationMarkedAsRead(conversationId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ConversationAdapter_.super.onConversationMarkedAsRead(conversationId);
                }
            }, 0);
        }
    }
}
