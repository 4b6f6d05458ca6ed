/*
 * POSTs the push registration id as the one URL-encoded form field registrationId; no Reader is
 * given, so only the HTTP status decides whether the response carries an error.
 */
package sgroup.vietnamesehotgirls.webservices;

import android.content.Context;

import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;

/**
 * Registers this device's push registration id with the server.
 */
public class DevicetokenWSObject {

	/**
	 * POST devicetoken with the registration id. Returns a CommonResponse.
	 */
	public static CommonResponse addDevicetoken(Context context, String registrationId) {
		return WebServiceHelper.post(context, "devicetoken", "registrationId=" + WebServiceHelper.encode(registrationId),
				new CommonResponse());
	}
}
