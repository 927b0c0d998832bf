/*
 * A three-row scrolling picker whose items sit in a vertical LinearLayout with one blank row above
 * and one below, so item i lies in the middle row when the scroll offset is i row heights.
 * onScrollChanged keeps selectedIndex and the highlight colour in step with the offset while
 * scrolling. After the finger lifts, a polling task waits for the scroll to stop, snaps to the row
 * and reports the index to the listener once per change.
 */
package com.alritra.shop.ui.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示 3 行，中间一行为选中项，停止滚动后对齐并回调选中下标
 */
public class WheelView extends ScrollView {

    //选中项上下各显示的行数
    private static final int OFFSET = 1;
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#BFBFBF");

    private final LinearLayout views;
    /**
     * Row height in pixels, 40dp; at density 2 this is 80px, so the whole view is 240px tall.
     */
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int selectedIndex = 0;
    /**
     * The last index sent to the listener; -1 until something is reported, so a wheel that starts
     * unselected still reports its first settle.
     */
    private int reportedIndex = -1;
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * Polls every 50 ms and treats the wheel as stopped only when two polls in a row read the same
     * offset, which lets a fling run out before the snap.
     */
    private final Runnable settleTask = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // selectedIndex was already rounded in onScrollChanged, so the snap only removes the
            // part-row remainder.
            smoothScrollTo(0, selectedIndex * itemHeight);
            if (selectedIndex != reportedIndex) {
                reportedIndex = selectedIndex;
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(selectedIndex);
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * @param list         选项文字
     * @param initialIndex 初始选中下标，-1 表示没有选中（显示在第一项）
     */
    public void setItems(List<String> list, int initialIndex) {
        items = new ArrayList<>(list);
        views.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createItem(""));
        }
        for (String item : items) {
            views.addView(createItem(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createItem(""));
        }
        // An initial index of -1 shows item 0 but keeps reportedIndex at -1, so settling on item 0
        // still fires the listener.
        selectedIndex = Math.max(initialIndex, 0);
        reportedIndex = initialIndex;
        refreshItems();
        // Posted because the new rows are not laid out yet, and ScrollView limits scrollTo to the
        // content's range, which is empty before layout.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setSingleLine(true);
        tv.setText(text);
        return tv;
    }

    private void refreshItems() {
        // Child i shows item i - OFFSET, so the blank padding rows (item -1 and item size) never
        // take the selected colour.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i - OFFSET == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (items.isEmpty()) {
            return;
        }
        // Rounds the offset to the nearest row and clamps it to the list: with 80px rows, an
        // offset of 130 gives round(1.625) = 2.
        int index = Math.min(items.size() - 1, Math.max(0, Math.round((float) t / itemHeight)));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItems();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Drops any pending poll so that only one settle loop runs for each gesture.
            removeCallbacks(settleTask);
            postDelayed(settleTask, 50);
        }
        return handled;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex);
    }
}
