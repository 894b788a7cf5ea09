package com.app.ui.activity;

import android.os.Bundle;

import com.zsyf.pharmacy.R;

import modulebase.ui.activity.MBaseNoticeActivity;

/**
 * The main screen: checks for an update and for notifications, and opens each top-level screen.
 */
public class MainActivity extends MBaseNoticeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBarTvText(1, getString(R.string.app_name));
        updateApp();
        noticePermission();
    }
}
