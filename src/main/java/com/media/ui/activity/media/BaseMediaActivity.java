/*
 * Base activity for the media preview screens. It builds the top bar, routes the bar's clicks,
 * toggles the bars and full screen, and finishes with result intents. onCreate fetches the
 * MediaManager singleton. attachTopBar then uses it to ask an optional UiProvider for a custom
 * bar, falling back to a built-in layout, and remembers which one it chose so getTitleView and
 * getRightTextView later look up their views the same way. Subclasses fill in initBarViews,
 * updatePageIndicator, onConfirm and onCustomClick to add their own texts, counters and buttons.
 */
package com.media.ui.activity.media;

import core.MediaManager;
import core.UiProvider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.Logger;
import app.media.MediaState;

import model.MediaItem;

import res.AnimRes;
import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;

/**
 * 图片预览基类
 */
public class BaseMediaActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 0 means the built-in title bar layout and 1 means the bar came from the UiProvider. It stays
     * 0 until attachTopBar runs, and the two view getters return null for any other value.
     */
    private int barMode;
    /**
     * True while the top and extra views are hidden; toggleFullscreen flips it on each call, so
     * the first call hides the bars.
     */
    protected boolean barsHidden;
    protected View topBar = null;
    protected MediaManager mediaManager;

    /**
     * Changes the opacity of the whole window; the edited params must be written back with
     * setAttributes for the change to take effect.
     */
    protected void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    protected void onCustomClick(int id) {
    }

    protected void toggleBars(final View bottomBar) {
        toggleFullscreen(bottomBar, topBar, null);
    }

    /**
     * Visible bars give flag 1: the optional views play exit animations, become GONE, and the
     * status bar is hidden with SYSTEM_UI_FLAG_FULLSCREEN. Hidden bars give flag 2, which reverses
     * each step. bottomBar must not be null because it always receives the system UI flags, while
     * a null topView or other is skipped.
     */
    protected void toggleFullscreen(final View bottomBar, final View topView, final View other) {
        int flag = barsHidden ? 2 : 1;
        switch (flag) {
            case 1:
                barsHidden = true;
                if (topView != null) {
                    topView.setAnimation(AnimationUtils.loadAnimation(this, AnimRes.topExit));
                    topView.setVisibility(View.GONE);
                }
                if (other != null) {
                    other.setAnimation(AnimationUtils.loadAnimation(this, AnimRes.otherExit));
                    other.setVisibility(View.GONE);
                }
                bottomBar.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                break;
            case 2:
                barsHidden = false;
                if (topView != null) {
                    topView.setAnimation(AnimationUtils.loadAnimation(this, AnimRes.topEnter));
                    topView.setVisibility(View.VISIBLE);
                }
                if (other != null) {
                    other.setAnimation(AnimationUtils.loadAnimation(this, AnimRes.otherEnter));
                    other.setVisibility(View.VISIBLE);
                }
                bottomBar.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
        }
    }

    /**
     * Must run after onCreate because it reads mediaManager. If the provider returns null for the
     * bar, topBar stays null, so the built-in layout is inflated and barMode drops back to 0.
     */
    protected void attachTopBar(LinearLayout decor, int tag) {
        //1) 尝试外部Provider
        UiProvider provider = mediaManager.getUiProvider();
        //2) 如果Provider不存在，就使用内置样式
        if (provider != null) {
            barMode = 1;
            topBar = provider.createTopBar(this, tag);
        }
        if (topBar == null) {
            barMode = 0;
            topBar = LayoutInflater.from(this).inflate(LayoutIds.titleBar, null);
            // Only the built-in bar gets this activity as click listener on its left and right
            // titles; a provider bar is not wired to onClick here.
            TextView titleLeft = topBar.findViewById(ViewIds.titleLeft);
            titleLeft.setOnClickListener(this);

            TextView titleView = topBar.findViewById(ViewIds.titleCenter);
            TextView titleRight = topBar.findViewById(ViewIds.titleRight);
            titleRight.setOnClickListener(this);
            // This hook runs only for the built-in bar, where subclasses set texts and visibility.
            initBarViews(titleLeft, titleView, titleRight);
        }
        // addView with no index appends the bar after the decor's existing children.
        decor.addView(topBar);
    }

    public void initBarViews(TextView titleLeft, TextView titleView, TextView titleRight) {
    }

    @Override
    public void onClick(View v) {
        // The left title acts as back and the right title as delete; any other id, such as a
        // subclass's own button, goes to onCustomClick.
        int id = v.getId();
        if (id == ViewIds.titleLeft) {
            onBackPressed();
        } else if (id == ViewIds.titleRight) {
            onDeleteClick();
        } else {
            onCustomClick(id);
        }
    }

    /**
     * Result code 101 carries one path in the arg0 extra; onActivityResult reads the same key when
     * a child screen returns 101.
     */
    protected void finishWithPath(String path) {
        Intent data = new Intent();
        data.putExtra("arg0", path);
        setResult(101, data);
        finish();
    }

    /**
     * Result code 2 carries the list serialized under the result key.
     */
    protected void finishWithList(ArrayList<MediaItem> result) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        data.putExtras(bundle);
        setResult(2, data);
        finish();
    }

    /**
     * attachTopBar must have run first, since both modes read topBar. In provider mode, a provider
     * that is no longer set yields null.
     */
    protected TextView getRightTextView() {
        TextView tv = null;
        switch (barMode) {
            case 0:
                tv = topBar.findViewById(ViewIds.titleRight);
                break;
            case 1:
                UiProvider provider = mediaManager.getUiProvider();
                if (provider != null) {
                    tv = provider.getRightView(topBar);
                }
                break;
        }
        return tv;
    }

    protected void updatePageIndicator(int position) {
    }

    protected TextView getTitleView() {
        TextView tv = null;
        switch (barMode) {
            case 0:
                tv = topBar.findViewById(ViewIds.titleLeft);
                break;
            case 1:
                UiProvider provider = mediaManager.getUiProvider();
                if (provider != null) {
                    tv = provider.getTitleView(topBar);
                }

                break;
        }
        return tv;
    }

    protected void setTransparentStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Code -100 signals cancel and carries no data.
     */
    protected void finishWithCancel() {
        setResult(-100, null);
        finish();
    }

    /**
     * Returns the selection held in the MediaState singleton with code 100, not a list passed in;
     * onActivityResult uses this to relay a child screen's 100 upward.
     */
    protected void finishWithSelection() {
        ArrayList<MediaItem> items = MediaState.getInstance().getItems();
        Logger.log("选中的数量_" + items.size());
        //透传
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", items);
        data.putExtras(bundle);
        setResult(100, data);
        finish();
    }

    /**
     * Uses the same code 100 as finishWithSelection but carries no data.
     */
    protected void finishWithOk() {
        setResult(100, null);
        finish();
    }

    public void onConfirm() {
    }

    /**
     * By default a delete click on the right title only confirms; MediaPreviewDelActivity
     * overrides this to remove the current item.
     */
    public void onDeleteClick() {
        onConfirm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logWithTag("onActivityResult", "onActivityResult");
        // Results from screens started here are passed on: 100 re-sends the current shared
        // selection and 101 forwards the returned path. Any other code is ignored and this
        // activity stays open.
        switch (resultCode) {
            case 100:
                finishWithSelection();
                break;
            case 101:
                String path = data.getStringExtra("arg0");
                finishWithPath(path);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Subclasses call super.onCreate first, so mediaManager is set before they call
        // attachTopBar.
        mediaManager = MediaManager.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only page selection is used: it hands the new index to updatePageIndicator so the subclass
     * can refresh its title and buttons.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }
    }
}
