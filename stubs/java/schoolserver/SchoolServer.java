// Stand-in for the school's server, which can't be had here: one small in-memory server on this
// machine. HTTP on port 8765 serves the organization's settings, files, users, conversations and
// messages; a line-based socket on port 8766 pushes events to subscribed channels (a conversation's
// id or a user's name). Sign-in is a plain stand-in: each user has a fixed token (token()). The public
// methods below "Other users' actions" let a second user act, as the tests do.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {
    public static final String BASE_URL = "http://localhost:8765";
    private static SchoolServer instance;

    public final Map<Integer, JSONObject> users = new HashMap<>();
    public final Map<UUID, JSONObject> conversations = new HashMap<>();
    public JSONObject settings;
    final Map<String, JSONObject> files = new HashMap<>();
    final Map<String, byte[]> fileData = new HashMap<>();
    final Map<UUID, List<JSONObject>> messages = new HashMap<>();
    final Map<String, Integer> readCounts = new HashMap<>();
    final List<Client> clients = new CopyOnWriteArrayList<>();

    public static synchronized SchoolServer start() throws Exception {
        if (instance == null) {
            instance = new SchoolServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
            http.createContext("/", instance::handle);
            http.start();
            ServerSocket socket = new ServerSocket(8766);
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        instance.new Client(socket.accept()).start();
                    } catch (IOException ignored) {
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() throws Exception {
        disconnectSockets();
        users.clear(); conversations.clear(); files.clear(); fileData.clear(); messages.clear(); readCounts.clear();
        String[] names = {"Alice Parent", "Bob Teacher", "Carol Student", "Dan Visitor"};
        for (int i = 1; i <= names.length; i++) {
            String name = names[i - 1].split(" ")[0].toLowerCase();
            users.put(i, new JSONObject().put("id", i).put("userName", name).put("fullName", names[i - 1])
                    .put("blocked", new JSONArray(i == 1 ? "[4]" : "[]")));
        }
        try (var list = Files.list(Paths.get("stubs/files"))) {
            for (Path path : (Iterable<Path>) list::iterator) {
                String id = path.getFileName().toString().replace(".png", "");
                addFile(id, id + ".png", "image/png", Files.readAllBytes(path));
            }
        }
        for (int i = 1; i <= 25; i++) {
            UUID id = id(createConversation(2, "Class news " + i, List.of(1, 3)));
            postMessage(2, id, "Welcome to class news " + i);
        }
        String slide = "{imageUrl:'" + BASE_URL + "/files/";
        settings = new JSONObject("{orgId:1,images:{newsfeedHeader:'header'},"
                + "theme:{navbarColor:'#1565C0',textColor:'#FFFFFF',contentBackgroundColor:'#0D47A1',headerSliderArrowColor:'#FFFFFF',"
                + "bottomBarColor:'#0D47A1',bottomBarTintColor:'#FFFFFF'},"
                + "slides:[" + slide + "slide-sports',sortRank:2,duration:5,text:'Sports day on Friday',menuItem:{systemFunction:'Conversations',title:'Conversations'}},"
                + slide + "welcome',fileId:'welcome',sortRank:1,duration:4,text:'Welcome to our school'},"
                + slide + "slide-music',sortRank:3,duration:6,text:'Spring concert',menuItem:{systemFunction:'InfoPage',title:'About us',itemId:7}},"
                + "{sortRank:0,text:'A slide without an image'}],"
                + "bottomBar:[{itemType:'Web',icon:'bb_web',title:'Website',data:'https://school.example/'},"
                + "{itemType:'System',icon:'bb_chat',localIcon:true,title:'Conversations',data:'Conversations'},"
                + "{itemType:'OpenResource',icon:'bb_document',title:'Timetable',data:'resource://picture/header'},"
                + "{itemType:'Call',icon:'bb_call',title:'Call',data:'+15550100'},{itemType:'Email',icon:'bb_email',title:'E-mail',data:'office@school.example'},"
                + "{itemType:'Menu',icon:'bb_menu',title:'Menu'}],"
                + "menu:[{systemFunction:'Home',title:'Home'},{systemFunction:'Conversations',title:'Conversations'},"
                + "{systemFunction:'InfoPage',title:'About us',itemId:7}]}");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getRawQuery();
        String request = exchange.getRequestMethod() + " " + path;
        byte[] body = exchange.getRequestBody().readAllBytes();
        JSONObject user = null;
        for (JSONObject candidate : users.values())
            if (("Bearer " + token(candidate)).equals(exchange.getRequestHeaders().getFirst("Authorization"))) user = candidate;
        Object result = null;
        Matcher m;
        try {
            synchronized (this) {
                if (path.equals("/settings")) {
                    result = settings;
                } else if (path.equals("/reach")) {
                    exchange.getResponseHeaders().add("Location", URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8));
                    exchange.sendResponseHeaders(302, -1);
                    return;
                } else if (path.startsWith("/infopages/")) {
                    result = "<html><body><h1>About us</h1><p>Our school, page " + path.substring(11) + ".</p></body></html>";
                } else if ((m = match("GET /files/(.+)", request)) != null) {
                    if (fileData.containsKey(m.group(1))) {
                        exchange.getResponseHeaders().add("Content-Type", files.get(m.group(1)).optString("type"));
                        result = fileData.get(m.group(1));
                    }
                } else if (user != null) {
                    result = api(user.optInt("id"), request, query, new String(body, StandardCharsets.UTF_8),
                            exchange.getRequestHeaders().getFirst("Content-Type"), body);
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = result instanceof byte[] ? (byte[]) result : String.valueOf(result).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(result == null ? (user == null ? 401 : 404) : 200, result == null ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            if (result != null) stream.write(out);
        }
    }

    private Object api(int userId, String request, String query, String text, String type, byte[] body) throws Exception {
        JSONObject in = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        Matcher m;
        if (request.equals("GET /users"))
            return new JSONArray(users.values());
        if (request.equals("GET /users/blocked")) {
            JSONArray result = new JSONArray(), ids = users.get(userId).getJSONArray("blocked");
            for (int i = 0; i < ids.length(); i++) result.put(users.get(ids.getInt(i)));
            return result;
        }
        if (request.equals("POST /files"))
            return addFile(UUID.randomUUID().toString(), URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8), type, body);
        if (request.equals("GET /conversations")) {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject conversation : conversations.values())
                if (participants(conversation).contains(userId)) mine.add(view(conversation, userId));
            mine.sort((a, b) -> b.optString("lastActivityAt").compareTo(a.optString("lastActivityAt")));
            int page = Integer.parseInt(query.substring(5));
            return new JSONArray(mine.subList(Math.min((page - 1) * 10, mine.size()), Math.min(page * 10, mine.size())));
        }
        if (request.equals("POST /conversations")) {
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < in.getJSONArray("participantIds").length(); i++) ids.add(in.getJSONArray("participantIds").getInt(i));
            return view(createConversation(userId, in.getString("name"), ids), userId);
        }
        if ((m = match("(\\w+) /conversations/([\\w-]+)(/\\w+)?", request)) != null) {
            UUID id = UUID.fromString(m.group(2));
            JSONObject conversation = conversations.get(id);
            if (conversation == null || !participants(conversation).contains(userId)) return null;
            if (m.group(3) == null) return view(conversation, userId);
            if (m.group(3).equals("/read")) return markRead(userId, id);
            if (m.group(1).equals("GET")) return new JSONArray(messages.get(id));
            JSONArray array = in.getJSONArray("attachmentIds");
            String[] attachmentIds = new String[array.length()];
            for (int i = 0; i < array.length(); i++) attachmentIds[i] = array.getString(i);
            return postMessage(userId, id, in.optString("body", null), attachmentIds);
        }
        if ((m = match("(\\w+) /messages/([\\w-]+)(/hide)?", request)) != null) {
            JSONObject message = null;
            for (List<JSONObject> list : messages.values())
                for (JSONObject candidate : list)
                    if (candidate.getString("id").equals(m.group(2))) message = candidate;
            if (message == null) return null;
            boolean own = message.getInt("senderId") == userId;
            if (m.group(3) != null && !own && conversations.get(UUID.fromString(message.getString("conversationId"))).getInt("ownerId") == userId)
                return message.put("hiddenAt", now()).put("hiddenBy", users.get(userId));
            if (m.group(1).equals("PUT") && own)
                return message.put("body", in.getString("body")).put("editedAt", now());
            if (m.group(1).equals("DELETE") && own)
                return message.put("deletedAt", now()).put("attachments", new JSONArray());
        }
        return null;
    }

    private static Matcher match(String pattern, String request) {
        Matcher matcher = Pattern.compile(pattern).matcher(request);
        return matcher.matches() ? matcher : null;
    }

    public static String token(JSONObject user) {
        return "token-" + user.optString("userName");
    }

    private static String now() {
        return Instant.now().toString();
    }

    private static UUID id(JSONObject object) throws Exception {
        return UUID.fromString(object.getString("id"));
    }

    private static List<Integer> participants(JSONObject conversation) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < conversation.optJSONArray("participantIds").length(); i++) ids.add(conversation.optJSONArray("participantIds").optInt(i));
        return ids;
    }

    private JSONObject view(JSONObject conversation, int userId) throws Exception {
        List<JSONObject> list = messages.get(id(conversation));
        int unread = 0;
        for (int i = readCounts.getOrDefault(userId + "/" + id(conversation), 0); i < list.size(); i++)
            if (list.get(i).getInt("senderId") != userId) unread++;
        JSONObject view = new JSONObject(conversation.toString()).put("unreadCount", unread);
        return list.isEmpty() ? view : view.put("lastMessage", list.get(list.size() - 1).optString("body"));
    }

    public JSONObject addFile(String id, String name, String type, byte[] data) throws Exception {
        fileData.put(id, data);
        files.put(id, new JSONObject().put("id", id).put("name", name).put("type", type));
        return files.get(id);
    }

    private JSONObject markRead(int userId, UUID conversationId) throws Exception {
        readCounts.put(userId + "/" + conversationId, messages.get(conversationId).size());
        return new JSONObject();
    }

    // Other users' actions, which reach the app over the socket too.

    public synchronized JSONObject createConversation(int ownerId, String name, Collection<Integer> participantIds) throws Exception {
        Set<Integer> ids = new HashSet<>(participantIds);
        ids.add(ownerId);
        JSONObject conversation = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", name).put("ownerId", ownerId)
                .put("participantIds", new JSONArray(ids)).put("lastActivityAt", now());
        conversations.put(id(conversation), conversation);
        messages.put(id(conversation), new ArrayList<>());
        for (int id : ids)
            publish(users.get(id).getString("userName"), "ConversationCreated", new JSONObject().put("conversation", view(conversation, id)));
        return conversation;
    }

    public synchronized JSONObject postMessage(int userId, UUID conversationId, String body, String... attachmentIds) throws Exception {
        JSONArray attachments = new JSONArray();
        for (String attachmentId : attachmentIds) attachments.put(files.get(attachmentId));
        JSONObject message = new JSONObject().put("id", UUID.randomUUID().toString()).put("conversationId", conversationId.toString())
                .put("senderId", userId).put("senderName", users.get(userId).getString("fullName")).put("createdAt", now())
                .put("attachments", attachments).put("body", body);
        messages.get(conversationId).add(message);
        conversations.get(conversationId).put("lastActivityAt", now());
        markRead(userId, conversationId);
        publish(conversationId, "MessageCreatedInConversation", new JSONObject().put("message", message));
        return message;
    }

    public synchronized void rename(UUID conversationId, String name) throws Exception {
        conversations.get(conversationId).put("name", name);
        publish(conversationId, "ConversationRenamed", new JSONObject().put("name", name));
    }

    public synchronized void setClosed(UUID conversationId, boolean closed) throws Exception {
        conversations.get(conversationId).put("closed", closed);
        publish(conversationId, closed ? "ConversationClosed" : "ConversationReopened", new JSONObject());
    }

    public synchronized void delete(UUID conversationId) throws Exception {
        conversations.remove(conversationId);
        publish(conversationId, "ConversationDeleted", new JSONObject());
    }

    public synchronized void removeParticipants(UUID conversationId, List<Integer> userIds) throws Exception {
        List<Integer> ids = participants(conversations.get(conversationId));
        ids.removeAll(userIds);
        conversations.get(conversationId).put("participantIds", new JSONArray(ids));
        publish(conversationId, "ParticipantsRemovedFromConversation", new JSONObject().put("userIds", new JSONArray(userIds)));
    }

    public void disconnectSockets() throws IOException {
        for (Client client : clients) client.socket.close();
    }

    private void publish(UUID conversationId, String event, JSONObject payload) throws Exception {
        publish(conversationId.toString(), event, payload.put("conversationId", conversationId.toString()));
    }

    private void publish(String channel, String event, JSONObject payload) {
        for (Client client : clients)
            if (client.channels.contains(channel)) client.out.println(event + " " + payload);
    }

    private void publishOnlineUsers() {
        Set<Integer> online = new HashSet<>();
        for (Client client : clients) if (client.userId > 0) online.add(client.userId);
        for (Client client : clients) client.out.println("OnlineUsers " + new JSONArray(online));
    }

    /**
     * One socket connection: "AUTH token", "SUB channel" and "UNSUB_ALL" come in, events go out.
     */
    class Client extends Thread {
        final Socket socket;
        final Set<String> channels = ConcurrentHashMap.newKeySet();
        final PrintWriter out;
        int userId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            setDaemon(true);
        }

        @Override
        public void run() {
            clients.add(this);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String argument = line.substring(line.indexOf(' ') + 1);
                    if (line.startsWith("AUTH ")) {
                        for (JSONObject user : users.values())
                            if (token(user).equals(argument)) userId = user.optInt("id");
                        publishOnlineUsers();
                    } else if (line.startsWith("SUB ")) {
                        channels.add(argument);
                    } else if (line.equals("UNSUB_ALL")) {
                        channels.clear();
                    }
                }
            } catch (IOException ignored) {
            }
            clients.remove(this);
            publishOnlineUsers();
        }
    }
}
