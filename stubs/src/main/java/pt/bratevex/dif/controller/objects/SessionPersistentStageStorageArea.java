// Stand-in for the framework core's session persistent stage storage: a map kept in the session under a unique
// id that the page passes back (request parameter "SessionPersistentStageStorageAreaUniqueID").
package pt.bratevex.dif.controller.objects;

import java.util.HashMap;

public class SessionPersistentStageStorageArea extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private final String sessionUniqueID;

	public SessionPersistentStageStorageArea(String sessionUniqueID) {
		this.sessionUniqueID = sessionUniqueID;
	}

	public String getSessionUniqueID() {
		return sessionUniqueID;
	}
}
