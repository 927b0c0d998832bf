// Stand-in for GoodView: show(view) floats the set text up from over the view and fades it out
// (a PopupWindow holding a TextView, dismissed when the animation ends).
package com.wx.goodview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GoodView extends PopupWindow {
    private static final int DURATION = 800;
    private final TextView textView;

    public GoodView(Context context) {
        super(context);
        textView = new TextView(context);
        setContentView(textView);
        setWidth(-2);
        setHeight(-2);
        setBackgroundDrawable(null);
        setTouchable(false);
    }

    public void setTextInfo(String text, int textColor, int textSize) {
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void show(View v) {
        textView.measure(0, 0);
        showAsDropDown(v, (v.getWidth() - textView.getMeasuredWidth()) / 2,
                -v.getHeight() - textView.getMeasuredHeight());
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -v.getHeight()));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        set.setFillAfter(true);
        textView.startAnimation(set);
        textView.postDelayed(this::dismiss, DURATION);
    }
}
