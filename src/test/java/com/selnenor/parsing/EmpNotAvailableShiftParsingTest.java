/*
 * Checks how EmpNotAvailableShiftParsing turns a JSON reply into an EmpNotAvailableShiftsListInfo:
 * the order of the rows, how fields are mapped and defaulted, and what failure codes, empty lists
 * and malformed replies produce.
 */
package com.selnenor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;
import com.selnenor.data.EmpNotAvailable;
import com.selnenor.data.EmpNotAvailableShiftsListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmpNotAvailableShiftParsingTest {

    private final EmpNotAvailableShiftParsing parsing = new EmpNotAvailableShiftParsing();

    private static String row(EmpNotAvailable e) {
        // Joins the six fields with bars, so a missing field shows up as nothing between two bars.
        return String.join("|", e.getEmp_id(), e.getSchedule_id(), e.getStart_date(), e.getEnd_date(),
                e.getEvent_info(), e.getHours_count());
    }

    @Test
    public void shiftsKeepServerOrderAndFieldsWithEmptyDefaults() {
        // Single quotes are swapped for double quotes so that the JSON literal stays readable.
        EmpNotAvailableShiftsListInfo info = parsing.getListData(("{'tsm_response':0,'not_available_shifts':["
                + "{'schedule_id':'77','start_date':'d1','end_date':'d2',"
                + "'event_info':'Leave','hours_count':'8','empno':'1001'},{'schedule_id':'78'}]}").replace('\'', '"'));

        assertEquals(0, info.getTsmResponse());
        // The employee id comes from the reply's empno key.
        assertEquals("1001|77|d1|d2|Leave|8", row(info.getEmpNotAvailable().get(0)));
        // The second row has only schedule_id, and the other five fields default to empty strings,
        // giving |78||||.
        assertEquals("|78||||", row(info.getEmpNotAvailable().get(1)));
    }

    @Test
    public void failureCodesEmptyListsAndBadReplies() {
        // null keeps the stored rows, [] clears them.
        EmpNotAvailableShiftsListInfo failed = parsing.getListData("{\"tsm_response\":\"1\"}");
        // A tsm_response sent as the string "1" is still read as the number 1.
        assertEquals(1, failed.getTsmResponse());
        assertNull(failed.getEmpNotAvailable());
        assertEquals(0, parsing.getListData("{\"tsm_response\":0,\"not_available_shifts\":[]}").getEmpNotAvailable().size());
        // A string where the shift array belongs throws JsonSyntaxException rather than returning
        // null.
        assertThrows(JsonSyntaxException.class, () -> parsing.getListData("{\"not_available_shifts\":\"none\"}"));
    }
}
