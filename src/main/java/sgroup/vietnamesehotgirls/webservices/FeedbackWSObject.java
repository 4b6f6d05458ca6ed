package sgroup.vietnamesehotgirls.webservices;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;

/**
 * Sends the user's feedback.
 */
public class FeedbackWSObject {

	/**
	 * POST feedback with {"content":"...","reason":"..."}. Returns a CommonResponse that has an
	 * error when the server refused it (for example empty content) or could not be reached.
	 */
	public static CommonResponse addFeedback(Context context, String content, String reason) {
		JSONObject body = new JSONObject();
		try {
			body.put("content", content != null ? content : "");
			body.put("reason", reason != null ? reason : "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return WebServiceHelper.post(context, "feedback", body, new CommonResponse(), null);
	}
}
