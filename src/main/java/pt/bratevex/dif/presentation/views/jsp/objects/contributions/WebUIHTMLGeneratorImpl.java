package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONObject;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.interfaces.INavigationHistory;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.conversation.ConversationManager;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.impl.model.data.ConversationMessage;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintMaxFileSizeImpl;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleDependent;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleExclusive;
import pt.bratevex.dif.dem.objects.parameters.types.DocumentParameter;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryItemDefinition;
import pt.bratevex.dif.presentation.entities.system.dataprovider.DataProvider;
import pt.bratevex.dif.presentation.model.DataSetRequestHelper;
import pt.bratevex.dif.presentation.model.ModelEntityAnalyzer;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractActionsComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle.FileBundleInstanceEditor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.ComboField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.DetailsForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FileUploadField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FilterForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FormFieldSelectJavaScriptGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.ImageUploadField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.LOVCustomizeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.LOVProvider;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormController;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormLock;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormUniqueIdentifier;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Dialog;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ListPicker;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.SelectElementType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Timeline;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Panel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Column;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.DIFJobActionsCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionsBuilder;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AnimatedBackgroundDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ColumnDefinitionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.DateTimeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ErrorMessageBoxDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FieldDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FieldLayout2Definition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FieldLayout2Row;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FileBundleInstanceEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LiveFilterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LoginRegisterWindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MenuDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MessageBoardDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StageLinkDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TimelineDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserInfoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserProfileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.ContentEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FieldSetDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormClientSideValidations;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormCustomizerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputDateDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHTMLEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputImageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMemoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioGroupDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioStyle;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ImageGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ListPickerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.NewsAreaDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PageContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PropertiesEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideBlockDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideContentDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.WizardStepDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.AuthenticationHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.BreadcrumbHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.CheckListHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.ErrorMessageBoxHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.GridGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.ImageGridGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.InputHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.LiveFilterHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.MenuHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.NewsAreaGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.PanelContainerHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.RadioGroupHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.SideBySideContentGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.TreeHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.WizardHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.security.IUserProfileInfo;
import pt.bratevex.dif.presentation.views.jsp.taglibs.security.StageLink;
import pt.bratevex.dif.presentation.views.jsp.taglibs.security.UserProfile;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ComponentContributions;
import pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.MessageBoard;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.security.ParameterSanitizationManager;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

    public static final String ADD_DATA_PROMPT_DATA_ID = "gridAddDataPromptData";

    private static final String COMPONENT_STAGE_ID_COUNTER = "componentStageIdCounter";

    /**
     * Builds one <option> per entry of the combo's AJAX response. The response must be an
     * IJSONResponseComboBox whose results are Option<String> entries, or the casts fail. The combo
     * value must not be null, since equals is called on it. Every option whose key equals it is
     * marked selected, so duplicate keys would all be selected.
     */
    private StringBuffer convertJSONresponseToOptions(IDIF2TagExecutionContext tag, InputComboDefinition comboDefinition) {

        StringBuffer result = new StringBuffer();
        IJSONResponseComboBox response = (IJSONResponseComboBox) EventExecutionUtils.getAJAXResponse(tag, comboDefinition.getAjaxEvent());

        for (Object item : response.getRawData(tag.getStageInstance().getContext()).getResults()) {

            @SuppressWarnings("unchecked")
            Option<String> option = (Option<String>) item;
            String selected;
            if (comboDefinition.getValue().equals(option.getKey()))
                selected = " selected";
            else selected = "";
            result.append("  <option value=\"" + escapeHTML(option.getKey()) + "\"" + selected + ">" + escapeHTML(option.getValue()) + "</option>\n");
        }

        return result;

    }

    /**
     * Escapes the five HTML-significant characters, so "a<b & 'c'" becomes "a&lt;b &amp;
     * &#39;c&#39;". Because both quote kinds are escaped, the result fits in double- or
     * single-quoted attributes. A null value renders as the text "null".
     */
    private static String escapeHTML(Object value) {
        String text = String.valueOf(value);
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Emits both the locked and unlocked sections every time. Only the "hide" class differs by
     * lock state. It also registers three AJAX requests scoped to the current stage and an on-load
     * binding that queries the lock when a field changes or gains focus.
     */
    private String generateFormLockStatus(IDIFTag tag, IFormComponent form) {

        //Form lock
        Map<String, String> messages = tag.getTagMessages(Form.class);
        FormLock currentLock = FormController.getController().getFormLock(form);
        FormUniqueIdentifier formUniqueIdentifier = new FormUniqueIdentifier(form);

        boolean isLocked = currentLock != null;
        // A lock held by this same session adds the formLockedForMe class and labels the action
        // "unlock" instead of "unlockAndLock".
        boolean isLockedForMe = isLocked && currentLock.isSameSession(tag.getDIFSession());

        StringBuilder b = new StringBuilder();
        b.append("<div id=\"" + form.getName() + "LockStatus\" class=\"formLockStatus\">\n");

        //Locked section
        b.append("<div id=\"" + form.getName() + "Locked\" class=\"formLocked" + (isLocked ? "" : " hide") + (isLockedForMe ? " formLockedForMe" : "") + "\">\n");
        b.append("<span>" + messages.get("formLocked") + "</span><span id=\"" + form.getName() + "LockInfo\">");

        if (isLocked)
            b.append(": <b>" + currentLock.getUserName() + "</b>, " + currentLock.getAccessTime());
        b.append("</span>\n");
        // The confirm dialog gets two callbacks in this order: the first unlocks and the second
        // locks. Both carry the form name and its unique identifier.
        b.append(new ActionsBuilder(tag).addJavascriptItem(form.getName() + "Unlock", messages.get(isLockedForMe ? "unlock" : "unlockAndLock"), "dif.html.Forms.confirmUnlockForm('" + form.getName() + "', function(){__unlockformfunc({formName:'" + form.getName() + "', __formUniqueID:'" + formUniqueIdentifier.getUniqueIdentifier() + "'});}, function(){__lockformfunc({formName:'" + form.getName() + "', __formUniqueID:'" + formUniqueIdentifier.getUniqueIdentifier() + "'});});").render());
        b.append("</div>\n");

        //Unlocked section
        b.append("<div id=\"" + form.getName() + "Unlocked\" class=\"formUnLocked" + (isLocked ? " hide" : "") + "\">\n");
        b.append("<span>" + messages.get("formUnLocked") + "</span>\n");
        b.append(new ActionsBuilder(tag).addJavascriptItem(form.getName() + "Lock", messages.get("lock"), "__lockformfunc({formName:'" + form.getName() + "', __formUniqueID:'" + formUniqueIdentifier.getUniqueIdentifier() + "'});").render());
        b.append("</div>\n");

        b.append("</div>\n");

        AJAXRequestDefinition lockFormAJAXEvent = new AJAXRequestDefinition(tag);
        // This id matches the prefix of the __lockformfunc calls written into the markup above, so
        // keep the two in step. The same applies to __unlockform and __getFormLock below.
        lockFormAJAXEvent.setId("__lockform");
        lockFormAJAXEvent.setShowEstimatedTime(false);
        lockFormAJAXEvent.setAjaxEvent(tag.getStageInstance().getID() + ":__lockform");
        lockFormAJAXEvent.setShowCallMask(false);
        // The final argument true marks an explicit lock. The __getFormLock handler passes false
        // for the same function.
        AJAXRequestActionDefinition ajaxRequestSuccessDefinition = new AJAXRequestActionDefinition(lockFormAJAXEvent, "Success", AJAXRequestActionType.JAVA_SCRIPT_CONTENT, "dif.html.Forms.processLockForm(params.formName, response.result, true);", null, null);
        lockFormAJAXEvent.setSuccessAction(ajaxRequestSuccessDefinition);

        tag.getDocumentTag().getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, lockFormAJAXEvent));

        AJAXRequestDefinition unlockFormAJAXEvent = new AJAXRequestDefinition(tag);
        unlockFormAJAXEvent.setId("__unlockform");
        unlockFormAJAXEvent.setShowEstimatedTime(false);
        unlockFormAJAXEvent.setAjaxEvent(tag.getStageInstance().getID() + ":__unlockform");
        unlockFormAJAXEvent.setShowCallMask(false);
        ajaxRequestSuccessDefinition = new AJAXRequestActionDefinition(unlockFormAJAXEvent, "Success", AJAXRequestActionType.JAVA_SCRIPT_CONTENT, "dif.html.Forms.processUnlockForm(params.formName);", null, null);
        unlockFormAJAXEvent.setSuccessAction(ajaxRequestSuccessDefinition);

        tag.getDocumentTag().getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, unlockFormAJAXEvent));

        AJAXRequestDefinition getFormLockAJAXEvent = new AJAXRequestDefinition(tag);
        getFormLockAJAXEvent.setId("__getFormLock");
        getFormLockAJAXEvent.setShowEstimatedTime(false);
        getFormLockAJAXEvent.setShowEstimatedTime(false);
        getFormLockAJAXEvent.setAjaxEvent(tag.getStageInstance().getID() + ":__getFormLock");
        getFormLockAJAXEvent.setShowCallMask(false);
        ajaxRequestSuccessDefinition = new AJAXRequestActionDefinition(getFormLockAJAXEvent, "Success", AJAXRequestActionType.JAVA_SCRIPT_CONTENT, "dif.html.Forms.processLockForm(params.formName, response.result, false);", null, null);
        getFormLockAJAXEvent.setSuccessAction(ajaxRequestSuccessDefinition);

        tag.getDocumentTag().getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, getFormLockAJAXEvent));

        //Add getLock to onChange and onFocus
        tag.getDocumentTag().getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.html.Forms.bindFormFieldsOnChangeOrFocus('" + form.getName() + "', function () {__getFormLockfunc({formName:'" + form.getName() + "', __formUniqueID:'" + formUniqueIdentifier.getUniqueIdentifier() + "'});});"));

        return b.toString();
    }

    /**
     * Builds the HTML of an actions layout and adds the needed contributions to the tag
     *
     * @param tag
     *            the tag that receives the contributions
     * @param cssClass
     *            the CSS class of the actions container
     * @param align
     *            the alignment (left, right or center)
     * @param isButtonsLayout
     *            whether the actions are rendered as buttons
     * @param isTabLayout
     *            whether the actions are rendered as tabs
     * @param isVertical
     *            whether the actions are laid out vertically
     * @param items
     *            the action items
     * @param width
     *            the width of the actions container
     * @return the generated HTML, empty if there are no items
     */
    @Override
    public StringBuffer getActions(IDIF2TagExecutionContext tag, String cssClass, String align, boolean isButtonsLayout, boolean isTabLayout, boolean isVertical, List<ActionItemObject> items, String width) {
        // A null list throws here. An empty list returns empty output and adds no contributions,
        // not even the core CSS.
        if (items.isEmpty())
            return new StringBuffer();

        tag.getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSCoreComponentsStyle());

        // The default or blank class is rebuilt from the layout flags. When isTabLayout is set,
        // "actionstab " is put in front of whatever cssClass holds at that point.
        if ((cssClass == null) || "".equals(cssClass) || "actions".equals(cssClass)) {
            if (isButtonsLayout) {
                cssClass = "actionsbuttons";
            }
            if (isTabLayout) {
                cssClass = "actionstab " + cssClass;
            } else if (!isButtonsLayout) {
                cssClass = "actions";
            }
        } else if (!"actions".equals(cssClass) && !"actionsbuttons".equals(cssClass) && !"actionstab".equals(cssClass)) {
            if (isButtonsLayout) {
                cssClass = "actionsbuttons " + cssClass;
            } else if (isTabLayout) {
                cssClass = "actionstab " + cssClass;
            } else {
                cssClass = "actions " + cssClass;
            }
        }

        StringBuffer out = new StringBuffer();
        String cssMain = cssClass;

        // Left alignment always applies. Right and center are ignored when the class is exactly
        // "actions".
        if ("left".equalsIgnoreCase(align)) {
            cssMain += " alignLeft";
        } else if ("right".equalsIgnoreCase(align) && !"actions".equals(cssClass)) {
            cssMain += " alignRight";
        } else if ("center".equalsIgnoreCase(align) && !"actions".equals(cssClass)) {
            cssMain += " alignCenter";
        }

        if (isVertical) {
            cssMain += " verticalActions";
        }

        // Each distinct width gets its own generated CSS rule. For example, width "200" adds a
        // rule for ".width200" and the class "width200" to the container.
        if (StringUtils.isNotBlank(width)) {
            tag.getContributions().addContribution(new CSSDocumentContribution().addClass(".width" + width + " {width:" + TagLibUtils.getWidth(width) + ";}"));
            cssMain += " width" + width;
        }

        ComponentContributions innerActions = getInnerActions(tag, items, false);

        // The wrapper and the inner actions' contributions are added only when the items render
        // non-blank HTML. The core CSS above is added regardless.
        if (!innerActions.getHtmlOutput().toString().trim().equals("")) {
            out.append("<div class=\"" + cssMain + "\"><ul>\n");
            out.append(innerActions.getHtmlOutput());
            out.append("</ul></div>");

            tag.getContributions().addContributions(innerActions.getContributions());
        }
        return out;
    }

    @Override
    public String getAnimatedBackground(IDIF2TagExecutionContext difTag, AnimatedBackgroundDefinition backgroundDef) {

        // Only "polygonRibbons" is recognised; any other value adds nothing. The HTML result is
        // always empty. The effect comes from an on-load script that appends an async script
        // element to the body.
        if ("polygonRibbons".equals(backgroundDef.getBackground())) {
            StringBuilder b = new StringBuilder();
            b.append("let scriptEle = document.createElement('script');\n");
            b.append("scriptEle.setAttribute('src', 'js/animatedbackgrounds/polygonRibbons.js');\n");
            b.append("scriptEle.setAttribute('type', 'text/javascript');\n");
            b.append("scriptEle.setAttribute('async', true);\n");
            b.append("document.body.appendChild(scriptEle);\n");
            difTag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));
        }
        return "";
    }

    @Override
    public StringBuffer getBreadcrumbs(ITagExecutionContext tag, String cssClass, boolean printServiceNames, INavigationHistory history) {
        return BreadcrumbHTMLGenerator.getBreadcrumbs(tag, cssClass, printServiceNames, history);
    }

    @Override
    public StringBuffer getCheckList(AbstractInnerDIFTag tag, CheckListDefinition checkList) {
        return CheckListHTMLGenerator.getCheckList(tag, checkList);
    }

    @Override
    public StringBuffer getCheckList(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputCheckListDefinition inputCheckListDefinition) throws ConfigurationException {
        // Nothing is written to this buffer. The checklist is produced entirely through the
        // controller contributions.
        StringBuffer b = new StringBuffer();

        contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getInputCheckListController(contextTag, inputCheckListDefinition));

        // The state-validation function is generated only for the rich-client UI level.
        if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
            String code = AbstractInputDefinition.generateValidateStateJSFunction(contextTag, inputCheckListDefinition);
            JavaScriptDocumentContribution validateGroupStateContribution = new JavaScriptDocumentContribution();
            validateGroupStateContribution.addJavaScriptSnippet(code);
            validateGroupStateContribution.setScope(ScriptletScope.ON_LOAD);
            contextTag.getContributions().addContribution(validateGroupStateContribution);
        }

        return b;
    }

    /**
     * Null or empty inputs give an empty list and no clearCombo function. The form name comes from
     * the first input, so all inputs are expected to belong to one form.
     */
    private List<IDocumentContribution> getClearCombo(Map<String, AbstractInputDefinition> inputs, String tagName, IDIF2TagExecutionContext tag) {
        if (inputs != null && !inputs.isEmpty()) {
            String formName = inputs.values().iterator().next().getFormDefinition().getName();
            StringBuffer buffer = new StringBuffer();
            buffer.append("function clearCombo" + tagName + "(){\n");
            buffer.append("  document.forms." + formName + ".reset();\n");

            for (AbstractInputDefinition input : inputs.values()) {
                // Combo boxes are ExtJS components, so their values are cleared through Ext.getCmp
                // using the input id plus "comp", in addition to the form reset.
                if (input.getInputType() == InputType.COMBOBOX) {
                    buffer.append("  Ext.getCmp('" + input.getId() + "comp').setValue(null);\n");
                }
            }
            buffer.append("  return false;\n");
            buffer.append("}\n");
            // Binds the generated function to clicks on the element "clearBottom" plus tagName.
            // The function itself is added below with HEAD scope.
            List<IDocumentContribution> contributions = tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), "clearBottom" + tagName, "click", "clearCombo" + tagName);

            JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution();
            javascriptContrib.addJavaScriptSnippet(buffer.toString());
            javascriptContrib.setScope(ScriptletScope.HEAD);
            contributions.add(javascriptContrib);
            return contributions;
        }
        return new ArrayList<>();
    }

    @Override
    public StringBuffer getCombo(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputComboDefinition comboDefinition) throws ConfigurationException {
        // Delegates to the four-argument form with the extra flag set to false.
        return getCombo(contextTag, formComponent, comboDefinition, Boolean.valueOf(false));
    }

	/**
	 * Rich clients get a container div plus an autocomplete script contribution. Other clients get
	 * a plain select with inline options. The combo definition is changed along the way (width,
	 * AJAX event, value, events, component IDs).
	 */
	@Override
	public StringBuffer getCombo(IDIF2TagExecutionContext contextTag, 
			                     IFormComponent formComponent, 
								 InputComboDefinition comboDefinition,
								 Boolean forceContainer) throws ConfigurationException {
		
		StringBuffer result = new StringBuffer();
		
		String  classes                  = "";
		boolean editListButtonPresent    = !comboDefinition.isReadonly() && StringUtils.isNotBlank(comboDefinition.getEditListOfValueWithID());
		
		
		if (StringUtils.isNotBlank(comboDefinition.getCssClass())) {
			classes += comboDefinition.getCssClass() + " ";
		}
		// The regex has no DOTALL flag, so it works line by line. On each line it removes
		// everything from the first "<option" to the last "</option>". What is left is extra
		// content shown beside the field.
		String innerComponentContent = StringUtils.removeEmptyLines(comboDefinition.getInnerComponentContent().replaceAll("<option.*</option>", "" ) );

		//Change to DIFCombo field
		if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
			String   comboDescValue          = null;
			Integer  recordsPerPageInteger   = null;
			
			// Get the size of records per page
			if (comboDefinition.getOptionsperpage()!=null)
				recordsPerPageInteger   = Integer.parseInt(comboDefinition.getOptionsperpage());
			
			/* Case there are AJAX events */
			if (comboDefinition.getAjaxEvent()!=null) {
				if (editListButtonPresent) {
					// Leaves 80px for the edit button, so a width of "300" becomes "220". A null
					// width stays null.
					comboDefinition.setWidth(comboDefinition.getWidth() == null ? null : comboDefinition.getWidth() - 80);
				}
				
				/* Confirm that the stage is included */
				if (!comboDefinition.getAjaxEvent().contains(":"))
					comboDefinition.setAjaxEvent(contextTag.getStageInstance().getID()+":"+comboDefinition.getAjaxEvent());
				
				IStageInstance stageInstance = contextTag.getStageInstance(); 
				// Master combo values become request parameters before the event runs, so the
				// dependent list is filtered by them.
				for (InputComboDefinition master : comboDefinition.getMasterCombos()) {
					stageInstance.getContext().getRequest().addParameter(master.getConnectByField(), master.getValue());
				}
				
				// An empty value or a multi-select combo skips the description lookup and shows an
				// empty description.
				if (!"".equals(comboDefinition.getValue())
					&& ! comboDefinition.isMultiSelect()) {
					// The AJAX event call may swap the tag's response. It is saved here and
					// restored below so the page keeps using its own response.
					IDIFResponse originalDIFResponse = contextTag.getDIFResponse();

					IJSONResponseComboBox response = (IJSONResponseComboBox) EventExecutionUtils.getAJAXResponse(contextTag, comboDefinition.getAjaxEvent());

					/* Reset the DIFResponse */
					contextTag.setDIFResponse(originalDIFResponse);
					
					if (response==null)
						comboDescValue = "";
					else
					{
						comboDescValue = response.getDescValueForID(contextTag.getStageInstance().getContext(), comboDefinition.getValue() );
						// A value missing from the list is cleared, so the combo never shows an ID
						// with no description.
						if (comboDescValue==null)
							comboDefinition.setValue(null);
					}
				}
				else
				{
					comboDescValue = ""; 
				}
				
			}

			if (editListButtonPresent) {
				comboDefinition.addEventToList("render", "function(me){me.getEl().addCls('withEdit');}");
			} 
			if (contextTag.getLegacyComboBoxes())
			{
				contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getAutocomplete( 
						contextTag, comboDefinition, comboDescValue, recordsPerPageInteger,
						AbstractDIFTag.getTagMessages( ComboField.class, contextTag.getLanguage() ).get( "nullValueSelect" ), true)
				);
			}
			else
			{
				// The new multi-select widget uses this hidden input as the form field, with the
				// combo's own id and name.
				if (comboDefinition.isMultiSelect())
					result.append("<input type=\"hidden\" id=\""+comboDefinition.getId()+"\" name=\""+comboDefinition.getId()+"\"/>\n");
				contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getAutocompleteNew( 
						contextTag, comboDefinition, comboDescValue, recordsPerPageInteger, null,true)
				);
			}
			
			comboDefinition.addExtComponentId(comboDefinition.getId()+"comp");
			
			String cssClass = "";
			// The field floats left when something is rendered beside it: a help item, a rich
			// parent input, or extra content.
			if (comboDefinition.getHelpItemId() != null ||
					(comboDefinition.isInsideInputField() && comboDefinition.getParentInput().getInputType().isRichInput())|| 
					(innerComponentContent != null && !"".equals(innerComponentContent)))
				cssClass += "floatLeft";
			if (comboDefinition.getGroupLabel())
				cssClass += " mainindentInputs";
			if (editListButtonPresent) {
				cssClass += " comboWithEdit";
			}
			if (!"".equals(cssClass))
				cssClass = " class=\""+cssClass+"\"";

			
			if (!"".equals(comboDefinition.getInnerComponentContent()))	{
				result.append("<div>");
			}
			result.append("<div"+cssClass+">");
		}
		else
		{
			// The larger of width and list width wins. With width "200" and list width 250 this
			// gives class "width250" with rule ".width250 { width: 250px }". A size of 0 adds no
			// class.
			int size = 0;
			if (comboDefinition.getWidth()!=null) {
				size=comboDefinition.getWidth();
			}
			if (comboDefinition.getListWidth()!=null && comboDefinition.getListWidth()>size) {
				size=comboDefinition.getListWidth();
			}				
			if (size>0) {
				String className = "width"+size;
				CSSDocumentContribution contrib = new CSSDocumentContribution(className);
				contrib.addClass("."+className+" { width: "+size+"px }");
				contextTag.getContributions().addContribution(contrib);
				classes += " "+className;
			}
			
			if (comboDefinition.getGroupLabel())
				classes += " mainindentInputs";
			
		}
		if (!"".equals(classes))
			classes = " class=\""+classes+"\"";
		
		/* Start prepare the TAG */
		if (contextTag.getUILevel() == UILevel.RICH_CLIENT)
		{
			// On rich clients no options are written here; the contributed autocomplete script
			// supplies the list.
			result.append("<div id=\""+comboDefinition.getId()+"Div\">\n");
		}
		else
		{
			result.append(
					"<select name=\""+comboDefinition.getId()+"\" id=\""+comboDefinition.getId()+(contextTag.getUILevel() == UILevel.RICH_CLIENT ? "Div" : "")+"\"" + 
							(comboDefinition.isNoTabIndex() ? "" : " tabindex=\"" + comboDefinition.getTabIndex() + "\"") +
							classes +
							">\n" );
			
			// The first option always has an empty value. Its text is emptyText, or the localized
			// "nullValueSelect" message when emptyText is null.
			result.append("  <option value=\"\">"+(comboDefinition.getEmptyText()!=null?comboDefinition.getEmptyText():AbstractDIFTag.getTagMessages( ComboField.class, contextTag.getLanguage() ).get( "nullValueSelect" ))+"</option>\n");
		}
		if (comboDefinition.getOptions() == null) {
			if (comboDefinition.getAjaxEvent() == null &&
					comboDefinition.getInnerComponentContent() != null ) {
				// With nothing left after stripping options, the whole inner content (the options)
				// is written. Otherwise only the part before the extra content is written, and the
				// extra content goes to the layout separately.
				if("".equals(innerComponentContent))
					result.append(comboDefinition.getInnerComponentContent());
				else 
					result.append( StringUtils.left(comboDefinition.getInnerComponentContent(),
							comboDefinition.getInnerComponentContent().indexOf(innerComponentContent)));
			} else if (comboDefinition.getAjaxEvent() != null && contextTag.getUILevel() != UILevel.RICH_CLIENT) {
				// Without a client script, options for an AJAX combo must be built on the server.
				result.append(convertJSONresponseToOptions(contextTag, comboDefinition));
			}
		}
		else if (contextTag.getUILevel() != UILevel.RICH_CLIENT) {
			for ( Option<?> option : comboDefinition.getOptions() ) {
				String selected = "";
				// An option is marked selected when its key equals the combo value.
				if ( comboDefinition.getValue().equals( option.getKey() ) ) {
					selected = " selected";
				}
				// Keys and labels are escaped because they are written into attribute and element
				// text.
				result.append("  <option value=\""+escapeHTML(option.getKey())+"\"" + selected + ">"+escapeHTML(option.getValue())+"</option>\n");
			}
		}
		if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
			result.append("</div>");
			if (editListButtonPresent) {
				String editMessage = AbstractDIFTag.getTagMessages( ComboField.class, contextTag.getLanguage()).get( "edit");
				result.append(TagLibUtils.getLink(
						"javascript:return generatedFuncOpenConfiguration('" + comboDefinition.getId() + "','" + comboDefinition.getEditListOfValueWithID() + "'); ", comboDefinition.getId() + "GeneratedLink",
						editMessage, editMessage, "class='smallbuttons editIcon smallbuttonWithInput'", "", true));
				
			}
		} else {
			result.append("</select>");
		}
		if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
			result.append("</div>");
			if (comboDefinition.getInnerComponentContent() != null && !"".equals(comboDefinition.getInnerComponentContent()))
				result.append("</div>");
		}
		else {
			// On non-rich clients the full inner content follows the closing select tag.
			result.append(comboDefinition.getInnerComponentContent());
		}
		
		// Preparing the label
		String label = comboDefinition.getLabel();
		label = getHTMLInFormLayoutForLabel(contextTag, comboDefinition, 
				comboDefinition.getId(),
				comboDefinition.getLabelHTML(contextTag, comboDefinition.getId(),label,comboDefinition.getGroupLabel(), comboDefinition.getLabelWidth(), comboDefinition.getLabelCSSClass()),
				comboDefinition.getTip(),
				comboDefinition.getHelpItemId(), false, null);
		comboDefinition.addHtmlElementId(comboDefinition.getId()+"Label");
		
		
		// Doing the Layout
		result = new StringBuffer(
				this.getHTMLInFormLayoutForField(contextTag, formComponent, comboDefinition, 
											comboDefinition.getTip(),comboDefinition.getHelpItemId(), 
											label, result.toString(), 
											innerComponentContent,
											comboDefinition.getGroupLabel(),
											false,
											comboDefinition.getId(),
											forceContainer));
		
		// Poll layouts add a spacer paragraph after each combo.
		if ("poll".equals(comboDefinition.getFormContainerLayout())) {
			result.append("<p class=\"marginbottom10\"></p>");
		} 
		
		return result;
	}

	/**
	 * Returns the placeholder markup for an embedded stage. The refresh function that loads it is
	 * registered as a script contribution.
	 */
	@Override
	public String getComponentStage(PageContext pageContext, AbstractDIFTag tag, ComponentStageDefinition definition) throws JspException {
		
		StringBuffer buffer = new StringBuffer();
		
		String genID = tag.getComponentGeneratedId();
		
		/* Adjust the refreshFunctionID call to have more calls for the same stage */
		if (!definition.hasRefreshFunctionIDCustomized())
		{
			// The counter map lives in the main document tag's scratch pad, so it counts across
			// every tag on the page. The first use of a stage keeps the default refresh ID; later
			// uses get "refresh<stage>_1", "_2", and so on.
			@SuppressWarnings("unchecked")
			Map<String, Long > idMap = (Map<String, Long >) tag.getMainDocumentTag().getScratchPad().get("componentStageIdCounter");
			if (idMap==null)
			{
				idMap = new HashMap<String, Long>();
				tag.getMainDocumentTag().getScratchPad().put("componentStageIdCounter", idMap);
			}
			Long counter = idMap.get(definition.getStageID());
			if (counter==null)
				counter=0L;
			else
				counter++;
			idMap.put(definition.getStageID(), counter);
			
			if (counter>0)
				definition.setRefreshFunctionID("refresh"+definition.getStageID()+"_"+counter.toString());
		}
		
		// The session unique ID is always appended. Null parameters give a string starting with
		// "&".
		String params = definition.getParameters();
		
		/* Add also the page uniqueID */
		params = StringUtils.nvl(params,"") + "&" +  "sessionpersistentstagestorageareauniqueid" + "=" + tag.getStageInstance().getContext().getSessionPersistentStageStorageArea().getSessionUniqueID();
		
		/* Include DIV (with id=definition.getStageID()+"InnerStage") OR everything inside IFrame */
		if (definition.isRenderImmediate() && !definition.isIframe()) {
			// The stage is rendered into the page now rather than loaded later by script.
			TagLibUtils.includeStage(tag, pageContext, definition.getStageID(), params);
		} else {
			if(definition.isIframe()){
				
				String style = definition.getMinHeight() == null ? "" : "style=\"min-height: " + definition.getMinHeight().toString() + "px;\""; 
				
				// Stays hidden until the refresh function first sets a URL.
				buffer.append("<div id=\"iframeDiv"+genID+"\" style=\"display:none;\" class=\"dialogIFrame\">");
				buffer.append("<iframe id=\"" + genID + "InnerStageIFrame\"" + style + " onload=\"onload" + genID + "(this);\">" +
						  "</iframe></div>");

				StringBuilder js = new StringBuilder();
				// Resizes the iframe to its content. The flag on the inner body binds the
				// ResizeObserver only once per loaded document.
				js.append("function onload" + genID + "() {\n");
				js.append("    dif.ui.Util.setIframeHeightToInnerContentSize('" + genID + "InnerStageIFrame',150);\n");
				
				/* Add a ResizeObserver to the content of the iframe to change the iframe size */
				js.append("    var iFrameVar = Ext.get('" + genID + "InnerStageIFrame');\n");
				js.append("    var innerBody = iFrameVar.dom.contentWindow.document.body;\n");
				js.append("    if (Ext.isEmpty(innerBody.__parentResizeBinded)){\n");
				js.append("        innerBody.__parentResizeBinded = true;\n");
				js.append("        new ResizeObserver(onload"+genID+").observe(innerBody);\n");
				js.append("    }\n");
				js.append("}\n");
				
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.HEAD, js.toString()));

				// refresh on browser resize so that iframe also takes correct height
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.HEAD, "Ext.EventManager.onWindowResize(onload" + genID + ");"));
				
			} else {
				buffer.append("<div id=\""+definition.getStageID()+"InnerStage\"></div>");
			}
		}
		
		
		// Add the definition of the refreshFunction
		StringBuffer actionBuffer;
		if (definition.isIframe()) {
			actionBuffer = new StringBuffer();
			actionBuffer.append( "    "+definition.getRefreshFunctionID()+" = function(params, callback) {\n");
			actionBuffer.append( "    params = params || {};\n");
			actionBuffer.append( "    var i = Ext.get('" + genID + "InnerStageIFrame').dom;\n");
			// Blanks the iframe before the new URL loads, so stale content is not shown meanwhile.
			actionBuffer.append( "    i.contentWindow.location.replace('about:blank');\n");
			actionBuffer.append( "    i.contentWindow.document.open();\n");
			actionBuffer.append( "    i.contentWindow.document.write('');\n");
			actionBuffer.append( "    i.contentWindow.document.close();\n");

			try {
				actionBuffer.append( "    var url = '" + HttpUtils.getBaseURL() + "page?stage=" + definition.getStageID() + "&popup_mode=true&" + StringUtils.nvl(params,"") + "&' + Ext.Object.toQueryString(params);\n");
			} catch (InternalFrameworkException e) {
				// A base URL failure surfaces as a JspException from the tag.
				throw new JspException(e);
			}
			actionBuffer.append( "    i.src = url;\n");
			actionBuffer.append( "    var i = Ext.get('iframeDiv"+genID+"').dom.style.display = '';\n");
			actionBuffer.append( "}\n");
			if (definition.isRenderImmediate()) { 
				// With immediate rendering, the iframe loads as soon as the page loads.
				actionBuffer.append(definition.getRefreshFunctionID()+"();\n");
			} 
			// Inside a panel, the first activation loads the stage and later activations only
			// resize the iframe.
			Panel parentPanel = tag.findAncestorWithClass(Panel.class);
			if (parentPanel!=null) {
				StringBuilder js = new StringBuilder();
				js.append("function onActivate" + genID + "(panel) {\n");
				js.append("  if (Ext.isEmpty(panel.asBeenActivated)) {\n");
				js.append("    "+definition.getRefreshFunctionID()+"();\n");
				js.append("    panel.asBeenActivated = true;\n");
				js.append("  } else {\n");
				js.append("    onload" + genID + "();\n");
				js.append("  }\n");
				js.append("}\n");
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, js.toString()));

				// refresh on panel activate so that selecting the iframe panel resets it's state
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "Ext.getCmp('" + parentPanel.getId() + "').on('activate',onActivate" + genID + ");", 3000)
				);
			}
		}
		else {
			actionBuffer = new StringBuffer();
			actionBuffer.append( "    "+definition.getRefreshFunctionID()+" = function(params, callback) {\n");
			actionBuffer.append( "    params = params || {};\n");
			
			// Add the scriptlets which are included in the page (to known which to execute)
			actionBuffer.append( "    params.pageScriptsIDs = dif.ui.Util.getImportedIDs();\n");

			// The mask option picks the connection class; the request itself is the same either
			// way.
			if (definition.isShowMask())
				actionBuffer.append( "    conn = new dif.ajax.Connection();\n");
			else
				actionBuffer.append( "    conn = new Ext.data.Connection();\n");
			actionBuffer.append( "    conn.request({\n");
			actionBuffer.append( "        url: 'page?stage="+definition.getStageID()+"&"+StringUtils.nvl(params,"")+"',\n");
			actionBuffer.append( "        params: params,\n");
			actionBuffer.append( "        success: function (responseObject) {\n");
			actionBuffer.append( "            Ext.getDom('"+definition.getStageID()+"InnerStage').innerHTML = responseObject.responseText;\n");
			
			// Script tags set through innerHTML do not execute, so their bodies are extracted and
			// evaluated by hand.
			actionBuffer.append( "            scriptletMatches = responseObject.responseText.match(/<(script)[^>]*>([\\w\\W\\s]*?)<\\/\\1>/ig);\n");
			actionBuffer.append( "            if (scriptletMatches != null) {\n");
			actionBuffer.append( "                for (i=0;i<scriptletMatches.length;i++) {\n");
			actionBuffer.append( "                  script = scriptletMatches[i].replace(/<[\\/]{0,1}(script)[^><]*>/ig,'');\n");
			actionBuffer.append( "                  eval(script);\n");
			actionBuffer.append( "                }\n");
			actionBuffer.append( "            }\n");
			actionBuffer.append( "            if (callback)\n");
			actionBuffer.append( "              callback();\n");

			actionBuffer.append( "        }\n");
			actionBuffer.append( "    });\n");
			actionBuffer.append( "}\n");
		}
		tag.getContributions().addContribution( new JavaScriptDocumentContribution( ScriptletScope.ON_LOAD, actionBuffer.toString() ) );
		// Declares refresh<stageID> as a page-level variable in the head, before the on-load
		// scripts run.
		tag.getContributions().addContribution( new JavaScriptDocumentContribution( ScriptletScope.HEAD, "var refresh"+definition.getStageID()+";"));
		return buffer.toString();
	}

    @Override
    public StringBuffer getContentEditor(AbstractInnerDIFTag tag, ContentEditorDefinition editorDefinition) {
        final String PREVIEW_HTML_CODE = "<a id=\"" + editorDefinition.getContentPreviewLinkID()
                +  editorDefinition.getElementId()+ "\" ${tabindex} alt=\"" + tag.getTagMessage("preview") + " "
                +  editorDefinition.getTitle() + "\" href=\"javascript:" +  editorDefinition.getContentPreviewJSID()
                +"('"+  editorDefinition.getElementId()+"', !Ext.get('" +  editorDefinition.getElementId()+"Content').isVisible())\"><img class=\"previewIcon iconImageInline\" src=\""
                + TagLibUtils.getImageFolderPath() + "spacer.gif\" title=\"" +
                tag.getTagMessage("preview") + "\"></a>";
        StringBuffer result = new StringBuffer();
        StringBuffer headerBuffer = new StringBuffer();
        if (editorDefinition.getShowTitle() || !editorDefinition.getReadOnly())
        	headerBuffer.append("<div id=\"main"+tag.getId()+"\" class=\"backgcolorgrey marginbottom10\"><span class=\"font120\">"+
                editorDefinition.getTitle() + "</span>");

        if (editorDefinition.getErrorMessage() != null && !"".equals(editorDefinition.getErrorMessage()))
            headerBuffer.append("<span class=\"openclosenoeditlink\"/>" + editorDefinition.getErrorMessage() + "</span>");
        else {
            String divStyle = "";
            if (editorDefinition.getCollapse())
                divStyle = " style=\"display: none\" ";
            if ((editorDefinition.getReadOnly() && !editorDefinition.getCollapse())|| tag.getUILevel() != UILevel.RICH_CLIENT)
                result = new StringBuffer("<div id=\"" + editorDefinition.getElementId() + "Content\">" +
                        editorDefinition.getContentValue() + "</div>");
            else if (editorDefinition.getReadOnly() && editorDefinition.getCollapse())
            {
            	headerBuffer.append("<div class=\"floatRight\">");

            	headerBuffer.append(PREVIEW_HTML_CODE.replace("${tabindex}", tag.getTabIndexAttribute()));

            	headerBuffer.append("</div>");
                result = new StringBuffer("<div id=\"" + editorDefinition.getElementId() + "Content\"" + divStyle + ">"+
                     editorDefinition.getContentValue() + "</div>");
            }
            else {
                // editable content in rich client mode: register the AJAX save request
                AJAXRequestDefinition requestUpdateDefinition = new AJAXRequestDefinition(tag);
                requestUpdateDefinition.setId(tag.getDocumentTag().getComponentGeneratedId());
                requestUpdateDefinition.setShowEstimatedTime(false);
                requestUpdateDefinition.setShowEstimatedTime(false);
                requestUpdateDefinition.setId(editorDefinition.getSaveContentAjaxID());
                if (editorDefinition.getSaveAjaxEvent() != null)
                    requestUpdateDefinition.setAjaxEvent(editorDefinition.getSaveAjaxEvent());
                else
                    requestUpdateDefinition.setAjaxEvent("difservicesutil:updateContent");
                requestUpdateDefinition.addRequestParameter(new RequestParameterDefinition("securityToken",
                            tag.getSecurityToken(), RequestParameterType.LITERAL, true));

                requestUpdateDefinition.setShowCallMask(true);
                requestUpdateDefinition.setServerCallMessage(tag.getTagMessage("saveProgress"));
                // define success action
                AJAXRequestActionDefinition ajaxRequestSuccessDefinition =
                        new AJAXRequestActionDefinition(requestUpdateDefinition,
                            "Success", AJAXRequestActionType.JAVA_SCRIPT_CONTENT,
                            editorDefinition.getContentEditorJSID()+"(extraParam).originalValue = params.content; \n  if (isRichEditor(extraParam)) {"+
                                editorDefinition.getContentEditorJSID()+"(extraParam).resetDirty(); }\n" +(editorDefinition.getOnSuccessSaveJS()!=null?editorDefinition.getOnSuccessSaveJS()+ "\n":""), null, null);
                AJAXRequestActionDefinition ajaxRequestFailureDefinition =
                        new AJAXRequestActionDefinition(requestUpdateDefinition,
                            "Failure", AJAXRequestActionType.JAVA_SCRIPT_CONTENT,
                            editorDefinition.getContentEditorJSID()+"(extraParam).reset();", null, null);
                requestUpdateDefinition.setSuccessAction(ajaxRequestSuccessDefinition);
                requestUpdateDefinition.setFailureAction(ajaxRequestFailureDefinition);

                tag.getDocumentTag().getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().
                        getAJAXRequest(tag, requestUpdateDefinition));
                headerBuffer.append("<div class=\"floatRight\">");
                headerBuffer.append("<a id=\"" + editorDefinition.getOpenCloseContentLinkID() + editorDefinition.getElementId()+ "\" " + tag.getTabIndexAttribute() + " alt=\"" +
                        tag.getTagMessage("editContentEditor") + " " + editorDefinition.getTitle() + "\" href=\"javascript:"
                        +  editorDefinition.getOpenCloseContentEditorJSID()+"('" + editorDefinition.getElementId()+"', '" + editorDefinition.getContentID() +
                        "')\"><img class=\"editIcon iconImageInline\" src=\"" + TagLibUtils.getImageFolderPath() + "spacer.gif\" title=\"" +
                        tag.getTagMessage("editContentEditor") + "\"></a>");


                headerBuffer.append("<a id=\"" + editorDefinition.getContentSaveLinkID() + editorDefinition.getElementId()+ "\" "+ tag.getTabIndexAttribute() +" alt=\"" +
                         tag.getTagMessage("saveContent") + " "  + editorDefinition.getElementId() + "\" href=\"javascript:"
                        +  editorDefinition.getContentSaveJSID()+ "('"+ editorDefinition.getElementId()+"', '" +
                         editorDefinition.getContentID() + "');\"> <img class=\"saveIcon iconImageInline\" " +
                        "src=\"" + TagLibUtils.getImageFolderPath()+"spacer.gif\" title=\"" +  tag.getTagMessage("saveContent") + "\"> </a>");

                headerBuffer.append(PREVIEW_HTML_CODE.replace("${tabindex}", tag.getTabIndexAttribute()));
                headerBuffer.append("</div>");

                result = new StringBuffer("<div id=\"" + editorDefinition.getElementId()+"Content\"" + divStyle + ">");
                result.append(editorDefinition.getContentValue() + "</div>");
                result.append("<div id=\"" + editorDefinition.getElementId()+"main\" style=\"display: none\">");

                if (editorDefinition.getRichMode())
                    result.append("<div id=\"" + editorDefinition.getElementId() + "\">" + editorDefinition.getContentValue() + " </div>");
                else
                    result.append("<textarea name=\"" + editorDefinition.getElementId() + "\" id=\""
                             + editorDefinition.getElementId() +"\" rows=\"" + editorDefinition.getRows() +"\" cols=\"" + editorDefinition.getCols() +
                            "\" >" + editorDefinition.getContentValue() + "</textarea>");
                result.append("</div>");
            }
            tag.getDocumentTag().getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().
                    getContentEditor(editorDefinition, tag));
        }

        if (editorDefinition.getShowTitle() || !editorDefinition.getReadOnly())
        	headerBuffer.append("</div>");
        result.insert(0, headerBuffer);
        result.append("<br /> ");
        return result;
    }

    @Override
	public StringBuffer getDate(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputDateDefinition dateDefinition) {
        StringBuffer result = new StringBuffer();
        if (!dateDefinition.isReadonly() && !dateDefinition.getFormDefinition().isReadonly()) {
            String inputComponent = null;
            String innerComponents = dateDefinition.getInnerComponentContent();
            if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
                contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getDateField(
                		dateDefinition.getId(), dateDefinition.getValue(), "d/m/Y", dateDefinition.getTabIndex().intValue(), dateDefinition.getOnChange(),
                		contextTag));
                String cssClass = "";
                // add css to initial div
                if (dateDefinition.getGroupLabel()) {
                    cssClass += " mainindentInputs";
                }
                if (dateDefinition.getHelpItemId() != null ||
                        contextTag.hasParameterErrors(dateDefinition.getId()) ||
                        (dateDefinition.getInnerComponentContent() != null &&
                        !"".equals(dateDefinition.getInnerComponentContent())) ) {
                    cssClass += " floatLeft";
                }
                if (!"".equals(cssClass))
                    cssClass = " class=\"" + cssClass+"\"";
                inputComponent = "<div" + cssClass + "><div id=\"" + dateDefinition.getId() + "\"" + cssClass + "></div>";
                inputComponent += "</div>";
                if (innerComponents != null && !"".equals(innerComponents))
                    innerComponents = "<div class=\"floatLeft\">" + innerComponents + "</div>";
                dateDefinition.addHtmlElementId(dateDefinition.getId());
                // Render label
                String label = dateDefinition.getLabelHTML(contextTag, dateDefinition.getId(), dateDefinition.getLabel(),
                		dateDefinition.getGroupLabel(), dateDefinition.getLabelWidth(), dateDefinition.getLabelCSSClass());
                label = getHTMLInFormLayoutForLabel(contextTag, dateDefinition, dateDefinition.getId(), label,
                		dateDefinition.getTip(), dateDefinition.getHelpItemId(), false, null);
                result = new StringBuffer(getHTMLInFormLayoutForField(contextTag, formComponent, dateDefinition,
                   		dateDefinition.getTip(), dateDefinition.getHelpItemId(), label, inputComponent,
                   		StringUtils.nvl(innerComponents, ""), dateDefinition.getGroupLabel(), false, dateDefinition.getId()));

            } else {
                // no rich client technology - set a standard input
                String dateValue = "";
                if (dateDefinition.getValue() != null && !"".equals(dateDefinition.getValue()))
                    dateValue = "value=\"" + dateDefinition.getValue() + "\"";
                inputComponent = "<input" + (dateDefinition.getGroupLabel() ? " class=\"mainindentInputs\"" :"") + " "
                        + "type=\"text\" name=\"" +  dateDefinition.getId() + "\" " + dateValue
                         + (dateDefinition.isNoTabIndex() ? "" :" tabindex=\"" + dateDefinition.getTabIndex() + "\"") + "/>";
                String label = dateDefinition.getLabelHTML(contextTag, dateDefinition.getId(), dateDefinition.getLabel(),
                		dateDefinition.getGroupLabel(), dateDefinition.getLabelWidth(), dateDefinition.getLabelCSSClass());
                label = getHTMLInFormLayoutForLabel(contextTag, dateDefinition, dateDefinition.getId(), label,
                		dateDefinition.getTip(), dateDefinition.getHelpItemId(), false, null);
                result = new StringBuffer(getHTMLInFormLayoutForField(contextTag, formComponent, dateDefinition, dateDefinition.getTip(),
                			dateDefinition.getHelpItemId(), label, inputComponent, dateDefinition.getInnerComponentContent(),
                			dateDefinition.getGroupLabel(), false, dateDefinition.getId()));
            }
            if ("poll".equals(dateDefinition.getFormContainerLayout())) {
            	result.append("<p class=\"marginbottom10\"></p>");
            }
        } else {
            // readonly mode
            // build InputTextDefinition to use the getInput method
            result.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(contextTag, formComponent,
            		TagLibUtils.getTextInputForReadonlyGenericInput(contextTag, dateDefinition)));
        }
        return result;
    }

    @Override
	public StringBuffer getDateRange(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputDateDefinition dateDefinition) {
    	 StringBuffer result = new StringBuffer();
    	 if (StringUtils.isNotBlank(dateDefinition.getCssClass())) {
         	dateDefinition.setCssClass("dateRangePicker " + dateDefinition.getCssClass());
         } else {
         	dateDefinition.setCssClass("dateRangePicker");
         }
    	 if (dateDefinition.isRenderDialogWithNoInput()) {
    		 result.append("<div id=\"" + dateDefinition.getId() + "_container\" class=\"daterangepickerInPlace\">");
    		 result.append("<input type=\"hidden\" id=\"" + dateDefinition.getId()  +"\" name=\"" + dateDefinition.getId() + "\"/>");
 	         if(!dateDefinition.isSingleDate()) {
 	         	 result.append("<input type=\"hidden\" id=\"" + dateDefinition.getDateEndId() +"\" name=\"" + dateDefinition.getDateEndId() + "\"/>");
 	         }
 	         result.append("</div>");
    	 } else {
    		 StringBuilder buffer = new StringBuilder();
	         InputTextDefinition renderTextInput = TagLibUtils.getTextInputForReadonlyGenericInput(contextTag, dateDefinition);
	         renderTextInput.setId(renderTextInput.getId() + "Container");
	         renderTextInput.setReadonly(false);
	         renderTextInput.setRenderValueAsHTML(true);
	         buffer.append("<input type=\"text\" id=\"" + dateDefinition.getId()  +"\" name=\"" + dateDefinition.getId() + "\"/>");
	         if(!dateDefinition.isSingleDate()) {
	         	 buffer.append("<input type=\"text\" id=\"" + dateDefinition.getDateEndId() +"\" name=\"" + dateDefinition.getDateEndId() + "\"/>");
	         }
	         renderTextInput.setValue(buffer.toString());
	         result.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(contextTag, formComponent,
	        		 renderTextInput));
    	 }
         if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
        	 contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl()
        		.getDateRangeField(dateDefinition, contextTag));
         }
         if ("poll".equals(dateDefinition.getFormContainerLayout())) {
         	result.append("<p class=\"marginbottom10\"></p>");
         }
         return result;
	}

    /**
     * Create date and time label
     * @param tag the tag execution context
     * @param dateTimeDefinition the date and time definition
     * @return the rendered HTML
     */
    @Override
	public StringBuffer getDateTime(ITagExecutionContext tag, DateTimeDefinition dateTimeDefinition) {
        StringBuffer out = new StringBuffer();
        Locale locale = new Locale(tag.getLanguage());
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG, locale);
        DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, locale);
        Date now = new Date();
        if (dateTimeDefinition.getCssClass() != null) {
            out.append("<div class=\"" + dateTimeDefinition.getCssClass() +"\">");
        }
        if (dateTimeDefinition.isShowDate()) {
            out.append(dateFormat.format(now));
        }
        if (dateTimeDefinition.isShowTime()) {
            String componentID = "time_" + tag.getComponentGeneratedId();
            if (dateTimeDefinition.isShowDate()) out.append(" | ");
            if (dateTimeDefinition.isUpdateTime() && tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
                String time = timeFormat.format(now);
                // choose the client time format from the server formatted time (12h or 24h)
                String clientTimeFormat;
                if (!(time.contains("AM") || time.contains("PM")))
                    clientTimeFormat = "G:i";
                else
                    clientTimeFormat = "g:i A";
                tag.getContributions().addContributions(
                    tag.getWebUIJavascriptAPI().getAPIImpl().getTimeUpdater(tag.getWebUIModeDescriptor(), componentID, clientTimeFormat));
                out.append("<span id=\"" + componentID + "\">" + time + "</span>");
            } else out.append(timeFormat.format(now));
        }
        if (dateTimeDefinition.getCssClass() != null) {
            out.append("\n</div>");
        }
        return out;
    }

    @Override
	public StringBuffer getDownload(ITagExecutionContext tag, String id, String urls, String message, String description, String layout, String cssClass, String mimetype, boolean insideList, Long fileSize) {
    	StringBuffer b = new StringBuffer();
    	b.append(getDownload(id, urls, message, description, layout, cssClass, mimetype, insideList, fileSize, StringUtils.isBlank(urls)));
        return b;
    }

    /**
     * Render file
     * @param id the element id
     * @param urls the comma separated download URLs
     * @param message the file name or message
     * @param description the description
     * @param layout the layout
     * @param cssClass the CSS class
     * @param mimetype the mime type
     * @param insideList whether rendered inside a list
     * @param fileSize the file size
     * @return the rendered HTML
     */
    @Override
	public StringBuffer getDownload(String id, String urls, String message, String description, String layout, String cssClass, String mimetype, boolean insideList, Long fileSize) {
    	StringBuffer b = new StringBuffer();
    	b.append(getDownload(id, urls, message, description, layout, cssClass, mimetype, insideList, fileSize, StringUtils.isBlank(urls)));
        return b;
    }

    private StringBuffer getDownload(String id, String urls, String message, String description, String layout, String cssClass, String mimetype, boolean insideList, Long fileSize, boolean renderWithoutLink) {
        String[] urlArray = StringUtils.isNotBlank(urls) ? urls.split(",") : new String[0];
        if (urlArray.length > 0 || renderWithoutLink) {
	        StringBuffer buffer = new StringBuffer();
	        String linksAttributes = "";
	        // check mode - default simple mode
	        boolean rightBoxLayout = StringUtils.isNotBlank(layout) && layout.equals("rightBox");
	        if (rightBoxLayout) {
	            buffer.append("<div class=\"rightAlignBoxContainer\">");
	            buffer.append("<div class=\"rightAlignBox\">");
	        }
	        if (StringUtils.isBlank(layout))
	            layout = "simple";
	        if (!insideList) {
	            String divAttributes = "";
	            // Check layout if there is some description
	            if (description != null && !"simple".equals(layout)) {
	                layout = "normal";
	            } else if (urlArray.length > 1 ||
	                    layout == null || !(layout.equals("inline") || layout.equals("minimal") ||
	                     "simple".equals(layout) || "oneLineLayout".equals(layout))) {
	                // force normal layout if needed
	                layout = "normal";
	            }
	            if (layout.equals("normal") || layout.equals("rightBox")) {
	                divAttributes = " class=\"downloadfile marginbottom10 " + StringUtils.nvl(cssClass, "") + "\"";
	            } else if (!layout.equals("simple") ){
	                divAttributes = " class=\"downloadfile " + StringUtils.nvl(cssClass, "") + "\"";
	            }
	            if (layout.equals("oneLineLayout")) {
	                buffer.append("<span id=\"" + id + "Div\"" + divAttributes + ">\n");
                } else if (!layout.equals("simple")){
	                buffer.append("<div id=\"" + id + "Div\"" + divAttributes + ">\n");
	            }

	            if (!layout.equals("oneLineLayout")) {
		            if (description != null && !"".equals(description)) {
		                buffer.append("    <p><span class=\"bold\">" + message + "</span><br />" + description + "</p>\n");
		                linksAttributes = " margintop10";
		            } else if (!layout.equals("minimal") && !layout.equals("simple")) {
		                buffer.append("    <p><span class=\"bold\">" + message + "</span></p>");
		            }
	            }
	        }

	        if (!layout.equals("oneLineLayout")) {
            if (insideList) {
	        		// no style
	        		buffer.append("    <ul class=\"displayblock\">\n");
	        	} else if (layout.equals("normal") || layout.equals("simple") || layout.equals("rightBox")) {
	                if (!"simple".equals(layout)) {
	                    buffer.append("    <ul class=\"" + linksAttributes + "\">\n");
	                }
	            } else {
	                buffer.append("    <ul class=\"displayblock\">\n");
	            }
            }
        	if (urlArray.length == 0 && renderWithoutLink) {
        		buffer.append(getFileHTML(message, mimetype, layout, fileSize, null, id));
        	} else {
        		boolean first = true;
	            for (String url: urlArray) {
	            	if (!first) {
	            		buffer.append("<br /><br />");
	            	} else {
	            		first = false;
	            	}
	                buffer.append(getFileHTML(message, mimetype, layout, fileSize, url, id));
	            }
        	}
        	if (layout.equals("oneLineLayout")) {
        		 buffer.append("</span>");
	        } else {
		        if (!"simple".equals(layout))
		            buffer.append("    </ul>\n");
		        if (!insideList && !"simple".equals(layout))
		            buffer.append("</div>");
		        if (rightBoxLayout){
		            buffer.append("</div>");
		            buffer.append("</div>");
		        }
	        }
	        return buffer;
        } else {
            return new StringBuffer();
        }
    }

    /**
     * Render a repository document download with the minimal layout
     * @param document the repository document
     * @param withLink whether to render the download link
     * @return the rendered HTML
     */
	@Override
	public StringBuffer getDownload(DocumentRepositoryEntry document, boolean withLink) throws UnsupportedEncodingException, CryptoException, InternalFrameworkException {
		return getDownload(document, "minimal", withLink, false);
	}

	@Override
	public StringBuffer getDownload(DocumentRepositoryEntry document, String layout, boolean withLink, boolean generateHashID) throws UnsupportedEncodingException, CryptoException, InternalFrameworkException {
		return getDownload(document, null, layout, withLink, generateHashID, false);
	}

	@Override
	public StringBuffer getDownload(DocumentRepositoryEntry document, String downloadTitle, String layout, boolean withLink, boolean generateHashID, boolean relativeURL) throws UnsupportedEncodingException, CryptoException, InternalFrameworkException  {
		String url = withLink ? (generateHashID ? (HttpUtils.getDocumentURLWithHash(document.getId())) : (TagLibUtils.getDocLink(document.getId()))) : null;
		
		if (!relativeURL && url != null)
			url = HttpUtils.getBaseURL() + url;

		return getDownload(
				"File" + document.getId(),
				url,
				StringUtils.nvl(downloadTitle, document.getName()),
				document.getDescription(),
				layout,
				"downloadInline",
				document.getMimeType(),
				false,
				document.getSize());
	}

	@Override
	public String getDownloadList(AbstractInnerDIFTag tag, String message, String description, String content) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<div class=\"downloadfile marginbottom10\">\n");
		
		if (description != null && !"".equals(description))
			buffer.append("    <p class=\"displayblock\"><span class=\"bold\">" + message + "</span><br />" + description + "<br /><br /></p>\n");
		else
			buffer.append("    <p class=\"displayblock\"><span class=\"bold\">" + message + "<br /><br /></p>");
		
		buffer.append(content);
		buffer.append("</div>");
		
		return buffer.toString();
	}

	@Override
	public String getErrorDescriptorHTML(IDIF2TagExecutionContext tag, String helpText) {
		if (!tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
			return 
				"<div class=\"fielderror\">\n" + 
				helpText +
				"\n</div>";
		} else {
			return "";
		}
	}

	@Override
	public String getErrorDescriptorHTML(String inputId, IDIF2TagExecutionContext contextTag) {
		if (inputId != null && contextTag.hasParameterErrors(inputId)) {
			ParameterErrorList errors = contextTag.getStageInstance().getParameterErrors().getErrorsForParameter(inputId);
			StringBuffer buffer = new StringBuffer();
			List<String> errorIDs = new ArrayList<String>();
			
			if (errors != null) {
				boolean first = true;
				for (ParameterError error : errors.getErrorList()) {
					errorIDs.addAll(error.getErrorIDs());
					
					if (first) {
						first = false;						
					} else {
						buffer.append("<br />");
					}
					
					buffer.append(error.getMessage());
				}
			}
			
			return errorIDs.contains(inputId) ? getErrorDescriptorHTML(contextTag, buffer.toString()) : "";
		} else {
			return "";
		}
	}

	public String getErrorIconHTML(IDIF2TagExecutionContext contextTag, String inputId) {
		if (inputId != null && contextTag.hasParameterErrors(inputId)) {
			ParameterErrorList errors = contextTag.getStageInstance().getParameterErrors().getErrorsForParameter(inputId);
			StringBuffer buffer = new StringBuffer();
			List<String> errorIDs = new ArrayList<String>();
			
			if (errors != null) {
				boolean first = true;
				for (ParameterError error : errors.getErrorList()) {
					errorIDs.addAll(error.getErrorIDs());
					
					if (first) {
						first = false;						
					} else {
						buffer.append("<br />");
					}
					
					buffer.append(error.getMessage());
				}
			}
			
			return getErrorIconHTML(inputId, contextTag, buffer.toString(), errorIDs.size() == 0 || errorIDs.contains(inputId));
		} else {
			return getErrorIconHTML(inputId, contextTag, "", false);
		}
	}

	/**
	 * Gets the HTML for an error icon next to an input tag.
	 * 
	 * The hover error tips are only added for rich clients, because on other clients the error text is already
	 * being shown with the field error
	 */
	@Override
	public String getErrorIconHTML(String id, IDIF2TagExecutionContext tag, String errorText, boolean hasError) {
		if (id == null)
			id = tag.getId();
		
		if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && !StringUtils.isBlank(errorText)) {
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getOnHoverErrorTip(
					id,
					errorText));
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getOnHoverErrorTip(
					id + "Error",
					errorText));
		}
		String style = hasError ? "" : " style='display: none'";
		return "<img id=\"" + id + "Error\" class=\"formFieldInError\" src=\"img/spacer.gif\"" + style  + ">";
	}

	@Override
	public StringBuffer getErrorMessageBox(AbstractDIFTag tag, ErrorMessageBoxDefinition messageBoxDefinition) throws ConfigurationException {
		return ErrorMessageBoxHTMLGenerator.getComponentHTML(tag, messageBoxDefinition);
	}

	@Override
	public String getFieldLayout2(AbstractInnerDIFTag tag, FieldLayout2Definition fieldLayoutDefinition) {
		Integer gridColumns = fieldLayoutDefinition.getLeastCommonMultipleForColCount();
		StringBuffer buffer = new StringBuffer();
		String minWidth 	= NumericUtils.nvl(fieldLayoutDefinition.getMinWidth(), 0).equals(0) ?	
				"" : "min-width:" + fieldLayoutDefinition.getMinWidth() + "px;";
		String maxWidth 	= NumericUtils.nvl(fieldLayoutDefinition.getMaxWidth(), 0).equals(0) ? 
				"" : "max-width:" + fieldLayoutDefinition.getMaxWidth() + "px;";
		
		buffer.append("<table class=\"detaillist\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style=\"" + minWidth + maxWidth + "\">\n");
		
		//define the column width
		if (fieldLayoutDefinition.getSameIndividualColumnsWidth() ) {
			String colWidth = Integer.toString(Math.round((100/gridColumns)));
			for (Integer i=0; i<gridColumns; i++) {
				buffer.append("<col width=\"" + colWidth + "%\">");
			}
			
			buffer.append("\n");
		}
		
		for (ColumnDefinitionDefinition colsDef : fieldLayoutDefinition.getColumnDefinitions()) {
			Integer colSpanMultiplier 	= gridColumns / colsDef.getColumns();
			
			for (FieldLayout2Row row : colsDef.getRows()) {
				if (!row.isEmpty()) {
					String classToApply = row.isShowRowSeparator() ? " class=\"borderdottedBottom\"" : "";
					buffer.append("<tr" + classToApply + ">\n");
					
					int colsOccupied = 0;
					for (FieldDefinition field : row.getFields()) {
						buffer.append("<td colspan=\"" + field.getColSpan() * colSpanMultiplier + "\">");
						
						if (StringUtils.isBlank(field.getLabel()) && StringUtils.isBlank(field.getValue())) {
							if (StringUtils.isNotBlank(field.getId())) {
								buffer.append("<span id=\"" + field.getId() + "\">" + field.getInnerContent() + "</span>");
							} else {
								buffer.append(field.getInnerContent());
							}
						} else {
							buffer.append("<dl>");
							buffer.append("<dt>" + field.getLabel() + "</dt>");
							
							if (StringUtils.isNotBlank(field.getId())) {
								buffer.append("<dd id=\"" + field.getId() + "\">" + field.getValue() + "</dd>");
							} else {
								buffer.append("<dd>" + field.getValue() + "</dd>");
							}
							
							buffer.append("</dl>");
						}
						buffer.append("</td>\n");
						
						colsOccupied += field.getColSpan();
					}
					
					//fill with empty cells
					if (row.isShowRowSeparator() && colsOccupied < colsDef.getColumns())
						buffer.append("<td colspan=\"" + (colsDef.getColumns() - colsOccupied) * colSpanMultiplier +"\"></td>");
					
					buffer.append("</tr>\n");
				}
			}
		}
		
		buffer.append("</table>");
		return buffer.toString();
	}

	@Override
	public StringBuffer getFileBundleInstanceEditor(PageContext pageContext, AbstractInnerDIFTag tag, FileBundleInstanceEditorDefinition def) {
		StringBuffer result = new StringBuffer();
		
		FileBundleInstanceEditor.allowEditFileBundleInstanceID(tag.getDIFSession(), NumberUtils.createLong(def.getFileBundleInstanceID()));
		
		String fileBundleInstanceEditorGenerated = "FileBundleInstanceEditorGenerated";
		
		if (!tag.getMainDocumentTag().getScratchPad().containsKey(fileBundleInstanceEditorGenerated)) {
			StageToCall stageToCall = new StageToCall("FileBundleInstanceEditorStage")
												.addParameterIfNotNull("fileBundleInstanceID", def.getFileBundleInstanceID())
												.addParameterIfNotNull("workflowInstanceID"  , def.getWorkflowInstanceID())
												.addParameterIfNotNull("readonly"            , def.isReadonly())
												.addParameterIfNotNull("allowUpload"         , def.isAllowUpload())
												.addParameterIfNotNull("allowClose"          , def.isAllowClose())
												.addParameterIfNotNull("canUpload"           , def.isAllowUpload())
												.addParameterIfNotNull("canValidate"         , def.isAllowValidate())
												.addParameterIfNotNull("canInvalidate"       , def.isAllowInvalidate())
												.addParameterIfNotNull("parentAjaxEvent"     , def.getParentAjaxEvent())
												.addParameterIfNotNull("refreshFunction"     , def.getRefreshFunction());
			tag.getMainDocumentTag().getScratchPad().put(fileBundleInstanceEditorGenerated, true);
			
			ComponentStageDefinition definition = null;
			
			try {
				definition = stageToCall.toComponentDefinition();
				if (tag.getGridTag() != null) {
					tag.getGridTag().addComponentStageToRender(definition);					
				} else {
					result.append(
							AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(
									pageContext,
									tag,
									definition
									));					
				}
			} catch (UnsupportedEncodingException | JspException e) {
				e.printStackTrace();
			}
		}
	
		if (def.getFileBundleInstanceID() != null) {
			String updateCode = "updateFileBundleInstance" + def.getFileBundleInstanceID() + "();";
			
			JSONObject requestContextParams = new JSONObject();
			requestContextParams.put("instanceID"   , def.getFileBundleInstanceID());
			requestContextParams.put("readonly"     , def.isReadonly());
			requestContextParams.put("allowUpload"  , def.isAllowUpload());
			requestContextParams.put("allowValidate", def.isAllowValidate());
			requestContextParams.put("allowInvalidate", def.isAllowInvalidate());
			requestContextParams.put("allowClose"   , def.isAllowClose());
			requestContextParams.put("showFiles"    , def.isShowFiles());
			requestContextParams.put("refreshFunction", def.getRefreshFunction());
			requestContextParams.put("updateCode"   , updateCode);
			
			try {
				String ajaxRequestContextParams = DIFEncryptator.getEncryptator().encrypt(requestContextParams.toString());
				
				result.append("<div id=\"fileBundleInstance" + def.getFileBundleInstanceID() + "MainDiv\">");
				String title = def.getTitle();
				if (StringUtils.isNotBlank(title)) {
					result.append("<p class=\"mainlabel\">" + title + "</p>");
				}
				result.append(
						"<div" +
						" id=\"fileBundleInstance" + def.getFileBundleInstanceID() + "Div\">" +
						"<p>" + AbstractDIFTag.getTagMessages(tag.getLanguage()).get("loading") + "</p>" +
						"</div>");
				result.append("</div>");
				
				AJAXRequestDefinition ajaxRequest = new AJAXRequestDefinition(tag);
				ajaxRequest.setId(
						"updateFileBundleInstanceAJAX");
				ajaxRequest.addRequestParameter(
						new RequestParameterDefinition("showFiles", Boolean.toString(def.isShowFiles()), RequestParameterType.LITERAL, false));
				ajaxRequest.addRequestParameter(
						new RequestParameterDefinition("allowClose", Boolean.toString(def.isAllowClose()), RequestParameterType.LITERAL, false));
				ajaxRequest.addRequestParameter(
						new RequestParameterDefinition("showStatus", Boolean.toString(def.isShowStatus()), RequestParameterType.LITERAL, false));

				ajaxRequest.setAjaxEvent(
						"FileBundleInstanceEditorStage:FileBundleInstanceStatus");
				
				AJAXRequestActionDefinition ajaxRequestSuccessAction =
						new AJAXRequestActionDefinition(
								ajaxRequest,
								"Success",
								AJAXRequestActionType.JAVA_SCRIPT_CONTENT,
								"responseObject.request.options.params.fileBundleInstanceDivToUpdate.innerHTML = response.result;",
								null,
								null);
				ajaxRequest.setSuccessAction(ajaxRequestSuccessAction);

				tag.getContributions().addContributions(
						tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, ajaxRequest));

				StringBuilder b = new StringBuilder();
				b.append("updateFileBundleInstance" + def.getFileBundleInstanceID() + " = function() {\n");
				b.append("    var fileBundleInstanceDivToUpdate = Ext.get('fileBundleInstance" +
						def.getFileBundleInstanceID() + "Div').dom;\n");
				b.append("    updateFileBundleInstanceAJAXfunc({\n");
				b.append("        fileBundleInstanceDivToUpdate: fileBundleInstanceDivToUpdate,\n");
				b.append("        fileUploadInstanceContext:'" + ajaxRequestContextParams + "'});\n");
				b.append("}\n");
				b.append("afterFileBundleEditSelectHandler" +
						def.getFileBundleInstanceID() + " = function(){\n");
				b.append("    updateFileBundleInstance" + def.getFileBundleInstanceID() + "();};\n");
				if (StringUtils.isNotBlank(def.getId())) {
					b.append("update" + def.getId() + " = function(){\n");
					b.append("  if (window.update" + def.getId() + "DelayedTask === undefined) {\n");
					b.append("    window.update" + def.getId() + "DelayedTask = new Ext.util.DelayedTask(\n");
					b.append("        function(){\n");
					b.append("            updateFileBundleInstance" + def.getFileBundleInstanceID() + "();\n");
					b.append("        });\n");
					b.append("    window.update" + def.getId() + "DelayedTask.delay(100);\n");
					b.append("  } else\n");
					b.append("    window.update" + def.getId() + "DelayedTask.delay(500);\n");
					b.append("}\n");
				}
				
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));
				
				b = new StringBuilder();
				b.append("afterFileBundleEditSelectHandler = function(callback){\n");
				b.append("    var fileBundleInstanceID = ");
				b.append("extvar_gridFiles_store.getProxy().extraParams.fileBundleInstanceID;\n");
				b.append("    window['afterFileBundleEditSelectHandler'+" +
						 		"fileBundleInstanceID]();\n");
				b.append("    if (callback) callback();");
				b.append("};\n");
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()
								).setUniqueID("afterFileBundleEditSelectHandler"));
				
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, updateCode));

			} catch (CryptoException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	public String getFileHTML(String fileNameOrMessage, String mimeType, String layout, Long size, String url, String linkID) {
		StringBuilder buffer = new StringBuilder();
		String parsedMimeType = "mimedefault";
		String extension = "";
		
		if ((mimeType == null || mimeType.equals("")) && url != null) {
			String[] urlParts = url.split("\\.");
			if (urlParts.length > 0) {
				extension = urlParts[urlParts.length - 1].toLowerCase();
			}
		} else {
			extension = mimeType;
		}
		
		parsedMimeType = " class=\"" + getMimeType(extension) + "\"";
		
		String fileDescriptor = fileNameOrMessage;
		if (StringUtils.isNotBlank(url)) {
			StringBuilder b = new StringBuilder();
			b.append("<a href=\"" + url + "\" title=\"" + fileDescriptor + "\"");
			if (StringUtils.isNotBlank(linkID)) {
				b.append(" id=\"" + linkID + "\"");
			}
			b.append(">");
			if (layout == null || layout.equals("simple") || layout.equals("minimal")) {
				b.append(fileNameOrMessage);
			} else {
				b.append("download");
			}
			b.append("</a>");
			fileDescriptor = b.toString();
		}

		if ("simple".equals(layout) || "inline".equals(layout) || "oneLineLayout".equals(layout)) {
			if (extension != null) {
				fileDescriptor += " | <span class=\"mimeGeneric\">" + extension.toUpperCase() + "</span>";
			}
			if (size != null) {
				fileDescriptor += " | " + NumericUtils.toReadableFileSize(size);
			}
		}

		if (layout != null && (layout.equals("simple") || layout.equals("oneLineLayout"))) {
			buffer.append("    " + fileDescriptor);
		} else {
			buffer.append("    <li" + parsedMimeType + ">" + fileDescriptor + "</li>\n");
		}

		// If size is null, add nothing
		if(!"simple".equals(layout) && !"inline".equals(layout) && !"oneLineLayout".equals(layout) && size != null){
			buffer.append(" <li class=\"separation\">&nbsp;</li>\n");
			buffer.append(" <li>" + NumericUtils.toReadableFileSize(size) + "</li>\n");
		}

		return buffer.toString();
	}

	@Override
	public StringBuffer getFootnoteFlag(int sequenceNumber) {
		return new StringBuffer("<sup>(" + sequenceNumber + ")</sup>");
	}

	private String getFootnoteTextFromID(String id, List<FootnoteBean> footnotes) {
		for (FootnoteBean footnote : footnotes) {
			if (id.equals(footnote.getId()) && footnote.getLabel() != null)
				return footnote.getLabel();
		}
		return "";
	}

	@Override
	public StringBuffer getFootnotesBlock(List<FootnoteBean> footnotes) {
		StringBuffer out = new StringBuffer();
		if (footnotes != null && footnotes.size() > 0) {
			out.append("<div class=footnote>");
			out.append("<ul>");
			String footnoteText = null;
			boolean isReusable = false;
			for (FootnoteBean footnote : footnotes ) {
				footnoteText = footnote.getLabel();
				isReusable = (footnoteText == null) && (footnote.getId() != null);
				if (isReusable) 
					footnoteText = getFootnoteTextFromID(footnote.getId(), footnotes);

				if (!isReusable || (isReusable && !isFootnoteWithIDPrinted(footnote.getId(), footnotes))) {
					if (footnoteText != null) {
						if (footnote.isUnnumbered())
							out.append( getUnnumberedNote(footnoteText) );
						else
							out.append( getNumberedNote(footnote.getNoteSequenceNumber(), footnoteText) );
					}
					
					//mark as rendered
					footnotes.get(footnotes.indexOf(footnote)).setRendered(true);
				} 
				footnoteText = null;
			}
			out.append("</ul>");
			out.append("</div>");
		}
		return out;
	}

  @Override
  public StringBuffer getForm(IDIF2TagExecutionContext tag, IFormComponent form, String body, String anchor, boolean renderRequired, boolean allowBorder, StringBuffer beforeTableContent, StringBuffer afterTableContent, boolean responsiveLayout) {
    tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSFormStyle());
    tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());

    StringBuffer buffer = new StringBuffer();
    String actionStr = "", nameStr = "", methodStr = "", onSubmit = "", submitCode = "", autoComplete = "", encType = "";
    List<String> cssClassList = new ArrayList<String>();
    String cssClasses = "";
    String formName = form.getName();
    // A form with exactly this name gets a plain wrapper div instead of an HTML form, unless it is
    // inside a dialog. The opening and the closing below test the same condition and must stay in
    // step.
    boolean dontRenderHTMLForm = "DummyFormForLayoutManagerOnly".equals(form.getName());
    CaseInsensitiveHashMap<AbstractInputDefinition> fieldsCaseInsensitive = new CaseInsensitiveHashMap<AbstractInputDefinition>();
    fieldsCaseInsensitive.putAll(form.getAllFields());
    boolean isFilterForm = form instanceof FilterForm && form.getGrid() != null;
    boolean isWizard = form instanceof Wizard;
    boolean isLiveFilter = false;
    LiveFilterDefinition liveFilterDefinition = null;
    List<ActionItemObject> floatingButtons = new ArrayList<ActionItemObject>();

    if (form.isLockToPerformChanges() && ! form.isReadonly()) {
      FormLock formLock = FormController.getController().getFormLock(form);

      // The form is shown as locked when no lock exists or the lock belongs to another session.
      if (formLock == null || ! formLock.isSameSession(tag.getDIFSession())) {
        cssClassList.add("locked");

        // if the form is locked, the grids should be disabled and the form should be unlock at loading time
        tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.html.Forms.unlockFormInnerGrids('" + formName + "');"));
      }
    }

    // Only an explicit false auto-width gives full width. A null value is treated like true.
    if (form.getAutoWidth() != null && ! form.getAutoWidth()) {
      cssClassList.add("width100NoImportant");
    } else {
      cssClassList.add("displayinlineblock");
    }

    // Strictly more than 25 visible root fields are needed, so 26 or more.
    if (form.getShowOddEvenLines() && form.getVisibleRootFieldsCount() > 25) {
      cssClassList.add("largeForm");
    }

    if (form.getLiveFilter() != null && form.getLiveFilter()) {
      isLiveFilter = true;
      liveFilterDefinition = new LiveFilterDefinition();
      // The live filter hides whole table rows ("tr") of this form. Its ID is the form name
      // followed by "fieldfilter".
      liveFilterDefinition.setId(form.getName() + "fieldfilter");
      liveFilterDefinition.setFilterClass("liveFilterHideFieldLine");
      liveFilterDefinition.setSelector("tr");
    }

    // Combines the classes to use
    if (!cssClassList.isEmpty()) {
      // The list always holds at least the width class. For example, ["locked",
      // "displayinlineblock"] gives class="locked displayinlineblock".
      cssClasses = " class=\"" + CollectionUtils.listToSeparatedString(cssClassList," ") + "\"";
    }

    // Detect floating buttons
    if (form.getButtons() != null && ! form.isReadonly()) {
      for (ActionItemObject button : form.getButtons()) {
        if (button.getFloatingButton()) {
          if (StringUtils.isBlank(button.getID())) {
            // This changes the form's own button objects, so a generated ID stays on the button
            // for later renders.
            button.setID(tag.getComponentGeneratedId());
          }
          floatingButtons.add(button);
        }
      }
    }

    // Adds JS script for validation
    if (form.getValidationFunction()
        && (!form.isReadonly() || form.isViewRecordsReadonly() || form.isDetailsForm())) {

      StringBuffer snippet = new StringBuffer();
      StringBuffer declaredErrors = new StringBuffer();
      // The generated script calls Ext directly, so the ExtJS libraries and CSS are added when the
      // API is ExtJS.
      if (tag.getWebUIJavascriptAPI().isExtJS()) {
        AbstractWebUIJavascriptExtImpl extGen = (AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl();
        tag.getContributions().addContributions(extGen.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
        tag.getContributions().addContributions(extGen.getExtCSSContributions());
      }

      snippet.append("function get" + formName + "FormObject() {\n");
      // this will refresh the CKEDITOR objects contents to their corresponding fields
      StringBuffer htmlEditorRefresh = new StringBuffer();
      try {
        CaseInsensitiveHashMap<AbstractInputDefinition> fieldDefs = new CaseInsensitiveHashMap<AbstractInputDefinition>();
        fieldDefs.putAll(form.getAllFields());

        // preserves existing fieldDefsFor
        snippet.append("  fieldDefs = screen['fieldDefsFor" + formName + "'];\n");
        // The field definitions are built only once per page and cached on screen under
        // 'fieldDefsFor' plus the form name. Later calls reuse the cached object, so anything
        // below that differs between calls has no effect after the first call.
        snippet.append("  if (!Ext.isDefined(fieldDefs)) {\n");
        snippet.append("    fieldDefs = {\n");

        boolean first = true;
        for (String currentFieldID : form.getAllFieldNames()) {
          if (StringUtils.isNotBlank(currentFieldID)) {
            String tabParams = "";
            AbstractInputDefinition input = fieldDefs.get(currentFieldID.toLowerCase());
            // This is the key of the field's entry in the JS fieldDefs object. It is the first
            // component input ID of the definition, or the field name when there is no definition,
            // always lowercased. Later code looks entries up as fieldDefs.<id lowercased>, so both
            // sides must keep lowercasing.
            String componentInputID = (input == null ? currentFieldID.toLowerCase() : input.getComponentInputIds().get(0)).toLowerCase(); // this is the ExtJS component ID

            // Fields without an input definition get no fieldDefs entry. The first flag puts
            // commas only between the entries that are actually written.
            if (input != null) {
              tabParams = "";

              if (StringUtils.isNotBlank(input.getContainerTabComponentID())) {
                tabParams = ", tabContainer: Ext.getCmp(\"" + input.getContainerTabComponentID() + "\"), tabIndex: " + input.getContainerTabIndex();
              }

              //activate tips
              tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getTipsInitializer());

              String title = null, element = null;
              // Title fallback order: stage message for the input ID, then the input label, then
              // the ID turned from camel case into words.
              title = tag.getStageInstance().getMessage(input.getId());
              if (title == null)
                title = input.getLabel();
              if (title == null)
                title = StringUtils.camelCaseToString(input.getId());

              if (first) {
                first = false;
              } else {
                snippet.append(",\n");
              }

              // The element is what the client-side form object uses to reach the widget. Combos
              // and dates point at their Ext components (suffixes 'comp' and '_date'). An editable
              // HTML memo points at its CKEDITOR instance and a code editor at its var_ variable.
              // Field groups keep a null element, which is written as "element: null".
              if (input.getInputType() == InputType.COMBOBOX) {
                element = "Ext.getCmp('" + currentFieldID + "comp')";
              } else if (input.getInputType() == InputType.DATE) {
                element = "Ext.getCmp('" + currentFieldID + "_date')";
              } else if (input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition && ! input.isReadonly() && ! input.getFormDefinition().isReadonly()) {
                element = "CKEDITOR.instances." + currentFieldID;
              } else if (input.getInputType() == InputType.CODEMIRROR) {
                element = "var_" + currentFieldID;
              } else if (input.getInputType() != InputType.FIELD_GROUP) {
                element = "dif.html.Forms.getInputByName('" + formName + "', '" + currentFieldID + "')";
              }

              // Single quotes are escaped and line breaks become spaces so the title fits in a
              // one-line, single-quoted JS literal. For example, the title O'Neil is written as
              // 'O\'Neil'.
              snippet.append("      " + componentInputID + ": {title: '" + title.replaceAll("\\'", "\\\\'").replaceAll("\\n", " ").replaceAll("\\r", " ") + "', element: " + element + ", formFieldName: '" + input.getFormHTMLInputName() + "'" + tabParams + "}");
            }
          }
        }

        snippet.append("    };\n");
        snippet.append("    screen.fieldDefsFor" + formName + " =  fieldDefs;\n");
        snippet.append("  }\n");

        if (form.getValidationMode() == FormClientSideValidations.PARAMETER_ENGINE || form.getValidationMode() == FormClientSideValidations.BOTH) {
          // generates JS for checking fields
          for (String currentFieldID : form.getAllFieldNames()) {
            // Fields with no stage parameter get no client checks.
            IParameter<?> parameter = tag.getStageInstance().getParameters().getStageParameters().getParameter(currentFieldID);

            if (parameter != null) {
              AbstractInputDefinition input = fieldDefs.get(parameter.getId());
              String componentInputID = input == null ? parameter.getId() : input.getComponentInputIds().get(0);
              // A required check is generated only when all of these hold: the field has an input
              // definition, the parameter is linked to this form (case-insensitive), its scope is
              // REQUEST, GLOBAL_REQUEST or SESSION, it is required, and the form actually contains
              // it.
              boolean checkRequired = input != null && formName.equalsIgnoreCase(parameter.getFormLinked()) && (ParameterScope.REQUEST.equals(parameter.getParameterScope()) || ParameterScope.GLOBAL_REQUEST.equals(parameter.getParameterScope()) || ParameterScope.SESSION.equals(parameter.getParameterScope())) && parameter.isRequired() && fieldsCaseInsensitive.containsKey(parameter.getId());
              // Constraints are checked even when the field is not required, but only once it is
              // filled (see the constraint loop below).
              boolean checkConstraints = !parameter.getConstraints().isEmpty();

              String title = null;

              // For editable HTML memos, the CKEDITOR content is copied back into its textarea.
              // This code goes into htmlEditorRefresh, which is emitted before declaredErrors, so
              // that values are read after the refresh.
              if (input != null && input.getInputType() != null && input.getFormDefinition() != null && input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition && !input.isReadonly() && !input.getFormDefinition().isReadonly()) {
                htmlEditorRefresh.append("  if (CKEDITOR !== undefined) {\n");
                htmlEditorRefresh.append("       CKEDITOR.instances." + input.getId() + ".updateElement(); \n");
                htmlEditorRefresh.append("  }\n");
              }

              if ((checkRequired || checkConstraints) && input != null) {
                title = tag.getStageInstance().getMessage(input.getId());
                if (title == null)
                  title = input.getLabel();
                if (title == null)
                  title = StringUtils.camelCaseToString(input.getId());

                // How the current value is read depends on the widget. A multi-select combo
                // returns an array, which is joined with commas, so ['1','2'] is checked as '1,2'.
                if (input.getInputType() == InputType.MEMO &&  input instanceof InputHTMLEditorDefinition && ! input.isReadonly() && ! input.getFormDefinition().isReadonly()) {
                  declaredErrors.append("  if (CKEDITOR.instances." + componentInputID + ")\n");
                  declaredErrors.append("      value = CKEDITOR.instances." + componentInputID + ".getData();\n");
                  declaredErrors.append("  else\n");
                  declaredErrors.append("      value = document.forms." + formName + "." + componentInputID + ".value;\n");
                } else if (input.getInputType() == InputType.CODEMIRROR) {
                  declaredErrors.append("      value = var_" + componentInputID + ".getValue();\n");
                } else if (input.getInputType() == InputType.COMBOBOX && ((InputComboDefinition) input).isMultiSelect()) {
                  declaredErrors.append("  value = extvar_" + componentInputID + ".getValue();\n");
                  declaredErrors.append("  if (value != null && Array.isArray(value))\n");
                  declaredErrors.append("      value = value.join(',');\n");
                } else {
                  String jsFunctionGetParameterValue = "dif.html.Forms.getInputValueByName";

                  if (input.getInputType() == InputType.RADIO) {
                    jsFunctionGetParameterValue = "dif.html.Forms.getRadioValue";
                  } else if (input.getInputType() == InputType.IMAGE || input.getInputType() == InputType.FILE) {
                    jsFunctionGetParameterValue = "dif.html.Forms.getFileInputValueOrIDByName";
                  }

                  declaredErrors.append("  value = " + jsFunctionGetParameterValue + "('" + formName + "','" + componentInputID + "');\n");
                }
              }

              if ((checkRequired || checkConstraints) && input != null) {
                String conditionJS = "";

                // Rules declared on other parameters that name this one make its required check
                // conditional. Every stage parameter's rules are scanned. Each matching rule
                // overwrites conditionJS, so only the last match is kept.
                if (parameter.isReferencedInARuleFromAnotherParameter()) {
                  // add rule code for instance if field1 is filled then field 2 must be filled
                  for (IParameter<?> ruleParameter : tag.getStageInstance().getParameters().getStageParameters().getParameters().values()) {
                    if (!ruleParameter.getRules().isEmpty()) {
                      for (IParameterRule<?> rule : ruleParameter.getRules()) {
                        if (rule.getParameters().contains(parameter.getId())) {
                          String jsFunctionGetRuleParameterValue;
                          String ruleParameterRealID = ruleParameter.getId();
                          String compareValueJS = null;

                          //Find the real input ID (same name with different case is not possible)
                          for (String fieldName : form.getAllFieldNames()) {
                            // The rule's parameter ID may differ in case from the form field name.
                            // The field name with the form's own case is used, because
                            // getAllFields() is looked up with it.
                            if (fieldName != null && fieldName.equalsIgnoreCase(ruleParameterRealID)) {
                              ruleParameterRealID = fieldName;
                            }
                          }

                          AbstractInputDefinition ruleParameterInputDefinition = form.getAllFields().get(ruleParameterRealID);

                          if (ruleParameterInputDefinition != null) {
                            jsFunctionGetRuleParameterValue = (ruleParameterInputDefinition.getInputType() == InputType.RADIO ? "dif.html.Forms.getRadioValue" : "dif.html.Forms.getInputValueByName");
                            String valueComparison;
                            // Null rule value means "the other field has any value". A comma list
                            // becomes a JS object-key membership test, so "A,B" gives " in
                            // {'A':'','B':''}". A single value gives " == 'A'".
                            if (rule.getValue() == null) {
                              valueComparison = " != null";
                            } else if (rule.getValue().contains(",")) {
                              valueComparison = " in {'" + CollectionUtils.listToSeparatedString(Arrays.asList(rule.getValue().split(",")),"':'','") + "':''}";
                            } else {
                              valueComparison = " == '" + rule.getValue() + "'";
                            }

                            compareValueJS = jsFunctionGetRuleParameterValue + "('" + formName + "','" + ruleParameterRealID + "')" + valueComparison;

                            // A dependent rule requires this field when the other field matches.
                            // An exclusive rule requires it only when the other field does not
                            // match.
                            if (rule instanceof ParameterRuleDependent) {
                              conditionJS = compareValueJS;
                            } else if (rule instanceof ParameterRuleExclusive) {
                              conditionJS = "!(" + compareValueJS + ")";
                            }
                          }
                        }
                      }
                    }
                  }

                  if (StringUtils.isNotBlank(conditionJS)) {
                    // The leading " && " lets the condition be appended straight after "!filled"
                    // in the required check.
                    conditionJS = " && " + conditionJS;
                  }
                }

                // A value counts as empty when it is null, '', or the strings 'undefined' or
                // 'null'. It is also empty when it is whitespace only and the configuration says
                // to treat that as null, and '-1' for combos (no selection).
                declaredErrors.append("  filled = !(value == null || value == '' || value == 'undefined' || value == 'null' " + (DIFGeneralConfigurationParameters.getInstance().getTreatWhiteSpacesOnlyParametersAsNull() ? " || String(value).trim() == '' " : "") + (input.getInputType() == InputType.COMBOBOX ? " || value == '-1' " : "") + ");\n");

                if (checkRequired) {
                  declaredErrors.append("  if (!filled" + conditionJS + ")\n");
                  // The final true marks this as a required-field error. Constraint and file-type
                  // errors pass false.
                  declaredErrors.append("    form.addDeclaredError('" + componentInputID + "', '" + StringUtils.nvl(title, "").replaceAll("\\'", "\\\\'") + "', null, fieldDefs." + componentInputID.toLowerCase() + ".element, true);\n");
                }

                if (checkConstraints) {
                  for (IParameterConstraint constraint : parameter.getConstraints().values()) {
                    declaredErrors.append("  if (filled && !(" + constraint.getJavaScriptValidationCondition(input) + "))\n");
                    // ${value} in the constraint message is replaced on the client with the value
                    // that failed.
                    declaredErrors.append("    form.addDeclaredError('" + componentInputID + "', '" + StringUtils.nvl(title, "").replaceAll("\\'", "\\\\'") + "', '" + constraint.validationErrorMessage(false, tag.getLanguage()) + "'.replace('${value}', value), fieldDefs." + componentInputID.toLowerCase() + ".element, false);\n");
                  }
                }
              }

              // For editable image inputs with allowed MIME types, an error is raised when a file
              // is chosen and its type equals none of them. For example, "image/png,image/jpeg"
              // gives ('image/png' != t && 'image/jpeg' != t).
              if (input.getInputType() == InputType.IMAGE && (input instanceof InputImageDefinition) && !input.isReadonly() && !input.getFormDefinition().isReadonly()) {
                InputImageDefinition imageDefinition = (InputImageDefinition) input;

                if (StringUtils.isNotBlank(imageDefinition.getMimeTypes())) {
                  declaredErrors.append("  var imageFiles" + input.getId() + " = Ext.get('" + input.getId() + "').dom.files;\n");
                  declaredErrors.append("  if( imageFiles" + input.getId() + ".length > 0){\n");
                  declaredErrors.append("    var imageType" + input.getId() + " = Ext.get('" + input.getId() + "').dom.files[0].type;\n");
                  declaredErrors.append("    if( imageType" + input.getId() + " != null && (");

                  boolean isFirst = true;
                  for (String mime : imageDefinition.getMimeTypes().split(",")) {

                    if (!isFirst) {
                      declaredErrors.append(" &&");
                    }

                    declaredErrors.append(" '" + mime + "' != imageType" + input.getId());
                    isFirst = false;
                  }

                  declaredErrors.append(")){\n");
                  declaredErrors.append("      form.addDeclaredError('" + componentInputID + "', '" + StringUtils.nvl(title, "").replaceAll("\\'", "\\\\'") + "', '" + AbstractDIFTag.getTagMessages(ImageUploadField.class, tag.getDIFSession().getLanguage()).get("fileTypeNotAllowed").replaceAll("\\'", "\\\\'") + "'.replace('${value}', value), fieldDefs." + componentInputID.toLowerCase() + ".element, false);\n");
                  declaredErrors.append("    }\n");
                  declaredErrors.append("  }\n");
                }
              }
            }
          }
        }
      } catch (ParameterException e) {
        // A ParameterException is only printed. Rendering of the form goes on with whatever script
        // had already been appended.
        e.printStackTrace();
      }

      // The same custom submit function is called from the submit handler and from the rich-client
      // submit code.
      submitCode = formName + "CustomSubmitCode();";

      // Adds a custom submit code function
      snippet.append(formName + "CustomSubmitCode = function(){\n");
      // The custom onSubmit code is inlined with its newlines replaced by spaces. Without it, the
      // native form is submitted; when several forms share the name, document.forms returns a
      // collection and the first one is used.
      if (StringUtils.isNotBlank(form.getOnSubmit())) {
        snippet.append("    ");
        snippet.append(form.getOnSubmit().replace("\n", "    "));
        snippet.append("\n");
      } else {
        // Submits native form (not (form), the form javascript object)
        snippet.append("    if(dif.Util.isHTMLCollection(document.forms." + formName + ")){\n");
        snippet.append("        document.forms." + formName + "[0].submit();\n");
        snippet.append("    } else {\n");
        snippet.append("        document.forms." + formName + ".submit();\n");
        snippet.append("    }\n");
      }
      snippet.append("};");

      // creates the form functions

      snippet.append("  var form = Ext.create('dif.html.Forms', '" + formName + "', fieldDefs, " + form.isFilterForm() + ");\n\n");
      // A new client form object is created on every call to the get...FormObject function, always
      // over the cached fieldDefs.
      snippet.append("  return form;\n");
      snippet.append("}\n");
      snippet.append("\n");
      // The validation function shows a mask, refreshes editors, declares errors, and runs the
      // form's custom validation code. It then either asks the server or decides locally.
      snippet.append("function validateForm" + formName + "RequiredFields(submitHandler, caller){\n");
      snippet.append("  dif.ui.effects.Page.enableMask('" + AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage()).get("validatingForm") + "');\n");
      snippet.append("  var form = get" + formName + "FormObject();\n\n");

      // this will refresh the CKEDITOR objects contents to their corresponding fields
      snippet.append(htmlEditorRefresh);
      snippet.append(declaredErrors);
      if (StringUtils.isNotBlank(form.getClientValidationCustomCode())) {
        snippet.append(form.getClientValidationCustomCode() + "\n");
      }

      // The handler used after validation is, in this order: the handler passed in, the form's
      // onsubmit, then the generated custom submit code.
      snippet.append("  submitHandler" + formName + " = function() {\n");
      snippet.append("        if (submitHandler)\n");
      snippet.append("            submitHandler();\n");
      snippet.append("        else if (document.forms." + formName + ".onsubmit) \n");
      snippet.append("            document.forms." + formName + ".onsubmit();\n");
      snippet.append("        else \n");
      snippet.append("            " + submitCode + "\n");
      snippet.append("  };\n");

      // This is either the name of a JS function from the form or the literal true or false. It is
      // written into the script as is.
      String allowValidateWithErrors = StringUtils.isNotBlank(form.getValidationAllowSubmitWithErrorsFunction()) ? form.getValidationAllowSubmitWithErrorsFunction() : Boolean.toString(form.getValidationAllowSubmitWithErrors());

      // Server-side validation is used only in VALIDATION_HANDLER or BOTH mode and only when the
      // stage has validation logic for this form. The function then always returns false;
      // submission happens later from showErrorsOrSubmit when there are no errors.
      if ((form.getValidationMode() == FormClientSideValidations.VALIDATION_HANDLER || form.getValidationMode() == FormClientSideValidations.BOTH) && tag.getStageInstance().hasValidationLogicForForm(formName)) {
        snippet.append("  showErrorsOrSubmit = function() {\n");
        snippet.append("      form.showDeclaredErrors(true, " + allowValidateWithErrors + ", submitHandler" + formName + ");\n");
        snippet.append("      if (form.hasDeclaredErrors()) {\n");
        snippet.append("          return false;\n");
        snippet.append("      } else {\n");
        snippet.append("          /* All fields are correctly filled */\n");
        snippet.append("          submitHandler" + formName + "();\n");
        snippet.append("          return true;\n");
        snippet.append("      }\n");
        snippet.append("  };\n");
        snippet.append("  dif.ui.effects.Page.disableMask();\n");

        CaseInsensitiveHashMap<AbstractInputDefinition> fieldDefs = new CaseInsensitiveHashMap<AbstractInputDefinition>();
        fieldDefs.putAll(form.getAllFields());

        for (String currentFieldID : form.getAllFieldNames()) {
          try {
            IParameter<?> parameter = tag.getStageInstance().getParameters().getStageParameters().getParameter(currentFieldID);

            if (parameter != null) {
              AbstractInputDefinition input = fieldDefs.get(parameter.getId());

              // All CKEDITOR instances are refreshed once for each editable HTML memo field with a
              // stage parameter. This keeps textarea values current before the remote call sends
              // fieldDefs.
              if (input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition && ! input.isReadonly() && ! input.getFormDefinition().isReadonly()) {
                snippet.append("   if (CKEDITOR !== undefined) {\n");
                snippet.append("     for ( instance in CKEDITOR.instances ) {\n");
                snippet.append("          CKEDITOR.instances[instance].updateElement();\n");
                snippet.append("     }\n");
                snippet.append("   }\n");
              }
            }
          } catch (ParameterException e) {
            e.printStackTrace();
          }
        }

        snippet.append("  form.callRemoteValidationHandler('" + tag.getStageID() + "', showErrorsOrSubmit, fieldDefs);\n");
        snippet.append("  return false;\n");
      } else {
        snippet.append("  dif.ui.effects.Page.disableMask();\n");
        snippet.append("  form.showDeclaredErrors(true, " + allowValidateWithErrors + ", submitHandler" + formName + ");\n");
        // On the local path, a true return value tells the caller to submit.
        snippet.append("  return !form.hasDeclaredErrors();\n");
      }

      snippet.append("}\n");

      JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution();
      // HEAD scope makes these functions exist before any onsubmit or load code calls them.
      jsContrib.setScope(ScriptletScope.HEAD);
      jsContrib.addJavaScriptSnippet(snippet.toString());

      tag.getContributions().addContribution(jsContrib);
    }

    String formDivCss = "main";
    if (form.getCssClass() != null) {
      formDivCss += " " + form.getCssClass();
    }

    buffer.append("<div id=" + form.getName() + "MainContainer class=\"" + formDivCss + "\">\n");

    //If form is lock-able and form was detected as locked. Add locked status Div.
    if (! form.isReadonly() && form.isLockToPerformChanges() && tag instanceof IDIFTag) {
      buffer.append(generateFormLockStatus((IDIFTag) tag, form));
    }

    if (formName == null) {
      formName = tag.getComponentGeneratedId();
    }

    // Footnotes are rendered only when enabled and present, and they are cleared at the end of
    // this method.
    boolean renderFootnotes = form.isRenderFootnotes() && form.getFootnotesList().size() > 0;

    if (tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
      StringBuffer submitFormFinalCode = new StringBuffer();
      if (form.getOnAJAXSubmitJSCode() == null) {
        submitFormFinalCode.append("         " + submitCode + "\n");
      } else {
        StringBuffer bufferAjaxSubmitCall = new StringBuffer();
        bufferAjaxSubmitCall.append("\n");

        if (StringUtils.isNotBlank(form.getSubmitMaskText())) {
          bufferAjaxSubmitCall.append("dif.ui.effects.Page.enableMask('" + form.getSubmitMaskText() + "');\n");
        }
        bufferAjaxSubmitCall.append("Ext.Ajax.request({\n");
        bufferAjaxSubmitCall.append("    message: '" + form.getName() + "',\n");
        bufferAjaxSubmitCall.append("    form: '" + form.getName() + "',\n");
        if (form.isMultiPartContent()) {
          bufferAjaxSubmitCall.append("    isUpload: true,\n");
        }
        bufferAjaxSubmitCall.append("    callback: function(options, success, response) {\n");
        if (StringUtils.isNotBlank(form.getSubmitMaskText())) {
          bufferAjaxSubmitCall.append("        dif.ui.effects.Page.disableMask();\n");
        }

        // The form's AJAX code reads the decoded response through this variable name, which
        // defaults to "result".
        String resultVar = StringUtils.nvl(form.getOnAJAXSubmitJSCode().getResultVar(), "result");

        // The second argument makes Ext.JSON.decode return null on invalid JSON instead of
        // throwing.
        bufferAjaxSubmitCall.append("        var rs = Ext.JSON.decode(response.responseText, true);\n");
        bufferAjaxSubmitCall.append("        var " + resultVar + " = rs;\n");


        StringBuffer componentRefreshIfNeeded = new StringBuffer();
        // The response can replace a component's HTML. A textarea is used to decode the HTML
        // entities in the content: its innerHTML is set and its value is read. The pulse class is
        // cleared after 500 ms.
        componentRefreshIfNeeded.append("            if (rs.refreshComponentWithID && rs.refreshComponentWithContent) {\n");
        componentRefreshIfNeeded.append("                var tmpElem = document.createElement('textarea');\n");
        componentRefreshIfNeeded.append("                tmpElem.innerHTML = rs.refreshComponentWithContent;\n");
        componentRefreshIfNeeded.append("                Ext.get(rs.refreshComponentWithID).dom.innerHTML = tmpElem.value;\n");
        componentRefreshIfNeeded.append("                Ext.get(rs.refreshComponentWithID).dom.className = 'pulse animated animationDuration200ms';\n");
        componentRefreshIfNeeded.append("                setTimeout(function(){Ext.get(rs.refreshComponentWithID).dom.className = '';},500);\n");
        componentRefreshIfNeeded.append("            }\n");

        // Code sent by the server is decoded the same way and then run with eval.
        componentRefreshIfNeeded.append("            if (rs.refreshComponentJSCodeToRun) {\n");
        componentRefreshIfNeeded.append("                var tmpElem = document.createElement('textarea');\n");
        componentRefreshIfNeeded.append("                tmpElem.innerHTML = rs.refreshComponentJSCodeToRun;\n");
        componentRefreshIfNeeded.append("                 eval(tmpElem.value);\n");
        componentRefreshIfNeeded.append("            }\n");

        String onAjaxSubmitJSCode = form.getOnAJAXSubmitJSCode().getContent();
        // The form-field refresh code always runs after the form's own AJAX submit code.
        onAjaxSubmitJSCode = onAjaxSubmitJSCode + getRefreshFormFieldAfterAJAXSubmit(form);


        // With error handling on, a response whose success is false shows one message. The first
        // present source wins: the exception with its cause, the parameter errors listed per field
        // using the titles from fieldDefs, or the plain message. Only successful responses run the
        // refresh, finalCodeToRun and the form's code.
        if (form.getOnAJAXSubmitJSCode().getHandleErrors()) {
          bufferAjaxSubmitCall.append("        if (rs && !rs.success) {\n");
          bufferAjaxSubmitCall.append("            var warningMsg;\n");
          bufferAjaxSubmitCall.append("            if (Ext.isDefined(rs.difexception)) {\n");
          bufferAjaxSubmitCall.append("                warningMsg = rs.difexception;\n");
          bufferAjaxSubmitCall.append("                if (Ext.isDefined(rs.difexceptionCause)) {\n");
          bufferAjaxSubmitCall.append("                    warningMsg += '<br/><br/><b>' + dif.Util.messages.exceptionCause + ':</b><br/>' + rs.difexceptionCause;\n");
          bufferAjaxSubmitCall.append("                }\n");
          bufferAjaxSubmitCall.append("            } else if (Ext.isDefined(rs.parameterErrors)) {\n");
          bufferAjaxSubmitCall.append("                warningMsg = '';\n");
          bufferAjaxSubmitCall.append("                for (parameterError in rs.parameterErrors) {\n");
          bufferAjaxSubmitCall.append("                    var errorList = rs.parameterErrors[parameterError].errorList;\n");
          bufferAjaxSubmitCall.append("                    var formObj = get" + formName + "FormObject();\n");
          bufferAjaxSubmitCall.append("                    var fieldLabels = formObj.fieldDefs;\n");
          bufferAjaxSubmitCall.append("                    for (var i = 0; i < errorList.length; i++) {\n");
          bufferAjaxSubmitCall.append("                        warningMsg += '<li>';\n");
          bufferAjaxSubmitCall.append("                        if (fieldLabels && fieldLabels[parameterError])\n");
          bufferAjaxSubmitCall.append("                            warningMsg += fieldLabels[parameterError].title;\n");
          bufferAjaxSubmitCall.append("                        else\n");
          bufferAjaxSubmitCall.append("                            warningMsg += parameterError;\n");
          bufferAjaxSubmitCall.append("                        warningMsg += ': ' + errorList[i].message;\n");
          bufferAjaxSubmitCall.append("                        warningMsg += '</li>\\n';\n");
          bufferAjaxSubmitCall.append("                    }\n");
          bufferAjaxSubmitCall.append("                }\n");
          bufferAjaxSubmitCall.append("                warningMsg = formObj.messages.windowDesc + '<br /><br />' + warningMsg;\n");
          bufferAjaxSubmitCall.append("                warningMsg += '<br /><br /><b>'\n");
          bufferAjaxSubmitCall.append("                warningMsg += formObj.messages.changesWereNotSaved + '</b>';\n");
          bufferAjaxSubmitCall.append("            } else if (Ext.isDefined(rs.message)) {\n");
          bufferAjaxSubmitCall.append("                warningMsg = rs.message;\n");
          bufferAjaxSubmitCall.append("            }\n");
          bufferAjaxSubmitCall.append("            if (Ext.isDefined(warningMsg)) {\n");
          bufferAjaxSubmitCall.append("                Ext.Msg.show({\n");
          bufferAjaxSubmitCall.append("                    title : dif.Util.messages.warning,\n");
          bufferAjaxSubmitCall.append("                    buttons : Ext.MessageBox.OK,\n");
          bufferAjaxSubmitCall.append("                    icon : Ext.MessageBox.ERROR,\n");
          bufferAjaxSubmitCall.append("                    msg : warningMsg\n");
          bufferAjaxSubmitCall.append("                });\n");
          bufferAjaxSubmitCall.append("            }\n");
          bufferAjaxSubmitCall.append("        } else {\n");
          bufferAjaxSubmitCall.append(componentRefreshIfNeeded);
          // finalCodeToRun comes from the customOnSubmit parameter, or from the variable declared
          // in the confirmation handler. Ext.isDefined guards the case where none was given.
          bufferAjaxSubmitCall.append("            if (Ext.isDefined(finalCodeToRun)) finalCodeToRun();\n");
          bufferAjaxSubmitCall.append("            " + onAjaxSubmitJSCode + "\n");
          bufferAjaxSubmitCall.append("        }\n");
        } else {
          bufferAjaxSubmitCall.append(componentRefreshIfNeeded);
          bufferAjaxSubmitCall.append("        if (Ext.isDefined(finalCodeToRun)) finalCodeToRun();\n");
          bufferAjaxSubmitCall.append("        " + onAjaxSubmitJSCode + "\n");
        }

        bufferAjaxSubmitCall.append("    }\n");
        bufferAjaxSubmitCall.append("});\n");
        submitFormFinalCode.append(bufferAjaxSubmitCall);
      }


      onSubmit = " onSubmit=\"return false;\"";
      String applyMaskFunction = "";

      // The submit mask is only set up here for non-AJAX submits; the AJAX call shows its own
      // mask.
      if (form.getOnAJAXSubmitJSCode() == null && form.getSubmitMaskText() != null && !"".equals(form.getSubmitMaskText())) {
        applyMaskFunction = "dif.ui.effects.Page.enableMask('" + form.getSubmitMaskText() + "');";
      }

      String submitFunction = null;
      // On a details form tied to a grid, submitting saves the selected grid record and hides the
      // details window. On any other form with a grid, it applies the form as the grid's filters
      // and refreshes the grid.
      if (tag instanceof DetailsForm && form.getGrid() != null && form.getGrid().getId() != null) {
        submitFunction = "save" + form.getGrid().getId() + "Details(" + form.getGrid().getId() + "_grid, " + form.getGrid().getId()  + "_grid.getSelectionModel().getSelection()[0], false); extvar_" + form.getGrid().getId() + "WindowCreator.hide();  return false;";
      } else if (form.getGrid() != null && form.getGrid().getId() != null) {
        submitFunction = "changeFiltersAndRefresh" + form.getGrid().getId() + "(Ext.get('" + formName + "').dom);\n return false;\n";
      }

      // Without confirmation, only forms with validation and no grid get customOnSubmit: it
      // validates first and submits only when that returns true. Forms with a grid keep the grid
      // submit function chosen above.
      if (!form.getConfirmation() && form.getConfirmationMessage() == null) {
        if (form.getValidationFunction() && form.getGrid() == null) {
          String customOnSubmit = "function customOnSubmit" + formName + "(finalCodeToRun){\n  function submitHandler(){\n         " + applyMaskFunction + "\n" + submitFormFinalCode.toString() + "       }\n\n  if (validateForm" + formName + "RequiredFields(submitHandler)) {\n     submitHandler();\n  }\n   return false;\n}";
          submitFunction = "return customOnSubmit" + formName + "();";
          tag.getContributions().addJavaScriptCodeSnippet(customOnSubmit);

          String mainSubmitFunction = "submit" + form.getName() + " = function(finalCodeToRun) {\n    customOnSubmit" + formName + "(finalCodeToRun);\n}";
          tag.getContributions().addJavaScriptCodeSnippet(mainSubmitFunction);
        }
      } else {
        // With confirmation, a yes/no box function named func plus the form name runs the submit.
        // It declares finalCodeToRun itself so the AJAX code can check it. With validation on,
        // this function is passed as the submit handler, so the box appears only after validation
        // passes.
        String funcName = "func" + formName;
        Map<String, String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());
        String messageTitle = messages.get("confirmationTitle");
        String confirmationMessage = form.getConfirmationMessage();
        if (form.getConfirmationMessage() == null) {
          confirmationMessage = messages.get("confirmationText");
        }
        tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getMessageBox(tag.getWebUIModeDescriptor(), messageTitle, confirmationMessage, null, "question", "yesno", funcName, "function(btn){if(btn == 'yes'){\n " + (submitFunction == null ? applyMaskFunction + " var finalCodeToRun; " + submitFormFinalCode.toString() : submitFunction) + "}}\n", tag.getDIFSession().getLanguage(), null));

        if (form.getValidationFunction()) {
          submitFunction = "if (validateForm" + formName + "RequiredFields(" + funcName + ")) {" + funcName + "();}\n return false;";
        } else {
          submitFunction = funcName + "(); return false;";
        }

        String mainSubmitFunction = "submit" + form.getName() + " = function(finalCodeToRun) {\n    " + submitFunction + "\n}";
        tag.getContributions().addJavaScriptCodeSnippet(mainSubmitFunction);
      }

      // With no submit function (no grid, no validation, no confirmation), onSubmit only applies
      // the mask and the native submit goes ahead.
      if (submitFunction == null) {
        onSubmit = " onSubmit=\"" + applyMaskFunction + "\"";
      } else {
        onSubmit = " onSubmit=\"" + submitFunction + "\"";
      }

    }

    if (anchor == null) {
      anchor = "";
    } else {
      anchor = "#" + anchor;
    }

    if (form.getOnAJAXSubmitJSCode() != null) {
      // REST calls need the absolute base URL, because relative stage links would not resolve.
      actionStr = " action=\"" + (tag.getMainRequest().isRestCall() ? HttpUtils.getBaseURL(tag.getStageInstance().getContext()) : "") + "ajax/" + tag.getStageID() + "\"";
    } else {
      actionStr = " action=\"" + (tag.getMainRequest().isRestCall() ? HttpUtils.getBaseURL(tag.getStageInstance().getContext()) : "") + AbstractDIFTag.getStageLink(form.getDestinationStageID()) + anchor + "\"";
    }
    nameStr = " name=\"" + formName + "\" id = \"" + formName + "\"";
    methodStr = " method=\"" + form.getMethod() + "\"";
    autoComplete = " autoComplete=\"" + (form.isAutoComplete() ? "on" : "off") + "\"";

    if (form.isMultiPartContent()) {
      encType = " enctype=\"multipart/form-data\"";
      // Multipart content always forces POST, whatever method the form sets.
      methodStr = " method=\"POST\"";
    }

    /*
     * when some html is needed to be included inside a dialog and a parent form even though readonly is needed this div will enable that behavior.
     */
    if (dontRenderHTMLForm && !form.isInsideDialog()) {
      buffer.append("<div class=\"fieldLayoutComponent\">\n");
    }
    else {
      // Floating buttons or an index wrap the form in a sidebar container. It is closed after
      // </form> under the same condition.
      if (!floatingButtons.isEmpty() || form.hasIndex()) {
        buffer.append(getFormFloatingButtons(tag, form, floatingButtons));
        buffer.append("<div id=" + form.getName() + "Container class=\"sidebarForm" + (form.hasIndex() ? " withIndex" : "") + "\">\n");
      }

      buffer.append("<form" + nameStr + actionStr + methodStr + encType + onSubmit + autoComplete + cssClasses + " >\n");

      if(form.getBeanClass() != null){
        Class<? extends IBeanAttributes> beanClass = form.getBeanClass();
        IDataSet<? extends IBeanAttributes> dataSet = form.getBeanClassDataSet();
        // When no dataset is set, one is taken from a new instance of the bean class if that class
        // implements IBeanAttributesDataSet.
        if(dataSet == null && IBeanAttributesDataSet.class.isAssignableFrom(beanClass)) {
          try {
            dataSet = ((IBeanAttributesDataSet)beanClass.newInstance()).getDataSet();
          } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
          }
        }
        // When the stage handles an AJAX event named after the form, load followed by the form
        // name (id) fetches a record. Each field is then filled from response.result by its field
        // name.
        if (tag.getStageInstance().hasEvent(EventType.AJAX_REQUEST, form.getName())) {

          StringBuilder b = new StringBuilder();
          FormFieldSelectJavaScriptGenerator fieldsGenerator = new FormFieldSelectJavaScriptGenerator(form, FormFieldSelectJavaScriptGenerator.RenderMode.FORM, null);
          b.append(fieldsGenerator.generateInitializationCode(""));
          try {
            b.append(fieldsGenerator.generateAssignValuesCode("", "dif.Util.getProperty(response.result,'${fieldName}')", "fieldName"));
          } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
          }


          if (form.getOnAJAXLoadJSCode() != null) {
            String resultVar = StringUtils.nvl(form.getOnAJAXLoadJSCode().getResultVar(), "result");
            b.append("        var " +  resultVar + " = response;\n");
            b.append("\n" + form.getOnAJAXLoadJSCode().getContent());
          }

          AJAXRequestDefinition loadAjaxRequest = new AJAXRequestDefinition(tag);
          loadAjaxRequest.setId("load" + form.getName() + "AjaxEvent");
          loadAjaxRequest.setAjaxEvent(tag.getStageID() + ":" + form.getName());
          loadAjaxRequest.setSuccessAction(new AJAXRequestActionDefinition(loadAjaxRequest, "Success", AJAXRequestActionType.JAVA_SCRIPT_CONTENT, b.toString(), null, null));
          tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, loadAjaxRequest));

          b = new StringBuilder();
          b.append("load" + form.getName() + " = function(id) {\n");
          b.append("    load" + form.getName() + "AjaxEventfunc({id:id});\n");
          b.append("}");

          tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));
        }

        if (tag.getIDEMode()) {
          List<AbstractInputDefinition> autoFields = new ArrayList<AbstractInputDefinition>();
          try {
            autoFields = ModelEntityAnalyzer.buildFieldInputList(tag.getStageInstance().getContext(), form, beanClass, null, "");
          } catch (InstantiationException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (NoSuchFieldException e) {
            e.printStackTrace();
          } catch (ParameterException e) {
            e.printStackTrace();
          } catch (DataSetException e) {
            e.printStackTrace();
          }
          List<String> messagesCodeList = new ArrayList<String>();
          StringBuilder b = new StringBuilder();

          b.append("exportAutoColumnsCodeForGrid" + form.getName() + " = function() {\n");
          b.append("    var code = '<div><h4>Form fields auto generated</h4>\\n';\n");
          b.append("    code += '<p>Copy the code bellow inside of the tag:</p>\\n<code>';\n");
          b.append("    code += Ext.String.htmlEncode('<dif:form name=\"" + form.getName() + "\" ...></dif:form>');\n");
          b.append("    code += '</code><br/>\\n';\n");
          b.append("    code += '<code class=\"codeWrap\">\\n';\n");

          for (AbstractInputDefinition field : autoFields) {
            b.append("    code += Ext.String.htmlEncode('");
            b.append(ModelEntityAnalyzer.getSourceCodeForField(field, dataSet, form, messagesCodeList, tag instanceof DetailsForm));
            b.append("\\n');\n");
          }

          b.append("    code += '</code>';\n");
          b.append("    code += '<h4>Messages auto generated</h4>\\n';\n");
          b.append("    code += '<p>Copy the code bellow to the message file:</p>';\n");
          b.append("    code += '<code class=\"codeWrap\">" + CollectionUtils.listToSeparatedString(messagesCodeList,"<br/>").replaceAll("\\'", "\\\\'") + "</code></div>';\n");
          b.append("    var codeWindowDef = {\n");
          b.append("        title: 'DIF: Integrated Development Environment',\n");
          b.append("        padding: 20, autoSizeToWindowSize: true, autoSizeMaxWidth: null,\n");
          b.append("        html:code, closeAction:'destroy', bodyCls: 'overflowauto backgwhite',\n");
          b.append("        fbar: {\n");
          b.append("            layout: {\n");
          b.append("                pack: 'center'\n");
          b.append("            },\n");
          b.append("            items: [{\n");
          b.append("                type: 'button',\n");
          b.append("                text: 'OK',\n");
          b.append("                handler: function(btn) {btn.up('window').close();},\n");
          b.append("                hideMode: 'offsets'\n");
          b.append("            }]\n");
          b.append("        }\n");
          b.append("    };\n");
          b.append("    var codeWindow = Ext.create('dif.ui.ux.CleanWindow',codeWindowDef);");
          b.append("    codeWindow.show();\n");
          b.append("    codeWindow.adjustWindowToScreenSize();\n");
          b.append("}");

          tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));

          buffer.append("<p class=\"devLink\"><a href=\"#\" onclick=\"exportAutoColumnsCodeForGrid" + form.getName()  + "(); return false;\">Generate code (fields)</a></p>");
        }
      }

      if (isLiveFilter) {
        buffer.append(LiveFilterHTMLGenerator.getStartCode(tag, liveFilterDefinition));
      }

      if (responsiveLayout) {
        buffer.append("<div class=\"resp-fs-form\">\n");
      }
      // These hidden inputs tell the server which stage and form sent the submit.
      buffer.append("<input type=\"hidden\" name=\"_formsubmitstage\" value=\"" + tag.getStageInstance().getID() + "\"/>\n");
      buffer.append("<input type=\"hidden\" name=\"_formsubmitname\" value=\"" + formName + "\"/>\n");

      // Render Date for formLocking mechanism
      if (! form.isReadonly() && form.isLockToPerformChanges() && tag instanceof IDIFTag) {
        // The lock ID and the time of rendering go with the form so the lock mechanism can check
        // them on submit.
        buffer.append("<input type=\"hidden\" name=\"_formLockUniqueName\" value=\"" + (new FormUniqueIdentifier(form).getUniqueIdentifier()) + "\"/>\n" );
        tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "document.forms." + form.getName() + ".renderDate = new Date('" + DateUtils.dateToTimestampString(new Date()) +"');"));
      }

      //this is to save a complex object using sessionPersistentStageStorageArea
      if (tag.getStageInstance().getContext().hasSessionPersistentStageStorageArea()) {
        String storageID = tag.getStageInstance().getContext().getSessionPersistentStageStorageArea().getSessionUniqueID();
        buffer.append("<input type=\"hidden\" name=\"sessionpersistentstagestorageareauniqueid\" value=\"" + storageID + "\"/>\n");
      }

      // Tag with name and business ID needed from customized forms to perform the submit.
      if (form.getCustomFormDefinition() != null && StringUtils.isNotBlank(form.getCustomFormDefinition().getBusinessConfigurationID())) {
        buffer.append("<input type=\"hidden\" name=\"_formsubmitnameconfigbusinessid\" value=\"" + form.getCustomFormDefinition().getBusinessConfigurationID() + "\"/>\n");
      }

      // All field names are sent as one comma-separated value, for example "name,email".
      buffer.append("<input type=\"hidden\" name=\"_formfieldnames\" value=\"" + CollectionUtils.listToCommaSeparatedString(form.getAllFieldNames()) + "\"/>\n");

      // request values are HTML-escaped before being written into the attribute
      if(tag.getMainRequest().getParameter("_parentstage") != null){
        buffer.append("<input type=\"hidden\" name=\"_formparentstage\" value=\"" + String.valueOf(tag.getMainRequest().getParameter("_parentstage")).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\"/>\n");
      }

      if (tag.isPopupMode()) {
        buffer.append("<input type=\"hidden\" name=\"popup_mode\" value=\"true\"/>\n");
      }

      if (tag instanceof DetailsForm) {
        buffer.append("<input type=\"hidden\" name=\"insert_mode\" value=\"false\"/>\n");
      }

      if (UILevel.STATIC_HTML.equals(tag.getUILevel()) && form.getGrid() != null) {
        String value;

        if (tag.getMainRequest().getParameter(form.getGrid().getId() + "Sort") != null) {
          // In static HTML, the grid's sort column and direction are carried back through hidden
          // inputs. Request values are escaped like the parent stage value.
          value = " value=\"" + String.valueOf(tag.getMainRequest().getParameter(form.getGrid().getId() + "Sort")).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\"";
          buffer.append("<input type=\"hidden\" name=\"" + form.getGrid().getId() + "Sort\" id=\"" + form.getGrid().getId() + "Sort\"" + value + "/>\n");
        }

        if (tag.getMainRequest().getParameter(form.getGrid().getId() + "SortDir") != null) {
          value = " value=\"" + String.valueOf(tag.getMainRequest().getParameter(form.getGrid().getId() + "SortDir")).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\"";
          buffer.append("<input type=\"hidden\" name=\"" + form.getGrid().getId() + "SortDir\" id=\"" + form.getGrid().getId() + "SortDir\"" + value + "/>\n");
        }
      }

    }
    if (form.getGrid() == null && ! form.isDetailsForm()) {
      if (!form.isBorder() && form.getTitle() != null && !"".equals(form.getTitle())) {
        if (! (form instanceof Wizard)) {
          buffer.append("<h3 class=\"paddingtopbottom5\">" + form.getTitle() + "</h3>");
        }
      } else if (allowBorder && !form.hasFieldSets() && form.isBorder()) {

        buffer.append("<fieldset>");
        if(form.getTitle() != null && !"".equals(form.getTitle())){
          buffer.append("<h3 class=\"formSubtitle\" id=\"" + form.getName()  + "Legend\">" + form.getTitle() + "</h3>");
        }
        buffer.append("\n");
      }
    }
    if (beforeTableContent != null) {
      buffer.append(beforeTableContent.toString());
    }

    // Two-column and tabular layouts open a table only when there are no field sets. The closing
    // below uses the same test, and a pending row adds the missing </tr>.
    if (("twocol".equalsIgnoreCase(form.getLayout()) || "tabular".equalsIgnoreCase(form.getLayout())) && ! form.hasFieldSets()) {
      // 2 columns table layout
      buffer.append("<table cellpadding=\"1\" cellspacing=\"1\" class=\"tablelayoutform responsiveForm " + (form.getAutoWidth() == null || ! form.getAutoWidth() ? " width100" : "") + "\"><tbody>\n");
    } else {
      // The free layout gets no wrapper div, at either the opening or the closing.
      if (! "free".equalsIgnoreCase(form.getLayout()))
        buffer.append("<div class=\"responsiveForm\">\n");
    }

    if (body != null) {
      buffer.append(body);
    }

    if (("twocol".equalsIgnoreCase(form.getLayout()) || "tabular".equalsIgnoreCase(form.getLayout())) && ! form.hasFieldSets()) {
      if (form.hasPendingRow()) {
        buffer.append("</tr></tbody></table>\n");
      } else {
        buffer.append("</tbody></table>\n");
      }
    } else {
      if (! "free".equalsIgnoreCase(form.getLayout()))
        buffer.append("</div>\n");
    }
    if (allowBorder && !form.hasFieldSets() && form.isBorder() && form.getGrid() == null) {
      buffer.append("</fieldset>\n");
    }
    if (! form.isReadonly() && renderRequired && form.isMandatoryMessage() && ! form.isNoRequiredIndicator()) {
      buffer.append("<br /> <div class=\"messagemust");
      if (renderFootnotes) {
        buffer.append(" alignRight ");
      }
      buffer.append("\"><p><span class=\"must\">*</span>" + tag.getTagMessage("mandatory") + "</p></div>");

    }
    if (responsiveLayout) {
      buffer.append("</div>");
    }

    if (renderFootnotes) {
      buffer.append(getFootnotesBlock(form.getFootnotesList()));
    }

    //prevent forms to render actions, if the form is RO
    if (!dontRenderHTMLForm && !form.isReadonly()) {
      // A custom buttons section, or noActions being null or true, replaces the default buttons.
      // The custom section is written only for non-filter forms.
      if ((form.getButtonsSection() != null && form.getButtonsSection().getHtmlOutput().length() != 0) || form.isNoActions() == null || form.isNoActions()) {
        if (form.getButtonsSection() != null && !isFilterForm && form.getButtonsSection().getHtmlOutput().length() > 0) {
          buffer.append(form.getButtonsSection().getHtmlOutput());
          tag.getContributions().addContributions(form.getButtonsSection().getContributions());
        }
      } else {
        // Generates code for form actions
        if (isFilterForm) {
          // Filter forms get clear and search buttons added to the form's own button list instead
          // of being written here.
          if (form.getButtons() == null) {
            form.setButtons(new ArrayList<ActionItemObject>());
          }
          form.getButtons().add( new ActionItemObject(tag, ActionItemType.CLEAR.toString(), tag.getId() + "clear", AbstractDIFTag.getTagMessages(FilterForm.class, tag.getLanguage()).get("clear"), AbstractDIFTag.getTagMessages(FilterForm.class, tag.getLanguage()).get("clearTitle")));
          ActionItemObject searchButton = new ActionItemObject(tag, ActionItemType.SUBMIT.toString(), tag.getId() + "submit", AbstractDIFTag.getTagMessages(FilterForm.class, tag.getLanguage()).get("submit"), AbstractDIFTag.getTagMessages(FilterForm.class, tag.getLanguage()).get("submitTitle"));
          searchButton.setCssClass("search");
          form.getButtons().add(searchButton);
        }
        else {
          buffer.append("<div class=\"actionsbuttons\"><ul>\n");
          buffer.append("<li><input class=\"clear\" type=\"button\" value=\"" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("clear") + "\" title=\"" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("clearTitle") + "\"" + tag.getTabIndexAttribute() + " id='clearBottom" + StringUtils.toUpperFirstChar(form.getName()) +"' /></li>\n");

          if (form.isSubmitAction()) {
            String submitTitleMessage, submitMessage;
            if(isFilterForm){
              submitTitleMessage = tag.getTagMessages().get("submitTitle");
              submitMessage = tag.getTagMessages().get("submit");
            }
            else{
              submitTitleMessage =  AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("submitTitle");
              submitMessage =  AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("submit");
            }
            buffer.append("<li><input class=\"submit\" name=\"" + formName + "Submit\" type=\"submit\" value=\"" + submitMessage + "\" title=\"" + submitTitleMessage + "\"" + tag.getTabIndexAttribute() + " /></li>\n");
          }

          if (form.isSaveAction()) {
            buffer.append("<li><input class=\"save\" name=\"save\" type=\"submit\" value=\"" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("save") + "\" title=\"" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("saveTitle") + "\"" + tag.getTabIndexAttribute() + " /></li>\n");
          }

          if (UILevel.RICH_CLIENT.equals(tag.getUILevel())) {
            // In rich client mode, contributions are added to clear the combos when the clear
            // button is used.
            List<IDocumentContribution> contributions = getClearCombo(form.getAllFields(), StringUtils.toUpperFirstChar(form.getName()), tag);
            for (IDocumentContribution contrib : contributions) {
              tag.getContributions().addContribution(contrib);
            }

          }

          if (form.getCancelStageID()  != null) {
            // A popup in rich client mode cancels by closing the window instead of going to the
            // cancel stage.
            if (tag.isPopupMode() && UILevel.RICH_CLIENT.equals(tag.getUILevel())) {
              buffer.append("<li><a class=\"no\" alt=\"" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("cancelTitle") + "\" href=\"#\" onClick=\"window.close();\"" + tag.getTabIndexAttribute() + ">" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("cancel") + "</a></li>\n");
            } else {
              buffer.append( "<li><a class=\"no\" alt=\"" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("cancelTitle") + "\" href=\"" + AbstractDIFTag.getStageLink(form.getCancelStageID()) + "\"" + tag.getTabIndexAttribute() + ">" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("cancel") + "</a></li>\n");
            }
          }

          buffer.append("</ul></div>\n");
        }
      }
    }

    if (afterTableContent != null) {
      buffer.append(afterTableContent);
    }

    if (form.getInnerFormHTML() != null && !form.getInnerFormHTML().isEmpty()) {
      buffer.append(CollectionUtils.listToSeparatedString(form.getInnerFormHTML(), "\n"));
    }

    if (dontRenderHTMLForm && !form.isInsideDialog()) {
      buffer.append("</div>");
    }
    else {
      if (isLiveFilter) {
        buffer.append(LiveFilterHTMLGenerator.getEndCode(tag, liveFilterDefinition));
      }

      buffer.append("</form>");
      if (!floatingButtons.isEmpty() || form.hasIndex()) {
        buffer.append("</div>");
      }
    }

    buffer.append("\n</div>");

    if (renderFootnotes) {
      // Clearing after rendering stops the same footnotes from showing again in a later render.
      form.clearAllFootnotes();
    }

    JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution();
    jsContrib.setScope(ScriptletScope.ON_LOAD);
    // Submit handlers are attached on load, with a flag set for filter forms and wizards.
    jsContrib.addJavaScriptSnippet(" dif.html.Forms.setFormSubmitActionHandlers('" + formName + "'," + (isFilterForm || isWizard) + ");");
    tag.getContributions().addContribution(jsContrib);

    return buffer;
  }

    @Override
    public ComponentContributions getFormActions(IDIF2TagExecutionContext tag, String cssClass, String align, List<ActionItemObject> items) {
        
        ComponentContributions result = new ComponentContributions();
     
        // A null align matches no branch and adds no class. A cssClass of exactly "actions" still
        // gets "alignLeft", but never "alignRight" or "alignCenter".
        if ("left".equalsIgnoreCase(align)) {
            cssClass += " alignLeft";
        } else if ("right".equalsIgnoreCase(align) && !"actions".equals(cssClass)) {
            cssClass += " alignRight";
        } else if ("center".equalsIgnoreCase(align) && !"actions".equals(cssClass)) {
            cssClass += " alignCenter";
        }
        
        result.appendHtml("<div class=\"" + cssClass + "\">" + "<ul>" + "\n");
        
        result.merge(getInnerActions(tag, items, false));
        
        result.appendHtml("</ul>" + "</div>" + "\n");
        
        return result;
            
    }

    @Override
    public StringBuffer getFormCustomizer(ITagExecutionContext tag, FormCustomizerDefinition definition) {
        
        StringBuffer buffer = new StringBuffer();
        String       cssClass = "";
        // The definition's id wins; the generated id is used only when it is null. The same ID is
        // passed to the JavaScript API below, so the script binds to this anchor.
        String       componentID = StringUtils.nvl(definition.getId(), tag.getComponentGeneratedId());
        
        
        if (StringUtils.isNotBlank(definition.getCssClass())) {
            cssClass = " class=\"" + definition.getCssClass() + "\"";
        }
        
        buffer.append("<p><a id='" + componentID + "' href=\"#\"" + cssClass + ">" + definition.getTitle() + "</a></p>\n");
        if (StringUtils.isNotBlank(definition.getDescription())) {
            buffer.append("<p>" + definition.getDescription() + "</p>");
        }
        
        tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getFormCustomizer(tag, componentID, definition));
        
        return buffer;
        
    }

    /**
     * Changes the caller's list: every button is turned into a proxy, and with an index two
     * buttons are inserted at its head. The element ids "sidebar", "MainContainer" and "Container"
     * joined with the form name must match the ids the form itself renders, or the load script
     * finds nothing.
     */
    private String getFormFloatingButtons(IDIF2TagExecutionContext tag, IFormComponent form, List<ActionItemObject> floatingButtons) {
        
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("<div id=\"sidebar" + form.getName());
        buffer.append("\" class=\"sidebarFormButtons");
        // Without an index the sidebar starts hidden. The load script below removes "hide" only
        // when the form is taller than the screen.
        buffer.append((form.hasIndex() ? " withIndex" : " hide buttonsOnly") + "\">\n");
        buffer.append("<div class=\"sidebar__inner\">\n");
        buffer.append("<div class=\"sidebar__inner_body\">\n");
        
        if (form.hasIndex()) {
         
            buffer.append("<h4 class=\"formSideIndex\">" + tag.getTagMessage("index") + "</h4>\n");
            
            buffer.append("<ul class=\"formSideIndex\">\n");
            buffer.append("<li><a href=\"#top_page\">");
            buffer.append(tag.getTagMessage("start"));
            buffer.append("</a></li>\n");
            
            for (Map.Entry<String, String> entry : form.getIndexEntries().entrySet()) {
                buffer.append("<li><a href=\"#null");
                buffer.append(entry.getKey());
                buffer.append("\">");
                buffer.append(entry.getValue());
                buffer.append("</a></li>\n");
            }
            
            buffer.append("</ul>\n");
            
        }
        
        buffer.append("<div class=\"actions\">");
        buffer.append("<ul>\n");
        
        StringBuffer jsBuffer = new StringBuffer();
        
        // Prefers the button's own onclick handler and falls back to a native click, so buttons
        // wired either way can be proxied.
        jsBuffer.append("floatingButtonClick = function(buttonID) {\n");
        jsBuffer.append("  var button = Ext.get(buttonID).dom;\n");
        jsBuffer.append("  if (button.onclick) button.onclick();\n");
        jsBuffer.append("  else                button.click();\n");
        jsBuffer.append("};");
        
        tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsBuffer.toString()));
        
        // Each floating button becomes a proxy that clicks the original form button
        for (ActionItemObject button : floatingButtons) {
            
            // Read before setID overwrites it. This is the original button the proxy must click.
            String siblingID = button.getID();
            
            button.setID(tag.getComponentGeneratedId());
            // Stage and URL are cleared so the proxy's only action is the JavaScript that clicks
            // the original.
            button.setStageID(null);
            button.setUrl(null);
            button.setJavascript("floatingButtonClick('" + siblingID + "');");
            
            // Buttons-only sidebars show icons without labels, matching the !form.hasIndex() flag
            // passed to getInnerActions.
            if (!form.hasIndex()) {
                button.setLabel(null);
            }
            
        }
        
        if (form.hasIndex()) {
            
            ActionItemObject button = new ActionItemObject(tag, ActionItemType.CUSTOM.toString(), "expandAll" + form.getName(), tag.getTagMessage("expandAll"), tag.getTagMessage("expandAll"));
            
            button.setCssClass("expandAllIcon");
            button.setJavascript("expandAll" + form.getName() + "();");
                
            // Inserted at 0 and then 1, so the order is expand, collapse, then the proxied
            // buttons.
            floatingButtons.add(0, button); 
            
            button = new ActionItemObject(tag, ActionItemType.CUSTOM.toString(), "collapseAll" + form.getName(), tag.getTagMessage("collapseAll"), tag.getTagMessage("collapseAll"));
            
            button.setCssClass("collapseAllIcon");
            button.setJavascript("collapseAll" + form.getName() + "();");
            
            floatingButtons.add(1, button);
            
        }
        
        // The HTML goes into this buffer, but the scripts must be copied into the tag's
        // contributions or they would be lost.
        ComponentContributions contribs = getInnerActions(tag, floatingButtons, !form.hasIndex());
        
        tag.getContributions().addContributions(contribs.getContributions());
        buffer.append(contribs.getHtmlOutput());
        
        buffer.append("</ul>");
        buffer.append("</div>");
        
        buffer.append("</div>");
        buffer.append("</div>");
        buffer.append("</div>\n");
        
        // Requires the tag's JavaScript API to be an AbstractWebUIJavascriptExtImpl. Any other
        // implementation throws ClassCastException here.
        AbstractWebUIJavascriptExtImpl extAPI = (AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl();
        
        // The sticky sidebar library is contributed before the script that builds a StickySidebar
        // from it.
        tag.getContributions().addContributions(extAPI.getExtLib(ExtDependencyLibs.StickySideBar, tag.getWebUIModeDescriptor()));
        
        jsBuffer = new StringBuffer();
        
        jsBuffer.append("Ext.onReady(function(){\n");
        jsBuffer.append("  var formHeight = Ext.get('" + form.getName() + "MainContainer').dom.offsetHeight;\n");
        jsBuffer.append("  var screenHeight = screen.availHeight;\n");
        // When the form fits on screen, no sidebar is used: it is hidden and the container loses
        // its "sidebarForm" class.
        jsBuffer.append("  if (screenHeight < formHeight) {\n");
        jsBuffer.append("    Ext.get('sidebar" + form.getName() + "').removeCls('hide');\n");
        jsBuffer.append("    var var_sidebar" + form.getName() + " = new StickySidebar('#sidebar" + form.getName() + "', {\n");
        jsBuffer.append("      containerSelector: '#" + form.getName() + "MainContainer',\n");
        jsBuffer.append("      innerWrapperSelector: '.sidebar__inner'\n");
        jsBuffer.append("    });\n");
        jsBuffer.append("  } else {\n");
        jsBuffer.append("    var container = Ext.get('" + form.getName() + "Container');\n");
        jsBuffer.append("    var sidebar = Ext.get('sidebar" + form.getName() + "');\n");
        jsBuffer.append("    if (container) container.removeCls('sidebarForm');\n");
        jsBuffer.append("    if (sidebar) sidebar.dom.style.display = 'none';\n");
        jsBuffer.append("  }\n");
        jsBuffer.append("});");
        
        tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsBuffer.toString()));
        
        return buffer.toString();
        
    }

    @Override
    public StringBuffer getFormHiddenField(String id, String value) {
        
        StringBuffer buffer = new StringBuffer();
        
        // Only the value is HTML-escaped; the id is written as given.
        buffer.append("<input type=\"hidden\" name=\"" + id + "\" id=\"" + id + "\" value=\"" + StringEscapeUtils.escapeHtml(value) + "\" />\n");
        
        return buffer;
        
    }

    @Override
    public StringBuffer getFormText(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, String formLayout, String text, String tip, boolean separator) {
        
        StringBuffer buffer = new StringBuffer();
        // In "twocol" and "tabular" layouts the text is wrapped in a full-row cell so it spans
        // every column.
        boolean isMultiColumnLayout = "twocol".equalsIgnoreCase(formLayout) || "tabular".equalsIgnoreCase(formLayout);
        
        if (isMultiColumnLayout) {
            buffer.append(formComponent.getMultiColumCellFullRowInit() + "\n");
        }
        
        if (separator) buffer.append("<div class='formInnerTitle'>\n");
        
        buffer.append(text + "\n");
        
        if (StringUtils.isNotBlank(tip)) {
            buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getTip(tip, null, null));
        }
        
        if (separator) buffer.append("</div>\n");
        
        if (isMultiColumnLayout) { 
            buffer.append(formComponent.getMultiColumCellEnd());
        }
        
        return buffer;
        
    }

    @Override
    public StringBuffer getGrid(AbstractInnerDIFTag tag, GridPanelDefinition<GridDefinition> grid) throws ConfigurationException {
        // Defaults to plain HTML with footnotes rendered.
        return getGrid(tag, grid, true, true);
    }

    @Override
    public StringBuffer getGrid(AbstractInnerDIFTag tag, GridPanelDefinition<GridDefinition> grid, boolean plainHTML, boolean renderFootnotes) throws ConfigurationException {
        return GridGenerator.getGrid(tag, grid, plainHTML, renderFootnotes, null);
    }

    @Override
    public String getGridColumnWithRightContent(String mainContent, String rightContent, boolean fullWidth) {
        return "<div class=\"gridColumnWithRightContent\"><div class=\"gridColumnLeft\">" + mainContent + "</div><div class=\"gridColumnRight\">" + rightContent + "</div></div>";
    }

    @Override
    public String getGridColumnWithRightContent(String mainContent, String rightContent) {
        // The two-argument form passes fullWidth as true.
        return getGridColumnWithRightContent(mainContent, rightContent, true);
    }

    /**
     * The window holds an iframe with id "iframe" + window id; "open" + window id + "(url)" shows
     * the window with that URL in the iframe.
     */
    @Override
    public StringBuffer getIFrameDialog(IDIF2TagExecutionContext tag, WindowDefinition definition, String url) throws ConfigurationException {
        String iframeID = "iframe" + definition.getId();
        StringBuffer result = getWindow(tag, definition, "<iframe id=\"" + iframeID + "\"" + (url == null ? "" : " src=\"" + url + "\"")
                + " width=\"100%\" frameborder=\"0\"></iframe>", null, null);
        tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, "open" + definition.getId()
                + " = function(url) {\n    " + definition.getWindowCreatorJSFunctionName() + "();\n    Ext.get('" + iframeID + "').dom.src = url;\n};"));
        return result;
    }

    @Override
    public String getHTMLInFormLayoutForContent(IFormComponent form, String content, boolean breakRow) {
        
        // Layout names are matched ignoring case. In "tabular" the first cell is left empty so the
        // content lines up with the input column.
        if ("tabular".equalsIgnoreCase(form.getLayout())) {
            return "<tr><td class=\"formFreeContent\"></td><td class=\"formFreeContent\">" + content + "</td></tr>";
        } else if ("poll".equalsIgnoreCase(form.getLayout())) {
            return "<p>" + content + "</p>"; 
        } else if ("twocol".equalsIgnoreCase(form.getLayout())) {
            String initCell;
            // breakRow matters only for "twocol". It chooses a cell spanning the whole row instead
            // of a single column.
            if (breakRow) {
                initCell = form.getMultiColumCellFullRowInit();
            } else {
                initCell = form.getMultiColumCellInit();
            }
            
            String endCell = form.getMultiColumCellEnd();
            
            return initCell + "<p>" + content + "</p>" + endCell;
        }
        
        // Any other layout, or none, gets the content unwrapped.
        return content;
        
    }

    @Override
    public String getHTMLInFormLayoutForField(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, AbstractInputDefinition inputDefinition, String tip, String helpItemId, String label, String input, String innerComponents, boolean groupLabel, boolean breakRow, String inputId) {
        
        // A checkbox with inner components outside a "tabular" container needs a wrapping div.
        // Here "tabular" is matched with case.
        boolean forceContainerDiv = (!"tabular".equals(inputDefinition.getFormContainerLayout()) && inputDefinition.getInputType() == InputType.CHECKBOX && StringUtils.isNotBlank(innerComponents));
        
        return getHTMLInFormLayoutForField(contextTag, formComponent, inputDefinition, tip, helpItemId, label, input, innerComponents, groupLabel, breakRow, inputId, forceContainerDiv);
        
    }

	/**
	 * Returns the HTML of a form field laid out according to the form's container layout
	 */
	@Override
	public String getHTMLInFormLayoutForField(IDIF2TagExecutionContext context, IFormComponent formComponent, AbstractInputDefinition definition, String tip, String helpMessage, 
			String label, String htmlInput, String innerComponents, boolean showLabel, boolean breakRow, String id, Boolean forceContainerDiv) {
		String resultado = "";
		String errorIcon = getErrorIconHTML(context, id);		
		String errorMessage = getErrorDescriptorHTML(id, context);
		String helpIcon = InputHTMLGenerator.getHelpIconHTML(context, definition, helpMessage, id);
		String helpMessageShort = getHelpDescriptorHTML(context, id);
		// The tip is shown only when both the input and its form are editable; IMAGE inputs pass
		// "clearnone" as the tip's extra class.
		String tipHTML = (!definition.isReadonly() && !definition.getFormDefinition().isReadonly()) ? getTip(tip, definition.getInputType() == InputType.IMAGE ? "clearnone" : null, id) : "";
		String labelIni = "";
		String labelEnd = "";
		String divIni = "";
		String divEnd = "";
		
		// Appended before layout, so the extra content lands inside the same wrappers as the
		// input.
		if( !StringUtils.isBlank(definition.getAdditionalInputContent()) )
			htmlInput += definition.getAdditionalInputContent();
		
		// Inside an input field the label floats left in its own padded div.
		if( definition.isInsideInputField() ) {
		
			String CSSClass = "";
			
			if ( definition.getLabelWidth() != null  ) {
				// Width 120 yields the rule ".labelWidth120 { width: 120px }", and the
				// contribution's unique id becomes the label's extra class.
				CSSDocumentContribution labelWidthContribution = new CSSDocumentContribution("labelWidth" + definition.getLabelWidth().toString());
				labelWidthContribution.addClass(".labelWidth" + definition.getLabelWidth().toString() + " { width: " + definition.getLabelWidth().toString() + "px }");
				context.getContributions().addContribution(labelWidthContribution);
				CSSClass = " " + labelWidthContribution.getUniqueID();
			}			
			
			if( !StringUtils.isBlank(label) ) {
				label = "<div class=\"floatLeft leftPad10 rightPad10" + CSSClass + "\">" + label + "</div>";
			}
		}
		
		// The wrapper div is emitted when another parameter's rule refers to this one, when it is
		// forced, or when there are inner components. Its id "referedDiv" + id is registered on
		// the definition. forceContainerDiv is unboxed here, so it must not be null.
		if( ( (definition.getParameter() != null) && ( definition.getParameter().isReferencedInARuleFromAnotherParameter() ) ) || forceContainerDiv  || ( (innerComponents != null ) && ( !"".equals(innerComponents) ) ) ) {
			
			String referredCSSClass = "";
			String referredStyle = "";
			if( (innerComponents != null ) && ( !"".equals(innerComponents) ) ) {
				if ( "poll".equalsIgnoreCase( definition.getFormContainerLayout() ) ) {
					referredCSSClass = " class=\"displayflexwrap\"";									
				} else {
					referredCSSClass = " class=\"floatLeft\"";
				}				
				
				if ( definition.getInputType() == InputType.COMBOBOX ) {
					InputComboDefinition comboDefinition = (InputComboDefinition) definition; 
					if ((!StringUtils.isBlank( helpMessage )) && comboDefinition.getWidth() != null) {
						// A combo with a help message and a numeric width is widened by 30px for
						// the help icon, e.g. width "200" gives "width: 230px".
						referredStyle = " style=\"width: " + (comboDefinition.getWidth() + 30) + "px\"";
					}
				}
			}
			
			divIni = "<div id=\"referedDiv" + id + "\"" + referredCSSClass + referredStyle + ">"; 
			
			// In poll layout a MEMO input gets a line break before the wrapper closes.
			if ( ( definition.getInputType() == InputType.MEMO ) && ( "poll".equalsIgnoreCase( definition.getFormContainerLayout() ) ) ) divEnd += "<br />";
			
			divEnd += "</div>";
			
			definition.addHtmlElementId("referedDiv" + id);
		}

		if(showLabel) {
			// A null tip fails this test and gets the "WithTip" class, while the margin check
			// further down treats null as no tip.
			if("".equals(tip)) {
				labelIni = "<div id=\"" + id + "mainindentDiv\"  class=\"mainindentDiv\">";
				definition.addHtmlElementId(id + "mainindentDiv");
			}
			else{
				labelIni="<div  id=\"" + id + "mainindentDiv\" class=\"mainindentDivWithtip\">";
				definition.addHtmlElementId(id + "mainindentDiv");
			}
			labelEnd = "</div>";
		}
		
		String additionalClass = "";
		// Bottom margin only when there is no tip and the input is not a rich input.
		if( (tip == null || "".equals(tip)) && !definition.getInputType().isRichInput() ) {
			additionalClass = " class=\"marginbottom10\"";
		}
		
		// Tabular layout renders a table row: a label cell, then an input cell.
		if ("tabular".equalsIgnoreCase( definition.getFormContainerLayout() )) {
			String tdLabel;
			// Without an input, the label cell spans both columns.
			if("".equals(htmlInput))
				tdLabel = "<td colspan=\"2\">";
			else
				tdLabel = "<td>";
			
			
			// A label width on the parent field set takes precedence over the form's; the same
			// rule applies to the minimum width below.
			FieldSetDefinition fieldSetDefinition = definition.getParentFieldSet();
			//Apply label width to inputs that belong
			//to a field set
			if ( fieldSetDefinition != null && fieldSetDefinition.getLabelWidth() != null  ) {
				tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, " labelWidth" + fieldSetDefinition.getLabelWidth().toString());
			} else {
				//Get the label width definition from the form
				IFormDefinition formDefinition = definition.getFormDefinition();
				if ( formDefinition != null && formDefinition.getLabelWidth() != null) {
					tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, "labelWidth" + formDefinition.getLabelWidth().toString());
				}
			}			

			tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, "formRowLabelTD ");
			
			
			//Apply labelMinWidth to inputs that belong
			//to a field set
			
			if ( fieldSetDefinition!= null &&  fieldSetDefinition.getLabelMinWidth() != null) {
				tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, "labelMinWidth" + fieldSetDefinition.getLabelMinWidth().toString());
			}
			//Get the label minWidth definition from the form
			else {
				IFormDefinition formDefinition = definition.getFormDefinition();
				if ( formDefinition!= null && formDefinition.getLabelMinWidth() != null) {
					tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, "labelMinWidth" + formDefinition.getLabelMinWidth().toString());
				}
			}
			
			if ((htmlInput != null) && ( !"".equals(htmlInput))) {
				
				String verticalAlignClass = "";
				if(definition.getInputType()==InputType.RADIO){
					InputRadioDefinition radioDefinition;
					radioDefinition = (InputRadioDefinition) definition;
					if(radioDefinition.getValign() != null){
						if(radioDefinition.getValign().equals("bottom")){
							verticalAlignClass="valignbottom";
						}
						else{
							if(radioDefinition.getValign().equals("midlle"))
								verticalAlignClass="valignmiddle";
						}
					}
				}

				if(definition.getInputType() == InputType.COMBOBOX){
					InputComboDefinition comboDefinition;
					comboDefinition = (InputComboDefinition) definition;
					if(comboDefinition.getValign()!= null){
						if(comboDefinition.getValign().equals("bottom")){
							verticalAlignClass="valignbottom";
						}
						else{
							if(comboDefinition.getValign().equals("midlle"))
								verticalAlignClass="valignmiddle";
						}
					}
				}
				
				// Both this row and the tip row below it use the same parity, so they get the same
				// even/odd class.
				int rowNumber = formComponent.getRowCount(true);
				// Inside an input field the tip goes in the label cell; otherwise it goes in a
				// separate row below, which only exists when that tip is not blank.
				String extraMessageLeft = definition.isInsideInputField() ? tipHTML : "";
				String extraMessageRight = "";
				String extraMessageBelow = definition.isInsideInputField() ? "" : tipHTML;				
				StringBuilder sb = new StringBuilder();
				
				boolean rowWithTipBelow=(!StringUtils.isBlank(extraMessageBelow));

				//default <tr> in form layout
				sb.append(
						new StringBuilder()
						.append("<tr class=\"formRow" + (((rowNumber % 2) == 0) ? "formRowEven" : "formRowOdd")
								+ ( rowWithTipBelow ? " rowWithTipBellow" : "" ) + "\" id=\"" + definition.getId() + "-trElement\">")
						.append(tdLabel).append(labelIni)
						.append(label).append(errorIcon).append(extraMessageLeft)
						.append(labelEnd).append("</td>")
						.append("<td class=\"formRowInputTD" + verticalAlignClass + "\">")
						.append(divIni)
						.append(StringUtils.nvl(definition.getHtmlPrefix(), ""))
						.append(htmlInput)
						.append(helpIcon)
						.append(extraMessageRight)
						.append(errorMessage)						
						.append(helpMessageShort)
						.append(StringUtils.nvl(definition.getHtmlSuffix(), ""))
						.append(divEnd)
						.append(StringUtils.nvl(innerComponents, ""))
						.append("</td>")
						.append("</tr>")
						.toString()										
					  );				

				if( rowWithTipBelow ) {
					String indentClass = formComponent.getIndentation() ? " class=\"indentLevel" + formComponent.getIndentationLevel() + "\"" : "";
										
					sb.append( 
							new StringBuilder()
							.append("\n<tr class=\"formRow" + (((rowNumber % 2) == 0) ? "formRowEven" : "formRowOdd") + "\">")
							.append("<td colspan=\"2\"" + indentClass + ">")
							.append(extraMessageBelow)
							.append("</td>")
							.append("</tr>")
							.toString()							  
					);								
				}				
				
				resultado = sb.toString();
				
			} else {
				// A row with no input cell; everything sits inside the label cell.
				resultado = "<tr>" + 
						tdLabel + 
						labelIni + 
						divIni +
						label + 		
						errorIcon + 
						helpIcon + 
						tipHTML +
						errorMessage +
						helpMessageShort +
						StringUtils.nvl(innerComponents, "") +						
						divEnd +
						labelEnd +
						"</tr>";								
			}
		} else {
			if("poll".equalsIgnoreCase(definition.getFormContainerLayout())) {
				String breakTag = "";
				
				// A clearing break follows only when a help icon or error message was rendered.
				if(!(helpIcon + errorMessage).equals("") )
					breakTag = "<br class=\"break\"/>";
				
				//In a poll layout the indentation class is added to the input and to the tip
				if (definition.getFormDefinition().getIndentation()) {
					String indentationLevel = "indentLevel" + definition.getFormDefinition().getIndentationLevel();
					htmlInput = TagLibUtils.addClassToHTMLTag(htmlInput, indentationLevel);
					
					if (tipHTML != null)
						tipHTML = TagLibUtils.addClassToHTMLTag(tipHTML, indentationLevel);
				}
				
				String innerElementTagIni = "";
				String innerElementTagEnd = "";
				
				// Inner components make the label-and-input block an inline-block floating left.
				if( !StringUtils.isBlank(innerComponents)) {
					innerElementTagIni = "<div class=\"displayinlineblock floatLeft\">";
					innerElementTagEnd = "</div>";
				}
				if(!StringUtils.isBlank(label)) {
					resultado = divIni + 
								labelIni + 
								innerElementTagIni + 
								label + 
								errorIcon + 
								labelEnd + 
								"<p" + additionalClass + ">" +
								StringUtils.nvl(definition.getHtmlPrefix(), "") +
								htmlInput + 
								helpIcon + 
								tipHTML + 
								helpMessageShort +								
								errorMessage + 
								innerElementTagEnd +
								StringUtils.nvl(innerComponents, "") + 
								StringUtils.nvl(definition.getHtmlSuffix(), "") + 
								"</p>" +
								breakTag + 
								divEnd; 
				} else {
					resultado = divIni + 
								"<p" + additionalClass + ">" +
								innerElementTagIni + 
								StringUtils.nvl(definition.getHtmlPrefix(), "") +
								htmlInput + 
								errorIcon + 
								helpIcon + 								
								tipHTML +
								helpMessageShort +
								errorMessage + 
								innerElementTagEnd +
								StringUtils.nvl(innerComponents, "") +								 
								StringUtils.nvl(definition.getHtmlSuffix(), "") +
								"</p>" +
								breakTag + 
								divEnd;
				}
			} else if("twocol".equalsIgnoreCase(definition.getFormContainerLayout())) {
				String cellStart = "";
				String cellEnd = "";
				
				// With breakRow the cell spans the full row instead of one column.
				if (breakRow) {
					cellStart = formComponent.getMultiColumCellFullRowInit();
				}
				else {
					cellStart = formComponent.getMultiColumCellInit();
				}
				
				cellEnd = formComponent.getMultiColumCellEnd();
				
				resultado = cellStart + 
						divIni + 
						labelIni + 
						label + 
						errorIcon + 
						labelEnd + 
						"<p" + additionalClass + ">" + 
						StringUtils.nvl(definition.getHtmlPrefix(), "") +
						htmlInput + 
						helpIcon + 
						tipHTML +
						helpMessageShort +
						errorMessage + 
						StringUtils.nvl(definition.getHtmlSuffix(), "") +
						"</p>" + 
						divEnd + 
						StringUtils.nvl(innerComponents, "") +						
						cellEnd;
			} else {
				String breakTag = "";
				
				if(!(helpIcon + errorMessage).equals("") )
					breakTag = "<br class=\"break\"/>";
				
				if(definition.isInsideInputField()) {
					String className = "floatLeft";
					
					// A field with no label gets left padding in place of the label's gap.
					if ( StringUtils.isBlank(label) ) {					
						className += " leftPad10";
					}
					
					if ( "poll".equals(definition.getFormContainerLayout()) ) {
						className += " displayinlinetable";
						className += " displayinlinetable";						
					}
					
					if( !"".equals(className)) {
						className = "class=\"" + className + "\"";
					}
					
					resultado = label + errorIcon + "<span " + className + ">" + StringUtils.nvl(definition.getHtmlPrefix(), "") + htmlInput + helpIcon + tipHTML + helpMessageShort + errorMessage + StringUtils.nvl(innerComponents, "") + StringUtils.nvl(definition.getHtmlSuffix(), "") + "</span>" + breakTag;
					resultado = "<div class=\"floatLeft\">" + resultado + "</div>";
				} else {
					resultado = label + errorIcon + StringUtils.nvl(definition.getHtmlPrefix(), "") + htmlInput + helpIcon + tipHTML + helpMessageShort + errorMessage + StringUtils.nvl(innerComponents, "") + StringUtils.nvl(definition.getHtmlSuffix(), "") + breakTag; 
				}
			}
		}
		return resultado;
	}

	/**
	 * Builds the label HTML: optional indentation and extra classes on its first tag, an error
	 * underline, a named anchor, contextual error/help/tip info, and the field description.
	 */
	@Override
	public String getHTMLInFormLayoutForLabel(IDIF2TagExecutionContext context, AbstractInputDefinition definition,
			String id, String label, String tip, String helpItemId, boolean needContextualInfo, String htmlExtraLabel) {
		
		String contextualInfo="";
		
		// label must not be null. Indentation and extra classes are added to its first tag, the
		// text up to the first '>'.
		int posEndLabel = label.indexOf(">");
		
		// A informacao sobre erro vai ser mostrada pelo label (uma notificacao, um help, uma tip, ...)
		if( needContextualInfo )
		{
			 contextualInfo += getErrorIconHTML(context, id);
			 contextualInfo += InputHTMLGenerator.getHelpIconHTML( context, definition, helpItemId, id);
			 contextualInfo += getTip(tip, null, id);
			 contextualInfo += getErrorDescriptorHTML( id, context);
			 contextualInfo += getHelpDescriptorHTML( context, id);
		}
		
		// The Tip element id is registered even when no contextual info is rendered.
		if(id != null)
			definition.addHtmlElementId(id + "Tip");
	
		// Unlike the field layout, this layout match is case-sensitive, and the layout must be
		// non-null when form indentation is on.
		if ( (definition.getFormDefinition() != null) && ( definition.getFormDefinition().getIndentation() ) && 
				    (
					   ( definition.getFormContainerLayout().equals("tabular") ) || ( definition.getFormContainerLayout().equals("poll") )
				    )
			) 
		{
			String indentationLevel = "indentLevel" + definition.getFormDefinition().getIndentationLevel();
			label =TagLibUtils.addClassToHTMLTag(label.substring(0, posEndLabel + 1), indentationLevel) + label.substring(posEndLabel + 1);
		}

		if( htmlExtraLabel != null ){
			// The '>' position is looked up again because the indentation step may have changed
			// the label.
			label = TagLibUtils.addClassToHTMLTag(label.substring(0, label.indexOf(">") + 1), htmlExtraLabel) + label.substring(label.indexOf(">") + 1);
		}
		
		if ( id != null )
		{
			StringBuffer labelWithAnchor=new StringBuffer();
			// Looked up again for the same reason, after the extra class may have been added.
			posEndLabel=label.indexOf(">");
			if(posEndLabel!=-1)
			{
				// A label with parameter errors gets the error-underline class on its first tag.
				if( context.hasParameterErrors( id ) )
					labelWithAnchor.append(TagLibUtils.addClassToHTMLTag(label.substring(0, posEndLabel + 1),"error-underline"));
				else
					labelWithAnchor.append(label, 0, posEndLabel + 1);
				
				// The anchor id is the lower-cased id, e.g. "Name" gives "nameAnchor".
				String idAnchor=id.toLowerCase()+"Anchor";
				labelWithAnchor.append("<a id=\""+idAnchor+"\" name=\""+idAnchor+"\"></a>");
				labelWithAnchor.append(label.substring(posEndLabel+1));
			}
			
			labelWithAnchor.append(contextualInfo);
			label=labelWithAnchor.toString();
			
		} else
		{
			label += contextualInfo;
		}
		
		
		// The description is appended after the contextual info, in a div with id + "Desc".
		if (!StringUtils.isBlank(definition.getDescription()))
			label += "<div id='" + id + "Desc' class='fieldDesc'>" + definition.getDescription() + "</div>";
		
		return label;
	}

	@Override
	public String getHelpDescriptorHTML(IDIF2TagExecutionContext tag, String helpMessage) {
		// Rich clients get no inline help block; only other UI levels render the help text and a
		// help-mode link.
		if( !tag.getUILevel().equals(UILevel.RICH_CLIENT) ) {
			return "<div class=\"fieldhelp\">\n" + 
					"  " + helpMessage + "<br/>\n" + 
					"  <a " + tag.getTabIndexAttribute() + " title=\"" + AbstractDIFTag.getTagMessages( AbstractFormInput.class, tag.getLanguage() ).get("openHelpTitle") + 
					"\" href=\"" + AbstractDIFTag.getStageLink( tag.getMainRequest().getStage() ) + "&" + "help_mode" + "=true\">" + 
					AbstractDIFTag.getTagMessages( AbstractFormInput.class, tag.getLanguage() ).get("openHelp") + "</a>\n" + 
					"</div>";
		} else {
			return "";
		}
	}

	/**
	 * HTML colocado abaixo do input/label informando o utilizador do contexto de ajuda e/ou associado ao mesmo 
	 * @param tag tag base 
	 * @param id id associado ao contexto a obter a ajuda 
	 * @param idHelp contexto para o browser obter a ajuda
	 * @param category categoria do recurso para a qual se quer obter a ajuda
	 * @return html/string
	 */
	@Override
	public String getHelpDescriptorHTML(IDIFTag tag, String id, String idHelp, String category) {

		HelpItem helpItem = tag.getHelpItem(idHelp, category);
		
		// The short help is left out while the parameter has errors.
		if(helpItem != null && !tag.hasParameterErrors(id))
			return getHelpDescriptorHTML(tag, helpItem.getShortDescription());
		else
			return "";
	}

	/**
	 * Help icon HTML tag
	 * @param id the element id (the tag id when null)
	 * @param tag the tag execution context
	 * @param helpItem the help text
	 * @return HTML
	 */
	@Override
	public String getHelpIconHTML(String id, IDIF2TagExecutionContext tag, String helpItem) {
		// A null id falls back to the tag's own id, which is also the base of the icon ids.
		if (id==null){
			id=tag.getId();
		}
		if(helpItem != null) {
			// Rich clients get a help icon whose click calls callHelp, plus hover tips on the icon
			// and the input; other levels get an image link to help mode.
			if( tag.getUILevel().equals(UILevel.RICH_CLIENT) ) {
				List<IDocumentContribution> inputToolTipJavaScript;
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), id + "Help", "click", "callHelp"));
				inputToolTipJavaScript = tag.getWebUIJavascriptAPI().getAPIImpl().getOnHoverTip(id + "Help", helpItem);
				tag.getContributions().addContributions(inputToolTipJavaScript);
				inputToolTipJavaScript = tag.getWebUIJavascriptAPI().getAPIImpl().getOnHoverTip(id,helpItem);
				tag.getContributions().addContributions(inputToolTipJavaScript);
				
				return "<span><a class=\"borderNone helpIcon iconImageLinkForm\" id=\"" + id + "Help\"></a></span>";
			}
			else
				return "<span>&nbsp;<a class=\"borderNone\" href=\"" + AbstractDIFTag.getStageLink( tag.getMainRequest().getStage() ) + "&" + "help_mode" + "=true\"" +
						"><img class=\"valignbottom\" id=\"" + id + "HelpImg\" src=\"" + TagLibUtils.getImageFolderPath() 
						+ "icon_question.png\"/></a></span>";	
		}
		else
			return "";
	}

	@Override
	public StringBuffer getImageGrid(AbstractInnerDIFTag tag, GridPanelDefinition<ImageGridDefinition> definition) throws ConfigurationException {
		// Grid generation is delegated to ImageGridGenerator.
		return ImageGridGenerator.getGrid(tag, definition);
	}

  /**
   * Renders the action items as li elements and collects the scripts they need. Items are changed
   * in place: disabled flag, ID, sanitized title, stage ID, label and push position.
   */
  protected ComponentContributions getInnerActions(IDIF2TagExecutionContext tag, List<ActionItemObject> items, boolean floatingButtons) {

    ComponentContributions result = new ComponentContributions();
    boolean javaScriptEnabled = tag.getUILevel().equals(UILevel.RICH_CLIENT);
    StringBuffer html = new StringBuffer();
    ParameterSanitizationManager parameterSanitizationManager = null;

    try {
      // If the sanitizer cannot be created, the error is only printed and titles are rendered as
      // given.
      parameterSanitizationManager = ParameterSanitizationManager.getNewInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }

    for (ActionItemObject actionItem : items) {
      // In a read-only stage, enabled ADD, EDIT, SUBMIT, SAVE and DELETE items are disabled on the
      // item itself. The flag stays set after this method returns. CUSTOM items and items with no
      // type are left as they are.
      if (!actionItem.isDisabled() 
          && actionItem.getType() != null
          && !ActionItemType.CUSTOM.equals(actionItem.getType())
          && tag.isStageAccessReadonly()) {

        switch (actionItem.getType()) {
          case ADD:
          case EDIT:
          case SUBMIT:
          case SAVE:
          case DELETE:
            actionItem.setDisabled(true);
            break;
          default:
            break;
        }
      }

      // No-label mode is forced only while this item renders and is reset to false at the end of
      // the loop, not to its earlier value.
      if(floatingButtons) {
        actionItem.setNoLabelMode(true);
      }
      if (actionItem.getID() == null) {
        // Items without an ID get one generated from their stage ID, label, title or URL. This
        // keeps element IDs and the JavaScript bound to them addressable.
        actionItem.setID(tag.getComponentGeneratedId(StringUtils.nvl(new String[] {actionItem.getStageID(),actionItem.getLabel(),actionItem.getTitle(),actionItem.getUrl()})));
      }
      boolean hasValue = StringUtils.isNotBlank(actionItem.getValue());
      boolean hasTotal = StringUtils.isNotBlank(actionItem.getTotalValue());
      boolean isActionItemInvisible = false;
      String id = " id=\"" + actionItem.getID() + "\"";

      if (parameterSanitizationManager!=null && StringUtils.isNotBlank(actionItem.getTitle()))
        actionItem.setTitle(parameterSanitizationManager.sanitizeParameter(actionItem.getTitle(),false));

      // Items that depend on JavaScript are skipped entirely unless the UI level is RICH_CLIENT.
      if (javaScriptEnabled || !actionItem.isJavaScriptDependent()) {

        StringBuffer item = new StringBuffer();
        String liCssClass;
        if (actionItem.getCssClass() == null)
          liCssClass = "";
        else
          liCssClass = " class=\"" + actionItem.getCssClass() + "\"";

        List<String> cssClasses = new ArrayList<String>();

        if (actionItem.isShowAsWorkflowAction())
          cssClasses.add("hide");

        if (actionItem.isActive())
          cssClasses.add("active");

        if (actionItem.getSelected())
          cssClasses.add("actionstabselected");
        
        if(actionItem.isDisabled())
          cssClasses.add("isDisabled");

        // Items with a value or total get a bordered, right-aligned container and an open p for
        // the label. The p is closed just before each value span below.
        if (!hasTotal && !hasValue)
          item.append("<li" + ((cssClasses.isEmpty())?"":" class=\""+CollectionUtils.listToSeparatedString(cssClasses," ")+"\"")+">");
        else {
          cssClasses.add("width100");
          cssClasses.add("rightAlignValueContainer");
          // Two classes were just added, so the list is never empty here and the class attribute
          // always starts with "withBorder".
          item.append("<li" + ((cssClasses.isEmpty())?"":" class=\"withBorder "+CollectionUtils.listToSeparatedString(cssClasses," ")+"\"")+"><p class=\"rightAlignValueTitle\">");
        }

        // se for acção (e não for link para página externa ou uma acção personalizada)
        // redirecciona sempre para a homestage.
        if (!actionItem.isStageAction() && !actionItem.isURLAction() && !actionItem.isJavaScriptAction() && actionItem.getType().equals(ActionItemType.CUSTOM)) {
          if (!actionItem.isNoLink())
            actionItem.setStageID(AbstractDIFTag.getHttpControllerConfig().getHomeStageID());
        }

        if (actionItem.getType().equals(ActionItemType.TEXT)) {  
          item.append(actionItem.getLabel());
        }
        else
          if (actionItem.isStageAction()) {
            IStage stage = AbstractDIFTag.getDemManager().getStage(actionItem.getStageID());

            // A missing stage or a stage without access is rendered as a dead link only when
            // showWithoutAccess is set. Otherwise the item is hidden.
            if (stage != null && tag.hasAccessToStage(stage.getID())) {
              if (actionItem.isDisabled())
                item.append("<a href=\"#\">" + actionItem.getLabel() + "</a>");
              else
                if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (actionItem.getConfirmation() || actionItem.getConfirmationMessage() != null)) {
                  // With a confirmation, the anchor gets "#null" and the generated JavaScript
                  // performs the navigation after the user confirms. REST calls prefix the base
                  // URL so the link is absolute.
                  result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getLinkWithConfirmation(tag, actionItem.getID(),
                      (tag.getMainRequest().isRestCall()?HttpUtils.getBaseURL(tag.getStageInstance().getContext()):"")+AbstractDIFTag.getStageLink(actionItem.getStageID())+actionItem.getStageParameters(), actionItem.getConfirmationMessage(), true, actionItem.getNewWindow()));

                  item.append(TagLibUtils.getLink(tag, actionItem.getID(), "#null", actionItem.getLabel(), actionItem.getTitle(), liCssClass,
                      tag.getTabIndexAttribute(), actionItem.getPopup()));
                }
                else {
                  item.append(TagLibUtils.getLink(tag, actionItem.getID(), (tag.getMainRequest().isRestCall()?HttpUtils.getBaseURL(tag.getStageInstance().getContext()):"")+AbstractDIFTag.getStageLink(actionItem.getStageID()) + StringUtils.nvl(actionItem.getStageParameters(),""),
                      actionItem.getLabel(), actionItem.getTitle(), liCssClass, tag.getTabIndexAttribute(),
                      actionItem.getPopup(), actionItem.getNewWindow()));
                }
            }
            else {
              if (stage != null && actionItem.isShowWithoutAccess()) {
                cssClasses.add("isDisabled");
                item.append("<a href=\"#\">" + actionItem.getLabel() + "</a>");
              }
              else
                isActionItemInvisible = true;
            }

          }
          else if (actionItem.isURLAction()) {
            if (actionItem.isDisabled())
              item.append("<a href=\"#\">" + actionItem.getLabel() + "</a>");
            else
              if (actionItem.getNewWindow()) {
                // The external-link image is appended to the item's own label, so the change
                // persists on the item.
                actionItem.setLabel(actionItem.getLabel() + "<img src=\"img/spacer.gif\" class=\"externalink\"/>");
                if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (actionItem.getConfirmation() || actionItem.getConfirmationMessage() != null)) {
                  result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getLinkWithConfirmation(tag, actionItem.getID(),
                      actionItem.getUrl().replace("'", "\""), actionItem.getConfirmationMessage(), true, actionItem.getNewWindow()));

                  item.append(TagLibUtils.getLink(tag, actionItem.getID(), "#null", actionItem.getLabel(), actionItem.getTitle(), liCssClass,
                      tag.getTabIndexAttribute(), actionItem.getPopup()));
                }
                else {
                  item.append(TagLibUtils.getLink(tag, actionItem.getID(), actionItem.getUrl(), actionItem.getLabel(), actionItem.getTitle(), liCssClass
                      + " target=\"blank\"", tag.getTabIndexAttribute(), actionItem.getPopup()));
                }
              }
              else {
                if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (actionItem.getConfirmation() || actionItem.getConfirmationMessage() != null)) {
                  result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getLinkWithConfirmation(tag, actionItem.getID(),
                      actionItem.getUrl().replace("'", "\""), actionItem.getConfirmationMessage(), true, actionItem.getNewWindow()));

                  item.append(TagLibUtils.getLink(tag, actionItem.getID(), "#null", actionItem.getLabel(), actionItem.getTitle(), liCssClass,
                      tag.getTabIndexAttribute(), actionItem.getPopup()));
                }
                else {
                  item.append(TagLibUtils.getLink(tag, actionItem.getID(), actionItem.getUrl(), actionItem.getLabel(), actionItem.getTitle(), liCssClass,
                      tag.getTabIndexAttribute(), actionItem.getPopup()));
                }
              }
          }
          else if (actionItem.isJavaScriptAction()) {
            if (actionItem.isDisabled())
              item.append("<a href=\"#\">" + actionItem.getLabel() + "</a>");
            else
              if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (actionItem.getConfirmation() || actionItem.getConfirmationMessage() != null)) {
                result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getJSActionWithConfirmation(tag, actionItem.getID(),
                    actionItem.getJavaScriptFunction(), actionItem.getConfirmationMessage(), true, actionItem.getNewWindow()));
                item.append(TagLibUtils.getLink(tag, actionItem.getID(), "#null", actionItem.getLabel(), actionItem.getTitle(), liCssClass,
                    tag.getTabIndexAttribute(), actionItem.getPopup()));
              }
              else {
                item.append("<a" + id + " href=\"#\" title=\"" + actionItem.getTitle() + "\" " + tag.getTabIndexAttribute() + liCssClass + ">" + actionItem.getLabel()
                    + "</a>");
                result.addContributions(actionItem.getDocumentContributions());
              }
          }
          else if (actionItem.isFormAction()) {
            // The submit type is compared in lower case, so "Submit" and "SUBMIT" both match
            // "submit".
            String type = actionItem.getSubmitType().toLowerCase();

            if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && !actionItem.isDisabled() && (actionItem.getConfirmation() || actionItem.getConfirmationMessage() != null)) {
              String function = "";
              // For a confirmed submit, the visible control becomes a plain button and a hidden
              // submit input named "submitAction" with ID plus "hidden" is written. The message
              // box callback clicks that hidden input, so the form still posts through a real
              // submit.
              if (type.equals("submit")) {
                function = "param2.form." + actionItem.getID() + "hidden" + ".click()";
                type = "button";

                // submit hidden that handles the submit event
                item.append("<input id=\"" + actionItem.getID()
                    + "hidden\" class=\"hide\" name=\"submitAction\" type=\"submit\" title=\"" + actionItem.getTitle() + "\" "
                    + tag.getTabIndexAttribute() + " value=\"" + actionItem.getLabel() + "\" />");
              }
              else if (type.equals("reset")) {
                function = "param2.form.reset()";
                type = "button";
              }

              // Only "submit" and "reset" get confirmation wiring. Any other submit type renders
              // without a prompt even when a confirmation is set.
              if (!"".equals(function)) {

                Map<String, String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());
                String title = messages.get("confirmationTitle");
                String messageText = null;

                if (actionItem.getConfirmationMessage() == null) {
                  messageText = messages.get("confirmationText");
                }
                else {
                  messageText = actionItem.getConfirmationMessage();
                }

                // The message box is registered as "funcMsg" plus the item ID. Its callback runs
                // the submit or reset call only when the user answers yes. The getAttachToEvent call below
                // binds it to the button's click.
                result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getMessageBox(tag.getWebUIModeDescriptor(), title, messageText, null,
                    "question", "yesno", "funcMsg" + actionItem.getID(), "function(btn){if(btn == 'yes'){\n" + function + ";}\n}",
                    tag.getLanguage(), null));

                result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), actionItem.getID(), "click",
                    "funcMsg" + actionItem.getID()));
              }
            }

            item.append("<input" + id + liCssClass
                + " name=\"submitAction\" type=\"" + type + "\" title=\"" + actionItem.getTitle() + "\" " + tag.getTabIndexAttribute()
                + " value=\"" + actionItem.getLabel() + "\"");

            if (actionItem.isDisabled())
              item.append(" disabled=\"true\"");

            item.append("/>");

            // A form action that is also a JavaScript action contributes its document scripts as
            // well.
            if (actionItem.isJavaScriptAction())
              result.addContributions(actionItem.getDocumentContributions());
          }
          else if (actionItem.isNoLink())
            item.append(actionItem.getLabel());
          else {
            // An item that matches no action kind and is not no-link is not rendered.
            isActionItemInvisible = true;
          }

        // An invisible item adds nothing: its opened li sits only in the local item buffer, which
        // is dropped here.
        if (!isActionItemInvisible) {
          if (hasValue) {
            item.append("</p><span class=\"rightAlignValueValue\">" + actionItem.getValue() + "</span>");
          }
          if (hasTotal) {
            item.append("</p><span class=\"rightAlignValueValue\">" + actionItem.getTotalValue() + "</span>");
          }
          if (actionItem.getPushNotificationDefinition() != null) {
            PushNotificationDefinition pushNotification = actionItem.getPushNotificationDefinition();
            // The push notification definition is changed in place to sit on the right.
            pushNotification.setPosition("right");
            item.append(AbstractDIFTag.getWebUIHTMLGenerator().getPushNotification(tag.getDIFSession(), pushNotification));
          }
          if(StringUtils.isNotBlank(actionItem.getDescription())){
            item.append( "<div class=\"description\">" + actionItem.getDescription() + "</div>");
          }
          item.append("</li>");
          html.append(item);
          html.append("\n");
        }
      }
      if(floatingButtons) {
        actionItem.setNoLabelMode(false);
      }
    }

    result.appendHtml(html);

    return result;
  }

  @Override
  public StringBuffer getInputCheck(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputCheckDefinition inputCheckDefinition) {

    StringBuffer html = new StringBuffer();

    Boolean value = null;
    String checkedAttribute = "", checkedStr = "";
    try {
      // An explicit value takes precedence over the request parameter. Boolean.valueOf yields true
      // only for "true", in any case.
      if (StringUtils.isNotBlank(inputCheckDefinition.getValue()))
        value = Boolean.valueOf(inputCheckDefinition.getValue());
      else
        value = contextTag.getParameterValueAsBoolean(inputCheckDefinition.getId());

      if (value != null && value) {
        checkedStr = "true";
        checkedAttribute = " checked";
      }
      else {
        checkedStr = "false";
        checkedAttribute = "";
      }
    } catch (ParameterException e) {
      checkedStr = "false";
      checkedAttribute = "";
    }

    // After this the definition's value holds the attribute fragment " checked" or "", not the
    // original text. The boolean outcome survives only in checkedStr.
    inputCheckDefinition.setValue(checkedAttribute);

    // A blank container layout is inherited from the enclosing form component.
    if(StringUtils.isBlank(inputCheckDefinition.getFormContainerLayout())){
      inputCheckDefinition.setFormContainerLayout(formComponent.getLayout());
    }

    // A read-only check still posts its state as "true" or "false" through a hidden field with the
    // same ID, shown beside a read-only text field.
    if (inputCheckDefinition.isReadonly() || inputCheckDefinition.getFormDefinition().isReadonly()) {
      html.append(getFormHiddenField(inputCheckDefinition.getId(), checkedStr));

      InputTextDefinition inputTextDefinition = TagLibUtils.getTextInputForReadonlyCheckInput(contextTag, inputCheckDefinition, "RO");
      inputTextDefinition.setWidth("50");
      
      if(inputCheckDefinition.isInsideInputField()) {
        inputTextDefinition.setLabelCSSClass(StringUtils.nvl(inputTextDefinition.getCssClass(),"") + " leftPad10");
      }

      html.append(getInputText(contextTag, formComponent, inputTextDefinition));
    }
    else {
      // se o auto submit estiver activado e o UILevel for richclient
      if (inputCheckDefinition.getAutoSubmit() && UILevel.RICH_CLIENT.equals(contextTag.getUILevel())) {
        // adiciona o js para fazer a submission do form
        contextTag.getContributions().addContributions(
            contextTag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(
                contextTag.getWebUIModeDescriptor(), 
                inputCheckDefinition.getId(),
                (contextTag.getDIFRequest().getClient().getVendor().toLowerCase().contains("microsoft")?"click":"change"), 
                "function() {document."+ inputCheckDefinition.getFormDefinition().getName() + ".onsubmit();}"));
      }

      // In tabular layout the label is built first, and only then is the help item cleared, so the
      // help link is printed once, inside the label.
      if("tabular".equals(inputCheckDefinition.getFormContainerLayout())){

        String label = inputCheckDefinition.getLabelHTML(contextTag, inputCheckDefinition.getId(), inputCheckDefinition.getLabel(), inputCheckDefinition.getHelpItemId(),
                                                                                inputCheckDefinition.getGroupLabel(), inputCheckDefinition.getLabelWidth(), inputCheckDefinition.getLabelCSSClass());
        // reset helpItemId to avoid printing it twice
        inputCheckDefinition.setHelpItemId(null);
        html.append(inputCheckDefinition.getHTMLInFormLayoutForField(contextTag, formComponent, inputCheckDefinition.getId(),
            "<div class=\"checkBoxFieldFormater\"><div>" + "<input"+(inputCheckDefinition.getGroupLabel()?" class=\"mainindentInputs\"":"")+" type=\"checkbox\" id=\""
                + inputCheckDefinition.getId() + "\" name=\"" + inputCheckDefinition.getId() + "\"" + checkedAttribute + contextTag.getTabIndexAttribute(!inputCheckDefinition.isNoTabIndex()) + " />"
                + "</div><div>" + label + "</div></div>", "<span></span>", inputCheckDefinition.getInnerComponentContent(), inputCheckDefinition.getGroupLabel()));
        // Both the checkbox ID and its label ID (ID plus "Label") are registered with the
        // definition.
        inputCheckDefinition.addHtmlCheckBoxId(inputCheckDefinition.getId());
        inputCheckDefinition.addHtmlElementId(inputCheckDefinition.getId()+"Label");
      }
      else{

        String indentClass = "";
        if(inputCheckDefinition.getGroupLabel()) indentClass += "mainindentInputs ";

        html.append(inputCheckDefinition.getHTMLInFormLayoutForField(contextTag,
            formComponent, inputCheckDefinition.getId(), "",
            "<div class=\"checkBoxContainer " + (StringUtils.isNotBlank(inputCheckDefinition.getCssClass()) ? inputCheckDefinition.getCssClass() : "") + "\">" 
                + "<input type=\"checkbox\" id=\""
                + inputCheckDefinition.getId() + "\"  name=\""
                + inputCheckDefinition.getId() + "\"" + checkedAttribute 
                + (inputCheckDefinition.isNoTabIndex()? "":" tabindex=\""+ inputCheckDefinition.getTabIndex() +"\"") + " />"
                + "&nbsp;<label class=\"" + indentClass + " label-checkbox "+ (StringUtils.isNotBlank(inputCheckDefinition.getLabelCSSClass()) ? inputCheckDefinition.getLabelCSSClass() : "") + " labelnormal\" for=\""
                + inputCheckDefinition.getId() + "\" id=\"" + inputCheckDefinition.getId() + "Label\">"
                + contextTag.getLabelMessage(inputCheckDefinition.getId(), inputCheckDefinition.getLabel()) + "</label></div>", 
                inputCheckDefinition.getInnerComponentContent(),
                inputCheckDefinition.getGroupLabel()));
        inputCheckDefinition.addHtmlCheckBoxId(inputCheckDefinition.getId());
        inputCheckDefinition.addHtmlElementId(inputCheckDefinition.getId()+"Label");

      }
    }
    return html;
  }

  @Override
  public StringBuffer getInputFile(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputFileDefinition inputFileDefinition ) throws ParameterException {

    // A single file input is wrapped in a one-element list and handed to the multi-file overload,
    // which takes the label from this definition.
    ArrayList<AbstractInputDefinition> inputFileList = new ArrayList<AbstractInputDefinition>();
    inputFileList.add(inputFileDefinition);

    return getInputFile(contextTag, formComponent, inputFileDefinition.getLabel(), inputFileList, null);
  }

	/**
	 * Generates the HTML for a group of file inputs sharing one label.
	 */
	@Override
	public StringBuffer getInputFile(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, String label, List<AbstractInputDefinition> inputList, String inputSeparator) throws ParameterException {		
		
		String inputs = "";
		String labelHTML = null;
		String tip = null;
		String helpItem = null;
		
		Map<String, String> messages = AbstractDIFTag.getTagMessages(FileUploadField.class, contextTag.getLanguage());			
		String generalMaxFileSizeMessage = messages.get("footNoteMaximumFileSizePart1")+" "+messages.get("footNoteMaximumFileSizePart3")+" "+PresentationConfiguration.getInstance().getMaxDocumentSize().toString()+messages.get("footNoteMaximumFileSizeUnits");
		// Always true whenever the form already has footnotes, because findFirst() returns an
		// Optional and never null.
		boolean generalFootNoteMaximumFileSizeWritten = (formComponent.getFootnotesList().size()>0 &&  formComponent.getFootnotesList().stream().filter(footnoteBean->generalMaxFileSizeMessage.equals(footnoteBean.getLabel())).findFirst() !=null);
		
		for (AbstractInputDefinition input: inputList){
			
			// Each input starts from the configured maximum document size; a "maxfilesize"
			// constraint on its DocumentParameter overrides it.
			Integer maxFileUpload = PresentationConfiguration.getInstance().getMaxDocumentSize();
			
			try {
				if (input.getParameter()!=null && input.getParameter() instanceof DocumentParameter ) {
					DocumentParameter param=(DocumentParameter)input.getParameter();
					IParameterConstraint constraint = param.getConstraints().get("maxfilesize");
					if (constraint instanceof ParameterConstraintMaxFileSizeImpl)
						maxFileUpload = ((ParameterConstraintMaxFileSizeImpl) constraint).getMaxSize(); 
				}
			} catch(Exception e) {
				// If reading the constraint fails, the configured default size stays in force for
				// this input.
				e.printStackTrace();
			}
			
			StringBuffer inputHTML = new StringBuffer();
			
			// Only FILE and IMAGE inputs get markup; any other type renders from an empty buffer.
			if (input.getInputType() == InputType.FILE || input.getInputType() == InputType.IMAGE)
				inputHTML = InputHTMLGenerator.getInputFileHTML(contextTag, (InputFileDefinition)input);
			
			if (! input.isReadonly()) {
				
				// An editable input without its own tip gets the size limit as its tip. The last
				// such input leaves its message in tip, which is what the field wrapper receives.
				if (input.getTip() == null) {
					tip = messages.get("footNoteMaximumFileSizePart1") + " " + messages.get("footNoteMaximumFileSizePart2") + " "+messages.get("footNoteMaximumFileSizePart3")+" "+maxFileUpload+messages.get("footNoteMaximumFileSizeUnits");				
				} else {
					// With its own tip, the size limit moves to a form footnote naming the input's
					// label instead. Every such footnote reuses the id "maximumFileSizeId".
					FootnoteBean maxFileSizeFootnote = new FootnoteBean();
					maxFileSizeFootnote.setId("maximumFileSizeId");
					maxFileSizeFootnote.setLabel(messages.get("footNoteMaximumFileSizePart1") + " " + messages.get("footNoteMaximumFileSizePart2") + " "+contextTag.getLabelMessage(input.getId(), label)+ " "+messages.get("footNoteMaximumFileSizePart3")+" "+maxFileUpload+messages.get("footNoteMaximumFileSizeUnits"));
					maxFileSizeFootnote.setNoteSequenceNumber(formComponent.getFootnoteSequenceNumber());
					formComponent.addFootnote(maxFileSizeFootnote);
					// Only the first input's own tip can become the group tip; later inputs keep
					// their tip text out of the label.
					if (labelHTML == null) {
						tip = input.getTip();
					}					
				}
			}
			
			// The label, help item and label HTML come from the first input only; the label
			// parameter is replaced by its rendered HTML.
			if (labelHTML == null) {
				label = input.getLabelHTML(contextTag, input.getId(), input.getLabel(), input.getGroupLabel(), input.getLabelWidth(), input.getLabelCSSClass());
				helpItem = input.getHelpItemId();
				labelHTML = getHTMLInFormLayoutForLabel(contextTag, input, input.getId(), label, tip, helpItem, false, null);
			}
			
			// Separators go only between inputs, never before the first, since inputs is still
			// empty on the first pass.
			if (inputSeparator != null && ! "".equals(inputSeparator) && ! "".equals(inputs))
				inputs += " " + inputSeparator + " ";
			
			inputs += input.getHTMLInFormLayoutForInput(contextTag, input.getId(), inputHTML.toString());						
		}
				
		// The first input drives the field wrapper, so an empty inputList throws
		// IndexOutOfBoundsException here.
		return new StringBuffer(getHTMLInFormLayoutForField(contextTag, formComponent, inputList.get(0), tip, helpItem, labelHTML, inputs, null, inputList.get(0).getGroupLabel(), false, inputList.get(0).getId()));
	}

	@Override
	public StringBuffer getInputHTMLEditor(IDIF2TagExecutionContext tag,IFormComponent formComponent, InputHTMLEditorDefinition memoDefinition, DetailsFormDefinition parentDetailsForm) {		
		return new StringBuffer(InputHTMLGenerator.getInputHTMLEditor(tag, formComponent, memoDefinition, parentDetailsForm));
	}

	@Override
	public StringBuffer getInputImage(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputImageDefinition inputImageDefinition) throws ParameterException {
		return getInputFile(contextTag, formComponent, inputImageDefinition);
	}

	@Override
	public StringBuffer getInputMemo(IDIF2TagExecutionContext tag, IFormComponent formComponent, InputMemoDefinition memoDefinition) {
		return new StringBuffer(InputHTMLGenerator.getInputMemoHTML(tag, formComponent, memoDefinition));
	}

	/**
	 * Generates the HTML for a single text input.
	 */
	@Override
	public StringBuffer getInputText(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputTextDefinition inputTextDefinition) {
		ArrayList<AbstractInputDefinition> inputList = new ArrayList<AbstractInputDefinition>();
		inputList.add(inputTextDefinition);
		// A null separator means no separator markup is ever added for the single input.
		return getInputText(contextTag,formComponent, inputTextDefinition.getLabel(), inputList, null);
	}

	/**
	 * Generates the HTML for a group of text inputs sharing one label.
	 */
	@Override
	public StringBuffer getInputText(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, String label, List<AbstractInputDefinition> inputList, String inputSeparator) {
		
		String inputs = "";
		String labelHTML = null;
		String tip = null;
		String helpItem = null;
		String inputId = null;
		StringBuffer bufferInnerContent = new StringBuffer();
		boolean groupLabel = false;

	
		for (AbstractInputDefinition input: inputList){
			
			if (input.getInnerComponentContent() != null) {
				bufferInnerContent.append(input.getInnerComponentContent());
			}
			
			// The group label flag becomes true as soon as any input in the list has one.
			groupLabel = groupLabel || input.getGroupLabel();
			
			if (inputId == null) {
				inputId = input.getId();
			}
			
			StringBuffer inputHTML = new StringBuffer();
			
			if (input.getInputType() == InputType.TEXT) {
				
				// Escaping writes back into the definition. Blank values and values rendered as
				// HTML are left untouched.
				if (StringUtils.isNotBlank(input.getValue()) && !((input instanceof InputTextDefinition) &&(((InputTextDefinition)input).isRenderValueAsHTML()))) {
					input.setValue(StringEscapeUtils.escapeHtml(input.getValue()));
				}
				
				if (input instanceof InputTextDefinition && ((InputTextDefinition)input).isRenderValueAsHTML()) {
					// The raw value goes straight into the div, so HTML in it is rendered rather
					// than shown as text.
					inputHTML = new StringBuffer("<div id=\"" + input.getId() + "\"");
					if (!((InputTextDefinition)input).isRenderValueAsHTMLFullWidth()) { 
						inputHTML.append(" class=\"displayinlineblock rightPad10\"");
					}
					inputHTML.append(">" + input.getValue() + "</div>");
				} else {
					inputHTML = InputHTMLGenerator.getInputTextHTML(contextTag, (InputTextDefinition)input);
				}
				
			}
			
			if (labelHTML == null) {
				
				label = input.getLabelHTML(contextTag, input.getId(), input.getLabel(), input.getGroupLabel(), input.getLabelWidth(), input.getLabelCSSClass());
				
				tip = input.getTip();
				helpItem = input.getHelpItemId();
				labelHTML = getHTMLInFormLayoutForLabel(contextTag, input, input.getId(), label, tip, helpItem, false, null);
				
				// Only the first input registers the shared Label, Desc and Help element ids.
				input.addHtmlElementId(input.getId() + "Label");
				input.addHtmlElementId(input.getId() + "Desc");
				input.addHtmlElementId(input.getId() + "Help");
			}
						
			// separator between consecutive inputs
			if (inputSeparator != null && ! "".equals(inputSeparator) && ! "".equals(inputs)) {
				// The separator span takes the following input's id with its first letter
				// uppercased, e.g. "endDate" gives "inputSeparatorEndDate".
				inputs += "<span id=inputSeparator" + StringUtils.toUpperFirstChar(input.getId()) +"> " + inputSeparator + " </span>";
				input.addHtmlElementId("inputSeparator" + StringUtils.toUpperFirstChar(input.getId()));
			}
				
		
			inputs += input.getHTMLInFormLayoutForInput(contextTag, input.getId(), inputHTML.toString());
		}
		
		return new StringBuffer(getHTMLInFormLayoutForField(contextTag, formComponent, inputList.get(0), tip, helpItem, labelHTML, inputs, bufferInnerContent.toString(), groupLabel, false, inputId, true));
		
	}

	@Override
	public String getJobInfo(AbstractDIFTag tag, Long jobID, Boolean allowActions, String cssClass) throws ConfigurationException {
		
		tag.getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
		
		// A jobID that is not in the manager's map yields null, which drops the actions section
		// below.
		DIFJob job = (DIFJob) DIFJobsManager.getJobs().get(jobID);
		
		StringBuilder builder = new StringBuilder();
		// The container starts hidden and its spans start empty; the JavaScript contribution added
		// at the end is given this container id.
		builder.append("<div style='display:none;' class=\"jobWindow " + StringUtils.nvl(cssClass, "") + "\" id=\"job_" + tag.getId() + "_container\">");
		builder.append("<div class=\"jobId\">");
		builder.append("<div class='idDiv'><span class='jobKeyword'><a href='page?stage=JobsExplorer'>Job</a></span>#");
		builder.append("<span id='" + tag.getId() + "id' class='id'></span></div>");
		builder.append("<span id='" + tag.getId() + "appName' class='appName'></span>");
		builder.append("<span id='" + tag.getId() + "type' class='type'></span>");
		builder.append("</div>");
		builder.append("<div class=\"jobDetails\">");
		builder.append("<span id='" + tag.getId() + "name' class='name'></span>");
		builder.append("<span id='" + tag.getId() + "description' class='description'></span>");
		builder.append("<span id='" + tag.getId() + "triggerSettings' class='triggerSettings'></span>");
		builder.append("<span id='" + tag.getId() + "executions' class='executions'></span>");
		
		if (job != null) {
			builder.append("<span id='" + tag.getId() + "actions' class='actions'>&nbsp;| ");
			DIFJobActionsCalcField calcField = new DIFJobActionsCalcField(tag.getLanguage());
			calcField.setJobInfoID(tag.getId());
			// The calc field's contributions are registered under the same "jobInfoContextActions"
			// key used to render its value.
			tag.getContributions().addContributions(calcField.getContributions(tag, "jobInfoContextActions"));
			builder.append(calcField.getValue(job, "jobInfoContextActions"));
			builder.append("</span><span id=\"" + tag.getId() + "executionStatus\" class=\"executionStatus\"></span>");
		}
		
		builder.append("</div>");
		builder.append("</div>");
		
		// Session access is granted for any positive id, even when no job was found in the map.
		if (jobID != null && jobID > 0) {
			DIFJobsManager.authorizeJobAccessForSession(tag.getDIFSession(), jobID, allowActions);
		}
		
		List<IDocumentContribution> contribs = tag.getWebUIJavascriptAPI().getAPIImpl().getJobInfo(tag, "job_" + tag.getId() + "_container", jobID, allowActions);
		tag.getContributions().addContributions(contribs);

		
		return builder.toString();
	}

	//################ LIST PICKER ####################
	@Override
	public String getListPicker(ListPickerDefinition listPickerDefinition, String customOnSelectCode) throws ConfigurationException, IllegalAccessException, InstantiationException, UnsupportedEncodingException, JspException {
		AbstractInnerDIFTag tag = listPickerDefinition.getParentTag();
		
		Map<String,String> messages = AbstractDIFTag.getTagMessages(ListPicker.class, tag.getLanguage());
		
		tag.getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSGridStyle());

		LOVCustomizeDefinition lovCustomization = null;
		// Default picker size is 810 by 575 when none is given.
		if (listPickerDefinition.getWidth() == null)
			listPickerDefinition.setWidth(810);
		if (listPickerDefinition.getHeight() == null)
			listPickerDefinition.setHeight(575);
		
		if (StringUtils.isBlank(listPickerDefinition.getDescriptionColumnAttribute()) && listPickerDefinition.getDataSetBeanClass() != null) {
			try {
				// Falls back to "description" when the bean class gives no description field.
				// Instantiation failures here are only printed, and the attribute is left blank.
				listPickerDefinition.setDescriptionColumnAttribute(
					StringUtils.nvl(
							listPickerDefinition.getDataSetBeanClass().newInstance().getDescriptionField(), 
							"description"
					)
				);
			} catch (InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		String innerJSCode = null;
		// A picker field ID takes precedence over customOnSelectCode. Without an alternative id
		// attribute the picker receives the id argument; otherwise it receives that attribute of
		// the selected record.
		if (StringUtils.isNotBlank(listPickerDefinition.getPickerFieldID()))
			innerJSCode = 	"    picker"+listPickerDefinition.getPickerFieldID()+"SelectValue("+
											(StringUtils.isBlank(listPickerDefinition.getIdColumnAlternativeAttributeName()) ? "id" : "___selectedRecord.get('" + listPickerDefinition.getIdColumnAlternativeAttributeName() + "')")+", description"+
									");";
		else if (StringUtils.isNotBlank(customOnSelectCode))
			innerJSCode = "     " + tag.processJavaScriptCode(customOnSelectCode.trim());
		if (listPickerDefinition.getDataSetBeanClass() != null) {
			lovCustomization = LOVProvider.getLOVCustomization(listPickerDefinition.getDataSetBeanClass());
			// A LOV customization with a description field replaces any description attribute
			// already set, including an explicit one. The details column is taken from it only
			// when none was given.
			if(lovCustomization != null && StringUtils.isNotBlank(lovCustomization.getDescriptionField())) {
				listPickerDefinition.setDescriptionColumnAttribute(lovCustomization.getDescriptionField());
				if(StringUtils.isBlank(listPickerDefinition.getDescriptionDetailsColumnAttribute()))
					listPickerDefinition.setDescriptionDetailsColumnAttribute(lovCustomization.getDescriptionDetailsColumn());
			}
			tag.authorizeItem("DataSetBundleID", listPickerDefinition.getDataSetBeanClass());
			
			try {
				DataSetRequestHelper requestHelper = new DataSetRequestHelper(
						tag.getStageInstance().getID(), 
						DataSetRequestHelper.Type.Grid, 
						listPickerDefinition.getDataSetBeanClass()
				);
				requestHelper.setDataSetIsEditable(listPickerDefinition.isDataSetIsEditable());
				listPickerDefinition.setAjaxEvent(requestHelper.getAjaxEvent());
				// An editable data set always uses an action link and disables whole-row
				// selection, which overrides the configured select type.
				if (listPickerDefinition.isDataSetIsEditable()) {
					listPickerDefinition.setSelectElementType(SelectElementType.ACTION_LINK);
					listPickerDefinition.setSelectRowAnywhere(false);
				}
			} catch (UnsupportedEncodingException | CryptoException e) {
				// On failure the ajax event is not taken from the helper, and the stage
				// qualification below does not apply.
				e.printStackTrace();
			}
		}
		
		// qualifies the ajax event with the current stage ID when none is given
		if (listPickerDefinition.getAjaxEvent() != null && !listPickerDefinition.getAjaxEvent().contains(":"))
			listPickerDefinition.setAjaxEvent(tag.getStageInstance().getID() + ":" + listPickerDefinition.getAjaxEvent());
		
		//configures the GridDefinition based on the ListPickerDefinition
		GridDefinition gridDefinition = listPickerDefinition.getGridDefinition(); 
		// Generated scripts reference the grid component as gridName + "_grid" and its store as
		// "extvar_" + gridName + "_store".
		String gridName = listPickerDefinition.getId()+"Grid";
		gridDefinition.setAjaxEvent(listPickerDefinition.getAjaxEvent());
		gridDefinition.setRecordsperpage(StringUtils.toStringOrNull(listPickerDefinition.getRecordsperpage()));
		gridDefinition.setServersort(true);
		gridDefinition.setReadonly(!listPickerDefinition.isDataSetIsEditable());
		gridDefinition.setDelRow(listPickerDefinition.isDataSetIsEditable());
		gridDefinition.setReadonlyDatasource(!listPickerDefinition.isMultiSelect());
		gridDefinition.setExportToExcel(false);
		gridDefinition.setShowBorder(false);
		gridDefinition.setShowResetConfigButton(false);
		gridDefinition.setRenderOnTopPanel(true);
		gridDefinition.setAutoFilter(false);
		// autoSearch defaults to true only when unset, so an explicit false is kept.
		if (gridDefinition.getAutoSearch() == null)
			gridDefinition.setAutoSearch(true);
		
		// multi select properties
		gridDefinition.setMultiSelect(listPickerDefinition.isMultiSelect());
		gridDefinition.setMultiSelectClearOnEnter(listPickerDefinition.isMultiSelectClearOnEnter());
		gridDefinition.setMultiSelectSelectAllOnEnter(listPickerDefinition.isMultiSelectSelectAllOnEnter());
		
		for(RequestParameterDefinition requestParameterDefinition : listPickerDefinition.getRequestParameterDefinitionList())
			gridDefinition.addRequestParameter(requestParameterDefinition);
		
		if (StringUtils.isNotBlank(listPickerDefinition.getGroupByColumn())) {
			gridDefinition.setGroupColumn(listPickerDefinition.getGroupByColumn());
			if (StringUtils.isNotBlank(listPickerDefinition.getGroupDir()))
				gridDefinition.setGroupDir(listPickerDefinition.getGroupDir());
		}
		// Only a true value is copied, so a true value already on the grid definition is never
		// reset.
		if (listPickerDefinition.getStartCollapsed()) {
			gridDefinition.setStartCollapsed(listPickerDefinition.getStartCollapsed());
		}
		
		// Keeps the first GridColumn for each attribute and silently drops later ones with the
		// same attribute, so the id column added first always wins over a LOV or additional column
		// that reuses its attribute. Elements that are not GridColumn are always added. addAll
		// goes through this add and always returns true.
		List<IGridColumnElement> columns = new ArrayList<IGridColumnElement>() {
				private static final long serialVersionUID = 8191309851183795549L;
				final List<String> columnIDs = new ArrayList<String>();
				@Override
				public boolean add(IGridColumnElement columnElement) {
					if (columnElement instanceof GridColumn) { // only grid columns. other elements are always added
						GridColumn column = (GridColumn) columnElement;
						String columnID = column.getAttribute();
					
						boolean result = false;
						if (!columnIDs.contains(columnID)) { // adds the column only if does not exist
							result = super.add(column);
							if (result)
								columnIDs.add(columnID);
						}
						return result;
					}
					return super.add(columnElement);
				}
				@Override
				public boolean addAll(Collection<? extends IGridColumnElement> columns) {
					for (IGridColumnElement column : columns) 
						add(column);
					return true;
				}
		};
		// adds the id column
		GridColumn idColumn = new GridColumn();
		idColumn.setAttribute(StringUtils.nvl(listPickerDefinition.getIdColumnAlternativeAttributeName(), "id"));
		idColumn.setTitle(StringUtils.nvl(listPickerDefinition.getIdColumnTitle(), "ID"));
		idColumn.setAlign(listPickerDefinition.getIdColumnAlign());
		// The id column stays in the grid even when hidden, because the selection scripts read the
		// id from it.
		idColumn.setHidden(!listPickerDefinition.getIdColumnVisible() || (lovCustomization != null && lovCustomization.isHideID()));
		// Width precedence is the explicit size, then the LOV customization width, then "70px".
		idColumn.setWidth(StringUtils.nvl(listPickerDefinition.getIdColumnSize(), StringUtils.nvl(lovCustomization != null ? lovCustomization.getIdWidth() : null, "70px")));
		idColumn.setSortable(true);
		idColumn.setReadonly(true);
		columns.add(idColumn);
		
		// LOV start columns come right after the id column. LOV end columns come after every other
		// column.
		if(lovCustomization != null && lovCustomization.getAdditionalColumnsStart() != null)
			columns.addAll(lovCustomization.getAdditionalColumnsStart());

		// adds the description column
		GridColumn descColumn = new GridColumn();
		descColumn.setAttribute(listPickerDefinition.getDescriptionColumnAttribute());
		descColumn.setTitle(StringUtils.nvl(listPickerDefinition.getDescriptionColumnTitle(), messages.get("description")));
		descColumn.setAlign(listPickerDefinition.getDescriptionColumnAlign());
		descColumn.setWidth(StringUtils.nvl(listPickerDefinition.getDescriptionColumnWidth(), "100")); 
		descColumn.setWordWrap(listPickerDefinition.getDescriptionWordWrap());
		descColumn.setSortable(true);
		descColumn.setHidden(!listPickerDefinition.getDescriptionColumnVisible());
		
		if (listPickerDefinition.getDataSetBeanClass() != null && MessageUtils.needsTranslation(tag.getLanguage())) {
			// Unlike the earlier instantiation, failures here propagate to the caller.
			IBeanAttributesDataSet beanClassInstance = listPickerDefinition.getDataSetBeanClass().newInstance();
			IDataSet dataSet = beanClassInstance.getDataSet();
			String autoTranslatedDescriptionField = MessageUtils.getTranslationFieldNameIfExists(
					dataSet.getAttributeList(), 
					listPickerDefinition.getDescriptionColumnAttribute()
			);
			if (StringUtils.isNotBlank(autoTranslatedDescriptionField)) {
				AttributeDefinition translatedAttribute = dataSet.getAttributeDefinition(autoTranslatedDescriptionField);
				if (translatedAttribute != null) {
					// The native description column stays in the grid but hidden, and the
					// translated column takes its place. From here on descColumn refers to the
					// translated column, so the renderer, URL format, add-dialog field and
					// inserted records below all use the translated attribute.
					descColumn.setHidden(true);
					columns.add(descColumn);
					GridColumn descTranslatedColumn = new GridColumn();
					descTranslatedColumn.setAttribute(translatedAttribute.getName());
					descTranslatedColumn.setAttributeTranslationNative(listPickerDefinition.getDescriptionColumnAttribute());
					descTranslatedColumn.setTitle(descColumn.getTitle());
					descTranslatedColumn.setAlign(descColumn.getAlign());
					descTranslatedColumn.setWidth(descColumn.getWidth());
					descTranslatedColumn.setSortable(descColumn.isSortable());
					descColumn = descTranslatedColumn;
				}
			}
		}
		
		if (StringUtils.isNotBlank(listPickerDefinition.getSelectedHighlightValue())) {
			String js = "function (value, meta, record) {\n" +
	  				"if (record.get(\""+StringUtils.nvl(listPickerDefinition.getIdColumnAlternativeAttributeName(), "id")+"\") == '"+listPickerDefinition.getSelectedHighlightValue()+"')\n" + 
					"                        meta.tdCls = 'whitetext bold highlightedBackground';\n" + 
					" return value; }\n";
			descColumn.setRenderer(js);
		}
		
		// The text after '|' is the link label. When selectRowAnywhere is set, the link body stays
		// empty ("javascript:;") and the row itemclick handler does the selection.
		if (!listPickerDefinition.isMultiSelect() && listPickerDefinition.getSelectElementType() == SelectElementType.DESCRIPTION_LINK) {
			String url = "";
			if (!listPickerDefinition.isSelectRowAnywhere())
				url = "select" + listPickerDefinition.getId() + "ActionHandler('$[" + StringUtils.nvl(listPickerDefinition.getIdColumnAlternativeAttributeName(), "id") + "]');";
			descColumn.setType(Column.TYPE_URL);
			descColumn.setUrlFormat("javascript:"+url+";|$[" + descColumn.getAttribute() + "]");
		}
		columns.add(descColumn);
		
		// adds additional columns
		columns.addAll(listPickerDefinition.getAdditionalColumnsList());

		// The details column is hidden but must be in the grid so record.get() in the description
		// renderer finds its value.
		if (StringUtils.isNotBlank(listPickerDefinition.getDescriptionDetailsColumnAttribute())) {
			GridColumn descDetailsColumn = new GridColumn();
			descDetailsColumn.setAttribute(listPickerDefinition.getDescriptionDetailsColumnAttribute());
			descDetailsColumn.setHidden(true);
			columns.add(descDetailsColumn);
			// With a visible id column the description column is found by its dataIndex. Otherwise
			// it is addressed by fixed position 2 in the column config.
			if(listPickerDefinition.getIdColumnVisible()) {
				gridDefinition.setGridJSConfig(
						"for (columnIndex in " + listPickerDefinition.getId() + "Grid_grid_config.columns)\n" +
						"  if ('" + listPickerDefinition.getDescriptionColumnAttribute() + "' === " + listPickerDefinition.getId() + "Grid_grid_config.columns[columnIndex].dataIndex)\n" +
						"    " + listPickerDefinition.getId() + "Grid_grid_config.columns[columnIndex].renderer = " +
						"function (value,m,record) {\n" +
						"        return '<b>'+value+'</b><br/>'+record.get('" + listPickerDefinition.getDescriptionDetailsColumnAttribute() + "');}\n");
			} else
				gridDefinition.setGridJSConfig(listPickerDefinition.getId() + "Grid_grid_config.columns[2].renderer = " +
						"function (value,m,record) {return '<b>'+value+'</b><br/>'+record.get('" + listPickerDefinition.getDescriptionDetailsColumnAttribute() + "');}\n");
		}
		
		if (StringUtils.isNotBlank(listPickerDefinition.getAdditionalColumns())) {
			// Format is "attribute:title:width" separated by commas, with title and width
			// optional. For example, "code:Code:50px,name" gives a titled 50px "code" column and
			// an untitled "name" column. Parts are not trimmed.
			for (String columnDef : listPickerDefinition.getAdditionalColumns().split(",")) {
				String[] parts = columnDef.split(":");
				GridColumn additionalColumn = new GridColumn();
				additionalColumn.setAttribute(parts[0]);
				if (parts.length > 1)
					additionalColumn.setTitle(parts[1]);
				if (parts.length > 2)
					additionalColumn.setWidth(parts[2]);
				columns.add(additionalColumn);
			}
		}
		if(lovCustomization != null && lovCustomization.getAdditionalColumnsEnd() != null)
			columns.addAll(lovCustomization.getAdditionalColumnsEnd());
		
		
		// adds the grid select row action
		if (!listPickerDefinition.isMultiSelect() && listPickerDefinition.getSelectElementType() == SelectElementType.ROW_BUTTON) {
			String disabledJSCode = null;
			
			// Compares as strings ("+''"), so a numeric column value of 1 matches a configured
			// "1". Dots become underscores to match the store field names.
			if (StringUtils.isNotBlank(listPickerDefinition.getSelectableColumn()))
				disabledJSCode = "function(v,rw,c,i,r){return r.get('"+listPickerDefinition.getSelectableColumn().replaceAll("\\.", "_")+"')+'' != '"+listPickerDefinition.getSelectableColumnValue()+"';}";
			
			gridDefinition.addRowAction(
					new RowActionDefinition(
							messages.get("selectItem"), 
							StringUtils.nvl(listPickerDefinition.getSelectCSSClass(), "rightCircleIcon"), 
							"function(v,rw,c,i,e,r){" +
							"select" + listPickerDefinition.getId() + "ActionHandler(r.get('" + idColumn.getAttribute() + "'));" +
							"}", 
							disabledJSCode
					)
			);
		}

		if (listPickerDefinition.getFirstColumns() != null && listPickerDefinition.getFirstColumns().length > 0) {
			List<String> listFirstColumns = Arrays.asList(listPickerDefinition.getFirstColumns());
			List<IGridColumnElement> restOfColumns = new ArrayList<>();
			for (IGridColumnElement columnElement : columns) {
				if ((columnElement instanceof GridColumn) && listFirstColumns.contains(((GridColumn)columnElement).getAttribute())) {
					gridDefinition.addColumnElment(columnElement);
				} else {
					restOfColumns.add(columnElement);
				}
			}
			// From here columns is a plain list without the duplicate check; only iteration
			// follows. The first columns keep their order in columns, not the order of
			// getFirstColumns(). Columns go to the grid in this order: first columns, the rest,
			// then the action link column.
			columns = restOfColumns;
		}	
		
		if (!listPickerDefinition.isMultiSelect() && listPickerDefinition.isSelectRowAnywhere()){
			gridDefinition.setRowClass("pointerCursor");
			gridDefinition.addEvent("itemclick", "function(view, record, index, e, eOpts){" +
				"select" + listPickerDefinition.getId() + "ActionHandler(record.get('" + idColumn.getAttribute() + "'));}");
		}
		
		for (IGridColumnElement columnElement : columns)
			gridDefinition.addColumnElment(columnElement);
		
		// adds the grid action link column
		if (!listPickerDefinition.isMultiSelect() && listPickerDefinition.getSelectElementType() == SelectElementType.ACTION_LINK) {
			GridColumn actionColumn = new GridColumn();
			actionColumn.setAttribute("");
			actionColumn.setTitle("");
			actionColumn.setWidth("70px");
			actionColumn.setType(Column.TYPE_URL);
			String url = "";
			if (!listPickerDefinition.isSelectRowAnywhere())
				url = "select" + listPickerDefinition.getId() + "ActionHandler('$[" + StringUtils.nvl(listPickerDefinition.getIdColumnAlternativeAttributeName(), "id") + "]');";
			actionColumn.setUrlFormat("javascript:"+url+";|"+StringUtils.nvl(listPickerDefinition.getSelectLabel(), messages.get("selectItem")));
			gridDefinition.addColumnElment(actionColumn);
		}
		
		
		// generate the script to select the item
		StringBuilder scriptBuilder = new StringBuilder();
		if (!listPickerDefinition.isMultiSelect()) {
			// Builds the single-select handler as a global JavaScript function. A true clearValue
			// ignores the current grid selection, so the no-record branch below runs and the
			// picker is cleared.
			scriptBuilder.append("select" + listPickerDefinition.getId() + "ActionHandler = function(id, clearValue) {\n");
			scriptBuilder.append("    var description;\n");
			scriptBuilder.append("    var ___selectedRecord = clearValue ? null : " + gridName + "_grid.getSelectionModel().getSelection()[0];\n");
			if (StringUtils.isBlank(listPickerDefinition.getIdColumnAlternativeAttributeName())) {
				scriptBuilder.append("    if (id == null || !Ext.isDefined(id)) {\n");
				scriptBuilder.append("        if (___selectedRecord)\n");
				scriptBuilder.append("            id = ___selectedRecord.get('" + idColumn.getAttribute() + "');\n");
				scriptBuilder.append("    } else {\n");
				// An id passed by a link or row click is looked up as given, then as a number,
				// then as a string, because store ids may be typed either way. For example, "12"
				// is tried as "12", then 12, then "12".
				scriptBuilder.append("        ___selectedRecord = " + gridName + "_grid.getStore().getById(id);\n");
				scriptBuilder.append("        if (Ext.isEmpty(___selectedRecord))\n");
				scriptBuilder.append("            ___selectedRecord = " + gridName + "_grid.getStore().getById(parseInt(id));\n");
				scriptBuilder.append("        if (Ext.isEmpty(___selectedRecord))\n");
				scriptBuilder.append("            ___selectedRecord = " + gridName + "_grid.getStore().getById(id+'');\n");
				scriptBuilder.append("    }\n");
			}
			// With no record, only the picker callback and onChange run, and the handler returns
			// early. The callback is then given an undefined description.
			scriptBuilder.append("    if (___selectedRecord == null || !Ext.isDefined(___selectedRecord)) {\n");
			// inject additional script
			if (StringUtils.isNotBlank(innerJSCode)) {
				scriptBuilder.append("        " + innerJSCode);
				scriptBuilder.append("\n");
			}
			// custom onChange script for no selection
			if (StringUtils.isNotBlank(listPickerDefinition.getOnChange()))
				scriptBuilder.append("        " + listPickerDefinition.getOnChange() + "\n");
			scriptBuilder.append("        return;\n");
			scriptBuilder.append("    }\n");
			// This opens a brace that the same condition closes before the function ends. Both
			// checks must stay paired or the generated script will not parse.
			if (StringUtils.isNotBlank(listPickerDefinition.getSelectableColumn()))
				scriptBuilder.append("    if (___selectedRecord.get('"+listPickerDefinition.getSelectableColumn().replaceAll("\\.", "_")+"')+'' == '"+listPickerDefinition.getSelectableColumnValue()+"') {\n");

			// continue selection
			if (!listPickerDefinition.getCloseOnSelect()) {
				scriptBuilder.append("    var grid = "+listPickerDefinition.getId()+"Grid_grid;\n");
				scriptBuilder.append("    var currentPosition = grid.getStore().indexOf(___selectedRecord);\n");
				scriptBuilder.append("    grid.getView().focusRow(currentPosition+1);\n");
				scriptBuilder.append("    if (currentPosition+1<grid.getStore().count())\n");
				scriptBuilder.append("        grid.getSelectionModel().select(currentPosition+1);\n");
				scriptBuilder.append("    grid.getView().getEl().dom.focus();\n");
			}
			
			// makes the description
			if (StringUtils.isBlank(listPickerDefinition.getSelectedDescriptionTemplateToReturn()))
				scriptBuilder.append("    description = ___selectedRecord.get('" + listPickerDefinition.getDescriptionColumnAttribute().replaceAll("\\.", "_") + "');\n");
			else
				scriptBuilder.append(
					"    description = new Ext.XTemplate('" + listPickerDefinition.getSelectedDescriptionTemplateToReturn().replaceAll("\\.", "_").replaceAll("\\$\\{", "{") + "')" +
					".apply(___selectedRecord.data);\n"
				);
			
			// injects execution scripts  
			if (StringUtils.isNotBlank(listPickerDefinition.getDestinationStageID())) {
				// "$[id]" in the destination parameters becomes a JavaScript concatenation that
				// closes and reopens the quoted URL literal, so the selected record's id is read
				// at click time. A destination stage takes precedence over the picker callback.
				String stageURL = TagLibUtils.getStageLinkWithParameters(
						listPickerDefinition.getDestinationStageID(), 
						StringUtils.nvl(listPickerDefinition.getDestinationStageParameters(), "").replace("$[id]", "'+___selectedRecord.get('"+idColumn.getAttribute()+"')+'")
				);
				scriptBuilder.append("    dif.Util.navigateTo('" + stageURL + "');\n");
			}
			else if (StringUtils.isNotBlank(innerJSCode)) {
				scriptBuilder.append(innerJSCode);
				scriptBuilder.append("\n");
			}
			if (listPickerDefinition.getRemoveOnSelect())  {
				scriptBuilder.append("    if (!Ext.isDefined(___selectedRecord))\n");
				scriptBuilder.append("        ___selectedRecord = " + gridName + "_grid.getStore().getById(id);\n");
				scriptBuilder.append("    " + gridName + "_grid.getStore().remove(___selectedRecord);\n");
			}
			
			// onChange script for selection
			if (StringUtils.isNotBlank(listPickerDefinition.getOnChange())) 
				scriptBuilder.append("            " + listPickerDefinition.getOnChange() + "\n");
			
			// close dialog
			if (listPickerDefinition.getCloseOnSelect() && "dialog".equals(listPickerDefinition.getRenderMode())) {
				scriptBuilder.append("    if (Ext.getCmp('"+listPickerDefinition.getId()+"'))\n");
				scriptBuilder.append("        Ext.getCmp('"+listPickerDefinition.getId()+"').close();\n");
			}
			if (StringUtils.isNotBlank(listPickerDefinition.getSelectableColumn()))	
				scriptBuilder.append("    }\n");
			scriptBuilder.append("}\n");

			// The select script and the scratch-pad entry exist only for single select. The
			// scratch-pad key is the grid id plus "Definition".
			tag.getContributions().addContribution(
					new JavaScriptDocumentContribution(
							ScriptletScope.ON_LOAD,
							scriptBuilder.toString()
					)
			);
			tag.getDocumentTag().getScratchPad().put(listPickerDefinition.getGridDefinition().getId() + "Definition", listPickerDefinition.getGridDefinition());
			listPickerDefinition.getGridDefinition().setKeyDownEvent("function(v, r, item, index, e){\nif(e.button == 12) select" + listPickerDefinition.getId() + "ActionHandler();\n}");
		}
		
		// The select script has already been contributed; from here the builder collects the
		// markup this method returns.
		scriptBuilder = new StringBuilder();
		
		// Must run after the pointerCursor row class is set. That class is captured into the row
		// function for selectable rows and then cleared, while the other rows get 'disabled'.
		if (StringUtils.isNotBlank(listPickerDefinition.getSelectableColumn())) {
			StringBuilder rowClassBuilder = new StringBuilder();
			rowClassBuilder.append("function(record, index, rowParams, store){\n");
			rowClassBuilder.append("    if (record.get('"+listPickerDefinition.getSelectableColumn().replaceAll("\\.", "_")+"')+'' == '"+listPickerDefinition.getSelectableColumnValue()+"')\n");
			rowClassBuilder.append("    return '" + StringUtils.nvl(gridDefinition.getRowClass(), "") + "';\n");
			rowClassBuilder.append("else return 'disabled';\n");
			rowClassBuilder.append("}\n");
			gridDefinition.setRowClass(null);
			gridDefinition.setRowClassFunction(rowClassBuilder.toString());
		}
		
		// The add dialog stage is registered on the nearest enclosing Grid, else the nearest Form,
		// else the parent tag itself.
		if (listPickerDefinition.isDataSetIsEditable() && listPickerDefinition.getParentTag() != null && StringUtils.isNotBlank(listPickerDefinition.getId())) {
			
			String dialogID = "gridAddDataPromptData" + listPickerDefinition.getId();
			StageToCall stageToCall = new StageToCall("PromptDataStageID");
			stageToCall.addParameterIfNotNull("id", dialogID)
			           .addParameterIfNotNull("hasCode", false)
			           .addParameterIfNotNull("hasDescription", true)
					   .addParameterIfNotNull("descMandatory", true)			           
			           .addParameterIfNotNull("title", messages.get("add") + " " + listPickerDefinition.getTitle());
			if (listPickerDefinition.getDataSetBeanClass() != null) {
				IBeanAttributesDataSet<? extends IBeanAttributes> bean = listPickerDefinition.getDataSetBeanClass().newInstance();
					AttributeDefinition field = bean.getDefinitions().getDefinition(descColumn.getAttribute());
				if (field != null && field.getMaxSize() != null)
					stageToCall.addParameterIfNotNull("descWidth", field.getMaxSize());
			}
			StringBuilder insertCode = new StringBuilder();
			insertCode.append("var store = extvar_" + listPickerDefinition.getId() + "Grid_store;\n");
			insertCode.append("var newRecord = store.model.create();\n");
			insertCode.append("newRecord.set('" + descColumn.getAttribute() + "', desc);\n");
			// New records go to the top of the store with only the description attribute set.
			insertCode.append("store.insert(0, newRecord);");
			
			// add stage
			stageToCall.addParameterIfNotNull("innerJSCode", insertCode.toString());
			AbstractInnerDIFTag parentTag = listPickerDefinition.getParentTag();
			Grid parentGrid = (parentTag instanceof Grid) ? (Grid) parentTag : parentTag.findAncestorWithClass(Grid.class);
			if (parentGrid != null)
				parentGrid.addComponentStageToRender(stageToCall.toComponentDefinition());
			else {
				Form parentForm = (parentTag instanceof Form) ? (Form) parentTag : parentTag.findAncestorWithClass(Form.class);
				if (parentForm != null)
					parentForm.addComponentStageToRender(stageToCall.toComponentDefinition());
				else 		
					parentTag.addComponentStage(stageToCall.toComponentDefinition());
			}
			
			ButtonDefinition button = new ButtonDefinition(listPickerDefinition.getId() + "AddButton", messages.get("add"), 
					messages.get("add"), "addIcon", "func" + dialogID + "();");
			gridDefinition.addToolbarItem(button);
		}
		
		// Dialog mode wraps the grid in a centered panel and a window. Other modes render the bare
		// grid.
		if ("dialog".equals(listPickerDefinition.getRenderMode())) {
			GridPanelDefinition<GridDefinition> gridPanelDefinition = new GridPanelDefinition<GridDefinition>(listPickerDefinition.getGridDefinition());
			gridPanelDefinition.setAlign(PanelAlignment.CENTER);
			listPickerDefinition.getPanelContainerDefinition(true).addPanel(gridPanelDefinition);
			listPickerDefinition.getGridDefinition().setAutoLoadSore(false);
			
			// loadOnShow reloads the store every time the dialog shows. Otherwise the store loads
			// once, on first render.
			if (listPickerDefinition.getLoadOnShow())
				listPickerDefinition.addEvent(
						"show", 
						"function(){" + gridDefinition.getId() + "_grid.doComponentLayout();\n" +
						listPickerDefinition.getGridDefinition().getId()+"_grid.getStore().load();}"
				);
			else
				listPickerDefinition.addEvent(
						"render", 
						"function(){" + gridDefinition.getId() + "_grid.doComponentLayout();\n" +
						listPickerDefinition.getGridDefinition().getId()+"_grid.getStore().loadIfNotLoaded();}"
				);
			
			// generate grid and its wrapper window 
			scriptBuilder = new StringBuilder();
			scriptBuilder.append(GridGenerator.getGrid(tag, gridPanelDefinition, false, false, gridPanelDefinition));
			if ("dialog".equals(listPickerDefinition.getRenderMode()))
				scriptBuilder.append(getWindow(tag, listPickerDefinition, null, null, null));
			
		}
		else {
			GridPanelDefinition<GridDefinition> gridPanelDefinition = new GridPanelDefinition<GridDefinition>(listPickerDefinition.getGridDefinition());
			scriptBuilder.append(GridGenerator.getGrid(tag, gridPanelDefinition, false, false, null));
			
			// Inside a Dialog tag the grid does not load on its own; layout and the first load
			// wait for the dialog to render.
			Dialog parentDialog = tag.findAncestorWithClass(Dialog.class);
			if (parentDialog != null) {
				listPickerDefinition.getGridDefinition().setAutoLoadSore(false);
				String onRenderAction = gridDefinition.getId() + "_grid.doComponentLayout();" +
						gridDefinition.getId() + "_grid.getStore().loadIfNotLoaded();";
				parentDialog.addOnRenderAction(onRenderAction);
			}
		}
		


		return scriptBuilder.toString();
	}

	@Override
	public StringBuffer getLoginBox(IDIF2TagExecutionContext tag, UserInfoDefinition userInfoDefinition)
			throws IdentityManagerException {
		return AuthenticationHTMLGenerator.getLoginBox(tag, userInfoDefinition);
	}

	@Override
	public StringBuffer getLoginRegisterBoxButtonWindow(ITagExecutionContext tag,
														LoginRegisterWindowDefinition loginRegisterWindowDefinition)
			throws IdentityManagerException, ConfigurationException {
		return AuthenticationHTMLGenerator.getLoginRegistrationWindow(tag, loginRegisterWindowDefinition);
	}

	@Override
	public StringBuffer getMenu(ITagExecutionContext tagExecContext, MenuDefinition menuDefinition) throws ConfigurationException {
		return MenuHTMLGenerator.getMenu(tagExecContext, menuDefinition);
	}

	@Override
	public StringBuffer getMessageBoardHTML(AbstractInnerDIFTag tag, MessageBoardDefinition messageBoard) throws DataSetException, ConfigurationException, InstantiationException, IllegalAccessException {

		Map<String, String> tagMessages = tag.getTagMessages(MessageBoard.class);

		String title = messageBoard.getTitle();
		StringBuffer result = new StringBuffer();
		StringBuffer resultList = new StringBuffer();

		if (StringUtils.isBlank(title)) {
			title = tagMessages.get("title");
		}

		ConversationManager manager = ConversationManager.getInstance();
		// This runs before any grid or AJAX request that loads this conversation's messages is
		// emitted. Keep it ahead of them.
		manager.authorizeConversationMessages(tag.getDIFSession(), messageBoard.getConversationId());


		if (messageBoard.isShowGrid()) {

			// The grid id is also the prefix of the generated script names. For conversation 12
			// the id is "ConversationMessages12", and the scripts below use
			// ConversationMessages12_grid and ConversationMessages12_store_model. Changing it
			// means changing every reference.
			String gridID = "ConversationMessages" + messageBoard.getConversationId();
			GridDefinition gridDefinition = new GridDefinition(gridID, tag);
			gridDefinition.setAjaxEvent(DataProvider.class.getSimpleName() + ":conversationMessages?conversationID=" + messageBoard.getConversationId());
			gridDefinition.setAutoRenderGrid(true);
			gridDefinition.setReadonly(true);
			gridDefinition.setShowResetConfigButton(false);
			gridDefinition.setExportToExcel(false);
			gridDefinition.setAutoFilter(false);
			gridDefinition.setShowBorder(false);
			gridDefinition.setShowRowLines(false);
			gridDefinition.setShowStripeRows(false);
			gridDefinition.setShowHeader(false);
			gridDefinition.setTextSelectable(true);
			gridDefinition.setAutoSearch(messageBoard.isSearch());

			// The fixed 300 height applies only in overlay mode: content shown and not a side
			// page. In the other modes with content or side page, toggleChat binds the grid height
			// to the window instead.
			if (!messageBoard.isShowFullPageOnSide() && messageBoard.isShowContent()) {
				gridDefinition.setHeight("300");
			}

			// Only messageCalc is visible. The hidden columns carry record fields, and sendMessage
			// sets the conversation id column and "message" on new records, so these attribute
			// names must stay in step with that script.
			GridColumn column = new GridColumn();
			column.setAttribute("id");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("message");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("isPrivate");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("isSystemMessage");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("isComment");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("messageType");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute(ConversationMessage.FK().conversation().ID());
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("messageCalc");
			column.setWidth("100");
			column.setWordWrap(true);
			gridDefinition.addColumnElment(column);

			GridPanelDefinition<GridDefinition> panelDefinition = new GridPanelDefinition<GridDefinition>(gridDefinition);
			// The grid renders into the livechatdiv element that is appended to result below. That
			// element must reach the page wherever result ends up.
			panelDefinition.setTargetElementID("livechatdiv-" + messageBoard.getConversationId());

			resultList.append(AbstractDIFTag.getWebUIHTMLGenerator().getGrid(tag, panelDefinition, false, false));

			//Chat Window
			result.append("<div id=\"live-chat-" + messageBoard.getConversationId() + "\" class=\"live-chat " + (messageBoard.isSmallLayout() ? "live-chat-smallLayout " : "") +
				(messageBoard.isShowFullPageOnSide() ? "liveChat-right" : (messageBoard.isShowContent() ? "liveChat-over" : "")) + "\"" + ((messageBoard.isShowContent() && !messageBoard.isShowFullPageOnSide()) ? " style=\"display:none;\"" : "") + ">\n");

			// Header and close link appear only in overlay mode, where the window starts with
			// display:none and clicking the header toggles it.
			if (messageBoard.isShowContent() && !messageBoard.isShowFullPageOnSide()) {

				//Chat Header
				result.append("<div id=\"chat-header\" onclick=\"toggleChat" + messageBoard.getConversationId() + "();\" class=\"chat-header\">\n");
				result.append("<a id=\"chat-close-" + messageBoard.getConversationId() + "\" " + "href=\"#\" onclick=\"\" class=\"chat-close iconImage closeIcon\"></a>\n");
				result.append("<p id=\"chatTitle-" + messageBoard.getConversationId() + "\" class=\"margin10 whitetext chat-title\">" + title + "</p>\n");
				result.append("</div>\n");
			}

			//Chat Content
			result.append("<div id=\"livechat-" + messageBoard.getConversationId() + "\">\n");
			result.append("<div id=\"livechatdiv-" + messageBoard.getConversationId() + "\"></div>\n");
			result.append("</div>\n");

			//Chat Add Message
			boolean richTextNewMessageEditor = (!messageBoard.isShowContent()  || messageBoard.isShowFullPageOnSide());

			if (messageBoard.isShowAddMessage()) {

				// fullPageChatAdd is added only when neither content nor side page is shown.
				result.append("<div id=\"livechat-add-" + messageBoard.getConversationId() + "\"" + ((!messageBoard.isShowContent() && !messageBoard.isShowFullPageOnSide()) ? " class=\"livechat-add fullPageChatAdd\"" : "") + ">\n");
				result.append("<textarea id=\"chatmessage" + messageBoard.getConversationId() + "\" class=\"chat-message\" type=\"textarea\" placeholder=\"" + tag.getLoggedUserFullName() + " " + tagMessages.get("typeYourMessage") + "\" autofocus></textarea>\n");
				result.append("<button class=\"chat-send-button\" onclick=\"sendMessage" + messageBoard.getConversationId() + "();return false;\">" + tagMessages.get("send") + "</button>\n");
				result.append("</div>\n");

				// The rich text editor is used in every mode except overlay. Overlay keeps the
				// plain textarea, and sendMessage reads and clears each kind differently.
				if (richTextNewMessageEditor) {

					StringBuilder js = new StringBuilder();
					js.append("\n");
					js.append("CKEDITOR.inline('chatmessage" + messageBoard.getConversationId() + "', {\n");
					js.append("    width:'100%',\n");
					js.append("    customConfig: 'config.js?v=" + HttpUtils.getVersion() + "',\n");
					js.append("    editorplaceholder: '" + tagMessages.get("typeYourMessage") + "',\n");
					// The upload URL carries the current session id.
					js.append("    uploadUrl: 'rtfupload?sid=" + tag.getDIFSession().getSessionID() + "',\n");
					js.append("    language: '" + tag.getLanguage() + "',\n");
					js.append("    tabindex: " + tag.getTabIndexNumber() + "\n");
					js.append("})\n");

					// This cast requires the tag's JavaScript API implementation to be an
					// AbstractWebUIJavascriptExtImpl.
					AbstractWebUIJavascriptExtImpl webUI = (AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl();
					tag.getContributions().addContributions(webUI.getExtLib(ExtDependencyLibs.CKEditor, tag.getWebUIModeDescriptor()));
					tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, js.toString()));
				}
			}

			result.append("</div>\n");

			// toggleChat is defined only in these modes. The header onclick, the "see messages"
			// link and the default add link all call it, and they are emitted only when content is
			// shown.
			if (messageBoard.isShowContent() || messageBoard.isShowFullPageOnSide()) {

				JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution();
				StringBuffer toggleBuffer = new StringBuffer();
				toggleBuffer.append("function toggleChat" + messageBoard.getConversationId() + "(showMessages, addMessage){\n");
				toggleBuffer.append("     if (!Ext.isDefined(showMessages)) {\n");
				// Called with no arguments, it flips the window's current visibility.
				toggleBuffer.append("         showMessages = !Ext.get('live-chat-" + messageBoard.getConversationId() + "').isVisible();;\n");
				toggleBuffer.append("     }\n");
				toggleBuffer.append("     if(showMessages){\n");
				toggleBuffer.append("         Ext.get('live-chat-" + messageBoard.getConversationId() + "').dom.style.display = '';\n");

				// With the add box and conversation 12, the offset is
				// "-75-Ext.get('livechat-add-12').dom.clientHeight". The grid then gets the window
				// height less 75 pixels and less the add box height.
				String offSet = "-75" + (messageBoard.isShowAddMessage() ? "-Ext.get('livechat-add-" + messageBoard.getConversationId()  + "').dom.clientHeight" : "");

				toggleBuffer.append("         dif.ui.Util.bindGridHeightToElementHeight('" + gridID + "',\n");
				toggleBuffer.append("             'live-chat-" + messageBoard.getConversationId() + "', " + offSet + ");");

				toggleBuffer.append("         " + gridID + "_grid.doLayout();\n");

				if (messageBoard.isShowAddMessage()) {

					toggleBuffer.append("         Ext.get('chatmessage" + messageBoard.getConversationId() + "').focus();\n");
				}

				toggleBuffer.append("     } else {\n");
				toggleBuffer.append("         Ext.get('live-chat-" + messageBoard.getConversationId() + "').dom.style.display = 'none';\n");
				toggleBuffer.append("     } \n");
				toggleBuffer.append("}\n");
				javascriptContrib = new JavaScriptDocumentContribution();
				javascriptContrib.addJavaScriptSnippet(toggleBuffer.toString());
				javascriptContrib.setScope(ScriptletScope.HEAD);
				tag.getContributions().addContribution(javascriptContrib);
			}

			// sendMessage goes in HEAD so the button's inline onclick can find it.
			if (messageBoard.isShowAddMessage()) {

				StringBuffer sendBuffer = new StringBuffer();
				sendBuffer.append("     function sendMessage" + messageBoard.getConversationId() + "(){\n");

				if (richTextNewMessageEditor) {

					sendBuffer.append("         var value = CKEDITOR.instances.chatmessage" + messageBoard.getConversationId() + ".getData();\n");
				} else {
					sendBuffer.append("         var value = Ext.get('chatmessage" + messageBoard.getConversationId() + "').getValue();\n");
				}

				sendBuffer.append("         if (value) {\n");

				// Multiline rich text is kept without preformatted blocks by swapping pre for
				// span. This applies only to editor output, and only when preformatted text is not
				// allowed.
				if (richTextNewMessageEditor && !messageBoard.isAllowPreformattedText()) {

					// Replace PRE with spans to get multiline text without preformatted text
					sendBuffer.append("             value = value.replaceAll('<pre>','<span>').replaceAll('</pre>','</span>');\n");
				}

				sendBuffer.append("             var store = " + gridID + "_grid.getStore();\n");
				sendBuffer.append("             var newRecord = new  " + gridID + "_store_model();\n");
				sendBuffer.append("             newRecord.set('" + ConversationMessage.FK().conversation().ID() + "', " + messageBoard.getConversationId() + ");\n");
				sendBuffer.append("             newRecord.set('message', value);\n");
				// Adding to the store is what sends the message. The 'write' listener below
				// refreshes the last-messages box after the store writes.
				sendBuffer.append("             store.add(newRecord);\n");

				if (richTextNewMessageEditor) {

					sendBuffer.append("             CKEDITOR.instances.chatmessage" + messageBoard.getConversationId() + ".setData(null);\n");
				} else {
					sendBuffer.append("             Ext.get('chatmessage" + messageBoard.getConversationId() + "').dom.value = '';\n");
				}
				sendBuffer.append("             " + gridID + "_grid.getView().focusRow( newRecord );\n");
				sendBuffer.append("         }\n");
				// The refresh code is inserted verbatim and, like the reload, sits outside the "if
				// (value)" block. Both run even when nothing was typed.
				sendBuffer.append(StringUtils.nvl(messageBoard.getRefreshFunctionOnComment(), "")); //Call Function
				if (messageBoard.isRefreshPageOnComment())
					sendBuffer.append("location.reload();");
				sendBuffer.append("      }\n");

				JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution();
				javascriptContrib.addJavaScriptSnippet(sendBuffer.toString());
				javascriptContrib.setScope(ScriptletScope.HEAD);
				tag.getContributions().addContribution(javascriptContrib);

				// These lines are appended after the HEAD snippet was built, so they reach only
				// the ON_LOAD snippet. That snippet also repeats the sendMessage text already in
				// sendBuffer. The Enter key (13) sends on keyup.
				sendBuffer.append("Ext.get('chatmessage" + messageBoard.getConversationId() + "').on('keyup',\n");
				sendBuffer.append("     function(){\n");
				sendBuffer.append("         if (event.keyCode === 13) {\n");
				sendBuffer.append("             sendMessage" + messageBoard.getConversationId() + "();\n");
				sendBuffer.append("         }\n");
				sendBuffer.append("     });\n");

				// With content shown, the last-messages box reloads after every store write and
				// once on load.
				if (messageBoard.isShowContent()) {
					sendBuffer.append(gridID + "_grid.getStore().addListener('write', function(){\n");
					sendBuffer.append("   conversationLastMessages" + messageBoard.getConversationId() + "func();\n");
					sendBuffer.append("});\n");
					sendBuffer.append("conversationLastMessages" + messageBoard.getConversationId() + "func();\n");
				}

				javascriptContrib = new JavaScriptDocumentContribution();
				javascriptContrib.addJavaScriptSnippet(sendBuffer.toString());
				javascriptContrib.setScope(ScriptletScope.ON_LOAD);
				tag.getContributions().addContribution(javascriptContrib);
			}
		}

		// The last-messages box is independent of showGrid. It is filled by an AJAX call and shows
		// "Loading..." until the success action replaces it. An empty result leaves it blank.
		if (messageBoard.isShowContent()) {

			AJAXRequestDefinition lastMessagesAJAXReq = new AJAXRequestDefinition(tag, "conversationLastMessages" + messageBoard.getConversationId(), DataProvider.class.getSimpleName() + ":conversationLastMessages");

			AJAXRequestActionDefinition ajaxRequestSuccessAction = new AJAXRequestActionDefinition(lastMessagesAJAXReq, "Success", AJAXRequestActionType.JAVA_SCRIPT_CONTENT, "var resultText = '';" + "if(response.result) {resultText = response.result;}" + "Ext.get('lastMessagesDiv-" + messageBoard.getConversationId() + "').dom.innerHTML = resultText;", null, null);
			lastMessagesAJAXReq.setSuccessAction(ajaxRequestSuccessAction);

			RequestParameterDefinition param = new RequestParameterDefinition("conversationID", messageBoard.getConversationId().toString(), RequestParameterType.LITERAL, true);
			lastMessagesAJAXReq.addRequestParameter(param);

			// The default is 2 on a side page and 4 otherwise. A null limit or -1 keeps the
			// default, and any other value is used, for example 10 gives "10".
			String limit = (messageBoard.isShowFullPageOnSide()) ? "2" : "4";
			if (messageBoard.getLimit() != null && !messageBoard.getLimit().equals(Long.valueOf("-1"))) {
				limit = messageBoard.getLimit().toString();
			}

			param = new RequestParameterDefinition("limit", limit, RequestParameterType.LITERAL, true);
			lastMessagesAJAXReq.addRequestParameter(param);

			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, lastMessagesAJAXReq));

			JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution();
			// The PAGE_END call does the first load, after the AJAX function has been contributed.
			javascriptContrib.addJavaScriptSnippet("conversationLastMessages" + messageBoard.getConversationId() + "func();");
			javascriptContrib.setScope(ScriptletScope.PAGE_END);
			tag.getContributions().addContribution(javascriptContrib);

			resultList.append("<div class=\"messageBoardContainer\">");
			resultList.append("<p class=\"mainlabel\">" + tagMessages.get("lastMessages"));

			if (messageBoard.isShowGrid()) {
				resultList.append(" (");
				resultList.append(TagLibUtils.getLink("javascript:toggleChat" + messageBoard.getConversationId() + "();", "seeMessages", tagMessages.get("seeMessages"), tagMessages.get("seeMessages"), null, null));
				resultList.append(")");
			}

			resultList.append("</p>");

			resultList.append("<div id=\"lastMessagesDiv-" + messageBoard.getConversationId() + "\" class=\"lastMessagesDiv\" style=\"min-width:350px;\">" + "Loading..." + "</div>");

			// The add-message link appears only in overlay mode with grid and add box shown.
			if (messageBoard.isShowGrid() && messageBoard.isShowAddMessage() && !messageBoard.isShowFullPageOnSide()) {

				resultList.append("&nbsp;&nbsp;");

				String link = messageBoard.getAddMessageJavaScriptCode();

				// A blank custom code opens the chat with the add box focused. Custom code gets a
				// "javascript:" prefix unless it already starts with one in any letter case, so
				// "openForm()" becomes "javascript:openForm()".
				if (StringUtils.isBlank(link)) {

					link = "javascript:toggleChat" + messageBoard.getConversationId() + "(true, true);";
				} else if (!link.toLowerCase().startsWith("javascript:")) {
					link = "javascript:" + link;
				}

				resultList.append(TagLibUtils.getLink(link, "addMessage-" + messageBoard.getConversationId(), "<img alt=\"" + tagMessages.get("addMessage") + "\" class=\"contactsIcon iconImage\" src=\"img/spacer.gif\"/> " + tagMessages.get("addMessage"), tagMessages.get("addMessage"), null, null));
			}

			resultList.append("</div>");
		}

		// In side-page grid mode the chat window goes to the main content area and the returned
		// buffer holds only the grid and last-messages markup. Otherwise the window follows them
		// in the returned buffer.
		if (!messageBoard.isShowGrid() || !messageBoard.isShowFullPageOnSide()) {
			resultList.append(result);
		} else {
			tag.addToMainContentPageArea(result.toString());
		}

		return resultList;
	}

	/**
	 * The mode is "normal" or "small", in any case. Any other mode returns an empty buffer. A null
	 * message becomes an empty one. An unrecognised type leaves the image source without a file
	 * name.
	 */
	@Override
	public StringBuffer getMessageBox(String type, String message, String mode, String bodyContent) {
		StringBuffer out = new StringBuffer();
		if (message == null) {
			message = "";
		}

		if ("normal".equalsIgnoreCase(mode)) {
			out.append("<div class=\"warningpages marginbottom20\">\n");
			// Normal mode uses the relative "img/" folder, while small mode takes the folder from
			// TagLibUtils.
			out.append("<img src=\"img/");
			if ("info".equalsIgnoreCase(type)) {
				out.append("icon_warn_info.png");
			} else if ("error".equalsIgnoreCase(type)) {
				out.append("icon_warn_error.png");
			} else if ("warn".equalsIgnoreCase(type)) {
				out.append("icon_warn_warning.png");
			} else if ("ok".equalsIgnoreCase(type)) {
				out.append("icon_warn_ok.png");
			} else if ("hint".equalsIgnoreCase(type)) {
				// The hint icon differs by mode: question in normal mode, tip in small mode.
				out.append("icon_warn_question.png");
			}
			// Double quotes become apostrophes so the message cannot end the alt attribute. The
			// heading keeps the message unchanged.
			out.append("\" alt=\"" + message.replace("\"", "'") + "\" />");
			out.append("<h4>" + message + "</h4>");
			// bodyContent is shown only in normal mode, and only when non-null.
			if (bodyContent != null) {
				out.append("<p>" + bodyContent + "</p>");
			}
			out.append("</div>");

		} else if ("small".equalsIgnoreCase(mode)) {
			out.append("<div id=\"alertbox\">" + "<div class=\"iconsalert\">" + "<img src=\"" + TagLibUtils.getImageFolderPath());

			if ("info".equalsIgnoreCase(type)) {
				out.append("icon_warn_info.png");
			} else if ("error".equalsIgnoreCase(type)) {
				out.append("icon_warn_error.png");
			} else if ("warn".equalsIgnoreCase(type)) {
				out.append("icon_warn_warning.png");
			} else if ("ok".equalsIgnoreCase(type)) {
				out.append("icon_warn_ok.png");
			} else if ("hint".equalsIgnoreCase(type)) {
				out.append("icon_warn_tip.png");
			}
			out.append("\" alt=\"\" /></div>" + "<div class=\"alertboxtext\">" + message + "</div></div>");
		}

		return out;
	}

	/**
	 * Returns a CSS class name for a file icon. A value such as "application/pdf" is reduced to
	 * "pdf" first. Recognised types return the class with a leading space, ready to append to an
	 * existing class list. Blank or unknown input returns "mimedefault" without one.
	 */
	public String getMimeType(String extension) {

		if(StringUtils.isBlank(extension)) 
			return "mimedefault";
		else if(extension.contains("application/"))
			extension = extension.replace("application/", "");

		if(extension.equalsIgnoreCase("pdf")) {
			return " mimepdf";
		} else if(extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx") || 
				extension.equalsIgnoreCase("rtf")) {
			return " mimedoc";
		} else if(extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
			return " mimexls";
		} else if(extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
			return " mimeppt";
		} else if(extension.equalsIgnoreCase("csv")) {
			return " mimexls";
		} else if(extension.equalsIgnoreCase("txt")) {
			return " mimedoc";
		} else if(extension.equalsIgnoreCase("html")) {
			return " mimehtml";
		} else if(extension.equalsIgnoreCase("exe")) {
			return " mimeexe";
		} else if(extension.equalsIgnoreCase("jpg")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("png")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("gif")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("bmp")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("tiff")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("psd")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("wav")) {
			return " mimewav";
		} else if(extension.equalsIgnoreCase("mp3")) {
			return " mimewav";
		} else if(extension.equalsIgnoreCase("avi")) {
			return " mimeavi";
		} else if(extension.equalsIgnoreCase("mpg")) {
			return " mimeavi";
		} else if(extension.equalsIgnoreCase("mpeg")) {
			return " mimeavi";
		} else if(extension.equalsIgnoreCase("wmv")) {
			return " mimeavi";
		} else if(extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("rar")
				|| extension.equalsIgnoreCase("tar") || extension.equalsIgnoreCase("bz")
				|| extension.equalsIgnoreCase("ace")) {
			return " mimezip";
		} else {
			return "mimedefault";
		}
	}

	@Override
	public StringBuffer getNewsArea(AbstractDIFTag tag, PageContext pageContext, NewsAreaDefinition definition) throws DataSetException, ConfigurationException, JspException, UnsupportedEncodingException,IdentityManagerException {

		return NewsAreaGenerator.generateHTML(tag,pageContext,definition);
	}

	public StringBuffer getNumberedNote(int noteNumber, String text){

		return new StringBuffer("    <li><sup>(" + noteNumber + ")</sup>" + text + "</li>");
	}

	/**
	 * Builds the tab list and content wrapper for a paged container. It also registers the height
	 * CSS and, for rich clients, the client-side page container script.
	 */
	@Override
	public StringBuffer getPageContainer(ITagExecutionContext tag, PageContainerDefinition pageContainer) {

		// Any layout other than "menu", including a null layout, renders as a box with a
		// wizard-style tab list.
		boolean isBoxLayout = !("menu".equalsIgnoreCase(pageContainer.getLayout()));
		String fullHeightclass = "";
		String contentOuterHeightclass = "";
		String contentInnerHeightclass = "";
		// A height of 300 yields the classes height300, height280 and height260: the full box,
		// outer content and inner content. Each is registered as its own CSS contribution, keyed
		// by its class name.
		if (pageContainer.getHeight() != null) {
			Integer contentOuterHeight = pageContainer.getHeight().intValue() - 20;
			Integer contentInnerHeight = pageContainer.getHeight().intValue() - 40;
			fullHeightclass = "height" + pageContainer.getHeight();
			contentOuterHeightclass = "height" + contentOuterHeight;
			contentInnerHeightclass =  "height" + contentInnerHeight;
			CSSDocumentContribution contrib = new CSSDocumentContribution(fullHeightclass);
			contrib.addClass("."+ fullHeightclass + " { height: " + pageContainer.getHeight() + "px }");
			tag.getContributions().addContribution(contrib);
			contrib = new CSSDocumentContribution(contentOuterHeightclass);
			contrib.addClass("."+ contentOuterHeightclass + " { height: " + contentOuterHeight + "px }");
			tag.getContributions().addContribution(contrib);
			contrib = new CSSDocumentContribution(contentInnerHeightclass);
			contrib.addClass("."+ contentInnerHeightclass + " { height: " + contentInnerHeight + "px }");
			tag.getContributions().addContribution(contrib);
		}

		if(tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getPageContainer(pageContainer, tag));
		}

		StringBuffer buffer = new StringBuffer();

		String layoutCSSClass = "";
		if(isBoxLayout) {
			layoutCSSClass = "pageContainer " + fullHeightclass;
		}
		if(isBoxLayout) {
			buffer.append("<div class=\"" + layoutCSSClass + "\">\n");
			buffer.append("    <div class=\"wiznav\">\n");
			buffer.append("      <ul>\n");
			// The container title is rendered as a non-clickable header entry only when no panel
			// serves as the index page. Otherwise the first panel takes that role.
			if((pageContainer.getTitle() != null) && (!pageContainer.getHasIndexPage())){
				buffer.append(getPageContainerLink(tag,"",pageContainer.getTitle(),null,true,false,""));
			}
		} else {
			buffer.append("<div class=\"box menuattached width190 floatLeft\">\n");
			if((pageContainer.getTitle() != null) && (!pageContainer.getHasIndexPage())){
				buffer.append("<h2>" + pageContainer.getTitle() + "</h2>");
			}
			buffer.append("      <ul>\n");
		}

		// Panel positions are 1-based. They match getActivePage() and the pageContainerIndex
		// request parameter.
		int i = 1;
		for(PanelDefinition panel : pageContainer.getPanelContainerDefinition().getInnerPanels()){
			boolean isIndexPage = ((i == 1) && (pageContainer.getHasIndexPage()));
			boolean isActive = (i == pageContainer.getActivePage().intValue());

			// A rich client gets both an active and an inactive entry for every panel, with one
			// hidden by display: none. Their ids differ only by the "active"/"inactive" suffix, so
			// the page can switch tabs without reloading.
			if(tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
				String activeStyle = "";
				String inactiveStyle = "";
				if(isActive) {
					inactiveStyle = "display: none";
				} else {
					activeStyle = "display: none";
				}
				buffer.append(getPageContainerLink(tag,panel,"null#",isIndexPage,true,activeStyle));
				buffer.append(getPageContainerLink(tag,panel,"#null",isIndexPage,false,inactiveStyle));
			} else {
				// Without a rich client, every tab is a plain link that reloads the stage with the
				// chosen pageContainerIndex.
				buffer.append(getPageContainerLink(tag,panel,AbstractDIFTag.getStageLinkWithParameters(tag.getStageID(),"pageContainerIndex=" + i),isIndexPage,isActive,""));
			}

			i++;
		}

		if (isBoxLayout) {
			layoutCSSClass = "pageContainerContent";
		} else {
			layoutCSSClass = "";
		}
		buffer.append("      </ul>\n");
		buffer.append("    </div>\n");
		buffer.append("    <div class=\"" + layoutCSSClass + "\">\n");

		if(!isBoxLayout) {
			buffer.append("      <div>\n");
		} else if(tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
			if(StringUtils.isNotBlank(contentInnerHeightclass)) {
				buffer.append("      <div class=\"" + contentInnerHeightclass + "\">\n");
			} else {
				buffer.append("      <div>\n");
			}
		} else {
			if(StringUtils.isNotBlank(contentInnerHeightclass)) {
				buffer.append("      <div class=\"contentauto " + contentInnerHeightclass + "\">\n");
			} else {
				buffer.append("      <div>\n");
			}
		}
		buffer.append("        " + pageContainer.getBody());

		if (isBoxLayout){
			buffer.append("      </div>\n");
			buffer.append("    </div>\n");
			buffer.append("</div>");
		}

		return buffer;
	}

	private String getPageContainerLink(ITagExecutionContext tag, PanelDefinition panel, String panelURL, boolean indexPage, boolean active, String cssStyle) {

		return getPageContainerLink(tag, panel.getId(), panel.getTitle(), panelURL, indexPage, active, cssStyle);
	}

	private String getPageContainerLink(ITagExecutionContext tag, String id, String title, String panelURL, boolean indexPage, boolean active, String cssStyle) {

		String result = "";
		String style = "";

		if((cssStyle != null) && (!"".equals(cssStyle))) {
			style = " style=\"" + cssStyle + "\"";
		}
		if(title == null) {
			title = "";
		}
		// The greedy pattern keeps only the text inside the outermost tag pair, so "<b>Name</b>"
		// becomes "Name".
		title = title.replaceAll("<.*>(.*)<.*>", "$1");

		if (indexPage){
			if(active){
				result = "        <li id=\"" + tag.getId() + id + "active\" class=\"maintitle_active\"" + style + ">" + title.toUpperCase() + "</li>\n";
			} else {
				// A null URL, as used for the title header, renders an anchor with no href and a
				// default cursor, so it does not look clickable.
				String linkClass = (panelURL == null) ? " class=\"defaultCursor\"" : "";
				String hrefClause = (panelURL == null) ? "" : " href=\"" + panelURL + "\"";
				result = "        <li id=\"" + tag.getId() + id + "inactive\" class=\"maintitle\"" + style +"><a" + hrefClause + " title=\"" + title + "\"" + tag.getTabIndexAttribute() + linkClass + ">" + title.toUpperCase() + "</a></li>\n";
			}
		} else {
			if(active){
				result = "        <li id=\"" + tag.getId() + id + "active\" class=\"links_active\"" + style + ">" + title + "</li>\n";
			} else {
				result = "        <li id=\"" + tag.getId() + id + "inactive\" class=\"links\"" + style + "><a href=\"" + panelURL + "\" title=\"" + title + "\"" + tag.getTabIndexAttribute() + ">" + title + "</a></li>\n";
			}
		}

		return result;
	}

	@Override
	public StringBuffer getPanelContainer(AbstractInnerDIFTag tag, PanelContainerDefinition panelContainerDefinition, String body) throws ConfigurationException {

		// The panel body is read from the tag's own body content rather than from the body
		// argument.
		StringBuffer result = PanelContainerHTMLGenerator.getPanelContainer(tag, panelContainerDefinition, tag.getBodyContent() == null ? null : tag.getBodyContent().getString());

		// Final call to get the DIF components with the correct sizes
		tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.doLayouts();").setUniqueID("finalDoComponentLayouts").setOrder(1000));

		return result;
	}

	@Override
	public StringBuffer getPropertiesEditor(AbstractInnerDIFTag tag, PropertiesEditorDefinition propertiesEditorDefinition) {

		return new StringBuffer();
	}

	@Override
	public StringBuffer getPushNotification(IDIFSession session, PushNotificationDefinition pushNotificationDefinition) {

		String cssClass = "pulse-icon";
		String value = pushNotificationDefinition.getValue();

		if("right".equalsIgnoreCase(pushNotificationDefinition.getPosition())) {
			cssClass += "-right";
		}

		if("info".equalsIgnoreCase(pushNotificationDefinition.getType())) {
			cssClass += " infoBadge";
		} else if("error".equalsIgnoreCase(pushNotificationDefinition.getType())) {
			cssClass += " errorBadge";
		}
		if(StringUtils.isNotBlank(pushNotificationDefinition.getCssClass())) {
			cssClass += " " + pushNotificationDefinition.getCssClass();
		}

		// The CSS class is built from the definition passed in, before the handler may swap in a
		// different one. Position, type and extra class therefore come from the caller's
		// definition, while the displayed value comes from the handler's result.
		if(pushNotificationDefinition.getNotificationHandler() != null) {
			pushNotificationDefinition =  pushNotificationDefinition.getNotificationHandler().getValue(session, pushNotificationDefinition);
			value = pushNotificationDefinition.getValue();
		}

		boolean isNumericValue = false;
		boolean showBadge = true;

		// Without a positive maxDigits or a non-blank value, the value is shown unchanged and the
		// badge is always rendered.
		if(StringUtils.isNotBlank(value) && (pushNotificationDefinition.getMaxDigits() != null) && (pushNotificationDefinition.getMaxDigits() > 0)) {
			// The numeric check reads the value from the definition after any handler has replaced
			// it, so it tests the same text held in value.
			isNumericValue = NumberUtils.isNumber(pushNotificationDefinition.getValue());
			if(!isNumericValue) {
				String trimmedValue = value.trim();
				// Non-numeric text is cut to maxDigits characters and always gets "..." appended,
				// even when it was shorter: "Hello world" with maxDigits 3 gives "Hel...". The
				// badge therefore stays visible in this branch.
				value = trimmedValue.substring(0, Math.min(pushNotificationDefinition.getMaxDigits().intValue(), trimmedValue.length())) + "...";
			showBadge = StringUtils.isNotBlank(value);
			} else {
				// A count of zero or less hides the badge entirely instead of showing "0".
				if(Long.parseLong(value) <= 0) {
					showBadge = false;
				} else {
					// This caps the count at the largest number with maxDigits digits. For
					// example, maxDigits 2 gives maxValue 99, so 150 is shown as "99+".
					long maxValue = Double.valueOf(Math.pow(10,pushNotificationDefinition.getMaxDigits())).longValue() - 1;
					long valueAsLong = Long.parseLong(value);
					if(valueAsLong > maxValue) {
						value = maxValue + "+";
					}
				}
			}
		}

		StringBuffer generatedHTML = new StringBuffer();

		if(showBadge) {
			generatedHTML.append("<div class=\"" + cssClass + "\">");
			generatedHTML.append("<div class=\"pulse-badge\">");
			generatedHTML.append("<div class=\"pulse-nucleus\">");
			generatedHTML.append(value);
			generatedHTML.append("</div>");
			generatedHTML.append("</div>");
			generatedHTML.append("</div>");
		}
		return generatedHTML;
	}

    @Override
    public StringBuffer getRadio(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputRadioDefinition definition) {
		
    	StringBuffer result = new StringBuffer();
		
		String tempLabel = definition.getLabel();
		String radioInputsLabel = "";
	
    	StringBuffer snippetOnChange = new StringBuffer();
    	
    	boolean first = true;
    	
		// initialize the cycle control for loops
		int i = 1;
		
		if("vertical".equals(definition.getLayout())){
			
	    	String className = "";
			if(definition.getGroupLabel()){
				className = " class=\"mainindent\"";
			}
			
			//Include label inside the DIV
			tempLabel = new StringBuilder(1).append("<span" + className + ">")
					.append(TagLibUtils.getLabel(contextTag.getStageInstance(),  definition.getId(), definition.getLabel()))
					.append("</span>").toString();
			
		}
		if("position".equals(definition.getStyle())){
			if("vertical".equals(definition.getLayout())){
				result.append(new StringBuilder(1).append("<div id=\"" + definition.getId() + "positionStyle\" class=\"")
						.append("positionStyleVertical")
						.append("\">"));
			} else {
				result.append(new StringBuilder(1).append("<div id=\"" + definition.getId() + "positionStyle\" class=\"")
						.append("positionStyleHorizontal")
						.append("\">"));
			}
		}
		if(definition.getGroupLabel()){
			result.append(new StringBuilder(1).append("<div id=\"" + definition.getId() + "mainindentInputs\" class=\"")
					.append("mainindentInputs")
					.append("\">"));
			definition.addHtmlElementId(definition.getId()+"mainindentInputs");
		}
		

		
		List<Option<String>> options = definition.getOptions();
		
		if (InputRadioStyle.STAR.name().equals(definition.getStyle())){
    		result.append(new StringBuilder(1).append("<span class=\"")
    				.append("rating")
    				.append("\">"));
    		//Inverter a ordem das options, para evitar o uso de CSS do tipo: direction:rtl ou transform:scaleX(-1)
    		options = new ArrayList<Option<String>>(options);
    		Collections.reverse(options);
    	}else{

			result.append(new StringBuilder(1).append("<div class=\"")
					.append("radioItems")
					.append(" ")
					.append("vertical".equals(definition.getLayout()) ? "radioItemsVertical" : "radioItemsHorizontal")
					.append(definition.getFormContainerLayout().equals("tabular") && StringUtils.isNotBlank(definition.getInnerComponentContent()) ? " floatLeft" : "")
					.append(StringUtils.isNotBlank(definition.getWidth()) ?  new StringBuilder(1).append(" width").append(definition.getWidth()).toString() : "")
					.append("\"\n>"));
			
			if (StringUtils.isNotBlank(definition.getWidth())) {
				CSSDocumentContribution contrib = new CSSDocumentContribution("width" + definition.getWidth());
				contrib.addClass(".width" + definition.getWidth() + " {width:" + definition.getWidth() + "px;}");
				contextTag.getContributions().addContribution(contrib);
			}
    	}
		
		boolean withImages = false;
		boolean withDescription = false;
		for(Option<?> option : options){
			withImages = withImages || StringUtils.isNotBlank(option.getImagePath());
			withDescription = withDescription || StringUtils.isNotBlank(option.getDescription());
		}
		
		// for each option generate the corresponding HTML
		for (Option<?> option : options) {
			
			if ("vertical".equals(definition.getLayout())) {
			}

			// Resolve if the option is checked
			String checked;
			if (option.getKey().equals(definition.getValue())) {
				checked = " checked";
			} else {
				checked = "";
			}

			if (StringUtils.isNotBlank(definition.getOnChange()) && (UILevel.RICH_CLIENT.equals(contextTag.getUILevel()))) {
				snippetOnChange.append("var ")
				.append(definition.getId())
				.append(option.getKey())
				.append("toOnChange = Ext.get(\"")
				.append(definition.getId())
				.append(option.getKey())
				.append("\");\n")
				.append(definition.getId())
				.append(option.getKey())
				.append("toOnChange.on(\"click\", function(e) {\n")
				.append(definition.getOnChange())
				.append("\n});\n  ");
			}

			String cssClassInput = "";
			String cssClassLabel ="";
			String cssStyleLabel ="";
			String clearButton = "";
			String labelValue = StringUtils.nvl(option.getValue(),"");
			
			if ("vertical".equals(definition.getLayout()) && definition.getAllowClear()) {
				String tip = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, contextTag.getLanguage()).get("clearRadioValue");
				clearButton =  "<img src=\"img/spacer.gif\" class=\"" + "pointerCursor" +
						" " + "clearIcon" + " " + "iconImageLinkForm" +"\" " +
						"alt=\""+tip+"\" title=\""+tip+"\" onclick=\"dif.html.Forms.clearRadio('"+definition.getFormDefinition().getName()+"','"+definition.getId()+"','"+option.getKey()+"');\"/>";
			}
			
			//Style do input type == star
			if (InputRadioStyle.STAR.name().equals(definition.getStyle())){
				cssClassInput = "rating-input";
				cssClassLabel = "rating-star";
				labelValue="";
			}

			//Style do input type == image
			if(withImages && withDescription && definition.getOptionsImageSize() != null){
				cssStyleLabel =" style=\"background-position: "+definition.getOptionsImageSize()/2+"px "+definition.getOptionsImageSize()+"px\"";
			}

			//Style para as várias opções
			String radioDivClasses = "radioItem";
			String labelContent = labelValue;
			if(withImages || withDescription){
				StringBuffer decoratedLabel = new StringBuffer();
				
				String imageHTML ="";
				if (withImages){
					//Style para o input type == image
					radioDivClasses += " " + "radioItemWithImage";

					imageHTML = "<img class=\"" + "marginright10"
							+ "\" src=\"" + StringUtils.nvl(option.getImagePath(),"img/spacer.gif") + "\" "
							+"title=\""+option.getValue()+"\" "
							+(definition.getOptionsImageSize()==null? "" : " width=\"" + definition.getOptionsImageSize() + "\"")+"/>";
				}
				
				if (withDescription){
					//Style para o input type == description
					radioDivClasses += " " + "radioItemWithDescription";
					if(StringUtils.isBlank(definition.getWidth())){
						radioDivClasses += " " + "radioItemWithDescriptionMaxWidth";
					}
					
					//label com imagem e Title
					if(withImages){
						decoratedLabel.append(imageHTML); // 'imagePath')
					}
					decoratedLabel.append("<div>");
					decoratedLabel.append("<h4>" + labelValue + "</h4>");// 'title')
					if(StringUtils.isNotBlank(option.getDescription())){
						decoratedLabel.append("<p>" + option.getDescription()+"</p>");// 'description')
					}
					decoratedLabel.append("</div>");//div of description
				} else {
					if(withImages){
						//label com imagem
						decoratedLabel.append(imageHTML);
					}
					
					//label com Title
					decoratedLabel.append("<span>" + labelValue + "</span>");// 'title')
				}
				labelValue = decoratedLabel.toString();
			}

			String input = 
					"<input type=\"radio\" name=\"" + definition.getId() + "\" id=\"" + definition.getId()
					+ option.getKey() + "\" value=\"" + option.getKey() + "\""
					+ (definition.isNoTabIndex() ? "" : " tabindex=\"" + definition.getTabIndex() + "\"") 
					+ checked + " class=\"" + cssClassInput + "\"/>" +
							"<label id=\"" + definition.getId() + option.getKey() + "Label\" for=\"" + definition.getId() + option.getKey() + "\" " +
							"class=\"" + cssClassLabel + " " + "label-radio" + "\"" + cssStyleLabel + ">"+labelValue+"</label>"+clearButton;
			
			
			// and now print the current option
			result.append("<div class=\""+radioDivClasses+"\">"+radioInputsLabel+input+"</div>");
			
			definition.addHtmlRadioId(definition.getId() + option.getKey());
			definition.addHtmlElementId(definition.getId() + option.getKey() + "Label");


			//Attach onChange listeners for auto submit
			if ((definition.getAutoSubmit() != null) && (definition.getAutoSubmit())) {
				
                if(UILevel.RICH_CLIENT.equals(contextTag.getUILevel())){
					contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(
							contextTag.getWebUIModeDescriptor(), definition.getId()+option.getKey(), contextTag.getDIFRequest().getClient().getVendor().toLowerCase().contains("microsoft") ? "click" : "change",
							"function() {form = document.forms."+definition.getFormDefinition().getName()+"; if (form.onsubmit == null || form.onsubmit()) form.submit();}"));
				}
			}

			if ("vertical".equals(definition.getLayout()) && !"".equals(definition.getInnerComponentContent()) && ((i) == definition.getOptions().size())) {
				result.append(definition.getInnerComponentContent());
			}
			// first time cycle control
			first = false;
			i++;
			
			
		}
		
		if(!"vertical".equals(definition.getLayout()) && definition.getAllowClear()){
			String tip = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, contextTag.getLanguage()).get("clearRadioValue");
			result.append("<img class=\"" + "pointerCursor" +
					" " + "clearIcon" +
					" " + "iconImageLinkForm" +
					" " + "marginleft10" + "\" " +
							"src=\"img/spacer.gif\" alt=\""+tip+"\" title=\""+tip+"\" " +
							"onclick=\"dif.html.Forms.clearRadio('"+definition.getFormDefinition().getName()+"','"+definition.getId()+"');\"/>");
		}
		
		if (InputRadioStyle.STAR.name().equals(definition.getStyle())){
    		result.append("</span>");
    	}else{
			result.append("</div>");
    	}
		
		result.append(definition.getInnerComponentContent());
		
		if(definition.getGroupLabel()){
			result.append("</div>");
		}
		
		if("position".equals(definition.getStyle())){
			result.append("</div>");
		}
		
		String label = definition.getLabelHTML(contextTag, definition.getId(), tempLabel, definition.getHelpItemId(), definition.getGroupLabel(), definition.getLabelWidth(), definition.getLabelCSSClass());
		//Reset HelpItemID in case this method is invoked again for the same definition
		definition.setHelpItemId(null);
		
		result = new StringBuffer(definition.getHTMLInFormLayoutForField(contextTag, formComponent, definition.getId(),
				label, result.toString(), "", definition.getGroupLabel()));

		if ("poll".equals(definition.getFormContainerLayout())) {
			result.append("<p class=\"" + "marginbottom10" + "\"></p>");
		}

		definition.addHtmlElementId(definition.getId() + "Label");
				
		if(UILevel.RICH_CLIENT.equals(contextTag.getUILevel())){
			JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
			onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
			onChangeContribution.setScope(ScriptletScope.ON_LOAD);
			contextTag.getContributions().addContribution(onChangeContribution);
		}
		
		return result;
    }

    @Override
    public StringBuffer getRadioGroup(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputRadioGroupDefinition radioGroupDefinition) throws IOException {
    	return RadioGroupHTMLGenerator.getRadioGroup(contextTag, formComponent, radioGroupDefinition);
	}

    /**
     * Get the javascript code to refresh certain fields in the form given a parameterValues JSON object as result value.
     */
    private String getRefreshFormFieldAfterAJAXSubmit(IFormComponent form) {
    	
    	StringBuilder b = new StringBuilder();
    	
    	form.getAllFields().values().forEach(field -> {
    		if (field.getInputType() == InputType.IMAGE) {
            	b.append("if (result.parameterValues) dif.html.Forms." + 
    					"updateImageUploadField('"+field.getId()+
    					"',result.parameterValues."+field.getId()+");\n");
            }
    		if (field.getInputType() == InputType.FILE) {
            	b.append("if (result.parameterValues) dif.html.Forms." + 
    					"updateDocumentUploadField('"+field.getId()+
    					"',result.parameterValues."+field.getId()+");\n");
            }
    	});
    	
    	return b.toString();
    	
	}

	@Override
	public StringBuffer getSideBySideBlock(AbstractInnerDIFTag tag, SideBySideBlockDefinition definition) {
		
		StringBuffer tagHTML = new StringBuffer();
    	tagHTML.append(tag.getBodyContent().getString());
    	
    	return tagHTML;
		
	}

	@Override
	public StringBuffer getSideBySideContent(AbstractDIFTag tag, SideBySideContentDefinition definition) throws DataSetException {
		return SideBySideContentGenerator.generateHTML(tag, definition);
	}

	@Override
	public String getSimpleTabs(IDIF2TagExecutionContext tag, PanelContainerDefinition panelContainerDefinition) {
			
		StringBuilder b = new StringBuilder();
		
		List<ActionItemObject> items = new ArrayList<ActionItemObject>();
		
		for(PanelDefinition panelDefinition : panelContainerDefinition.getInnerPanels()){
			ActionItemObject action = new ActionItemObject(tag, null, null, panelDefinition.getTitle(), null);
			action.setLabel(panelDefinition.getTitle());
			action.setJavascript("");
			items.add(action);
		}
		
		b.append(AbstractDIFTag.getWebUIHTMLGenerator().getActions(tag, null, "left", false, true, false, items, null));
		
		return b.toString();
		
	}

	@Override
    public StringBuffer getStageLink(ITagExecutionContext tag, StageLinkDefinition linkDefinition) {
        
        StringBuffer out = new StringBuffer();
        
        String classAttr = null;
        if (linkDefinition.getCssClass() != null) {
            classAttr = " class=\"" + linkDefinition.getCssClass() + "\"";
        }
        
        if (linkDefinition.getStage() == null) {
            if (linkDefinition.getStageLink() == null) {
                String message = AbstractDIFTag.getTagMessages(StageLink.class, tag.getLanguage()).get("no.stage"); //$NON-NLS-1$
                message = message.replaceAll("\\$\\{id\\}", "");
                if (!DIFStartupConfiguration.isProductionMode()) {
                    out.append(message);
                } else {
                    DIFLogger.getLogger().warn(
                            tag.getClass().getSimpleName() + ": " + message); //$NON-NLS-1$
                }
            } else {
                if (classAttr == null){
                	classAttr = "";
                }
                out.append("<a href=\"" + linkDefinition.getStageLink() + "\" title=\"" + linkDefinition.getLinkDesc().replaceAll("<.*>", "") + "\" "
                                + classAttr + tag.getTabIndexAttribute() + ">" + linkDefinition.getLinkDesc()
                                + "</a>");
            }
        } else {
            if (linkDefinition.getLinkDesc() == null) {
                String titleMessage = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class).getMessageList(linkDefinition.getStage()).getMessages(tag.getLanguage()).get("title"); //$NON-NLS-1$
                if (StringUtils.isNotBlank(titleMessage)) {
                    linkDefinition.setLinkDesc(titleMessage);
                } else {
                    linkDefinition.setLinkDesc(linkDefinition.getStage().getName());
                }
            }

            if (linkDefinition.hasAccess()) {
                
                if (linkDefinition.getParameters() != null && !"".equals(linkDefinition.getParameters())) {
                    linkDefinition.setParameters("&" + linkDefinition.getParameters());
                } else {
                    linkDefinition.setParameters("");
                }
                
                if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (linkDefinition.getConfirmation() || linkDefinition.getConfirmationMessage() != null)) {
                    
                    String genID = tag.getComponentGeneratedId();
                    tag.getContributions().addContributions(
                            tag.getWebUIJavascriptAPI().getAPIImpl().getLinkWithConfirmation(tag, genID, linkDefinition.getStageLink() + linkDefinition.getParameters(), linkDefinition.getConfirmationMessage(), true, false));
                    out.append(TagLibUtils.getLink(tag, genID, "#null", linkDefinition.getLinkDesc(), linkDefinition.getLinkDesc(), classAttr, linkDefinition.getTabIndex(), null));
                    
                } else {                    
                    out.append(TagLibUtils.getLink(tag, null, linkDefinition.getStageLink() + linkDefinition.getParameters(), linkDefinition.getLinkDesc(), linkDefinition.getLinkDesc(), classAttr, linkDefinition.getTabIndex(), linkDefinition.getPopup()));
                }
                
            } else {
                if (linkDefinition.showDescriptionWhenNoAccess()) {
					// Make it more evident to the user that this link is disabled
					out.append("<span class=\"" + "isDisabled" + "\">"+linkDefinition.getLinkDesc()+"</span>");
                }
            }
        }
        return out;
    }

	@Override
	public StringBuffer getSummaryHTML(SummaryDefinition definition) {
		
		StringBuffer result = new StringBuffer();

		String displayedTitle = definition.getTitle();
		if (StringUtils.isBlank(displayedTitle) && StringUtils.isNotBlank(definition.getCssClass())){
			displayedTitle = "&nbsp;";
		}
		
		result.append("<div id=\"infodetails\"\n");
		if(definition.getMinHeight()!=null){
			result.append(" style=\"min-height: "+definition.getMinHeight()+"px\"");
		}
		result.append(">\n");
		result.append("<div id=\"infodetailsicon\">");
		result.append("    <p class=\"" + definition.getCssClass() + "\">" + displayedTitle + "</p>");
		result.append("</div>\n");
		
		result.append(getSummaryItemsHTML(definition, definition.getSummaryItemDefinitionList()));
		
		if (StringUtils.isNotBlank(definition.getRightContentArea())){
			result.append("<div class=\"" + "infodetailsSideContentArea" + "\">\n");
			result.append(definition.getRightContentArea());
			result.append("\n");
			result.append("</div>\n");
		}
		
		result.append("</div>\n");
		result.append("<div style=\"clear: both;\"></div>");
		
		return result;
	}

    @Override
    public StringBuffer getSummaryItemsHTML(SummaryDefinition definition, List<SummaryItemDefinition> items) {

        StringBuffer result = new StringBuffer();

        result.append("<div id=\"infodetailsinfo\">\n");

        boolean isFirstItem = true;
        for (SummaryItemDefinition itemDef : items) {
            String valueContent = itemDef.getValue();
            String highlightCssClass = ((itemDef.getHighlight()) ? " textHighlight" : "");
            String cssClass = " class=\"" + itemDef.getCssClass() + " " + highlightCssClass + " \"";

            // An item with an id always gets its value wrapped in a span carrying that id and the
            // classes. First-letter styling applies only to highlighted items without an id.
            if (StringUtils.isNotBlank(itemDef.getId())) {
                valueContent = "<span id=\"" + itemDef.getId() + "\"" + cssClass + ">" + valueContent + "</span>";

            } else if ((StringUtils.isNotBlank(valueContent))
                    && (itemDef.getHighlight())) {
                // Highlighted values get their first letter styled apart when it is alphabetic
                if (StringUtils.isNotBlank(valueContent) && StringUtils.isAlpha(StringUtils.left(valueContent, 1))) {
                    // For example, the highlighted value "Maria" becomes "M" in the first-letter
                    // span followed by "aria" in the classed span.
                    valueContent = "<span class=\"textHighlightFirstLetter\">"
                            + StringUtils.left(valueContent, 1) + "</span>" + "<span " + cssClass + ">" + valueContent.substring(1) + "</span>";
                } else {
                    // A value starting with a non-letter, such as "3 days", stays whole in one
                    // span.
                    valueContent = "<span " + cssClass + ">" + valueContent + "</span>";
                }

            }

            if (StringUtils.isNotBlank(itemDef.getActionJS())
                    || StringUtils.isNotBlank(itemDef.getActionURL())
                    || StringUtils.isNotBlank(itemDef.getActionStage())) {

                String url = "#null";
                String onClickAttribute = "";
                // Precedence is stage, then URL, then javascript. The onClick handler is only set
                // when neither a stage nor a URL is given.
                if (StringUtils.isNotBlank(itemDef.getActionStage())) {
                    url = TagLibUtils.getStageLinkWithParameters(
                            itemDef.getActionStage(), itemDef.getActionStageParameters());
                } else if (StringUtils.isNotBlank(itemDef.getActionURL())) {
                    url = itemDef.getActionURL();
                } else if (StringUtils.isNotBlank(itemDef.getActionJS())) {
                    url = "#null";
                    // The trailing return false keeps the browser from following the "#null" href
                    // after the script runs.
                    onClickAttribute = " onClick=\""
                            + itemDef.getActionJS() + "; return false;\"";
                }

                // With a label, the link is added after the value and the label is its text.
                // Without a label, the value itself becomes the link text.
                if (StringUtils.isNotBlank(itemDef.getActionLabel())) {

                    valueContent = valueContent + " <a href=\"" + url + "\""
                            + onClickAttribute + ">" + itemDef.getActionLabel()
                            + "</a>";
                } else {
                    valueContent = "<a href=\"" + url + "\"" + onClickAttribute
                            + ">" + valueContent + "</a>";
                }
            } else if (StringUtils.isNotBlank(itemDef.getActionLabel())) {
                valueContent = valueContent + itemDef.getActionLabel();
            }

            // Each item flagged newLine closes the previous list and opens a new one. The first
            // item has no list before it to close, so it only opens one. For example, items A, B
            // (newLine) and C give <ul>A</ul><ul>B, separator, C</ul>.
            if (!isFirstItem) {
                if ((itemDef.getNewLine() != null) && itemDef.getNewLine()) {
                    result.append("    </ul>");
                }
            }

            if (((itemDef.getNewLine() != null) && itemDef.getNewLine())
                    || isFirstItem) {
                if (StringUtils.isNotBlank(itemDef.getId())) {
                    result.append("    <ul id=\"" + itemDef.getId() + "SummaryItemContainer" + "\">");
                } else {
                    result.append("    <ul>");
                }

            }

            // Items that share a row are divided by a separator item. The first item of a row
            // never gets one.
            if (((itemDef.getNewLine() == null) || !itemDef.getNewLine())
                    && !isFirstItem) {
                result.append("    <li class=\"separation\">&nbsp;</li>");
            }

            result.append("    <li>");

            if (StringUtils.isNotBlank(itemDef.getTitle())) {
                result.append("<span class=\"mainlabel\">" + itemDef.getTitle() + ": </span>");
            }

            // This class wraps the full value, including any link built above.
            if (!((itemDef.getValueCSSClass() == null) || ""
                    .equals(itemDef.getValueCSSClass()))) {
                result.append("<span class=\"" + itemDef.getValueCSSClass() + "\">" + valueContent + "</span>");
            } else {
                result.append(valueContent);
            }
            result.append("</li>");

            isFirstItem = false;
        }

        if (StringUtils.isNotBlank(definition.getBodyContent())) {
            result.append(definition.getBodyContent());
        }

        // Closes whichever list was opened last, so body content from the definition ends up
        // inside that last list.
        result.append("    </ul>\n");

        result.append("</div>\n");

        return result;
    }

    /**
     * Always returns an empty buffer.
     */
    @Deprecated
    @Override
    public StringBuffer getThemeSelector(AbstractInnerDIFTag tag,
            String cssClass) {

        return new StringBuffer();
    }

    @Override
    public String getTimeline(IDIF2TagExecutionContext tag, TimelineDefinition timelineDefinition) {
        StringBuilder builder = new StringBuilder();

        // Label text for the "see all" link, taken from the Timeline tag messages in the tag
        // language.
        String verTodos = AbstractDIFTag.getTagMessages(Timeline.class, tag.getLanguage()).get("verTodos");

        String cssClass = "";
        if (timelineDefinition.isSmallLayout()) {
            cssClass = " class=\"timeLineSmall\"";
        }

        builder.append("<div id=\"" + timelineDefinition.getId() + "\"" + cssClass + ">\n");
        if (StringUtils.isNotBlank(timelineDefinition.getTitle())) {
            builder.append("  <h3>" + timelineDefinition.getTitle() + "</h3>\n");
        }
        if (StringUtils.isNotBlank(timelineDefinition.getSubTitle())) {
            builder.append("  <p>" + timelineDefinition.getSubTitle() + "</p>\n");
        }
        // Empty list; the events are filled in by the timeline javascript contribution
        builder.append("  <ul id=\"" + timelineDefinition.getId() + "list\"" + " class=\"timeline\">\n");
        builder.append("  </ul>\n");
        builder.append("</div>\n");
        // The "see all" link is added only for a positive event limit. It calls
        // showEvents<id>('all') and then hides itself through its own element id.
        if (timelineDefinition.getLimitEvents() != null && timelineDefinition.getLimitEvents() > 0) {
            builder.append(TagLibUtils.getLink("javascript:showEvents" + timelineDefinition.getId() + "('all');"
                    + "Ext.get('showEvents" + timelineDefinition.getId() + "').setVisible(false); ",
                    "showEvents" + timelineDefinition.getId(), verTodos, verTodos, null, null));
        }

        tag.getContributions().addContributions(
                Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());

        tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getTimeline(tag, timelineDefinition));

        return builder.toString();
    }

    @Override
    public String getTip(String tip, String extraCSSClass, String id) {
        // An empty or null tip produces an empty string, whatever the other arguments are.
        if (StringUtils.isNotEmpty(tip)) {
            if (extraCSSClass == null) {
                extraCSSClass = "";
            } else {
                // The extra class is trimmed and given one leading space, so "  warn " becomes "
                // warn".
                extraCSSClass = " " + extraCSSClass.trim();
            }
            if (id != null) {
                // The element id is the given id plus "Tip", so "name" becomes "nameTip".
                return "<div class=\"fieldhint clearboth" + extraCSSClass + "\" id=\"" + id + "Tip" + "\" >" + tip + "</div>";
            } else {
                return "<div class=\"fieldhint clearboth" + extraCSSClass + " \">" + tip + "</div>";
            }

        }

        return "";
    }

    @Override
    public StringBuffer getTree(AbstractInnerDIFTag tag, TreeDefinition tree) {
        return TreeHTMLGenerator.getTree(tag, tree);
    }

    /**
     * The text is inserted into the list item exactly as given.
     */
    public StringBuffer getUnnumberedNote(String text) {
        return new StringBuffer("    <li>" + text + "</li>");
    }

    @Override
    public StringBuffer getUserProfile(IDIF2TagExecutionContext tag,
            UserProfileDefinition definition) throws IdentityManagerException {

        StringBuffer buffer = new StringBuffer();
        IDIFContext context = tag.getStageInstance().getContext();

        // A visitor who is not logged in gets an empty buffer.
        if (context.getSession().isLogged()) {

            IUserProfileInfo info = null;
            Map<String, String> messages = AbstractDIFTag.getTagMessages(UserProfile.class, context.getLanguage());

            // An implementation is looked up only when an id is configured. Otherwise the session
            // user supplies the data.
            if (StringUtils.isNotBlank(definition.getUserProfileInfoImplementationID())) {
                info = DIFIoCRegistry.getRegistry().getImplementation(
                        IUserProfileInfo.class, definition.getUserProfileInfoImplementationID());
            }

            String name;
            String photoURL;
            String changeProfileStageID;
            List<String> adicionalItemsToShow = new ArrayList<String>();

            if (info == null) {
                DIFUserInSession user = context.getSession().getUser();
                // Falls back to the user id when the user has no name.
                name = StringUtils.nvl(context.getSession().getUser().getName(), context.getSession().getUser().getID());

                photoURL = "img/icon_user.png";
                changeProfileStageID = definition.getChangeProfileStageID();

                // The profile line reads "id [description]", using the profile name when there is
                // no description, and it is escaped.
                if (StringUtils.isNotBlank(user.getProfileID())) {
                    adicionalItemsToShow.add(escapeHTML(user.getID() + " ["
                            + StringUtils.nvl(user.getProfile().getDescription(), user.getProfile().getName()) + "]"));
                }
            } else {
                name = info.getUserName(context);

                photoURL = StringUtils.nvl(info.getPhotoURL(context), "img/icon_user.png");
                changeProfileStageID = info.getChangeProfileStageID(context);
                adicionalItemsToShow = info.getAditionalInfo(context);

            }

            // The name is escaped once here and then used in the alt and title attributes and in
            // the list item.
            name = escapeHTML(name);

            buffer.append("<div id=\"profileInfo\">");

            if (definition.isShowFoto()) {

                buffer.append("  <div class=\"perfilAreaBoxPhoto\">\n");
                buffer.append("    <img src=\"" + photoURL + "\" alt=\"[" + name + "]\" title=\"[" + name + "]\"/>\n");
                buffer.append("  </div>\n");

            }

            buffer.append("  <div class=\"perfilAreaContent\">\n");
            buffer.append("    <h2 class=\"perfilAreaTitle\">" + messages.get("profile") + "</h2>\n");

            // The change-profile action is shown only when a stage id is available.
            if (StringUtils.isNotBlank(changeProfileStageID)) {
                List<ActionItemObject> list = new ArrayList<ActionItemObject>();
                ActionItemObject item = new ActionItemObject(tag,
                        ActionItemType.CUSTOM.toString(), "changeProfile",
                        messages.get("changeProfile"), messages.get("changeProfile"));
                item.setStageID(changeProfileStageID);

                list.add(item);

                buffer.append(this.getActions(tag, null, null, false, false, false, list, null));
            }

            buffer.append("    <ul>\n");
            buffer.append("      <li>" + name + "</li>\n");
            // A null list from the info implementation is tolerated and simply adds no items.
            if (adicionalItemsToShow != null) {
                for (String item : adicionalItemsToShow) {
                    buffer.append("      <li>" + item + "</li>\n");
                }
            }

            buffer.append("    </ul>\n");
            buffer.append("  </div>\n");
            buffer.append("</div>\n");
        }

        return buffer;
    }

    /**
     * Returns null for null input. It escapes the five characters that matter in both HTML text
     * and quoted attributes, so "a<b" becomes "a&lt;b".
     */
    private static String escapeHTML(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    @Override
    public StringBuffer getWindow(ITagExecutionContext tag,
            WindowDefinition definition, String content, String bindTo, String jsCondition)
            throws ConfigurationException {
        StringBuffer result = new StringBuffer();

        if (definition.isCleanLayout()) {
            // nvl keeps an unset body class from turning into "null" in front of " backgwhite".
            definition.setBodyCssClass(StringUtils.nvl(definition.getBodyCssClass(), "") + " backgwhite");

            // A title panel is built only when a title is set, no title panel was declared, and a
            // subtitle exists.
            if (StringUtils.isNotBlank(definition.getTitle())
                    && !definition.isTitlePanelDeclared()) {
                if (StringUtils.isNotBlank(definition.getSubTitle())) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("<div id=\"panel" + definition.getId());
                    builder.append("TitleContainer\" class=\"content nooverflow\">\n");
                    builder.append("<h4 id=\"" + definition.getId()
                            + "SubTitle" + "\"class=\"panelSubTitle\">");
                    builder.append(definition.getSubTitle());
                    builder.append("</h4>");
                    builder.append("</div>");

                    // Without a panel container, the subtitle markup is framed and put in front of
                    // the window content.
                    if (definition.getPanelContainerDefinition() == null) {
                        builder.insert(0, "<div class=\"titlePanel paddingbottom10\">\n");
                        builder.append("</div>");
                        content = builder + content;
                    } else {
                        // Hidden markup that the title panel uses as its content element
                        result.append("<div style=\"display: none\">\n");
                        result.append(builder);
                        result.append("</div>");

                        PanelDefinition titlePanel = new PanelDefinition(
                                definition.getId() + "TitleContainer");
                        titlePanel.setAlign(PanelAlignment.TOP);
                        titlePanel.setMinHeight(35);
                        // This must match the id written into the hidden markup above: "panel"
                        // plus the window id plus "TitleContainer".
                        titlePanel.setContentElementID("panel" + definition.getId() + "TitleContainer");
                        titlePanel.setCssClass("titlePanel backgwhite");
                        titlePanel.setBorder(false);
                        titlePanel.setSplit(false);
                        titlePanel.setPlain(true);

                        definition.getPanelContainerDefinition(true).addPanel(
                                titlePanel);
                    }
                }
            }
        }

        // The panel container is only used when it holds at least one inner panel.
        if (definition.getPanelContainerDefinition() != null
                && !definition.getPanelContainerDefinition().getInnerPanels().isEmpty()) {

            if (definition.isCleanLayout()) {
                definition.getPanelContainerDefinition().setBorder(false);
                definition.getPanelContainerDefinition().setCssClass(
                        "backgwhite");
                definition.getPanelContainerDefinition().setResizable(false);
                definition.getPanelContainerDefinition().setSplit(false);
                definition.getPanelContainerDefinition().setPlain(true);
            }

            PanelContainerDefinition mainPanel = definition.getPanelContainerDefinition();
            mainPanel.setId(definition.getId() + "MainPanel");
            mainPanel.setResizable(false);
            mainPanel.setSplit(false);
            mainPanel.setPlain(true);

            // The tag must be an IDIF2TagExecutionContext at this point, or the cast throws
            // ClassCastException.
            tag.getContributions().addContributions(
                    tag.getWebUIJavascriptAPI().getAPIImpl()
                            .getPanelContainer((IDIF2TagExecutionContext) tag, mainPanel));

            // Window items point at the main panel component. For example, the id "win1" gives
            // "win1MainPanelComp".
            definition.setItems(mainPanel.getId() + "Comp");
        }

        tag.getContributions().addContributions(
                Document.getWebUIStyleProvider().getCSSLayoutStyle());

        // When content is null, no hidden content element is written. A generated id is only used
        // when no content element id was set.
        if (content != null) {
            if (definition.getContentElementID() == null) {
                definition.setContentElementID(tag.getComponentGeneratedId());
            }
            String cssClass = "dialogArea "
                    + ((definition.getCssClass() == null) ? ""
                            : definition.getCssClass());

            result.append("<div style=\"display: none; position: absolute;\"><div id=\""
                    + definition.getContentElementID() + "\" class=\"" + cssClass + "\">" + content + "</div></div>");
        }

        // The submit handler name is replaced by an anonymous function whose body is the old
        // value. For a window "win1" with no handler, this gives "function (btn)
        // {extvar_funcwin1.hide();}".
        StringBuffer jsHandlerCode = new StringBuffer();
        jsHandlerCode.append("function (btn) {");

        if (definition.getSubmitJSFunctionName() != null) {
            jsHandlerCode.append(definition.getSubmitJSFunctionName());
        } else {
            jsHandlerCode.append("extvar_func" + definition.getId()
                    + ".hide();");
        }
        jsHandlerCode.append("}");

        definition.setSubmitJSFunctionName(jsHandlerCode.toString());

        List<IDocumentContribution> contribs = new ArrayList<IDocumentContribution>();

        // The window script is built from the definition, so the settings changed above must
        // already be in place.
        tag.getContributions().addContributions(
                tag.getWebUIJavascriptAPI().getAPIImpl().getWindow(tag, definition));

        if (bindTo != null) {

            // bindTo ==> componentID:eventID
            String[] param = bindTo.split(":");
            String componentID = param[0];

            definition.setAnimationTargetComponentID(componentID);

            contribs.addAll(tag.getWebUIJavascriptAPI().getAPIImpl().getWindowLaunch(tag.getWebUIModeDescriptor(), definition.getId(), bindTo, jsCondition));
        }

        tag.getContributions().addContributions(contribs);

        return result;
    }

    @Override
    public StringBuffer getWizard(AbstractInnerDIFTag tag,
            WizardDefinition wizard, IFormComponent form, String body, IFormComponent formComponent)
            throws ConfigurationException {

        return WizardHTMLGenerator.getWizard(tag, wizard, form, body, formComponent);
    }

    @Override
    public StringBuffer getWizardStepsHTML(ITagExecutionContext tag, WizardStepsDefinition wizardStepsDefinition) {
        tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());
        tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSFormStyle());
        tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());
        // The breadcrumb minimum height is scoped to this wizard's container id, so several
        // wizards on one page keep their own heights.
        if (wizardStepsDefinition.getBreadCrumbHeight() != null) {
            tag.getContributions()
                    .addContribution(new CSSDocumentContribution().addClass("#container" + wizardStepsDefinition.getMainHTMLElementID()
                            + " li.step-item .zandgartooltip {min-height: " + wizardStepsDefinition.getBreadCrumbHeight()
                            + "px;}"));
        }

        StringBuffer buffer = new StringBuffer();
        String containerCls = "";
        if (StringUtils.isNotBlank(wizardStepsDefinition.getCls()))
            containerCls = " class=\"" + wizardStepsDefinition.getCls() + "\"";
        buffer.append("<div" + containerCls + " id=\"container" + wizardStepsDefinition.getMainHTMLElementID());
        buffer.append("\" style=\"overflow: hidden;");
        if (wizardStepsDefinition.getMinWidth() != null)
            buffer.append("min-width:" + wizardStepsDefinition.getMinWidth() + "px;");
        if (wizardStepsDefinition.getMaxWidth() != null)
            buffer.append("max-width:" + wizardStepsDefinition.getMaxWidth() + "px;");
        if (StringUtils.isNotBlank(wizardStepsDefinition.getWidth())) {
            buffer.append("width:" + wizardStepsDefinition.getWidth());
            // The px unit is added only when the width ends in a digit. For example "300" becomes
            // "300px", while "50%" or "20em" is written as given.
            if (NumberUtils.isNumber(StringUtils.right(wizardStepsDefinition.getWidth(), 1)))
                buffer.append("px");
            buffer.append(";");
        }
        buffer.append("\">\n");
        buffer.append("    <div class=\"columns\" >\n");
        buffer.append("        <div class=\"col col-mx-auto\" >\n");
        if (StringUtils.isNotBlank(wizardStepsDefinition.getTitle())) {
            buffer.append("            <p class=\"text-center ");
            buffer.append(StringUtils.nvl(wizardStepsDefinition.getTitleCls(), "") + "\">");
            buffer.append(wizardStepsDefinition.getTitle() + "</p>\n");
        }
        // The step list is written empty here. Its items are not generated in this markup.
        buffer.append("            <ul id=\"" + wizardStepsDefinition.getStepsHTMLElementId() + "\"");
        buffer.append(" class=\"step\" ></ul >\n");
        buffer.append("            <div id=\"" + wizardStepsDefinition.getMainHTMLElementID() + "\">\n");

        for (WizardStepDefinition step : wizardStepsDefinition.getSteps()) {
            String cssClassAttr = StringUtils.isBlank(step.getCls()) ? "" : " class=\"" + step.getCls() + "\"";
            // Button titles resolve from the step first, then the wizard definition, then the
            // localized Wizard tag message ("previous", "next" or "close").
            String previousTitle = StringUtils.nvl(step.getPreviousButtonTitle(),
                    StringUtils.nvl(wizardStepsDefinition.getPreviousButtonTitle(), AbstractDIFTag.getTagMessages(Wizard.class, tag.getLanguage()).get("previous")));
            String nextTitle = StringUtils.nvl(step.getNextButtonTitle(),
                    StringUtils.nvl(wizardStepsDefinition.getNextButtonTitle(), AbstractDIFTag.getTagMessages(Wizard.class, tag.getLanguage()).get("next")));
            String cancelTitle = StringUtils.nvl(step.getCancelButtonTitle(),
                    StringUtils.nvl(wizardStepsDefinition.getCancelButtonTitle(), AbstractDIFTag.getTagMessages(Wizard.class, tag.getLanguage()).get("close")));
            // The finish title has no localized default. The finish button appears only when the
            // step or the wizard sets a title and an onFinish function is given.
            String finishTitle = StringUtils.nvl(step.getFinishButtonTitle(), wizardStepsDefinition.getFinishButtonTitle());
            buffer.append("                <section data-step=\"" + step.getTitle() + "\">\n");
            buffer.append("                <div id=\"" + step.getId() + "\"" + cssClassAttr);
            // The style attribute is written whenever either height value is non-null. A non-null
            // but blank height therefore adds only min-height, or an empty style.
            if (wizardStepsDefinition.getHeight() != null || wizardStepsDefinition.getMinHeight() != null) {

                buffer.append(" style=\"");

                if (wizardStepsDefinition.getMinHeight() != null)
                    buffer.append("min-height:" + wizardStepsDefinition.getMinHeight() + "px;");

                if (StringUtils.isNotBlank(wizardStepsDefinition.getHeight())) {
                    buffer.append("height:" + wizardStepsDefinition.getHeight());
                    // The same unit rule as the container width applies here: "400" becomes
                    // "400px", and "auto" is kept as is.
                    if (NumberUtils.isNumber(StringUtils.right(wizardStepsDefinition.getHeight(), 1)))
                        buffer.append("px");
                    buffer.append(";");
                }

                buffer.append("\"");
            }
            buffer.append(">\n");
            buffer.append(step.getContent());
            buffer.append("                </div>\n");
            // This hidden wrapper is opened here and closed further down under the same condition.
            // Both checks must stay identical or the section markup will not balance.
            if (!wizardStepsDefinition.getShowNavigationButtons()) {
                buffer.append("                <div style=\"display:none;\">\n");
            }
            buffer.append("                <div class=\"wizardStepsPagination\">\n");
            buffer.append("                <div class=\"pagination\">\n");
            buffer.append("                <div class=\"actionsbuttons\">\n");

            // A blank title leaves the button out entirely. An inactive button is marked disabled
            // both as an attribute and as a CSS class.
            if (StringUtils.isNotBlank(previousTitle))
                buffer.append("                <button " + (step.isPrevious() ? "" : " disabled") + " class=\""
                        + (step.isPrevious() ? "" : "disabled") + " previous\" data-prev> " + previousTitle + " </button>\n");
            // Next is enabled only when the step allows it and the wizard does not block the
            // user's next action.
            if (StringUtils.isNotBlank(nextTitle))
                buffer.append("                <button " + ((step.isNext() && !wizardStepsDefinition.isPreventUserNextAction()) ? "" : " disabled")
                        + " class=\" " + ((step.isNext() && !wizardStepsDefinition.isPreventUserNextAction()) ? "" : " disabled") + " next\" data-next>" + nextTitle + "</button>\n");
            if (StringUtils.isNotBlank(finishTitle) && StringUtils.isNotBlank(wizardStepsDefinition.getOnFinishJSFunction())) {
                String eventCode = wizardStepsDefinition.getOnFinishJSFunction();
                // A bare function name is turned into a call, so "doFinish" becomes "doFinish();".
                // Values ending in ";" or ")", such as "doFinish()" or "a();b();", are used
                // unchanged.
                if (!eventCode.endsWith(";") && !eventCode.endsWith(")")) {
                    eventCode += "();";
                }
                buffer.append("                <button" + (step.isFinish() ? "" : " disabled")
                        + " class=\" " + (step.isFinish() ? "" : " disabled") + "\"");
                buffer.append(" onclick=\"" + eventCode + "\">" + finishTitle + "</button>\n");

            }
            if (StringUtils.isNotBlank(cancelTitle) && StringUtils.isNotBlank(wizardStepsDefinition.getOnCancelJSFunction())) {
                String eventCode = wizardStepsDefinition.getOnCancelJSFunction();
                if (!eventCode.endsWith(";") && !eventCode.endsWith(")")) {
                    eventCode += "();";
                }
                buffer.append("                <button " + (step.isCancel() ? "" : " disabled")
                        + " class=\" " + (step.isCancel() ? "" : " disabled") + "\"");
                buffer.append(" onclick=\"" + eventCode + "\">" + cancelTitle + "</button>\n");
            }
            buffer.append("                </div>\n");
            buffer.append("                </div>\n");
            buffer.append("</div>\n");
            if (!wizardStepsDefinition.getShowNavigationButtons()) {
                buffer.append("                </div>\n");
            }
            buffer.append("                </section>\n");

        }
        buffer.append("            </div>\n");
        buffer.append("        </div>\n");
        buffer.append("    </div>\n");
        buffer.append("</div>\n");

        // The wizard's script contributions come from the JavaScript API implementation. This
        // method returns only the static markup.
        tag.getContributions().addContributions(
                tag.getWebUIJavascriptAPI().getAPIImpl().getWizardStepsDefinition(tag, wizardStepsDefinition));
        return buffer;
    }

    /**
     * Returns true only when a footnote with this id exists and is marked rendered. A null id or
     * list throws.
     */
    private boolean isFootnoteWithIDPrinted(String id, List<FootnoteBean> list) {
        for (FootnoteBean footnoteBean : list) {
            if (id.equals(footnoteBean.getId()) && footnoteBean.isRendered())
                return true;
        }
        return false;
    }

}
