/*
 * Collects the health part of a course request: a disease choice and an injury choice from two
 * grids, plus two yes/no pairs of boxes for medication and surgery. initData fills both grids from
 * string arrays and sets the defaults. registerListener wires callbacks that keep mDisease,
 * mDamage, IsMedicine and IsOperation in step with the controls. On Next, with a stored user,
 * those four values are written as codes into the PostCourseData received from the launching
 * intent, serialized to JSON with Gson and passed to ActivityUserScheme as "post_json"; without a
 * stored user the login screen opens instead.
 */
package com.peldatra.activity.Demand;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.login.ActivityLogin;
import com.peldatra.adapter.DiseaseAdapter;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.PostCourseData;
import com.peldatra.entry.UserEntry;
import com.peldatra.view.MyToast;
import com.peldatra.view.NoScrollGridView;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * 身体状况
 */
public class ActivityPhysicalCondition extends BaseActivity implements
		OnClickListener {
	// 控件
	private NoScrollGridView mGridViewDisease;// 疾病状况

	private CheckBox mCheckBoxMedicine;// 按时服药
	private CheckBox mCheckBoxNoMedicine;// 未按时服药

	private NoScrollGridView mGridViewDamage;// 损伤状况

	private CheckBox mCheckBoxOperation;// 进行手术
	private CheckBox mCheckBoxNoOperation;// 未进行手术

	private LinearLayout mLinearLayoutNext;// 下一步
	// 数据
	private List<String> mListDisease;// 疾病数据
	private DiseaseAdapter AdapterDisease;
	private DiseaseAdapter AdapterInjuries;

	/**
	 * Both flags become the codes "1" (true) or "2" (false) in onClick; which box sets which value
	 * is decided in registerListener.
	 */
	private boolean IsMedicine;// 服药
	private boolean IsOperation;// 手术

	private String mDisease;// 疾病状况
	private String mDamage;// 损伤情况
	private UserEntry mUserEntry;
	private PostCourseData mPostCourseData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_physical_condition);
		initView();
		// initData must run before registerListener, because the adapters it creates are what the
		// grid callbacks attach to. Its default checks also happen before any check listener
		// exists, so it assigns the flags directly.
		initData();
		registerListener();
	}

	/**
	 * Views
	 * 
	 * */
	private void initView() {
		mGridViewDisease = (NoScrollGridView) findViewById(R.id.popup_physical_disease);
		mCheckBoxMedicine = (CheckBox) findViewById(R.id.popup_physical_medicine_check);
		mCheckBoxNoMedicine = (CheckBox) findViewById(R.id.popup_physical_medicine_no_check);

		mGridViewDamage = (NoScrollGridView) findViewById(R.id.popup_physical_sport_damage);

		mCheckBoxOperation = (CheckBox) findViewById(R.id.popup_physical_operation_check);
		mCheckBoxNoOperation = (CheckBox) findViewById(R.id.popup_physical_operation_no_check);

		mLinearLayoutNext = (LinearLayout) findViewById(R.id.popup_physical_next);
	}

	/**
	 * Data
	 * 
	 * */
	private void initData() {
		// The launching intent has to carry a PostCourseData under "entry", since onClick writes
		// the chosen codes into this object when Next is pressed.
		mPostCourseData = (PostCourseData) getIntent().getSerializableExtra(
				"entry");
		// 疾病状态
		mListDisease = Arrays.asList(getResources().getStringArray(
				R.array.array_disease));
		AdapterDisease = new DiseaseAdapter(mListDisease, this);
		mGridViewDisease.setAdapter(AdapterDisease);

		// 损伤状态
		List<String> mListInjuries = Arrays.asList(getResources()
				.getStringArray(R.array.array_injuries));
		AdapterInjuries = new DiseaseAdapter(mListInjuries, this);
		mGridViewDamage.setAdapter(AdapterInjuries);

		// 初始化
		mCheckBoxNoOperation.setChecked(true);
		mCheckBoxNoMedicine.setChecked(true);

		// Position 0 is preselected in both grids to match the default codes below, because a
		// position p is stored as p+1, so position 0 gives "1".
		AdapterDisease.setCheck(0);
		AdapterInjuries.setCheck(0);

		mDisease = "1";
		mDamage = "1";
		// These defaults agree with the preselected "no" boxes, because each "no" box's listener
		// sets its flag to true.
		IsMedicine = true;
		IsOperation = true;
	}

	/**
	 * Listener
	 * 
	 * */
	private void registerListener() {
		mLinearLayoutNext.setOnClickListener(this);
		// GridView点击

		AdapterDisease.setOnCheckItem(new DiseaseAdapter.setOnCheckItemInterface() {

			@Override
			public void onChcekItem(int cId) {
				// A zero-based position becomes a one-based string code: tapping position 2 stores
				// "3".
				mDisease=(cId+1)+"";
			}
		});
		AdapterInjuries.setOnCheckItem(new DiseaseAdapter.setOnCheckItemInterface() {
			
			@Override
			public void onChcekItem(int cId) {
				mDamage=(cId+1)+"";
				
			}
		});

		// Each pair of boxes acts as a radio group. Checking one clears its partner, and
		// unchecking one while its partner is also clear checks it again, so one box of each pair
		// always ends up checked. Clearing the partner fires the partner's listener with false,
		// but because this box is now checked that call changes nothing. Checking the medicine box
		// sets IsMedicine to false, which onClick sends as drugs "2".
		mCheckBoxMedicine.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							IsMedicine = false;
							mCheckBoxNoMedicine.setChecked(false);
						} else if (!mCheckBoxNoMedicine.isChecked()) {
							buttonView.setChecked(true);
						}
					}
				});
		mCheckBoxNoMedicine.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							IsMedicine = true;
							mCheckBoxMedicine.setChecked(false);
						} else if (!mCheckBoxMedicine.isChecked()) {
							buttonView.setChecked(true);
						}
					}
				});
		// Same pairing as the medicine boxes; checking the operation box sets IsOperation to
		// false, which is sent as operation "2".
		mCheckBoxOperation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							IsOperation = false;
							mCheckBoxNoOperation.setChecked(false);
						} else if (!mCheckBoxNoOperation.isChecked()) {
							buttonView.setChecked(true);
						}
					}
				});
		mCheckBoxNoOperation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								if (isChecked) {
									IsOperation = true;
									mCheckBoxOperation.setChecked(false);
								} else if (!mCheckBoxOperation.isChecked()) {
									buttonView.setChecked(true);
								}
							}
						});
		// 返回首页
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					// The title logo starts FirstActivity on top of this screen.
					startActivity(new Intent(ActivityPhysicalCondition.this, FirstActivity.class));
					}
				});
	}

	/**
	 * 加载布局
	 * 
	 * */
	@Override
	public void contentView() {

	}

	/**
	 * Click
	 * 
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_physical_next:
			// 是否登录
			mUserEntry = UserManager.get(this).query();
			if (mUserEntry == null) {
				Intent mIntent=new Intent(this, ActivityLogin.class);
				startActivityForResult(mIntent, 1);
			} else {
				if(TextUtils.isEmpty(mDisease)){
					MyToast.ShowToast(this, "请选择疾病状况");
					break;
				}
				if(TextUtils.isEmpty(mDamage)){
					MyToast.ShowToast(this, "请选择疾病状况");	
					break;
				}
				
				mPostCourseData.setDisease(mDisease);
				if(IsMedicine){
				mPostCourseData.setDrugs("1");
				}else{
					mPostCourseData.setDrugs("2");
				}
				mPostCourseData.setDamage(mDamage);
				if(IsOperation){
					mPostCourseData.setOperation("1");
				}else{
					mPostCourseData.setOperation("2");
				}
				// The whole PostCourseData is serialized, including any fields filled by earlier
				// screens, so ActivityUserScheme receives it as one JSON string.
				String mPostJson = new Gson().toJson(mPostCourseData);
				Intent mIntent=new Intent(ActivityPhysicalCondition.this, ActivityUserScheme.class);
				mIntent.putExtra("post_json", mPostJson);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code. A result code of 1 reloads
		// mUserEntry from storage but does not move on to the next screen.
		switch (resultCode) {
		case 1:
			mUserEntry = UserManager.get(this).query();
			if (mUserEntry == null) {
				mUserEntry = UserManager.get(this).query();
			}
			break;

		}

	}

}
