/*
 * Default user profile, matched against group restrictions through the logged user's group IDs,
 * which it copies at construction; an anonymous session leaves them null. Its name and description
 * come from the "ddm" application messages without instance substitution, and a group ID is
 * described by the identity manager's group name.
 */
package pt.bratevex.dif.presentation.ddm.session;

import java.util.ArrayList;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.log.LogLevel;

public class DDMUserProfile extends AbstractDDMUserProfile {

	public DDMUserProfile(IDIFSession session) throws IdentityManagerException {
		setInstanceIDs(session.isLogged() ? new ArrayList<String>(session.getUser().getGroupIDs()) : null);
	}


	@Override
	public String getDescription (String instanceID, String languageID) {		
		return getMessageFromApplicationMessages("ddm", "description", instanceID, languageID);		
	}

	
	@Override
	public String getInstanceIDBusinessDescription(String profileInstanceID) {
		try {
			return DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getGroup(profileInstanceID).getName();
		} catch (IdentityManagerException e) {
			// A failed lookup is logged at error level with the profile and the instance ID, and
			// the caller gets null.
			new BusinessException(e).addToExceptionContext("DDMUserProfile", this).addToExceptionContext("instanceID", profileInstanceID).log(LogLevel.ERROR);
			return null;
		}
	}

	@Override
	public String getName(String instanceID, String languageID) {
		return getMessageFromApplicationMessages("ddm", "name", instanceID, languageID);		
	}
	
	@Override
	public boolean isAllowUserToSelectInstance() {
		return false;
	}

}
