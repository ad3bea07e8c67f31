/*
 * Parses a registration reply into a RegistrationInfo and maps its status codes to localized
 * string resources. getData keeps the status as the raw string, which getStaticMessage later
 * parses back into an int.
 */
package com.selnenor.parsing;

import android.content.Context;

import com.selnenor.R;
import com.selnenor.data.RegistrationInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationInfoParsing {

    public RegistrationInfo getData(String response) throws JSONException {
        JSONObject mainObject = new JSONObject(response);

        String responseCode = mainObject.optString("tsm_response");
        JSONObject regObject;
        int empNo;
        String regPin;

        RegistrationInfo registrationInfo = new RegistrationInfo();

        // Only status "9" carries registration data. The PIN comes from the nested reg object,
        // while employee_number is read from the top level, and optInt turns a missing number into
        // "0". Any other status gets the placeholder PIN "0" and no employee number.
        if (responseCode.equals("9")) {

            regObject = mainObject.optJSONObject("reg");
            empNo = mainObject.optInt("employee_number");
            regPin = regObject.optString("reg_pin");

            registrationInfo.setTsmResponse(responseCode);
            registrationInfo.setRegPin(regPin);
            registrationInfo.setEmpNo(String.valueOf(empNo));

        } else {

            registrationInfo.setTsmResponse(responseCode);
            registrationInfo.setRegPin("0");

        }

        return registrationInfo;
    }

    public String getStaticMessage(String tsmResponse, Context context) {
        // A missing tsm_response arrives here as "" from optString, and parseInt throws
        // NumberFormatException for that or any other non-numeric text. Codes other than 1, 2, 4
        // and 9 return null.
        int responseID = Integer.parseInt(tsmResponse);

        switch (responseID) {
            case 1:
                return context.getString(R.string.employee_num_not_approved);
            case 2:
                return context.getString(R.string.mobile_num_not_approved_);
            case 4:
                return context.getString(R.string.company_server_name_not_approved);
            case 9:
                return context.getString(R.string.text_has_been_Sent);
            default:
                return null;
        }
    }
}
