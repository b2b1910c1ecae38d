// Stand-in for the framework core's identity manager: in-memory users and groups seeded from
// dif-users.properties (user.<id>.name/password/email/groups/profile, group.<id>.name/description).
package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.controller.security.objects.DIFGroup;

public class IdentityManager implements IIdentityManager {

	@Override
	public DIFGroup getGroup(String groupID) {
		if (groupID == null || !SecuritySettings.SETTINGS.containsKey("group." + groupID + ".name"))
			return null;
		return new DIFGroup(groupID, SecuritySettings.get("group." + groupID + ".name"), SecuritySettings.get("group." + groupID + ".description"));
	}

	/** The user of the given id (a new session user object), or null when there is none. */
	public DIFUserInSession getUser(String userID) {
		if (userID == null || !SecuritySettings.SETTINGS.containsKey("user." + userID + ".name"))
			return null;
		DIFUserInSession user = new DIFUserInSession(userID, SecuritySettings.get("user." + userID + ".name"));
		user.setEmail(SecuritySettings.get("user." + userID + ".email"));
		user.setGroupIDs(SecuritySettings.getList("user." + userID + ".groups"));
		user.setProfileID(SecuritySettings.get("user." + userID + ".profile"));
		return user;
	}

	/** True when the user exists and the password matches its settings. */
	public boolean isPasswordValid(String userID, String password) {
		return getUser(userID) != null && password != null && password.equals(SecuritySettings.SETTINGS.getProperty("user." + userID + ".password"));
	}

	@Override
	public boolean isReadOnly() {
		return !"false".equalsIgnoreCase(SecuritySettings.get("identity.readOnly"));
	}
}
