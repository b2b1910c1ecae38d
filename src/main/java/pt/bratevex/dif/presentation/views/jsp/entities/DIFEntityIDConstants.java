/*
 * Declares two public string constants shared as fixed identifier values.
 */
package pt.bratevex.dif.presentation.views.jsp.entities;

public class DIFEntityIDConstants {

	public static final String GRID_HELPER = "GridHelper";
	public static final String GRID_ROW_ACTION_SEND_MAIL_STAGE = "MailSendStage";

}
