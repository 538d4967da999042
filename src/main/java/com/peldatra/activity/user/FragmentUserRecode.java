/*
 * Shows the current user's sport logs for state 1 inside ActivityUserRecordMain, reloading
 * whenever the fragment resumes or Update is called. initData reads the stored user and, if one
 * exists, posts api_key, state and page through the host's executeRequest. The reply comes back on
 * the host's ui(...), where it replaces the list, rebuilds the adapter and pushes the amount text
 * to the host. Tapping a row opens ActivityUserScheduleCarried with that log's id as "oid".
 */
package com.peldatra.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldatra.R;
import com.peldatra.adapter.UserRecodeAdapter;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseFragment;
import com.peldatra.db.UserManager;
import com.peldatra.entry.RequestSportLogList;
import com.peldatra.entry.SportLog;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class FragmentUserRecode extends BaseFragment{
    
    private ActivityUserRecordMain mActivityUserRecordMain;

    private View mView;
    private ListView mListView;
    private UserRecodeAdapter mRecodeAdapter;
    private int mItemWidth;
    private MyLoadingDialog myLoadingDialog;
    
    
    private UserEntry mUserEntry;
    private List<SportLog> mList= new ArrayList<SportLog>();
    /**
     * Only page 1 is ever requested; nothing in this fragment changes mPage.
     */
    private int mPage=1;
    /**
     * State 1 selects this fragment's list, while FragmentUserRecodeEnd sends 2.
     */
    private int mState=1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_user_recode, null);
        // The host must be ActivityUserRecordMain; any other activity makes this cast throw.
        mActivityUserRecordMain = (ActivityUserRecordMain) getActivity();
        mItemWidth = ConfigUntil.getDeviceDisplayMetrics(getActivity()).widthPixels;
        myLoadingDialog = new MyLoadingDialog(getActivity(), "", mItemWidth/3, mItemWidth/4-50);
        initView();
        // No data is loaded here; the first request comes from onResume, which follows view
        // creation.
        registerLisenter();
        return mView;
    }
    public void Update(){
        initData();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
    
    private void initView(){
        mListView = (ListView) mView.findViewById(R.id.user_recode_listview);
    }
    
    private void initData(){
        mUserEntry=UserManager.get(getActivity()).query();
        // Without a stored user, no request is made and the dialog is never shown.
        if(mUserEntry != null){
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("api_key", mUserEntry.getUserToken());
            mHashMap.put("state", mState + "");
            mHashMap.put("page", mPage + "");
            postData(mHashMap);
        }
    }
    
    private void postData(final HashMap<String, String> mHashMap) {
        myLoadingDialog.ShowLoading();
        ((ActivityUserRecordMain) getActivity()).executeRequest(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RequestSportLogList mRequestSportLogList = PeldatraApi.getInstance(
                            mActivityUserRecordMain.getApplicationContext()).UserSportLogList(mHashMap);
                    successData(mRequestSportLogList);
                } catch (Exception e) {
                    failFilter();
                }
            };
        });
    }

    private void successData(final RequestSportLogList userSportLogList) {
        mActivityUserRecordMain.ui(new Runnable() {
            public void run() {
                myLoadingDialog.DismissLoading();
                // A reply without data only dismisses the dialog, and the previous list stays on
                // screen.
                if(userSportLogList.getData()!=null){
                    // The list is replaced rather than appended, so click positions index into the
                    // latest reply.
                    mList = userSportLogList.getData().getInfo();
                    // An empty amount is shown on the host as "00.00".
                    if(TextUtils.isEmpty(userSportLogList.getData().getAmount())){
                        mActivityUserRecordMain.setMoney("00.00");
                    }else{
                        mActivityUserRecordMain.setMoney(userSportLogList.getData().getAmount());
                    }
                    mRecodeAdapter = new UserRecodeAdapter(mList, getActivity());
                    mListView.setAdapter(mRecodeAdapter);
                }
            }
        });
    }

    /**
     * Failures only dismiss the dialog; no message reaches the user.
     */
    private void failFilter() {
        mActivityUserRecordMain.ui(new Runnable() {
            public void run() {
                myLoadingDialog.DismissLoading();
            }
        });
    }
    
    private void registerLisenter() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent mIntent = new Intent(getActivity(),ActivityUserScheduleCarried.class);
                mIntent.putExtra("oid", mList.get(position).getId());
                startActivity(mIntent);
            }
        });
    }
}
