/*
 * Records the latest submit of a form: its unique ID, the form name taken from that ID, the
 * submitting session and the submit time. As in FormLock, the user name is resolved from the
 * stored session ID on each call and reads "n/a" once the session is gone or not logged in.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

import java.util.Date;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;

public class FormSubmit {

	private String	formName;
	private String  formUniqueID;
	private String  sessionID;
	private Date    lastSubmit;
	
	public FormSubmit(String formUniqueID, IDIFSession session) {
		// Parsing the ID takes the name from its second ':' segment and throws when the ID has no
		// ':'.
		FormUniqueIdentifier formUniqueIdentifier = new FormUniqueIdentifier(formUniqueID);
		 
		this.formName = formUniqueIdentifier.getFormName();
 		this.formUniqueID    = formUniqueID;
		this.sessionID       = session.getSessionID();
		this.lastSubmit      = new Date();
	}

	public String getFormName() {
		return formName;
	}

	public String getFormUniqueID() {
		return formUniqueID;
	}

	public Date getLastSubmit() {
		return lastSubmit;
	}

	public String getLastSubmitTime() {
		return DateUtils.dateToTimestampString(lastSubmit);
	}

	public String getUserName() {
		IDIFSession session = 
			DIFIoCRegistry
			.getRegistry()
			.getImplementation(ISessionManager.class)
			.getSession(sessionID);
		
		if ((session != null) && (session.isLogged())) {
			return session.getUser().getName();
		} else {
			return "n/a";
		}
	}
	
	public boolean isSameSession(IDIFSession session) {
		return StringUtils.nvl(sessionID, "").equals(session.getSessionID());
	}
	
	public boolean isSameSession(IDIFContext context) {
		return isSameSession(context.getSession());
	}
	
	/**
	 * Updates the time in place, whereas registerFormSubmit in the controller stores a new object
	 * instead.
	 */
	public FormSubmit registerSubmit() {
		this.lastSubmit = new Date();
		
		return this;
	}
	
}
