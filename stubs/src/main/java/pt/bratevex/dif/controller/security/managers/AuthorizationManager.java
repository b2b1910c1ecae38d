// Stand-in for the framework core's authorization manager: rules from dif-users.properties
// (access.<entity>.<id> = comma list of group ids, "public" or "logged"); an entity without a rule is public.
package pt.bratevex.dif.controller.security.managers;

import java.util.Set;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public class AuthorizationManager implements IAuthorizationManager {

	private static String key(Entity entityType, String entityID) {
		return "access." + entityType.name().toLowerCase() + "." + (entityID == null ? "" : entityID.toLowerCase());
	}

	@Override
	public boolean hasAccessPublic(Entity entityType, String entityID) {
		String rule = SecuritySettings.get(key(entityType, entityID));
		return rule == null || SecuritySettings.getList(key(entityType, entityID)).contains("public");
	}

	@Override
	public boolean hasAccessPublic(IStage stage) {
		return hasAccessPublic(Entity.STAGE, stage.getID());
	}

	@Override
	public boolean hasAccessUser(DIFUserInSession user, Entity entityType, String entityID) throws AuthorizationManagerException {
		if (hasAccessPublic(entityType, entityID))
			return true;
		if (user == null)
			return false;
		Set<String> allowed = SecuritySettings.getList(key(entityType, entityID));
		if (allowed.contains("logged"))
			return true;
		try {
			for (String groupID : user.getGroupIDs())
				if (allowed.contains(groupID))
					return true;
		} catch (IdentityManagerException e) {
			throw new AuthorizationManagerException(e);
		}
		return false;
	}
}
