package com.selnenor.listener;

/**
 * Result of a web call made on behalf of a screen.
 */
public interface WebCompleteListener {

    void onWebServiceComplete(Object result, int requestCode);

    void onPunchOutStatus(int status, boolean success);
}
