// Stand-in for the framework core's session manager: the DIF sessions by session id.
package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public interface ISessionManager {

	IDIFSession getSession(Object sessionID);
}
