/*
 * Builds the main screen and wires clicks for the meeting button, the media picker button and four
 * camera buttons. It then calls the inherited updateApp and noticePermission. onClick lets the
 * base class handle the view first. It then opens one of three things: the meeting screen with the
 * typed room id and user name, the picker limited to PICK_MAX items, or the camera screen mapped
 * to the clicked button.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import com.media.ui.activity.media.MediaOptionActivity;
import com.media.ui.activity.preview.PreviewCamera2Activity;
import com.media.ui.activity.preview.PreviewCameraActivity;
import com.media.ui.activity.take.TakeMedia5Activity;
import com.media.ui.activity.take.TakeMediaActivity;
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
    /** The camera screens, by the button that opens each. */
    private static final Map<Integer, Class<?>> CAMERA_SCREENS = new HashMap<>();

    static {
        // Keys are button ids: onCreate registers a click listener for each one, and onClick looks
        // up the target screen by the clicked id.
        CAMERA_SCREENS.put(R.id.takeMediaButton, TakeMediaActivity.class);
        CAMERA_SCREENS.put(R.id.takeMedia5Button, TakeMedia5Activity.class);
        CAMERA_SCREENS.put(R.id.previewCameraButton, PreviewCameraActivity.class);
        CAMERA_SCREENS.put(R.id.previewCamera2Button, PreviewCamera2Activity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBarTvText(1, getString(R.string.app_name));
        findViewById(R.id.meetingButton).setOnClickListener(this);
        findViewById(R.id.pickerButton).setOnClickListener(this);
        for (int id : CAMERA_SCREENS.keySet()) {
            findViewById(id).setOnClickListener(this);
        }
        updateApp();
        noticePermission();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.meetingButton) {
            Intent intent = new Intent(this, MeetingActivity.class);
            // Both fields are read at click time, so an empty field passes an empty string.
            intent.putExtra("roomId", ((EditText) findViewById(R.id.roomIdEdit)).getText().toString());
            intent.putExtra("userName", ((EditText) findViewById(R.id.userNameEdit)).getText().toString());
            startActivity(intent);
        } else if (v.getId() == R.id.pickerButton) {
            // The picker's settings go to the shared MediaManager rather than the intent, and
            // request code 100 tags the picker's result.
            MediaManager.getInstance().setPickerSettings(new PickerSettings(true, true, PICK_MAX));
            startActivityForResult(new Intent(this, MediaOptionActivity.class), 100);
        } else if (CAMERA_SCREENS.containsKey(v.getId())) {
            // This check comes last, so a click on any other view does nothing here.
            startActivity(new Intent(this, CAMERA_SCREENS.get(v.getId())));
        }
    }
}
