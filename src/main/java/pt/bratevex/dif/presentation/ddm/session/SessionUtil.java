package pt.bratevex.dif.presentation.ddm.session;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public class SessionUtil {

	/**
	 * Delegates to DDMSession.getInstance, so an existing session object is reused when the user
	 * is unchanged.
	 */
	public static IDDMSession newDDMSession(IDIFContext context) throws IdentityManagerException {
		return DDMSession.getInstance(context);
	}
	
}
