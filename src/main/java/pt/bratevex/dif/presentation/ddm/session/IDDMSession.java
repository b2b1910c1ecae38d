/*
 * Contract for a user's dashboard session state: the profiles the user may act under, the active
 * one with its instance value, and the user ID it was built for.
 */
package pt.bratevex.dif.presentation.ddm.session;

import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public interface IDDMSession {

	IDDMUserProfile getActiveProfile();

	String getActiveProfileInstanceValue();

	List<IDDMUserProfile> getAvailableProfiles();

	String getUserIDInSession();

	IDDMSession initialize(IDIFSession session) throws IdentityManagerException;

	void setActiveProfile(IDDMUserProfile profile, String profileInstanceValue);

}
