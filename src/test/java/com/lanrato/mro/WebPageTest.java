/*
 * Robolectric tests of the user-center web page. A script call asks the game activity to open the
 * page, and the test builds the Games37WebviewActivity from the intent that activity started. It
 * then drives the page's toolbar, back key, scrolling, layout passes and JS bridge. The view
 * helpers find the web view and toolbar by their position in the content view, so they depend on
 * the page's layout order. returnResult hands the page's result back to the launching activity,
 * which is what brings the dismiss and logout callbacks into scriptCalls. launch, call,
 * scriptCalls, waitUntil and activity are inherited from AppTestBase.
 */
package com.lanrato.mro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.games37.model.Games37JSMethod;
import com.lanrato.riversdk.games37.webview.Games37WebviewActivity;
import com.lanrato.riversdk.games37.webview.Games37WebviewToolBar;
import com.lanrato.riversdk.games37.webview.ThirdPayWebiewActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class WebPageTest extends AppTestBase {

    /**
     * The intent that the game activity started for a result; returnResult passes it back so the
     * result is matched to that request.
     */
    private Intent userCenter;
    /**
     * Set by openUserCenter, or in turn for each page type by purchaseInfoReachesTheJsBridge;
     * every view helper reads from it.
     */
    private WebViewActivity page;

    private void openUserCenter() throws Exception {
        launch();
        // The onShow() assertion shows the show callback fires as soon as the page is requested,
        // before the page activity is built.
        call("openUserCenter", "{showCbstr:'onShow', dismissCbStr:'onDismiss'}");
        assertEquals(Arrays.asList("onShow()"), scriptCalls());
        userCenter = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // setup() runs create, start and resume, so the web view has loaded its URL before the
        // tests inspect it.
        page = Robolectric.buildActivity(Games37WebviewActivity.class, userCenter).setup().get();
    }

    private ViewGroup root() {
        return (ViewGroup) page.findViewById(android.R.id.content);
    }

    private SDKWebView webView() {
        // The content's first child is a container with the web view at index 0 and the toolbar at
        // index 1; a change to that layout breaks these casts.
        return (SDKWebView) ((ViewGroup) root().getChildAt(0)).getChildAt(0);
    }

    private Games37WebviewToolBar toolBar() {
        return (Games37WebviewToolBar) ((ViewGroup) root().getChildAt(0)).getChildAt(1);
    }

    private void click(String id) {
        // The id is looked up by name in the page's package; an unknown name gives 0, findViewById
        // then returns null and the click fails with a NullPointerException.
        page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName())).performClick();
    }

    /** The user center returns to AppActivity as Android returns it. */
    private void returnResult() {
        ShadowActivity shadow = shadowOf(page);
        // Without this hand-back the game activity never sees the page close, and onDismiss()
        // would not appear.
        shadowOf(activity).receiveResult(userCenter, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void userCenterOpensOnItsPageWithTheToolBar() throws Exception {
        openUserCenter();
        assertEquals(Games37WebviewActivity.class.getName(), userCenter.getComponent().getClassName());
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SDKConfig.SERVER_URL + "/usercenter?gameCode=mro&ptCode=37games"));
        assertEquals(View.VISIBLE, toolBar().getVisibility());
    }

    @Test
    public void toolBarButtonsDriveTheWebView() throws Exception {
        openUserCenter();
        ShadowWebView web = shadowOf(webView());
        // Two history entries let the web view go back; the shadow only counts goBack, goForward
        // and reload calls.
        web.pushEntryToHistory("a");
        web.pushEntryToHistory("b");
        click("iv_backward");
        click("iv_forward");
        click("iv_reload");
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
        click("iv_close");
        assertTrue(page.isFinishing());
        returnResult();
        // onDismiss() arrives only once returnResult has delivered the closed page's result.
        assertEquals(Arrays.asList("onShow()", "onDismiss()"), scriptCalls());
    }

    @Test
    public void backGoesBackInThePageThenCloses() throws Exception {
        openUserCenter();
        shadowOf(webView()).pushEntryToHistory("a");
        shadowOf(webView()).pushEntryToHistory("b");
        // The first press steps back in the page's history; after that step the page has no
        // further history, so the second press finishes the page.
        page.onBackPressed();
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void logoutOnThePageReachesTheSwitchAccountCallback() throws Exception {
        openUserCenter();
        ((Games37JSMethod) shadowOf(webView()).getJavascriptInterface(WebViewActivity.JS_NAME)).logout();
        waitUntil(page::isFinishing);
        // The game activity turns RESULT_LOGOUT into the switch-account callback, which lands
        // between onShow() and onDismiss().
        assertEquals(WebViewActivity.RESULT_LOGOUT, shadowOf(page).getResultCode());
        returnResult();
        assertEquals(Arrays.asList("onShow()", "BASE_37_SDK_LOGIN.onLogoutOkCb()", "onDismiss()"), scriptCalls());
    }

    @Test
    public void scrollingHidesAndShowsTheToolBarAndLayoutKeepsIt() throws Exception {
        openUserCenter();
        View decor = page.getWindow().getDecorView();
        // Scrolling from 0 to 200 hides the toolbar, and scrolling back up only to 100 shows it
        // again, so it need not reach the top.
        webView().scrollTo(0, 200);
        assertEquals(View.GONE, toolBar().getVisibility());
        // a scroll hid it: a layout pass without keyboard leaves it hidden
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, toolBar().getVisibility());
        webView().scrollTo(0, 100);
        assertEquals(View.VISIBLE, toolBar().getVisibility());
    }

    @Test
    public void layoutWithoutKeyboardShowsTheHiddenToolBar() throws Exception {
        openUserCenter();
        // When the toolbar was hidden by a direct call rather than a scroll, a layout pass without
        // keyboard brings it back, unlike the scroll case above.
        toolBar().hide();
        page.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, toolBar().getVisibility());
    }

    @Test
    public void purchaseInfoReachesTheJsBridge() {
        PurchaseInfo purchase = new PurchaseInfo("r9", "Knight", "12", "s1", "gem_60", "o-1", "x");
        for (Class<? extends Activity> type : Arrays.asList(Games37WebviewActivity.class, ThirdPayWebiewActivity.class)) {
            // The page loads about:blank instead of the server URL, and the purchase travels in
            // the intent as an extra.
            Intent intent = new Intent().putExtra(WebViewActivity.URL, "about:blank")
                    .putExtra(Games37WebviewActivity.PURCHASE_INFO, purchase);
            page = (WebViewActivity) Robolectric.buildActivity(type, intent).setup().get();
            String json = ((Games37JSMethod) shadowOf(webView()).getJavascriptInterface(WebViewActivity.JS_NAME)).getPurchaseInfo();
            // The JSON is the failure message, so a missing field shows the whole payload.
            assertTrue(json, json.contains("\"orderId\":\"o-1\"") && json.contains("\"productId\":\"gem_60\""));
        }
    }
}
