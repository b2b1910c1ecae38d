/*
 * Declares the context a DIF tag reads while rendering, on top of the base ITagExecutionContext:
 * the request, response and session, the stage instance and its parameters, help items, the
 * enclosing footnote container, a scratch pad map and UI mode flags. Lookups of parameters by ID
 * may throw ParameterException, while hasParameterErrors declares no exception. Several members
 * repeat signatures already in ITagExecutionContext, such as getDIFSession, getUILevel and the
 * mode checks. setDIFResponse is the only plain setter; the other mutators are the help item and
 * inner panel refresh methods.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.WebUIJavaScriptAPI;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.HelpItemsManager;

public interface IDIF2TagExecutionContext extends ITagExecutionContext {

	void addHelpItem(HelpItem helpItem);

	/**
	 * Tells the enclosing panel container that must refresh its inner panels about this component.
	 */
	void declareInnerPanelComponentIDToRefresh(String componentID);

	/**
	 * A separate accessor from getMainRequest; the two pairs of request and response getters are
	 * declared independently.
	 */
	IDIFRequest getDIFRequest();

	IDIFResponse getDIFResponse();
	
	IDIFSession getDIFSession();
	
	Map<String, RequestParameterDefinition> getGlobalRequestParams();

	HelpItem getHelpItem(String key, String language);

	HelpItemsManager getHelpItems();

	boolean getIDEMode();

	String getLabelMessage(String stageID, String fieldID);

	boolean getLegacyComboBoxes();

	IDIFRequest getMainRequest();

	IDIFResponse getMainResponse();

	IParameter<?> getParameter(String id) throws ParameterException;

	/**
	 * The boxed return type lets a caller receive null rather than false, so unboxing the result
	 * directly needs a null check.
	 */
	Boolean getParameterValueAsBoolean(String id) throws ParameterException;

	String getParameterValueAsString(String id) throws ParameterException;

	IFootnoteContainer getParentFootnoteContainerTag();

	/**
	 * Values are stored as Object, so whoever reads an entry must cast it to the type that was put
	 * in under that key.
	 */
	Map<String, Object> getScratchPad();

	IStageInstance getStageInstance();

	boolean getUICompatibilityMode();

	boolean getUIDebug();

	UILevel getUILevel();

	WebUIJavaScriptAPI getWebUIJavascriptAPI();

	boolean hasParameterErrors(String parameterID);

	boolean isAjaxMode();

	boolean isComponentMode();

	boolean isHelpMode();

	boolean isPopupMode();

	boolean isRESTCall();

	/**
	 * Whether the stage is shown read-only: its access is not granted to the session.
	 */
	boolean isStageAccessReadonly();

	boolean isTemplateMode();
	
	void setDIFResponse(IDIFResponse response);

}
