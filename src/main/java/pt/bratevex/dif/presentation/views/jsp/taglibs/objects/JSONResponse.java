package pt.bratevex.dif.presentation.views.jsp.taglibs.objects;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.presentation.ajax.AbstractJSONResponseCommon;
import pt.bratevex.dif.presentation.ajax.IJSONRawResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * AJAX response built as a map: "success" and "message", plus any extra items added by key.
 */
public class JSONResponse extends AbstractJSONResponseCommon implements IJSONRawResponse {

    public static final String REFRESH_COMPONENT_JS_CODE = "refreshComponentJSCodeToRun";
    public static final String REFRESH_COMPONENT_WITH_CONTENT = "refreshComponentWithContent";
    public static final String REFRESH_COMPONENT_WITH_ID = "refreshComponentWithID";
    /**
     * The HashMap keeps no insertion order. Adding an item with an existing key replaces the
     * earlier value.
     */
    private Map<String, Object> adicionalAttributes = new HashMap<String, Object>();
    private String message;
    private boolean success;

    /**
     * Construtor por defeito
     *
     * @param success
     */
    public JSONResponse (boolean success)
    {
        this (success, null);
    }

    /**
     * Constroi um objecto JSONResponse
     * 
     * @param success
     *            valor booleano correspondente ao sucesso ou insucesso da
     *            operação de AJAX
     * @param message
     *            mensagem associada à operação de AJAX
     */
    public JSONResponse (boolean success, String message)
    {
        this.success = success;
        this.message = message;
    }

    /**
     * Adiciona um item
     * 
     * @param key
     * @param value
     * @return
     */
    public JSONResponse addItem (String key, Object value)
    {
        this.adicionalAttributes.put (key, value);
        return this;
    }

    /**
     * Adiciona o código Javascript do lado do cliente a ser executado após o
     * refresh do componente
     * 
     * @param tagExecutionContext
     * @return
     */
    public JSONResponse addJSContribs (IDIF2TagExecutionContext tagExecutionContext) {
        // The refresh JavaScript is stored in its HTML-escaped form, not as raw script.
        this.addItem (REFRESH_COMPONENT_JS_CODE, StringEscapeUtils.escapeHtml (
                tagExecutionContext.getContributions ().getOnAJAXRefreshContributions ()));
        return this;
    }

    /**
     * Adiciona um novo componente para ser atualizado do lado do cliente
     * 
     * @param componentID
     * @param componentNewContent
     * @return
     */
    public JSONResponse addRefreshComponent (String componentID, String componentNewContent) {
        // Only one component can be refreshed per response. A second call is logged and ignored,
        // so the first ID and content stay in place.
        if (this.adicionalAttributes.containsKey (REFRESH_COMPONENT_WITH_ID)) {
            String errorMessage = "Wrong usage of JSONResponse. Tried to add two components to refresh client side.";
            DIFLogger.getLogger ().error (errorMessage);
            // Outside developer mode the misuse is also recorded as a runtime usage issue, in
            // addition to the log entry.
            if (!DIFStartupConfiguration.getDeveloperMode ()) {
                UsageIssuesManagerImpl.getInstance ().addIssue (IssueType.ERROR, IssueScope.RUNTIME, this.getClass ()
                        .getCanonicalName (), errorMessage, null);
            }
        } else {
            this.addItem (REFRESH_COMPONENT_WITH_ID, componentID);
            // The new content is HTML-escaped. The component ID is stored unchanged.
            this.addItem (REFRESH_COMPONENT_WITH_CONTENT, StringEscapeUtils.escapeHtml (componentNewContent));
        }
        return this;
    }

    /*
     * Devolve a mensagem associada
     */
    public String getMessage() {
        return this.message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pt.bratevex.dif.presentation.ajax.IJSONResponse#getResponse(pt.
     * bratevex.dif.controller.interfaces.IDIFContext)
     */
    public Map<String, Object> getResponse(IDIFContext context) {
        // A new map is built on every call, so callers may change it without affecting this
        // response.
        Map<String, Object> map = new HashMap<String, Object> ();
        map.put ("success", this.success);
        map.put ("message", this.message);
        // Extra items are copied last. An item keyed "success" or "message" overrides the built-in
        // values.
        map.putAll (this.adicionalAttributes);
        return map;
    }

    public boolean isSuccess() {
        return this.success;
    }

}
