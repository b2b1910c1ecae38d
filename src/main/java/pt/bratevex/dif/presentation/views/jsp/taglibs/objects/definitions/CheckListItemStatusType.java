/*
 * Lists the statuses a checklist item can hold: INFO, INVALID and VALID.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public enum CheckListItemStatusType {

	INFO,
	INVALID,
	VALID
	
}
