package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import pt.bratevex.dif.controller.interfaces.INavigationHistory;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormController;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormLock;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormUniqueIdentifier;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionsBuilder;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AnimatedBackgroundDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.BreadcrumbHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.CheckListHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ComponentContributions;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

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
            result.append("  <option value=\"" + escapeHTML(option.getKey()) + "\"" + selected + ">" + escapeHTML((String) option.getValue()) + "</option>\n");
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

        camundajar.impl.scala.collection.mutable.StringBuilder b = new camundajar.impl.scala.collection.mutable.StringBuilder();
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
            } else {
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

        ComponentContributions actionsTemp = getInnerActions(tag, items, false);

        // The wrapper and the inner actions' contributions are added only when the items render
        // non-blank HTML. The core CSS above is added regardless.
        if (!actionsTemp.getHtmlOutput().toString().trim().equals("")) {
            out.append("<div class=\"" + cssMain + "\"><ul>\n");
            out.append(actionsTemp.getHtmlOutput());
            out.append("</ul></div>");

            tag.getContributions().addContributions(actionsTemp.getContributions());
        }
        return out;
    }

    @Override
    public String getAnimatedBackground(IDIF2TagExecutionContext difTag, AnimatedBackgroundDefinition backgroundDef) {

        // Only "polygonRibbons" is recognised; any other value adds nothing. The HTML result is
        // always empty. The effect comes from an on-load script that appends an async script
        // element to the body.
        if ("polygonRibbons".equals(backgroundDef.getBackground())) {
            camundajar.impl.scala.collection.mutable.StringBuilder b = new camundajar.impl.scala.collection.mutable.StringBuilder();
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

}
