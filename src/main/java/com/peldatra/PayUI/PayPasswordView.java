/*
 * Inflates the pay-password layout and relays its two buttons to the caller's OnPayListener:
 * confirm hands over whatever text is in the input field, and cancel only reports the
 * cancellation. A caller gets an instance from getInstance, puts getView() on screen itself, and
 * then waits for one of the two callbacks.
 */
package com.peldatra.PayUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.peldatra.R;

/**
 * 支付密码输入
 */
public class PayPasswordView implements View.OnClickListener {

	private View mView;
	private EditText mEditText;
	private OnPayListener mListener;

	private PayPasswordView(Context context, OnPayListener listener) {
		mListener = listener;
		// Inflated with a null parent, so the view stays detached until the caller adds it
		// somewhere.
		mView = LayoutInflater.from(context).inflate(R.layout.view_pay_password, null);
		mEditText = (EditText) mView.findViewById(R.id.pay_password_edit);
		mView.findViewById(R.id.pay_password_sure).setOnClickListener(this);
		mView.findViewById(R.id.pay_password_cancel).setOnClickListener(this);
	}

	public static PayPasswordView getInstance(String money, Context context, OnPayListener listener) {
		return new PayPasswordView(context, listener);
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_password_sure:
			mListener.onSurePay(mEditText.getText().toString());
			break;
		case R.id.pay_password_cancel:
			mListener.onCancelPay();
			break;
		default:
			break;
		}
	}

	public interface OnPayListener {
		void onSurePay(String password);

		void onCancelPay();
	}
}
