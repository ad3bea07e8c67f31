package com.selnenor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;
import com.selnenor.data.RemaindersListInfo;
import com.selnenor.data.Reminders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemaindersParsingTest {

    private final RemaindersParsing parsing = new RemaindersParsing();

    private static String row(Reminders r) {
        return String.join("|", r.getRemainder_id(), r.getEmp_id(), r.getRemainder_name(), r.getStart_date(),
                r.getEnd_date(), r.getRepeat_option());
    }

    @Test
    public void remindersKeepServerOrderAndFieldsWithEmptyDefaults() {
        RemaindersListInfo info = parsing.getListData(("{'tsm_response':0,'reminders':[{'reminder_id':'5',"
                + "'emp_id':'1001','reminder_name':'Timesheet','start_date':'d1',"
                + "'end_date':'d2','repeat_option':'weekly'},{'reminder_id':'6'}]}").replace('\'', '"'));

        assertEquals(0, info.getTsmResponse());
        assertEquals("5|1001|Timesheet|d1|d2|weekly", row(info.getReminders().get(0)));
        assertEquals("6|||||", row(info.getReminders().get(1)));
    }

    @Test
    public void failureCodesEmptyListsAndBadReplies() {
        RemaindersListInfo failed = parsing.getListData("{\"tsm_response\":2}");
        assertEquals(2, failed.getTsmResponse());
        assertNull(failed.getReminders());
        assertEquals(0, parsing.getListData("{\"tsm_response\":0,\"reminders\":[]}").getReminders().size());
        assertThrows(JsonSyntaxException.class, () -> parsing.getListData("{\"reminders\":{}}"));
    }
}
