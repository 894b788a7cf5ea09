/*
 * Entry activity that starts LaunchDefaultActivity through AppNavigator and then finishes at once,
 * leaving no screen of its own.
 */
package com.app.ui.activity.launch;

import android.app.Activity;
import android.os.Bundle;

import appkit.AppNavigator;

/**
 * APP启动页面
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppNavigator.start(LaunchDefaultActivity.class);
        finish();
    }
}
