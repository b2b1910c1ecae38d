package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

/**
 * A parameter error's key and display label, ordered by the label (ignoring case; a missing label sorts by the key).
 */
public class ParameterErrorComparable implements Comparable<ParameterErrorComparable> {

	private String key;
	private String message;

	public ParameterErrorComparable() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	private String getSortText() {
		return message != null ? message : (key != null ? key : "");
	}

	@Override
	public int compareTo(ParameterErrorComparable other) {
		return getSortText().compareToIgnoreCase(other.getSortText());
	}
}
