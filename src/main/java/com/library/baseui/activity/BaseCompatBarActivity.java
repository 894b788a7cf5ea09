/*
 * Wraps each layout in a new RelativeLayout, with the optional inflated bar at the top and the
 * content placed below it. The container is installed before the contentView and loadingInit hooks
 * run, so subclasses add views such as the loading layer to a live hierarchy. doRequest, which
 * LoadingResetListener also calls, hides loadingView when one is set.
 */
package com.library.baseui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import res.AppLayouts;
import widget.LoadingView;

/**
 * Lays a screen out as one RelativeLayout: the title bar, the content below it, and the loading
 * layer over the content.
 */
public class BaseCompatBarActivity extends BaseCompatActivity {
    protected View barView;
    protected LoadingView loadingView;

    @Override
    public void setContentView(int layoutResID) {
        // A plain setContentView always shows the bar.
        setContentView(layoutResID, true);
    }

    public void setContentView(int layoutResID, boolean showBar) {
        RelativeLayout container = new RelativeLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (showBar) {
            barView = inflater.inflate(AppLayouts.BAR, container, false);
            // The generated id gives the BELOW rule an anchor, because an inflated bar may have no
            // id.
            barView.setId(View.generateViewId());
            container.addView(barView);
            // Without the bar the content fills the whole container, and barView keeps its earlier
            // value, null at first.
            params.addRule(RelativeLayout.BELOW, barView.getId());
        }
        View content = inflater.inflate(layoutResID, container, false);
        container.addView(content, params);
        super.setContentView(container);
        contentView(container);
        // Runs last, so views it adds go after the content and are drawn over it.
        loadingInit(container);
    }

    protected void contentView(RelativeLayout container) {
    }

    protected void loadingInit(RelativeLayout container) {
    }

    protected int[] getLoadingImg() {
        return null;
    }

    /**
     * Called each time the loading layer (re)starts; with nothing to request, loading is done.
     */
    protected void doRequest() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public class LoadingResetListener implements LoadingView.OnResetLoadingListener {
        @Override
        public void onResetLoading() {
            doRequest();
        }
    }
}
