/*
 * Maps each conversation operation to one REST call through ApiClient and parses the reply with
 * the private object and list helpers. call turns every failure, including an HTTP error status,
 * into null, which the public methods turn into null, false or a fallback list. Page 1 of
 * conversations is also stored raw in preferences under "conversations" and read back by
 * getConversationsCache.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.net.Uri;

import com.pelnonix.schoolinfocore.model.dto.conversation.AttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.UserModel;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Conversations, messages and users on the server. Each call blocks, so callers run it in the
 * background; a failed call gives null or false.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ConversationService {
    @RootContext
    protected Context context;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected UserProfileService userProfileService;

    /**
     * With nothing stored, the default "[]" gives an empty list; a damaged entry gives only the
     * items parsed before it.
     */
    public List<ConversationModel> getConversationsCache() {
        return list(preferencesManager.getPreferences().getString("conversations", "[]"), ConversationModel::new);
    }

    // Page null is page 1, which replaces the cache and falls back to it when the server fails.
    public ContentOnlineResult<ConversationModel> getConversations(Integer page) {
        String json = call("GET", "/conversations?page=" + (page == null ? 1 : page), null);
        if (json == null)
            return new ContentOnlineResult<>(page == null ? getConversationsCache() : new ArrayList<>(), false);
        // The raw reply is cached before it is parsed, so a reply that parses to nothing still
        // replaces the cache.
        if (page == null)
            preferencesManager.getPreferences().edit().putString("conversations", json).apply();
        List<ConversationModel> items = list(json, ConversationModel::new);
        // newContent is true only for a non-empty page. For example, page 4 answering [] gives an
        // empty list with false, the same flag a failed request gets.
        return new ContentOnlineResult<>(items, !items.isEmpty());
    }

    public ConversationModel getConversation(int orgId, UUID conversationId) {
        String json = call("GET", "/conversations/" + conversationId, null);
        // Unlike the list methods, a reply that is not a JSON object throws
        // IllegalArgumentException from object instead of returning null.
        return json == null ? null : new ConversationModel(object(json));
    }

    public ConversationModel createConversation(String name, Collection<Integer> participantIds) {
        String json = call("POST", "/conversations", object("{}", "name", name, "participantIds", new JSONArray(participantIds)));
        return json == null ? null : new ConversationModel(object(json));
    }

    public List<ConversationMessageModel> getMessages(UUID conversationId) {
        String json = call("GET", "/conversations/" + conversationId + "/messages", null);
        return json == null ? null : list(json, ConversationMessageModel::new);
    }

    public ConversationMessageModel sendMessage(UUID conversationId, String body, List<String> attachmentIds) {
        // A null body is left out of the request, because org.json drops keys whose value is null.
        String json = call("POST", "/conversations/" + conversationId + "/messages", object("{}", "body", body, "attachmentIds", new JSONArray(attachmentIds)));
        return json == null ? null : new ConversationMessageModel(object(json));
    }

    public boolean editMessage(UUID messageId, String body) {
        // Returns true only for a status below 300; the reply body is not looked at beyond being
        // non-null.
        return call("PUT", "/messages/" + messageId, object("{}", "body", body)) != null;
    }

    public boolean deleteMessage(UUID messageId) {
        return call("DELETE", "/messages/" + messageId, null) != null;
    }

    public boolean hideMessage(UUID messageId) {
        return call("POST", "/messages/" + messageId + "/hide", null) != null;
    }

    public boolean markAsRead(UUID conversationId) {
        return call("POST", "/conversations/" + conversationId + "/read", null) != null;
    }

    public List<UserModel> getUsers(boolean blocked) {
        String json = call("GET", blocked ? "/users/blocked" : "/users", null);
        List<UserModel> users = json == null ? new ArrayList<>() : list(json, UserModel::new);
        // Drops the signed-in user by id, asking UserProfileService for that id once for each user
        // checked.
        users.removeIf(user -> user.getId() == userProfileService.getUserId());
        return users;
    }

    public AttachmentModel uploadFile(ChatAttachment attachment) {
        try (InputStream in = context.getContentResolver().openInputStream(attachment.getFileUri())) {
            // Reads the whole file into memory and posts it as the raw body, with the file's MIME
            // type and a URL-encoded name in the query.
            String json = ApiClient.call(context, "POST", "/files?name=" + Uri.encode(attachment.getFileName()), attachment.getMimeType(), ApiClient.readAll(in));
            return new AttachmentModel(object(json));
        } catch (Exception e) {
            return null;
        }
    }

    private String call(String method, String path, JSONObject body) {
        try {
            return ApiClient.call(context, method, path, body);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject object(String json, Object... values) {
        try {
            JSONObject object = new JSONObject(json);
            // values alternate key and value; an odd count runs past the end and comes out as
            // IllegalArgumentException.
            for (int i = 0; i < values.length; i += 2)
                object.put((String) values[i], values[i + 1]);
            return object;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static <T> List<T> list(String json, Function<JSONObject, T> parse) {
        List<T> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            // Stops at the first entry that is not an object or that parse rejects, keeping the
            // earlier items: [object, 5, object] yields only the first.
            for (int i = 0; i < array.length(); i++)
                items.add(parse.apply(array.getJSONObject(i)));
        } catch (Exception ignored) {
        }
        return items;
    }
}
