/*
 * Turns the raw JSON replies of the asynchronous client into two callbacks: onReceiveResult for a
 * parsed ResponseEntity marked successful, and onFail with a display message for everything else.
 * Subclasses implement only those two. Transport failures are passed through with the library's
 * message.
 */
package com.elvonex.android.elehui.internet.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class ELeHuiHttpResponseHandler extends AsyncHttpResponseHandler {

    public abstract void onReceiveResult(ResponseEntity responseEntity);

    public abstract void onFail(String errorMessage);

    @Override
    public void onFailure(Throwable arg0, String onFailureMsg) {
        onFail(onFailureMsg);
    }

    @Override
    public void onSuccess(int httpStatus, String arg1) {

        if (httpStatus == 200) {

            // An empty or null body goes to onFail with that same empty or null text.
            if (TextUtils.isEmpty(arg1)) {
                onFail(arg1);
                return;
            }

            ResponseEntity responseEntity;
            try {
                // Malformed JSON and a JSON null both end up as null here and report "其他错误".
                responseEntity = JSON.parseObject(arg1, ResponseEntity.class);
            } catch (JSONException e) {
                responseEntity = null;
            }
            if (responseEntity == null) {
                onFail("其他错误");
                return;
            }

            if (!responseEntity.isSuccess()) {
                if (!TextUtils.isEmpty(responseEntity.getErrorCode()) && "10003".equals(responseEntity.getErrorCode())) {
                    String errorMessage_10003 = "手机号已存在！";
                    onFail(errorMessage_10003);
                } else if (!TextUtils.isEmpty(responseEntity.getErrorCode()) && "10001".equals(responseEntity.getErrorCode())) {
                    String errorMessage_10001 = responseEntity.getErrorMessage();
                    onFail(errorMessage_10001);
                } else {
                    // Builds the message from message and errorMessage. "A" and "B" give "A,B";
                    // "操作成功." and "B" give "B"; both empty gives "", which is still passed to
                    // onFail.
                    String errorMessage = new String();
                    if (!TextUtils.isEmpty(responseEntity.getMessage())) {
                        errorMessage = errorMessage + responseEntity.getMessage();
                        if (errorMessage.equals("操作成功.")) {
                            errorMessage = "";
                        }
                    }
                    if (!TextUtils.isEmpty(responseEntity.getErrorMessage())) {
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = errorMessage + responseEntity.getErrorMessage();
                        } else {
                            errorMessage = errorMessage + "," + responseEntity.getErrorMessage();
                        }
                    }
                    onFail(errorMessage);
                }
            } else {
                onReceiveResult(responseEntity);
            }

        } else if (httpStatus == 504) {// 服务器错误
            String errorMessage = "服务器错误";
            onFail(errorMessage);
        } else if (httpStatus == 404) {// 地址未找到
            String errorMessage = "地址未找到";
            onFail(errorMessage);
        } else {
            String errorMessage = "其他错误";
            onFail(errorMessage);
        }

    }

}
