package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

/**
 * Represents an item in a result page. This is useful in most operations that
 * can be carried out in a web-page. They usually return a set of success and
 * failure messages. These can be obtained by using this class.
 */
public class ResultItem {
	private String         title;
	private ResultItemType type;
	private String        value;

	/**
	 * The title, value and type are stored as given, with no checks.
	 */
	public ResultItem(String title, String value, ResultItemType type) {

		this.title = title;
		this.value = value;
		this.type = type;
	}

	/**
	 * The value stays null.
	 */
	public ResultItem(String title, ResultItemType type) {

		this(title, null, type);
	}

	public String getTitle() {

		return title;
	}

	public ResultItemType getType() {

		return type;
	}

	public String getValue() {

		return value;
	}
}
