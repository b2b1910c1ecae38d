/*
 * A JSP tag that renders a stage's buffered body either as a whole HTML page or, in component,
 * AJAX or template mode, as a fragment or a pass to a template stage. doStartTag builds the
 * per-render state: contribution registry, help items, footnotes, counters, global request
 * parameters and page attributes. An embedded document inherits counters, help items, footnotes
 * and parameters from the document stored in the "mainDocumentObject" request attribute. While the
 * body is evaluated, nested tags call back here to add contributions, footnotes, help items, focus
 * targets and tab indexes. customDoEndTag then writes doctype, head, header contributions, body,
 * help block, content and footer contributions, or includes a template stage that receives the
 * content through request attributes.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.objects.ResultMessage;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.ioc.HibernateSessionCleanup;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.documents.DocumentResponseTemplateEngineImpl;
import pt.bratevex.dif.presentation.views.jsp.HTTPDocTypes;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.WebUIJavaScriptAPI;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AlertDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.HelpItemsManager;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.Analytics.CustomAnalyticsConfiguration;
import pt.bratevex.dif.utils.Analytics.GoogleAnalyticsConfiguration;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.monitor.MonitorUtil;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.documents.exception.DocumentException;

/**
 * Implements IFootnoteContainer by delegating to a footnote manager, which an embedded document
 * replaces with its main document's so that all footnotes land in one list and are printed once by
 * the page that owns the body.
 */
public class Document extends AbstractDIFTag implements IFootnoteContainer {
    
    /**
     * Keys under which getContextAttributes publishes the request, response, session, stage, this
     * document and the stage messages, both as page attributes and as the FreeMarker model for
     * stage JavaScript templates; contentStage is added only in template mode.
     */
    public static final String  CONTENT_STAGE_ATTR_ID = "contentStage";
    public static final String  DOCUMENT_ATTR_ID      = "document";
    public static final String  MESSAGES_ATTR_ID      = "messages";
    public static final String  REQUEST_ATTR_ID       = "difrequest";
    public static final String  RESPONSE_ATTR_ID      = "difresponse";
    private static final String SESSION_ATTR_ID       = "difsession";
    private static final String STAGE_ATTR_ID         = "stage";
    /**
     * Returns the decimal text of a random double in [0, 1); doStartTag stores it under the
     * session attribute DOCUMENT_SECURITY_TOKEN only when that attribute is still unset, so one
     * value is kept per session.
     */
    public static String generateSecurityToken() {
        return Double.valueOf(new SecureRandom().nextDouble()).toString();
    }

    private static final long   serialVersionUID      = 2584550020189899024L;

    /**
     * Per-render map exposed through getScratchPad; doStartTag gives it a new empty HashMap and
     * cleanUp sets it to null, so it holds values only between the start and end tag.
     */
    public Map<String, Object>   scratchPad;
    /**
     * Stage IDs of stages opened as popups, taken lazily from the session attribute "popupList" by
     * getActivePopups; when the session has none, a new empty list is used.
     */
    protected List<String>         activePopups ;
    /**
     * When true, customDoEndTag adds the template, theme and print style sheets plus the
     * application and theme-colour style sheets to the contributions.
     */
    private boolean                addDefaultCSSContributions = false;

    private String                bodyClass;

    /**
     * Page character set
     */
    private String               charset = "ISO-8859-1";
    /**
     * Registry of CSS and JavaScript contributions for this render; created in doStartTag before
     * anything is added, its header block is printed inside head and its footer block before the
     * closing body tag; in component mode it is merged into the main document's registry.
     */
    private DocumentContributions contributions;

    /**
     * Suffix counter for getComponentGeneratedId, reset to 0 by doStartTag and cleanUp.
     */
    private int                    componentIdCounter;
    /**
     * Document reference type
     */
    private String               docType                    = HTTPDocTypes.XHTML1_TRANSITIONAL.toString();
    /**
     * Input to focus on load; setFirstFocusInputID keeps only the first value it receives, and
     * customDoEndTag turns it into a focus script for full rich-client pages.
     */
    private String               firstFocusInputID          = null;
    /**
     * Null means the configured default applies; a main document collects the largest value set by
     * its embedded documents in customDoEndTag.
     */
    private Integer              ajaxRequestsTimeout;
    private IFootnoteContainer   footnotesManager                = null;
    /**
     * Next form-name number; getFormNameCounter hands it out with post-increment, and embedded
     * documents start from their main document's value.
     */
    private int                    formNameCounter;
    /**
     * Global request parameters
     */
    private Map<String, RequestParameterDefinition> globalRequestParams = new HashMap<String, RequestParameterDefinition>();
    private HelpItemsManager       helpItems;
    /**
     * Next tab index handed out by getTabIndex; starts at 1 on a top-level page, is copied from
     * the main document when embedded and can be overridden by the tabIndexParam request
     * parameter.
     */
    private int                    inputTabIndexCounter;
    private String                 javaScriptAPI;

    /**
     * Used to enable the JavaScript API compatibility mode
     */
    private Boolean               javaScriptAPICompatibilityMode;

    /**
     * Stored together with firstFocusInputID and passed to the focus script so it can tell a
     * JavaScript component from a plain HTML input.
     */
    private boolean               javaScriptUIComponent      = false;
    /**
     * Document read from the "mainDocumentObject" request attribute in component or template mode;
     * null on a top-level page, where getMainDocumentTag returns this instead.
     */
    private Document                mainDocument = null;
    /** HTML printed after the page content (see addToMainContentPageArea) */
    private List<String>          mainContentPageArea = new ArrayList<String>();
    /**
     * Read from the main document in customDoEndTag and passed to the footer block.
     */
    private Boolean maskOnLoad = false;
    /**
     * Template stage used for the page; an empty string turns template rendering off even when
     * templatePopupID is set.
     */
    private String                templateID;
    private String                templateParameters;
    private String                templatePopupID;

    /**
     * Empty string means getTitle falls back to the stage's "title" message and then the stage
     * name.
     */
    private String                title                      = "";
    
    /**
     * Name of a request parameter; only the exact value "true" stops the custom analytics head
     * script, meta tags and body HTML from being printed.
     */
    private String DO_NOT_INCLUDE_CUSTOM_ANALYTICS = "doNotIncludeCustomAnalytics";
    
    /**
     * Lazily resolved by getWebUIJavascriptAPI and kept until cleanUp.
     */
    private WebUIJavaScriptAPI webUIJavaScriptAPI = null;
    
    @Override
    public void addFootnote(FootnoteBean footnote) {

        getFootnotesManager().addFootnote(footnote);
    }

    @Override
    public void addFootnotes(List<FootnoteBean> footnotes) {

        // Each footnote goes through addFootnote, so every one reaches the current manager, which
        // may be the main document's.
        for (FootnoteBean footnote : footnotes) {
            addFootnote(footnote);
        }
    }

    /**
     * Renders the stage as a component in the main content area of the page.
     */
    public void addComponentStageToCall(StageToCall stageToCall) throws JspException {
        try {
            // The component stage is rendered to HTML at once and queued; customDoEndTag prints
            // the queue after the page content, but only on the non-template path.
            addToMainContentPageArea(getWebUIHTMLGenerator().getComponentStage(pageContext, this, stageToCall.toComponentDefinition()));
        } catch (UnsupportedEncodingException e) {
            throw new JspException(e);
        }
    }

    /**
     * Adds HTML to the main content area, printed after the page content.
     */
    public void addToMainContentPageArea(String html) {
        // Entries are printed in insertion order, one per line, after the body content and before
        // the footer contributions.
        mainContentPageArea.add(html);
    }

    /**
     * Add global HTML parameter to the Document!
     * @param param
     */
    public void addGlobalRequestParam(RequestParameterDefinition param) {
    	// A later call with the same parameter name overwrites the earlier definition.
    	globalRequestParams.put(param.getParameterName(), param);
    }

    @Override
    public void addHelpItem(HelpItem item) {
        // helpItems is created in doStartTag, or taken from the main document when embedded, so
        // this works only between the start and end tag.
        helpItems.addItem(item);
    }

    @Override
    protected void cleanUp() {

        // Resets per-render state so a pooled tag instance starts clean; the two collections get
        // new instances rather than null because addToMainContentPageArea and
        // addGlobalRequestParam write to them without creating them. charset, docType,
        // templateParameters and javaScriptUIComponent keep their values; charset is overwritten
        // by the next doStartTag anyway.
        super.cleanUp();
        ajaxRequestsTimeout = null;
        activePopups = null;
        contributions = null;
        componentIdCounter = 0;
        firstFocusInputID = null;
        footnotesManager = null;
        formNameCounter = 0;
        helpItems = null;
        inputTabIndexCounter = 0;
        mainDocument = null;
        mainContentPageArea = new ArrayList<String>();
        scratchPad = null;
        templateID = null;
        templatePopupID = null;
        title = "";
        addDefaultCSSContributions = false;
        maskOnLoad = false;
        webUIJavaScriptAPI = null;
        javaScriptAPI = null;
        javaScriptAPICompatibilityMode = null;
    	bodyClass = null;
        globalRequestParams = new HashMap<String, RequestParameterDefinition>();
    }

    @Override
    public void clearAllFootnotes() {

        // Clears the list of the current manager, which for an embedded document is the main
        // document's shared one.
        getFootnotesManager().clearAllFootnotes();
    }

    @Override
    public boolean containsFootnote(String id) {

        return getFootnotesManager().containsFootnote(id);
    }

    @Override
    protected void customDoEndTag() throws JspException {
    	
        // Check if the doc. tag has AJAX timeout set and add to contributions
        Integer configuredAjaxTimeOut =  getAjaxRequestsTimeout() == null? 
        								PresentationConfiguration.getInstance().getAjaxRequestsTimeout() : getAjaxRequestsTimeout();
        
        // A main document emits an Ext.Ajax.timeout script with the unique ID "ajaxTimeOut"; an
        // embedded one only raises the main document's field. Example: config 30000, main unset,
        // an embedded document with 60000 sets the main field to 60000, and when the main document
        // later runs this code it emits "Ext.Ajax.timeout = 60000;".
        if (configuredAjaxTimeOut != null) {
            if (getMainDocumentTag() == this) {
                getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, "Ext.Ajax.timeout = " + configuredAjaxTimeOut + ";").setUniqueID("ajaxTimeOut"));
            } else {
                Integer mainDocumentTimeout = getMainDocumentTag().getAjaxRequestsTimeout();
                
                if (mainDocumentTimeout == null || mainDocumentTimeout < configuredAjaxTimeOut)
                    getMainDocumentTag().setAjaxRequestsTimeout(configuredAjaxTimeOut);
            }
        }

        // Replace the user placeholder in the init JavaScript, if needed
        if (PresentationConfiguration.getInstance().getSaveComponentsState() && getWebUIModeDescriptor().getUiLevel().equals(UILevel.RICH_CLIENT) && isLogged()) {
            // Only for logged-in rich-client pages with component state saving on: each snippet of
            // the "initJS" contribution gets "%USER%" replaced by the logged username, so saved
            // component state is keyed per user. The cast expects that contribution to be
            // JavaScript.
            JavaScriptDocumentContribution contrib = (JavaScriptDocumentContribution)getContributions().getContribution("initJS");
            
            if (contrib != null) {
                for (int i = 0; i < contrib.getJavaScriptCodeSnippets().size(); i++) {
                    contrib.getJavaScriptCodeSnippets().set(i, contrib.getJavaScriptCodeSnippets().get(i).replace("%USER%", getLoggedUsername()));
                }
            }
        }
        
        // Check if there are any Usage Errors (only to show in developer mode)
        if (DIFStartupConfiguration.getDeveloperMode() &&
                UsageIssuesManagerImpl.getInstance().hasIssues(true) &&
                getMainResponse().getStageResult("hasIssues") == null &&
                !getMainRequest().getStage().equalsIgnoreCase("usageerrorsstage") &&
                !getMainRequest().getStage().equalsIgnoreCase("ErrorStageBadStageID")) {
    
            // The "hasIssues" stage result marks that the warning was already added, so a response
            // gets it once; the usage-errors stage and the bad-stage-ID error stage are excluded
            // because the message links to the former.
            getMainResponse().addStageResult("hasIssues", "true");
            
            // "$1" in the "usageErrors" message becomes the issue count in a larger-font span.
            // Example: 3 issues give "<span class='font150'>3</span>" in the text, followed by a
            // link to the usage errors stage.
            getMainResponse().addResultMessage(new ResultMessage("error", getTagMessage("usageErrors").replace("$1", "<span class='font150'>" + UsageIssuesManagerImpl.getInstance().getIssueCounter().toString() + "</span>"),
            																									  "<a href=\"" + HttpUtils.getStageLink("usageerrorsstage") + "\">" + getTagMessage("usageErrorsStageName") + "</a>",
                                                                                                              true, null));
        }

        try {
            // Collects, in this order, the non-popup result message boxes, the tag body and the
            // footnotes block; it is printed as the page content or handed to a template stage.
            StringBuffer bodyContent = new StringBuffer();
            
            if (isAddDefaultCSSContributions()) {
                PresentationConfiguration presentConfig = PresentationConfiguration.getInstance();
            
                // Every URL gets "?v=" plus the application version so browsers refetch after a
                // release; the numbers passed are the contribution order values.
                getContributions().addContribution(new CSSDocumentContribution("css:template", presentConfig.getHttpCSSTemplate() + "?v=" + HttpUtils.getVersion(), 15, true));
                getContributions().addContribution(new CSSDocumentContribution("css:templateTheme", presentConfig.getHttpCSSTemplateTheme() + "?v=" + HttpUtils.getVersion(), 11));
                getContributions().addContribution(new CSSDocumentContribution("css:templatePrint", presentConfig.getHttpCSSPrintTemplate() + "?v=" + HttpUtils.getVersion(), 15, "print"));
                
                for (CSSDocumentContribution appContrib : getWebUIStyleProvider().getApplicationSpecificCSS()) {
                    getContributions().addContribution(appContrib);
                }
                
                if (presentConfig.hasConfiguredTheme()) {
                    // Theme names are lowercased into file names. Example: theme "Blue" adds
                    // css/css_diftemplate_theme_blue.css with order 14, and a themed application
                    // file "app.css" with order 20 gets a companion "app_blue.css" with unique ID
                    // suffix "Color" and order 19.
                    getContributions().addContribution(new CSSDocumentContribution("css:templateThemeColor", "css/css_diftemplate_theme_" +  presentConfig.getTheme().toLowerCase() + ".css" + "?v=" + HttpUtils.getVersion(), 14));
                    for (CSSDocumentContribution appContrib : getWebUIStyleProvider().getApplicationSpecificCSS()) {
                        if (appContrib.isHasThemes()) {
                            CSSDocumentContribution customAppContrib = new CSSDocumentContribution(appContrib.getUniqueID() + "Color",
                                    appContrib.getCSSFileName().replace(".css", "_" + presentConfig.getTheme().toLowerCase() + ".css" + "?v=" + HttpUtils.getVersion()),
                                    appContrib.getOrder()-1, appContrib.getMedia());
                            getContributions().addContribution(customAppContrib);
                        } 
                    }
                }
                
            }
            
            // Rich-client pages need the JavaScript API's localization scripts before any
            // generated script that shows text.
            if (getUILevel() == UILevel.RICH_CLIENT) {
                getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl()
                        .getLocalization(this));
            }
            // The stage can define four script templates for the current view; plain ones are
            // added verbatim, FreeMarker ones are rendered first.
            ViewObject theView = getDIFResponse().getView();

            if (getStageInstance().hasJavaScriptHeadTemplate(theView) || 
            	getStageInstance().hasJavaScriptHeadFreeMarkerTemplate(theView) ||
            	getStageInstance().hasJavaScriptOnLoadTemplate(theView) ||
                getStageInstance().hasJavaScriptOnLoadFreeMarkerTemplate(theView)) {
                // Built once and shared by both FreeMarker templates, giving them the same model
                // the page receives as attributes.
                Map<String, Object> contextParams = getContextAttributes();
                if (getStageInstance().hasJavaScriptHeadTemplate(theView))
                    getContributions().addContribution(
                            new JavaScriptDocumentContribution(ScriptletScope.HEAD, 
									TemplateUtils.readResourceFromPathAsString(getStageInstance()
                                    .getJavaScriptHeadTemplate(theView))));
                // Both the plain on-load template and the FreeMarker on-load template below use
                // ON_LOAD.
                if (getStageInstance().hasJavaScriptOnLoadTemplate(theView))
                    getContributions().addContribution(
                            new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, 
									TemplateUtils.readResourceFromPathAsString(getStageInstance()
                                    .getJavaScriptOnLoadTemplate(theView))));
                // Rendered against contextParams, so a template can reach the request, response,
                // session, stage, document and messages by their attribute names.
                if (getStageInstance().hasJavaScriptHeadFreeMarkerTemplate(theView)) {
                    DocumentResponseTemplateEngineImpl templateEngine = new DocumentResponseTemplateEngineImpl(
                            "HeadJavaScriptFreeMarkerTemplate", TemplateUtils.readResourceFromPathAsString(getStageInstance().getJavaScriptHeadFreeMarkerTemplate(theView)),
                            contextParams);
                    getContributions().addContribution(
                            new JavaScriptDocumentContribution(ScriptletScope.HEAD, templateEngine.getResultAsString()));
                }
                if (getStageInstance().hasJavaScriptOnLoadFreeMarkerTemplate(theView)) {
                    DocumentResponseTemplateEngineImpl templateEngine = new DocumentResponseTemplateEngineImpl(
                            "OnLoadJavaScriptFreeMarkerTemplate", TemplateUtils.readResourceFromPathAsString(getStageInstance().getJavaScriptOnLoadFreeMarkerTemplate(theView)),
                            contextParams);
                    getContributions().addContribution(
                            new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, templateEngine.getResultAsString()));
                }
            }

            // check for result messages
            if (getDIFResponse().getResultMessages() != null && !getDIFResponse().getResultMessages().isEmpty()) {
                // Popup-mode messages on rich-client pages become JavaScript alerts with a
                // generated component ID and a 60000 ms timeout; all others become HTML message
                // boxes at the top of the content, with a blank mode treated as "normal".
                for (ResultMessage resultMessage : getDIFResponse().getResultMessages()) {
                    if (resultMessage.isPopupMode() && getUILevel() == UILevel.RICH_CLIENT) {
                            getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getAlert(this, 
                                    new AlertDefinition(getComponentGeneratedId(), resultMessage.getTitle(), resultMessage.getType()).setDescription(resultMessage.getDescription()).setTimeout(60000L).setRequireConfirm(resultMessage.isRequireConfirm())));
                    } else {
                        String mode = resultMessage.getMode();
                        if (StringUtils.isBlank(mode)) mode = "normal"; 
                        
                        // Message boxes need the core component styles, so they are added for each
                        // inline message.
                        getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSCoreComponentsStyle());                            
                        
                        bodyContent.append(getWebUIHTMLGenerator().getMessageBox(resultMessage.getType(), resultMessage.getTitle(), mode,  resultMessage.getDescription()));
                        bodyContent.append("\n");
                    }
                }
            }

            // getBodyContent is null when the body produced nothing, in which case no footnotes
            // block is written either.
            if (getBodyContent() != null) {
                bodyContent.append(getBodyContent().getString());
                
                // Embedded documents leave footnotes to the main document, which shares the same
                // manager; the list is cleared after printing so a later document on the request
                // does not print it again.
                if (!isComponentMode() && getFootnotesManager().getFootnotesList().size() > 0) {
                    bodyContent.append(getWebUIHTMLGenerator().getFootnotesBlock(getFootnotesManager().getFootnotesList()));
                    getFootnotesManager().clearAllFootnotes();
                }
            }
                
            // Focus is set only on full rich-client pages; component and template documents leave
            // it to the page they belong to.
            if (firstFocusInputID != null && !isComponentMode() && !isTemplateMode() && getUILevel() == UILevel.RICH_CLIENT) {
                getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getSetFocus(firstFocusInputID, javaScriptUIComponent));
            }

            // Template rendering needs a full page and either templateID or, in popup mode,
            // templatePopupID set, while templateID must not be "". Example: popup with
            // templatePopupID "tplPopup" and templateID null uses "tplPopup"; templateID ""
            // disables it entirely.
            if (!isComponentMode() && !isAjaxMode() && !isTemplateMode() &&
                    ((getTemplateID() != null || (isPopupMode() && getTemplatePopupID() != null)) && !"".equals(getTemplateID()))) {
                String templateStageID;

                if (isPopupMode() && getTemplatePopupID() != null)
                    templateStageID = getTemplatePopupID();
                else
                    templateStageID = getTemplateID();
                                
                // Example: relative URL "/app/page" with templateStageID "tpl" and
                // templateParameters "a=1" gives "/app/page?stage=tpl&template_mode=true&a=1".
                String url = HttpUtils.getRequestRelativeURL(pageContext.getRequest()) + "?" +
                        "stage" + "=" + templateStageID + "&" +
                        "template_mode" + "=true";
                if (StringUtils.isNotBlank(getTemplateParameters()))
                    url += "&" + getTemplateParameters();
                
                /*
                 * save for later...
                 */
                IDIFResponse currentResponse = getDIFResponse();
                
                // Set the request attributes to give access to the main stage
                pageContext.getRequest().setAttribute("mainDocumentTagObject", this);
                // The template page's Document reads mainDocumentTagObject for the body class and
                // mainDocumentObject for counters, contributions and parameters in its doStartTag,
                // and the rendered content is passed as PageContentAttribute.
                pageContext.getRequest().setAttribute("mainResponseObject", currentResponse);
                pageContext.getRequest().setAttribute("mainDocumentObject", this);
                pageContext.getRequest().setAttribute("PageContentAttribute", bodyContent.toString());
                // Flushes the current output first so everything written so far precedes the
                // template's output.
                pageContext.include(url, true);
                // The included stage can replace the response held by this tag, so the saved one
                // is put back.
                setDIFResponse(currentResponse);
                // Get the changed attributes in the new main stage
                Document savedDocument = (Document)pageContext.getRequest().getAttribute("mainDocumentObject");
                // Takes back the contributions and tab index from the document held in
                // mainDocumentObject after the include, where embedded component documents leave
                // their updates.
                setContributions(savedDocument.getContributions());
                setInputTabIndexCounter(savedDocument.getInputTabIndexCounter());
                // Since we're already printing everything out, clear the footnote manager to avoid double printing
                clearAllFootnotes();
            } 
            else {
                // The session language wins; without a session the configured default language is
                // used for the html tag and Content-Language.
                String language = "";
                
                if (getDIFSession() != null) {
                    language = getDIFSession().getLanguage();
                } else {
                    language = DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
                }
                
                JspWriter out = pageContext.getOut();

                if (!isComponentMode()) {
                    if (!isAjaxMode()){
                        // docType must name an HTTPDocTypes constant once upper-cased; valueOf
                        // throws IllegalArgumentException otherwise. The default is
                        // XHTML1_TRANSITIONAL.
                        HTTPDocTypes type = HTTPDocTypes.valueOf(this.getDocType().toUpperCase());
                        out.println(type.getDocTypeString());
                        out.println(type.getHTMLTag(language));
                        out.println("<head>");
                        
                        /* Verify if the <head> section should include de Custom Analytics Javascript*/
                        Boolean doNotIncludeCustomAnalytics = false;
                        // Any value other than "true", including an empty one, leaves the custom
                        // analytics output on.
                        if(this.getDIFRequest().getParameter(DO_NOT_INCLUDE_CUSTOM_ANALYTICS)!=null)
                            doNotIncludeCustomAnalytics = "true".equals(this.getDIFRequest().getParameter(DO_NOT_INCLUDE_CUSTOM_ANALYTICS));
                        
                        // All three conditions are needed: no opt-out parameter, a non-empty head
                        // script and active custom analytics.
                        if((!doNotIncludeCustomAnalytics)&&
                            (StringUtils.isNotEmpty(CustomAnalyticsConfiguration.getInstance().getJavascriptOnHead()))&&
                                CustomAnalyticsConfiguration.getInstance().getActive())
                            out.println(CustomAnalyticsConfiguration.getInstance().getJavascriptOnHead());
                        
						if ((!doNotIncludeCustomAnalytics)
								&& (StringUtils.isNotEmpty(CustomAnalyticsConfiguration.getInstance()
										.getMetatags())) && CustomAnalyticsConfiguration.getInstance().getActive()) {
							out.println(CustomAnalyticsConfiguration.getInstance().getMetatags());
						}
                        
                        // Declares the charset that doStartTag took from the controller
                        // configuration, so it matches the response encoding.
                        out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + this.getCharset() + "\" />");
                        out.println("<meta http-equiv=\"Content-Language\" content=\"" + language + "\"/>");
                        out.println("<meta http-equiv=\"Cache-Control\" content=\"no-cache\"/>");
                        out.println("<meta http-equiv=\"Pragma\" content=\"no-cache\"/>");
                        out.println("<meta http-equiv=\"Expires\" content=\"-1\"/>");
                        


                        // Added before the header block is written below; only contributions
                        // added before that point can land in the head.
                        JavaScriptDocumentContribution javaScriptContrib = new JavaScriptDocumentContribution("initJSResponsiveUIMode");
                        // The snippet checks that dif exists before setting dif.responsiveUI, so
                        // it is harmless on pages that do not load that object.
                        javaScriptContrib.setScope(ScriptletScope.HEAD);
                        javaScriptContrib.addJavaScriptSnippet("if(typeof dif !== 'undefined'){\n dif.responsiveUI = "+this.isResponsiveUIMode()+";\n}");

                        getContributions().addContribution(javaScriptContrib);
                        
                        if(isResponsiveUIMode()) {
                        	out.println("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes\"/>");
                        	// contributions is the same object getContributions returns, and this
                        	// is still before the header block is printed, so the responsive CSS
                        	// reaches the head.
                        	contributions.addContribution(new CSSDocumentContribution("responsiveCSS","css/css_responsive.css"));
                        }

                        // Author, description and keywords all come from the main response's
                        // stage, so an embedded document still describes the page's application.
                        out.println("<meta name=\"author\" content=\"" 
                                + this.getMainResponse().getStageInstance().getService().getApplication().getProvider().getName() 
                                + "\" />");
                        out.println("<meta name=\"Generator\" content=\"DIF v2 - Copyright (C) 2020. All rights reserved.\" />");
                        out.println("<meta name=\"Description\" content=\"" 
                                + this.getMainResponse().getStageInstance().getService().getApplication().getName()+" - " 
                                + DIFGeneralConfigurationParameters.getInstance().getClient() + "\" />");

                        // Example: application "app", client "client" and provider "prov" give
                        // "app,client,prov,DIF", with ",extra" appended when site keywords are
                        // "extra".
                        String keywords = this.getMainResponse().getStageInstance().getService().getApplication().getName() + "," + DIFGeneralConfigurationParameters.getInstance().getClient()
                                    + "," + this.getMainResponse().getStageInstance().getService().getApplication().getProvider().getName() + ",DIF";
                        
                        if(StringUtils.isNotBlank(PresentationConfiguration.getInstance().getSiteKeywords())) {
                            keywords = keywords + "," + PresentationConfiguration.getInstance().getSiteKeywords();
                        }
                        
                        out.println("<meta name=\"Keywords\" content=\""+keywords+"\" />");
                        

                        out.println(MonitorUtil.getBrowserTimingHeader());
                    }

                    // On REST calls the request path differs from the application root, so a base
                    // element makes relative links resolve against the application base URL.
                    if (getMainRequest().isRestCall()) {
                        out.println( "<base href=\""+HttpUtils.getBaseURL(this.getStageInstance().getContext())+"\"/>");
                    }

                    // Rich-client help is shown in a modal window that the script function
                    // "callHelp" opens over the hidden "helpDialog" element printed later in the
                    // body; its styles and window script must be added here, before the header
                    // block is printed.
                    if (!helpItems.isEmpty() && getUILevel() == UILevel.RICH_CLIENT) {
                        contributions.addContributions(getWebUIStyleProvider().getCSSLayoutStyle());
                        contributions.addContributions(getWebUIStyleProvider().getCSSHelpStyle());
                        
                        if (getUILevel() == UILevel.RICH_CLIENT) {
                            WindowDefinition windowDef = new WindowDefinition();
                            
                            windowDef.setTitle(getTagMessage("helpSectionTitle") + " " + getTitle());
                            windowDef.setBodyCssClass("backgwhite");
                            windowDef.setWidth(650);
                            windowDef.setHeight(450);
                            windowDef.setContentElementID("helpDialog");
                            windowDef.setModal(true);
                            windowDef.setWindowCreatorJSFunctionName("callHelp");
                            windowDef.setButtons("ok");
                            windowDef.setAnimateTargetParam(false);
                            windowDef.setResizable(false);
                            windowDef.setShowHeader(false);
                            getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getWindow(this, windowDef));                           
                        }
                    }

                    // Printed after every head contribution above; anything added after this line,
                    // such as the PAGE_END tab-index script, can only go in the footer block. In
                    // AJAX mode the block is printed without head tags.
                    out.print(this.contributions.getHeaderBlock());
                    
                    if (!isAjaxMode()) {
						// Uses the main document's title, so an embedded document does not change
						// the page title here.
						out.println("<title>" + getMainDocumentTag().getTitle() + "</title>");
                        out.println("</head>");

                        /* Custom Google Analytics Javascript */
                        if (GoogleAnalyticsConfiguration.getInstance().getActive()
                            &&StringUtils.isNotEmpty(GoogleAnalyticsConfiguration.getInstance().getTrackingId())) {

                            StringBuffer buffer = new StringBuffer();

                            buffer.append("<!-- Google Analytics -->\n");
                            buffer.append("<script>\n");
                            buffer.append("       window.ga=window.ga||function(){(ga.q=ga.q||[]).push(arguments)};ga.l=+new Date;\n");
                            buffer.append("     ga('create', '" + GoogleAnalyticsConfiguration.getInstance().getTrackingId() + "', '"
                                        + (StringUtils.isNotEmpty(GoogleAnalyticsConfiguration.getInstance().getDomain()) 
                                                ? GoogleAnalyticsConfiguration.getInstance().getDomain() 
                                                : "auto") + "');\n");
                            buffer.append("     ga('send', 'pageview');");

                            buffer.append("</script>\n");
                            buffer.append("<script async src='https://www.google-analytics.com/analytics.js'></script>\n");
                            buffer.append("<!-- End Google Analytics -->\n");
                                        
                            out.println(buffer.toString());
                        }
                        else {
                            // Active analytics without a tracking ID prints nothing and only logs
                            // a warning.
                            if (GoogleAnalyticsConfiguration.getInstance().getActive()
                                    &&StringUtils.isEmpty(GoogleAnalyticsConfiguration.getInstance().getTrackingId())) {

                                DIFLogger.getLogger().warn("Google Analytics is active but the tracking id is not configured!");
                                        
                            }
                        }

                        // Example: a popup with bodyClass "wide" gives the list ["nobg", "wide"];
                        // with neither, the body tag has no class attribute.
                        List<String> bodyClasses = new ArrayList<String>();
                        if (isPopupMode())
                            bodyClasses.add("nobg");
                        if (StringUtils.isNotBlank(getBodyClass())) {
                        	bodyClasses.add(getBodyClass());
                        }
                        out.println("<body" + (bodyClasses.isEmpty() ? "" : " class=\"" + CollectionUtils.listToCommaSeparatedString(bodyClasses) + "\"") + ">");                        
                        // Anchor at the top of the page body.
                        out.print("<a id=\"top_page\" tabindex=\"\"></a>");
                    }

                    if (!isAjaxMode()){

                        /* Verify if the <body> tag should include de Custom Analytics Javascript */
                        Boolean doNotIncludeCustomAnalytics = false;
                        if(this.getDIFRequest().getParameter(DO_NOT_INCLUDE_CUSTOM_ANALYTICS)!=null)
                            doNotIncludeCustomAnalytics = "true".equals(this.getDIFRequest().getParameter(DO_NOT_INCLUDE_CUSTOM_ANALYTICS));
                        
                        // Same opt-out rule as in the head: the body HTML is printed only without
                        // the "true" parameter, when it is non-empty and custom analytics is
                        // active.
                        if((!doNotIncludeCustomAnalytics)
                            &&StringUtils.isNotEmpty(CustomAnalyticsConfiguration.getInstance().getHtmlOnBody())
                                &&CustomAnalyticsConfiguration.getInstance().getActive()){
                            out.println(CustomAnalyticsConfiguration.getInstance().getHtmlOnBody());
                        }
                    }
                    
                    // Rich-client pages get a hidden "helpDialog" element for the help window;
                    // other levels in help mode get a visible "helpDetail" box with its own
                    // heading and a pagination footer.
                    if (!helpItems.isEmpty() && (getUILevel() == UILevel.RICH_CLIENT || isHelpMode())) {
                        String elementID = "helpDetail";
                        if (getUILevel() == UILevel.RICH_CLIENT) {
                            elementID = "helpDialog";
                            out.println("<div id=\"" + elementID + "\" style=\"display: none;\"><ul>");
                            out.println("<div class=\"content\">");
                        }
                        else {
                            out.println("<div class=\"helpBox\" id=\"" + elementID + "\">");
                            out.println("<div class=\"content\">");
                            out.println("<h3>"+getTagMessage("helpSectionTitle")+" "+getTitle()+"</h3>");
                        }
                                            
                        out.print("<a id=\"topHelp\"></a>");
            
                        // Blank or null categories get no heading, but their items are still
                        // printed.
                        for (String category : helpItems.getCategories()) {
                            if (category != null && !"".equals(category.trim()))
                                out.println("<h2>" + category + "</h2>");
            
                            for (HelpItem item : helpItems.getItems(category)) {
                                out.println("  <div class=\"helpItem\"><p>");
                                String desc;
            
                                // With both an image and a detail description the label comes
                                // first and the image follows it; with an image only, the image
                                // comes first. Example: image plus detail prints label, image,
                                // detail paragraph.
                                boolean printTitleBeforeImage = item.getSmallImageURL() != null && item.getDetailDescription() != null;
            
                                if (!printTitleBeforeImage && item.getSmallImageURL() != null)
                                    out.println("    <img class=\"image\" src=\"" + item.getSmallImageURL() + "\" />");
                                
                                if (item.getName() != null && !"".equals(item.getName().trim()))
                                    desc = item.getName() + ": " + item.getShortDescription();
                                else
                                    desc = item.getShortDescription();
            
                                if (item.getDetailDescription() != null) {
                                    if (item.getName() != null && !"".equals(item.getName().trim()))
                                        desc = item.getName() + ": " + item.getShortDescription();
                                    else
                                        desc = item.getShortDescription();
                                    
                                    if (desc != null && !"".equals(desc))
                                        out.println("    <label>" + desc + "</label>");
                                    
                                    if (printTitleBeforeImage)
                                        out.println("    <img class=\"image\" src=\"" + item.getSmallImageURL() + "\" />");
                                    
                                    out.println("<p>" + item.getDetailDescription() + "</p>");
                                }
                                else {
                                    // Without a detail description, a non-null name, even an empty
                                    // one, is printed as a label before the short description.
                                    if (item.getName() != null)
                                        desc = "<label>" + item.getName() + ":</label><p> " + item.getShortDescription() + "</p>";
                                    else
                                        desc = "<p>" + item.getShortDescription() + "</p>";
            
                                    if (!"".equals(desc))
                                        out.println("    " + desc);
                                }
            
                                if (item.getLinkURL() != null)
                                    out.println("<br /><br /><a class=\"externalink\" href=\"" + item.getLinkURL() + "\" target=\"blank\">" + item.getLinkURL() + "</a>");
                                out.println("  </p></div>");
                            }
                        }
            
                        out.println("</div>");
                        
                        // Each getTabIndex call consumes one tab index. Top jumps back to the
                        // #topHelp anchor and Close links to the main request's stage, which
                        // leaves help mode.
                        if (!isAjaxMode() && getUILevel() != UILevel.RICH_CLIENT) {
                            /* Print footer/pagination */
                            out.println("<div class=\"pagination\"><div class=\"actions\"><ul>");
                            out.println("<li><a class=\"top\" tabindex=\"" + getTabIndex() +"\" title=\"Top\" href=\"#topHelp\">Top</a></li>");
                            out.println("<li><a class=\"close\" tabindex=\"" + getTabIndex() +"\" title=\"Close\" href=\"" + getStageLink(getMainRequest().getStage()) + "\">Close</a></li>");
                            out.println("</ul></div></div>");
                        }
                        
                        out.println("</div>");
                    }
                }

                // print page content
                out.print(bodyContent);
                // HTML queued by addToMainContentPageArea, such as component stages, follows the
                // page content, one entry per line.
                for (String html : mainContentPageArea)
                    out.println(html);

                // If we're embedded, pass our contributions to the main document
                if (!isAjaxMode() && isComponentMode()) {
                    // An embedded document hands its contributions and next tab index to the main
                    // document so the page prints them once and keeps numbering. Example: main
                    // counter 5, the component used 5 to 8, so the main document continues at 9.
                    Document mainDocument = (Document)pageContext.getRequest().getAttribute("mainDocumentObject");

                    mainDocument.getContributions().addContributions(this.contributions);
                    mainDocument.setInputTabIndexCounter(getInputTabIndexCounter());
                    pageContext.getRequest().setAttribute("mainDocumentObject", mainDocument);
                }

                if (!isComponentMode()) {
                    // Publishes the next tab index as the script variable tabIndexCounter so
                    // client-side code can continue the numbering; the call also consumes that
                    // value.
                    if (!isAjaxMode())
                        this.contributions.addContribution(new JavaScriptDocumentContribution(ScriptletScope.PAGE_END, "var tabIndexCounter = " + getTabIndex() + ";"));
                    // The mask flag comes from the main document. A top-level document is its own
                    // main document.
                    out.print(this.contributions.getFooterBlock(getMainDocumentTag().getMaskOnLoad(), true));
                    out.println(MonitorUtil.getBrowserTimingFooter());
                    
                    if (!isAjaxMode()) {
                        out.println("</body>");
                        out.print("</html>");
                    }

                    // Only full pages register the getSecurityToken value with the DIF session;
                    // embedded documents do not.
                    this.getDIFSession().addSecurityToken(getSecurityToken());
                }
            }
        }
        catch (IOException exception) {
            // Write, include and template failures are all rethrown as JspException with the cause
            // attached.
            throw new JspException("Could not write to the page!", exception);
        }
        catch (ServletException exception) {
            throw new JspException("Could not write to the page!", exception);
        }
        catch (DocumentException exception) {
            throw new JspException("Could not write to the page!", exception);
        }
        
        // Clean up the HibernateSession
        HibernateSessionCleanup cleanup = new HibernateSessionCleanup();
        // Runs only when rendering completed without an exception, since every caught exception
        // above is rethrown.
        cleanup.doTask(null, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int doStartTag()
            throws JspException {

        // A template page without its own body class takes the one of the main stage's document,
        // which the content stage stored under mainDocumentTagObject before the include.
        if (isTemplateMode() && StringUtils.isBlank(getBodyClass())) {
        	Document mainStageDocumentTag = (Document) pageContext.getRequest().getAttribute("mainDocumentTagObject");
        	if (mainStageDocumentTag != null && StringUtils.isNotBlank(mainStageDocumentTag.getBodyClass())) {
        		setBodyClass(mainStageDocumentTag.getBodyClass());
        	}
        }
        
        initResponsiveUIMode();
        // Replaces any charset set through setCharset before the start tag with the controller
        // configuration's charset.
        this.charset = HTTPControllerConfiguration.getInstance().getCharset();
        this.firstFocusInputID = null;
        this.helpItems = new HelpItemsManager();
        // The registry is created before anything adds to it; the JavaScript API is resolved here,
        // so the javaScriptAPI attributes must already be set.
        this.contributions = new DocumentContributions(getStageInstance().getContext(), 
        		getWebUIJavascriptAPI());
        this.contributions.addContributions(getWebUIStyleProvider().getCSSCoreComponentsStyle());
        this.footnotesManager = new FootnotesManager();
        this.scratchPad = new HashMap<String, Object>();
        
        // A non-blank storage area ID from the request is passed on to every page link as a global
        // request parameter.
        String storageID = getStageInstance().getContext().getSessionPersistentStageStorageAreaIDFromRequest();
        if (StringUtils.isNotBlank(storageID)) {
        	addGlobalRequestParam(new RequestParameterDefinition(
        			"SessionPersistentStageStorageAreaUniqueID",
        			storageID, RequestParameterType.LITERAL));
        }

        this.componentIdCounter = 0;

        // Without a main document the counters start at 1; with one they continue from it, and
        // help items, footnotes and global parameters are shared or copied. Only template mode
        // copies the main document's contributions; component mode merges its own into the main
        // document at the end instead.
        if (isComponentMode() || isTemplateMode()) {
            mainDocument = (Document)pageContext.getRequest().getAttribute("mainDocumentObject");
            if (mainDocument == null) {
                inputTabIndexCounter = 1;
                formNameCounter = 1;
            } else {
                inputTabIndexCounter = mainDocument.getInputTabIndexCounter();
                // getFormNameCounter post-increments the main document's counter, so this read
                // consumes a number. Example: main at 3 gives 3 here and leaves the main document
                // at 4.
                formNameCounter = mainDocument.getFormNameCounter();
                helpItems = mainDocument.getHelpItems();
                setFootnotesManager(mainDocument.getFootnotesManager());
                if (isTemplateMode()) {
                    this.contributions.addContributions(mainDocument.getContributions());
                }
                for (RequestParameterDefinition parameterDefinition : mainDocument.getGlobalRequestParams().values())
                	addGlobalRequestParam(parameterDefinition);
            }
        }
        else {                        
            // A popup records its stage ID; a non-popup document is in popup mode when its stage
            // was opened as a popup earlier. Example: stage "s1" opened as a popup, then requested
            // again without popup mode, is treated as a popup.
            if (isPopupMode())
                getActivePopups().add(getStageInstance().getID());
            else
                this.getDIFRequest().setPopupMode(this.getActivePopups().contains(this.getStageInstance().getID()));
            
            inputTabIndexCounter = 1;
            formNameCounter = 1;
        }

        // Any webui_mode request parameter clears the popup list.
        if (this.getDIFRequest().getParameter("webui_mode") != null)
            this.getActivePopups().clear();
        
        // Makes difrequest, difresponse, difsession, stage, document and messages, plus
        // contentStage in template mode, available as page attributes to the body.
        for (Map.Entry<String, Object> attr : getContextAttributes().entrySet()) {
            pageContext.setAttribute(attr.getKey(), attr.getValue());
        }
        
        // The first document on a request fixes this attribute; later embedded or template
        // documents keep it.
        if (pageContext.getRequest().getAttribute("mainResponseCharset") == null)
            pageContext.getRequest().setAttribute("mainResponseCharset", this.charset);
        
        if (pageContext.getSession().getAttribute("DOCUMENT_SECURITY_TOKEN") == null)
            pageContext.getSession().setAttribute("DOCUMENT_SECURITY_TOKEN", generateSecurityToken());
        
        // Overrides any counter set above; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if (pageContext.getRequest().getParameter("tabIndexParam") != null)
            setInputTabIndexCounter( Integer.valueOf( pageContext.getRequest().getParameter("tabIndexParam") ) );
        
        try {
            // Each stage parameter in global request scope becomes a literal global parameter
            // whose value is rendered as a string, and it replaces any entry of the same ID; the
            // set keeps the first occurrence of an ID within this loop.
            Set<String> globalParamsKeys = new HashSet<String>();
            
            for (IParameter<?> param : getStageInstance().getParameters().getAllAvailableParameters().getParameters().values()) {
                if (ParameterScope.GLOBAL_REQUEST.equals(param.getParameterScope())) {
                    if (!globalParamsKeys.contains(param.getId())) {
                        getGlobalRequestParams().put(param.getId(), new RequestParameterDefinition(param.getId(), param.getValueAsString(getStageInstance().getContext()), RequestParameterType.LITERAL));
                        globalParamsKeys.add(param.getId());
                    }
                }
            }
        } catch (ParameterException e) {
            // A ParameterException ends the loop, so parameters after the failing one are not
            // added, but rendering continues.
            e.printStackTrace();
        }
        
        // When the session flag is "true", an on-load script pushes a history entry for this
        // stage's link, and the flag is then set to null so it applies to one page only. Example:
        // redirection parameters {a=1, b=2} give "&a=1&b=2" in the link.
        if ("true".equals(getStageInstance().getContext().getSession().getAttribute("_preventPreviousSubmitAfterRedirection"))) {
            String stageParams = "";
            
            if (getStageInstance().getContext().getRedirectionParameters() != null) {
                for (Map.Entry<String, Object> entry : getStageInstance().getContext().getRedirectionParameters().entrySet()) {
                    stageParams += "&" + entry.getKey() + "=" + entry.getValue();
                }
            }
            
            StringBuffer jsStr = new StringBuffer();
    
            jsStr.append("history.pushState({\n");
            // Both values are escaped because they go into single-quoted JavaScript literals
            // inside a script block.
            jsStr.append("    id: '" + escapeJavaScriptString(getStageInstance().getID()) + "'\n");
            jsStr.append("    }, '','" + escapeJavaScriptString(TagLibUtils.getStageLinkWithParameters(getStageInstance().getID(), stageParams)) + "' );\n");
            
            contributions.addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsStr.toString()));
            
            getStageInstance().getContext().getSession().addAttribute("_preventPreviousSubmitAfterRedirection", null);
        }
        
        // Buffers the body so customDoEndTag can read it through getBodyContent and place it after
        // messages or pass it to a template.
        return EVAL_BODY_BUFFERED;
    }

    private static String escapeJavaScriptString(String value) {
        if (value == null)
            return null;

        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': result.append("\\\\"); break;
                case '\'': result.append("\\'"); break;
                case '"': result.append("\\\""); break;
                case '\n': result.append("\\n"); break;
                case '\r': result.append("\\r"); break;
                case '<': result.append("\\u003c"); break;
                case '>': result.append("\\u003e"); break;
                case '&': result.append("\\u0026"); break;
                // U+2028 and U+2029 are line terminators in older JavaScript, so they are escaped
                // too.
                case '\u2028': result.append("\\u2028"); break;
                case '\u2029': result.append("\\u2029"); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }

    @SuppressWarnings("unchecked")
    private List<String> getActivePopups() {
    	// The session list is used only when the field is still null; after that the field keeps
    	// the same list object.
    	if(activePopups==null&&getDIFSession()!=null&&getDIFSession().getAttribute("popupList")!=null)
    		activePopups = (List<String>)getDIFSession().getAttribute("popupList");
    	
    	if(activePopups==null)
    		activePopups = new ArrayList<String>();
		return activePopups;
	}

	/**
     * @return the ajaxRequestsTimeout
     */
    public Integer getAjaxRequestsTimeout() {

        return ajaxRequestsTimeout;
    }

    /**
     * @param ajaxRequestsTimeout the ajaxRequestsTimeout to set
     */
    public void setAjaxRequestsTimeout(Integer ajaxRequestsTimeout) {

        this.ajaxRequestsTimeout = ajaxRequestsTimeout;
    }

    public String getBodyClass() {
		return bodyClass;
	}

	public void setBodyClass(String bodyClass) {
		this.bodyClass = bodyClass;
	}

	/**
     * @return the charset
     */
    public String getCharset() {

        return charset;
    }

    /**
     * @param charset the charset to set
     */
    public void setCharset(String charset) {

        this.charset = charset;
    }

    /**
     * Post-increments the counter, so each call consumes one suffix.
     */
    @Override
    public String getComponentGeneratedId() {

        // IDs look like "<stageID>_compid0", "_compid1" and so on. componentIdCounter resets to 0 on every
        // start tag, so IDs are unique only within one document render.
        return getStageInstance().getID() + "_compid" + componentIdCounter++;
    }

    /**
     * Builds a new map on each call; contentStage is the main response's stage, which in template
     * mode is the stage whose content is being wrapped.
     */
    private Map<String, Object> getContextAttributes() {

        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put(REQUEST_ATTR_ID, getDIFRequest());
        attrs.put(RESPONSE_ATTR_ID, getDIFResponse());
        attrs.put(SESSION_ATTR_ID, getDIFSession());
        attrs.put(STAGE_ATTR_ID, getStageInstance());
        attrs.put(DOCUMENT_ATTR_ID, this);
        attrs.put(MESSAGES_ATTR_ID, getStageInstance().getMessages());
                
        if (isTemplateMode()) {
            attrs.put(CONTENT_STAGE_ATTR_ID, getMainResponse().getStageInstance());
        }
        
        return attrs;
    }

    /**
     * @return the contributions
     */
    @Override
    public DocumentContributions getContributions() {

        return contributions;
    }

    /**
     * @param contributions the contributions to set
     */
    public void setContributions(DocumentContributions contributions) {

        this.contributions = contributions;
    }
    
    /**
     * @return the docType
     */
    public String getDocType() {

        return docType;
    }

    /**
     * @param docType the docType to set
     */
    public void setDocType(String docType) {

        this.docType = docType;
    }

    @Override
    public FootnoteBean getFootnote(String id) {

        return getFootnotesManager().getFootnote(id);
    }

    @Override
    public int getFootnoteSequenceNumber() {

        return getFootnotesManager().getFootnoteSequenceNumber();
    }

    @Override
    public List<FootnoteBean> getFootnotesList() {

        return getFootnotesManager().getFootnotesList();
    }

    /**
     * @return the footnotesManager
     */
    protected IFootnoteContainer getFootnotesManager() {

        // Created on demand, so footnote methods also work before doStartTag or after cleanUp.
        if (footnotesManager == null) {
            footnotesManager = new FootnotesManager();
        }
        
        return footnotesManager;
    }

    public void setFootnotesManager(IFootnoteContainer footnotesManager) {

        this.footnotesManager = footnotesManager;
    }

    /**
     * Returns the current value and advances it, so each call gives the next form number. Example:
     * at 1, calls return 1, 2, 3.
     */
    public int getFormNameCounter() {

        return formNameCounter++;
    }

    /**
     * @return the globalRequestParams
     */
    @Override
    public Map<String, RequestParameterDefinition> getGlobalRequestParams() {

        return globalRequestParams;
    }

    /**
     * @return the helpItems
     */
    @Override
    public HelpItemsManager getHelpItems() {

        return helpItems;
    }

    public void setHelpItems(HelpItemsManager helpItems) {

        this.helpItems = helpItems;
    }

    /**
     * @return the inputTabIndexCounter
     */
    public int getInputTabIndexCounter() {

        return inputTabIndexCounter;
    }

    /**
     * @param inputTabIndexCounter the inputTabIndexCounter to set
     */
    public void setInputTabIndexCounter(int inputTabIndexCounter) {

        this.inputTabIndexCounter = inputTabIndexCounter;
    }

    /**
     * @return the javaScriptAPI
     */
    public String getJavaScriptAPI() {

        return javaScriptAPI;
    }

    /**
     * @param javaScriptAPI the javaScriptAPI to set
     */
    public void setJavaScriptAPI(String javaScriptAPI) {

        this.javaScriptAPI = javaScriptAPI;
    }

    /**
     * @return the javaScriptAPICompatibilityMode
     */
    public Boolean getJavaScriptAPICompatibilityMode() {
    
        return javaScriptAPICompatibilityMode;
    }

    /**
     * @param javaScriptAPICompatibilityMode the javaScriptAPICompatibilityMode to set
     */
    public void setJavaScriptAPICompatibilityMode(Boolean javaScriptAPICompatibilityMode) {
    
        this.javaScriptAPICompatibilityMode = javaScriptAPICompatibilityMode;
    }

    /**
     * @return the mainDocument
     */
    public Document getMainDocumentTag() {

        // Callers can always use the result without a null check; on a top-level page it is this
        // document.
        if (mainDocument == null)
            return this;
            
        return mainDocument;
    }

	/**
	 * @return the maskOnLoad
	 */
	public Boolean getMaskOnLoad() {
		return maskOnLoad;
	}

	/**
	 * @param maskOnLoad the maskOnLoad to set
	 */
	public void setMaskOnLoad(Boolean maskOnLoad) {
		this.maskOnLoad = maskOnLoad;
	}

    @Override
    public Map<String, Object> getScratchPad() {

        return scratchPad;
    }

    public void setScratchPad(Map<String, Object> scratchPad) {

        this.scratchPad = scratchPad;
    }

    /**
     * Returns the current tab index and advances it; each call on an input or link consumes one
     * index.
     */
    public int getTabIndex() {

        return inputTabIndexCounter++;
    }

    /**
     * @return the templateID
     */
    public String getTemplateID() {

        return templateID;
    }

    public void setTemplateID(String templateID) {

        this.templateID = templateID;
    }

    /**
     * @return the templateParameters
     */
    public String getTemplateParameters() {

        return templateParameters;
    }

    public void setTemplateParameters(String templateParameters) {

        this.templateParameters = templateParameters;
    }
    
    /**
     * @return the templatePopupID
     */
    public String getTemplatePopupID() {

        return templatePopupID;
    }

    public void setTemplatePopupID(String templatePopupID) {

        this.templatePopupID = templatePopupID;
    }

    /**
     * @return The page title. This title is obtained by getting the Document tag title, 
     * the stage tile or the stage name, in this order.
     */
    public String getTitle() {

        // Example: title "" and stage message "title" = "Orders" returns "Orders"; with no message
        // it returns the stage name. The fallbacks use the main response's stage, not this
        // document's.
        if (title != null && !"".equals(title))
            return title;
        else {
            String stageTitle = getMainResponse().getStageInstance().getMessage("title");
            if (stageTitle != null && !"".equals(stageTitle)) {
                return getMainResponse().getStageInstance().getMessage("title");
            }
            else
                return getMainResponse().getStageInstance().getName();
        }
    }
    
    /**
     * Sets the page HTML title. 
     * 
     * NOTE: <b>Always</b> update the response object, as we could be setting the title
     * in a component that has its own inline Document tag!
     * 
     * @param title
     */
    public void setTitle(String title) {

        // Pushes the resolved title, with its fallbacks, into the main document's stage context,
        // so a title set on an embedded document also reaches the response.
        this.title = title;
        getMainDocumentTag().getStageInstance().getContext().setResponseTitle(getTitle());
    }

    @Override
    public WebUIJavaScriptAPI getWebUIJavascriptAPI() {
        // Resolved once and cached: a non-blank javaScriptAPI clones the default API with that ID
        // and applies the compatibility mode only when it is set; otherwise the application's API
        // is used. Changing these attributes afterwards has no effect until cleanUp.
        if (webUIJavaScriptAPI == null) {
            if (StringUtils.isNotBlank(this.getJavaScriptAPI())) {
                webUIJavaScriptAPI = WebUIJavaScriptAPI.getDefaultAPI().clone();
                webUIJavaScriptAPI.setApiID(this.getJavaScriptAPI());
                
                if (this.getJavaScriptAPICompatibilityMode() != null)
                    webUIJavaScriptAPI.setCompatibilityMode(this.getJavaScriptAPICompatibilityMode());
            } else
                webUIJavaScriptAPI = WebUIJavaScriptAPI.getApplicationAPI(getStageInstance().getService().getApplication().getID());
        }
        
        return webUIJavaScriptAPI;
    }

    @Override
    public boolean hasFootnotes() {

        // Reads the field directly rather than through the lazy getter.
        return footnotesManager.hasFootnotes();
    }

    /**
     * @return the addDefaultCSSContributions
     */
    public boolean isAddDefaultCSSContributions() {

        return addDefaultCSSContributions;
    }

    /**
     * @param addDefaultCSSContributions the addDefaultCSSContributions to set
     */
    public void setAddDefaultCSSContributions(boolean addDefaultCSSContributions) {

        this.addDefaultCSSContributions = addDefaultCSSContributions;
    }

    /**
     * @param inputID
     * @param javaScriptUIComponent true if the component is JavaScript/Ext, false if it's HTML
     */
    public void setFirstFocusInputID(String inputID, boolean javaScriptUIComponent) {

        // Only the first caller after doStartTag sets the focus target; later calls, even with
        // another ID, are ignored.
        if (firstFocusInputID == null) {
            firstFocusInputID = inputID;
            this.javaScriptUIComponent = javaScriptUIComponent;
        }
    }


}
