/*
 * Creates an AppSignatureHelper when the process starts and calls getAppSignatures once.
 */
package com.selnenor.registration;

import android.app.Application;

import com.selnenor.helper.AppSignatureHelper;

public class SmsVerificationApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppSignatureHelper appSignature = new AppSignatureHelper(this);
        appSignature.getAppSignatures();
    }
}
