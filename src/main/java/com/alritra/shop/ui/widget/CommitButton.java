/*
 * A submit button whose clickable state and look follow the views registered with it: each
 * EditText or TextView must match its regex, and each CheckBox must be checked. Per-view results
 * live in view tags, with the regex under tag_second and the pass or fail Boolean under tag_first.
 * checkIfCanClick ANDs these results whenever a watched view changes. The overridden setClickable
 * swaps between the clickable and unclickable background and text colour, so every state change
 * updates the look. The unRegister methods detach watchers and give checkboxes back their earlier
 * listeners.
 */
package com.alritra.shop.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.shop.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通用版功能独立封装。
 * 根据注册的输入框、文本框和复选框的状态切换可点击与不可点击的样式。
 */
public class CommitButton extends AppCompatButton {

    /**
     * Background used while clickable; each constructor sets it to login_pressed, then init
     * replaces it with the XML background or login_default.
     */
    private Drawable mClickableBackground;

    private Drawable mUnclickableBackground;

    private boolean mIsRightAngle;

    /**
     * Text colour while unclickable; clickable text is always white.
     */
    private int mUnClickableTextColor = Color.WHITE;

    /**
     * Maps each registered EditText to the watcher added to it, so that the watcher can be removed
     * later.
     */
    private Map<EditText, TextWatcher> mEditTexts;

    private List<TextView> mTextViews;

    private Map<TextView, TextWatcher> mTextViewWatchers = new HashMap<TextView, TextWatcher>();

    private List<CheckBox> mCheckboxes;

    public CommitButton(Context context) {
        super(context);
        mClickableBackground = getResources().getDrawable(R.drawable.login_pressed);
        mIsRightAngle = false;
        init(context, null);
    }

    public CommitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClickableBackground = getResources().getDrawable(R.drawable.login_pressed);
        mIsRightAngle = false;
        init(context, attrs);
    }

    public CommitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClickableBackground = getResources().getDrawable(R.drawable.login_pressed);
        mIsRightAngle = false;
        init(context, attrs);
    }
    /**
     * Runs from every constructor; without attributes, background starts as the current background
     * and the unclickable background falls back to login_default.
     */
    private void init(Context context, AttributeSet attrs) {
        Drawable background = getBackground();
        if (attrs != null) {
            // 样式属性下标：0 直角背景，2 不可点击文字颜色，3 不可点击背景
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommitButton);
            if (typedArray.hasValue(0))
                mIsRightAngle = typedArray.getBoolean(0, false);

            if (typedArray.hasValue(3))
                mUnclickableBackground = typedArray.getDrawable(3);

            if (typedArray.hasValue(2))
                mUnClickableTextColor = typedArray.getColor(2, Color.WHITE);
            typedArray.recycle();

            // 读取xml中设置的background属性
            int[] set = {android.R.attr.background};
            TypedArray sysArray = context.obtainStyledAttributes(attrs, set);
            // Replaces background with the XML android:background, or with null when it is unset,
            // which leads to the login_default fallback below.
            background = sysArray.getDrawable(0);
            sysArray.recycle();
        }
        if (background == null) {
            if (mIsRightAngle) background = getResources().getDrawable(R.drawable.login_default);
            else background = getResources().getDrawable(R.drawable.login_default);
        }
        if (mUnclickableBackground == null) {
            if (mIsRightAngle)
                mUnclickableBackground = getResources().getDrawable(R.drawable.login_default);
            else mUnclickableBackground = getResources().getDrawable(R.drawable.login_default);
        }
        // Calls setClickable with the current state so the chosen background and colour are
        // applied at once.
        boolean clickable = isClickable();
        mClickableBackground = background;
        setClickable(clickable);
    }

    @Override
    public final void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (clickable) {
            this.setTextColor(Color.WHITE);
            this.setBackgroundDrawable(mClickableBackground);
        } else {
            this.setBackgroundDrawable(mUnclickableBackground);
            this.setTextColor(mUnClickableTextColor);
        }
    }

    /**
     * @param reg 输入内容需匹配的正则表达式
     */
    public void registerEditText(EditText editText, String reg) {
        if (mEditTexts == null)
            mEditTexts = new HashMap<EditText, TextWatcher>();
        // A caller can preset tag_first to true to mark the EditText as already valid; otherwise
        // its trimmed text is checked now. With reg "\d{6}" and the text " 123456 ", the trimmed
        // text matches and the tag becomes true.
        Boolean enableObj = (Boolean) editText.getTag(R.id.tag_first);
        boolean defaultEnable = false;
        if (enableObj != null) {
            defaultEnable = enableObj;
        }
        if (!defaultEnable) {
            String editTextStr = editText.getText().toString().trim();
            if (!editTextStr.matches(reg))
                editText.setTag(R.id.tag_first, false);
            else editText.setTag(R.id.tag_first, true);
        }

        editText.setTag(R.id.tag_second, reg);
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The regex is read from the tag on each change, so changing tag_second alters the
                // rule without registering again. Empty or non-matching text marks this view
                // invalid and disables the button at once; a match enables the button only if
                // checkIfCanClick passes for all views.
                String reg = (String) editText.getTag(R.id.tag_second);
                if (!TextUtils.isEmpty(s.toString()) && s.toString().matches(reg)) {
                    editText.setTag(R.id.tag_first, true);
                    boolean clickable = checkIfCanClick();
                    setClickable(clickable);
                } else {
                    setClickable(false);
                    editText.setTag(R.id.tag_first, false);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        mEditTexts.put(editText, textWatcher);

        // Sets the look from every registered view, this one included.
        setClickable(checkIfCanClick());
    }

    /**
     * 此方法会覆盖之前设置的CompoundButton.OnCheckedChangeListener，保持顺序调用即可
     */
    public void registerCheckBox(CheckBox checkBox) {
        if (mCheckboxes == null) mCheckboxes = new ArrayList<CheckBox>();
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null;

        // 通过反射取得原有的监听
        try {
            // Reads CompoundButton's private listener field through reflection; if that fails, the
            // error is printed and no earlier listener is kept.
            Field field = CompoundButton.class.getDeclaredField("mOnCheckedChangeListener");
            field.setAccessible(true);
            onCheckedChangeListener = (CompoundButton.OnCheckedChangeListener) field.get(checkBox);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The earlier listener goes in the CheckBox's plain tag, which this class takes over.
        // Skipping a CheckBox that is already registered keeps this class's own wrapper from being
        // saved as the earlier listener, which would make the wrapper call itself.
        if (onCheckedChangeListener != null && !mCheckboxes.contains(checkBox))
            checkBox.setTag(onCheckedChangeListener);
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener2 = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 判断原有的监听，如果有，则调用，按照使用顺序相应
                CompoundButton.OnCheckedChangeListener finalOnCheckedChangeListener = (CompoundButton.OnCheckedChangeListener) checkBox.getTag();
                // The earlier listener runs first; then unchecking disables the button, and
                // checking rechecks all views.
                if (finalOnCheckedChangeListener != null) {
                    finalOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }

                if (!isChecked) {
                    setClickable(false);
                } else {
                    boolean clickable = checkIfCanClick();
                    setClickable(clickable);
                }
            }
        };
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener2);
        mCheckboxes.add(checkBox);
    }

    private boolean checkIfCanClick() {
        // The non-short-circuit & runs all three checks; the result equals that of && because each
        // check returns a plain boolean.
        return checkCheckBox() & checkEditText() & checkTextView();
    }

    private boolean checkCheckBox() {
        if (mCheckboxes != null) {
            for (CheckBox checkBox : mCheckboxes) {
                if (!checkBox.isChecked()) return false;
            }
        }
        return true;
    }

    private boolean checkEditText() {
        // Having no registered EditText counts as passing; registerEditText sets tag_first on each
        // registered EditText, so unboxing finds a Boolean.
        if (mEditTexts == null) return true;
        Set<EditText> editTexts = mEditTexts.keySet();
        Iterator<EditText> iterator = editTexts.iterator();
        while (iterator.hasNext()) {
            boolean thisClickTag = (Boolean) iterator.next().getTag(R.id.tag_first);
            if (!thisClickTag)
                return false;
        }
        return true;
    }

    private boolean checkTextView() {
        if (mTextViews != null) {
            for (TextView tv : mTextViews) {
                boolean thisClickTag = (Boolean) tv.getTag(R.id.tag_first);
                if (!thisClickTag)
                    return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Detaches the watcher and forgets the EditText; the button's clickable state is not
     * recomputed here.
     */
    public void unRegisterEditText(EditText editText) {
        if (mEditTexts == null) return;
        TextWatcher textWatcher = mEditTexts.get(editText);
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
            mEditTexts.remove(editText);
        }
    }

    public void unRegisterAllEdittext() {
        if (mEditTexts == null) return;
        Set<EditText> editTexts = mEditTexts.keySet();
        Iterator<EditText> iterator = editTexts.iterator();
        while (iterator.hasNext()) {
            EditText editText = iterator.next();
            TextWatcher textWatcher = mEditTexts.get(editText);
            editText.removeTextChangedListener(textWatcher);
        }
        // Sets the map to null, so the next registerEditText creates a fresh one.
        mEditTexts.clear();
        mEditTexts = null;
    }

    public void unRegisterAllCheckBox() {
        if (mCheckboxes == null) return;
        for (CheckBox checkBox : mCheckboxes) {
            // Puts back the listener that registerCheckBox saved in the tag.
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (CompoundButton.OnCheckedChangeListener) checkBox.getTag();
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        mCheckboxes.clear();
        mCheckboxes = null;
    }

    public void unRegisterCheckbox(CheckBox checkbox) {
        if (mCheckboxes == null) return;
        // A CheckBox that was never registered (index -1) is left as it is.
        int pos = mCheckboxes.indexOf(checkbox);
        if (-1 == pos) return;
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (CompoundButton.OnCheckedChangeListener) checkbox.getTag();
        checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        mCheckboxes.remove(pos);
    }


    /**
     * 要求同registerEditText一致
     *
     * @param reg 文本内容需匹配的正则表达式
     */
    public void registerTextView(final TextView tv, final String reg) {
        if (mTextViews == null)
            mTextViews = new ArrayList<TextView>();
        // Unlike registerEditText, this ignores any preset tag_first: the trimmed text is always
        // checked now.
        String editTextStr = tv.getText().toString().trim();
        if (!editTextStr.matches(reg))
            tv.setTag(R.id.tag_first, false);
        else tv.setTag(R.id.tag_first, true);
        tv.setTag(R.id.tag_second, reg);
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String reg = (String) tv.getTag(R.id.tag_second);
                if (!TextUtils.isEmpty(s.toString()) && s.toString().matches(reg)) {
                    tv.setTag(R.id.tag_first, true);
                    boolean clickable = checkIfCanClick();
                    setClickable(clickable);
                } else {
                    setClickable(false);
                    tv.setTag(R.id.tag_first, false);
                }
            }
        };
        tv.addTextChangedListener(textWatcher);
        // The watcher is kept per TextView so that unRegisterTextView can remove it; the list
        // takes no duplicate check, so registering twice adds the TextView twice.
        mTextViewWatchers.put(tv, textWatcher);
        mTextViews.add(tv);
        setClickable(checkIfCanClick());
    }

    public void unRegisterTextView(TextView tv) {
        if (mTextViews == null) return;
        TextWatcher textWatcher = mTextViewWatchers.remove(tv);
        if (textWatcher != null) tv.removeTextChangedListener(textWatcher);
        // Removes every list entry for this TextView, so repeated registrations are all dropped.
        Iterator<TextView> iterator = mTextViews.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == tv) iterator.remove();
        }
    }

    /**
     * 设置监听后保持原有的可点击状态
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // View.setOnClickListener makes the view clickable, which through the override would
        // switch to the clickable look; saving and restoring the state keeps the look as it was.
        boolean clickable = isClickable();
        super.setOnClickListener(l);
        setClickable(clickable);
    }

    public void destroy() {
        // Only empties the collections; watchers and checkbox wrappers already attached stay on
        // their views, and if one fires later the null collections count as passing.
        if (mEditTexts != null) {
            mEditTexts.clear();
            mEditTexts = null;
        }
        if (mTextViews != null) {
            mTextViews.clear();
            mTextViews = null;
        }
        if (mCheckboxes != null) {
            mCheckboxes.clear();
            mCheckboxes = null;
        }
    }
}
