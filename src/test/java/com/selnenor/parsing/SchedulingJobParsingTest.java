package com.selnenor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.SchedulingJobListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulingJobParsingTest {

    private final SchedulingJobParsing parsing = new SchedulingJobParsing();

    private static String row(ScheduleJob s) {
        return String.join("|", s.getSchedule_Id(), s.getStart_Date(), s.getStop_Date(), s.getEventInfo(),
                s.getJob_Number(), s.getJob_Name(), s.getTask_Name(), s.getTask_Number(), s.getEmp_Number(),
                s.getHide_dynamic_event(), s.getRequest_type(), s.getOutAlert(), s.getInAlert());
    }

    @Test
    public void shiftsKeepServerOrderAndEveryStoredField() {
        SchedulingJobListInfo info = parsing.getListData(("{'tsm_response':0,'scheduling':[{'schedule_id':'77',"
                + "'start_date':'d1','end_date':'d2','event_info':'Cover','jobnum':'100',"
                + "'jobname':'Depot','taskname':'Driving','tasknum':'7','empno':'1001','hide_dynamic_events':'Yes',"
                + "'request_type':'swap_sent','out_alert':'y','in_alert':'n'},{'schedule_id':'78'}]}").replace('\'', '"'));

        assertEquals(0, info.getTsmResponse());
        assertEquals("77|d1|d2|Cover|100|Depot|Driving|7|1001|Yes|swap_sent|y|n",
                row(info.getScheduling().get(0)));
        assertEquals("78||||||||||||", row(info.getScheduling().get(1)));
    }

    @Test
    public void emptyJobNumberMeansTheNoJobEntry() {
        SchedulingJobListInfo info = parsing.getListData("{\"tsm_response\":0,\"scheduling\":[{\"jobnum\":\"\"}]}");
        assertEquals("0", info.getScheduling().get(0).getJob_Number());
    }

    @Test
    public void failureCodesEmptyListsAndBadReplies() {
        SchedulingJobListInfo failed = parsing.getListData("{\"tsm_response\":1}");
        assertEquals(1, failed.getTsmResponse());
        assertNull(failed.getScheduling());
        assertEquals(0, parsing.getListData("{\"tsm_response\":0,\"scheduling\":[]}").getScheduling().size());
        assertThrows(JsonSyntaxException.class, () -> parsing.getListData("{\"scheduling\":{}}"));
    }
}
