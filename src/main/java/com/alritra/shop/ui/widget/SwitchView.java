/*
 * Self-drawn on/off switch. A click flips isOn, redraws and then reports the new state, while
 * setOn only stores the state and redraws. onDraw paints a pill across the whole view, with a
 * white knob at its left or right end.
 */
package com.alritra.shop.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件: 点击切换开/关, 开为橙色, 关为灰色; 切换时回调 OnSwitchStateChangeListener。
 * setOn 只改变状态, 不回调。
 */
public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOn = false;
    private OnSwitchStateChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so the listener receives the new
                // value.
                setOn(!isOn);
                if (listener != null) {
                    listener.onSwitchStateChange(isOn);
                }
            }
        });
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50×30dp, and resolveSize lets an exact or smaller parent spec override that
        // size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height gives fully round ends. For a view 90px high, r is 45 and the knob's
        // radius is 42, centered at 45 or at w − 45.
        float r = h / 2;
        paint.setColor(isOn ? Color.parseColor("#F46302") : Color.parseColor("#DDDDDD"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float cx = isOn ? w - r : r;
        canvas.drawCircle(cx, r, r - 3, paint);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }
}
