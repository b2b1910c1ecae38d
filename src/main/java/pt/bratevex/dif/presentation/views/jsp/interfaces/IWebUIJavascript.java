/*
 * Declares the script-generation contract that the JSP tag layer calls to render WebUI widgets,
 * tips, menus, panels, dialogs and page-level setup. Each method takes what it renders from a tag
 * execution context, a WebUIModeDescriptor, a tag or a definition bean, and hands back document
 * contributions rather than writing output itself, so a caller can gather the results of many
 * calls into one page. Most methods return a List of IDocumentContribution; the two load-script
 * getters, getPDFPreview and getReportInstancePreview return a String, and getAnimatedProgressBar
 * returns a wildcard Collection. Several methods declare the checked ConfigurationException, which
 * every caller must catch or propagate.
 */
package pt.bratevex.dif.presentation.views.jsp.interfaces;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.LocationReference;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.CalendarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AlertDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AnimatedProgressBarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LiveFilterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LoginRegisterWindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MenuDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MultipleFileUploadDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ProgressBarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StoreDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TimelineDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.ContentEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FieldSetDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormCustomizerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputDateDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMemoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IndicatorPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.NewsAreaDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PageContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PropertiesEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.ReportInstancePreviewActionDefinition;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Public interface that defines all WebUI related script features available.
 * 
 */
public interface IWebUIJavascript {

	/**
	 * Needs only a WebUIModeDescriptor, not a tag execution context, so it can be called wherever
	 * the mode is known; the two ids are plain Strings and nothing in the signature checks that
	 * they exist on the page.
	 */
	public List<IDocumentContribution> getAlignElements(WebUIModeDescriptor modeDescriptor, String sourceComponentId,
			String targetComponentId, LocationReference targetLocation);

	/**
	 * Short overload without the localEvent flag; the value it implies is decided by the
	 * implementation, so a caller that needs a particular scope should use the five-argument form.
	 */
	public List<IDocumentContribution> getAttachToEvent(WebUIModeDescriptor modeDescriptor, String objectId,
			String eventName, String javascriptToExecute);

	/**
	 * localEvent is a primitive boolean and cannot be null; javascriptToExecute is taken as a raw
	 * String, so how it is embedded in the output is for the implementation to define.
	 */
	public List<IDocumentContribution> getAttachToEvent(WebUIModeDescriptor modeDescriptor, String objectId,
			String eventName, String javascriptToExecute, boolean localEvent);

	/**
	 * Minimum length is a boxed Integer, so callers may pass null, and the implementation must
	 * handle that case.
	 */
	public List<IDocumentContribution> getAutocomplete(IDIF2TagExecutionContext context,
			InputComboDefinition inputDefinition, String url, Integer minLength, String cssStyle, boolean multiSelect);

	/**
	 * Has exactly the same parameter list as getAutocomplete, so moving a caller from one to the
	 * other compiles unchanged; any difference in output lies wholly in the implementation.
	 */
	public List<IDocumentContribution> getAutocompleteNew(IDIF2TagExecutionContext context,
			InputComboDefinition inputDefinition, String url, Integer minLength, String cssStyle, boolean multiSelect);

	/**
	 * The insideMSPrintReportsITextTable flag and reportParameters map form the same pair that
	 * getTree takes, so both renderers share one calling pattern for report output.
	 */
	public List<IDocumentContribution> getCalendar(IDIF2TagExecutionContext context,
			CalendarDefinition calendarDefinition, boolean insideMSPrintReportsITextTable,
			Map<String, String> reportParameters);

	/**
	 * Source, target and event are identified only by String ids, so a misspelt id is not caught
	 * at compile time.
	 */
	public List<IDocumentContribution> getClearFieldOnEvent(IDIF2TagExecutionContext context,
			String sourceComponentId, String targetComponentId, String eventName);

	/**
	 * Takes the tag itself with the definition first, the same pattern as getNewsArea; most other
	 * methods pass a context object as the first parameter.
	 */
	public List<IDocumentContribution> getContentEditor(ContentEditorDefinition definition, AbstractDIFTag tag);

	/**
	 * targetYear is a primitive int, so a caller without a year must still supply a number;
	 * options is passed through as one String.
	 */
	public List<IDocumentContribution> getDateField(String definitionId, String targetField, String clientFormat,
			int targetYear, String options, IDIF2TagExecutionContext context);

	/**
	 * Accepts the broader ITagExecutionContext rather than IDIF2TagExecutionContext, so it can be
	 * called from either kind of tag context.
	 */
	public List<IDocumentContribution> getDialog(ITagExecutionContext context, String definitionId, String title,
			String textDefinition);

	/**
	 * Basic show/hide overload; the longer form below adds a TransitionAnimation and a divide
	 * Character.
	 */
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor modeDescriptor, String objectToProcess,
			String objectToRealign, String bridgingObjectId, boolean animate);

	/**
	 * divide is a boxed Character and transitionAnimation is an object, so both may be passed as
	 * null; animate stays a primitive and must always be given.
	 */
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor modeDescriptor, String objectToProcess,
			String objectToRealign, String bridgingObject, TransitionAnimation transitionAnimation, boolean animate,
			Character divide);

	/**
	 * The target is an IFormComponent, so the fieldset can be bound to any component type that
	 * implements that interface.
	 */
	public List<IDocumentContribution> getFieldSet(WebUIModeDescriptor modeDescriptor, IFormComponent target,
			String createShowAndCollapseHeaderId, String headerText, FieldSetDefinition fieldsetDefinition);

	public List<IDocumentContribution> getFileUploadDeleteBind(IDIF2TagExecutionContext context,
			InputFileDefinition inputFileDefinition);

	public List<IDocumentContribution> getFormCustomizer(ITagExecutionContext context, String formId,
			FormCustomizerDefinition formCustomizerDefinition);

	/**
	 * The bounded wildcard lets one method accept a GridPanelDefinition of any subtype of
	 * AbstractMultipleRecordsGridDefinition; ConfigurationException is checked and must be handled
	 * by the caller.
	 */
	public List<IDocumentContribution> getGrid(IDIF2TagExecutionContext context,
			GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition> definition)
			throws ConfigurationException;

	public List<IDocumentContribution> getHTMLEditor(IDIF2TagExecutionContext context,
			InputMemoDefinition inputMemoDefinition);

	/**
	 * Declares ConfigurationException like getGrid, getPanel, getPanelContainer,
	 * getWindowLoginRegister and getWizardDialog, so tag code calling any of these needs a
	 * handler.
	 */
	public List<IDocumentContribution> getIndicator(IDIF2TagExecutionContext context,
			IndicatorPanelDefinition indicatorDefinition) throws ConfigurationException;

	/**
	 * Five-argument form; the overload that follows adds a String type, and this form leaves the
	 * type to the implementation.
	 */
	public List<IDocumentContribution> getInfoTip(ITagExecutionContext context, String elementId, String title,
			String content, boolean persistent);

	/**
	 * Info tip for the given element, with an explicit tip type.
	 * 
	 * @param context
	 * @param elementId
	 * @param title
	 * @param content
	 * @param persistent
	 * @param type
	 */
	public List<IDocumentContribution> getInfoTip(ITagExecutionContext context, String elementId, String title,
			String content, boolean persistent, String type);

	/**
	 * The event that triggers selection is chosen by the implementation; the next overload takes
	 * it explicitly as eventName.
	 */
	public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext context, String elementId);

	public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext context, String elementId,
			String eventName);

	/**
	 * Mirrors getLinkWithConfirmation parameter for parameter, except that it takes script text to
	 * run on OK where that method takes a URL; async and confirm are primitives and are always
	 * set.
	 */
	public List<IDocumentContribution> getJSActionWithConfirmation(ITagExecutionContext context, String definitionId,
			String confirmationText, String javascriptOnOkButton, boolean async, boolean confirm);

	/**
	 * Takes only the mode descriptor, so engine setup can be produced before any tag context
	 * exists.
	 */
	public List<IDocumentContribution> getJSEngineInitContribution(WebUIModeDescriptor modeDescriptor);

	/**
	 * refreshTime and showProgress are boxed types, so null is a legal argument and the
	 * implementation decides what it means.
	 */
	public List<IDocumentContribution> getJobInfo(AbstractDIFTag definition, String id, Long refreshTime,
			Boolean showProgress);

	public List<IDocumentContribution> getLinkWithConfirmation(ITagExecutionContext context, String definitionId,
			String confirmationText, String url, boolean async, boolean confirm);

	public List<IDocumentContribution> getLiveFilter(ITagExecutionContext context,
			LiveFilterDefinition liveFilterDefinition);

	public List<IDocumentContribution> getLocalization(ITagExecutionContext tagExecutionContext);

	/**
	 * The four button labels are separate Strings and width is a boxed Integer, so any label or
	 * the width may be null.
	 */
	public List<IDocumentContribution> getMessageBox(WebUIModeDescriptor modeDescriptor, String messageBoxId,
			String title, String message, String messageBoxIcon, String yesButtonLabel, String noButtonLabel,
			String cancelButtonLabel, String okButtonLabel, Integer width);

	public List<IDocumentContribution> getMultipleFileUpload(IDIF2TagExecutionContext context,
			MultipleFileUploadDefinition multipleFileUploadDefinition, WebUIModeDescriptor modeDescriptor);

	/**
	 * Takes neither a context nor a mode descriptor, only the trigger element id and the content
	 * String.
	 */
	public List<IDocumentContribution> getOnHoverErrorTip(String triggerElementId, String content);

	public List<IDocumentContribution> getOnHoverTip(String triggerElementId, String content);

	/**
	 * Adds a boxed Long timeOut to the two-argument form above, so null is allowed here as well.
	 */
	public List<IDocumentContribution> getOnHoverTip(String triggerElementId, String content, Long timeOut);

	/**
	 * <p>
	 * This method returns the "On Load Initialization" script.
	 * </p>
	 */
	public String getOnLoadInitScript();

	/**
	 * <p>
	 * This method returns the "On Load Terminator" script.
	 * </p>
	 */
	public String getOnLoadTerminatorScript();

	/**
	 * Returns a String rather than contributions, so the caller must place the text in the page
	 * itself; fullScreen is primitive while height, legacy and download flags are boxed and
	 * nullable.
	 */
	public String getPDFPreview(ITagExecutionContext context, String triggerElementId, String pdfDisplayWindowId,
			String url, Long pdfWindowHeight, Boolean pdfWindowLegacy, Boolean showDownloadButton, boolean fullScreen);

	/**
	 * Parameter order is definition then context, the reverse of most context-taking methods here.
	 */
	public List<IDocumentContribution> getPageContainer(PageContainerDefinition pageContainerDefinition,
			ITagExecutionContext context);

	/**
	 * Only the definition-based overload declares ConfigurationException; the two String-based
	 * overloads below declare no checked exception.
	 */
	public List<IDocumentContribution> getPanel(IDIF2TagExecutionContext context, PanelDefinition panelDefinition,
			Map<String, String> backendParametersMap) throws ConfigurationException;

	public List<IDocumentContribution> getPanel(WebUIModeDescriptor modeDescriptor, String definitionId, String title,
			String mainContent);

	/**
	 * Extends the four-argument form with width, footer content and a list of ButtonDefinition
	 * objects; width is a boxed Integer.
	 */
	public List<IDocumentContribution> getPanel(WebUIModeDescriptor modeDescriptor, String definitionId, String title,
			String mainContent, Integer width, String footContent, List<ButtonDefinition> buttons);

	/**
	 * Generate the js code to start the panel container, with all subpanels in it.
	 * 
	 * @param context
	 * @param panelContainerDefinition
	 * @throws ConfigurationException
	 */
	public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext context,
			PanelContainerDefinition panelContainerDefinition) throws ConfigurationException;

	/**
	 * Builds the container from a start URL and placeholder id instead of a definition bean;
	 * scrollable is primitive, so it must always be given.
	 */
	public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext context, String startUrl,
			String contentPlaceHolderId, String panelHeader, String panelFooter, boolean scrollable)
			throws ConfigurationException;

	public List<IDocumentContribution> getProgressBar(ITagExecutionContext context,
			ProgressBarDefinition definition);

	/**
	 * The type argument is exactly PropertiesEditorDefinition, not a wildcard, so a
	 * GridPanelDefinition with any other type argument does not compile here.
	 */
	public List<IDocumentContribution> getPropertiesEditor(WebUIModeDescriptor modeDescriptor,
			GridPanelDefinition<PropertiesEditorDefinition> propertiesEditorDefinition);

	/**
	 * Actions must be a LinkedHashMap, which keeps insertion order, so the order in which callers
	 * put entries is the order the implementation sees when iterating; like getPDFPreview it
	 * returns a String.
	 */
	public String getReportInstancePreview(ITagExecutionContext context, String renderId, String content,
			String url, LinkedHashMap<String,ReportInstancePreviewActionDefinition> actions, Long previewHeight, Boolean showDownloadButton,
			String title);

	/**
	 * <p>
	 * This method returns a javascript block class to set the focus in the element
	 * with the given <b>elementId</b> and to select its <b>contents</b> if the
	 * parameter <b>selectTextOnFocus</b> is set to 'true'.
	 * </p>
	 * 
	 * @param elementId         the id of the target element
	 * @param selectTextOnFocus if true the contents of the target element will be
	 *                          selected
	 */
	public List<IDocumentContribution> getSetFocus(String elementId, boolean selectTextOnFocus);

	/**
	 * Needs only the context, as no definition object is passed.
	 */
	public List<IDocumentContribution> getShowMoreFeature(ITagExecutionContext context);

	/**
	 * Custom javascript to update a time field, which changes with the server time.
	 * 
	 * @param modeDescriptor
	 * @param elementId
	 * @param url
	 */
	public List<IDocumentContribution> getTimeUpdater(WebUIModeDescriptor modeDescriptor, String elementId, String url);

	/**
	 * Takes no arguments, so its output cannot depend on a context or a mode.
	 */
	public List<IDocumentContribution> getTipsInitializer();

	/**
	 * The toolbar items list uses the abstract item type, so one list can mix any subtypes of
	 * AbstractToolbarItemDefinition.
	 */
	public List<IDocumentContribution> getToolbar(String renderId, List<AbstractToolbarItemDefinition> toolbarItems,
			IDIF2TagExecutionContext context);

	/**
	 * Shorter overload; the five-argument form below also takes submenuAlign, which this form
	 * leaves to the implementation.
	 */
	public List<IDocumentContribution> getTopMenu(ITagExecutionContext context, MenuDefinition menuDefinition,
			String menuDefinitionId, String submenuIds);

	public List<IDocumentContribution> getTopMenu(ITagExecutionContext context, MenuDefinition menuDefinition,
			String menuDefinitionId, String submenuIds, String submenuAlign);

	public List<IDocumentContribution> getTour(ITagExecutionContext context, TourDefinition definition);

	/**
	 * Takes the same report flag and parameter map as getCalendar, placed after the tree
	 * definition.
	 */
	public List<IDocumentContribution> getTree(IDIF2TagExecutionContext context, TreeDefinition treeDefinition,
			boolean insideMSPrintReportsITextTable, Map<String, String> reportParameters);

	public List<IDocumentContribution> getWindow(ITagExecutionContext context,
			WindowDefinition windowDefinition);

	public List<IDocumentContribution> getAlert(ITagExecutionContext context, AlertDefinition alertDefinition);
	
	public List<IDocumentContribution> getAJAXRequest(IDIF2TagExecutionContext context,
			AJAXRequestDefinition AJAXRequestDefinition);
	
	/**
	 * Needs only the mode, an element id and an icon String, so a mask can be produced without a
	 * tag context.
	 */
	public List<IDocumentContribution> getAJAXRequestMask(WebUIModeDescriptor modeDescriptor, String elementId, String icon);
	
	/**
	 * Store contributions come from a StoreDefinition and the richer IDIF2TagExecutionContext.
	 */
	public List<IDocumentContribution> getAJAXDataStore(IDIF2TagExecutionContext context,
			StoreDefinition storeDefinition);

	/**
	 * Show a window with a link
	 * 
	 * @param modeDescriptor
	 * @param definitionId
	 * @param url
	 * @param title
	 */
	public List<IDocumentContribution> getWindowLaunch(WebUIModeDescriptor modeDescriptor, String definitionId,
			String url, String title);

	/**
	 * Shows a login/register window
	 * 
	 * @param context
	 * @param definition
	 * @throws ConfigurationException
	 */
	public List<IDocumentContribution> getWindowLoginRegister(ITagExecutionContext context,
			LoginRegisterWindowDefinition definition) throws ConfigurationException;

	/**
	 * Takes a backend parameter map like the definition-based getPanel and declares
	 * ConfigurationException as well.
	 */
	public List<IDocumentContribution> getWizardDialog(IDIF2TagExecutionContext context,
			WizardPanelDefinition wizardPanelDefinition, Map<String, String> backendParametersMap)
			throws ConfigurationException;

	public List<IDocumentContribution> getWizardStepsDefinition(ITagExecutionContext context,
			WizardStepsDefinition wizardStepsDefinition);

	/**
	 * The wildcard Collection can be read as IDocumentContribution but nothing can be added to it;
	 * callers merging it with other results should copy it with addAll into their own list.
	 */
	public Collection<? extends IDocumentContribution> getAnimatedProgressBar(AnimatedProgressBarDefinition definition,
			WebUIModeDescriptor modeDescriptor);

	/**
	 * Unlike getDateField, takes the whole InputDateDefinition instead of separate id, format and
	 * year arguments.
	 */
	public List<IDocumentContribution> getDateRangeField(InputDateDefinition dateDefinition, IDIF2TagExecutionContext context);

	public List<IDocumentContribution> getInputCheckListController(ITagExecutionContext context,
			InputCheckListDefinition inputCheckListDefinition);

	/**
	 * Takes the tag and the definition but no context, the same pattern as getContentEditor.
	 */
	public List<IDocumentContribution> getNewsArea(AbstractDIFTag tag, NewsAreaDefinition definition);

	/**
	 * Builds the timeline from a TimelineDefinition using the IDIF2TagExecutionContext passed in
	 * first.
	 */
	public List<IDocumentContribution> getTimeline(IDIF2TagExecutionContext context, TimelineDefinition timelineDefinition);

}
