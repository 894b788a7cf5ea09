/*
 * A base activity that bundles shared helpers: a Handler whose messages are passed to an
 * overridable handleMessage hook, lazy show and hide of the soft keyboard, a lazily built
 * KeyboardManager, and cached readers for intent extras. onMultiWindowModeChanged records the
 * multi-window flag, and MultiWindowCheck reads it live for the keyboard manager. Extras come from
 * the intent given to refreshIntent or, if none was given, from getIntent on first read. The
 * text-watcher and editor-action methods are empty hooks for subclasses.
 */
package com.library.baseui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.Serializable;

import keyboard.KeyboardManager;

public class BaseCompatActivity extends AppCompatActivity {
    /**
     * Created in onCreate, and also on demand by getHandler, so it is bound to the looper of
     * whichever thread first creates it.
     */
    private Handler uiHandler;
    private InputMethodManager imm;
    private KeyboardManager keyboardManager;
    /**
     * Starts false and changes only through onMultiWindowModeChanged.
     */
    protected boolean isInMultiWindowMode;
    /**
     * The cached intent and its extras; refreshIntent replaces both, and the extra readers fill
     * them from getIntent when they are still null.
     */
    private Intent intent;
    private Bundle bundle;

    protected void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    protected void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    protected void afterTextChanged(Editable s) {
    }

    /**
     * Returning false leaves the editor action unconsumed.
     */
    protected boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        return false;
    }

    private void initHandler() {
        this.uiHandler = new ActivityHandler();
    }

    /**
     * Subclass hook: every message delivered to the handler from getHandler is forwarded here.
     */
    protected void handleMessage(Message msg) {

    }

    protected Handler getHandler() {
        if (this.uiHandler == null) {
            initHandler();
        }
        return this.uiHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        this.isInMultiWindowMode = isInMultiWindowMode;
    }

    /**
     * 软键盘显示/隐藏
     */
    protected void setInputMethod(boolean isShow, View view) {
        // The service is looked up once and then reused by later calls.
        if (imm == null) {
            imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (isShow) {
            imm.showSoftInput(view, 0);
        }
        if (!isShow) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public KeyboardManager getKeyboardManager() {
        if (keyboardManager == null) {
            keyboardManager = new KeyboardManager(this);
            // The provider reads isInMultiWindowMode at each query, so the manager sees the latest
            // value.
            keyboardManager.setMultiWindowProvider(new MultiWindowCheck());
        }
        return keyboardManager;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the manager only if it was already created, so no manager is built here just
        // to be dismissed.
        if (keyboardManager != null) {
            keyboardManager.dismiss();
        }
    }

    /**
     * Later extra reads use this intent and its bundle instead of getIntent.
     */
    protected void  refreshIntent(Intent intent) {
        this.intent = intent;
        this.bundle = this.intent.getExtras();
    }

    protected String getStringExtra(String key) {
        if (this.intent == null) {
            this.intent = this.getIntent();
        }
        return this.intent.getStringExtra(key);
    }

    protected Serializable getObjectExtra(String key) {
        if (this.intent == null) {
            this.intent = this.getIntent();
        }
        // The bundle is read once and kept; it is null when the intent carries no extras, and then
        // the method returns null for any key.
        if (this.bundle == null) {
            this.bundle = this.intent.getExtras();
        }
        if (bundle == null) {
            return null;
        }
        return this.bundle.getSerializable(key);
    }

    /**
     * Non-static inner handler; it holds a reference to the activity and forwards each message to
     * the activity's hook.
     */
    class ActivityHandler extends Handler {
        ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseCompatActivity.this.handleMessage(msg);
        }
    }

    class MultiWindowCheck implements KeyboardManager.MultiWindowProvider {
        @Override
        public boolean isMultiWindowMode() {
            return BaseCompatActivity.this.isInMultiWindowMode;
        }
    }
}
