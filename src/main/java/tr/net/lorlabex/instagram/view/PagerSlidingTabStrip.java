/*
 * Draws a scrollable row of equal-width tabs over a ViewPager and keeps it in step with the pager.
 * setViewPager must be called first: it stores the pager, registers a page-change listener and
 * builds the tabs. From then on, every path goes through select. A tap sets the pager's page, a
 * page change calls select, and select recolours the tabs, scrolls the chosen one toward the
 * centre and invalidates. onDraw then paints the underline beneath the tab at currentPosition.
 */
package tr.net.lorlabex.instagram.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs above a ViewPager, one per page, titled with the adapter's page titles. A tap on
 * a tab shows its page; the tab of the page shown is highlighted and underlined, and scrolled into
 * view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int SELECTED_TEXT_COLOR = Color.WHITE;
    /**
     * ARGB white at alpha 0xB3, so unselected tab text is a dimmed white.
     */
    private static final int TEXT_COLOR = 0xB3FFFFFF;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;

    /**
     * Null until setViewPager. notifyDataSetChanged and the tab clicks read it, so they fail
     * before that call.
     */
    private ViewPager pager;
    private int currentPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Ensures onDraw runs, since the indicator is painted there rather than by a child view.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(3);
        tabPadding = dp(16);
        indicatorPaint.setColor(SELECTED_TEXT_COLOR);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The adapter is required because building the tabs reads its page count and titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the adapter's pages. */
    public void notifyDataSetChanged() {
        // Clears the old tabs first, so calling this again after the adapter changes does not
        // duplicate them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title gives an empty tab rather than a missing one, so tab indexes keep
            // matching page indexes.
            addTab(i, title != null ? title : "");
        }
        select(pager.getCurrentItem());
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setAllCaps(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the page fires onPageSelected, which calls select, so the highlight
                // follows through the listener rather than here.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the row equally among the tabs; setFillViewport stretches
        // the row to the strip's width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            tab.setSelected(i == position);
        }
        // getChildAt returns null for an index out of range, such as 0 with an empty adapter, so
        // the scroll is skipped.
        View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            // Centres the tab. With a strip 400 px wide and a tab 100 px wide at left 500, it
            // scrolls to 500 - 150 = 350. Tabs near the start clamp to 0.
            smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0);
        }
        // Redraws the strip so onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = tabsContainer.getChildAt(currentPosition);
        if (selected != null) {
            int height = getHeight();
            // Paints a bar indicatorHeight px tall along the bottom edge, spanning the selected
            // tab's left and right in the container's coordinates.
            canvas.drawRect(selected.getLeft(), height - indicatorHeight, selected.getRight(), height, indicatorPaint);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private int dp(int value) {
        // Converts dp to px with the screen density and truncates. For example, 3 dp at density
        // 2.0 gives 6 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
