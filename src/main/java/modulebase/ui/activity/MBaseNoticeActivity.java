/*
 * Adds two actions to the normal bar activity: starting a forced app update, and a throttled
 * prompt for notification permission. noticePermission does nothing when notifications are already
 * on. Otherwise it asks isNotice whether the last prompt time stored in Prefs is missing or more
 * than five days old, records the current time, and shows a single reused confirmation dialog.
 */
package modulebase.ui.activity;

import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import app.dialog.ConfirmDialog;

import appkit.Prefs;

import app.update.UpdateManager;

import date.DateUtil;

import utils.FileSizeUtils;

import java.util.Date;

import modulebase.ui.action.MBaseNormalBar;

public class MBaseNoticeActivity extends MBaseNormalBar {

    private boolean isNotice() {
        String notifyTime = Prefs.getString(Prefs.KEY_NOTIFY_AUTHORITY);
        if (TextUtils.isEmpty(notifyTime)) {
            return true;
        }
        // The stored value is the millisecond timestamp written by noticePermission; it is read as
        // a long, with 0 as the given fallback.
        long noticeTime = FileSizeUtils.parseLong(notifyTime, 0L);
        long diff = DateUtil.daysBetween(new Date(noticeTime), new Date());
        //间隔5天后才显示
        if (diff > 5) {
            return true;
        }
        return false;
    }

    public void updateApp() {
        UpdateManager.getInstance()
                .setActivity(this)
                .setMode(1)
                .start();
    }

    public void noticePermission() {
        boolean isOpen = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (isOpen) {
            return;
        }
        if (!isNotice()) return;
        // The timestamp is saved before the dialog opens, so calls within the next five days skip
        // the prompt even if this dialog is never confirmed.
        Prefs.putValue(Prefs.KEY_NOTIFY_AUTHORITY,
                String.valueOf(System.currentTimeMillis()));
        openNoticeDialog();
    }

    ConfirmDialog dialogNotice;

    private void openNoticeDialog() {
        if (dialogNotice == null) {
            dialogNotice = new ConfirmDialog(this);
        }
        if (dialogNotice.isShowing()) {
            return;
        }
        dialogNotice.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
