/*
 * Lists eleven detail-form event kinds covering insert, update, select and cancel stages.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

public enum DetailFormEventType {
	
	AFTER_INSERT,
	AFTER_UPDATE,
	BEFORE_INSERT,
	BEFORE_INSERT_COMMIT,
	BEFORE_UPDATE,
	BEFORE_UPDATE_COMMIT,
	ON_CANCEL,
	ON_INSERT,
	ON_INSERT_INIT,
	ON_SELECT,
	ON_SELECT_INIT;

}
