// Stand-in for the framework core's request: stage, parameters, attributes (incl. "originalRequest", the
// HttpServletRequest), the request modes, the session and the REST action.
package pt.bratevex.dif.controller.interfaces;

import java.util.Map;

import pt.bratevex.dif.controller.http.WebBrowserInfo;
import pt.bratevex.dif.controller.objects.RESTAction;

public interface IDIFRequest {

	void addAttribute(String name, Object value);

	void addParameter(String name, Object value);

	Object getAttribute(String name);

	WebBrowserInfo getClient();

	Object getParameter(String name);

	Object getParameterRawValue(String name);

	Map<String, Object> getParameters();

	RESTAction getRestAction();

	IDIFSession getSession();

	String getStage();

	boolean isAjaxMode();

	boolean isComponentMode();

	boolean isHelpMode();

	boolean isPopupMode();

	boolean isRestCall();

	boolean isTemplateMode();

	void setPopupMode(boolean popupMode);

	void setRestAction(RESTAction restAction);
}
