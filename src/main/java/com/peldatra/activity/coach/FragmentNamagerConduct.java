/*
 * Loads the coach's in-progress student records from the server into a list and lets the user open
 * a record or edit a student's name. onCreateView builds the views and a loading dialog, then
 * initData reads the stored user and builds the query. postData sends that query on the host
 * activity's background executor, and successData then swaps in a new adapter on the UI thread. A
 * name edit goes from the adapter's callback to PostUserName, and its success reloads the list
 * through initData. Every getActivity() call is cast to ActivityCoachStudentManager, so the
 * fragment only works inside that activity.
 */
package com.peldatra.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldatra.R;
import com.peldatra.adapter.StudentManagerAdapter;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseFragment;
import com.peldatra.db.UserManager;
import com.peldatra.entry.RequestUserManagerList;
import com.peldatra.entry.UserEntry;
import com.peldatra.entry.UserManagerList;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 学员管理-进行中
 */
public class FragmentNamagerConduct extends BaseFragment {
	private View mView;
	private ListView mListView;
	private StudentManagerAdapter mStudentManagerAdapter;
	/**
	 * Backs the adapter and the item clicks; it is replaced with the server's list on each
	 * successful load.
	 */
	private List<UserManagerList> mList = new ArrayList<UserManagerList>();
	/**
	 * mPage and mState are never changed here, so every request asks for page 1 with state 1.
	 */
	private int mPage = 1;
	private int mState = 1;

	private MyLoadingDialog myLoadingDialog;

	private int mItemWidth;

	private UserEntry mUserEntry;

	/**
	 * Holds the last response list; it is only used to decide whether the adapter gets replaced.
	 */
	private List<UserManagerList> data = new ArrayList<UserManagerList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_namager_conduct, null);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(getActivity()).widthPixels;
		// The dialog is sized from the screen width: a 1080-pixel-wide screen gives 360 by 220
		// (1080/4 - 50).
		myLoadingDialog = new MyLoadingDialog(getActivity(), "", mItemWidth / 3, mItemWidth / 4 - 50);
		initView();
		initData();
		// The adapter is still null here, so only the item click is set; the name-edit callback is
		// attached after a load succeeds.
		registerListener();
		return mView;
	}

	/**
	 * Reloads with the same state and page; it needs onCreateView to have run first, because
	 * initData and postData use its views and dialog.
	 */
	public void updateData(){
		initData();
	}

	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.fragment_namager_listview);
	}

	private void initData() {
		// With no stored user, no request is made, no dialog shows, and the list stays as it was.
		mUserEntry = UserManager.get(getActivity()).query();
		if (mUserEntry != null) {
			final HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("state", mState + "");
			mHashMap.put("page", mPage + "");
			postData(mHashMap);
		}
	}

	private void postData(final HashMap<String, String> mHashMap) {
		// The dialog stays up until successData or failFilter dismisses it on the UI thread.
		myLoadingDialog.ShowLoading();
		((ActivityCoachStudentManager)getActivity()).executeRequest(new BackgroundExecutor.Task("", 0, "") {
					@Override
					public void execute() {
						try {
							successData(PeldatraApi.getInstance(getActivity().getApplicationContext()).UserManageList(mHashMap));
						} catch (Exception e) {
							// Any exception from the request ends here with the generic error
							// toast, whatever its cause.
							failFilter();
						}
					}
				});
	}

	private void successData(final RequestUserManagerList userManageList) {
		((ActivityCoachStudentManager)getActivity()).ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				data = userManageList.getData();
				// A null list leaves the old adapter and rows in place.
				if (data != null) {
					mList = userManageList.getData();
					// A new adapter is built on each load, so registerListener must run again to
					// attach the name callback to it.
					mStudentManagerAdapter = new StudentManagerAdapter(mList,getActivity());
					mListView.setAdapter(mStudentManagerAdapter);
					registerListener();
				}
			}
		});
	}

	private void failFilter() {
		((ActivityCoachStudentManager)getActivity()).ui(new Runnable() {
					@Override
					public void run() {
						myLoadingDialog.DismissLoading();
						MyToast.ShowToast(mView.getContext(), mView.getContext().getString(R.string.resmsg_default_error));
					}
				});
	}

	private void registerListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records with record_stat 3 open ActivityCoachUpdateFail with the whole record.
				// Every other state opens ActivityManagerDetails with only the oid as a string.
				if (3 == mList.get(position).getRecord_stat()) {
					Intent mIntent = new Intent(getActivity(),
							ActivityCoachUpdateFail.class);
					mIntent.putExtra("list_data", mList.get(position));
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(getActivity(),ActivityManagerDetails.class);
					mIntent.putExtra("order_id", mList.get(position).getOid() + "");
					startActivity(mIntent);
				}
			}
		});

		if (mStudentManagerAdapter != null) {
			mStudentManagerAdapter.getUserName(new StudentManagerAdapter.GetNameContext() {
				@Override
				public void getEditUserName(String mStringName, String mOrderId) {
					// An empty name shows a toast and sends no request.
					if (TextUtils.isEmpty(mStringName)) {
						MyToast.ShowToast(getActivity(), "输入文字不能为空!");
					} else {
						HashMap<String, String> mHashMap = new HashMap<String, String>();
						mHashMap.put("oid", mOrderId);
						mHashMap.put("user_name", mStringName);
						// Reuses the token loaded by the last initData call.
						mHashMap.put("api_key", mUserEntry.getUserToken());
						PostUserName(mHashMap);
					}
				}
			});
		}
	}

	private void PostUserName(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		((ActivityCoachStudentManager) getActivity()).executeRequest(new BackgroundExecutor.Task("", 0, "") {
					@Override
					public void execute() {
						try {
							// The string the server returns is passed on, but successUserName
							// never reads it.
							successUserName(PeldatraApi.getInstance(getActivity().getApplicationContext()).PostUserName(mHashMap));
						} catch (Exception e) {
							failFilter();
						}
					}
				});
	}

	private void successUserName(String postUserName) {
		((ActivityCoachStudentManager) getActivity()).ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// Reloads the list so the edited name appears.
				initData();
			}
		});
	}
}
