/*
 * Builds a message dialog with a title, a message and up to three buttons. Setters only store
 * values in fields; show() calls super.show, which runs onCreate and binds the views on first
 * display, and then applies every field through refreshViews. Setter calls made while the dialog
 * is visible therefore take effect on the next show. Button clicks and cancels report to the
 * callback with request code 100: first button 1, third 2, second 3, cancel 4.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import res.AnimationStyles;
import res.AppIds;
import res.AppLayouts;

public class MessageDialog extends BaseDialog {


	private String titleText;
	private String messageText;
	/**
	 * Colors are ARGB ints, so the 0xFF prefix means fully opaque.
	 */
	private int firstButtonColor = 0xFF999999;
	private int thirdButtonColor = 0xFF0AACE9;
	private String firstButtonText;
	private String thirdButtonText;
	private int secondButtonColor = 0xFF0AACE9;
	private int messageColor = 0xff000000;
	private int messageGravity = Gravity.LEFT;
	/**
	 * Passed to TextView.setTextSize(float), which reads the value in scaled pixels.
	 */
	private int messageSize = 15;
	private String secondButtonText;
	/**
	 * When false, the second button is hidden and the divider is shown in its place.
	 */
	private boolean secondButtonVisible = false;
	TextView titleView;
	TextView messageView;
	TextView thirdButton;
	TextView firstButton;
	TextView secondButton;
	View divider;


    public MessageDialog(Context context) {
        super(context, AnimationStyles.DIALOG_THEME);
    }

	/**
	 * Needs the views bound in onCreate, which is why only show() calls it, after super.show.
	 */
	private void refreshViews() {
		titleView.setText(titleText);
		// A null or empty title hides the title view completely.
		titleView.setVisibility(TextUtils.isEmpty(titleText)?View.GONE:View.VISIBLE);
		messageView.setText(messageText);
		messageView.setTextColor(messageColor);
		messageView.setTextSize(messageSize);
		messageView.setGravity(messageGravity);
		firstButton.setText(firstButtonText);
		firstButton.setTextColor(firstButtonColor);
		thirdButton.setText(thirdButtonText);
		thirdButton.setTextColor(thirdButtonColor);
		secondButton.setText(secondButtonText);
		secondButton.setTextColor(secondButtonColor);
		// The second button and the divider are never visible together.
		if (secondButtonVisible) {
			divider.setVisibility(View.GONE);
			secondButton.setVisibility(View.VISIBLE);
		} else {
			secondButton.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDialogCancel() {
		if (callback == null)
			return;
		// Result code 4 tells the callback the dialog was cancelled rather than answered by a
		// button.
		callback.onDialogBack(100, 4, "");
	}

	public void setSecondButtonText(String str) {
		this.secondButtonText = str;
	}

	public void setFirstAndThirdButtonText(String leftButton, String rightButton) {
		this.firstButtonText = leftButton;
		this.thirdButtonText = rightButton;
	}

	public void setMessageGravity(int gravity) {
		// Keeps the current color and size and changes only the gravity.
		setMessageStyle(messageColor, gravity, messageSize);
	}

	public void setMessageStyle(int color, int gravity, int size) {
		this.messageColor = color;
		this.messageGravity = gravity;
		this.messageSize = size;
	}

	public void setSecondButtonVisible(boolean visible) {
		this.secondButtonVisible = visible;
	}

	public void setTitleAndMessage(String title, String message) {
		this.titleText = title;
		this.messageText = message;
	}

	@Override
	public void setTitle(int titleId) {
		this.titleText =  getContext().getString(titleId);
	}

	@Override
    public void onClick(View view) {
		// With backPressEnabled false, clicks leave the dialog open but still reach the callback.
		if (backPressEnabled)
			dismiss();
		if (callback == null)
			return;
		int id = view.getId();
		// Maps by view id, so a view with no matching id sends nothing.
		if (id == AppIds.firstButton) {
			callback.onDialogBack(100, 1, "");
		} else if (id == AppIds.thirdButton) {
			callback.onDialogBack(100, 2, "");
		} else if (id == AppIds.secondButton) {
			callback.onDialogBack(100, 3, "");
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(AppLayouts.MESSAGE);
		titleView = (TextView) findViewById(AppIds.titleView);
		messageView = (TextView) findViewById(AppIds.messageView);
		thirdButton = (TextView) findViewById(AppIds.thirdButton);
		firstButton = (TextView) findViewById(AppIds.firstButton);
		secondButton = (TextView) findViewById(AppIds.secondButton);
		divider=findViewById(AppIds.divider);
		thirdButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
    }

	@Override
	public void show() {
		// super.show comes first so that onCreate has bound the views before refreshViews touches
		// them.
		super.show();
		this.refreshViews();
	}
}
