/*
 * Immutable wrapper of one message string, set in the constructor; WebServiceHelper creates one
 * for each failed call.
 */
package sgroup.vietnamesehotgirls.webservices.objects;

/**
 * Why a web service call failed, as a message that can be shown to the user.
 */
public class ErrorCode {
	private final String _errMsg;

	public ErrorCode(String errMsg) {
		_errMsg = errMsg;
	}

	/** The readable message: the server's own, or the connection error text. */
	public String getErrMsg() {
		return _errMsg;
	}
}
