/*
 * Persists privacy consent and permission-prompt progress in one private SharedPreferences file,
 * and shows the two dialogs used by the splash screen. A flag records whether the policy was
 * accepted, a counter records how many permission prompts were accepted, and a timestamp records
 * the last refusal. isCanShowPermission turns that timestamp into a 48-hour wait. Both dialogs
 * block back and outside taps, and report the choice only through PrivacyPolicyCallback after
 * dismissing themselves. Writes use apply, so the values are visible to later reads in the same
 * process before they reach disk.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class PrivacyPolicyUtils {
    private static final String PREF_NAME = "PrivacyPrefs";
    private static final String KEY_AGREED = "hasAgreedToPrivacyPolicy";
    private static final String KEY_ShowPermissionNum= "showPermissionNum";
    private static final String KEY_ShowPermissionTime= "showPermissionTime";


    /**
     * Called after the dialog has been dismissed. Callers may pass null, and the call is then
     * skipped.
     */
    public static interface PrivacyPolicyCallback {
        void onAgreed();
        void onDisagreed();
    }
    // 检查用户是否已经同意
    public static boolean hasUserAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_AGREED, false);
    }
    /**
     * Returns 0 when nothing has been saved, which the splash screen treats as the first prompt
     * step.
     */
    static int getShowPermissionNum(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_ShowPermissionNum, 0);
    }
    static void saveShowPermissionNum(Context context,int num) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_ShowPermissionNum, num);
        editor.apply();
    }
    /**
     * 0 counts as already elapsed and -1 as never elapsing. Any other value is read as epoch
     * milliseconds and compared with now in the device time zone. toHours truncates, so a refusal
     * 47 hours 59 minutes ago gives 47 and returns false, while 48 hours gives true.
     */
    public static boolean isOver48Hours(long timestamp) {
        Log.d("PrivacyPrefs", "检测时间戳："+timestamp);
        if(timestamp==0)
        {
            return true;
        }
        if(timestamp==-1)
        {
            return false;
        }
        // 将时间戳转换为LocalDateTime
        LocalDateTime savedTime = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(timestamp),
                ZoneId.systemDefault() // 使用系统默认时区
        );

        // 获取当前时间
        LocalDateTime currentTime = LocalDateTime.now();

        // 计算时间差
        Duration duration = Duration.between(savedTime, currentTime);
        Log.d("PrivacyPrefs", "相差时间s:"+duration.getSeconds());
        // 判断是否超过48小时
        return duration.toHours() >= 48;
    }
    static void saveShowPermissionTime(Context context,long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_ShowPermissionTime, time);
        editor.apply();
    }
    public static boolean isCanShowPermission(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, so a user who has never refused can be prompted at once.
        long savedTime=prefs.getLong(KEY_ShowPermissionTime, 0);
        return isOver48Hours(savedTime);
    }
    // 保存用户同意状态
    private static void saveAgreement(Context context, boolean agreed) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_AGREED, agreed);
        editor.apply();
    }
    // 显示隐私政策对话框
    public static void showPrivacyPolicyDialog(Activity activity, final PrivacyPolicyCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // 加载布局文件
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.privacy_dialog, null);
        builder.setView(dialogView);

        // 获取按钮引用
        Button disagreeButton = dialogView.findViewById(R.id.disagreeButton);
        Button agreeButton = dialogView.findViewById(R.id.agreeButton);

        final AlertDialog dialog = builder.create();
        // 不同意按钮点击事件
        disagreeButton.setOnClickListener(v -> {
            saveAgreement(activity, false);
            dialog.dismiss();
            if (callback != null) {
                callback.onDisagreed();
            }
        });
        // 同意按钮点击事件
        agreeButton.setOnClickListener(v -> {
            saveAgreement(activity, true);
            dialog.dismiss();
            if (callback != null) {
                callback.onAgreed();
            }
        });
        // Non-cancelable, so the dialog cannot close without one of the buttons recording a
        // choice.
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Unlike the policy dialog, this stores nothing, and the caller decides what each choice
     * means. The positive button carries the refusal and the negative one the consent; the
     * handlers ignore which and call back directly.
     */
    public static void showYesNoDialog(
            Activity activity,
            String title,
            String message,
            final PrivacyPolicyCallback policyCallback) {

        // 创建AlertDialog构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        // 设置不可取消（点击外部或返回键）
        builder.setCancelable(false);

        // 设置"不同意"按钮（右下角）
        builder.setPositiveButton("不同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("privacy", "onClick不同意");
                dialog.dismiss();
                if(policyCallback!=null)
                {
                    policyCallback.onDisagreed();
                }
            }
        });

        // 设置"同意"按钮（左下角）
        builder.setNegativeButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("privacy", "onClick同意");
                dialog.dismiss();
                if(policyCallback!=null)
                {
                    policyCallback.onAgreed();
                }
            }
        });


        Log.d("privacy", "show");

        // 显示对话框
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
