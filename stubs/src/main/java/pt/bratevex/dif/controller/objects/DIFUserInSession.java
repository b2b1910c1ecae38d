// Stand-in for the framework core's logged user: id, name, groups and profile (a group), as the identity
// manager's settings give them.
package pt.bratevex.dif.controller.objects;

import java.util.LinkedHashSet;
import java.util.Set;

import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.DIFGroup;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

public class DIFUserInSession implements IDIFUser {

	private final String id;
	private String name;
	private String email;
	private Set<String> groupIDs = new LinkedHashSet<String>();
	private String profileID;

	public DIFUserInSession(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public boolean canAccess(IStage stage) {
		return canAccess(Entity.STAGE, stage.getID());
	}

	public boolean canAccess(Entity entityType, String entityID) {
		try {
			return DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class).hasAccessUser(this, entityType, entityID);
		} catch (AuthorizationManagerException e) {
			return false;
		}
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Set<String> getGroupIDs() throws IdentityManagerException {
		return groupIDs;
	}

	public void setGroupIDs(Set<String> groupIDs) {
		this.groupIDs = groupIDs;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The profile group, or null when the user has no profile. */
	public DIFGroup getProfile() throws IdentityManagerException {
		return profileID == null ? null : DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getGroup(profileID);
	}

	public String getProfileID() throws IdentityManagerException {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}
}
