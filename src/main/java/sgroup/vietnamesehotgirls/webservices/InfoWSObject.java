package sgroup.vietnamesehotgirls.webservices;

import android.content.Context;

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
		return WebServiceHelper.get(context, "info?id=" + WebServiceHelper.encode(id),
				new GetInfoByIdResponse(), (json, response) -> {
					String value = json.isNull("value") ? null : json.getString("value");
					response.setValue(value);
				});
	}
}
