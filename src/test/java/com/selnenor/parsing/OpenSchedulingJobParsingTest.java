/*
 * Checks how OpenSchedulingJobParsing turns an open-shifts reply into OpenSchedulingJobListInfo:
 * the reply code, each shift's fields, and the cases of no list, an empty list and a malformed
 * reply. row() joins a shift's nine getters with "|" so one assertion checks every field.
 */
package com.selnenor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.data.OpenSchedulingJobListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenSchedulingJobParsingTest {

    private final OpenSchedulingJobParsing parsing = new OpenSchedulingJobParsing();

    private static String row(OpenScheduleJob o) {
        // String.join writes "null" for a null element, so "56||||||||" shows absent fields come
        // back as empty strings.
        return String.join("|", o.getSchedule_Id(), o.getStart_Date(), o.getStop_Date(), o.getEventInfo(),
                o.getJob_Number(), o.getJob_Name(), o.getTask_Name(), o.getTask_Number(), o.getEmp_Number());
    }

    @Test
    public void openShiftsTakeTheirIdFromAvailableScheduleId() {
        // Single quotes are swapped for double quotes to keep the JSON readable; the shift carries
        // both schedule ids, 55 and 999.
        OpenSchedulingJobListInfo info = parsing.getListData(("{'tsm_response':0,'available_shifts':["
                + "{'available_schedule_id':'55','schedule_id':'999','start_date':'d1',"
                + "'end_date':'d2','event_info':'Open','jobnum':'100','jobname':'Depot',"
                + "'taskname':'Driving','tasknum':'7','empno':'1001'},{'available_schedule_id':'56'}]}").replace('\'', '"'));

        assertEquals(0, info.getTsmResponse());
        assertEquals("55|d1|d2|Open|100|Depot|Driving|7|1001",
                row(info.getOpenScheduling().get(0)));
        assertEquals("56||||||||", row(info.getOpenScheduling().get(1)));
    }

    @Test
    public void failureCodesEmptyListsAndBadReplies() {
        // null keeps the stored rows, [] clears them.
        OpenSchedulingJobListInfo failed = parsing.getListData("{\"tsm_response\":1}");
        // A failure code with no list leaves the list null.
        assertEquals(1, failed.getTsmResponse());
        assertNull(failed.getOpenScheduling());
        assertEquals(0, parsing.getListData("{\"tsm_response\":0,\"available_shifts\":[]}").getOpenScheduling().size());
        // A string where the list is expected makes Gson throw JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> parsing.getListData("{\"available_shifts\":\"x\"}"));
    }
}
