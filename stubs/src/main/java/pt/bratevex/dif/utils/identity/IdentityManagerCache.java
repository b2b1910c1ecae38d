// Stand-in for the framework core's cache of the identity manager's users: an in-memory map of users by id,
// which the identity manager fills. It is always current, so a reload has nothing to do.
package pt.bratevex.dif.utils.identity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.exception.security.IdentityManagerException;

public class IdentityManagerCache {

	private static final Map<String, UserBean> USERS = new ConcurrentHashMap<String, UserBean>();

	public static Map<String, UserBean> getUsersCache(boolean reload) throws IdentityManagerException {
		return USERS;
	}
}
