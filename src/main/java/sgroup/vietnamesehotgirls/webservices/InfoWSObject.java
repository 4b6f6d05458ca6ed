/*
 * Reads one info entry by id through WebServiceHelper into a GetInfoByIdResponse.
 */
package sgroup.vietnamesehotgirls.webservices;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetInfoByIdResponse;

/**
 * The server's info entries: id 1 is the newest version name, id 2 the news HTML.
 */
public class InfoWSObject {

	/**
	 * GET info?id=N. Returns a GetInfoByIdResponse whose value is null on error.
	 */
	public static CommonResponse getInfoById(Context context, int id) {
		return WebServiceHelper.get(context, "info?id=" + id,
				new GetInfoByIdResponse(), new WebServiceHelper.Reader<GetInfoByIdResponse>() {

					@Override
					public void read(JSONObject json, GetInfoByIdResponse response) throws JSONException {
						// isNull is true both for a missing key and for a JSON null, so either
						// case leaves the value null without an error, where getString would throw
						// on a missing key.
						String value = json.isNull("value") ? null : json.getString("value");
						response.setValue(value);
					}
				});
	}
}
