package com.selnenor.listener;

import android.content.Context;

/**
 * Told by SmartApiAsync when the jobs or the tasks have been synced.
 */
public interface AddCustomerTaskCompleteListener {

    void onCustomerAddedComplete(Context context);

    void onTaskAddedComplete(Context context);
}
