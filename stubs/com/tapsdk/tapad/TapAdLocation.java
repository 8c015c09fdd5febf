// Ad service stand-in: a location the game may hand to the ad service.
package com.tapsdk.tapad;

public class TapAdLocation {
}
