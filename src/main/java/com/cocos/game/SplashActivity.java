/*
 * Launch screen that requires privacy consent, then offers up to two permission prompts before
 * starting AppActivity. Refusing the policy closes the app. After consent, checkShowPermissionUI
 * reads the saved step: steps 0 and 1 each show one prompt, but only when no refusal happened in
 * the last 48 hours, and step 2 or more skips prompting. Every prompt answer starts AppActivity.
 * Agreeing advances the step and asks AppActivity to request permissions; refusing saves the time
 * instead.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends Activity {
    private static final int PRIVACY_POLICY_REQUEST = 1001;
    private void checkShowPermissionUI(Activity activity)
    {

        int step = PrivacyPolicyUtils.getShowPermissionNum(activity);
        Log.d("Splash", "step:"+step);
        // Only steps that still need a prompt check the 48-hour wait. For example, a refusal
        // yesterday at step 1 goes straight to the game with no permission request.
        if(step<2)
        {
            if(!PrivacyPolicyUtils.isCanShowPermission(activity))
            {
                startMainActivity(true,false);
                return;
            }
        }
        String permissionMsg = "";
        if(step==0)
        {
            permissionMsg = "我们需要读取您的电话权限和定位权限，用于账号识别、数据统计以保障账户安全";
        }
        else if(step==1)
        {
            permissionMsg = "我们需要读取您的应用列表权限，用于数据统计以保障账户安全";
        }
        else{
            startMainActivity(true,false);return;
        }
        PrivacyPolicyUtils.showYesNoDialog(activity, "权限申请",permissionMsg, new PrivacyPolicyUtils.PrivacyPolicyCallback() {
            @Override
            public void onAgreed() {
                // step comes from the enclosing call, so agreeing at step 0 stores 1, and the next
                // launch shows the app-list prompt.
                PrivacyPolicyUtils.saveShowPermissionNum(activity, step+1);
                startMainActivity(true,true);
            }

            @Override
            public void onDisagreed() {
                PrivacyPolicyUtils.saveShowPermissionTime(activity, System.currentTimeMillis());
                startMainActivity(true,false);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Splash", "SplashActivity show");
        //预初始化友盟sdk
        UMConfigure.preInit(this,"YOUR_UMENG_APPKEY","TapTap");
        // 检查用户是否已经同意隐私政策
        if (PrivacyPolicyUtils.hasUserAgreed(this)) {
            // 已同意隐私政策，检查权限申请
            checkShowPermissionUI(SplashActivity.this);
        } else {
            Log.d("splash", "showPrivacyPolicyForResult");
            // 显示隐私政策对话框
            PrivacyPolicyUtils.showPrivacyPolicyDialog(this, new PrivacyPolicyUtils.PrivacyPolicyCallback() {
                @Override
                public void onAgreed() {
                    // 同意隐私政策，检查权限申请
                    checkShowPermissionUI(SplashActivity.this);
                }
                @Override
                public void onDisagreed() {
                    // 未同意，直接关闭应用
                    finish();
                }
            });

        }

    }
    /**
     * Every call here passes start as true. The extra becomes isFirstShow in AppActivity.onCreate.
     * finish removes the splash from the back stack.
     */
    private void startMainActivity(boolean start,boolean isFirstShowPermission)
    {
        if(start)
        {
            Intent intent = new Intent(SplashActivity.this, AppActivity.class);
            intent.putExtra("is_agree_requestpermission",isFirstShowPermission);
            startActivity(intent);
        }
        finish();
    }
}
