/*
 * Lists users as checkboxes, with the ones in the online set labelled as online, and creates a
 * conversation from the chosen participants and a name. A checkbox change goes out on the bus and
 * comes back to onParticipantSelectionChanged, which keeps selectedUserIds and enables the create
 * button only while someone is chosen. That round trip works only while the fragment is
 * registered, between onStart and onStop. Loading users and creating the conversation run on
 * background threads and post their UI updates back through a view.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.ParticipantFilteringCompletedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationCreatedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationParticipantSelectionChanged;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.UserModel;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.Subscribe;

/**
 * Picks the participants (online ones marked) and a name, and creates the conversation.
 */
public class CreateConversationFragment extends Fragment {
    /**
     * Ids to label as online; the tabs screen sets them before this fragment is shown.
     */
    private Set<Integer> onlineUsers;
    /**
     * The linked set keeps the order in which participants were chosen, and that order is the
     * order of the ids sent; a set cannot hold the same id twice.
     */
    private final Set<Integer> selectedUserIds = new LinkedHashSet<>();
    private ConversationService conversationService;
    private LinearLayout usersView;
    private EditText nameView;
    private Button createButton;

    public void setOnlineUsers(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_conversation, container, false);
        conversationService = ConversationService_.getInstance_(requireContext());
        usersView = view.findViewById(R.id.createConversationUsers);
        nameView = view.findViewById(R.id.createConversationName);
        createButton = view.findViewById(R.id.createConversationButton);
        // The button stays disabled until at least one participant is selected.
        createButton.setEnabled(false);
        createButton.setOnClickListener(v -> create());
        // Users load off the main thread, and view.post brings the building of the rows back to
        // it.
        BackgroundExecutor.execute(() -> {
            List<UserModel> users = conversationService.getUsers(false);
            view.post(() -> showUsers(users));
        });
        return view;
    }

    private void showUsers(List<UserModel> users) {
        for (UserModel user : users) {
            CheckBox row = new CheckBox(requireContext());
            row.setText(onlineUsers.contains(user.getId()) ? getString(R.string.user_online, user.getFullName()) : user.getFullName());
            // A checkbox does not change the selection directly; the change travels over the bus
            // to onParticipantSelectionChanged.
            row.setOnCheckedChangeListener((button, checked) -> Bus.post(new ConversationParticipantSelectionChanged(user, checked)));
            usersView.addView(row);
        }
    }

    private void create() {
        // The button is disabled at once so that a double tap cannot create two conversations; it
        // is enabled again only after a failure.
        createButton.setEnabled(false);
        String name = nameView.getText().toString().trim();
        // The ids are copied on the UI thread, so later checkbox changes do not affect the
        // request.
        List<Integer> userIds = new ArrayList<>(selectedUserIds);
        BackgroundExecutor.execute(() -> {
            ConversationModel conversation = conversationService.createConversation(name, userIds);
            // A null result means the creation failed: a toast appears and the button is enabled
            // again.
            if (conversation == null) {
                Toaster_.getInstance_(requireContext()).showToast(R.string.action_failed);
                createButton.post(() -> createButton.setEnabled(true));
                return;
            }
            // After announcing the new conversation, the screen closes itself by popping the back
            // stack. The pop is skipped once the state is saved, because popping at that point
            // would throw.
            Bus.post(new ConversationCreatedEvent());
            createButton.post(() -> {
                if (!isStateSaved()) requireActivity().getSupportFragmentManager().popBackStack();
            });
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Bus.register(this);
    }

    @Override
    public void onStop() {
        Bus.unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onParticipantSelectionChanged(ConversationParticipantSelectionChanged event) {
        if (event.isSelected())
            selectedUserIds.add(event.getUser().getId());
        else
            selectedUserIds.remove(event.getUser().getId());
        // For example, checking two users and then unchecking both empties the set and disables
        // the button again.
        createButton.setEnabled(!selectedUserIds.isEmpty());
    }

    @Subscribe
    public void onParticipantFilteringCompleted(ParticipantFilteringCompletedEvent event) {
    }
}
