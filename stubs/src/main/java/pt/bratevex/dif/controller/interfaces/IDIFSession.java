// Stand-in for the framework core's user session: attributes, language, user, navigation history and the
// security tokens handed to the pages.
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.objects.DIFUserInSession;

public interface IDIFSession {

	void addAttribute(String name, Object value);

	void addSecurityToken(String token);

	Object getAttribute(String name);

	String getLanguage();

	String getLatestValidSecurityToken();

	INavigationHistory getNavigationHistory();

	String getSessionID();

	DIFUserInSession getUser();

	boolean isLogged();
}
