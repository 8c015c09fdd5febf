/*
 * Robolectric tests for AppActivity's native side: compliance start, login, events, banner,
 * interstitial and reward ads, and the JS bridge. Output to the game is observed through the
 * CocosJs log tag, where each bridge call appears as one line. js() collects those lines once the
 * game thread has caught up and then clears them, so each check sees only new output. Every test
 * starts from reset, which clears the static ad fields, logs out and builds a fresh activity
 * without permission consent, so no state leaks between tests.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cocos.lib.CocosHelper;
import com.taptap.sdk.compliance.internal.TapComplianceInternal;
import com.taptap.sdk.login.TapTapLogin;
import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.service.UMGlobalContext;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    AppActivity a;

    @Before
    public void reset() {
        AppActivity.rewardAd = null;
        AppActivity.bannerAd = null;
        AppActivity.bannerView = null;
        AppActivity.interstitialAd = null;
        AppActivity.logout();
        start(false);
    }

    void start(boolean agree) {
        // The intent extra decides whether AppActivity asks for permissions on create.
        a = Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("is_agree_requestpermission", agree)).setup().get();
        idle();
    }

    static void idle() {
        // Runs everything queued on the main looper, including dialogs and posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String js() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down only when the game thread reaches this task, so everything queued
        // there before it has already run and logged.
        CocosHelper.runOnGameThread(done::countDown);
        done.await();
        String s = "";
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("CocosJs")) s += i.msg + "\n";
        ShadowLog.clear();
        return s;
    }

    static String call(String f, String arg) {
        // Expected log line for one bridge call; it is compared whole, so an extra or missing call
        // fails the equality checks.
        return "GameThread: window.callByNative(\"" + f + "\",\"" + arg + "\")\n";
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void onCreatePermissionsRewardPreloadAndCompliance() throws Exception {
        // Without consent nothing is requested, yet the reward ad is still preloaded.
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertNotNull(AppActivity.rewardAd);
        start(true);
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        // Java must pass the map because the Kotlin default argument has no Java overload, and
        // INSTANCE is needed because the method isn't @JvmStatic.
        TapComplianceInternal.INSTANCE.notifyMessageInternal(500, Map.of());
        idle();
        assertTrue(js().contains(call("onComplianceResult", "500")));
    }

    @Test
    public void loginLogoutAndUserInfo() throws Exception {
        AppActivity.login(false);
        // login(false) shows a dialog whose view is a single name field.
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText("Ann");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(call("onLoginResult", "success"), js());
        JSONObject user = new JSONObject(AppActivity.getUserInfo());
        assertEquals(TapTapLogin.getCurrentTapAccount().getOpenId(), user.getString("openId"));
        assertEquals("Ann", user.getString("name"));
        // A second login while signed in shows no new dialog and sends nothing to the game.
        AppActivity.login(false);
        idle();
        assertSame(d, dialog());
        assertEquals("", js());
        AppActivity.logout();
        assertEquals("", AppActivity.getUserInfo());
        // The negative button of this login's dialog cancels and leaves no user.
        AppActivity.login(true);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(call("onLoginResult", "cancel"), js());
        assertEquals("", AppActivity.getUserInfo());
        AppActivity.login(false);
        // Submitting an empty name leaves name out of the user info.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new JSONObject(AppActivity.getUserInfo()).has("name"));
    }

    @Test
    public void sendEventStoredAndBadJsonDropped() throws Exception {
        // Malformed JSON must be dropped, while the valid event below is kept.
        AppActivity.sendEvent("bad_json_event", "{level:");
        AppActivity.sendEvent("level_done", "{\"level\":3,\"mode\":\"hard\"}");
        // After onKillProcess the test expects the event in the ua.db database file.
        MobclickAgent.onKillProcess(a);
        // The analytics SDK keeps the first context it was given.
        File store = UMGlobalContext.getAppContext().getDatabasePath("ua.db");
        // ISO-8859-1 maps every byte to one character, so the raw file can be searched for ASCII
        // event names.
        String db = new String(Files.readAllBytes(store.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(db.contains("level_done"));
        assertFalse(db.contains("bad_json_event"));
    }

    @Test
    public void bannerLoadsShowsAndHides() {
        View[] shown = new View[2];
        // Each round loads a banner with the first call and attaches it with the second.
        for (int i = 0; i < 2; i++) {
            AppActivity.showBannerAd();
            idle();
            shown[i] = AppActivity.bannerAd.getBannerView();
            AppActivity.showBannerAd();
            assertTrue(shown[i].isAttachedToWindow());
        }
        // Showing the second banner detached the first one, and hiding detaches the second.
        assertNull(shown[0].getParent());
        AppActivity.hideBannerAd();
        assertNull(shown[1].getParent());
    }

    @Test
    public void insertAdLoadsShowsAndReloads() {
        // The first call only loads, so no dialog appears yet.
        AppActivity.showInsertAd();
        idle();
        assertNull(dialog());
        TapInterstitialAd loaded = AppActivity.interstitialAd;
        AppActivity.showInsertAd();
        // Closing the shown ad triggers a fresh load, checked through a different instance.
        dialog().dismiss();
        idle();
        assertNotNull(AppActivity.interstitialAd);
        assertNotSame(loaded, AppActivity.interstitialAd);
    }

    @Test
    public void rewardVideoStages() throws Exception {
        AppActivity.rewardAd = null;
        // With no ad loaded, the game gets no.
        AppActivity.showRewardVideoAd();
        idle();
        assertEquals(call("RewardVideoAd", "no"), js());
        AppActivity.showRewardVideoAd();
        // Closing the shown ad sends show, complete, success and close, in that order.
        dialog().dismiss();
        idle();
        assertEquals(call("RewardVideoAd", "show") + call("RewardVideoAd", "complete")
                + call("RewardVideoAd", "success") + call("RewardVideoAd", "close"), js());
        TapRewardVideoAd ad = AppActivity.rewardAd;
        AppActivity.showRewardVideoAd();
        // The listener is private, so reflection calls onRewardVerify directly; a failed
        // verification sends only show and no success.
        Field listener = TapRewardVideoAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TapRewardVideoAd.RewardAdInteractionListener) listener.get(ad)).onRewardVerify(false, 100, "coin", 1, "");
        assertEquals(call("RewardVideoAd", "show"), js());
    }

    @Test
    public void jsBridge() throws Exception {
        // callByNative forwards the name and argument unchanged.
        AppActivity.callByNative("f", "a");
        assertEquals(call("f", "a"), js());
        assertEquals("taptap", AppActivity.getSdkChannel());
    }
}
