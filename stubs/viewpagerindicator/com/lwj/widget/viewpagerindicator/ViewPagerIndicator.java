// Stand-in for ViewPagerIndicator (com.lwj.widget.viewpagerindicator.ViewPagerIndicator): one dot per page in a
// row; the dark dot follows the pager as it scrolls.
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a centred row of grey dots, one per page, plus a darker dot placed at the page number plus
 * scroll offset, so it slides between dots as the pager scrolls; setViewPager moves the scroll
 * listener from any earlier pager to the new one and sets the dot count.
 */
public class ViewPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private final float step = 4 * radius; // from one dot's centre to the next
    private ViewPager pager;
    private int count;
    private float position;

    private final ViewPager.OnPageChangeListener follower = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int page, float offset, int offsetPixels) {
            position = page + offset;
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Page count from the pager's adapter (kept as it was while the pager has none). */
    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : count);
    }

    public void setViewPager(ViewPager viewPager, int pageCount) {
        if (pager != null) {
            pager.removeOnPageChangeListener(follower);
        }
        pager = viewPager;
        count = pageCount;
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(follower);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (Math.max(count - 1, 0) * step + 2 * radius) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = (getWidth() - (Math.max(count - 1, 0) * step + 2 * radius)) / 2 + radius;
        float y = getHeight() / 2f;
        paint.setColor(0xFFCCCCCC);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, y, radius, paint);
        }
        if (count > 0) {
            paint.setColor(0xFF666666);
            canvas.drawCircle(left + position * step, y, radius, paint);
        }
    }
}
