/*
 * Carries one string value, which stays null until the info reader sets it; that reader also sets
 * null when the answer's value is missing or JSON null.
 */
package sgroup.vietnamesehotgirls.webservices.objects;

/**
 * One info entry of the server: id 1 is the newest version name, id 2 the news HTML.
 */
public class GetInfoByIdResponse extends CommonResponse {
	private String _value;

	/** The entry's value, or null on error. */
	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}
}
