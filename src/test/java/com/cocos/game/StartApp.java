/*
 * Drives one whole app launch under Robolectric, printing each screen as it appears. It builds the
 * package's launcher activity and agrees in its privacy dialog. It then presses the negative
 * button of the alert that follows and builds AppActivity from the intent the first activity
 * started. The printed lines read as a transcript of the run.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;

import standin.StandInServer;

/** The start command (README): launches the app from its launcher intent, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Robolectric's captured android.util.Log output goes to standard output, so the app's own
        // logs interleave with the printed steps.
        ShadowLog.stream = System.out;
        StandInServer server = new StandInServer(Set.of(AppActivity.clientId)).start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(main, launcher).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        Button agree = privacy.findViewById(R.id.agreeButton);
        Button disagree = privacy.findViewById(R.id.disagreeButton);
        System.out.println("Shown: privacy dialog [" + disagree.getText() + "] [" + agree.getText() + "]");
        agree.performClick();
        System.out.println("Shown: " + ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Robolectric's paused main looper runs posted work only when idled, so anything the
        // button posted has to run before the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Started: " + next.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, next).setup();
        // The real sleep gives background threads time to finish, and the idle then runs whatever
        // they posted back to the main thread.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
