/*
 * A quantity stepper: a minus button, an editable number and a plus button inflated from
 * view_amount, with widths and text sizes read from the AmountView attributes. Button presses and
 * typing both pass through afterTextChanged, which parses the text, clamps it to goods_storage and
 * reports the new amount to the OnAmountChangeListener. onClick also reports when a press leaves
 * the amount unchanged. The Enter key or the keyboard's Next action is passed on to a separate
 * OnEditorActionListener.
 */
package com.alritra.shop.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.shop.R;

/**
 * 自定义加减器
 * 继承自LinearLayout
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher,TextView.OnEditorActionListener {
    private static final String TAG = "AmountView";

    private Button btnDecrease;
    private Button btnIncrease;
    private EditText etAmount;
    /**
     * Last accepted amount, read by onClick and written back into the text when typed input fails
     * to parse.
     */
    private int amount = 1000;
	/**
	 * Upper bound: onClick stops increasing at it, and afterTextChanged rewrites any larger typed
	 * value to it.
	 */
	private int goods_storage = 1000; //库存
	private OnEditorActionListener editorActionListener;

	public AmountView(Context context) {
		this(context, null);
	}

	public AmountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_amount, this);
		etAmount = findViewById(R.id.etAmount);
		btnDecrease = findViewById(R.id.btnDecrease);
		btnIncrease = findViewById(R.id.btnIncrease);

		btnDecrease.setOnClickListener(this);
		btnIncrease.setOnClickListener(this);
		etAmount.addTextChangedListener(this);
		etAmount.setOnEditorActionListener(this);
		// Puts the cursor after the text; the same step follows every setText below so that typing
		// continues at the end.
		etAmount.setSelection(etAmount.getText().toString().length());



		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);

		// 样式属性下标：0 按钮字号，1 按钮宽度，2 输入框字号，3 输入框宽度
		int btnWidth = a.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Falls back to 80 pixels when the attribute is absent; the button width falls back to
		// WRAP_CONTENT.
		int tvWidth = a.getDimensionPixelSize(3, 80);

		// A size of 0 means the attribute was not set, and the checks below then keep the text
		// size from the layout.
		int tvTextSize = a.getDimensionPixelSize(2, 0);
		int btnTextSize = a.getDimensionPixelSize(0, 0);
		a.recycle();

		LayoutParams params = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
		btnDecrease.setLayoutParams(params);
		btnIncrease.setLayoutParams(params);
		if (btnTextSize != 0) {
			btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
			btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
		}

		LayoutParams params2 = new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT);
		etAmount.setLayoutParams(params2);
		if (tvTextSize != 0) {
			etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		}
	}
	/**
	 * 自定义回调接口，当值改变时通过接口通知外部
	 */
	public interface OnAmountChangeListener {
		void onAmountChange(View view, int amount);
	}
	public interface OnEditorActionListener {
		void OnEditorAction(TextView v, int actionId, KeyEvent event);
	}
	private OnAmountChangeListener mListener;

	public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
		mListener = onAmountChangeListener;
	}

	public void setOnEditorActionListener(OnEditorActionListener onEditorActionListener) {
		editorActionListener = onEditorActionListener;
	}

	public void setGoods_storage(int goods_storage){
		this.goods_storage = goods_storage;
	}
    /**
     * Goes through setText, so afterTextChanged clamps and reports the value: setAmount(5) with
     * goods_storage 3 rewrites the text to 3, and the listener receives 3.
     */
    public void setAmount(int amount){
        this.amount = amount;
		etAmount.setText(""+amount);
		etAmount.setSelection(etAmount.getText().toString().length());
	}

	/**
	 * Makes the input focusable, including in touch mode, before requesting focus so that the
	 * request can take effect.
	 */
	public void setEdFocus(){
		etAmount.setFocusable(true);
		etAmount.setFocusableInTouchMode(true);
		etAmount.requestFocus();
		etAmount.requestFocusFromTouch();
	}
	@Override
	public void onClick(View v) {
		int oldAmount = amount;
		switch (v.getId()){
			case R.id.btnDecrease:
				// Decrease stops at 1 and increase stops at goods_storage; at either bound the
				// amount stays as it is, and only the call after the switch reports it.
				if (amount>1){
					amount--;
					// setText runs afterTextChanged, which already reports the new amount; the
					// call after the switch only reports when the amount did not change.
					etAmount.setText(""+ amount);
					etAmount.setSelection(etAmount.getText().toString().length());
				}
				break;
			case R.id.btnIncrease:
				if (amount<goods_storage){
					amount++;
					etAmount.setText(""+ amount);
					etAmount.setSelection(etAmount.getText().toString().length());
				}
				break;
		}
		etAmount.clearFocus();
		if (mListener != null && amount == oldAmount) {
			mListener.onAmountChange(this, amount);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text, as when the user clears the field, is left alone and amount keeps its
		// previous value.
		if (s.toString().isEmpty()) {
			return;
		}
		// The text must parse as an int; anything else, or a value past the int range, is
		// replaced by the last amount.
		try {
			amount = Integer.valueOf(s.toString());
		} catch (NumberFormatException e) {
			etAmount.setText(""+ amount);
			etAmount.setSelection(etAmount.getText().toString().length());
			return;
		}
		// Writing goods_storage re-enters this method, which parses that value and reports it:
		// with storage 1000 and 1200 typed, amount holds 1200 briefly, then 1000 is shown and
		// reported.
		if(amount>goods_storage){
			etAmount.setText(""+ goods_storage);
			etAmount.setSelection(etAmount.getText().toString().length());
		}else{
			// 通过自定义的回调接口将最新的值通知调用者
			if (mListener != null) {
				mListener.onAmountChange(this, amount);
			}
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires for the Next action or for any key event carrying Enter; returning false lets the
		// EditText go on with its default handling.
		if(actionId == EditorInfo.IME_ACTION_NEXT ||
				(null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()))
		{
			if (editorActionListener != null){
				editorActionListener.OnEditorAction(v,actionId,event);
			}
		}
		return false;
	}
}
