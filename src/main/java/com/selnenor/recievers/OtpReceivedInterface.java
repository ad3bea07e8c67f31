/*
 * Callback contract reporting either a received one-time code or a timeout.
 */
package com.selnenor.recievers;

public interface OtpReceivedInterface {
    void onOtpReceived(String otp);

    void onOtpTimeout();
}
