package com.lanrato.mro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;
import com.lanrato.riversdk.core.ad.SDKTrackerManager;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.sdkserver.SDKServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * One Robolectric set-up for every test: the server stand-in running, the game launched as the
 * program launches it, and the script's side of AndroidNDKHelper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SDKServer server;
    protected AppActivity activity;
    private HttpServer refusing;

    @Before
    public void setUpServer() throws Exception {
        // the app dies with its activity; in one test process the install reporter's statics must start anew
        for (String name : new String[]{"mExecutor", "mTask"}) {
            Field field = SDKTrackerManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        server = SDKServer.start(SDKConfig.SERVER_URL);
    }

    @After
    public void tearDownServer() {
        server.stop();
        if (refusing != null) {
            refusing.stop(0);
        }
    }

    /** In the SDK server's place, a server that answers every request with result 0 and msg. */
    protected void refuseWith(String msg) throws Exception {
        server.stop();
        URI address = URI.create(SDKConfig.SERVER_URL);
        refusing = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        byte[] body = new JSONObject().put("result", 0).put("msg", msg).toString().getBytes(StandardCharsets.UTF_8);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
    }

    protected AppActivity launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        return activity;
    }

    /** The script calls a method of the registered Cocos2dxSdk. */
    protected Object call(String method, String json) throws Exception {
        return AndroidNDKHelper.callJava(method, new JSONObject(json));
    }

    /** The script calls that Java made, oldest first. */
    protected static List<String> scriptCalls() {
        return logs(AndroidNDKHelper.TAG);
    }

    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; script calls: " + scriptCalls());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the first script call that starts with prefix. */
    protected static String waitForCall(String prefix) {
        waitUntil(() -> find(prefix) != null);
        return find(prefix);
    }

    private static String find(String prefix) {
        for (String call : scriptCalls()) {
            if (call.startsWith(prefix)) {
                return call;
            }
        }
        return null;
    }
}
