/*
 * Two-tab student management screen: a ViewPager holds two fragments and two text tabs above it
 * switch between them. ChooseItem is the one place that syncs the pager page, the tab colours and
 * mStatue; tab taps call it directly and swipes reach it through MyOnPageChangeListener. When the
 * activity restarts, only the fragment of the remembered tab is told to refresh its data.
 */
package com.peldatra.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.adapter.MyFragmentPagerAdapter;
import com.peldatra.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 学员管理
 */
public class ActivityCoachStudentManager extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView mTextViewConduct;
	private TextView mTextViewEnd;
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * Tab constants equal the pager page indexes, so onPageSelected can pass its page number
	 * straight to ChooseItem.
	 */
	private static final int CONDUCT = 0;
	private static final int END = 1;
	private int mStatue;
	private FragmentNamagerConduct mFragmentNamagerConduct;
	private FragmentManagerEnd mFragmentManagerEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_student_manager);
		initView();
		registerListener();
		InitViewPager();
	}

	@Override
	public void contentView() {
	}

	private void initView() {
		mTextViewConduct = (TextView) findViewById(R.id.coach_student_manager_conduct_tv);
		mTextViewEnd = (TextView) findViewById(R.id.coach_student_manager_end_tv);
		mViewPager = (ViewPager) findViewById(R.id.coach_student_manager_viewpager);
	}

	private void registerListener() {
		mTextViewConduct.setOnClickListener(this);
		mTextViewEnd.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								ActivityCoachStudentManager.this,
								FirstActivity.class));
					}
				});
	}

	private void InitViewPager() {
		fragmentsList = new ArrayList<Fragment>();
		mFragmentNamagerConduct = new FragmentNamagerConduct();
		mFragmentManagerEnd = new FragmentManagerEnd();
		// Add order fixes the pages: index 0 is FragmentNamagerConduct and index 1
		// FragmentManagerEnd, matching CONDUCT and END.
		fragmentsList.add(mFragmentNamagerConduct);
		fragmentsList.add(mFragmentManagerEnd);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
		ChooseItem(CONDUCT);
	}

	/**
	 * setCurrentItem here can trigger onPageSelected, which calls back into ChooseItem with the
	 * same index; that second pass repeats the same assignments. Values other than 0 and 1 are
	 * ignored.
	 */
	public void ChooseItem(int item) {
		switch (item) {
		case CONDUCT:
			mStatue = CONDUCT;
			mViewPager.setCurrentItem(0);
			mTextViewConduct.setTextColor(getResources().getColor(R.color.white));
			mTextViewEnd.setTextColor(getResources().getColor(
					R.color.btn_text_green));
			break;
		case END:
			mStatue = END;
			mViewPager.setCurrentItem(1);
			mTextViewConduct.setTextColor(getResources().getColor(
					R.color.btn_text_green));
			mTextViewEnd.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			ChooseItem(arg0);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_student_manager_conduct_tv:
			ChooseItem(CONDUCT);
			break;
		case R.id.coach_student_manager_end_tv:
			ChooseItem(END);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes only the tab shown when the user left, e.g. coming back while on END calls
		// mFragmentManagerEnd.updateData.
		switch (mStatue) {
		case CONDUCT:
			mFragmentNamagerConduct.updateData();
			break;
		case END:
			mFragmentManagerEnd.updateData();
			break;
		default:
			break;
		}
	}
}
