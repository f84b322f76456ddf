/*
 * Sets up each Robolectric test: a fresh test server before the test, and helpers that sign a user
 * in by writing preferences, start MainActivity, advance the main looper and switch the shadowed
 * network. Teardown ends the socket threads and runs their last posts before shutting down the
 * activity, if one was started.
 */
package com.pelnonix.schoolinfocore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.pelnonix.schoolinfocore.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.json.JSONObject;

import schoolserver.SchoolServer;

/**
 * Starts the server stand-in with its first data for each test, signs a user in and runs the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SchoolServer server;
    protected ActivityController<MainActivity> controller;
    /**
     * The network info first seen, kept so going back online restores that same object after it
     * was set to null.
     */
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
    }

    // The bus outlives the test: the socket threads end, then what they posted last is handed over, as a
    // main-thread post left queued when the test ends would stop those deliveries for good.
    @After
    public void stopApp() throws Exception {
        List<Thread> sockets = new ArrayList<>();
        // Socket threads are found only by the name "socket"; a thread named otherwise is not
        // interrupted.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("socket")) sockets.add(thread);
        for (Thread thread : sockets) thread.interrupt();
        server.disconnectSockets();
        for (Thread thread : sockets) thread.join(3000);
        idle();
        // controller stays null in tests that never call start, so nothing is torn down then.
        if (controller != null) controller.pause().stop().destroy();
    }

    protected Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    protected void signIn(int userId) {
        JSONObject user = server.users.get(userId);
        // commit writes synchronously, so the token, id and name are stored before the app is
        // started.
        context().getSharedPreferences("sia", Context.MODE_PRIVATE).edit().putString("accessToken", SchoolServer.token(user))
                .putInt("userId", userId).putString("userName", user.optString("userName")).commit();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms looper time and 10 ms real sleep, about 10 s of main-thread
        // time and 2 s of wall time, before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to post their work.
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected void setOnline(boolean online) {
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        if (network == null) network = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
