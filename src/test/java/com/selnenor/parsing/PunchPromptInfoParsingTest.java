/*
 * Checks that PunchPromptInfoParsing.getData returns the reply's tsm_response as an int, whether
 * sent as a number or a numeric string, returns 0 when it is absent, and throws JSONException for
 * a body that is not JSON.
 */
package com.selnenor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PunchPromptInfoParsingTest {

    private final PunchPromptInfoParsing parsing = new PunchPromptInfoParsing();

    @Test
    public void codeDecidesWhetherThePromptIsQueuedOffline() throws JSONException {
        assertEquals(0, parsing.getData("{\"tsm_response\":0}"));
        assertEquals(2, parsing.getData("{\"tsm_response\":\"2\"}"));
        // A reply without a code counts as done.
        assertEquals(0, parsing.getData("{}"));
        assertThrows(JSONException.class, () -> parsing.getData("Service Unavailable"));
    }
}
