// Stand-in for the TapTap sign-in SDK: a plain sign-in dialog with a name field; the account it
// makes stays current until logout.
package com.taptap.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.taptap.sdk.kit.internal.TapTapKit;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

public class TapTapLogin {
    private static TapTapAccount currentAccount;

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    /**
     * Scopes are ignored and a name dialog makes the account, unlike the TapTap SDK, which
     * authorizes those scopes through the TapTap app or web.
     */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (!TapTapKit.INSTANCE.isInitialized()) {
            callback.onFail(new TapTapException("TapTapSdk.init has not run", null));
            return;
        }
        EditText nameField = new EditText(activity);
        nameField.setHint("name");
        new AlertDialog.Builder(activity)
                .setTitle("TapTap sign-in")
                .setView(nameField)
                .setCancelable(false)
                .setPositiveButton("Sign in", (dialog, which) -> {
                    currentAccount = new TapTapAccount(UUID.randomUUID().toString(),
                            nameField.getText().toString(), null, UUID.randomUUID().toString());
                    callback.onSuccess(currentAccount);
                })
                .setNegativeButton("Cancel", (dialog, which) -> callback.onCancel())
                .show();
    }

    public static void logout() {
        currentAccount = null;
    }
}
