/*
 * Tests what the SDK core does at launch and after it: the game view and its immersive flags, the
 * install report and its retries, the ad configuration, auto login, role reporting and event
 * tracing. The install report is sent once per install. The flag read by installed() turns on
 * after a /install request succeeds. With the server down, the request is tried three times and
 * then given up. Outcomes are checked from the server's recorded requests, the logs under fixed
 * tags and the script calls.
 */
package com.lanrato.mro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.model.DataMap;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SdkCoreTest extends AppTestBase {

    private boolean installed() {
        // Reads the first-run flag from the app's preferences; it stays false until the install
        // report succeeds.
        return ApplicationPrefUtils.getBoolean(activity, ADPlugin.FIRST_RUN_FLAG, false);
    }

    @Test
    public void launchShowsGameViewStartsSdkAndReportsInstall() throws Exception {
        launch();
        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        assertEquals(activity, view.getContext());
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Only the three immersive bits are compared, so other visibility bits may also be set.
        assertEquals(immersive, view.getSystemUiVisibility() & immersive);
        assertEquals("1", call("getUseFireBaseFCM", "{}"));
        assertTrue(logs("Fabric").contains("started Crashlytics (debuggable)"));
        assertTrue(logs("ADManager").containsAll(java.util.Arrays.asList("onCreate", "onStart", "onResume")));

        waitUntil(this::installed);
        Map<String, String> report = server.requests("/install").get(0);
        assertEquals("mro", report.get("gameCode"));
        assertEquals("37games", report.get("ptCode"));
        assertEquals("21", report.get("productId"));
        // The report carries no url field.
        assertFalse(report.containsKey("url"));

        // once the flag is set, a later launch reports nothing
        launch();
        // Gives the second launch time to send any report before the count is checked.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.requests("/install").size());
    }

    @Test
    public void installReportStopsAfterThreeFailedAttempts() throws Exception {
        server.stop();
        launch();
        // The server is stopped before launch, so each failed request is logged under
        // DoRequestUtil with "/install error".
        waitUntil(() -> attempts() == 3);
        // Waits longer and idles again to show that no fourth attempt follows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, attempts());
        assertFalse(installed());
    }

    private long attempts() {
        return logs("DoRequestUtil").stream().filter(l -> l.contains("/install error")).count();
    }

    @Test
    public void adConfigFollowsTheKeysThatAreSet() {
        launch();
        // the app's own keys: no AdWords id, an AppsFlyer key
        assertTrue(logs("ADManager").get(0).startsWith("init adWords=false appsFlyer=true"));

        // Sets both ADWORDS keys and an empty APPFLYER_KEY. The log then shows the first switched
        // on with its id, its label and a null third value, and the second switched off.
        DataMap config = new DataMap();
        config.put("ADWORDS_APP_ID", "AW-1");
        config.put("ADWORDS_APP_INSTALL_LABEL", "lbl");
        config.put("APPFLYER_KEY", "");
        Bundle request = new Bundle();
        request.putString("url", "x");
        ADPlugin.getInstance().initAdSdk(activity, config, request);
        assertTrue(logs("ADManager").contains("init adWords=true(AW-1,lbl,null) appsFlyer=false"));

        try {
            // An empty config is refused with IllegalArgumentException.
            ADPlugin.getInstance().initAdSdk(activity, new DataMap(), request);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void autoLoginGivesTheServersUserOrFails() throws Exception {
        launch();
        call("sdkAutoLogin", "{okCbstr:'onOk', failStr:'onFail'}");
        // A dialog shows while login runs, and it is gone once the ok callback arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String ok = waitForCall("onOk(");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Map<String, String> login = server.requests("/login").get(0);
        // The ok callback carries, in order: a numeric user id, 32 hex digits, another number, the
        // device sent to /login, the game and platform codes, and a 36-character id.
        assertTrue(ok, ok.matches("onOk\\(\"\\d+\",\"[0-9a-f]{32}\", \"\\d+\", \""
                + login.get("device") + "\", \"mro\", \"37games\", \"[-0-9a-f]{36}\"\\)"));

        server.stop();
        call("sdkAutoLogin", "{okCbstr:'onOk', failStr:'onFail'}");
        // With the server stopped, the fail callback gets a quoted message.
        assertTrue(waitForCall("onFail(").startsWith("onFail(\""));

        refuseWith("bad \"sign\" \\ retry");
        call("sdkAutoLogin", "{okCbstr:'onOk', failStr:'onRefused'}");
        // The server's msg reaches the fail callback with each quote and backslash escaped.
        assertEquals("onRefused(\"bad \\\"sign\\\" \\\\ retry\")", waitForCall("onRefused("));
    }

    @Test
    public void roleReportCarriesTheLoggedInUser() throws Exception {
        launch();
        call("sdkAutoLogin", "{okCbstr:'onOk', failStr:'onFail'}");
        // The user id is the first quoted value in the ok callback.
        String userId = waitForCall("onOk(").split("\"")[1];
        // The role name holds &, = and non-ASCII letters, and it must reach the server unchanged.
        call("reportLoginServer", "{serverCode:'s1', roleId:'r9', roleName:'Knight & Co=1 骑士'}");
        waitUntil(() -> server.requests("/role").size() == 1);
        Map<String, String> role = server.requests("/role").get(0);
        assertEquals(userId, role.get("userId"));
        assertEquals("s1", role.get("serverCode"));
        assertEquals("r9", role.get("roleId"));
        assertEquals("Knight & Co=1 骑士", role.get("roleName"));
    }

    @Test
    public void eventsReachAppsFlyer() throws Exception {
        launch();
        call("traceEvent", "{eventArgs:{level:'5', job:'mage'}}");
        call("traceCustomEvent", "{eventName:'buy', eventKey:'gold', eventValue:'100'}");
        // traceEvent logs its eventArgs under af_level_achieved, and traceCustomEvent logs
        // eventName with one key and value, in the order the calls were made.
        assertEquals(java.util.Arrays.asList("af_level_achieved {job=mage, level=5}", "buy {gold=100}"), logs("AppsFlyer"));
    }
}
