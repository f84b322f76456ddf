/*
 * Builds a chat message either from one server JSON object or, for an outgoing message, from the
 * sender id and body alone. Server messages carry their times, hide details and attachments. Local
 * messages get a random id and none of those.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import android.net.Uri;

import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A chat message from the server, or a local one that is being sent (localMessage) or failed to
 * send (cannotSend).
 */
public class ConversationMessageModel {
    private UUID id;
    private String messageBody;
    private int senderId;
    private String senderName;
    private DateTime createdAt;
    private DateTime editedAt;
    private DateTime deletedAt;
    private DateTime hiddenAt;
    private UserModel hiddenBy;
    private boolean systemMessage;
    private final List<AttachmentModel> attachments = new ArrayList<>();

    /**
     * None of these six fields is read from JSON; callers set them while the message is shown or
     * sent.
     */
    private ConversationMessageLayoutType layoutType;
    private String status;
    private boolean cannotSend;
    private boolean localMessage;
    private Uri uploadingImageUri;
    private ChatAttachment uploadingFile;

    public ConversationMessageModel(JSONObject json) {
        // A missing id becomes an empty string, which UUID.fromString rejects with
        // IllegalArgumentException, so the whole message fails to parse.
        id = UUID.fromString(json.optString("id"));
        // The null fallback keeps a missing body null rather than empty.
        messageBody = json.optString("body", null);
        senderId = json.optInt("senderId");
        senderName = json.optString("senderName");
        createdAt = date(json, "createdAt");
        editedAt = date(json, "editedAt");
        deletedAt = date(json, "deletedAt");
        hiddenAt = date(json, "hiddenAt");
        JSONObject hider = json.optJSONObject("hiddenBy");
        hiddenBy = hider == null ? null : new UserModel(hider);
        systemMessage = json.optBoolean("system");
        JSONArray array = json.optJSONArray("attachments");
        // Each entry must be a JSON object; if the array is missing, the list stays empty.
        for (int i = 0; array != null && i < array.length(); i++) attachments.add(new AttachmentModel(array.optJSONObject(i)));
    }

    /**
     * Local message: createdAt, the sender name and the other times stay null, and there are no
     * attachments.
     */
    public ConversationMessageModel(int senderId, String messageBody) {
        this.id = UUID.randomUUID();
        this.senderId = senderId;
        this.messageBody = messageBody;
        this.localMessage = true;
    }

    /**
     * Returns null when the key is absent. Otherwise DateTime.parse reads an ISO 8601 string and
     * throws on any other format.
     */
    private static DateTime date(JSONObject json, String name) {
        String value = json.optString(name, null);
        return value == null ? null : DateTime.parse(value);
    }

    public UUID getId() {
        return id;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public DateTime getLocalCreatedAt() {
        // Gives the same instant in the device's default zone. It needs createdAt, which only the
        // JSON constructor sets.
        return createdAt.toDateTime(org.joda.time.DateTimeZone.getDefault());
    }

    public DateTime getEditedAt() {
        return editedAt;
    }

    public DateTime getDeletedAt() {
        return deletedAt;
    }

    public DateTime getHiddenAt() {
        return hiddenAt;
    }

    public UserModel getHiddenBy() {
        return hiddenBy;
    }

    public boolean isSystemMessage() {
        return systemMessage;
    }

    public List<AttachmentModel> getAttachments() {
        return attachments;
    }

    public ConversationMessageLayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(ConversationMessageLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isCannotSend() {
        return cannotSend;
    }

    public void setCannotSend(boolean cannotSend) {
        this.cannotSend = cannotSend;
    }

    public boolean isLocalMessage() {
        return localMessage;
    }

    public Uri getUploadingImageUri() {
        return uploadingImageUri;
    }

    public ChatAttachment getUploadingFile() {
        return uploadingFile;
    }

    /**
     * An image attachment records only its URI; any other file records the whole attachment. Each
     * call sets one field and leaves the other as it was.
     */
    public void setUploading(ChatAttachment attachment) {
        if (attachment.isImage())
            uploadingImageUri = attachment.getFileUri();
        else
            uploadingFile = attachment;
    }
}
