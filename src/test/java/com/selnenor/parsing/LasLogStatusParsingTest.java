/*
 * Checks LasLogStatusParsing on the status reply that gives the last punch for the timesheet. It
 * covers field mapping into LogEventData, a Java serialization round trip of the result, the
 * unread-count events it posts on the EventBus, and its handling of failure codes and unusable
 * replies. A Counts subscriber records the two event types in one list so that one assertion shows
 * which events were posted and in what order.
 */
package com.selnenor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.parsedata.GetChatPrivateEmployees;
import com.selnenor.parsedata.MyChatEmployees;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LasLogStatusParsingTest {

    private final LasLogStatusParsing parsing = new LasLogStatusParsing();

    // status.php's reply.
    private static String reply(String counts) {
        // The extra counts text is spliced inside the logevent object, after last_status_time_utc,
        // so the unread counts are read from there.
        return ("{'tsm_response':0,'timestamp':{'timestamp':'2024-05-01 09:00:05'},'logevent':{"
                + "'date_time':'2024-05-01 09:00:00','job_number':'100','task_number':'7','log_notes':'gate',"
                + "'log_ref':'app','log_in_out':'LOG IN','log_id':'123','time_worked_day':'01:15',"
                + "'time_worked_week':'07:30','last_status_time_utc':'2024-05-01 08:00:00'" + counts + "}}").replace('\'', '"');
    }

    private static String row(LogEventData e) {
        return String.join("|", e.getDate_time(), e.getJob_number(), e.getTask_number(), e.getLastNotes(),
                e.getLog_ref(), e.getPunched_status(), e.getLogId(), e.getTime_worked_day(), e.getTime_worked_week(),
                e.getUtc_time());
    }

    /**
     * Stores project counts as they are and private counts negated, so a single list shows both
     * which event type arrived and its count.
     */
    public static class Counts {
        final List<Integer> seen = new ArrayList<>();

        public void onEvent(MyChatEmployees e) {
            seen.add(e.getProjectCount());
        }

        public void onEvent(GetChatPrivateEmployees e) {
            seen.add(-e.getPrivateCount());
        }
    }

    @Test
    public void statusReplyGivesTheLastPunchForTheTimesheet() throws Exception {
        LogStatusInfo info = parsing.getData(reply(""));

        assertEquals(0, info.getTsm_response());
        assertEquals("2024-05-01 09:00:05", info.getTimestamp().timestamp);
        assertEquals("2024-05-01 09:00:00|100|7|gate|app|LOG IN|123|01:15|07:30|2024-05-01 08:00:00",
                row(info.getLogEventData()));
        // Writing the result out and reading it back checks that LogStatusInfo and its event data
        // survive Java serialization with every field intact.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(info);
        LogStatusInfo copy = (LogStatusInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(row(info.getLogEventData()), row(copy.getLogEventData()));
    }

    @Test
    public void onlyPositiveUnreadCountsArePosted() {
        Counts counts = new Counts();
        EventBus.getDefault().register(counts);
        try {
            // The first reply has 4 project and 0 private unread, the second 0 project and 2
            // private, so the expected [4, -2] shows that zero counts post no event.
            parsing.getData(reply(",'projecplus_unread_counts':4,'private_unread_counts':0"));
            parsing.getData(reply(",'projecplus_unread_counts':0,'private_unread_counts':2"));
        } finally {
            EventBus.getDefault().unregister(counts);
        }
        // Project counts positive, private counts negated.
        assertEquals(List.of(4, -2), counts.seen);
    }

    @Test
    public void failureCodesPartialAndBadReplies() {
        // A string failure code is read as 1 and leaves the event data null.
        LogStatusInfo refused = parsing.getData("{\"tsm_response\":\"1\"}");
        assertEquals(1, refused.getTsm_response());
        assertNull(refused.getLogEventData());
        // Missing string fields become empty strings, but a missing log_id stays null, which
        // String.join renders as "null".
        assertEquals("|||||LOG OUT|null|||",
                row(parsing.getData("{\"tsm_response\":0,\"logevent\":{\"log_in_out\":\"LOG OUT\"}}").getLogEventData()));

        // Callers check for null instead of catching.
        assertNull(parsing.getData("<html>"));
        assertNull(parsing.getData(""));
        assertNull(parsing.getData("{\"logevent\":[]}"));
    }
}
