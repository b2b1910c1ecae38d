// Stand-in for the framework core's identity manager: in-memory users and groups seeded from
// dif-users.properties (user.<id>.name/password/email/groups/profile, group.<id>.name/description); users can be added.
package pt.bratevex.dif.controller.security.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.controller.security.objects.DIFGroup;

public class IdentityManager implements IIdentityManager {

	/** Adds a user, of no group. */
	public void addUser(String userID, String name, String password, String email) {
		SecuritySettings.SETTINGS.setProperty("user." + userID + ".name", name);
		SecuritySettings.SETTINGS.setProperty("user." + userID + ".password", password);
		if (email != null)
			SecuritySettings.SETTINGS.setProperty("user." + userID + ".email", email);
	}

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

	/** The ids of the users (entity "user") or groups (entity "group"), sorted. */
	private static TreeSet<String> ids(String entity) {
		TreeSet<String> ids = new TreeSet<String>();
		for (String key : SecuritySettings.SETTINGS.stringPropertyNames())
			if (key.startsWith(entity + ".") && key.endsWith(".name") && key.length() > entity.length() + 6)
				ids.add(key.substring(entity.length() + 1, key.length() - 5));
		return ids;
	}

	/** All the groups. */
	public List<DIFGroup> getGroups() {
		List<DIFGroup> groups = new ArrayList<DIFGroup>();
		for (String id : ids("group"))
			groups.add(getGroup(id));
		return groups;
	}

	/** All the users. */
	public List<DIFUserInSession> getUsers() {
		List<DIFUserInSession> users = new ArrayList<DIFUserInSession>();
		for (String id : ids("user"))
			users.add(getUser(id));
		return users;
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
