package com.android.iab.util;

/**
 * 메시지 전달을 위한 Bean Object.
 *
 * 다음 자료구조를 가진다 :
 *   - response code: 결과 코드
 *   - message: 결과에 따른 메시지
 */
public class IabResult {
    int mResponse;  // 요청 결과 코드
    String mMessage; // 결과 메시지

    public IabResult(int response, String message) {
        mResponse = response;
        // A null or blank message is replaced by the code's description; otherwise that
        // description is appended in parentheses.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }
        else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }

    /**
     * Only response code 0 counts as success.
     */
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + getMessage();}
}
