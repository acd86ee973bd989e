/*
 * Fetches an access token from SmartApi on a background thread and hands it to the EZOpenSDK
 * singleton on the UI thread once the fetch finishes.
 */
package com.iot.angico.device.ysdevice.net;

import android.os.AsyncTask;
import android.util.Log;

import com.iot.angico.frame.api.SmartApi;
import com.videogo.openapi.EZOpenSDK;

import org.json.JSONException;

public class GetYsAccessTokenTask extends AsyncTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void... params) {
        String accesstoken = null;
        try {
            accesstoken = SmartApi.getYsAccessToken();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accesstoken;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null token is logged and never passed on, so the SDK keeps whatever token it held
        // before.
        if(s!=null){
            Log.d("==========accesstoken","accesstoken received");
            EZOpenSDK.getInstance().setAccessToken(s);

        }
        else{
            Log.e("=========error","accesstoken is null");
        }

    }
}
