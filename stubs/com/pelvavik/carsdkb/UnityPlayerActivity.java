/*
 * Stand-in for Unity's UnityPlayerActivity, the Activity that MainActivity extends.
 * The engine is not rebuilt here: a plain Activity without the engine's player view.
 */
package com.pelvavik.carsdkb;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
