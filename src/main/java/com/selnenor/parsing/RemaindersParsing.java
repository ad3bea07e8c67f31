/*
 * Converts a JSON reminders response into a RemaindersListInfo holding the status code and, when
 * present, a list of Reminders. Gson parses the text into RemindersListInfoParser. Each parsed
 * entry is then copied into a fresh Reminders, with null strings swapped for empty ones.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.RemaindersListInfo;
import com.selnenor.data.Reminders;
import com.selnenor.parsedata.RemindersListInfoParser;
import com.selnenor.parsedata.RemindersParser;

import java.util.ArrayList;

public class RemaindersParsing {

    public RemaindersListInfo getListData(String response) {



        Gson gson = new Gson();
        RemindersListInfoParser remindersListInfoParser = gson.fromJson(response, RemindersListInfoParser.class);

        RemaindersListInfo remaindersListInfo = new RemaindersListInfo();

        remaindersListInfo.setTsmResponse(remindersListInfoParser.tsmResponse == 0 ? 0 : remindersListInfoParser.tsmResponse);

        // Without a reminders array, setReminders is skipped, so the result keeps the list
        // RemaindersListInfo starts with. An empty array still yields an empty list.
        if (remindersListInfoParser.reminders != null) {


            ArrayList<Reminders> remindersArrayList = new ArrayList<>();

            for (RemindersParser remaindersParser : remindersListInfoParser.reminders) {

                Reminders reminders = new Reminders();

                // All six fields are copied the same way: null becomes "", and anything else
                // passes through. The parser's remainders_-prefixed names map onto shorter
                // setters, for example remainders_emp_id to setEmp_id.
                if (remaindersParser.remainder_id == null) {
                    reminders.setRemainder_id("");
                } else {
                    reminders.setRemainder_id(remaindersParser.remainder_id);
                }

                if (remaindersParser.remainder_name == null) {
                    reminders.setRemainder_name("");
                } else {
                    reminders.setRemainder_name(remaindersParser.remainder_name);
                }

                if (remaindersParser.remainders_emp_id == null) {
                    reminders.setEmp_id("");
                } else {
                    reminders.setEmp_id(remaindersParser.remainders_emp_id);
                }

                if (remaindersParser.remainders_end_date == null) {
                    reminders.setEnd_date("");
                } else {
                    reminders.setEnd_date(remaindersParser.remainders_end_date);
                }

                if (remaindersParser.remainders_start_date == null) {
                    reminders.setStart_date("");
                } else {
                    reminders.setStart_date(remaindersParser.remainders_start_date);
                }


                if (remaindersParser.remainders_repeat_option == null) {
                    reminders.setRepeat_option("");
                } else {
                    reminders.setRepeat_option(remaindersParser.remainders_repeat_option);
                }

                // Entries keep the order they had in the JSON array.
                remindersArrayList.add(reminders);

            }

            remaindersListInfo.setReminders(remindersArrayList);
        }
        return remaindersListInfo;
    }
}
