/*
 * Collects a payment amount, a channel and optional invoice details, asks the server for a payment
 * order, and hands that order to the WeChat or Alipay SDK. onCreate finds the views and defaults
 * to WeChat with an invoice. It then registers listeners that keep exactly one of the two channel
 * boxes checked and show the invoice fields only while the invoice box is checked. On submit, the
 * amount is validated and, when an invoice is wanted, each invoice field in turn; choosePay then
 * builds the request map with getHash and sends it from a background task. The reply returns
 * through ui(...), where the loading dialog is dismissed and the payment is started or an error
 * toast is shown.
 */
package com.peldatra.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.UserEntry;
import com.peldatra.pay.AlipayUtil;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 提现
 */

public class ActivityUserWithdrawals extends BaseActivity implements View.OnClickListener{

    
    /**
     * Screen width in pixels, read once in onCreate and used to size the loading dialog.
     */
    private int mItemWidth;
    private EditText mEditTextMoney;
    private RelativeLayout mRelativeLayoutWX;
    private CheckBox mCheckBoxWX;
    private RelativeLayout mRelativeLayoutAlipay;
    private CheckBox mCheckBoxAlipay;
    private LinearLayout mLinearLayoutInvoice;
    private CheckBox mCheckBoxInvoice;
    private LinearLayout mLinearLayoutInvoiceAll;
    private EditText mEditTextName;
    private EditText mEditTextContext;
    private EditText mEditTextUser;
    private EditText mEditTextPhone;
    private EditText mEditTextAddress;
    private EditText mEditTextPostCode;
    private LinearLayout mLinearLayoutSubmit;
    
    /**
     * Stored user read in initData; its token becomes api_key in every map getHash builds.
     */
    private UserEntry mUserEntry;
    private MyLoadingDialog myLoadingDialog;
    /**
     * Assigned and registered in successData each time a WeChat reply arrives.
     */
    private IWXAPI api;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_withdrawals);
        mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
        // On a 1080-pixel-wide screen this passes 360 and 220 as the two size arguments.
        myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth/3, mItemWidth/4-50);
        // initView must run first, since initData and registerLisenter both use the views it looks
        // up.
        initView();
        initData();
        registerLisenter();
    }
    
    
    private void initView(){
        mEditTextMoney = (EditText) findViewById(R.id.withdrawals_money_edit);
        mRelativeLayoutWX = (RelativeLayout) findViewById(R.id.withdrawals_xw_rl);
        mCheckBoxWX = (CheckBox) findViewById(R.id.withdrawals_xw_check);
        mRelativeLayoutAlipay = (RelativeLayout) findViewById(R.id.withdrawals_alipay_rl);
        mCheckBoxAlipay = (CheckBox) findViewById(R.id.withdrawals_alipay_check);
        mLinearLayoutInvoice = (LinearLayout) findViewById(R.id.withdrawals_invoice_rl);
        mCheckBoxInvoice = (CheckBox) findViewById(R.id.withdrawals_invoice_check);
        mLinearLayoutInvoiceAll = (LinearLayout) findViewById(R.id.withdrawals_invoice_all);
        mEditTextName = (EditText) findViewById(R.id.withdrawals_invoice_name_edit);
        mEditTextContext = (EditText) findViewById(R.id.withdrawals_invoice_context_edit);
        mEditTextUser = (EditText) findViewById(R.id.withdrawals_invoice_user_edit);
        mEditTextPhone = (EditText) findViewById(R.id.withdrawals_invoice_phone_edit);
        mEditTextAddress = (EditText) findViewById(R.id.withdrawals_invoice_address_edit);
        mEditTextPostCode = (EditText) findViewById(R.id.withdrawals_invoice_postcode_edit);
        mLinearLayoutSubmit = (LinearLayout) findViewById(R.id.withdrawals_invoice_submit);
    }
    
    private void initData(){
        mUserEntry=UserManager.get(this).query();
        // No listener is attached yet, so checking here does not toggle the invoice group's
        // visibility; it keeps whatever the layout gives it until the box next changes.
        mCheckBoxInvoice.setChecked(true);
        mCheckBoxWX.setChecked(true);
        if(mUserEntry != null && TextUtils.isEmpty(mUserEntry.getUserToken())){
        }
    }
    
    private void registerLisenter(){
        mRelativeLayoutWX.setOnClickListener(this);
        mRelativeLayoutAlipay.setOnClickListener(this);
        mLinearLayoutInvoice.setOnClickListener(this);
        mLinearLayoutSubmit.setOnClickListener(this);
        // The two channel listeners form a pair: checking one unchecks the other, and unchecking
        // one checks the other, so after any change exactly one channel is selected. The nested
        // setChecked calls stop because CompoundButton notifies only on a real state change.
        mCheckBoxWX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCheckBoxAlipay.setChecked(false);
                }else{
                    mCheckBoxAlipay.setChecked(true);
                }
            }
        });
        mCheckBoxAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCheckBoxWX.setChecked(false);
                }else{
                    mCheckBoxWX.setChecked(true);
                }
            }
        });
        mCheckBoxInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mLinearLayoutInvoiceAll.setVisibility(View.VISIBLE);
                }else{
                    mLinearLayoutInvoiceAll.setVisibility(View.GONE);
                }
            }
        });
        // The title logo leads back to FirstActivity.
        findViewById(R.id.layout_title_logo_img).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityUserWithdrawals.this,FirstActivity.class));
                
            }
        });
    }

    /**
     * Left empty; the layout is set in onCreate instead.
     */
    @Override
    public void contentView() {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // A row tap only ever checks its own box; the pair listeners then clear the other one.
        case R.id.withdrawals_xw_rl:
            mCheckBoxWX.setChecked(true);
            break;
        case R.id.withdrawals_alipay_rl:
            mCheckBoxAlipay.setChecked(true);
            break;
        // Flips the invoice box, and its listener shows or hides the invoice fields to match.
        case R.id.withdrawals_invoice_rl:
            if(mCheckBoxInvoice.isChecked()){
                mCheckBoxInvoice.setChecked(false);
            }else{
                mCheckBoxInvoice.setChecked(true);
            }
            break;
        case R.id.withdrawals_invoice_submit:
            // Only emptiness is tested here; non-numeric text is caught later, and only on the
            // WeChat path in choosePay.
            if(TextUtils.isEmpty(mEditTextMoney.getText().toString())){
                MyToast.ShowToast(this, "请输入充值金额!");
                return;
            }
            // Invoice fields are tested in screen order, and the first empty one stops submission
            // with its own toast. With the box unchecked, none of them are tested.
            if(mCheckBoxInvoice.isChecked()){
                if(TextUtils.isEmpty(mEditTextName.getText().toString())){
                    MyToast.ShowToast(this, "请输入发票抬头!");
                    return;
                }
                if(TextUtils.isEmpty(mEditTextContext.getText().toString())){
                    MyToast.ShowToast(this, "请输入发票内容!");
                    return;
                }
                if(TextUtils.isEmpty(mEditTextUser.getText().toString())){
                    MyToast.ShowToast(this, "请输入收件人!");
                    return;
                }
                if(TextUtils.isEmpty(mEditTextPhone.getText().toString())){
                    MyToast.ShowToast(this, "请输入收件手机!");
                    return;
                }
                if(TextUtils.isEmpty(mEditTextAddress.getText().toString())){
                    MyToast.ShowToast(this, "请输入邮寄地址!");
                    return;
                }
                if(TextUtils.isEmpty(mEditTextPostCode.getText().toString())){
                    MyToast.ShowToast(this, "请输入邮政编码!");
                    return;
                }
                choosePay();
            }else{
                choosePay();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Branches on the WeChat box; because the listeners keep one channel checked, the else branch
     * means Alipay.
     */
    private void choosePay(){
        //支付
        if(mCheckBoxWX.isChecked()){
            //微信支付
            HashMap<String, String> mHashMap = getHash();
            // WeChat gets the amount in hundredths: 12.345 becomes 1234.5 and rounds to 1235, and
            // 10 becomes 1000. The long from Math.round is narrowed to int.
            int PayMoney;
            try {
                PayMoney =(int) Math.round(Double.parseDouble(mEditTextMoney.getText().toString()) * 100);
            } catch (NumberFormatException e) {
                MyToast.ShowToast(this, "请输入充值金额!");
                return;
            }
            mHashMap.put("in_amount",PayMoney + "");
            postWXPay(mHashMap);
        }else{
            //支付宝
            HashMap<String, String> mHashMap = getHash();
            // Alipay receives the amount text exactly as typed, with no conversion or numeric
            // check.
            mHashMap.put("in_amount",mEditTextMoney.getText().toString());
            postAlipayPay(mHashMap);
        }
    }
    
    /**
     * need_invoice is "1" plus six invoice fields when the box is checked, otherwise "0" alone.
     * The field values are read at the moment of the call.
     */
    private HashMap<String, String> getHash(){
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("api_key",mUserEntry.getUserToken() );
        if(mCheckBoxInvoice.isChecked()){
            mHashMap.put("need_invoice","1" );
            mHashMap.put("invoice_rise",mEditTextName.getText().toString());
            mHashMap.put("invoice_content", mEditTextContext.getText().toString());
            mHashMap.put("recipients", mEditTextUser.getText().toString());
            mHashMap.put("recipients_phone", mEditTextPhone.getText().toString());
            mHashMap.put("mailing_address", mEditTextAddress.getText().toString());
            mHashMap.put("mailing_number", mEditTextPostCode.getText().toString());
        }else{
            mHashMap.put("need_invoice","0" );
        }
        return mHashMap;
    } 
    
    private void postAlipayPay(final  HashMap<String, String> mHashMap){
        // The dialog shown here is dismissed by successPay on success or by failFilter on a
        // PeldatraException.
        myLoadingDialog.ShowLoading();
        executeRequest(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    // The network call runs inside the background task, and its result string is
                    // passed on unchanged.
                    String mResult = PeldatraApi.getInstance(getApplicationContext()).RequestAlipayWithdrawals(mHashMap);
                    successPay(mResult);
                } catch (PeldatraException e) {
                    failFilter();
                }
            };
        });
    }
    /**
     * An empty order string only dismisses the dialog; otherwise AlipayUtil starts the payment
     * with it.
     */
    private void successPay(final String requestPayOrder){
        ui(new Runnable() {
            
            @Override
            public void run() {
                myLoadingDialog.DismissLoading();
                if(!TextUtils.isEmpty(requestPayOrder)){
                    AlipayUtil.get(ActivityUserWithdrawals.this).StartPayAsync(ActivityUserWithdrawals.this, requestPayOrder);
                }
            }
        });
    }
    private void postWXPay(final  HashMap<String, String> mHashMap){
        myLoadingDialog.ShowLoading();
        executeRequest(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    // Any Exception from the request leads to the generic error toast via
                    // failFilter.
                    String mResult = PeldatraApi.getInstance(ActivityUserWithdrawals.this).WxPsotWithdrawals(mHashMap);
                    successData(mResult);
                } catch (Exception e) {
                    failFilter();
                }
            };
        });
    }
    private void successData(final String WXPsot){
        ui(new Runnable() {
            
            @Override
            public void run() {
                myLoadingDialog.DismissLoading();
                api = WXAPIFactory.createWXAPI(ActivityUserWithdrawals.this, null);
                api.registerApp("YOUR_WECHAT_APP_ID");

                    
                    // An empty reply just leaves the dialog dismissed, with no message shown.
                    if(!TextUtils.isEmpty(WXPsot)){
                        try {
                            JSONObject mJsonObject = new JSONObject(WXPsot);
                            // Only code 200 continues, and any other code ends silently. The data
                            // value is itself a JSON string, so it is parsed a second time.
                            if(200==mJsonObject.getInt("code")){
                                JSONObject mJsonObjectData = new JSONObject(mJsonObject.getString("data"));
                                // The API used to send is created with the appid from the reply.
                                // Each PayReq field is copied from its lowercase key, with package
                                // going to packageValue.
                                IWXAPI api = WXAPIFactory.createWXAPI(ActivityUserWithdrawals.this,mJsonObjectData.getString("appid") );
                                PayReq req = new PayReq();
                                req.appId=mJsonObjectData.getString("appid");
                                  req.partnerId=mJsonObjectData.getString("partnerid");
                                  req.prepayId=mJsonObjectData.getString("prepayid");
                                  req.nonceStr=mJsonObjectData.getString("noncestr");
                                  req.timeStamp=mJsonObjectData.getString("timestamp");
                                  req.packageValue=mJsonObjectData.getString("package");
                                  req.sign=mJsonObjectData.getString("sign");
                                  req.extData= "app data";
                                  api.sendReq(req);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply or any missing key shows the JSON error toast; the
                            // dialog is already gone by then.
                            MyToast.ShowToast(ActivityUserWithdrawals.this, getString(R.string.resmsg_json_error));
                        }
                    }
                }
        });
    }
    
    /**
     * Shared failure path for both channels: it dismisses the dialog and shows the default error
     * message.
     */
    private void failFilter() {
        ui(new Runnable() {
            public void run() {
                myLoadingDialog.DismissLoading();
                MyToast.ShowToast(ActivityUserWithdrawals.this, getString(R.string.resmsg_default_error));
            }
        });
    }
}
