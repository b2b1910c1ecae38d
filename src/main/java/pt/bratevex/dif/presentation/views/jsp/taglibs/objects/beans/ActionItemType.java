package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

/**
 * Names the kinds of action item. ActionsBuilder uses CUSTOM and passes its name as a string.
 */
public enum ActionItemType {

	ADD,
	BACK,
	CANCEL,
	CLEAR,
	CLOSE,
	CUSTOM,
	DELETE,
	EDIT,
	HELP,
	INFO,
	NEXT,
	NO,
	OK,
	PREVIOUS,
	PRINT,
	SAVE,
	SEND,
	SUBMIT,
	TEXT,
	TOP,
	YES
	
}
