// Stand-in for the framework core's identity manager: users and groups.
package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.controller.security.objects.DIFGroup;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public interface IIdentityManager {

	DIFGroup getGroup(String groupID) throws IdentityManagerException;

	boolean isReadOnly() throws IdentityManagerException;
}
