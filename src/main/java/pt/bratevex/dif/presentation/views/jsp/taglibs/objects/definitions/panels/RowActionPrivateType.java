/*
 * Enum of private row action types holding exactly one constant.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

public enum RowActionPrivateType {

	SEND_MAIL_ACTION

}
