/*
 * Holds, for the whole process, the last image taken from a view: either the ImageView's drawable
 * or the view's drawing-cache bitmap. ActivityTransitions fills it just before a transition, the
 * started screen reads it through the getters, and clear drops both references.
 */
package app.log;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ViewSnapshot {
	private SnapshotListener listener;

	public interface SnapshotListener{

	}

	private static ViewSnapshot instance;

	/**
	 * Made on first call. Later calls return the same object, so captures overwrite each other.
	 */
	public static ViewSnapshot getInstance() {
		if (instance == null) {
			instance = new ViewSnapshot();
		}
		return instance;
	}

	private Bitmap bitmap;

	private Drawable drawable;

	public void capture(View view, String url) {
		listener=null;
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			drawable = imageView.getDrawable();
		}
		// The drawing cache is used only when no drawable was found. For an ImageView with no
		// drawable, its cached bitmap is taken instead.
		if (drawable == null) {
			view.setDrawingCacheEnabled(true);
			bitmap = view.getDrawingCache();
		}
		if (null!=drawable) {
			Logger.log("设置______图片 dw=" + drawable.getIntrinsicWidth() + " dw1=" + drawable.getMinimumWidth());
		}
		if (null != bitmap) {
			Logger.log("设置______图片 w:" + bitmap.getWidth() + " h:" + bitmap.getHeight() );
		}
	}


	public Bitmap getBitmap() {
		return bitmap;
	}


	public Drawable getDrawable() {
		return drawable;
	}

	public void clear() {
		bitmap=null;
		drawable=null;
	}



}
