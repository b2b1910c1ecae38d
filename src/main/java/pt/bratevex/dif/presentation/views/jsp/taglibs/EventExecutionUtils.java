package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.FieldUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.utils.common.CollectionUtils;

/**
 * Contains common methods for executing stage events, involved in widget rendering.<br><br>
 */
public class EventExecutionUtils {

    /**
     * The AJAX event without its parameters: "stage:event?a=b" gives "stage:event"
     */
    public static String removeParametersFromAJAXEvent(String ajaxEvent) {

        return ajaxEvent == null ? null : ajaxEvent.split("\\?")[0];
    }

    /**
     * Retrieves a AJAX data event response
     * 
     * @param tag
     * @param ajaxEventID
     * @return
     */
    public static IJSONResponse getAJAXResponse(IDIF2TagExecutionContext tag,
            String ajaxEventID) {

        // The tag's response is captured here and put back after the event runs, so the rendering
        // tag ends up with the response it had before the call.
        IDIFResponse difResponse = tag.getDIFResponse();
        IJSONResponse response = getAJAXResponse(tag.getStageInstance(), ajaxEventID);
        tag.setDIFResponse(difResponse);
        return response;
    }

    /**
     * Retrieves a AJAX data event response
     * 
     * @param stageInstance
     * @param ajaxEventID
     * @return
     */
    public static IJSONResponse getAJAXResponse(IStageInstance stageInstance, String ajaxEventID) {

        return (IJSONResponse) getEventResponse(stageInstance, ajaxEventID, EventType.AJAX_REQUEST);
    }

    /**
     * Retrieves a AJAX data event response
     * 
     * @param ajaxEventID
     * @param context
     * @return
     */
    public static IJSONResponse getAJAXResponse(String ajaxEventID, IDIFContext context) {

        // Expects "stageID:eventID". Without a colon, reading index 1 throws
        // ArrayIndexOutOfBoundsException. Any segments after the second are ignored.
        String[] ajaxParams = ajaxEventID.split(":");
        String stageID = ajaxParams[0].trim();
        String eventID = ajaxParams[1].trim();

        return getAJAXResponse(stageID, eventID, context);
    }

    /**
     * Retrieves a AJAX data event response
     * 
     * @param stageID
     * @param ajaxEventID
     * @param context
     * @return
     */
    public static IJSONResponse getAJAXResponse(String stageID, String ajaxEventID, IDIFContext context) {

        IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);

        IStageInstance stageInstance = demManager.getStage(stageID).getInstance();

        // The target stage temporarily becomes the context's current stage and is restored once
        // the response is built. The context must already hold a stage instance, since its ID is
        // read when restoring.
        IStageInstance previousStageInstance = context.getStageInstance();
        context.setStageInstance(stageInstance);
        context.setStage(stageInstance.getID());
        stageInstance.setContext(context);

        IJSONResponse result = getAJAXResponse(stageInstance, ajaxEventID);

        context.setStageInstance(previousStageInstance);
        context.setStage(previousStageInstance.getID());

        return result;
    }

    /**
     * Retrieves a AJAX data event response as an option list.
     * 
     * @param tag
     * @param ajaxEventID
     * @param key
     * @param value
     * @return
     */
    public static List<Option<? extends Object>> getAJAXResponseAsOptionList(IDIF2TagExecutionContext tag,
            String ajaxEventID, String key, String value) {

        IDIFResponse difResponse = tag.getDIFResponse();
        List<Option<? extends Object>> response = getAJAXResponseAsOptionList(tag.getStageInstance(), ajaxEventID,
                key, value);
        tag.setDIFResponse(difResponse);
        return response;
    }

    /**
     * Retrieves a AJAX data event response as an option list.
     * 
     * @param stageInstance
     * @param ajaxEventID
     * @param key
     * @param value
     * @return
     */
    protected static List<Option<? extends Object>> getAJAXResponseAsOptionList(IStageInstance stageInstance,
            String ajaxEventID, String key, String value) {

        List<Option<? extends Object>> results = null;

        IJSONResponse ajaxResponse = getAJAXResponse(stageInstance, ajaxEventID);
        if (ajaxResponse != null) {
            results = ajaxResponse.getRawData(stageInstance.getContext()).getResults();
        }

        return results;
    }

    /**
     * Retrieves the base URL of a AJAX data event loader.<br>
     * The URL is returned in the form:<br>
     * ajax/{stageID}/{ajaxLoaderName}<br>
     * 
     * @param ajaxLoader
     * @return
     */
    public static String getAJAXURL(String ajaxLoader) {

        return getAJAXURL(ajaxLoader, "ajax");
    }

    /**
     * Retrieves the base URL of a AJAX data event loader.<br>
     * The URL is returned in the form:<br>
     * {ajaxServlet}/{stageID}/{ajaxLoaderName}<br>
     * 
     * @param ajaxLoader
     * @param ajaxServlet
     * @return
     */
    public static String getAJAXURL(String ajaxLoader, String ajaxServlet) {

        // For example, ("Home : loadList", "ajax") gives "ajax/Home/loadList", because both parts
        // are trimmed. A loader without a colon throws ArrayIndexOutOfBoundsException.
        String[] ajaxParams = ajaxLoader.split(":");
        String stageID = ajaxParams[0].trim();
        String eventID = ajaxParams[1].trim();

        return ajaxServlet + "/" + stageID + "/" + eventID;
    }

    /**
     * Retrieves a document event response
     * 
     * @param stageInstance
     * @param documentEventID
     * @return
     */
    public static IDocumentResponse getDocumentResponse(IStageInstance stageInstance, String documentEventID) {

        return (IDocumentResponse) getEventResponse(stageInstance, documentEventID, EventType.DOCUMENT_TYPE);
    }

    /**
     * Retrieves an event response
     * 
     * @param stageInstance
     * @param requestedEventID
     * @param eventType
     * @return
     */
    protected static Object getEventResponse(IStageInstance stageInstance, String requestedEventID, EventType eventType) {

        String eventID;
        // Without a stage prefix, the event is run on the given stage instance.
        if (requestedEventID.indexOf(":") == -1) {
            stageInstance.getID();
            eventID = requestedEventID;
        } else {
            String[] values = requestedEventID.split(":");
            String stageID = values[0];
            eventID = values[1];
            // The stage match ignores case. A different stage gets a fresh instance that shares
            // the caller's context.
            if (!stageID.equalsIgnoreCase(stageInstance.getID())) {

                IDIFContext context = stageInstance.getContext();
                stageInstance = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class)
                        .getStage(stageID).getInstance();

                //the context of the new stage instance that was not initialized is null
                stageInstance.setContext(context);
            }
        }

        Object response = null;
        String parameters = null;
        Map<String, Object> parametersMap = null;

        // Parameters may follow "?" or the first "&". For example, "loadList?id=3&x=4" gives event
        // "loadList" and parameters "id=3&x=4", and "loadList&id=3" gives "loadList" and "id=3".
        if (eventID.contains("?")) {
            parameters = eventID.substring(eventID.indexOf("?") + 1);
            eventID = eventID.substring(0, eventID.indexOf("?"));
        }

        if (eventID.contains("&")) {
            parameters = eventID.substring(eventID.indexOf("&") + 1);
            eventID = eventID.substring(0, eventID.indexOf("&"));
        }

        // When parameters are blank, the map stays null and no stage field is written.
        if (StringUtils.isNotBlank(parameters)) {
            parametersMap = CollectionUtils.keyValueStringToMapObject(parameters, "&", "=");
        }

        try {
            // The init and finalize steps run only for an instance that was not initialized yet.
            // An instance the caller already initialized is left as it was.
            boolean wasInitialized = stageInstance.isInitialized();
            if (!wasInitialized) {
                stageInstance._CG_init(stageInstance.getContext());
            }

            try {
            if (parametersMap != null) {
                for (Map.Entry<String, Object> param : parametersMap.entrySet()) {
                    //check if the parameter exists on the stage's parameter collection
                    if (stageInstance.getParameters().getStageParameters().getParameter(param.getKey()) != null) {
                        try {
                            String paramFieldKey = param.getKey();
                            Object paramValue = param.getValue();
                            if (paramValue instanceof String) {
                                // String values are URL-decoded as UTF-8 before being stored.
                                // Other value types are stored unchanged.
                                paramValue = URLDecoder.decode((String) paramValue, "utf8");
                            }

                            // The value is written straight into the stage field named like the
                            // parameter, with access forced, and is mirrored on the request. A
                            // failure here is printed and the remaining parameters are still
                            // processed.
                            FieldUtils.writeField(stageInstance, paramFieldKey, paramValue, true);
                            //also on the request for coherence sake
                            stageInstance.getContext().getRequest().addParameter(param.getKey(), paramValue);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            response = stageInstance.callEventMethod(stageInstance.getContext(), eventType, eventID);
            } finally {
                if (!wasInitialized) {
                    stageInstance._CG_finalize(stageInstance.getContext());
                }
            }
        } catch (BusinessFlowException e) {
            e.printStackTrace();
        } catch (ParameterException e) {
            e.printStackTrace();
        }

        return response;
    }
}
