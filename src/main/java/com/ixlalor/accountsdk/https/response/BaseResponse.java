/*
 * Common envelope for server replies, plus two helpers that turn either a reply or a thrown error
 * into a callback on AccountResult. Success is signalled by ret "1". Anything else, including a
 * missing ret, is a failure carrying the server's errCode and errMsg.
 */
package com.ixlalor.accountsdk.https.response;

import android.text.TextUtils;

import com.ixlalor.accountsdk.data.AccountResult;

import java.io.IOException;

import retrofit2.HttpException;

public class BaseResponse<T> {
    public String ret;
    public String errCode;
    public String errMsg;
    public T data;

    public boolean isSuccess(){
        if(TextUtils.equals(this.ret,"1")){
            return true;
        }
        return false;
    }

    public static void onError(Throwable throwable, AccountResult result){

        String errorCode = "";
        String errMsg = "";
        // Business errors are checked first, so their own code and message take precedence over
        // the generic branches.
        if (throwable instanceof BusinessException) {
            errorCode = ((BusinessException) throwable).getCode();
            errMsg = ((BusinessException) throwable).getMsg();
        } else if (throwable instanceof HttpException) { //HTTP错误
            // HTTP errors report the status code, e.g. a 401 becomes "401".
            errorCode = ((HttpException) throwable).code() + "";
            errMsg = ((HttpException) throwable).message();
        } else if (throwable instanceof IOException) { //网络错误
            // Other I/O failures map to "600" and all remaining errors to "700", each with text
            // that carries the exception message.
            errorCode = "600";
            errMsg = "Net error:" + throwable.getMessage();
        } else { //未知错误
            errorCode = "700";
            errMsg = "Unknown error:" + throwable.getMessage();
        }
        result.onFailure(errorCode,errMsg);
    }

    public static void onNext(BaseResponse baseResponse, AccountResult result){
        if (baseResponse.isSuccess()) {// SUCCESS
            // data is passed on as is and may be null.
            result.onSuccess(baseResponse.data);
        } else {
            result.onFailure(baseResponse.errCode,baseResponse.errMsg);
        }

    }
}
