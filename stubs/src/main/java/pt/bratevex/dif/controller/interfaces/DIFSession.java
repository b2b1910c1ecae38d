// Stand-in for the framework core's user session: attributes, language (default from the message manager's
// settings), the logged user, the navigation history and the security tokens handed to the pages.
package pt.bratevex.dif.controller.interfaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.dem.managers.MessageManager;

public class DIFSession implements IDIFSession {

	private final Map<String, Object> attributes = Collections.synchronizedMap(new HashMap<String, Object>());
	private String language = MessageManager.getDefaultLanguage();
	private final NavigationHistory navigationHistory = new NavigationHistory();
	private final List<String> securityTokens = Collections.synchronizedList(new ArrayList<String>());
	private final String sessionID;
	private DIFUserInSession user;

	public DIFSession(String sessionID) {
		this.sessionID = sessionID;
	}

	@Override
	public void addAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	@Override
	public void addSecurityToken(String token) {
		securityTokens.add(token);
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public String getLatestValidSecurityToken() {
		synchronized (securityTokens) {
			return securityTokens.isEmpty() ? null : securityTokens.get(securityTokens.size() - 1);
		}
	}

	@Override
	public NavigationHistory getNavigationHistory() {
		return navigationHistory;
	}

	@Override
	public String getSessionID() {
		return sessionID;
	}

	@Override
	public DIFUserInSession getUser() {
		return user;
	}

	/** Logs the user in (or out, with null). */
	public void setUser(DIFUserInSession user) {
		this.user = user;
	}

	@Override
	public boolean isLogged() {
		return user != null;
	}
}
