package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.media.ui.activity.media.MediaOptionActivity;
import com.zsyf.pharmacy.R;

import core.MediaManager;
import core.PickerSettings;

import modulebase.ui.activity.MBaseNoticeActivity;

/**
 * The main screen: checks for an update and for notifications, and opens each top-level screen.
 */
public class MainActivity extends MBaseNoticeActivity {
    /** How many images and videos the picker lets the user choose. */
    static final int PICK_MAX = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBarTvText(1, getString(R.string.app_name));
        findViewById(R.id.meetingButton).setOnClickListener(this);
        findViewById(R.id.pickerButton).setOnClickListener(this);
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
        } else if (v.getId() == R.id.pickerButton) {
            MediaManager.getInstance().setPickerSettings(new PickerSettings(true, true, PICK_MAX));
            startActivityForResult(new Intent(this, MediaOptionActivity.class), 100);
        }
    }
}
