// Stand-in for Umeng push's register callback (com.umeng.message, not served here).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
