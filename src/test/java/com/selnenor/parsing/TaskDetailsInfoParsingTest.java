package com.selnenor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;
import com.selnenor.data.Task;
import com.selnenor.data.TaskListDetailsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailsInfoParsingTest {

    private final TaskDetailsInfoParsing parsing = new TaskDetailsInfoParsing();

    private static String row(Task t) {
        return t.getTaskNumber() + "|" + t.getTaskName() + "|" + t.getServiceItem();
    }

    @Test
    public void taskListKeepsServerOrderWithEmptyDefaults() {
        TaskListDetailsInfo info = parsing.getListData(("{'tsm_response':0,'task':[{'task_number':'7',"
                + "'task_name':'Driving','service_item':'SI-7'},{'task_number':'8'}]}").replace('\'', '"'));
        assertEquals(0, info.getTsmResponse());
        assertEquals("7|Driving|SI-7", row(info.getTasks().get(0)));
        assertEquals("8||", row(info.getTasks().get(1)));
    }

    @Test
    public void failureCodesEmptyListsAndBadReplies() {
        TaskListDetailsInfo failed = parsing.getListData("{\"tsm_response\":3}");
        assertEquals(3, failed.getTsmResponse());
        assertNull(failed.getTasks());
        assertEquals(0, parsing.getListData("{\"tsm_response\":0,\"task\":[]}").getTasks().size());
        assertThrows(JsonSyntaxException.class, () -> parsing.getListData("{\"task\":{}}"));
    }
}
