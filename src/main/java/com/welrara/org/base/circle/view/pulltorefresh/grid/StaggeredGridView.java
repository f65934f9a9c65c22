package com.welrara.org.base.circle.view.pulltorefresh.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Multi-column list: the items of the adapter are laid out in rows of {@link #setColumnCountPortrait}
 * columns (2 by default) of equal width, each item keeping its own height. Header views span the
 * full width.
 */
public class StaggeredGridView extends ListView {

	/**
	 * Must stay above 0, because the row count divides by it and the item index multiplies by it.
	 */
	private int columnCount = 2;
	private RowAdapter rowAdapter;

	public StaggeredGridView(Context context) {
		super(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Number of columns. */
	public void setColumnCountPortrait(int columnCount) {
		// If an adapter is set, rows are recounted and rebuilt at once; otherwise the value
		// applies when one is set.
		this.columnCount = columnCount;
		if (rowAdapter != null) {
			rowAdapter.notifyDataSetChanged();
		}
	}

	/** The items to lay out in columns. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Null clears the list and leaves no row wrapper behind.
		rowAdapter = adapter == null ? null : new RowAdapter(adapter);
		super.setAdapter(rowAdapter);
	}

	/** One list row per columnCount items. */
	private class RowAdapter extends BaseAdapter {
		private final ListAdapter items;

		RowAdapter(ListAdapter items) {
			this.items = items;
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			// Rounds up: 5 items in 2 columns give (5 + 1) / 2 = 3 rows, and no items give 0 rows.
			return (items.getCount() + columnCount - 1) / columnCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row position, not an item of the wrapped adapter.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** Rows are not clickable themselves; the item views handle their own clicks. */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int c = 0; c < columnCount; c++) {
				// With 2 columns, row 2, column 1 holds item 5.
				int index = position * columnCount + c;
				if (index < items.getCount()) {
					// Each cell is a new view from the items, since no view is passed in for
					// reuse.
					View cell = items.getView(index, null, row);
					ViewGroup.LayoutParams lp = cell.getLayoutParams();
					// Width 0 with weight 1 gives every column an equal share of the row; the
					// height comes from the item's own params.
					LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(0,
							lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1);
					if (lp instanceof MarginLayoutParams) {
						MarginLayoutParams m = (MarginLayoutParams) lp;
						cellLp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
					}
					row.addView(cell, cellLp);
				} else {
					// Keeps the columns of a short last row as wide as the others.
					row.addView(new View(parent.getContext()), new LinearLayout.LayoutParams(0, 1, 1));
				}
			}
			return row;
		}
	}
}
