package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

/**
 * Represents the type of an item in a collection of messages. The values can be:
 * 	STRING
 *  NUMBER
 *  SUCCESS
 *  WARNING
 *  FAILURE
 */
public enum ResultItemType {

	/**
	 * Kinds of result messages.
	 */
	STRING, NUMBER, SUCCESS, WARNING, FAILURE;
}
