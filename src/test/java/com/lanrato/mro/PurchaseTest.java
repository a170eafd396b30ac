/*
 * Tests purchases made the way the script makes them through callPay, and the records kept for
 * purchases the server has not verified. PAY is the script's argument for one purchase.
 * PlayBilling.setPaidForTest decides whether billing succeeds, and unpaid resets it after each
 * test so that no payment carries over into the next. A paid purchase is sent to the server's
 * /verify. When the server cannot be reached, the purchase is saved through PurchaseFileUtils and
 * sent again at the next SDK init. The last test checks the callback of a photo share.
 */
package com.lanrato.mro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.android.vending.billing.PlayBilling;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.lanrato.riversdk.core.resupply.util.PurchaseFileUtils;
import com.sdkserver.SDKServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PurchaseTest extends AppTestBase {

    private static final String PAY = "{productId:'gem_60', severId:'s1', userId:'r9', roleName:'Knight', roleLevel:'12',"
            + " orderId:'o-1', extArgs:'x', cbStr:'payCb'}";

    @After
    public void unpaid() {
        PlayBilling.setPaidForTest(false);
    }

    private List<ResupplyPurchaseInfo> records() {
        // Reads the saved purchase records from the app's cache folder. A file it cannot read is
        // left out, as the records test shows.
        return PurchaseFileUtils.getAllPurchaseInfo(activity);
    }

    @Test
    public void unpaidPurchaseAnswersTheBillingFailure() throws Exception {
        launch();
        call("callPay", PAY);
        // When billing fails, the callback ends with code 3 and no request reaches /verify.
        assertEquals("payCb(false, \"Google Play billing is unavailable, gem_60 not paid\", 3)", waitForCall("payCb("));
        assertTrue(server.requests("/verify").isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServer() throws Exception {
        launch();
        PlayBilling.setPaidForTest(true);
        call("callPay", PAY);
        assertEquals("payCb(true, \"gem_60\")", waitForCall("payCb("));
        java.util.Map<String, String> verify = server.requests("/verify").get(0);
        assertEquals("o-1", verify.get("orderId"));
        // The script's severId and userId reach the server as serverCode and roleId.
        assertEquals("s1", verify.get("serverCode"));
        assertEquals("r9", verify.get("roleId"));
        // A verified purchase leaves no record behind.
        assertTrue(records().isEmpty());

        refuseWith("\"gem_60\" \\ refused");
        call("callPay", PAY.replace("payCb", "refusedCb"));
        // The server's msg reaches the callback escaped for a script string, with a backslash
        // before each quote and each backslash. The call ends with 0, the result the refusing
        // server sends.
        assertEquals("refusedCb(false, \"\\\"gem_60\\\" \\\\ refused\", 0)", waitForCall("refusedCb("));
    }

    @Test
    public void unverifiedPurchaseIsKeptAndSentAgainAtNextInit() throws Exception {
        launch();
        PlayBilling.setPaidForTest(true);
        // With the server stopped, verification fails after the payment has succeeded.
        server.stop();
        call("callPay", PAY);
        // An unreachable server gives code -1, whatever the message says.
        assertTrue(waitForCall("payCb(").matches("payCb\\(false, \".*\", -1\\)"));
        // Waits for the record, since it may appear only after the callback.
        waitUntil(() -> records().size() == 1);
        assertEquals("o-1", records().get(0).getPurchase().orderId);

        server = SDKServer.start(com.lanrato.riversdk.core.config.SDKConfig.SERVER_URL);
        // Running init again sends the saved records to /verify, and a record is deleted once it
        // is verified.
        AppActivity.get37GamesRiverSDKApi().sqSDKInit(activity, (code, ret) -> { });
        waitUntil(() -> records().isEmpty());
        assertEquals("o-1", server.requests("/verify").get(0).get("orderId"));
    }

    @Test
    public void purchaseRecordsAreSavedReadAndDeleted() throws Exception {
        launch();
        PurchaseInfo purchase = new PurchaseInfo("r9", "Knight", "12", "s1", "gem_60", "o-1", "x");
        ResupplyPurchaseInfo first = new ResupplyPurchaseInfo("u1", purchase, "t1", "sig");
        PurchaseFileUtils.saveDataInFile(activity, first);
        PurchaseFileUtils.saveDataInFile(activity, new ResupplyPurchaseInfo("u1", purchase, "t2", "sig"));
        File dir = FileUtil.getCacheDirectory(activity, PurchaseFileUtils.FILE_PATH);
        // A file in the same folder whose contents are not in the saved format, so the test can
        // check that it is skipped.
        FileUtil.save2File(new File(dir, "broken").getPath(), "not encrypted");
        waitUntil(() -> records().size() == 2);

        File saved = new File(dir, first.getFileName());
        assertTrue(FileUtil.readFile(saved).length() > 0);
        // A saved record does not hold the product id as plain text.
        assertTrue(!FileUtil.readFile(saved).contains("gem_60"));
        ResupplyPurchaseInfo read = PurchaseFileUtils.getPurchaseInfo(saved.getPath());
        // Reading the record back gives the same bundle that was saved.
        assertEquals(first.toBundle().toString(), read.toBundle().toString());
        // A file that cannot be read gives null rather than an exception.
        assertNull(PurchaseFileUtils.getPurchaseInfo(new File(dir, "broken")));

        PurchaseFileUtils.deleteFile(activity, first.getFileName());
        assertEquals(1, records().size());
        // Only the second record, with token t2, is left.
        assertEquals("t2", records().get(0).toBundle().getString("purchaseToken"));
    }

    @Test
    public void facebookShareAnswersByWhetherThePhotoIsAnImage() throws Exception {
        launch();
        File photo = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4x4 PNG, so the share finds a decodable image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String share = "{cbStr:'shareCb', shareId:'a1', serverId:'s1', roleId:'r9', roleName:'Knight', imgPath:'%s'}";
        call("sendPhotoToFB", String.format(share, photo.getPath()));
        assertTrue(waitForCall("shareCb(").startsWith("shareCb(true, \"shared photo_"));

        String missing = new File(activity.getCacheDir(), "none.png").getPath();
        call("sendPhotoToFB", String.format(share, missing));
        // A missing file fails with code 2, with its path quoted and escaped in the message. The
        // last script call is checked because the earlier success is still in the log.
        assertEquals("shareCb(false, \"can't read the photo \\\"" + missing + "\\\"\", 2)", scriptCalls().get(scriptCalls().size() - 1));
    }
}
