/*
 * Sends each request through one private call method. It builds the url from
 * UserProfileSingleton's base url plus a path, writes an optional form body and reads the whole
 * answer text. A non-2xx status then becomes an ErrorCode, and a 2xx answer goes as parsed JSON to
 * a Reader. Network failures and unreadable 2xx answers both end with the connection error string.
 */
package sgroup.vietnamesehotgirls.webservices;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import sgroup.vietnamesehotgirls.fun.R;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.ErrorCode;
import sgroup.vietnamesehotgirls.webservices.objects.PageResponse;

/**
 * The one place that talks HTTP to the server. A call sends a UTF-8 form and reads JSON; a 2xx answer is
 * a JSON object handed to a Reader, any other status is an error answer of the form
 * {"error":{"code":404,"message":"..."}}, whose message becomes the response's ErrorCode.
 */
final class WebServiceHelper {
	/** Connect and read timeout, in milliseconds. */
	static final int TIMEOUT = 15000;
	private static final String UTF_8 = "UTF-8";

	/**
	 * Fills a response from the JSON object of a 2xx answer. It should read every value before it
	 * sets any, so that an answer it can't read leaves the response empty.
	 */
	interface Reader<T extends CommonResponse> {
		void read(JSONObject json, T response) throws JSONException;
	}

	private WebServiceHelper() {
	}

	/** GETs path (relative to the service url, values already encoded) into response. */
	static <T extends CommonResponse> T get(Context context, String path, T response,
			Reader<T> reader) {
		return call(context, "GET", path, null, response, reader);
	}

	/** POSTs a form (values already encoded) to path; the answer's body is not read. */
	static <T extends CommonResponse> T post(Context context, String path, String form,
			T response) {
		return call(context, "POST", path, form, response, null);
	}

	/** Sets the page numbers of a list answer; read last, after the list itself. */
	static void readPage(JSONObject json, PageResponse response) throws JSONException {
		int currentPage = json.getInt("currentPage");
		// Both values are read before either is set, so an answer missing totalPage leaves both
		// page numbers at 0 instead of setting only the current page.
		int totalPage = json.getInt("totalPage");
		response.setCurrentPage(currentPage);
		response.setTotalPage(totalPage);
	}

	/** URL-encodes a value for a query string. */
	static String encode(String value) {
		try {
			// Encodes spaces as + and reserved characters as %XX; for example, "50% off" becomes
			// "50%25+off".
			return URLEncoder.encode(value, UTF_8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T extends CommonResponse> T call(Context context, String method, String path,
			String body, T response, Reader<T> reader) {
		HttpURLConnection connection = null;
		int status;
		String text;
		try {
			URL url = new URL(UserProfileSingleton.getConfig(context).getServiceUrl() + path);
			connection = (HttpURLConnection) url.openConnection();
			// 15 seconds for the connection and again for each blocking read; a timeout is an
			// IOException and is reported as the connection error.
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			if (body != null) {
				byte[] bytes = body.getBytes(UTF_8);
				connection.setDoOutput(true);
				// Fixed-length mode sends a Content-Length and streams the body without buffering
				// it, and the length must equal the bytes written, so it is taken from the byte
				// array.
				connection.setFixedLengthStreamingMode(bytes.length);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			status = connection.getResponseCode();
			boolean ok = status >= 200 && status < 300;
			// For a non-2xx status the body comes from the error stream, which may be null;
			// readText turns a null stream into "".
			text = readText(ok ? connection.getInputStream() : connection.getErrorStream());
			if (!ok) {
				String message = readErrorMessage(text);
				// Example: a 404 whose body has no usable message becomes "HTTP 404" followed by
				// the server's reason phrase, as in "HTTP 404 Not Found".
				if (message == null) {
					message = "HTTP " + status
							+ (connection.getResponseMessage() != null
									? " " + connection.getResponseMessage() : "");
				}
				response.setErrorCode(new ErrorCode(message));
				return response;
			}
		} catch (IOException e) {
			response.setErrorCode(new ErrorCode(context.getString(R.string.error_connection)));
			return response;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Runs after the connection is closed, using the text already read; an empty 2xx body
		// fails new JSONObject("") and also ends as the connection error.
		if (reader != null) {
			try {
				reader.read(new JSONObject(text), response);
			} catch (JSONException e) {
				// A 2xx answer that isn't what was asked for is as useless as no answer.
				response.setErrorCode(new ErrorCode(context.getString(R.string.error_connection)));
			}
		}
		return response;
	}

	/** The message of an error answer, or null when the text is not one. */
	private static String readErrorMessage(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			JSONObject error = new JSONObject(text).optJSONObject("error");
			String message = error != null ? error.optString("message", null) : null;
			// A missing or blank message, such as "   ", counts as none, so the caller falls back
			// to the status text.
			return message != null && message.trim().length() > 0 ? message : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** Reads a whole stream as UTF-8 and closes it; null stream gives an empty text. */
	private static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Copies in 4096-byte chunks until read returns -1, then decodes all the bytes at
			// once, so a multi-byte UTF-8 character split across two chunks is not broken.
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return new String(bytes.toByteArray(), UTF_8);
		} finally {
			in.close();
		}
	}
}
