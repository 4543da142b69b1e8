/*
 * An ExpandableListView that measures itself tall enough to show every row instead of scrolling
 * internally.
 */
package net.fennora;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NestedExpandaleListView extends ExpandableListView {
	
	public NestedExpandaleListView(Context context) {
		super(context);
	}

	public NestedExpandaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestedExpandaleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Let the list take its full height so it can sit inside a scrolling parent
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}
