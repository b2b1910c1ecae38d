// Stand-in for the framework core's session manager: the DIF sessions in memory, by session id.
package pt.bratevex.dif.controller.security.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class SessionManager implements ISessionManager {

	private final Map<String, DIFSession> sessions = new ConcurrentHashMap<String, DIFSession>();

	/** The session of the given id, made (and kept) when there is none yet. */
	public DIFSession createSession(String sessionID) {
		return sessions.computeIfAbsent(sessionID, DIFSession::new);
	}

	@Override
	public IDIFSession getSession(Object sessionID) {
		return sessionID == null ? null : sessions.get(sessionID.toString());
	}

	/** Forgets the session of the given id (e.g. when the HTTP session ends). */
	public void removeSession(String sessionID) {
		sessions.remove(sessionID);
	}
}
