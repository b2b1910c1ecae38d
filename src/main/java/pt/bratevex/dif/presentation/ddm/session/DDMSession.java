/*
 * Keeps one dashboard state object per web session under a fixed attribute, holding the profiles a
 * user may act under and the active one. getInstance reads it from the session and builds a new
 * one through the IoC registry's initialize when none is stored or when the user it was built for
 * no longer matches the session's login. initialize starts with a single DDMUserProfile as both
 * the only available profile and the active one.
 */
package pt.bratevex.dif.presentation.ddm.session;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.common.StringUtils;

public class DDMSession implements IDDMSession {

	public static final String DDMSESSION_OBJECT_ID = "DDMObjectInSession"; 

	public static IDDMSession getInstance(IDIFContext context) throws IdentityManagerException, ConfigurationException {
		return getInstance(context.getSession());
	}

	/**
	 * The stored object is replaced in three cases: it was built anonymously and a user is now
	 * logged in; it was built for a user and the session is now anonymous; or the stored user ID
	 * differs from the logged user's ID.
	 */
	public static IDDMSession getInstance(IDIFSession session) throws IdentityManagerException, ConfigurationException {
		IDDMSession ddmSession = (IDDMSession) session.getAttribute(DDMSESSION_OBJECT_ID);
		
		if (ddmSession == null)	{
			ddmSession = DIFIoCRegistry.getRegistry().getImplementation(IDDMSession.class).initialize(session);
			session.addAttribute(DDMSESSION_OBJECT_ID, ddmSession);
		}else if ( (ddmSession.getUserIDInSession() == null && session.isLogged()) || 
				   ( StringUtils.isNotBlank(ddmSession.getUserIDInSession()) && !session.isLogged()) ||
				   ( ddmSession.getUserIDInSession() != null && !ddmSession.getUserIDInSession().equals(session.getUser().getID()) )) {
			//the logged user no longer matches the stored one - so create a new object
			ddmSession = DIFIoCRegistry.getRegistry().getImplementation(IDDMSession.class).initialize(session);
			session.addAttribute(DDMSESSION_OBJECT_ID, ddmSession);
		}
		
		return ddmSession;
	}
	
	private IDDMUserProfile activeProfile;
	private String activeProfileInstanceValue;
	private List<IDDMUserProfile> profileList;

	protected IDIFSession session;

	/**
	 * ID of the user logged in when initialize ran, or null if none; getInstance compares it with
	 * the session to detect a change of login.
	 */
	private String userIDInSession = null;

	
	protected DDMSession() {}	
	
	
	@Override
	public IDDMUserProfile getActiveProfile() {
		return this.activeProfile;
	}


	@Override
	public String getActiveProfileInstanceValue() {
		return this.activeProfileInstanceValue;
	}


	@Override
	public List<IDDMUserProfile> getAvailableProfiles() {
		return this.profileList;
	}


	public String getUserIDInSession() {
		return userIDInSession;
	}

	@Override
	public IDDMSession initialize(IDIFSession session) throws IdentityManagerException {
		
		this.profileList = new ArrayList<IDDMUserProfile>();
		this.session = session;
		userIDInSession = session.isLogged() ? session.getUser().getID() : null; 
				
		activeProfile = new DDMUserProfile(session);
		profileList.add(activeProfile);
		return this;
	}
	


	@Override
	public void setActiveProfile(IDDMUserProfile profile, String profileInstanceValue) {
		// A profile not yet available is appended to the list before it becomes active, and the
		// object is stored again under the same session attribute.
		if (!getAvailableProfiles ().contains(profile))
			getAvailableProfiles().add(profile);

		activeProfile = profile;
		activeProfileInstanceValue = profileInstanceValue;
		
		session.addAttribute(DDMSESSION_OBJECT_ID, this);
	}
	
}
