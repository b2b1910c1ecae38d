/*
 * Declares the markup-producing operations that tag classes call to render page components. Most
 * methods take a tag or execution context plus a definition object describing the component, and
 * return the generated text as a StringBuffer the caller can keep appending to, or as a String. No
 * state is declared here, so anything shared between calls lives in the implementation or in the
 * contexts and definitions passed in. Many operations are overloaded, and the shorter forms leave
 * the omitted options to the implementation. The checked exceptions each method declares tell
 * callers which renderings can fail on configuration, identity, dataset, crypto, encoding or JSP
 * errors.
 */
package pt.bratevex.dif.presentation.views.jsp.interfaces;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import pt.bratevex.dif.controller.interfaces.INavigationHistory;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.DateTimeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ErrorMessageBoxDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FieldLayout2Definition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LoginRegisterWindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MenuDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StageLinkDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserInfoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.ContentEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormCustomizerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputDateDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHTMLEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputImageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMemoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioGroupDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ImageGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PageContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PropertiesEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ComponentContributions;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AnimatedBackgroundDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FileBundleInstanceEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MessageBoardDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TimelineDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserProfileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ListPickerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.NewsAreaDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideBlockDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideContentDefinition;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public interface IWebUIHTMLGenerator {

  /**
   * The layout is chosen through three independent booleans (buttons, tab, vertical) plus
   * alignment and width, so any combination can be passed. The action items arrive as a ready list
   * that is not read from the context.
   */
  public StringBuffer getActions(IDIF2TagExecutionContext dif2TagExecutionContext, String cssClass, String align, boolean isButtonsLayout, boolean isTabLayout, boolean isVertical, List<ActionItemObject> items, String width);
  
  /**
   * The navigation history is passed explicitly instead of being taken from the context, so the
   * caller decides which trail is rendered under the given id.
   */
  public StringBuffer getBreadcrumbs(ITagExecutionContext tagExecutionContext, String id, boolean clickable, INavigationHistory navigationHistory);
  
  /**
   * The other getCheckList further down takes a form component and an InputCheckListDefinition and
   * may throw ConfigurationException. This one takes an inner tag and a plain CheckListDefinition
   * and declares no checked exception.
   */
  public StringBuffer getCheckList(AbstractInnerDIFTag tagExecutionContext, CheckListDefinition checkListDefinition);

  /**
   * Leaves sorting to the implementation. Callers that must control it use the four-argument
   * overload.
   */
  public StringBuffer getCombo(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputComboDefinition inputComboDefinition) throws ConfigurationException;

  /**
   * sortInformation is a boxed Boolean, so null is a legal third value besides true and false.
   */
  public StringBuffer getCombo(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputComboDefinition inputComboDefinition, Boolean sortInformation) throws ConfigurationException;

  /**
   * Unlike most operations this one returns a String and also needs the JSP PageContext.
   * JspException and UnsupportedEncodingException must be propagated or wrapped by the calling tag
   * handler.
   */
  public String getComponentStage(PageContext pageContext, AbstractDIFTag tagExecutionContext, ComponentStageDefinition stageDefinition)
    throws JspException, UnsupportedEncodingException;

  public StringBuffer getContentEditor(AbstractInnerDIFTag tagExecutionContext, ContentEditorDefinition contentEditorDefinition);

  /**
   * Shares InputDateDefinition with getDateRange, so one definition type serves both the
   * single-date and the range rendering.
   */
  public StringBuffer getDate(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputDateDefinition inputDateDefinition);
  
  public StringBuffer getDateTime(ITagExecutionContext dif2TagExecutionContext, DateTimeDefinition dateTimeDefinition);

  /**
   * The two string-based getDownload forms differ only in whether a tag execution context is
   * supplied. fileSize is a boxed Long and may therefore be null.
   */
  public StringBuffer getDownload(ITagExecutionContext tagExecutionContext, String id, String urls, String message, String description, String layout, String cssClass, String mimetype, boolean insideList, Long fileSize);

  public StringBuffer getDownload(String id, String urls, String message, String description, String layout, String cssClass, String mimetype, boolean insideList, Long fileSize);

  /**
   * The three DocumentRepositoryEntry forms may fail with encoding, crypto or internal framework
   * errors. Each longer form adds options: first layout and generateHashID, then downloadTitle and
   * relativeURL.
   */
  public StringBuffer getDownload(DocumentRepositoryEntry document, boolean withLink) throws UnsupportedEncodingException, CryptoException, InternalFrameworkException;

  public StringBuffer getDownload(DocumentRepositoryEntry document, String layout, boolean withLink, boolean generateHashID) throws UnsupportedEncodingException, CryptoException, InternalFrameworkException;

  public StringBuffer getDownload(DocumentRepositoryEntry document, String downloadTitle, String layout, boolean withLink, boolean generateHashID, boolean relativeURL) throws UnsupportedEncodingException, CryptoException, InternalFrameworkException;

  /**
   * Returns a String rather than a buffer and takes only identifiers and texts besides the inner
   * tag.
   */
  public String getDownloadList(AbstractInnerDIFTag tagExecutionContext, String id, String name, String title);
  
  /**
   * The two getErrorDescriptorHTML overloads are told apart only by the order of the String and
   * context arguments. Swapping them at a call site silently selects the other method.
   */
  public String getErrorDescriptorHTML(IDIF2TagExecutionContext dif2TagExecutionContext, String id);
  
  public String getErrorDescriptorHTML(String htmlComponentID, IDIF2TagExecutionContext dif2TagExecutionContext);

  /**
   * Takes the message text directly. withIcon is a primitive, so the caller must always choose
   * explicitly.
   */
  public String getErrorIconHTML(String id, IDIF2TagExecutionContext dif2TagExecutionContext, String errorMessage, boolean withIcon);

  public StringBuffer getErrorMessageBox(AbstractDIFTag tag, ErrorMessageBoxDefinition errorMessageBoxDefinition) throws ConfigurationException;

  public String getFieldLayout2(AbstractInnerDIFTag tag, FieldLayout2Definition fieldLayout2Definition);
  
  /**
   * Takes the footnote number as a primitive int, while getFootnotesBlock takes a list of
   * FootnoteBean. Neither needs a tag context.
   */
  public StringBuffer getFootnoteFlag(int number);
  
  public StringBuffer getFootnotesBlock(List<FootnoteBean> footnotesBeanList);
  
  /**
   * The form body and its actions arrive as already-built StringBuffers, so inner fields and
   * actions must be rendered before this call assembles the form.
   */
  public StringBuffer getForm(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, String id, String title, boolean showTitle, boolean showMandatoryLegend, StringBuffer mainHtml, StringBuffer actions, boolean readOnly);

  /**
   * Returns ComponentContributions instead of a markup buffer, unlike the other form-related
   * operations, for the given form id and available actions.
   */
  public ComponentContributions getFormActions(IDIF2TagExecutionContext dif2TagExecutionContext, String id, String formId, List<ActionItemObject> availableActions);
  
  public StringBuffer getFormCustomizer(ITagExecutionContext tagExecutionContext, FormCustomizerDefinition formCustomizerDefinition);

  /**
   * Needs no context or definition, only the id and value.
   */
  public StringBuffer getFormHiddenField(String id, String value);
  
  public StringBuffer getFormText(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, String formLayout, String text, String tip, boolean separator);
  
  /**
   * The short getGrid form leaves pagination and selection to the implementation. The
   * four-argument form passes both as primitives.
   */
  public StringBuffer getGrid(AbstractInnerDIFTag tagExecutionContext, GridPanelDefinition<GridDefinition> gridPanel) throws ConfigurationException;

  public StringBuffer getGrid(AbstractInnerDIFTag tagExecutionContext, GridPanelDefinition<GridDefinition> gridPanel, boolean paginable, boolean selectable) throws ConfigurationException;
  
  public String getHTMLInFormLayoutForContent(IFormComponent formComponent, String content, boolean showNecessity);
  
  /**
   * Field, actions, description and help arrive as pre-rendered HTML strings, so this method only
   * places them into the form layout with the label. The overload below adds a boxed sortCombo,
   * which may be null.
   */
  public String getHTMLInFormLayoutForField(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, AbstractInputDefinition inputDefinition, String htmlForField, String htmlForActions, String htmlForDescription, String htmlForHelp, String labelText, boolean showDescription, boolean showLabel, String htmlFor);
  
  public String getHTMLInFormLayoutForField(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, AbstractInputDefinition inputDefinition, String htmlForField, String htmlForActions, String htmlForDescription, String htmlForHelp, String labelText, boolean showDescription, boolean showLabel, String htmlFor, Boolean sortCombo);

  /**
   * Builds only the label part from the same kind of inputs as the field-layout methods, with
   * labelClass and htmlFor supplied by the caller.
   */
  public String getHTMLInFormLayoutForLabel(IDIF2TagExecutionContext dif2TagExecutionContext, AbstractInputDefinition inputDefinition, String id, String htmlForDescription, String labelText, String labelClass, boolean showLabel, String htmlFor);
  
  /**
   * The second getHelpDescriptorHTML takes the broader IDIFTag instead of an
   * IDIF2TagExecutionContext, and adds an extra CSS class and the help text itself.
   */
  public String getHelpDescriptorHTML(IDIF2TagExecutionContext dif2TagExecutionContext, String id);

  public String getHelpDescriptorHTML(IDIFTag dif2TagExecutionContext, String htmlComponentID, String additionalClass, String helpText);

  /**
   * Puts id first and the context second, like getErrorIconHTML, which is the opposite of the
   * context-first getHelpDescriptorHTML.
   */
  public String getHelpIconHTML(String id, IDIF2TagExecutionContext dif2TagExecutionContext, String helpMessage);

  /**
   * GridPanelDefinition is parameterised with ImageGridDefinition here and with GridDefinition in
   * getGrid. The generic types keep a panel for one from being passed to the other.
   */
  public StringBuffer getImageGrid(AbstractInnerDIFTag tagExecutionContext, GridPanelDefinition<ImageGridDefinition> gridPanel) throws ConfigurationException;

  public StringBuffer getInputCheck(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputCheckDefinition inputCheckDefinition);

  /**
   * Both getInputFile forms may throw ParameterException. This one works from an
   * InputFileDefinition, while the next takes an input code, the sibling inputs and the form id
   * instead.
   */
  public StringBuffer getInputFile(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputFileDefinition inputFileDefinition) throws ParameterException;

  public StringBuffer getInputFile(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, String inputCode, List<AbstractInputDefinition> otherInputs, String formId) throws ParameterException;

  /**
   * Also takes the enclosing DetailsFormDefinition, so the editor can be rendered in the context
   * of its details form.
   */
  public StringBuffer getInputHTMLEditor(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputHTMLEditorDefinition inputHTMLEditorDefinition, DetailsFormDefinition detailsFormDefinition);
  
  public StringBuffer getInputImage(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputImageDefinition inputImageDefinition) throws ParameterException;

  public StringBuffer getInputMemo(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputMemoDefinition inputMemoDefinition);

  /**
   * Mirrors the getInputFile pair: one form takes a definition, the other takes the input code,
   * other inputs and form id, but neither declares a checked exception.
   */
  public StringBuffer getInputText(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputTextDefinition inputTextDefinition);

  public StringBuffer getInputText(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, String inputCode, List<AbstractInputDefinition> otherInputs, String formId);

  public StringBuffer getRadio(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputRadioDefinition inputRadioDefinition);
  
  /**
   * The only input renderer that declares IOException, which callers must handle or propagate.
   */
  public StringBuffer getRadioGroup(IDIF2TagExecutionContext dif2TagExecutionContext, IFormComponent formComponent, InputRadioGroupDefinition inputRadioGroupDefinition)
    throws IOException;

  /**
   * jobID and withIcon are boxed, so either may be null. The result is a String rather than a
   * buffer.
   */
  public String getJobInfo(AbstractDIFTag tagExecutionContext, Long jobID, Boolean withIcon, String htmlComponentID) throws ConfigurationException;

  /**
   * Both login renderings can fail with IdentityManagerException. The register-window form can
   * also fail with ConfigurationException.
   */
  public StringBuffer getLoginBox(IDIF2TagExecutionContext dif2TagExecutionContext, UserInfoDefinition userInfoDefinition) throws IdentityManagerException;

  public StringBuffer getLoginRegisterBoxButtonWindow(ITagExecutionContext tagExecutionContext, LoginRegisterWindowDefinition loginRegisterWindowDefinition)
    throws IdentityManagerException, ConfigurationException;

  public StringBuffer getMenu(ITagExecutionContext dif2TagExecutionContext, MenuDefinition menuDefinition) throws ConfigurationException;

  /**
   * Takes no context, only the component id, an extra class, the message and a panel style.
   */
  public StringBuffer getMessageBox(String htmlComponentID, String additionalClass, String message, String panelstyle);
  
  public StringBuffer getPageContainer(ITagExecutionContext tagExecutionContext, PageContainerDefinition pageContainerDefinition);
  
  /**
   * componentId is passed separately from the definition, so the caller supplies the id used for
   * the container.
   */
  public StringBuffer getPanelContainer(AbstractInnerDIFTag tagExecutionContext, PanelContainerDefinition panelContainerDefinition, String componentId) throws ConfigurationException;

  public StringBuffer getPropertiesEditor(AbstractInnerDIFTag tagExecutionContext, PropertiesEditorDefinition propertiesEditorDefinition);

  public StringBuffer getStageLink(ITagExecutionContext dif2TagExecutionContext, StageLinkDefinition stageLinkDefinition);
  
  public StringBuffer getThemeSelector(AbstractInnerDIFTag tag, String title);
  
  public String getTip(String id, String title, String tipText);
  
  public StringBuffer getTree(AbstractInnerDIFTag tagExecutionContext, TreeDefinition treeDefinition);
  
  /**
   * Id, title and body are passed separately alongside the WindowDefinition, so the body must be
   * rendered before this call.
   */
  public StringBuffer getWindow(ITagExecutionContext tagExecutionContext, WindowDefinition windowDefinition, String windowId, String windowTitle, String windowBody) throws ConfigurationException;

  /**
   * Takes two form components plus the already-rendered body. The caller decides which component
   * goes in each position.
   */
  public StringBuffer getWizard(AbstractInnerDIFTag tagExecutionContext, WizardDefinition wizardDefinition, IFormComponent formComponent, String body, IFormComponent formComponent2)
    throws ConfigurationException;
  
  public StringBuffer getWizardStepsHTML(ITagExecutionContext tagExecutionContext, WizardStepsDefinition wizardStepsDefinition);
  
  public String getAnimatedBackground(IDIF2TagExecutionContext tag, AnimatedBackgroundDefinition backgroundDef);

  public StringBuffer getCheckList(IDIF2TagExecutionContext tag, IFormComponent formComponent, InputCheckListDefinition inputCheckListDefinition) throws ConfigurationException;

  public StringBuffer getDateRange(IDIF2TagExecutionContext tag, IFormComponent formComponent, InputDateDefinition dateDefinition);

  /**
   * Needs the JSP PageContext in addition to the inner tag, like getComponentStage.
   */
  public StringBuffer getFileBundleInstanceEditor(PageContext pageContext, AbstractInnerDIFTag tag, FileBundleInstanceEditorDefinition definition);

  /**
   * The two-argument form leaves fullWidth to the implementation.
   */
  public String getGridColumnWithRightContent(String mainContent, String rightContent);

  public String getGridColumnWithRightContent(String mainContent, String rightContent, boolean fullWidth);

  /**
   * A window whose content is an iframe loading url; "open" + window id + "(url)" shows it with another URL.
   */
  public StringBuffer getIFrameDialog(IDIF2TagExecutionContext tag, WindowDefinition windowDefinition, String url) throws ConfigurationException;

  /**
   * Takes no tag or context. Among its checked exceptions are the reflective
   * IllegalAccessException and InstantiationException, so construction failures reach the caller.
   * customOnSelectCode is passed through as text.
   */
  public String getListPicker(ListPickerDefinition listPickerDefinition, String customOnSelectCode) throws ConfigurationException, IllegalAccessException, InstantiationException, UnsupportedEncodingException, JspException;

  /**
   * Declares dataset, configuration and reflective instantiation exceptions, all of which callers
   * must handle.
   */
  public StringBuffer getMessageBoardHTML(AbstractInnerDIFTag tag, MessageBoardDefinition messageBoard) throws DataSetException, ConfigurationException, InstantiationException, IllegalAccessException;

  /**
   * Takes both the tag and the PageContext and declares the widest set of checked exceptions in
   * this interface, including identity and JSP failures.
   */
  public StringBuffer getNewsArea(AbstractDIFTag tag, PageContext pageContext, NewsAreaDefinition definition) throws DataSetException, ConfigurationException, JspException, UnsupportedEncodingException, IdentityManagerException;

  /**
   * Works from the session instead of a tag, so it can be called where no tag execution context
   * exists.
   */
  public StringBuffer getPushNotification(IDIFSession session, PushNotificationDefinition pushNotificationDefinition);

  public StringBuffer getSideBySideBlock(AbstractInnerDIFTag tag, SideBySideBlockDefinition definition);

  /**
   * Unlike getSideBySideBlock, which takes an inner tag and declares nothing, this takes a plain
   * AbstractDIFTag and may throw DataSetException.
   */
  public StringBuffer getSideBySideContent(AbstractDIFTag tag, SideBySideContentDefinition definition) throws DataSetException;

  public String getSimpleTabs(IDIF2TagExecutionContext tag, PanelContainerDefinition panelContainerDefinition);

  /**
   * getSummaryItemsHTML receives its items as a separate list next to the same SummaryDefinition,
   * so items can be rendered apart from the summary itself.
   */
  public StringBuffer getSummaryHTML(SummaryDefinition definition);

  public StringBuffer getSummaryItemsHTML(SummaryDefinition definition, List<SummaryItemDefinition> items);

  public String getTimeline(IDIF2TagExecutionContext tag, TimelineDefinition timelineDefinition);

  /**
   * Can fail with IdentityManagerException, like the login renderings.
   */
  public StringBuffer getUserProfile(IDIF2TagExecutionContext tag, UserProfileDefinition definition) throws IdentityManagerException;

}
