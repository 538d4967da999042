/*
 * Pairs a response code string with an optional message and resolves the text shown to users.
 * PeldatraApi sets NET_ERROR, JSON_ERROR and DEFAULT_ERROR itself, and otherwise passes the
 * server's code through. getMsg fills an empty message from string resources by code and stores it
 * back into the field, so later calls return the stored text.
 */
package com.peldatra.api;

import android.content.Context;
import android.text.TextUtils;

import com.peldatra.R;

import java.io.Serializable;

public class Result implements Serializable {

    private static final String TAG = "Result";

    private static final long serialVersionUID = -744433817972514877L;

    public static final String OK = "200";

    public static final String NET_ERROR_404 = "404";

    public static final String NET_ERROR = "-1";
    public static final String JSON_ERROR = "-2";
    public static final String FORM_CHECK_ERROR = "-3";
    public static final String LOGIN_ERROR = "-4";
    public static final String DEFAULT_ERROR = "-1000";

    public static final String CONFIG_ERROR = "-5";
    public static final String DECRYPTION_ERROR = "-6";
    public static final String ENCRYPTION_ERROR = "-7";
    public static final String PARAM_ERROR = "-8";
    public static final String Verify_ERROR = "1001";
    public static final String Password_ERROR = "1003";

    /**
     * getMsg calls equals on this field, so it must be non-null whenever getMsg runs.
     */
    private String code;

    private String message;


    public Result(String rescode) {
        code = rescode;
    }

    public Result(String rescode, String msg) {
        code = rescode;
        message = msg;
    }

    public String getRescode() {
        return code;
    }

    public void setRescode(String rescode) {
        code = rescode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg(Context context) {
        if (TextUtils.isEmpty(message)) {
            // With an empty or null message, a resource is picked by code: "-2" gives
            // resmsg_json_error, while NET_ERROR, DEFAULT_ERROR and any unlisted code such as
            // "404" or "-4" all get resmsg_default_error.
            if (code.equals(OK)) {
                message = context.getString(R.string.resmsg_success);
            } else if ((code.equals(DEFAULT_ERROR))) {
                message = context.getString(R.string.resmsg_default_error);
            } else if ((code.equals(NET_ERROR))) {
                message = context.getString(R.string.resmsg_default_error);
            } else if ((code.equals(JSON_ERROR))) {
                message = context.getString(R.string.resmsg_json_error);
            } else if ((code.equals(PARAM_ERROR))) {
                message = context.getString(R.string.resmsg_param_error);
            } else if ((code.equals(Verify_ERROR))) {
                message = context.getString(R.string.resmsg_verify_error);
            } else if ((code.equals(Password_ERROR))) {
                message = context.getString(R.string.password_error);
            } else{
                message = context.getString(R.string.resmsg_default_error);
            }
        } else {
            // When a message is present it is kept, except that codes 1001 and 1003 override it
            // with the local verify and password strings, so a server text for those codes is
            // never shown.
            if (code.equals(Verify_ERROR)) {
                message = context.getString(R.string.resmsg_verify_error);
            } else if (code.equals(Password_ERROR)) {
                message = context.getString(R.string.password_error);
            }
        }

        return message;
    }

}
