/*
 * Keeps one TCP connection to the server host alive from a daemon thread. start launches run,
 * which connects, authenticates, resends every subscribed channel under the lock, then reads lines
 * and passes each to dispatch. dispatch either refreshes the online-user set or builds a typed
 * event by reflection and delivers it on the main thread to the handler registered with on.
 * subscribe and unsubscribeFromAll change the channel set and queue lines while a writer exists. A
 * new access token closes the socket, so the loop reconnects with it.
 */
package com.pelnonix.schoolinfocore.socket;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.GotNewAccessTokenEvent;
import com.pelnonix.schoolinfocore.event.SocketServiceStateChangedEvent;
import com.pelnonix.schoolinfocore.event.conversation.OnlineUsersChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.UrlService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.ParameterizedType;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The live connection to the server. Lines go out as "AUTH token", "SUB channel" and "UNSUB_ALL";
 * events come in as "EventName {json}", named as the classes of socket.event, and "OnlineUsers
 * [ids]". A dropped connection is made again after a second, with the channels subscribed, and
 * SocketServiceStateChangedEvent tells both. Later lines go out in order, off the caller's thread.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SocketService {
    /**
     * Milliseconds run waits after a drop or a failed connect before trying again.
     */
    private static final int RECONNECT_DELAY = 1000;

    @RootContext
    protected Context context;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected UrlService urlService;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by event class. It is concurrent because on and off run on callers' threads while
     * dispatch reads it on the socket and main threads.
     */
    private final Map<Class<?>, SocketEventHandler<Object>> handlers = new ConcurrentHashMap<>();
    /**
     * Guarded by this. subscribe and unsubscribeFromAll change it, and run iterates it under the
     * lock to resend SUB lines.
     */
    private final Set<String> channels = new HashSet<>();
    private final Set<Integer> onlineUsers = ConcurrentHashMap.newKeySet();
    /**
     * A single thread, so queued lines leave in the order send queued them.
     */
    private final ExecutorService writes = Executors.newSingleThreadExecutor();
    private Thread thread;
    private volatile Socket socket;
    /**
     * Guarded by this. It is non-null only between a successful connect and the end of that
     * connection, so it also serves as the connected flag.
     */
    private PrintWriter writer;

    public synchronized void start() {
        // Later calls return at once, so there is at most one reader thread.
        if (thread != null) return;
        Bus.register(this);
        thread = new Thread(this::run, "socket");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        while (true) {
            try (Socket connection = new Socket()) {
                // Host from the base url, port from the socket_port resource, with a 5000 ms
                // connect timeout.
                connection.connect(new InetSocketAddress(Uri.parse(urlService.getBaseUrl()).getHost(), context.getResources().getInteger(R.integer.socket_port)), 5000);
                socket = connection;
                // Holding the lock keeps subscribe from slipping a SUB line in before AUTH or
                // between the resent channels.
                synchronized (this) {
                    writer = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8), true);
                    writer.println("AUTH " + preferencesManager.getAccessToken());
                    for (String channel : channels) writer.println("SUB " + channel);
                }
                Bus.post(new SocketServiceStateChangedEvent(true));
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; )
                    dispatch(line);
            } catch (Exception ignored) {
            }
            // writer is set only after a connect succeeds. A failed connect therefore posts no
            // false event, and a dropped connection posts exactly one.
            boolean wasConnected;
            synchronized (this) {
                wasConnected = writer != null;
                writer = null;
            }
            if (wasConnected) Bus.post(new SocketServiceStateChangedEvent(false));
            try {
                // Interrupting the thread during this wait ends run for good.
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void dispatch(String line) throws Exception {
        // Splits at the first space. For example, ConversationRenamed {...} gives the name
        // ConversationRenamed and the JSON text after the space.
        String name = line.substring(0, line.indexOf(' '));
        String payload = line.substring(name.length() + 1);
        if (name.equals("OnlineUsers")) {
            Set<Integer> users = new HashSet<>();
            JSONArray ids = new JSONArray(payload);
            for (int i = 0; i < ids.length(); i++) users.add(ids.getInt(i));
            // Updates the set in place so the view from getOnlineUsers stays live. If it was {1,3}
            // and OnlineUsers [3,7] arrives, retainAll leaves {3} and addAll makes {3,7}.
            onlineUsers.retainAll(users);
            onlineUsers.addAll(users);
            Bus.post(new OnlineUsersChangedEvent(users));
            return;
        }
        Class<?> type = Class.forName(getClass().getPackage().getName() + ".event." + name);
        // Types with no registered handler are skipped before any JSON is parsed. Each event class
        // needs a public JSONObject constructor.
        if (!handlers.containsKey(type)) return;
        Object event = type.getConstructor(JSONObject.class).newInstance(new JSONObject(payload));
        mainHandler.post(() -> {
            // Looked up again on the main thread, because off may remove the handler after the
            // event was queued.
            SocketEventHandler<Object> handler = handlers.get(type);
            if (handler != null) handler.onSocketEvent(event);
        });
    }

    private synchronized void send(String line) {
        // Captures the current writer. With no connection the line is dropped, but channels still
        // holds SUB targets, and run resends them on reconnect.
        PrintWriter out = writer;
        if (out != null) writes.execute(() -> out.println(line));
    }

    public synchronized void subscribe(Object channel) {
        // add returns false for a channel already held, so no duplicate SUB goes out.
        if (channels.add(String.valueOf(channel)))
            send("SUB " + channel);
    }

    public synchronized void unsubscribeFromAll() {
        channels.clear();
        send("UNSUB_ALL");
    }

    @SuppressWarnings("unchecked")
    // One handler per event type: a later one replaces it.
    public void on(SocketEventHandler<?> handler) {
        // The handler's class must name SocketEventHandler<T> as its first interface. A lambda's
        // class carries no type argument and fails this cast.
        ParameterizedType type = (ParameterizedType) handler.getClass().getGenericInterfaces()[0];
        handlers.put((Class<?>) type.getActualTypeArguments()[0], (SocketEventHandler<Object>) handler);
    }

    public void off(Class<?> eventType) {
        handlers.remove(eventType);
    }

    // A live view: it shows who is online now.
    public Set<Integer> getOnlineUsers() {
        return Collections.unmodifiableSet(onlineUsers);
    }

    @Subscribe
    public void onGotNewAccessToken(GotNewAccessTokenEvent event) {
        try {
            // Closing makes readLine throw in run, which reconnects and sends AUTH with the token
            // now stored.
            if (socket != null) socket.close();
        } catch (Exception ignored) {
        }
    }
}
