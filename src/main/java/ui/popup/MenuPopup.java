/*
 * A three-option menu popup that reports which option was tapped through PopupCallback, with
 * caller 1.
 */
package ui.popup;

import res.AppIds;
import res.AppLayouts;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class MenuPopup extends BasePopupWindow {
    public MenuPopup(Activity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        inflateContent(AppLayouts.menuPopup);

        findView(AppIds.secondOption).setOnClickListener(this);
        findView(AppIds.firstOption).setOnClickListener(this);
        findView(AppIds.thirdOption).setOnClickListener(this);
    }

    public void setMessage(String msg){
        TextView textView = (TextView)findView(AppIds.message);
        textView.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first restores the window alpha through onDismiss, even when no listener is
        // set.
        dismiss();

        if (popupListener == null) {
            return;
        }

        int vid = v.getId();
        // The first, second and third options map to ids 0, 1 and 2. A click on any other view
        // sends nothing.
        if (vid == AppIds.firstOption) {
            popupListener.onPopupBack(1, 0, null);
        } else if(vid == AppIds.secondOption){
            popupListener.onPopupBack(1, 1, null);
        }else if(vid == AppIds.thirdOption){
            popupListener.onPopupBack(1, 2, null);
        }
    }

}
