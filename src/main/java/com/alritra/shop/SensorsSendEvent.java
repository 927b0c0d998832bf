/*
 * Records a named channel event with properties through the shared Sensors Analytics instance,
 * catching any exception so tracking failures never reach the caller.
 */
package com.alritra.shop;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

public class SensorsSendEvent {

    public void sendEvent(String eventName, JSONObject jsonObject){

        try {
            SensorsDataAPI.sharedInstance().trackChannelEvent(eventName, jsonObject);
            // Builds other than release flush the queue at once so events upload immediately.
            if (!"release".equals(BuildConfig.BUILD_TYPE)) {
                SensorsDataAPI.sharedInstance().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
