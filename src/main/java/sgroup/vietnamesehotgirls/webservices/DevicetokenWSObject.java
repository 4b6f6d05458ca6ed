package sgroup.vietnamesehotgirls.webservices;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;

/**
 * Registers this device's push registration id with the server.
 */
public class DevicetokenWSObject {

	/**
	 * POST devicetoken with {"registrationId":"..."}. Returns a CommonResponse.
	 */
	public static CommonResponse addDevicetoken(Context context, String registrationId) {
		JSONObject body = new JSONObject();
		try {
			body.put("registrationId", registrationId != null ? registrationId : "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return WebServiceHelper.post(context, "devicetoken", body, new CommonResponse(), null);
	}
}
