// Stand-in for the framework core's authorization manager: access of the public or of a user to an entity.
package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;

public interface IAuthorizationManager {

	boolean hasAccessPublic(Entity entityType, String entityID);

	boolean hasAccessPublic(IStage stage);

	boolean hasAccessUser(DIFUserInSession user, Entity entityType, String entityID) throws AuthorizationManagerException;
}
