/*
 * Shows the user agreement fetched from the server. onCreate sets up the views and loading dialog,
 * and initData bolds the title before getAgreement runs the request on the background executor. On
 * success the first entry's HTML fills a scrollable text view on the UI thread. A
 * PeldatraException instead shows its result message.
 */
package com.peldatra.activity.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.api.Result;
import com.peldatra.base.BaseActivity;
import com.peldatra.entry.AgreementEntry;
import com.peldatra.entry.RequestAgreement;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 用户协议
 */
public class ActivityAgreement extends BaseActivity {
	private TextView mTextViewTitle;
	private TextView mTextViewContent;
	private MyLoadingDialog myLoadingDialog;
	private int mItemWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		initView();
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		// Dialog size follows the screen width, e.g. 1080 pixels gives 360 by 220.
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3, mItemWidth / 4 - 50);
		initData();
	}

	private void initData() {
		mTextViewTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 生成粗体字
		// The bold typeface is set and fake bold is added on top of it.
		mTextViewTitle.getPaint().setFakeBoldText(true); // 生成粗体字
		getAgreement();
	}

	private void getAgreement() {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					successData(PeldatraApi.getInstance(getApplicationContext()).UserAgreement());
				} catch (PeldatraException e) {
					failFilter(e.getResult());
				}
			}
		});
	}

	private void successData(final RequestAgreement userAgreement) {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				List<AgreementEntry> mList = userAgreement.getData();
				// Only the first entry is shown; a null or empty list leaves the content view
				// unchanged.
				if (mList != null && mList.size() > 0) {
					// Lets the TextView scroll its own text.
					mTextViewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
					mTextViewContent.setText(Html.fromHtml(mList.get(0)
							.getContent()));
				}
			}
		});
	}

	private void failFilter(final Result result) {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				MyToast.ShowToast(ActivityAgreement.this, result.getMsg(ActivityAgreement.this));
			}
		});
	}

	private void initView() {
		mTextViewContent = (TextView) findViewById(R.id.activity_agreement_content);
		mTextViewTitle = (TextView) findViewById(R.id.ativity_agreement_title);
	}

	@Override
	public void contentView() {
	}
}
