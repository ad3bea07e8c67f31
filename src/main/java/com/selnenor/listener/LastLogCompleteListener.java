package com.selnenor.listener;

import com.selnenor.data.LogEventData;
import com.selnenor.model.LogData;

/**
 * Told by the punch, switch, checkpoint, status and sync tasks how their call ended.
 */
public interface LastLogCompleteListener extends WebCompleteListener {

    void onLogStatusRequest(LogEventData logEventData);

    void onSwitchTaskComplete(LogEventData logEventData);

    void onFailed(LogData logData);

    void onSettingsUpdates();
}
