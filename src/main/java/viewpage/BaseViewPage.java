package viewpage;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import widget.LoadingView;

/**
 * A page of a ViewPager: its content view with the loading layer over it. A subclass sets
 * context before the page is shown.
 */
public abstract class BaseViewPage {
    protected Context context;
    protected LoadingView loadingView;
    private View view;

    /** The page's content. */
    protected abstract View onCreateView();

    public View getView() {
        if (view == null) {
            RelativeLayout frame = new RelativeLayout(context);
            frame.addView(onCreateView(), new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            view = frame;
            initLoadingView(frame);
        }
        return view;
    }

    protected void initLoadingView(RelativeLayout frame) {
    }

    /**
     * Called each time the loading layer (re)starts; with nothing to load, loading is done.
     */
    protected void loadData() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public class ResetLoadingListener implements LoadingView.OnResetLoadingListener {
        @Override
        public void onResetLoading() {
            loadData();
        }
    }
}
