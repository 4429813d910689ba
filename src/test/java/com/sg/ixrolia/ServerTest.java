/*
 * Base class for the job tests: before each test it starts a stub server and points the app's
 * ApiClient at its port, and after the test it stops it. answerEveryCallWith can replace that
 * server with a JDK HttpServer on the same port that gives every call one fixed status. The static
 * helpers drive Robolectric's main looper, through idleUntil and settle, until OkHttp's background
 * answers have been handled. They also log in, read and type text, catch the next started
 * activity, and post to the server directly as another desk would.
 */
package com.sg.ixrolia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sg.ixrolia.activity.LoginActivity;
import com.sg.ixrolia.activity.MainActivity;
import com.sg.ixrolia.api.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.StubServer;

/** Base of the job tests: a fresh stub server for each test, and the app's ApiClient pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Replaced for each test; subclasses use it to post changes and read state behind the app's
     * back.
     */
    protected StubServer server;
    /**
     * Null until answerEveryCallWith runs; it then takes over the stub server's port.
     */
    private HttpServer standIn;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        // BASE_URL is static, so it is set again for every test with the new server's port.
        ApiClient.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
        if (standIn != null) standIn.stop(0);
    }

    /** Stops the stub server; from then on every call to its port is answered with this HTTP status and no body. */
    protected void answerEveryCallWith(int status) {
        answerEveryCallWith(status, null);
    }

    /**
     * Stops the stub server (and a stand-in started before); from then on every call to its port is answered with this
     * HTTP status and this answer as it then is (no body for null): what a service may send and the stub server does not.
     */
    protected void answerEveryCallWith(int status, JsonObject answer) {
        int port = server.port();
        server.stop();
        if (standIn != null) standIn.stop(0);
        try {
            standIn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        standIn.createContext("/", exchange -> {
            // The request body is read in full before answering, so that the client finishes
            // sending.
            exchange.getRequestBody().readAllBytes();
            byte[] body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the JDK server that the response has no body.
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        standIn.start();
    }

    public static final String MOBILE = "9876543210";
    public static final String PASSWORD = "secret123";

    /** The latest toast since the last check says the server failed; the toasts are then cleared for the next check. */
    public static void assertServerErrorSaid() {
        assertEquals("Internal Server Error, Try Again later!", ShadowToast.getTextOfLatestToast());
        // Reset so that a later check cannot pass on this same toast.
        ShadowToast.reset();
    }

    /** Logs in with the seed's provider on the login screen and opens the main screen that it starts. */
    protected MainActivity loginToMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile_number, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_btn_login).performClick();
        // The main screen is started only after the login answer arrives, so this waits for that
        // answer.
        Intent main = nextStarted(login);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Waits for the main screen's first requests to finish before it is returned.
        settle();
        return activity;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent; getNextStartedActivity removes the
        // intent from the queue, so it must be kept when found.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Posts a form or JSON body (as the path takes it) straight to the stub server, as another desk would. */
    public static JsonObject post(StubServer server, String path, String body) {
        try {
            // The call bypasses the app and its OkHttp client, so it is not counted by settle.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // getInputStream throws for an error status, and that ends up as an
                // UncheckedIOException; any successful answer must be a JSON object.
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper until no call to the server is open and every answer has been handled (a screen may
     * send the same request twice, so a closed loader does not mean the last answer is in).
     */
    public static void settle() {
        // The Retrofit client's call factory is cast to OkHttpClient to reach its dispatcher,
        // whose counts show whether requests are still in flight.
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // Both conditions are needed: with no call open, the answer may still be waiting in the
        // looper's queue.
        idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds: the server's answers arrive from OkHttp's threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // The 30-second limit turns a condition that never holds into a failure instead of a hang.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked right after each idle, so a result posted from an OkHttp
            // thread is seen on the next pass.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the main looper");
            try {
                // The short sleep gives OkHttp's threads time to answer between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
