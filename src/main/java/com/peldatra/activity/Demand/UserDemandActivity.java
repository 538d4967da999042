/*
 * Collects a user's sex, height, weight, target weight, region, business circle and fat-loss
 * sites, then opens ActivityPhysicalCondition with a PostCourseData built from them. On start it
 * loads the region list in the background; picking a region clears any chosen circle and loads
 * that region's circles, so the two grids fill in that order. Network results are handed to
 * ui(...) runnables that fill the grids and close the loading dialog, with failFilter as the
 * shared error path. The next button checks the fields before computing BMI and standard weight.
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
import android.widget.EditText;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.adapter.ChooseTimeAdapter;
import com.peldatra.adapter.MadamTypeAdapter;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseActivity;
import com.peldatra.entry.AreaListEntry;
import com.peldatra.entry.CircleListEntry;
import com.peldatra.entry.PostCourseData;
import com.peldatra.entry.RequestAreaListEntry;
import com.peldatra.entry.RequestCircleListEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;
import com.peldatra.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 用户需求
 */
public class UserDemandActivity extends BaseActivity implements
		OnClickListener {
	// 控件
	private CheckBox mCheckBoxMan;// 男
	private CheckBox mCheckBoxWoman;// 女
	private EditText mEditTextHeight;// 身高
	private EditText mEditTextWeight;// 体重
	private EditText mEditTextTargetWeight;// 目标体重
	private NoScrollGridView mGridViewRegion;// 区域
	private NoScrollGridView mGridViewCircle;// 商圈
	private NoScrollGridView mGridViewFat;// 减脂部位
	private TextView mTextViewNext;// 下一步
	private MyLoadingDialog myLoadingDialog;
	/**
	 * Screen width in pixels, read in onCreate and used only to derive the loading dialog's two
	 * numeric arguments.
	 */
	private int mItemWidth;
	// 数据
	private List<AreaListEntry> mListArea;
	private List<CircleListEntry> mListCircle;
	private List<String> mListFat;
	private MadamTypeAdapter mAdapterFat;
	/**
	 * Selected region id and name; the name doubles as the "region chosen" test in onClick, which
	 * rejects an empty name.
	 */
	private int mRegion;
	private String mRegionName;
	/**
	 * Selected business circle, reset to 0 and null whenever another region is picked, so a circle
	 * left over from the previous region cannot pass validation.
	 */
	private int mCircle;
	private String mCircleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_demand);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		// For a 1080-pixel-wide screen these come to 360 and 220 (1080 / 4 - 50).
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		// Views must be looked up first, since initData sets an adapter on the fat grid and starts
		// the region request.
		initView();
		initData();
		registerListener();
	}

	@Override
	public void contentView() {

	}

	private void initView() {
		mCheckBoxMan = (CheckBox) findViewById(R.id.user_demand_sex_man);
		mCheckBoxWoman = (CheckBox) findViewById(R.id.user_demand_sex_woman);
		mEditTextHeight = (EditText) findViewById(R.id.user_demand_height);
		mEditTextWeight = (EditText) findViewById(R.id.user_demand_weight);
		mEditTextTargetWeight = (EditText) findViewById(R.id.user_demand_target_weight);
		mGridViewRegion = (NoScrollGridView) findViewById(R.id.user_demand_region_grid);
		mGridViewCircle = (NoScrollGridView) findViewById(R.id.user_demand_circle_grid);
		mGridViewFat = (NoScrollGridView) findViewById(R.id.user_demand_fat_grid);
		mTextViewNext = (TextView) findViewById(R.id.user_demand_next);
	}

	private void initData() {
		// 减脂部位
		mListFat = Arrays.asList(getResources().getStringArray(
				R.array.array_fat_site));
		mAdapterFat = new MadamTypeAdapter(mListFat, this);
		mGridViewFat.setAdapter(mAdapterFat);
		// 区域
		postArea();
	}

	private void registerListener() {
		mTextViewNext.setOnClickListener(this);
		// The two listeners make the boxes behave like a radio pair: checking one unchecks the
		// other, but unchecking leaves both clear, a state onClick rejects.
		mCheckBoxMan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mCheckBoxWoman.setChecked(false);
				}
			}
		});
		mCheckBoxWoman.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mCheckBoxMan.setChecked(false);
				}
			}
		});
		// 返回首页
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(UserDemandActivity.this,
								FirstActivity.class));
					}
				});
	}

	private void postArea() {
		// Shows the loading dialog, then fetches the region list in a background task; any
		// exception from the request goes to failFilter, which closes the dialog again.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					successArea(PeldatraApi.getInstance(
							getApplicationContext()).getAreaList());
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	private void successArea(final RequestAreaListEntry areaList) {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// A null response only closes the dialog, leaving the region grid empty and
				// mRegionName unset, so the form cannot be submitted.
				if (areaList != null) {
					mListArea = areaList.getData();
					List<String> mNames = new ArrayList<String>();
					for (AreaListEntry entry : mListArea) {
						mNames.add(entry.getAreaname());
					}
					ChooseTimeAdapter mAdapterRegion = new ChooseTimeAdapter(
							mNames, UserDemandActivity.this);
					mAdapterRegion.setOnCheckItem(new ChooseTimeAdapter.setOnCheckItemInterface() {
						@Override
						public void setOnItem(int position) {
							// Stores the pick, clears the circle selection and its grid, then
							// requests circles for this region; region id 7 is sent as area_id
							// "7".
							mRegion = mListArea.get(position).getId();
							mRegionName = mListArea.get(position).getAreaname();
							mCircle = 0;
							mCircleName = null;
							mGridViewCircle.setAdapter(null);
							HashMap<String, String> mHashMap = new HashMap<String, String>();
							mHashMap.put("area_id", mRegion + "");
							postCircle(mHashMap);
						}
					});
					mGridViewRegion.setAdapter(mAdapterRegion);
				}
			}
		});
	}

	private void postCircle(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					successCircle(PeldatraApi.getInstance(
							getApplicationContext()).getCircleList(mHashMap));
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	private void successCircle(final RequestCircleListEntry circleList) {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				if (circleList != null) {
					mListCircle = circleList.getData();
					List<String> mNames = new ArrayList<String>();
					for (CircleListEntry entry : mListCircle) {
						mNames.add(entry.getName());
					}
					ChooseTimeAdapter mAdapterCircle = new ChooseTimeAdapter(
							mNames, UserDemandActivity.this);
					mAdapterCircle.setOnCheckItem(new ChooseTimeAdapter.setOnCheckItemInterface() {
						@Override
						public void setOnItem(int position) {
							// Picking a circle just records its id and name; nothing further is
							// loaded after this step.
							mCircle = mListCircle.get(position).getId();
							mCircleName = mListCircle.get(position).getName();
						}
					});
					mGridViewCircle.setAdapter(mAdapterCircle);
				}
			}
		});
	}

	/**
	 * Shared error path for both the region and the circle request: closes the loading dialog and
	 * shows the default error text.
	 */
	private void failFilter() {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				MyToast.ShowToast(UserDemandActivity.this,
						getString(R.string.resmsg_default_error));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_demand_next:
			String mHeight = mEditTextHeight.getText().toString();
			String mWeight = mEditTextWeight.getText().toString();
			String mTargetWeight = mEditTextTargetWeight.getText().toString();
			// Checks run in this order and the first failure shows its message and breaks out, so
			// only one message appears per tap.
			if (!mCheckBoxMan.isChecked() && !mCheckBoxWoman.isChecked()) {
				MyToast.ShowToast(this, "请选择性别");
				break;
			}
			if (TextUtils.isEmpty(mHeight)) {
				MyToast.ShowToast(this, "请输入身高");
				break;
			}
			if (TextUtils.isEmpty(mWeight)) {
				MyToast.ShowToast(this, "请输入体重");
				break;
			}
			if (TextUtils.isEmpty(mTargetWeight)) {
				MyToast.ShowToast(this, "请输入目标体重");
				break;
			}
			if (TextUtils.isEmpty(mRegionName)) {
				MyToast.ShowToast(this, "请选择区域");
				break;
			}
			if (TextUtils.isEmpty(mCircleName)) {
				MyToast.ShowToast(this, "请选择商圈");
				break;
			}
			// Only height and weight are parsed, for the derived values; the target weight is
			// passed on exactly as typed. Text such as "1.7.0" lands in the catch and stops here.
			double height, weight;
			try {
				height = Double.parseDouble(mHeight);
				weight = Double.parseDouble(mWeight);
			} catch (NumberFormatException e) {
				MyToast.ShowToast(this, "请输入正确的身高和体重");
				break;
			}
			// BMI = 体重 / 身高(米)的平方; 标准体重 = (身高 - 100) * 0.9
			double bmi = weight / ((height / 100) * (height / 100));
			double standard = (height - 100) * 0.9;
			// 减脂部位
			StringBuilder mFat = new StringBuilder();
			for (int i = 0; i < mListFat.size(); i++) {
				if (mAdapterFat.getHashMap().get(i)) {
					if (mFat.length() > 0) {
						mFat.append(",");
					}
					mFat.append(mListFat.get(i));
				}
			}
			PostCourseData mPostCourseData = new PostCourseData();
			// The earlier check guarantees one box is checked, so an unchecked man box means
			// woman: 1 for man, 2 for woman.
			mPostCourseData.setSex(mCheckBoxMan.isChecked() ? 1 : 2);
			mPostCourseData.setHeight(mHeight);
			mPostCourseData.setWeight(mWeight);
			mPostCourseData.setTarget_weight(mTargetWeight);
			// Locale.US keeps a dot as the decimal separator whatever the device language.
			mPostCourseData.setBMI(String.format(Locale.US, "%.1f", bmi));
			mPostCourseData.setStandard_weight(String.format(Locale.US, "%.1f", standard));
			mPostCourseData.setRegion(mRegion);
			mPostCourseData.setRegion_name(mRegionName);
			mPostCourseData.setBusiness_circle(mCircle);
			mPostCourseData.setBusiness_circle_name(mCircleName);
			mPostCourseData.setFat_site_custom(mFat.toString());
			Intent mIntent = new Intent(this, ActivityPhysicalCondition.class);
			mIntent.putExtra("entry", mPostCourseData);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
}
