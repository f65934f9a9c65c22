/* Stand-in for the design support library's TabLayout (not served here): a small working
 * replacement. One clickable tab (a TextView) per page of the bound ViewPager, in a row; the
 * selected tab has its own text colour and an indicator bar, and follows the pager. */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    /**
     * Colours and indicator height are fixed here; the real TabLayout reads them from XML
     * attributes such as tabIndicatorColor.
     */
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFFE4393C;

    private final List<Tab> tabs = new ArrayList<Tab>();
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private int selectedPosition = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        indicatorHeight = Math.max(1, Math.round(2 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Builds one tab per page of the pager's adapter, titled by getPageTitle, selects the pager's
     * current page, and keeps tab and page in step from then on: a click on a tab shows its page,
     * and a page change selects its tab. The pager's own OnPageChangeListener (set by the app) is
     * left in place: the tabs listen through the pager's internal listener slot (package-private
     * in support-v4, so it is reached by reflection).
     */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        tabs.clear();
        selectedPosition = -1;
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(i, new TextView(getContext()));
            tab.setText(adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        try {
            Method method = ViewPager.class.getDeclaredMethod("setInternalPageChangeListener",
                    ViewPager.OnPageChangeListener.class);
            method.setAccessible(true);
            method.invoke(viewPager, new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The bar jumps only when a page is selected; the real TabLayout also slides
                    // it while the page scrolls.
                    selectTab(position);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException("cannot follow the ViewPager's pages", e);
        }
        selectTab(viewPager.getCurrentItem());
    }

    /** The tab at index, or null past the tab count. */
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    private void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            TextView view = tabs.get(i).view;
            view.setSelected(i == position);
            view.setTextColor(i == position ? SELECTED_COLOR : TEXT_COLOR);
        }
        invalidate();
    }

    /** Draws the indicator bar along the bottom of the selected tab. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedPosition >= 0 && selectedPosition < tabs.size()) {
            View view = tabs.get(selectedPosition).view;
            canvas.drawRect(view.getLeft(), getHeight() - indicatorHeight, view.getRight(), getHeight(),
                    indicatorPaint);
        }
    }

    /** One tab: a centred TextView; a click shows its page. */
    public final class Tab {
        private final TextView view;

        private Tab(final int position, TextView view) {
            this.view = view;
            view.setGravity(Gravity.CENTER);
            view.setTextColor(TEXT_COLOR);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                    viewPager.setCurrentItem(position);
                }
            });
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }
    }
}
