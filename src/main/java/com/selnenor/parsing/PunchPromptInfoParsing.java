/*
 * Extracts the integer tsm_response status from a JSON response; optInt gives 0 when that key is
 * missing or not numeric.
 */
package com.selnenor.parsing;

import org.json.JSONException;
import org.json.JSONObject;

public class PunchPromptInfoParsing {

    public int getData(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        return jsonObject.optInt("tsm_response");
    }

}
