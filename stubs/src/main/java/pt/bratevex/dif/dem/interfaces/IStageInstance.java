// Stand-in for the framework core's stage instance: what a running stage is to the tags. The object is an
// instance of the stage class itself (a runtime subclass that also implements this interface, see
// pt.bratevex.dif.dem.managers.StageInstance).
package pt.bratevex.dif.dem.interfaces;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.StageParameters;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.objects.ParameterException;

public interface IStageInstance {

	void _CG_init(IDIFContext context);

	void _CG_finalize(IDIFContext context);

	void addCustomMessage(String messageID, String message);

	void authorizeItem(String itemTypeID, Object item);

	Object callEventMethod(IDIFContext context, EventType eventType, String eventID) throws BusinessFlowException;

	@SuppressWarnings("rawtypes")
	List<Class> getAuthorizedItems(String itemTypeID);

	IDIFContext getContext();

	String getID();

	String getJavaScriptHeadFreeMarkerTemplate(ViewObject view);

	String getJavaScriptHeadTemplate(ViewObject view);

	String getJavaScriptOnLoadFreeMarkerTemplate(ViewObject view);

	String getJavaScriptOnLoadTemplate(ViewObject view);

	String getMessage(String messageID);

	Map<String, String> getMessages();

	String getName();

	String getOriginalClassName();

	ParameterErrors getParameterErrors();

	StageParameters getParameters() throws ParameterException;

	IService getService();

	boolean hasEvent(EventType eventType, String eventID);

	boolean hasJavaScriptHeadFreeMarkerTemplate(ViewObject view);

	boolean hasJavaScriptHeadTemplate(ViewObject view);

	boolean hasJavaScriptOnLoadFreeMarkerTemplate(ViewObject view);

	boolean hasJavaScriptOnLoadTemplate(ViewObject view);

	boolean hasValidationLogicForForm(String formName);

	boolean isFeatureEnabled(String featureID);

	boolean isInitialized();

	boolean isItemAuthorized(String itemTypeID, Object item);

	void setContext(IDIFContext context);
}
