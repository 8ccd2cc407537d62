package app.audio.base;

import android.annotation.SuppressLint;

import app.tools.BaseAppActivity;

/**
 * Base of the music and video screens.
 */
@SuppressLint("Registered")
public class BaseActivity extends BaseAppActivity {
}
