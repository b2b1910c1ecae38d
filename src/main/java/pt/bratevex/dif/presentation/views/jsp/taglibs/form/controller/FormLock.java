/*
 * Records which session holds a form lock, when it was taken and when it was last used. The
 * controller creates it in lockForm and calls registerAccess on repeat locks by the same session,
 * and the cleanup job expires it by lastAccess. User name and elapsed time are looked up again on
 * each call from the session manager by the stored session ID.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

import java.util.Date;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * <p>Form locks keeps information about the locks of a form that resides in the
 * system</p>
 *	
 */
public class FormLock {

	private String	formName;
	private String  formUniqueID;
	private String  sessionID;
	private Date    lastAccess;
	private Date    lockDateTime;
	
	public FormLock(String formUniqueID, IDIFSession session) {
		// The form name is the second ':'-separated segment of the ID, so an ID without ':' makes
		// this constructor throw.
		FormUniqueIdentifier formUniqueIdentifier = new FormUniqueIdentifier(formUniqueID);
		 
		this.formName = formUniqueIdentifier.getFormName();
 		this.formUniqueID    = formUniqueID;
		this.sessionID       = session.getSessionID();
		this.lockDateTime    = new Date();
		// Starts equal to lockDateTime; only registerAccess moves it later, and expiry is judged
		// from it.
		this.lastAccess      = this.lockDateTime;
	}

	public String getAccessTime() {
		IDIFSession session = DIFIoCRegistry
				                 .getRegistry()
				                 .getImplementation(ISessionManager.class)
				                 .getSession(sessionID);
		
		if (session == null) {
			return "n/a";
		}
		
		Map<String, String> messages = AbstractDIFTag.getTagMessages(Form.class, session.getLanguage());
		
		String before = messages.get("agoBefore");
		String after = messages.get("agoAfter");
		
		// A non-blank prefix and suffix each get one separating space, giving "before elapsed
		// after".
		if (StringUtils.isNotBlank(before)) {
			before = before + " ";
		}
		if (StringUtils.isNotBlank(after)) {
			after = " " + after;
		}
		
		// Elapsed time is measured from lock creation, not from lastAccess, so refreshing the lock
		// does not reset this text.
		long diff = new Date().getTime() - lockDateTime.getTime();
		
		return before + DateUtils.getTimePassedAsFormattedString(diff, true, false) + after;
	}
	
	public String getFormName() {
		return formName;
	}

	public String getFormUniqueID() {
		return formUniqueID;
	}

	public Date getLastAccess() {
		return lastAccess;
	}

	public Date getLockDateTime() {
		return lockDateTime;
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
		// A null stored ID is compared as an empty string instead of throwing.
		return StringUtils.nvl(sessionID, "").equals(session.getSessionID());
	}
	
	public boolean isSameSession(IDIFContext context) {
		return isSameSession(context.getSession());
	}
	
	public FormLock registerAccess() {
		this.lastAccess = new Date();
		
		return this;
	}
	
}
