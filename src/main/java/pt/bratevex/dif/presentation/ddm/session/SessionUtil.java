/*
 * Offers a static entry point that returns the session's dashboard state object, which DDMSession
 * creates or replaces when needed.
 */
package pt.bratevex.dif.presentation.ddm.session;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.utils.config.ConfigurationException;

public class SessionUtil {

	public static IDDMSession newDDMSession(IDIFContext context) throws IdentityManagerException, ConfigurationException {
		return DDMSession.getInstance(context);
	}
	
}
