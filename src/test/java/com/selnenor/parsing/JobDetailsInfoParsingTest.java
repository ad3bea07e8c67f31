/*
 * Checks how JobDetailsInfoParsing maps the job list in a reply into Job objects: every string
 * field in order, the int arrays for tasks and checklists, and the custom columns kept as a JSON
 * string. It also covers the defaults for a job with only a number, failure codes, an empty list
 * and a malformed reply.
 */
package com.selnenor.parsing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnenor.data.Job;
import com.selnenor.data.JobCustomColumnDetailInfo;
import com.selnenor.data.JobListDetailsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobDetailsInfoParsingTest {

    private final JobDetailsInfoParsing parsing = new JobDetailsInfoParsing();

    /**
     * Quotes are swapped as in the other parsing tests, and the second job carries only its
     * number.
     */
    @Test
    public void jobListKeepsEveryStoredFieldInOrderAndDefaultsMissingOnes() {
        // smart_api.php's job_data.
        JobListDetailsInfo info = parsing.getListData(("{'tsm_response':0,'job':[{'job_number':'100','job_name':'Depot',"
                + "'street':'1 High St','city':'Leeds','state':'WY','job_phone':'0113','service_item':'SI-1',"
                + "'job_latitude':'53.8','job_longitude':'-1.5','job_radius':'150','address':'Unit 4',"
                + "'timezone':'Europe/London','info':'Gate B','nfc_s_data':'04A1','nfc_e_data':'enc',"
                + "'checklist_type':'global','job_shift_setting':'day','assigned_tasks':[1,2],'check_list':[3],"
                + "'global_check_list':[4,5],'job_custom_columns':[{'custom_field_name':'Area','custom_field_value':'North'}]},"
                + "{'job_number':'101'}]}").replace('\'', '"'));

        assertEquals(0, info.getTsmResponse());
        Job job = info.getJobs().get(0);
        assertEquals("100|Depot|1 High St|Leeds|WY|0113|SI-1|53.8|-1.5|150|Unit 4|Europe/London|Gate B|04A1|enc|global|day",
                String.join("|", job.getJobNumber(), job.getJobName(), job.getJobStreet(), job.getJobCity(),
                        job.getJobState(), job.getJobPhone(), job.getServiceItem(), job.getJobLatitude(),
                        job.getJobLongitude(), job.getJobRadius(), job.getAddress(), job.getTimezone(), job.getInfo(),
                        job.getNFCSerialNum(), job.getNFCEncryptData(), job.getChecklistType(), job.getJobShiftSetting()));
        // Assigned tasks, the checklist and the global checklist come through as int arrays in the
        // reply's order.
        assertArrayEquals(new int[]{1, 2}, job.getTask_assign());
        assertArrayEquals(new int[]{3}, job.getChecklist());
        assertArrayEquals(new int[]{4, 5}, job.getGlobalChecklist());
        Gson gson = new Gson();
        // Custom columns are kept as a JSON string and decoded with Gson here into an array of
        // name-value pairs.
        assertEquals("North", gson.fromJson(job.getJobCustomeColumns(), JobCustomColumnDetailInfo[].class)[0].custom_field_value);

        // The job table stores these without null checks.
        Job bare = info.getJobs().get(1);
        // A missing name and latitude become empty strings, giving "101||".
        assertEquals("101||", bare.getJobNumber() + "|" + bare.getJobName() + "|" + bare.getJobLatitude());
        // Missing arrays become empty arrays rather than null, so their lengths add to 0.
        assertEquals(0, bare.getTask_assign().length + bare.getChecklist().length + bare.getGlobalChecklist().length);
        // Whatever is stored for missing custom columns decodes to null rather than to an array.
        assertNull(gson.fromJson(bare.getJobCustomeColumns(), JobCustomColumnDetailInfo[].class));
    }

    @Test
    public void failureCodesEmptyListsAndBadReplies() {
        // With a failure code and no job key, the jobs list stays null.
        JobListDetailsInfo failed = parsing.getListData("{\"tsm_response\":1}");
        assertEquals(1, failed.getTsmResponse());
        assertNull(failed.getJobs());
        assertEquals(0, parsing.getListData("{\"tsm_response\":0,\"job\":[]}").getJobs().size());
        // An object where the job array belongs throws JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> parsing.getListData("{\"job\":{}}"));
    }
}
