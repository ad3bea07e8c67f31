/*
 * On every broadcast, posts the covid_notification text through CommonMethod.covidNotification
 * under COVID_NOTIIFCATION_ID.
 */
package com.selnenor.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;

public class CovidAlarmReciever extends BroadcastReceiver {

    Bundle b;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Keeps the intent's extras in field b, which is null when the intent carries none.
        b = intent.getExtras();

        CommonMethod.covidNotification(context,context.getString(R.string.covid_notification),Constants.COVID_NOTIIFCATION_ID);
    }

}
