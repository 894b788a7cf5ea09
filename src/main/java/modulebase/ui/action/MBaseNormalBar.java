/*
 * Adds title bar handling to an activity through the inherited barView. The setBar methods show a
 * bar view, and for back and close they also make this class its click listener. onClick then
 * sends back through onBackBar, which subclasses may override, and sends close straight to finish.
 * The bar setters do nothing while barView is null.
 */
package modulebase.ui.action;

import android.view.View;
import android.widget.TextView;

import com.zsyf.pharmacy.R;

import modulebase.ui.activity.MBaseActivity;
import res.AppIds;

/**
 * A screen with the normal title bar: back, close, a title and a right-hand text.
 */
public class MBaseNormalBar extends MBaseActivity implements View.OnClickListener {

    protected void setBarColor() {
        if (barView != null) {
            barView.setBackgroundColor(getResources().getColor(R.color.bar_bg));
        }
    }

    protected void setBarBack() {
        showBarView(AppIds.barBack);
    }

    protected void setBarBackClose() {
        showBarView(AppIds.barClose);
    }

    /**
     * @param index 0 the back text, 1 the title, 2 the right-hand text
     */
    protected void setBarTvText(int index, String text) {
        if (barView == null) return;
        // index picks the id from this array, so it must be 0 to 2; any other value throws.
        int[] ids = {AppIds.barBack, AppIds.barTitle, AppIds.barRight};
        TextView view = (TextView) barView.findViewById(ids[index]);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    private void showBarView(int id) {
        if (barView == null) return;
        View view = barView.findViewById(id);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppIds.barBack) {
            onBackBar();
        } else if (v.getId() == AppIds.barClose) {
            finish();
        }
    }

    protected void onBackBar() {
        onBackPressed();
    }
}
