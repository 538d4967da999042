/*
 * Shows one course's details. On creation it binds the views, reads the course id from the
 * launching intent and, if a stored user exists, fetches the details in the background with that
 * user's token. The first returned entry fills the text fields, the top image and two percentage
 * bars, and starts one AsyncTask per coach and venue photo URL. Each photo set is handed to its
 * cover-flow view once all of its downloads have reported back. The submit area passes the first
 * entry's id, name and total money to the payment screen.
 */
package com.peldatra.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.pay.PayBeforeActivity;
import com.peldatra.adapter.MyCoverFlowAdapter;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.base.BaseActivity;
import com.peldatra.coverflow.CoverFlowView;
import com.peldatra.db.UserManager;
import com.peldatra.entry.CourseDetailEntry;
import com.peldatra.entry.CoursePhotoEntry;
import com.peldatra.entry.PayEntry;
import com.peldatra.entry.RequestCourseDetailEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.ImageManager;
import com.peldatra.view.MyLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 课程详情
 */
public class ActivityCourseDetail extends BaseActivity {

	private ImageView mImageViewCourse;

	private TextView mTextViewCourseName, mTextViewCourseNumber,
			mTextViewCourseDay, mTextViewWeekNumber, mTextViewSportTime,
			mTextViewCoachName, mTextViewCoachContext, mTextViewCourseContext,
			mTextViewSubmitTv, mTextViewYouXiao, mTextViewHot,
			mTextViewWeight;

	/**
	 * Measured sizes of the two bar frames, filled inside pre-draw listeners. mItemWidth holds the
	 * screen width in pixels.
	 */
	private int mItemWidth, mFrameLayoutWithHot, mFrameLayoutHeightHot,
			mFrameLayoutWithYouXiao, mFrameLayoutHeightYouXiao;

	private UserEntry mUserEntry;

	private String mCourseId;

	/**
	 * Only element 0 is ever read. While this list is empty or null, the submit click does
	 * nothing.
	 */
	private List<CourseDetailEntry> entries = new ArrayList<CourseDetailEntry>();

	private CoverFlowView<MyCoverFlowAdapter> mCoverFlowViewCoach,
			mCoverFlowViewVenue;

	private List<CoursePhotoEntry> mCoursePhotoEntries = new ArrayList<CoursePhotoEntry>();

	private List<CoursePhotoEntry> mCoursePhotoVenue = new ArrayList<CoursePhotoEntry>();

	/**
	 * Photos are appended in the order their downloads finish. Each list is created fresh just
	 * before its downloads start, and its size is compared with its URL list to detect that all
	 * downloads are done.
	 */
	private List<Bitmap> mBitmaps,mBitmapsVenue;

	private LinearLayout mLinearLayoutSubmit, mLinearLayoutHot,
			mLinearLayoutYouXiao;

	private FrameLayout mFrameLayoutYouXiao, mFrameLayoutHot;

	private MyLoadingDialog myLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course_detail);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		// The dialog is sized from the screen width, so a 1080-pixel-wide screen gives 360 by 220.
		myLoadingDialog = new MyLoadingDialog(
				ActivityCourseDetail.this, "",
				mItemWidth / 3, mItemWidth / 4 - 50);
		// initView must run first, because initData, registerLisenter and the later result
		// handling all use the fields it binds.
		initView();
		initData();
		registerLisenter();
	}

	private void registerLisenter() {
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								ActivityCourseDetail.this,
								FirstActivity.class));
					}
				});
		mLinearLayoutSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the details arrive, or when the server returned no entries, the click is
				// ignored.
				if (entries != null && entries.size() > 0) {
					Intent mIntentNext = new Intent(
							ActivityCourseDetail.this,
							PayBeforeActivity.class);
					PayEntry mPayEntry = new PayEntry(entries.get(0)
							.getId(), entries.get(0).getName(), entries
							.get(0).getTotal_money());
					Bundle mBundle = new Bundle();
					// The pay entry travels as a Serializable extra under the key "id".
					mBundle.putSerializable("id", mPayEntry);
					mIntentNext.putExtras(mBundle);
					startActivity(mIntentNext);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mUserEntry = UserManager.get(ActivityCourseDetail.this).query();
		mCourseId = getIntent().getStringExtra("id");
		// With no stored user, no request is made and the loading dialog is never shown.
		if (mUserEntry != null) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("course_id", mCourseId);
			getCourseDetail(mHashMap);
		}
	}

	/**
	 * 请求课程详情
	 */
	private void getCourseDetail(final HashMap<String, String> mHashMap) {
		// After this, the dialog is closed on failure, on empty data, when there are no venue
		// photos, or when the last venue photo arrives.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					RequestCourseDetailEntry courseDetail = PeldatraApi
							.getInstance(getApplicationContext()).CourseDetail(mHashMap);
					successData(courseDetail);
				} catch (PeldatraException e) {
					// Only PeldatraException is caught here. On that path the loading dialog is
					// closed and the fields keep their layout defaults.
					failFilter();
				}
			}
		});
	}

	/**
	 * 请求成功
	 */
	private void successData(final RequestCourseDetailEntry courseDetail) {
		ui(new Runnable() {
			@Override
			public void run() {
				// Handed to ui because it touches views. Replacing entries here is what makes the
				// submit click work.
				entries = courseDetail.getData();
				if (null != entries && entries.size() > 0) {
					mTextViewCourseName.setText(entries.get(0).getName());
					mTextViewCourseNumber.setText(entries.get(0).getTotal_count());
					mTextViewCourseDay.setText(entries.get(0).getTotal_days());
					mTextViewWeekNumber.setText("建议每周运动"
							+ entries.get(0).getWeek_count() + "次");
					mTextViewSportTime.setText("每次"
							+ entries.get(0).getOne_of_minute() + "分钟");
					mTextViewHot.setText(entries.get(0).getLove_value() + "%");
					mTextViewYouXiao.setText(entries.get(0).getEnable_value() + "%");
					mTextViewCoachName.setText("cdoing审核认证专业资深教练");
					mTextViewCoachContext.setText("指教经验:"
							+ entries.get(0).getTeacher_experience());
					mTextViewCourseContext.setText(entries.get(0)
							.getCourse_desc());
					mTextViewSubmitTv.setText("你会在"
							+ entries.get(0).getTotal_days() + "天内减"
							+ entries.get(0).getTarget_kg()+"kg");
					ImageLoader.getInstance().displayImage(
							entries.get(0).getTop_img(), mImageViewCourse,
							ImageManager.OPTIONS);
					mCoursePhotoEntries = entries.get(0).getImg1_part();
					mTextViewWeight.setText(entries.get(0).getTarget_kg());
					if (null != mCoursePhotoEntries
							&& mCoursePhotoEntries.size() > 0) {
						mBitmaps = new ArrayList<Bitmap>();
						for (int i = 0; i < mCoursePhotoEntries.size(); i++) {
							getIc(mCoursePhotoEntries.get(i).getUrl());
						}
					}
					mCoursePhotoVenue = entries.get(0).getImg2_part();
					if (null != mCoursePhotoVenue
							&& mCoursePhotoVenue.size() > 0) {
						mBitmapsVenue = new ArrayList<Bitmap>();
						for (int i = 0; i < mCoursePhotoVenue.size(); i++) {
							getVenueIc(mCoursePhotoVenue.get(i).getUrl());
						}
					} else {
						// Venue downloads are what normally close the dialog, so it is closed here
						// when there are none. Coach downloads never close it.
						myLoadingDialog.DismissLoading();
					}

					// Each bar is sized in a pre-draw listener, because the frame's measured size
					// is only known after layout. For example, a 600-pixel frame with a value of
					// "45" gives a 270-pixel bar.
					if (!TextUtils.isEmpty(entries.get(0).getLove_value())) {
						ViewTreeObserver vto = mFrameLayoutHot
								.getViewTreeObserver();
						vto.addOnPreDrawListener(new OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								mFrameLayoutWithHot = mFrameLayoutHot
										.getMeasuredWidth();
								mFrameLayoutHeightHot = mFrameLayoutHot
										.getMeasuredHeight();
								// 进度条宽度按百分比占满外框
								FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
										(int) (mFrameLayoutWithHot
												* Double
														.parseDouble(entries
																.get(0)
																.getLove_value())
												/ 100),
										mFrameLayoutHeightHot);
								mLinearLayoutHot.setLayoutParams(mLayoutParams);
								// Removing the listener makes the resize happen once rather than
								// before every frame.
								mFrameLayoutHot.getViewTreeObserver().removeOnPreDrawListener(this);
								return true;
							}
						});
					}

					// This follows the same steps as the bar above, using the enable value and its
					// own frame.
					if (!TextUtils.isEmpty(entries.get(0).getEnable_value())) {
						ViewTreeObserver vto = mFrameLayoutYouXiao
								.getViewTreeObserver();
						vto.addOnPreDrawListener(new OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {

								mFrameLayoutWithYouXiao = mFrameLayoutYouXiao
										.getMeasuredWidth();
								mFrameLayoutHeightYouXiao = mFrameLayoutYouXiao
										.getMeasuredHeight();
								FrameLayout.LayoutParams mLayoutParams1 = new FrameLayout.LayoutParams(
										(int) (mFrameLayoutWithYouXiao
												* Double
														.parseDouble(entries
																.get(0)
																.getEnable_value())
												/ 100),
										mFrameLayoutHeightYouXiao);
								mLinearLayoutYouXiao
										.setLayoutParams(mLayoutParams1);
								mFrameLayoutYouXiao.getViewTreeObserver().removeOnPreDrawListener(this);
								return true;
							}
						});
					}
				} else {
					myLoadingDialog.DismissLoading();
				}
			}
		});
	}

	/**
	 * 根据url 得到图片bitmap
	 */
	public Bitmap getNetWorkBitmap(String urlString) {
		// Blocking network read on the calling thread, so it is called from doInBackground. It
		// returns null if the URL is malformed, if the connection or read fails, or if decoding
		// fails.
		URL imgUrl = null;
		Bitmap bitmap = null;
		try {
			imgUrl = new URL(urlString);
			HttpURLConnection urlConn = (HttpURLConnection) imgUrl
					.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();
			InputStream is = urlConn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取教练头图片
	 * 
	 * @param url
	 */
	public void getIc(String url) {
		// Each call creates and starts a separate AsyncTask, because an AsyncTask instance can be
		// executed only once.
		downloadImageTask mImageTask = new downloadImageTask();
		mImageTask.execute(url);
	}
	
	/**
	 * Venue counterpart of getIc, feeding mBitmapsVenue instead of mBitmaps.
	 */
	public void getVenueIc(String url) {
		downloadVenueImageTask imageTask = new downloadVenueImageTask();
		imageTask.execute(url);
	}

	/**
	 * 网络请求失败
	 */
	private void failFilter() {
		// Called from the background task, so the dismissal is passed through ui.
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
			}
		});
	}

	@Override
	public void contentView() {
	}

	// 下载教练照片
	class downloadImageTask extends AsyncTask<String, Integer, Boolean> {
		private Bitmap mBitmap;

		@Override
		protected Boolean doInBackground(String... params) {
			// The result is always true. A failed download leaves mBitmap null, and that null
			// still counts toward completion.
			mBitmap = getNetWorkBitmap(params[0]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. With three coach URLs, only the third task to finish sees a
			// size of 3 and builds the adapter.
			mBitmaps.add(mBitmap);
			if (mBitmaps.size() == mCoursePhotoEntries.size()) {
				MyCoverFlowAdapter adapter = new MyCoverFlowAdapter(mBitmaps);
				mCoverFlowViewCoach.setAdapter(adapter);
				mCoverFlowViewCoach
						.setCoverFlowListener(new CoverFlowView.CoverFlowListener<MyCoverFlowAdapter>() {
							@Override
							public void topImageClicked(
									CoverFlowView<MyCoverFlowAdapter> view,
									int position) {
							}
							@Override
							public void invalidationCompleted() {
							}
							@Override
							public void imageOnTop(
									CoverFlowView<MyCoverFlowAdapter> view,
									int position, float left, float top,
									float right, float bottom) {
							}
						});
				mCoverFlowViewCoach
						.setTopImageLongClickListener(new CoverFlowView.TopImageLongClickListener() {
							@Override
							public void onLongClick(int position) {

							}
						});
				adapter.changeBitmap();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			myLoadingDialog.ShowLoading();
		}
	}
	
	//下载场馆照片
	class downloadVenueImageTask extends AsyncTask<String, Integer, Boolean> {
		private Bitmap mBitmap;

		@Override
		protected Boolean doInBackground(String... params) {
			mBitmap = getNetWorkBitmap(params[0]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Same completion count as the coach task, using the venue lists.
			mBitmapsVenue.add(mBitmap);
			if (mBitmapsVenue.size() == mCoursePhotoVenue.size()) {
				MyCoverFlowAdapter adapter = new MyCoverFlowAdapter(mBitmapsVenue);
				mCoverFlowViewVenue.setAdapter(adapter);
				mCoverFlowViewVenue
						.setCoverFlowListener(new CoverFlowView.CoverFlowListener<MyCoverFlowAdapter>() {
							@Override
							public void topImageClicked(
									CoverFlowView<MyCoverFlowAdapter> view,
									int position) {
							}
							@Override
							public void invalidationCompleted() {
							}
							@Override
							public void imageOnTop(
									CoverFlowView<MyCoverFlowAdapter> view,
									int position, float left, float top,
									float right, float bottom) {
							}
						});
				mCoverFlowViewVenue
						.setTopImageLongClickListener(new CoverFlowView.TopImageLongClickListener() {
							@Override
							public void onLongClick(int position) {

							}
						});
				adapter.changeBitmap();
				// Closes the dialog opened in getCourseDetail once the last venue photo is in,
				// whether or not the coach photos have finished.
				myLoadingDialog.DismissLoading();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			myLoadingDialog.ShowLoading();
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mImageViewCourse = (ImageView) findViewById(R.id.course_detail_img);
		mTextViewCourseName = (TextView) findViewById(R.id.course_detail_course_name);
		mTextViewCourseNumber = (TextView) findViewById(R.id.course_detail_course_number);
		mTextViewCourseDay = (TextView) findViewById(R.id.course_detail_course_day);
		mTextViewWeekNumber = (TextView) findViewById(R.id.course_detail_week_number);
		mTextViewSportTime = (TextView) findViewById(R.id.course_detail_sport_time);
		mCoverFlowViewCoach = (CoverFlowView<MyCoverFlowAdapter>) findViewById(R.id.course_detail_coach_imgs);
		mTextViewCoachName = (TextView) findViewById(R.id.course_detail_coach_name);
		mTextViewCoachContext = (TextView) findViewById(R.id.course_detail_coach_context);
		mCoverFlowViewVenue = (CoverFlowView<MyCoverFlowAdapter>) findViewById(R.id.course_detail_home_imgs);
		mTextViewCourseContext = (TextView) findViewById(R.id.course_detail_course_context);
		mLinearLayoutSubmit = (LinearLayout) findViewById(R.id.course_detail_course_submit);
		mTextViewSubmitTv = (TextView) findViewById(R.id.course_detail_course_submit_tv);

		mFrameLayoutYouXiao = (FrameLayout) findViewById(R.id.youxiao_frame_all);
		mLinearLayoutYouXiao = (LinearLayout) findViewById(R.id.youxiao_lin);
		mTextViewYouXiao = (TextView) findViewById(R.id.youxiao_number);

		mFrameLayoutHot = (FrameLayout) findViewById(R.id.hot_number_frame_all);
		mLinearLayoutHot = (LinearLayout) findViewById(R.id.hot_number_lin);
		mTextViewHot = (TextView) findViewById(R.id.hot_number_number);
		mTextViewWeight = (TextView) findViewById(R.id.course_detail_weight);

	}
}
