/*
 * Default launch screen; after the base class's onCreate, it calls the inherited launch() once.
 */
package com.app.ui.activity.launch;

import android.os.Bundle;

import base.BaseLaunchActivity;

/**
 * 默认APP的启动页面
 */
public class LaunchDefaultActivity extends BaseLaunchActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        launch();

    }
}
