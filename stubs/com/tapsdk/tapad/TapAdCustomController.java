// Ad service stand-in: what the game lets the ad service use.
package com.tapsdk.tapad;

public interface TapAdCustomController {
    boolean isCanUseWifiState();
    String getDevImei();
    boolean alist();
    boolean isCanUsePhoneState();
    boolean isCanUseWriteExternal();
    TapAdLocation getTapAdLocation();
    boolean isCanUseLocation();
}
