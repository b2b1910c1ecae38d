/*
 * Calculated grid column that shows the state of each record's workflow instance, with optional
 * links to open or change it, or a create link when the record has no instance. prepareData
 * gathers the rows' instance ids and loads their states in one query into workflowStateMap;
 * getValue reads that map before falling back to a per-row WorkflowManager lookup.
 * getContributions adds the AJAX request and the createWorkflowInstanceFromCol function that the
 * create link calls. getHTMLContribution adds the iframe dialog used in iframe mode.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowState;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.WorkflowViewer;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Classe que implementa a lógica de obter os valores a serem apresentados na Grid e, quando pedido, concede acesso
 * directo ao workflow na sessão.
 */

public class WorkflowCalcField extends AbstractCalcField {

    /**
     * Set only through grantDirectAccessToSession, and checked together with session at the end of
     * getValue.
     */
    protected boolean                grantDirectAccess = false;
    protected String                 workflowInstanceIdField;
    /**
     * Keys are instance ids collected in prepareData. A value stays null until the batch query
     * supplies that instance's state.
     */
    protected Map<Long, WorkflowState> workflowStateMap = new HashMap<Long, WorkflowState>();
    private boolean                  canCreate         = false;
    /**
     * Name of a calculated value read for each row. When canCreate is false, this value parsed as
     * a boolean can still enable the create link.
     */
    private String                   canCreateColumn   = null;
    private String                   createMessage     = null;
    private boolean                  iframe            = false;
    private IDIFSession              session           = null;
    private boolean                  showInGrid        = true;

    private final String             workflowStateDescriptionField;
    private final boolean            showInstanceChangeStateLink;
    private final boolean            showInstanceChangeStateActionLink;
    private final boolean            showInstanceRetryActionLink;
    /**
     * Boxed, unlike the other link flags, and unboxed when getValue tests it.
     */
    private Boolean                  showInstanceEditorLink;
    private final String             language;
    private final boolean            refreshRecordOnClose;
    /**
     * When true, the state text itself becomes an edit link, as it does in iframe mode.
     */
    private boolean                  showStatusAsLink  = false;
    private String                   workflowUID       = null;

    /**
     * Cria uma instância de WorkflowCalcField
     * 
     * @param workflowInstanceIdField
     *            O nome do campo na base de dados que contenha o identificador da entidade {@link WorkflowInstance}
     * @param showInstanceEditorLink
     *            Define se vai ser mostrado o link para visualizar o workflow
     * @param language
     *            A linguagem a utilizar na visualizacao do estado do workflow
     * @param iframe
     *            Se a instancia do workflow sera visualizar dentro de uma iframe
     */
    public WorkflowCalcField(String workflowInstanceIdField, String workflowInstanceStateDescriptionField,
            Boolean showInstanceEditorLink, boolean showInstanceChangeStateLink, String language, boolean iframe,
            boolean refreshRecordOnClose, boolean canCreate, String canCreateColumn, String createMessage,
            String workflowUID, boolean showStatusAsLink, boolean showInstanceChangeStateActionLink,
            boolean showInstanceRetryActionLink) {

        this.workflowInstanceIdField = workflowInstanceIdField;
        this.workflowStateDescriptionField = workflowInstanceStateDescriptionField;
        this.showInstanceEditorLink = showInstanceEditorLink;
        this.showInstanceChangeStateLink = showInstanceChangeStateLink;
        this.showInstanceChangeStateActionLink = showInstanceChangeStateActionLink;
        this.showInstanceRetryActionLink = showInstanceRetryActionLink;
        this.language = language;
        this.iframe = iframe;
        this.refreshRecordOnClose = refreshRecordOnClose;
        this.canCreate = canCreate;
        this.canCreateColumn = canCreateColumn;
        this.createMessage = createMessage;
        this.workflowUID = workflowUID;
        this.showStatusAsLink = showStatusAsLink;
    }

    /**
     * Cria uma instância de WorkflowCalcField
     * 
     * @param workflowInstanceIdField
     *            O nome do campo na base de dados que contenha o identificador da entidade {@link WorkflowInstance}
     */
    public WorkflowCalcField(String workflowInstanceIdField) {

        // Every optional feature is off: no description field, no links, no create link, no iframe
        // and no language.
        this(workflowInstanceIdField, null, false, false, null, false, false, false, null, null, null, false, false,
                false);
    }

    public String getCanCreateColumn() {

        return canCreateColumn;
    }

    public void setCanCreateColumn(String canCreateColumn) {

        this.canCreateColumn = canCreateColumn;
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.interfaces.ICalculatedFieldRenderer#getContributions(pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext,
     *      java.lang.String, pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition)
     */
    @Override
    public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext tag, String calcFieldID,
            AbstractMultipleRecordsGridDefinition gridDefinition) throws ConfigurationException {

        // Starts from the parent's contributions and appends the AJAX request and the JavaScript
        // function that the create link needs.
        List<IDocumentContribution> contributions = super.getContributions(tag, calcFieldID, gridDefinition);

        IWebUIJavascript jsProvider = tag.getWebUIJavascriptAPI().getAPIImpl();

        AbstractDIFTag.getTagMessages(Grid.class, tag.getLanguage());

        AJAXRequestDefinition ajaxRequest = new AJAXRequestDefinition(tag);
        ajaxRequest.setId("createWorkflowInstanceFromColAjax");
        ajaxRequest.setAjaxEvent("difservicesutil:createWorkflowInstanceFromColAjax");
        // The page's security token is sent as a literal parameter with each create request.
        ajaxRequest.addRequestParameter(
                new RequestParameterDefinition("securityToken", tag.getSecurityToken(), RequestParameterType.LITERAL,
                        true));

        StringBuffer jsOnSuccess = new StringBuffer();
        // The success handler always removes the mask that the create link turned on. Only when
        // result.success is the string 'true' does it find the grid record keyed by
        // result.businessId and set its result.workflowInstanceField to result.workflowInstance
        // inside beginEdit/endEdit.
        jsOnSuccess.append("var result = response.result;\n");
        jsOnSuccess.append("dif.ui.effects.Page.disableMask();\n");
        jsOnSuccess.append("if(result && result.success && result.success == 'true'){\n");
        jsOnSuccess.append("    var record = Ext.getCmp('" + gridDefinition.getId()
                + "').getStore().data.getByKey(result.businessId);\n");
        jsOnSuccess.append("    record.beginEdit();\n");
        jsOnSuccess
                .append("    record.set(result.workflowInstanceField, result.workflowInstance);\n");
        jsOnSuccess.append("    record.endEdit();\n");
        jsOnSuccess.append("}\n");

        AJAXRequestActionDefinition successAction =
                new AJAXRequestActionDefinition(ajaxRequest, "Success", AJAXRequestActionType.JAVA_SCRIPT_CONTENT,
                        jsOnSuccess.toString(), null, null);

        ajaxRequest.setSuccessAction(successAction);

        contributions.addAll(jsProvider.getAJAXRequest(tag, ajaxRequest));

        JavaScriptDocumentContribution jsDocumentContribution =
                new JavaScriptDocumentContribution("createWorkflowInstanceFromColContribution");

        StringBuffer snippet = new StringBuffer();
        // Global function called by the anchor from getCreationLink. It forwards its three
        // arguments as one object to createWorkflowInstanceFromColAjaxfunc.
        snippet.append("createWorkflowInstanceFromCol = function(businessId,workflowUID,workflowInstanceField) {\n");
        snippet
                .append("    createWorkflowInstanceFromColAjaxfunc({businessId: businessId, workflowUID: workflowUID, workflowInstanceField: workflowInstanceField});\n");
        snippet.append("}\n");

        jsDocumentContribution.addJavaScriptSnippet(snippet.toString());
        contributions.add(jsDocumentContribution);

        return contributions;
    }

    public String getCreationLink(String businessId, String workflowUID, String workflowInstanceIdField,
            String createMessage, String loadingMessage) {

        // The href first shows the page mask with loadingMessage and then calls
        // createWorkflowInstanceFromCol. Every JavaScript argument goes through escapeJsString,
        // while createMessage is placed unchanged as the link text.
        return "<a " + "href=\"javascript:" + "dif.ui.effects.Page.enableMask('"
                + escapeJsString(loadingMessage) + "');" + "createWorkflowInstanceFromCol(" + "'"
                + escapeJsString(businessId) + "',"
                + "'" + escapeJsString(workflowUID) + "'," + "'" + escapeJsString(workflowInstanceIdField) + "'"
                + ");" + "\">" +
            createMessage + "</a>";
    }

    /**
     * Escapes the five HTML special characters for use in element text and quoted attributes, e.g.
     * "A & B" gives "A &amp; B". Null stays null.
     */
    private static String escapeHtml(String value) {

        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJsString(String value) {

        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' '
                    || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Cria o link para a edicao da execucao do Workflow em si mesmo ou através de iframe (caso a propriedade
     * iframe esteja definida)
     * 
     * @param businessId
     *            o id da instancia do negocio associada ao Workflow
     * @param workflowInstanceId
     *            o identificador da instancia do workflow
     * @param message
     *            a mensagem para apresentar
     * @return o link HTML para a instancia do workflow
     * @throws CryptoException
     * @throws UnsupportedEncodingException
     */
    public String getEditLink(String businessId, String workflowInstanceId, String message, boolean iframe)
            throws UnsupportedEncodingException, CryptoException {

        String url = "";
        // In iframe mode the href is a JavaScript call that opens the iframe viewer on
        // WorkflowInstanceStage in popup mode; otherwise it is a plain stage link.
        if (iframe) {
            url = "openworkflowInstanceIFrameViewer(";
            url = url + "'page?stage=WorkflowInstanceStage&workflowInstanceId=" + workflowInstanceId;
            url = url + "&popup_mode=true'";
            url = url + ");";
        } else {
            url =
                TagLibUtils.getStageLinkWithParameters("WorkflowInstanceStage", "workflowInstanceId="
                        + workflowInstanceId);
        }
        // The link id joins businessId and the instance id, e.g. "consultar12|34" for 12 and 34.
        // message is passed twice, and only the non-iframe link gets the _blank target.
        return TagLibUtils.getLink(url, "consultar" + businessId + "|" + workflowInstanceId, message, message,
            null, null, iframe ? null : "_blank", iframe);
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.interfaces.ICalculatedFieldRenderer#getHTMLContribution(pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext)
     */
    @Override
    public StringBuffer getHTMLContribution(IDIF2TagExecutionContext tagContext,
            AbstractMultipleRecordsGridDefinition gridDefinition) throws ConfigurationException {

        StringBuffer htmlContributions = super.getHTMLContribution(tagContext, gridDefinition);

        Map<String, String> messages = tagContext.getTagMessages();
        // The dialog is emitted only in iframe mode, with the id workflowInstanceIFrameViewer and
        // the viewModeWorkflow tag message as its title.
        if (isIframe()) {
            WindowDefinition windowDefinition = new WindowDefinition();
            windowDefinition.setAutoResizeToContent(true);
            windowDefinition.setId("workflowInstanceIFrameViewer");
            windowDefinition.setAutoSizeToWindowSize(true);
            windowDefinition.setTitle(messages.get("viewModeWorkflow"));

            // When refreshRecordOnClose is set, hiding the dialog reloads the first record in the
            // grid's current selection, so that row shows its state after the dialog closes.
            if (refreshRecordOnClose) {
                StringBuffer snippet = new StringBuffer();
                snippet.append("function(){\n");
                snippet.append("Ext.getCmp('" + gridDefinition.getId()
                        + "').getSelectionModel().selected.get(0).reload();}");

                windowDefinition.addEvent("hide", snippet.toString());
            }
            htmlContributions.append(AbstractDIFTag.getWebUIHTMLGenerator().getIFrameDialog(tagContext,
                windowDefinition, null));
        }
        return htmlContributions;
    }

    /**
     * @category ICalculatedFields Implementation
     */
    @Override
    public String getOrderByField() {

    	// Sorting uses the state description column; when none is configured, this is null.
    	return getWorkflowStateDescriptionField();
    }

    /**
     * Retorna o texto do estado e um link para visualizar a instancia. Certifica que o utilizador tem perfil
     * de acesso directo ao workflow.
     * 
     * @category ICalculatedFields Implementation
     */
    @Override
    public String getValue(Object record, String calcFieldID) throws ConfigurationException {

        String result = null;


        // With no id field configured, nothing is rendered and null is returned.
        if (StringUtils.isNotBlank(this.workflowInstanceIdField)) {
            IBeanAttributes bean = (IBeanAttributes) record;
            // The record's "id" attribute serves as the business id for the edit, change and
            // create links.
            String recordId = bean.getAttributeAsString("id");

            Map<String, Object> calculatedValues = this.getCurrentRecordCalculatedValues();

            // A calculated value named like the id field takes precedence. It is read as text and
            // turned into a Long, e.g. "42" gives 42.
            Long workflowInstanceId =
                    calculatedValues.containsKey(workflowInstanceIdField) ?
                    		NumericUtils.toLong(StringUtils.toStringOrNull(calculatedValues.get(workflowInstanceIdField))) :
                    			null;

            if(workflowInstanceId == null) {

                // Special case for a field named workflowInstance_id in any letter case.
                // Lowercasing and dropping "_id" gives "workflowinstance", a relation read as a
                // bean, and the instance id is taken from its "id".
                if("workflowInstance_id".equalsIgnoreCase(workflowInstanceIdField)) {

                    String relationField = workflowInstanceIdField.toLowerCase().replace("_id", "");

                    IBeanAttributes workflowInstance =
                        (IBeanAttributes)bean.getAttribute(relationField);

                    if(workflowInstance != null) {

                        workflowInstanceId = (Long)workflowInstance.getAttribute("id");
                    }
                }
                else {

                    // Otherwise the attribute is cast to Long, so it must hold a Long or null.
                    workflowInstanceId = (Long)bean.getAttribute(workflowInstanceIdField);
                }
            }

            if (workflowInstanceId != null) {

                // The state text comes from the first source that applies: the configured
                // description attribute, the state preloaded by prepareData, or a live
                // WorkflowManager lookup.
                if (StringUtils.isNotBlank(getWorkflowStateDescriptionField())) {
                    result = bean.getAttributeAsString(getWorkflowStateDescriptionField());
                } else {
                	WorkflowState state = this.workflowStateMap.get(workflowInstanceId);

                	if (state != null) {

            		    String statePT = state.getName();
            		    String stateEn = state.getNameTranslation();

                        // The translation is used unless the language is "pt" or the translation
                        // is blank. A null language also picks the translation when one exists.
                        if (!"pt".equalsIgnoreCase(this.language) && !StringUtils.isBlank(stateEn)) {
                        	result = stateEn;
                        }
                        else {
                        	result = statePT;
                        }
                	}
                    else {

                        // A failed lookup prints the stack trace and leaves the state text null.
                        try {

                            WorkflowAPIInstance workflowInstance =
                                WorkflowManager.getInstance().getWorkflowInstance(workflowInstanceId);

                            result =
                                MessageUtils.getTranslation(this.language, workflowInstance.getState()
                                    .getStateRecord().getName(), workflowInstance.getState().getStateRecord()
                                    .getNameTranslation());
                        }
                        catch (WorkflowException|DataSetException e) {

                            e.printStackTrace();
                        }
                    }
                }

                // The text is escaped once here, before any markup is added, because the links and
                // wrappers built below must stay unescaped.
                result = escapeHtml(result);

                Map<String, String> messages =
                    AbstractDIFTag.getTagMessages(WorkflowViewer.class, this.language);

                List<String> links = new ArrayList<String>();

                if (this.showInstanceEditorLink) {

                    // Editor icon link to WorkflowInstanceStage; the edit label is used as both
                    // alt and title.
                    links.add("<a class=\"workflowIcon iconImage\" href=\"" +
                            TagLibUtils.getStageLinkWithParameters("WorkflowInstanceStage", "workflowInstanceID=" +
                                workflowInstanceId.toString()) + "\">" + "<img alt=\"" + messages.get("edit") + "\" title=\"" + messages.get("edit") +
                                 "\" class=\"iconImage\" src=\"img/spacer.gif\"/></a>");
                }

                // Any of the three flags shows the change link, but only
                // showInstanceChangeStateLink also looks up and appends the current state action.
                boolean showInstanceStateEditorLink = (this.showInstanceRetryActionLink ||
                		                               this.showInstanceChangeStateActionLink ||
                		                               this.showInstanceChangeStateLink);

                if (this.showInstanceChangeStateLink) {

                    WorkflowAPIInstance workflowInstance = null;
                    
                    try {
                        workflowInstance = WorkflowManager.getInstance().getWorkflowInstance(workflowInstanceId);
                    }
                    catch (WorkflowException|DataSetException e) {

                        e.printStackTrace();
                    }

                    if (workflowInstance != null && workflowInstance.getStateAction() != null) {

                        String stateAction = MessageUtils.getTranslation(this.language, workflowInstance.getStateAction().getStateActionRecord().getName(),
                                workflowInstance.getStateAction().getStateActionRecord().getNameTranslation());
                        // The translated state action is escaped and appended in brackets, e.g. a
                        // state "Open" with action "Approve" becomes "Open [Approve]".
                        result += " [" + escapeHtml(stateAction) + "]";
                    }
                }

                if (showInstanceStateEditorLink) {
                    // The record id is quoted, so it is JavaScript-escaped; the instance id is a
                    // Long and goes in as a bare number.
                    links.add("&nbsp;<a href=\"javascript:openChangeDialog('" +
                            escapeJsString(recordId) + "'," +
                            workflowInstanceId.toString() + ");\">" +
                            messages.get("Alterar") + "</a>");
                }

                // Wraps the escaped state text, including any appended action, in an edit link. If
                // building the link fails, the text stays unlinked.
                if (this.iframe || this.showStatusAsLink) {

                    try {
                        result =
                            getEditLink(recordId, workflowInstanceId.toString(), result,
                                this.iframe);
                    }
                    catch (UnsupportedEncodingException | CryptoException e) {
                        e.printStackTrace();
                    }
                }

                if (!links.isEmpty()) {

                    // In a grid, the HTML generator places the links to the right of the state.
                    // Otherwise they follow the state with pipe separators, e.g. "Open | L1 | L2"
                    // for two links.
                    if (this.isShowInGrid()) {

                        result =
                            AbstractDIFTag.getWebUIHTMLGenerator().getGridColumnWithRightContent(result,
                                CollectionUtils.listToSeparatedString(links, " "));
                    }
                    else {
                        result += " | " + CollectionUtils.listToSeparatedString(links, " | ");
                    }
                }

                // Concede acesso directo à instância do workflow na sessão, quando pedido

                if (isGrantDirectAccess() && this.session != null) {

                    try {

                        WorkflowManager.getInstance().grantDirectAccessToWorkflowInstanceID(this.session,
                            workflowInstanceId);
                    }
                    catch (WorkflowException|DataSetException e) {
                        e.printStackTrace();
                    }
                }

            }
            else {

                // With no instance, the create link appears if canCreate is set or the
                // canCreateColumn value parses as true, ignoring case. "TRUE" enables it, while
                // "yes" or a missing value does not.
                if ((this.canCreate)
                        || (this.canCreateColumn != null && Boolean
                                .parseBoolean(StringUtils.toStringOrNull(getCurrentRecordCalculatedValues().get(
                                    this.canCreateColumn))))) {

                    Map<String, String> messages =
                        AbstractDIFTag.getTagMessages(ColumnWorkflow.class,
                            this.language);
                    // A configured createMessage takes precedence over the default create label;
                    // the loading text always comes from the ColumnWorkflow messages.
                    String message = this.createMessage;
                    String loadingMessage = messages.get("loading");
                    if (StringUtils.isBlank(message)) {
                        message = messages.get("create");
                    }

                    // The id field name goes out with the request as workflowInstanceField, the
                    // same name the success handler reads back from the response to pick which
                    // record field to set.
                    result =
                        getCreationLink(bean.getAttributeAsString("id"),
                            StringUtils.nvlAndEmptyValue(bean.getAttributeAsString("workflowUID"),
                                workflowUID), this.workflowInstanceIdField, message, loadingMessage);
                }

            }
        }

        return result;
    }

    public String getWorkflowStateDescriptionField() {

        return this.workflowStateDescriptionField;
    }

    public void grantDirectAccessToSession(IDIFSession session) {

        // Turns on direct-access granting for every later getValue call and keeps the session that
        // receives the grants.
        this.grantDirectAccess = true;
        this.session = session;
    }

    public boolean isCanCreate() {

        return this.canCreate;
    }

    public boolean isGrantDirectAccess() {

        return this.grantDirectAccess;
    }

    public boolean isIframe() {

        return this.iframe;
    }

    public void setIframe(boolean iframe) {

        this.iframe = iframe;
    }

    public boolean isShowInGrid() {

        return this.showInGrid;
    }

    public void setShowInGrid(boolean showInGrid) {

        this.showInGrid = showInGrid;
    }

    @Override
    public void prepareData(List<IBeanAttributes> results) throws ConfigurationException {

    	super.prepareData(results);

    	// Preloading is needed only when the state text does not come from a description column.
    	if (StringUtils.isNotBlank(this.workflowInstanceIdField) &&
    			StringUtils.isBlank(this.workflowStateDescriptionField)) {
    		for (IBeanAttributes bean : results) {

    		    // The id field may hold a Long id or a WorkflowInstance object. Ids from both are
    		    // stored as map keys with null states, and other values are skipped.
    		    if (bean.getAttribute(this.workflowInstanceIdField) instanceof Long) {
    		        Long workflowInstanceId = (Long) bean.getAttribute(this.workflowInstanceIdField);
            		if (workflowInstanceId != null) {
            		    this.workflowStateMap.put(workflowInstanceId, null);
            		}
    		    }
    		    else if (bean.getAttribute(this.workflowInstanceIdField) instanceof WorkflowInstance) {
    		        WorkflowInstance workflowInstance = (WorkflowInstance) bean.getAttribute(this.workflowInstanceIdField);
    		        if (workflowInstance != null) {
                        this.workflowStateMap.put(workflowInstance.getId(), null);
    		        }
    		    }

        	    if (!this.workflowStateMap.isEmpty()) {
            		try {
            			// A single query joins each instance's workflowState and fetches every
            			// collected id through an IN filter built from the map's keys.
            			List<WorkflowInstance> workflowInstances =
            			        WorkflowInstance
            			                .getDataSetInstance()
            			                .query()
            			                .addJoin(WorkflowInstance.FK().workflowState(),
            			                        JoinType.NORMAL)
            			                .in("id",
            			                        CollectionUtils.setToCommaSeparatedString(this.workflowStateMap.keySet()))
            			                .asList();

            			for (WorkflowInstance instance : workflowInstances) {
            				// Ids with no matching row keep a null state, which makes getValue
            				// fall back to a per-row lookup.
            				this.workflowStateMap.put(instance.getId(), instance.getWorkflowState());
                        }
    				}
    				catch (DataSetException e) {

    					// On failure the map keeps null states, so getValue uses the same per-row
    					// fallback.
    					e.printStackTrace();
    				}
    			}
    		}
    	}
    }
}
