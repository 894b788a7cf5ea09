package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
        findViewById(R.id.meetingButton).setOnClickListener(this);
        updateApp();
        noticePermission();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.meetingButton) {
            Intent intent = new Intent(this, MeetingActivity.class);
            intent.putExtra("roomId", ((EditText) findViewById(R.id.roomIdEdit)).getText().toString());
            intent.putExtra("userName", ((EditText) findViewById(R.id.userNameEdit)).getText().toString());
            startActivity(intent);
        }
    }
}
