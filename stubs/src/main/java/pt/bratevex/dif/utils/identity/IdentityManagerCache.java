// Stand-in for the framework core's cache of the identity manager's users: an in-memory map of users by id,
// filled with the identity manager's users each time it is asked for, so it is always current.
package pt.bratevex.dif.utils.identity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.IdentityManager;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

public class IdentityManagerCache {

	private static final Map<String, UserBean> USERS = new ConcurrentHashMap<String, UserBean>();

	public static Map<String, UserBean> getUsersCache(boolean reload) throws IdentityManagerException {
		for (DIFUserInSession user : ((IdentityManager) DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class)).getUsers())
			USERS.put(user.getID(), new UserBean(user));
		return USERS;
	}
}
