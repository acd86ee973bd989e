/*
 * Parses a JSON reply with ret, data and msg fields into an ApiClientResponse. It does not throw
 * on bad input: it returns code 500 for a null string and 501 when parsing fails.
 */
package com.iot.angico.frame.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientParserJson implements ApiClientParser {

    public ApiClientParserJson() {
    }

    @Override
    public ApiClientResponse parse(String rawResult) {
        ApiClientResponse resp;
        JSONObject jsonObj;

        if(rawResult == null) {
            resp = new ApiClientResponse(500, "", "Request Timeout");
            return resp;
        }

        try {
            jsonObj = new JSONObject(rawResult);

            // A missing key also throws JSONException and lands in the 501 branch.
            resp = new ApiClientResponse(
                    jsonObj.getInt("ret"),
                    jsonObj.getString("data"),
                    jsonObj.getString("msg")
            );

        }catch (JSONException ex) {
            resp = new ApiClientResponse(501, "", "Server Error + " + ex.getMessage());
        }

        return resp;
    }
}
