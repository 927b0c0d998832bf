/*
 * Four-character code input: a transparent EditText laid over a row of four boxes takes the
 * keyboard input, and its TextWatcher copies each character into its box and tells the listener
 * when the code fills or shrinks. getInputContent and clearInputContent both work on that hidden
 * EditText.
 */
package com.alritra.shop.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.shop.R;

/**
 * 图形验证码输入框：4 个方格显示输入的字符，输满 4 位时通知 inputComplete，删除时通知 deleteContent
 */
public class ActivationCodeView extends RelativeLayout {

    private static final int CODE_LENGTH = 4;

    private final EditText editText;
    private final TextView[] textViews = new TextView[CODE_LENGTH];
    private InputCompleteListener inputCompleteListener;
    /**
     * Holds the length after the previous change, since comparing against it is how
     * afterTextChanged tells a deletion from an addition.
     */
    private int lastLength = 0;

    public ActivationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The box height and the side margins both come from this 44dp size. At density 2 it is
        // 88px, which gives a margin of 14px on each side of every box.
        int boxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        LinearLayout boxes = new LinearLayout(context);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundResource(R.drawable.activation_code_box);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, boxSize, 1);
            lp.leftMargin = lp.rightMargin = boxSize / 6;
            boxes.addView(textView, lp);
            textViews[i] = textView;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, boxSize));

        // 透明的输入框盖在方格上，接收键盘输入
        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and a hidden cursor leave only the boxes visible, while the EditText
        // still takes focus and keys.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setSingleLine(true);
        // Caps the text at CODE_LENGTH, so s.length() never exceeds 4 and no character falls
        // outside the boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    textViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                int length = s.length();
                boolean deleted = length < lastLength;
                // This is updated before the null-listener return, so the comparison stays right
                // for a listener attached later.
                lastLength = length;
                if (inputCompleteListener == null) {
                    return;
                }
                // Any shrink counts as a deletion: going from 4 to 3 characters, or clearing a
                // 2-character code, calls deleteContent. Growth to exactly 4, such as pasting
                // "ab12" into an empty field, calls inputComplete, and growth to fewer than 4
                // reports nothing.
                if (deleted) {
                    inputCompleteListener.deleteContent();
                } else if (length == CODE_LENGTH) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, boxSize));
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * 已输入的验证码
     */
    public String getInputContent() {
        return editText.getText().toString();
    }

    /**
     * 清空已输入的验证码
     */
    public void clearInputContent() {
        // This runs through the TextWatcher, so the boxes empty and a listener gets deleteContent
        // if text was present.
        editText.setText("");
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }
}
