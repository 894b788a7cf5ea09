/*
 * Touch listener that lets a multi-line EditText scroll its own text while the finger still has
 * text to move through. Otherwise it passes the drag to a callback or to the RecyclerView. The
 * down event records a starting point and may block parent interception. Each move then decides,
 * from the overall direction, whether the text absorbs it. Up or cancel releases the parent again.
 */
package app.widget;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextScrollListener implements View.OnTouchListener {

	private EditText editText;
	private float startY;
	private float lastY;
	private int maxLines = 5;
	private RecyclerView recyclerView;

	public EditTextScrollListener(EditText editText, RecyclerView recyclerView) {
		this.editText = editText;
		this.recyclerView = recyclerView;
		// The default of 5 is replaced here by the EditText's own max-lines setting.
		this.maxLines = editText.getMaxLines();
	}

	private ScrollCallback callback;


	private void scrollParent(int y) {
		// A callback that returns true takes over the scroll, and the RecyclerView is not moved.
		if (dispatchScroll(y)) {
			return;
		}
		if (recyclerView == null) {
			return;
		}
		recyclerView.scrollBy(0, y);
	}

	//判断EditText内部是否可以滚动
	private boolean canScrollText() {
		int currentY = editText.getScrollY();
		//整个文本内容的高度减去EditText的高度
		int scrollHeight = editText.getLayout().getHeight() - (editText.getHeight() - editText.getPaddingTop() - editText.getPaddingBottom());
		if (scrollHeight == 0) {
			return false;
		}
		//如果当前 y 值小于滚动高度，表示内部可以滚动
		return currentY < scrollHeight;
	}


	private boolean dispatchScroll(int translationY) {
		if (callback == null) {
			return false;
		}
		return callback.interceptScroll(translationY);
	}

	public void setScrollCallback(ScrollCallback callback) {
		this.callback = callback;
	}

	public interface ScrollCallback {
		boolean interceptScroll(int scrollY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//获取最初的 y 的值
				startY = event.getRawY();
				// Zero marks "no move seen yet", so the first move sets lastY to its own position
				// and scrolls the parent by 0.
				lastY = 0;
				//当行数超过某个值时，上滑时EditText滚动，自身设置点击事件不交给父窗口
				if (editText.getLineCount() > maxLines) {
					editText.getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 行数小于等于指定数量时，不拦截，让父容器滚动
				int lineCount = editText.getLineCount();
				if (lineCount <= maxLines) {
					return false;
				}

				float currentY = event.getRawY();
				if (lastY == 0) {
					lastY = currentY;
				}
				// The direction comes from the total drag since ACTION_DOWN, while the parent
				// scroll amount comes from the step since the last move.
				float deltaY = (currentY - startY);
				if (deltaY == 0) {
					return false;
				}
				boolean done = false;

				//deltaY 为正数时，表示手指向下滑动，向下滑动时去判断 scrollY 的值，大于0 时向上滚动，不让父容器拦截
				if (deltaY > 0) {
					//向上滚动
					if (editText.getScrollY() > 0) {
						done = true;
					}
				} else {
					//向下滚动
					done = canScrollText();
				}

				if (!done) {
					// The sign is flipped so that moving the finger up by 20 px scrolls the list
					// by +20, bringing later content into view.
					scrollParent(-(int) (currentY - lastY));
				}
				lastY = currentY;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				//还原状态
				editText.getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		//不拦截事件
		return false;
	}
}
