/*
 * Base of all responses, holding one error field. The field is null until WebServiceHelper sets it
 * on failure, so a freshly made response reads as a success, and hasError only tests that field.
 */
package sgroup.vietnamesehotgirls.webservices.objects;

/**
 * Base of every web service answer. A call that failed, on the network or on the server, carries
 * an error code; a call that succeeded carries none.
 */
public class CommonResponse {
	private ErrorCode _errorCode;

	/** True when the call failed; getErrorCode() then tells why. */
	public boolean hasError() {
		return _errorCode != null;
	}

	/** The failure, or null when the call succeeded. */
	public ErrorCode getErrorCode() {
		return _errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		_errorCode = errorCode;
	}
}
