/*
 * Robolectric tests of SplashActivity's consent and permission prompts. Each launch uses the app's
 * launcher intent. answerPrompt presses a button of the latest prompt, checks that AppActivity was
 * started and that the splash is finishing, and returns the is_agree_requestpermission extra, with
 * true as the default when it is missing. Consent and the prompt count are stored through
 * PrivacyPolicyUtils, so they carry over between launches within one test.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static String promptMessage() {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the text of the latest alert's message view.
        return ((TextView) prompt.findViewById(android.R.id.message)).getText().toString();
    }

    private static Boolean answerPrompt(Activity splash, int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return started.getBooleanExtra("is_agree_requestpermission", true);
    }

    @Test
    public void privacyConsentAtFirstLaunch() {
        Activity splash = launch();
        // Agreeing stores consent and moves straight to the phone-permission prompt, leaving the
        // splash open.
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeButton).performClick();
        assertTrue(PrivacyPolicyUtils.hasUserAgreed(context));
        assertTrue(promptMessage().contains("电话权限"));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void disagreeClosesTheAppAndStartsNothing() {
        Activity splash = launch();
        // Disagreeing finishes the splash without storing consent or starting AppActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeButton).performClick();
        assertFalse(PrivacyPolicyUtils.hasUserAgreed(context));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void permissionPromptsByStep() {
        // Consent is given up front through a plain activity, so the launches below go straight to
        // the prompts.
        PrivacyPolicyUtils.showPrivacyPolicyDialog(Robolectric.setupActivity(Activity.class), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeButton).performClick();

        Activity splash = launch();
        assertTrue(answerPrompt(splash, DialogInterface.BUTTON_NEGATIVE));
        // The first negative answer is counted once.
        assertEquals(1, PrivacyPolicyUtils.getShowPermissionNum(context));

        splash = launch();
        // The second launch shows a different prompt.
        assertTrue(promptMessage().contains("应用列表"));
        assertTrue(answerPrompt(splash, DialogInterface.BUTTON_NEGATIVE));

        ShadowAlertDialog.reset();
        splash = launch();
        // After two answers, the third launch shows no prompt and starts AppActivity with the
        // extra set to false.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(shadowOf(splash).getNextStartedActivity().getBooleanExtra("is_agree_requestpermission", true));
    }

    @Test
    public void refusalBlocksPromptingFor48Hours() {
        PrivacyPolicyUtils.showPrivacyPolicyDialog(Robolectric.setupActivity(Activity.class), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeButton).performClick();
        // A positive answer here starts AppActivity with false and leaves the count at 0.
        assertFalse(answerPrompt(launch(), DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, PrivacyPolicyUtils.getShowPermissionNum(context));

        ShadowAlertDialog.reset();
        // Right after that answer, the next launch shows no prompt.
        Activity splash = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(shadowOf(splash).getNextStartedActivity().getBooleanExtra("is_agree_requestpermission", true));

        long hour = 3600_000L;
        // Worked values: 0 counts as over and -1 does not; one minute short of 48 hours isn't
        // over, and one minute past is.
        assertTrue(PrivacyPolicyUtils.isOver48Hours(0));
        assertFalse(PrivacyPolicyUtils.isOver48Hours(-1));
        assertFalse(PrivacyPolicyUtils.isOver48Hours(System.currentTimeMillis() - 48 * hour + 60_000));
        assertTrue(PrivacyPolicyUtils.isOver48Hours(System.currentTimeMillis() - 48 * hour - 60_000));
    }
}
