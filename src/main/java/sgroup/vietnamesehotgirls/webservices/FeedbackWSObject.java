/*
 * POSTs two URL-encoded form fields, content and reason, and parses no answer body. For example,
 * content "a b&c" goes as content=a+b%26c, so the ampersand can't split the form.
 */
package sgroup.vietnamesehotgirls.webservices;

import android.content.Context;

import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;

/**
 * Sends the user's feedback.
 */
public class FeedbackWSObject {

	/**
	 * POST feedback with the content and reason. Returns a CommonResponse that has an
	 * error when the server refused it (for example empty content) or could not be reached.
	 */
	public static CommonResponse addFeedback(Context context, String content, String reason) {
		return WebServiceHelper.post(context, "feedback", "content=" + WebServiceHelper.encode(content)
				+ "&reason=" + WebServiceHelper.encode(reason), new CommonResponse());
	}
}
