/*
 * Checked exception that carries a Result so callers can show a user-facing message. getMsg asks
 * the Result and falls back to the exception's own message when none is set, and getCode returns
 * the Result's code. The message-only constructor wraps its text in a DEFAULT_ERROR Result.
 */
package com.peldatra.api;

import android.content.Context;

public class PeldatraException extends Exception {

    private static final long serialVersionUID = -577607250625007344L;
    private Result mResult;

    public PeldatraException(Result result) {
        mResult = result;
    }

    public PeldatraException(String detailMessage, Result result) {
        super(detailMessage);
        mResult = result;
    }

    public PeldatraException(Throwable throwable, Result result) {
        super(throwable);
        mResult = result;
    }

    public PeldatraException(String detailMessage) {
        super(detailMessage);
        mResult = new Result(Result.DEFAULT_ERROR, detailMessage);
    }

    public String getCode() {
        return mResult.getRescode();
    }

    public String getMsg(Context context) {
        return mResult != null ? mResult.getMsg(context) : getMessage();
    }

    public Result getResult() {
        return mResult;
    }
}
