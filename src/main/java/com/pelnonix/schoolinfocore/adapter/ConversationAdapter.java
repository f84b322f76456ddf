/*
 * Lists conversations in a RecyclerView set up by initAdapter. refreshItems replaces the rows and
 * loadMoreCompleted appends a page; scrolling to the last row asks the load-more listener for
 * more. The socket-event methods find a row by conversation id and change, move or remove it.
 * Methods that background loads call pass their change through onMainThread; the event methods and
 * onConversationCreated change the list directly, so they are to be called on the main thread.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.socket.event.ConversationClosed;
import com.pelnonix.schoolinfocore.socket.event.ConversationDeleted;
import com.pelnonix.schoolinfocore.socket.event.ConversationRenamed;
import com.pelnonix.schoolinfocore.socket.event.ConversationReopened;
import com.pelnonix.schoolinfocore.socket.event.MessageCreatedInConversation;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The rows of the conversation list. Scrolling to the last row asks the load-more listener for the
 * next page, once, until loadMoreCompleted; socket events change the rows in place.
 */
@EBean
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    /**
     * Called with a conversation: the tapped one, or the last loaded one when the next page is
     * wanted.
     */
    public interface ItemListener {
        void onItem(ConversationModel item);
    }

    @RootContext
    protected Context context;

    @Bean
    protected UserProfileService userProfileService;

    @Bean
    protected AppThemeService appThemeService;

    private final List<ConversationModel> items = new ArrayList<>();
    /**
     * Kept as given, not copied; setOnlineUsers does not notify, so rows show a change only when
     * next bound.
     */
    private Set<Integer> onlineUsers = new HashSet<>();
    private SiaShadowLayout emptyView;
    private Runnable onRefreshDone;
    private ItemListener clickListener;
    private ItemListener loadMoreListener;
    /**
     * Set when a load-more request goes out and cleared by loadMoreCompleted or enableLoadMore, so
     * only one request is pending at a time.
     */
    private boolean loading;

    public void setOnlineUsers(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    /**
     * Sets the LinearLayoutManager that the scroll listener casts to; the empty view and
     * onRefreshDone take effect only after this call.
     */
    public void initAdapter(RecyclerView recyclerView, SiaShadowLayout emptyView, Runnable onRefreshDone) {
        this.emptyView = emptyView;
        this.onRefreshDone = onRefreshDone;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                // Example: with 20 rows, the request fires once row 19 is the last visible; the
                // listener gets that row, and more scrolling asks nothing until loading is
                // cleared.
                if (loadMoreListener != null && !loading && !items.isEmpty()
                        && layoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                    loading = true;
                    loadMoreListener.onItem(items.get(items.size() - 1));
                }
            }
        });
    }

    public void setClickListener(ItemListener clickListener) {
        this.clickListener = clickListener;
    }

    // The list's own loads call from the background: their changes are made on the main thread.
    private void onMainThread(Runnable change) {
        // On the main thread the change runs at once, keeping its order with the caller's next
        // steps; otherwise it is posted to run later.
        if (Looper.myLooper() == Looper.getMainLooper())
            change.run();
        else
            new Handler(Looper.getMainLooper()).post(change);
    }

    public void enableLoadMore(ItemListener loadMoreListener) {
        onMainThread(() -> {
            this.loadMoreListener = loadMoreListener;
            // Also clears a pending request, so a new listener is not blocked by an old load.
            loading = false;
        });
    }

    public void disableLoadMore() {
        // Only the listener is cleared; loading keeps its value.
        onMainThread(() -> loadMoreListener = null);
    }

    public void refreshItems(List<ConversationModel> conversations) {
        onMainThread(() -> {
            items.clear();
            // A null list leaves the rows empty, so the empty view is shown.
            if (conversations != null) items.addAll(conversations);
            notifyDataSetChanged();
            updateEmptyView();
            if (onRefreshDone != null) onRefreshDone.run();
        });
    }

    private void updateEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void loadMoreCompleted(List<ConversationModel> conversations) {
        onMainThread(() -> {
            // Unlike refreshItems, this needs a non-null list: addAll throws on null.
            items.addAll(conversations);
            notifyDataSetChanged();
            loading = false;
        });
    }

    /**
     * The conversation moves to the top, and its unread count grows only for a message from
     * someone else; an unknown id changes nothing.
     */
    public void onMessageCreated(MessageCreatedInConversation event) {
        update(event.getConversationId(), item -> {
            item.setLastMessage(event.getMessage().getMessageBody());
            if (event.getMessage().getSenderId() != userProfileService.getUserId())
                item.setUnreadCount(item.getUnreadCount() + 1);
            items.remove(item);
            items.add(0, item);
        });
    }

    public void onConversationDeleted(ConversationDeleted event) {
        // A matching row is removed; the empty view is then updated, whether or not a row matched.
        update(event.getConversationId(), items::remove);
        updateEmptyView();
    }

    public void onConversationRenamed(ConversationRenamed event) {
        update(event.getConversationId(), item -> item.setName(event.getName()));
    }

    public void onConversationClosed(ConversationClosed event) {
        update(event.getConversationId(), item -> item.setClosed(true));
    }

    public void onConversationReopened(ConversationReopened event) {
        update(event.getConversationId(), item -> item.setClosed(false));
    }

    /**
     * An id already listed is ignored; a new conversation goes first.
     */
    public void onConversationCreated(ConversationModel conversation) {
        for (ConversationModel item : items)
            if (item.getId().equals(conversation.getId())) return;
        items.add(0, conversation);
        notifyDataSetChanged();
        updateEmptyView();
    }

    public void onConversationMarkedAsRead(UUID conversationId) {
        // The one event method that goes through onMainThread.
        onMainThread(() -> update(conversationId, item -> item.setUnreadCount(0)));
    }

    /**
     * Changes only the first row with the id, then notifies and returns; returning right away is
     * what lets a change remove or move the row inside this for-each loop without a
     * ConcurrentModificationException.
     */
    private void update(UUID conversationId, Consumer<ConversationModel> change) {
        for (ConversationModel item : items) {
            if (item.getId().equals(conversationId)) {
                change.accept(item);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ConversationModel item = items.get(position);
        // A copy, so removing the user's own id leaves the model's participant list as it was.
        Set<Integer> others = new HashSet<>(item.getParticipantIds());
        others.remove(userProfileService.getUserId());
        holder.image.bind(item.getName(), others, onlineUsers, appThemeService.getCurrentAppTheme().getNavbarColor());
        // A closed conversation shows its name through the conversation_closed string.
        holder.name.setText(item.isClosed() ? context.getString(R.string.conversation_closed, item.getName()) : item.getName());
        holder.lastMessage.setText(item.getLastMessage());
        holder.unread.setText(String.valueOf(item.getUnreadCount()));
        holder.unread.setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        // The click listener must be set before rows are tapped; tapping with none set throws.
        holder.itemView.setOnClickListener(v -> clickListener.onItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ChatUserImageView image;
        final TextView name;
        final TextView lastMessage;
        final TextView unread;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.conversationImage);
            name = view.findViewById(R.id.conversationName);
            lastMessage = view.findViewById(R.id.conversationLastMessage);
            unread = view.findViewById(R.id.conversationUnread);
        }
    }
}
