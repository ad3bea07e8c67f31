/*
 * Checks how PtoShiftParsing turns a PTO reply into PTOshiftsListInfo: shifts in server order,
 * each field read from its key with empty strings for absent ones, a null list when the reply has
 * none and an empty list for []. row() joins the seven getters with "|"; the employee id comes
 * from the "empno" key.
 */
package com.selnenor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;
import com.selnenor.data.PTOshifts;
import com.selnenor.data.PTOshiftsListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PtoShiftParsingTest {

    private final PtoShiftParsing parsing = new PtoShiftParsing();

    private static String row(PTOshifts p) {
        return String.join("|", p.getPto_id(), p.getEmp_id(), p.getSchedule_id(), p.getStart_date(), p.getEnd_date(),
                p.getEvent_info(), p.getHours_count());
    }

    @Test
    public void ptoShiftsKeepServerOrderAndFieldsWithEmptyDefaults() {
        PTOshiftsListInfo info = parsing.getListData(("{'tsm_response':0,'pto_shifts':[{'pto_id':'3','schedule_id':'77',"
                + "'start_date':'d1','end_date':'d2','event_info':'Holiday',"
                + "'hours_count':'7.5','empno':'1001'},{'pto_id':'4'}]}").replace('\'', '"'));

        assertEquals(0, info.getTsmResponse());
        assertEquals("3|1001|77|d1|d2|Holiday|7.5", row(info.getPtOshifts().get(0)));
        // String.join would write "null" for a null getter, so the trailing empty fields show
        // absent keys read as empty strings.
        assertEquals("4||||||", row(info.getPtOshifts().get(1)));
    }

    @Test
    public void failureCodesEmptyListsAndBadReplies() {
        // null keeps the stored rows, [] clears them.
        PTOshiftsListInfo failed = parsing.getListData("{\"tsm_response\":1}");
        assertEquals(1, failed.getTsmResponse());
        assertNull(failed.getPtOshifts());
        assertEquals(0, parsing.getListData("{\"tsm_response\":0,\"pto_shifts\":[]}").getPtOshifts().size());
        // A top-level JSON array instead of an object throws JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> parsing.getListData("[1,2]"));
    }
}
