/*
 * Parses the last-log status response into a LogStatusInfo and, while doing so, announces unread
 * chat counts. Gson fills LogStatusParser, and the response code and timestamp are copied. When a
 * logevent is present, its fields go into a LogEventData with "" in place of missing text.
 * Positive unread counts are posted to the default EventBus during parsing, so subscribers are
 * notified before the caller receives the result. Any exception makes the method return null
 * instead of a partial object.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.parsedata.GetChatPrivateEmployees;
import com.selnenor.parsedata.LogStatusParser;
import com.selnenor.parsedata.MyChatEmployees;

import de.greenrobot.event.EventBus;

public class LasLogStatusParsing {

    /**
     * Callers must null-check the result: malformed JSON, empty input (Gson returns null, so the
     * first field read throws) or any other exception all end in the catch below.
     */
    public LogStatusInfo getData(String result) {

        LogStatusInfo logStatusInfo = new LogStatusInfo();

        try {

            Gson gson = new Gson();
            LogStatusParser logStatusParser = gson.fromJson(result, LogStatusParser.class);

            if (logStatusParser.tsmResponse == 0) {

                logStatusInfo.setTsm_response(0);
            } else {

                logStatusInfo.setTsm_response(logStatusParser.tsmResponse);

            }

            // timestamp is copied without a null check or default, unlike the logevent text
            // fields.
            logStatusInfo.setTimestamp(logStatusParser.timestamp);

            if (logStatusParser.logevent != null) {

                LogEventData le = new LogEventData();

                if (logStatusParser.logevent.date_time == null) {

                    le.setDate_time("");

                } else {

                    le.setDate_time(logStatusParser.logevent.date_time);

                }

                if (logStatusParser.logevent.job_number == null) {

                    le.setJob_number("");

                } else {

                    le.setJob_number(logStatusParser.logevent.job_number);

                }

                // log_in_out from the JSON becomes the punched status.
                if (logStatusParser.logevent.log_in_out == null) {

                    le.setPunched_status("");

                } else {

                    le.setPunched_status(logStatusParser.logevent.log_in_out);

                }

                if (logStatusParser.logevent.task_number == null) {

                    le.setTask_number("");

                } else {

                    le.setTask_number(logStatusParser.logevent.task_number);

                }

                if (logStatusParser.logevent.time_worked_day == null) {

                    le.setTime_worked_day("");

                } else {

                    le.setTime_worked_day(logStatusParser.logevent.time_worked_day);
                }

                if (logStatusParser.logevent.time_worked_week == null) {

                    le.setTime_worked_week("");

                } else {

                    le.setTime_worked_week(logStatusParser.logevent.time_worked_week);
                }

                // utc_time feeds setUTCTime and log_notes feeds setLastNotes; both default to ""
                // when absent.
                if (logStatusParser.logevent.utc_time == null) {

                    le.setUTCTime("");

                } else {

                    le.setUTCTime(logStatusParser.logevent.utc_time);
                }

                if (logStatusParser.logevent.log_notes == null) {

                    le.setLastNotes("");

                } else {

                    le.setLastNotes(logStatusParser.logevent.log_notes);
                }

                if (logStatusParser.logevent.log_ref == null) {

                    le.setLog_ref("");

                } else {

                    le.setLog_ref(logStatusParser.logevent.log_ref);

                }

                // Only counts above zero are posted; for example 3 posts MyChatEmployees(3) on the
                // default bus, while 0 or a negative count posts nothing.
                if (logStatusParser.logevent.projectplus_unread_counts > 0) {

                    MyChatEmployees myChatEmployees = new MyChatEmployees(logStatusParser.logevent.projectplus_unread_counts);
                    EventBus.getDefault().post(myChatEmployees);

                } else {

                    MyChatEmployees myChatEmployees = new MyChatEmployees(0);

                }

                // The same rule applies to private chat: a count of 2 posts
                // GetChatPrivateEmployees(2), and zero posts nothing.
                if (logStatusParser.logevent.private_unread_counts > 0) {

                    GetChatPrivateEmployees getChatPrivateEmployees = new GetChatPrivateEmployees(logStatusParser.logevent.private_unread_counts);
                    EventBus.getDefault().post(getChatPrivateEmployees);

                } else {

                    GetChatPrivateEmployees getChatPrivateEmployees = new GetChatPrivateEmployees(0);
                }

                // log_id is copied as is, with no default.
                le.setLogId(logStatusParser.logevent.log_id);

                logStatusInfo.setLogEventData(le);
            }

            return logStatusInfo;

        } catch (Exception e) {

            return null;

        }

    }

}
