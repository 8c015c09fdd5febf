/*
 * Hosts the game engine activity and offers static methods that script code calls for login,
 * compliance checks, analytics events and three kinds of ads. Results go back to script code
 * through callByNative. onCreate stores the instance in the static activity field, starts the
 * analytics, ad and account SDKs, and begins the first reward video load. Every static method that
 * shows UI or calls an SDK relies on activity and tapAdNative being set by then. Each ad slot
 * holds at most one loaded ad in a static field: a load callback fills it, and a show or close
 * callback clears it. The remaining lifecycle callbacks are forwarded to SDKWrapper, onDestroy
 * only when this activity is the task root.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends CocosActivity {
    
    // 全局变量用于保存当前 Activity 实例
    static Activity activity;
    /**
     * Created in tapAdInit during onCreate. Every load method dereferences it, so no ad can be
     * requested before onCreate has run.
     */
    static TapAdNative tapAdNative = null;
    /**
     * Holds the most recently loaded reward video. Null means none is ready, and showRewardVideoAd
     * then reports "no" and starts a load.
     */
    static TapRewardVideoAd rewardAd = null;
    /**
     * Loaded banner that has not been consumed yet. It is tracked apart from bannerView, so the
     * view on screen can still be removed after its listener has dropped this reference.
     */
    static TapBannerAd bannerAd = null;
    /**
     * View currently attached to the activity by showBannerAd. Null when no banner is on screen.
     */
    static View bannerView = null;
    /**
     * Filled by loadInsertAd and cleared when the interstitial closes; closing also requests the
     * next one.
     */
    static TapInterstitialAd interstitialAd = null;
    //请根据实际情况配置广告 Id
    static int RewardVideoAdId=1043102;
    /**
     * Space ids that the banner and interstitial loaders pass to AdRequest.Builder.withSpaceId.
     */
    static int BannerVideoAdId=1043104;
    static int InsertAdId=1043105;
    /**
     * True only after onLoginResult has received "success". While it is false, getUserInfo returns
     * an empty string; while it is true, login without createnew returns at once.
     */
    static Boolean isLoginSuccess =false;
    //请记得替换自己的 ClientId
    static String clientId = "YOUR_CLIENT_ID";
    //请记得替换自己的 ClientToken
    static String clientToken = "YOUR_CLIENT_TOKEN";
    //请记得替换是否启用日志选项
    static  boolean enableLog = false;
    /**
     * Fixed channel tag for script code. It matches the game channel set in tapAdInit.
     */
    public static String getSdkChannel(){return "taptap";}
    /**
     * Wraps both values in double quotes exactly as given and evaluates window.callByNative(...)
     * through CocosHelper.runOnGameThread, so the script runs on the game thread after this method
     * returns. For example, ("RewardVideoAd","show") becomes
     * window.callByNative("RewardVideoAd","show").
     */
    public static void callByNative(String funcName,String args) {
        Log.d("cocosgame", "callByNative:"+funcName+","+args);
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // 例如 eval 调用 JS
                CocosJavascriptJavaBridge.evalString("window.callByNative(\""+funcName+"\",\""+args+"\")");
            }
        });
    }
    /**
     * Builds a JSON string from the current account. openId is always included; name and avatar
     * are added only when non-empty, so an account without an avatar gives
     * {"openId":...,"name":...}. Returns "" when isLoginSuccess is false.
     */
    public static String getUserInfo() throws JSONException {
        if(isLoginSuccess)
        {
            TapTapAccount tapUser = TapTapLogin.getCurrentTapAccount();
            JSONObject userInfo = new JSONObject();
            userInfo.put("openId", tapUser.getOpenId());
            String name=tapUser.getName();
            String avatar=tapUser.getAvatar();
            if(name!=null&&name.length()>0)userInfo.put("name", name);
            if(avatar!=null&&avatar.length()>0)userInfo.put("avatar", avatar);
            String ret = userInfo.toString();
            Log.d("cocosgame", ret);
            return ret;
        }
        return "";
    }
    /**
     * Without createnew, returns early when already logged in and reports success at once when an
     * account is cached; otherwise it opens the login UI. With createnew it always opens the UI
     * and asks for public_profile instead of basic_info. Every path that does not return early
     * ends in onLoginResult.
     */
    public static void login(boolean createnew)
    {
        if(!createnew&&isLoginSuccess)
        {
            return;
        }
        TapTapAccount tapUser = TapTapLogin.getCurrentTapAccount();
        if(createnew||tapUser==null) {
            String[] scopes = {createnew ? "public_profile" : "basic_info"};
            TapTapLogin.loginWithScopes(activity, scopes,new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount data) {
                    onLoginResult("success");
                }

                @Override
                public void onCancel() {
                    onLoginResult("cancel");
                }

                @Override
                public void onFail(@NonNull TapTapException exception) {
                    onLoginResult("fail");
                }
            });
        }
        else
        {
            // A cached account counts as a successful login without showing any UI.
            onLoginResult("success");
        }
    }
    /**
     * Clears the SDK session and the local flag but sends no notification to script code.
     */
    public static void logout()
    {
        TapTapLogin.logout();
        isLoginSuccess = false;
    }

    /**
     * Only the exact string "success" sets the flag; "cancel" and "fail" both clear it. The same
     * code is then forwarded to script code under the name onLoginResult.
     */
    public static void onLoginResult(String code)
    {
        isLoginSuccess = "success".equals(code);
        callByNative("onLoginResult",code);
    }

    /**
     * Requires a current account, since its openId is read directly. The outcome arrives later
     * through the compliance callback registered in taptapInit.
     */
    public static void startCompliance()
    {
        String openId = TapTapLogin.getCurrentTapAccount().getOpenId();
        TapTapCompliance.startup(activity, openId);
        Log.d("cocosgame", "开始合规认证");
    }

    /**
     * Parses strMap as a JSON object and copies each top-level key into a map for
     * MobclickAgent.onEventObject. Values keep their JSON types, so {"level":3} sends the integer
     * 3. Any exception is only printed, and no event is sent.
     */
    public static void sendEvent(String eventName, String strMap)
    {
        
        try {
            JSONObject obj = new JSONObject(strMap);
            Map<String, Object> resultMap = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = obj.get(key);
                resultMap.put(key, value);
            }
            MobclickAgent.onEventObject(activity, eventName, resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asynchronous: bannerAd is set only when the load callback fires. Errors are ignored, so
     * after a failed load bannerAd stays null until the next showBannerAd starts another load.
     */
    static void loadBannerAd()
    {
        AdRequest adRequest= new AdRequest.Builder().withSpaceId(BannerVideoAdId).build();
        tapAdNative.loadBannerAd(adRequest,new TapAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(TapBannerAd ad) {
                bannerAd = ad;
            }
            @Override
            public void onError(int code, String message) {
            }
        });
    }
    /**
     * Same pattern as loadBannerAd, for the interstitial slot. A failed load leaves interstitialAd
     * null, and the next showInsertAd requests again.
     */
    static void loadInsertAd()
    {
        AdRequest adRequest = new AdRequest.Builder().withSpaceId(InsertAdId).build();
        tapAdNative.loadInterstitialAd(adRequest,new TapAdNative.InterstitialAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onInterstitialAdLoad(TapInterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Requests a reward video with reward name coin and amount 100. A successful load replaces
     * rewardAd; errors are only logged. Called from tapAdInit at startup and again after each show
     * start, video error or empty show.
     */
    public static void loadRewardVideoAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .withSpaceId(RewardVideoAdId)
                .withRewardName("coin")
                .withRewardAmount(100)
                .withExtra1("")
                .withUserId("")
                .build();
        //请求广告
        tapAdNative.loadRewardVideoAd(adRequest,new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("cocosgame", "loadRewardVideoAd"+code+":"+message);
                
            }
            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
                rewardAd = ad;
                Log.d("cocosgame", "loadRewardVideoAd success");
            }
            @Override
            public void onRewardVideoCached(TapRewardVideoAd ad) {

            }
        });
    }

    /**
     * With a loaded banner, attaches a listener that drops the reference when the banner is shown
     * or closed, then puts its view on screen in place of any shown one. Otherwise it only starts a
     * load, so the caller has to call again later.
     */
    static void showBannerAd()
    {
        if(bannerAd!=null)
        {
            bannerAd.setBannerInteractionListener(new TapBannerAd.BannerInteractionListener(){

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdValidShow() {
                }

                @Override
                public void onAdShow() {
                    //展示后就清空广告实例，避免重复展示
                    bannerAd = null;
                }

                @Override
                public void onDownloadClick() {
                }

                @Override
                public void onAdClose() {
                    bannerAd = null;
                }
            });
            // The new view is read before hideBannerAd runs, so any banner already on screen is
            // removed first and the new one takes its place. bannerView records the new view for
            // the next hide.
            View view = bannerAd.getBannerView();
            hideBannerAd();
            // -1 and -2 are the LayoutParams values MATCH_PARENT and WRAP_CONTENT, so the banner
            // spans the full width with its own height, pinned to the bottom.
            activity.addContentView(bannerView = view, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        }
        else{
            loadBannerAd();
        }
    }
    static void hideBannerAd()
    {
        // Removes the view from the parent that addContentView put it in. With no banner shown it
        // only resets the field, so repeated calls do nothing further.
        if(bannerView!=null)((ViewGroup)bannerView.getParent()).removeView(bannerView);
        bannerView=null;
    }
    /**
     * Shows a loaded interstitial; otherwise it only starts a load and shows nothing. Script code
     * receives no callback in either case.
     */
    static void showInsertAd()
    {
        if(interstitialAd != null){
            interstitialAd.setInteractionListener(new TapInterstitialAd.InterstitialAdInteractionListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdValidShow() {
                }

                @Override
                public void onAdError() {
                }

                @Override
                public void onAdClose() {
                    // Clearing before reloading means a closed interstitial is never shown twice.
                    // The field is filled again only when the new load completes.
                    interstitialAd = null;
                    loadInsertAd();
                }
            });
            interstitialAd.show(activity);
        }
        else{
            loadInsertAd();
        }
    }


    /**
     * Reports each stage to script code under the name RewardVideoAd with a status word: show,
     * click, complete, success, error, skip or close, or no when nothing is loaded. success is the
     * only status tied to a verified reward.
     */
    public static void showRewardVideoAd()
    {
        if (rewardAd != null) {
            // 设置奖励视频广告交互的回调
            rewardAd.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // The ad is dropped and the next one requested as soon as playback starts, so
                    // a later call can find a preloaded ad instead of reporting no.
                    rewardAd = null;
                    loadRewardVideoAd();
                    callByNative("RewardVideoAd", "show");
                }

                @Override
                public void onAdValidShow() {

                }

                @Override
                public void onAdClick() {
                    callByNative("RewardVideoAd", "click");
                }

                @Override
                public void onVideoComplete() {
                    callByNative("RewardVideoAd", "complete");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                    // Sent only when the reward is verified. rewardAmount and code are not checked here.
                    if (rewardVerify) callByNative("RewardVideoAd", "success");
                }

                @Override
                public void onVideoError() {
                    // A playback error also uses up the ad, and a reload starts before error is
                    // reported.
                    rewardAd = null;
                    loadRewardVideoAd();
                    callByNative("RewardVideoAd", "error");
                }

                @Override
                public void onSkippedVideo() {
                    callByNative("RewardVideoAd", "skip");
                }

                @Override
                public void onAdClose() {
                    // No reload here, because the ad was already replaced when it started showing.
                    callByNative("RewardVideoAd", "close");
                }
            });

            // 展示广告
            rewardAd.showRewardVideoAd(activity);
        } else {
            // The empty case reports no before the load starts, so script code learns at once that
            // nothing was shown.
            callByNative("RewardVideoAd", "no");
            loadRewardVideoAd();
        }
    }

    /**
     * Asks for runtime permissions only when the splash screen passed true, which happens only
     * after the user agreed to its permission prompt on this launch. It then initializes the ad
     * SDK and creates tapAdNative. The reward video load at the end depends on tapAdNative being
     * set just before it.
     */
    private void tapAdInit(boolean isFirstShow)
    {
        if(isFirstShow)
        {
            TapAdManager.get().requestPermissionIfNecessary(activity);
        }

        // The custom controller answers the SDK's data-access checks. Wi-Fi state, phone state,
        // external storage and location are allowed, the app list is not, and no IMEI or fixed
        // location is supplied.
        TapAdConfig config = new TapAdConfig.Builder()
                //请记得替换自己的 MediaId
                .withMediaId(0L)
                .withMediaName("魔法水杯排序")
                .withMediaKey("YOUR_MEDIA_KEY")
                .withMediaVersion("1")
                .withTapClientId(clientId)
                .enableDebug(enableLog)
                .withGameChannel("taptap")
                .shakeEnabled(false)
                .withCustomController(new TapAdCustomController() {
                    @Override
                    public boolean isCanUseWifiState() {
                        //允许SDK获取WIFI状态
                        return true;
                    }

                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public boolean alist() {
                        //不允许SDK获取应用列表
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        //允许SDK获取手机状态
                        return true;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        //允许SDK使用应用外部存储卡
                        return true;
                    }

                    @Override
                    public TapAdLocation getTapAdLocation() {
                        return null;
                    }


                    @Override
                    public boolean isCanUseLocation() {
                        //允许SDK获取定位信息
                        return true;
                    }
                })
                .build();
        // 初始化 TapAd SDK
        TapAdSdk.init(activity, config);
        tapAdNative = TapAdManager.get().createAdNative(activity);
        loadRewardVideoAd();

    }
    
    /*
     * Tap登录和合规认证
     * */
    private void taptapInit()
    {
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(
                clientId,
                clientToken,
                0
        );
        tapTapSdkOptions.setEnableLog(enableLog);
        TapTapComplianceOptions complianceOptions = new TapTapComplianceOptions(
                true,
                true
        );
        TapTapSdk.init(activity, tapTapSdkOptions);
        // Registered once at startup. Each result delivered here, including results of
        // startCompliance, goes to script code as onComplianceResult, with the integer code turned
        // into a string: result 500 becomes "500".
        TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
            @Override
            public void onComplianceResult(int result, @Nullable Map<String, ?> extra) {
                // result 为合规认证结果码
                // extra 其他信息
                Log.d("cocosgame", "onComplianceResult:"+result);
                callByNative("onComplianceResult",result+"");
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this);
        // activity is assigned before any SDK init because tapAdInit and taptapInit pass the
        // static field, not this.
        activity = this;
        // Set by SplashActivity.startMainActivity. A missing extra reads as false, so no
        // permission request is made.
        boolean isFirstShow = getIntent().getBooleanExtra("is_agree_requestpermission",false);
        // Full analytics init, done here after consent; the splash screen only pre-initialized it.
        UMConfigure.init(this,"YOUR_UMENG_APPKEY","TapTap",1,"");
        //初始化TapSDK
        this.tapAdInit(isFirstShow);
        taptapInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this activity is not the root of its task, SDKWrapper is not torn down.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

}
