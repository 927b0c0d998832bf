/*
 * A full-width comment dialog anchored to the bottom of the screen, with one input and a send
 * button. onCreate sets the layout before initListener looks up the views, then sizes the window
 * and asks for the soft keyboard. A text watcher makes the send button clickable only while the
 * input has text, and it trims input past 30 characters. Pressing send hands the input and the
 * button to the OnCommitListener, which decides what happens to the comment.
 */
package com.alritra.shop.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.alritra.shop.R;

/**
 * 评论弹窗
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

    private EditText et_comment;
    private Button btn_send;
    private Context context;

    private OnCommitListener listener;

    public CommentDialog(Context context) {
        // Uses the inputDialog theme when no theme is given.
        this(context, R.style.inputDialog);
        this.context = context;
    }

    public CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_dialog_layout);
        // Must follow setContentView, because initListener finds its views in that layout.
        initListener();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置dialog的宽为屏幕宽度，高度自适应
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window dialog_window = getWindow();
        //设置dialog的位置在底部
        dialog_window.setGravity(Gravity.BOTTOM);
        dialog_window.setAttributes(params);

        // Clearing these flags lets the dialog window take focus and receive text from the soft
        // keyboard; the soft input mode asks for the keyboard to show when the dialog opens.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void initListener() {
        btn_send = findViewById(R.id.btn_send);
        et_comment = findViewById(R.id.et_comment);
        et_comment.requestFocus();

        setCancelable(true);
        setCanceledOnTouchOutside(true);  //点击外部是否可以取消弹框

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回按钮
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    CommentDialog.this.cancel();
                }
                return false;
            }
        });

        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus asks again for the keyboard to be shown and to stay visible.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        /**评论输入监听*/
        et_comment.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the text as it stands before the change, for the length check in
                // afterTextChanged.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text greys out the send button and makes it unclickable; any text restores
                // its active style.
                if (!TextUtils.isEmpty(s)) {
                    btn_send.setBackgroundResource(R.drawable.bg_btn_send);
                    btn_send.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    btn_send.setClickable(true);
                } else {
                    btn_send.setBackgroundResource(R.drawable.bg_btn_send_def);
                    btn_send.setTextColor(context.getResources().getColor(R.color.colorBlack25));
                    btn_send.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et_comment.getSelectionStart();
                editEnd = et_comment.getSelectionEnd();
                // Past 30 characters, the character before the cursor is removed and the cursor
                // moves back one. With 31 characters and the cursor at 31, delete(30, 31) leaves
                // 30 characters with the cursor at 30. setText runs this watcher again, but at 30
                // characters the check no longer fires.
                if (temp.length() > 30) {
                    ToastUtils.showLong("最多输入30个字");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    et_comment.setText(s);
                    et_comment.setSelection(tempSelection);
                }
            }
        });

        btn_send.setOnClickListener(this);
        // Matches the starting state to any text already in the input, since onTextChanged only
        // runs after a change.
        btn_send.setClickable(!TextUtils.isEmpty(et_comment.getText()));
    }

    public void setOnCommitListener(OnCommitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        //点击提交评论
        if (i == R.id.btn_send) {
            if (listener != null) {
                // The dialog stays open; reading the text and dismissing the dialog are left to
                // the listener.
                listener.onCommit(et_comment, v);
            }

        }
    }

    public interface OnCommitListener {
        void onCommit(EditText input, View v);
    }
}
