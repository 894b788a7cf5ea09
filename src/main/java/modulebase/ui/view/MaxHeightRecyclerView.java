/*
 * Lets a RecyclerView's height be capped by a maxHeight layout attribute, which is read once at
 * inflation and applied in onMeasure as an AT_MOST height spec.
 */
package modulebase.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import res.Styleable;

public class MaxHeightRecyclerView extends RecyclerView {

	private int mMaxHeight;

	/**
	 * Views built in code get no attributes, so mMaxHeight stays 0 and the height is never capped.
	 */
	public MaxHeightRecyclerView(Context context) {
		super(context);
	}

	public MaxHeightRecyclerView(Context con, AttributeSet attrs) {
		super(con, attrs);
		initialize(con, attrs);
	}

	public MaxHeightRecyclerView(Context con, AttributeSet attrs, int flag) {
		super(con, attrs, flag);
		initialize(con, attrs);
	}

	private void initialize(Context c, AttributeSet attrs){
		TypedArray array = c.obtainStyledAttributes(attrs, Styleable.maxHeightRecyclerView);
		// getLayoutDimension also accepts match_parent and wrap_content, which give negative
		// values and so leave the cap off.
		mMaxHeight = array.getLayoutDimension(Styleable.maxHeight, mMaxHeight);
		array.recycle();
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// With maxHeight 300px, 500px of rows measure 300, 200px measure 200.
		int cappedHeightSpec = (mMaxHeight > 0) ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightSpec;
		super.onMeasure(widthSpec, cappedHeightSpec);
	}
}
