/*
 * Fetches a user list in the background and shows each full name as a plain text row, toggling an
 * empty-state view. onViewCreated does the fetch through ConversationService_ off the main thread,
 * then posts back to the view to add rows.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.ParticipantFilteringCompletedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationParticipantSelectionChanged;
import com.pelnonix.schoolinfocore.model.dto.conversation.UserModel;
import com.pelnonix.schoolinfocore.service.ConversationService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The users whom the signed-in user blocked.
 */
public class BlockedUsersFragment extends ConversationFragmentBase {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout usersView = view.findViewById(R.id.blockedUsersList);
        // Fetched on BackgroundExecutor, off the main thread; views are touched only inside the
        // posted block.
        BackgroundExecutor.execute(() -> {
            List<UserModel> users = ConversationService_.getInstance_(mainActivity).getUsers(true);
            // view.post returns to the main thread, where adding rows is allowed.
            view.post(() -> {
                for (UserModel user : users) {
                    TextView row = new TextView(mainActivity);
                    row.setText(user.getFullName());
                    usersView.addView(row);
                }
                // An empty list shows blockedUsersEmpty; one or more users hides it.
                view.findViewById(R.id.blockedUsersEmpty).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setTitle(R.string.blocked_users);
    }

    /**
     * Runs on the main thread here, while the add-users fragments take the same event on the
     * posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationParticipantSelectionChanged(ConversationParticipantSelectionChanged event) {
    }

    @Subscribe
    public void onParticipantFilteringCompleted(ParticipantFilteringCompletedEvent event) {
    }
}
