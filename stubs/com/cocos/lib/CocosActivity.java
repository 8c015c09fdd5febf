// Engine stand-in: the Cocos game activity, here a plain Activity with no renderer.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
