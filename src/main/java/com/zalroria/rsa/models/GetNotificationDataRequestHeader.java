/*
 * A request header that adds a device id and keeps source, token, password and program code in its
 * own fields. Each overridden getter returns only what was stored through the matching setter
 * here. Anything RequestHeader keeps for these values is not read, so they stay null until set on
 * this object.
 */
package com.zalroria.rsa.models;

import android.content.Context;

public class GetNotificationDataRequestHeader extends RequestHeader {
    private String mDeviceId;
    private String mSource;
    private String mToken;
    private String mPassword;
    private String mProgramCode;
    public GetNotificationDataRequestHeader(Context context, String requestType, String applicationKey) {
        // The context, request type and application key go only to RequestHeader; this class
        // stores none of them.
        super(context, requestType, applicationKey);
        
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    @Override
    public void setSource(String source) {
        this.mSource = source;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public void setToken(String token) {
        this.mToken = token;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    @Override
    public void setPassword(String password) {
        this.mPassword = password;
    }

    @Override
    public String getProgramCode() {
        return mProgramCode;
    }

    @Override
    public void setProgramCode(String programCode) {
        this.mProgramCode = programCode;
    }
}
