/*
 * Checks RegistrationInfoParsing: getData reads the code, and only for code "9" the PIN from
 * reg.reg_pin and the employee number; getStaticMessage maps refusal codes to alert strings.
 */
package com.selnenor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.selnenor.R;
import com.selnenor.data.RegistrationInfo;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationInfoParsingTest {

    private final RegistrationInfoParsing parsing = new RegistrationInfoParsing();

    @Test
    public void registeredReplyGivesPinAndServerEmployeeNumber() throws JSONException {
        RegistrationInfo info = parsing.getData(
                "{\"tsm_response\":\"9\",\"employee_number\":1001,\"reg\":{\"reg_pin\":\"4821\"}}");
        // The code stays a string, and the numeric employee_number 1001 is returned as the string
        // "1001".
        assertEquals("9", info.getTsmResponse());
        assertEquals("4821", info.getRegPin());
        assertEquals("1001", info.getEmpNo());
    }

    @Test
    public void otherCodesCarryNoRegistration() throws JSONException {
        RegistrationInfo refused = parsing.getData("{\"tsm_response\":2,\"reg\":{\"reg_pin\":\"4821\"}}");
        assertEquals("2", refused.getTsmResponse());
        // Under code 2 the PIN reads "0" even though the reply carries one, and the employee
        // number stays null.
        assertEquals("0", refused.getRegPin());
        assertNull(refused.getEmpNo());
        // With no code the response is the empty string; a body that is not JSON throws
        // JSONException.
        assertEquals("", parsing.getData("{}").getTsmResponse());
        assertThrows(JSONException.class, () -> parsing.getData("<html>"));
    }

    @Test
    public void refusalCodesMapToTheirAlertText() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.employee_num_not_approved), parsing.getStaticMessage("1", context));
        assertEquals(context.getString(R.string.mobile_num_not_approved_), parsing.getStaticMessage("2", context));
        assertEquals(context.getString(R.string.company_server_name_not_approved), parsing.getStaticMessage("4", context));
        assertEquals(context.getString(R.string.text_has_been_Sent), parsing.getStaticMessage("9", context));
        // Code 3 has no alert text, so the method returns null.
        assertNull(parsing.getStaticMessage("3", context));
    }
}
