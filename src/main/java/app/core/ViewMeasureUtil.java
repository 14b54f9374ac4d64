/*
 * Computes pixel heights for list and grid views and for individual views by measuring them
 * outside a layout pass, so that callers can size a list to its full content. measureListHeight
 * adds up the item and divider heights, and applyListHeight writes that total into the view's
 * layout params. measureIdeaListHeight estimates catalog row heights from fixed dimensions plus
 * measured text. scaleBySize scales a size against a 480x800 baseline.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.BookBrowserFragment;

public class ViewMeasureUtil {

	/**
	 * grideWidth is the column count and must be non-zero for a GridView, because the modulo below
	 * throws ArithmeticException on 0. Views that are neither ListView nor GridView return 0.
	 */
	public static int measureListHeight(AbsListView absListView, int grideWidth, int grideVerticalGap) {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		absListView.measure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter ListAdapter = absListView.getAdapter();
		// Without an adapter there are no items to measure, so the result is 0 rather than the gap
		// value.
		if (ListAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		int list_count = ListAdapter.getCount();
		if (absListView instanceof ListView) {
			for (int i = 0; i < list_count; i++) {
				View listItem = ListAdapter.getView(i, null, absListView);
				listItem.measure(widthMeasureSpec, heightMeasureSpec);
				totalHeight += listItem.getMeasuredHeight();
			}
			if (list_count != 0) {
				// Dividers appear only between items. Example: 3 items of 50px with a 2px divider
				// give 150 + 2 × 2 = 154.
				totalHeight += (list_count - 1) * ((ListView) absListView).getDividerHeight();
			} else {
				// 无数据时返回传入的间距
				totalHeight = grideVerticalGap;
			}
		} else if (absListView instanceof GridView) {
			// Rows are the ceiling of items divided by columns, and every row is assumed to be as
			// tall as the first item. Example: 7 items in 3 columns give 2 + 1 = 3 rows; at 100px
			// per row with a 10px gap, the total is 300 + 20 = 320.
			int extraHeight = (list_count % grideWidth) > 0 ? 1 : 0;
			if (ListAdapter.getCount() != 0) {
				View listItem = ListAdapter.getView(0, null, absListView);
				listItem.measure(widthMeasureSpec, heightMeasureSpec);
				int row = list_count / grideWidth + extraHeight;
				totalHeight += listItem.getMeasuredHeight() * row;
				totalHeight += (row - 1) * grideVerticalGap;
			} else {
				// 无数据时返回传入的间距
				totalHeight = grideVerticalGap;
			}
		}
		return totalHeight;
	}

	/**
	 * count is capped at the adapter size. Each text view is measured at the exact width left
	 * after removing the content padding on both sides (<<1 doubles it); the row height is then
	 * the fixed avatar, margin and 1px dimensions plus that text height. Rows without the text
	 * view are measured whole.
	 */
	public static int measureIdeaListHeight(ListView listView, BookBrowserFragment.CatalogAdapter adapter, int count, int viewWidthSpec) {
		if (adapter == null || listView == null) {
			return 0;
		}
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int widthSpec = 0;
		int contentHeight = 0;
		int heightSum = 0;
		count = Math.min(adapter.getCount(), count);
		if (count > 0) {
			widthSpec = View.MeasureSpec.makeMeasureSpec(viewWidthSpec -
					(APP.getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding) << 1), View.MeasureSpec.EXACTLY);
			for (int i = 0; i < count; i++) {
				View listItem = adapter.getView(i, null, listView);

				TextView content = (TextView) listItem.findViewById(R.id.tv_content);
				if (content != null && content.getText() != null) {
					content.measure(widthSpec, heightSpec);
					contentHeight = APP.getResources().getDimensionPixelSize(R.dimen.item_idea_content_avatar_height) +
							APP.getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) +
							APP.getResources().getDimensionPixelSize(R.dimen.item_idea_content_margin_avatar) +
							APP.getResources().getDimensionPixelSize(R.dimen.px_1);
					contentHeight += content.getMeasuredHeight();
				} else {
					listItem.measure(widthSpec, heightSpec);
					contentHeight = listItem.getMeasuredHeight();
				}

				heightSum += contentHeight;
			}
			heightSum += (count - 1) * listView.getDividerHeight();
		}
		return heightSum;
	}

	public static void applyListHeight(AbsListView absListView, int grideWidth, int grideVerticalGap) {
		int height = measureListHeight(absListView, grideWidth, grideVerticalGap);
		ViewGroup.LayoutParams params = absListView.getLayoutParams();
		// The height from measureListHeight is applied together with zero margins. The params must
		// be MarginLayoutParams, or the cast on the next line throws.
		params.height = height;
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		absListView.setLayoutParams(params);
	}

	/**
	 * Measures the view at its natural size in both directions; a null view is ignored.
	 */
	public static void measureUnspecified(View view) {
		if (view == null) {
			return;
		}

		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	public static void measureView(View view, int widthMeasureSpec, int heightMeasureSpec) {
		if (view == null) {
			return;
		}

		view.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The smaller of the two ratios is used so the result fits both dimensions. Example: 720x1280
	 * gives 1.5 and 1.6, so a size of 20 becomes 30.
	 */
	public static int scaleBySize(int width, int height, int size) {
		float scale = 1f;
		float wScale = width / 480.0f;
		float hScale = height / 800.0f;
		try {
			scale = Math.min(wScale, hScale);
		} catch (Exception e) {
		}
		return Math.round(size * scale);
	}
}
