package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ComponentContributions;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.security.ParameterSanitizationManager;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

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

    for (ActionItemObject ao : items) {
      // In a read-only stage, enabled ADD, EDIT, SUBMIT, SAVE and DELETE items are disabled on the
      // item itself. The flag stays set after this method returns. CUSTOM items and items with no
      // type are left as they are.
      if (!ao.isDisabled() 
          && ao.getType() != null
          && !ActionItemType.CUSTOM.equals(ao.getType())
          && tag.isStageAccessReadonly()) {

        switch (ao.getType()) {
          case ADD:
          case EDIT:
          case SUBMIT:
          case SAVE:
          case DELETE:
            ao.setDisabled(true);
            break;
          default:
            break;
        }
      }

      // No-label mode is forced only while this item renders and is reset to false at line 274,
      // not to its earlier value.
      if(floatingButtons) {
        ao.setNoLabelMode(true);
      }
      if (ao.getID() == null) {
        // Items without an ID get one generated from their stage ID, label, title or URL. This
        // keeps element IDs and the JavaScript bound to them addressable.
        ao.setID(tag.getComponentGeneratedId(StringUtils.nvl(new String[] {ao.getStageID(),ao.getLabel(),ao.getTitle(),ao.getUrl()})));
      }
      boolean hasValue = StringUtils.isNotBlank(ao.getValue());
      boolean hasTotal = StringUtils.isNotBlank(ao.getTotalValue());
      boolean isActionItemInvisible = false;
      String id = " id=\"" + ao.getID() + "\"";

      if (parameterSanitizationManager!=null && StringUtils.isNotBlank(ao.getTitle()))
        ao.setTitle(parameterSanitizationManager.sanitizeParameter(ao.getTitle(),false));

      // Items that depend on JavaScript are skipped entirely unless the UI level is RICH_CLIENT.
      if (javaScriptEnabled || !ao.isJavaScriptDependent()) {

        StringBuffer item = new StringBuffer();
        String liCssClass;
        if (ao.getCssClass() == null)
          liCssClass = "";
        else
          liCssClass = " class=\"" + ao.getCssClass() + "\"";

        List<String> cssClasses = new ArrayList<String>();

        if (ao.isShowAsWorkflowAction())
          cssClasses.add("hide");

        if (ao.isActive())
          cssClasses.add("active");

        if (ao.getSelected())
          cssClasses.add("actionstabselected");
        
        if(ao.isDisabled())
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
        if (!ao.isStageAction() && !ao.isURLAction() && !ao.isJavaScriptAction() && ao.getType().equals(ActionItemType.CUSTOM)) {
          if (!ao.isNoLink())
            ao.setStageID(AbstractDIFTag.getHttpControllerConfig().getHomeStageID());
        }

        if (ao.getType().equals(ActionItemType.TEXT)) {  
          item.append(ao.getLabel());
        }
        else
          if (ao.isStageAction()) {
            IStage stage = AbstractDIFTag.getDemManager().getStage(ao.getStageID());

            // A missing stage or a stage without access is rendered as a dead link only when
            // showWithoutAccess is set. Otherwise the item is hidden.
            if (stage != null && tag.hasAccessToStage(stage.getID())) {
              if (ao.isDisabled())
                item.append("<a href=\"#\">" + ao.getLabel() + "</a>");
              else
                if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (ao.getConfirmation() || ao.getConfirmationMessage() != null)) {
                  // With a confirmation, the anchor gets "#null" and the generated JavaScript
                  // performs the navigation after the user confirms. REST calls prefix the base
                  // URL so the link is absolute.
                  result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getLinkWithConfirmation(tag, ao.getID(),
                      (tag.getMainRequest().isRestCall()?HttpUtils.getBaseURL(tag.getStageInstance().getContext()):"")+AbstractDIFTag.getStageLink(ao.getStageID())+ao.getStageParameters(), ao.getConfirmationMessage(), true, ao.getNewWindow()));

                  item.append(TagLibUtils.getLink(tag, ao.getID(), "#null", ao.getLabel(), ao.getTitle(), liCssClass,
                      tag.getTabIndexAttribute(), ao.getPopup()));
                }
                else {
                  item.append(TagLibUtils.getLink(tag, ao.getID(), (tag.getMainRequest().isRestCall()?HttpUtils.getBaseURL(tag.getStageInstance().getContext()):"")+AbstractDIFTag.getStageLink(ao.getStageID()) + StringUtils.nvl(ao.getStageParameters(),""),
                      ao.getLabel(), ao.getTitle(), liCssClass, tag.getTabIndexAttribute(),
                      ao.getPopup(), ao.getNewWindow()));
                }
            }
            else {
              if (stage != null && ao.isShowWithoutAccess()) {
                cssClasses.add("isDisabled");
                item.append("<a href=\"#\">" + ao.getLabel() + "</a>");
              }
              else
                isActionItemInvisible = true;
            }

          }
          else if (ao.isURLAction()) {
            if (ao.isDisabled())
              item.append("<a href=\"#\">" + ao.getLabel() + "</a>");
            else
              if (ao.getNewWindow()) {
                // The external-link image is appended to the item's own label, so the change
                // persists on the item.
                ao.setLabel(ao.getLabel() + "<img src=\"img/spacer.gif\" class=\"externalink\"/>");
                if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (ao.getConfirmation() || ao.getConfirmationMessage() != null)) {
                  result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getLinkWithConfirmation(tag, ao.getID(),
                      ao.getUrl().replace("'", "\""), ao.getConfirmationMessage(), true, ao.getNewWindow()));

                  item.append(TagLibUtils.getLink(tag, ao.getID(), "#null", ao.getLabel(), ao.getTitle(), liCssClass,
                      tag.getTabIndexAttribute(), ao.getPopup()));
                }
                else {
                  item.append(TagLibUtils.getLink(tag, ao.getID(), ao.getUrl(), ao.getLabel(), ao.getTitle(), liCssClass
                      + " target=\"blank\"", tag.getTabIndexAttribute(), ao.getPopup()));
                }
              }
              else {
                if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (ao.getConfirmation() || ao.getConfirmationMessage() != null)) {
                  result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getLinkWithConfirmation(tag, ao.getID(),
                      ao.getUrl().replace("'", "\""), ao.getConfirmationMessage(), true, ao.getNewWindow()));

                  item.append(TagLibUtils.getLink(tag, ao.getID(), "#null", ao.getLabel(), ao.getTitle(), liCssClass,
                      tag.getTabIndexAttribute(), ao.getPopup()));
                }
                else {
                  item.append(TagLibUtils.getLink(tag, ao.getID(), ao.getUrl(), ao.getLabel(), ao.getTitle(), liCssClass,
                      tag.getTabIndexAttribute(), ao.getPopup()));
                }
              }
          }
          else if (ao.isJavaScriptAction()) {
            if (ao.isDisabled())
              item.append("<a href=\"#\">" + ao.getLabel() + "</a>");
            else
              if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (ao.getConfirmation() || ao.getConfirmationMessage() != null)) {
                result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getJSActionWithConfirmation(tag, ao.getID(),
                    ao.getJavaScriptFunction(), ao.getConfirmationMessage(), true, ao.getNewWindow()));
                item.append(TagLibUtils.getLink(tag, ao.getID(), "#null", ao.getLabel(), ao.getTitle(), liCssClass,
                    tag.getTabIndexAttribute(), ao.getPopup()));
              }
              else {
                item.append("<a" + id + " href=\"#\" title=\"" + ao.getTitle() + "\" " + tag.getTabIndexAttribute() + liCssClass + ">" + ao.getLabel()
                    + "</a>");
                result.addContributions(ao.getDocumentContributions());
              }
          }
          else if (ao.isFormAction()) {
            // The submit type is compared in lower case, so "Submit" and "SUBMIT" both match
            // "submit".
            String type = ao.getSubmitType().toLowerCase();

            if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && !ao.isDisabled() && (ao.getConfirmation() || ao.getConfirmationMessage() != null)) {
              String function = "";
              // For a confirmed submit, the visible control becomes a plain button and a hidden
              // submit input named "submitAction" with ID plus "hidden" is written. The message
              // box callback clicks that hidden input, so the form still posts through a real
              // submit.
              if (type.equals("submit")) {
                function = "param2.form." + ao.getID() + "hidden" + ".click()";
                type = "button";

                // submit hidden that handles the submit event
                item.append("<input id=\"" + ao.getID()
                    + "hidden\" class=\"hide\" name=\"submitAction\" type=\"submit\" title=\"" + ao.getTitle() + "\" "
                    + tag.getTabIndexAttribute() + " value=\"" + ao.getLabel() + "\" />");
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

                if (ao.getConfirmationMessage() == null) {
                  messageText = messages.get("confirmationText");
                }
                else {
                  messageText = ao.getConfirmationMessage();
                }

                // The message box is registered as "funcMsg" plus the item ID. Its callback runs
                // the submit or reset call only when the user answers yes. Line 231 binds it to
                // the button's click.
                result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getMessageBox(tag.getWebUIModeDescriptor(), title, messageText, null,
                    "question", "yesno", "funcMsg" + ao.getID(), "function(btn){if(btn == 'yes'){\n" + function + ";}\n}",
                    tag.getLanguage(), null));

                result.addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), ao.getID(), "click",
                    "funcMsg" + ao.getID()));
              }
            }

            item.append("<input" + id + liCssClass
                + " name=\"submitAction\" type=\"" + type + "\" title=\"" + ao.getTitle() + "\" " + tag.getTabIndexAttribute()
                + " value=\"" + ao.getLabel() + "\"");

            if (ao.isDisabled())
              item.append(" disabled=\"true\"");

            item.append("/>");

            // A form action that is also a JavaScript action contributes its document scripts as
            // well.
            if (ao.isJavaScriptAction())
              result.addContributions(ao.getDocumentContributions());
          }
          else if (ao.isNoLink())
            item.append(ao.getLabel());
          else {
            // An item that matches no action kind and is not no-link is not rendered.
            isActionItemInvisible = true;
          }

        // An invisible item adds nothing: its opened li sits only in the local item buffer, which
        // is dropped here.
        if (!isActionItemInvisible) {
          if (hasValue) {
            item.append("</p><span class=\"rightAlignValueValue\">" + ao.getValue() + "</span>");
          }
          if (hasTotal) {
            item.append("</p><span class=\"rightAlignValueValue\">" + ao.getTotalValue() + "</span>");
          }
          if (ao.getPushNotificationDefinition() != null) {
            PushNotificationDefinition pushNotification = ao.getPushNotificationDefinition();
            // The push notification definition is changed in place to sit on the right.
            pushNotification.setPosition("right");
            item.append(AbstractDIFTag.getWebUIHTMLGenerator().getPushNotification(tag.getDIFSession(), pushNotification));
          }
          if(StringUtils.isNotBlank(ao.getDescription())){
            item.append( "<div class=\"description\">" + ao.getDescription() + "</div>");
          }
          item.append("</li>");
          html.append(item);
          html.append("\n");
        }
      }
      if(floatingButtons) {
        ao.setNoLabelMode(false);
      }
    }

    result.appendHtml(html);

    return result;
  }
  
  @Override
  public StringBuffer getInputCheck(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputCheckDefinition inputCheckDefinition) {

    StringBuffer html = new StringBuffer();

    Boolean value = null;
    String isChecked = "", checkedStr = "";
    try {
      // An explicit value takes precedence over the request parameter. Boolean.valueOf yields true
      // only for "true", in any case.
      if (StringUtils.isNotBlank(inputCheckDefinition.getValue()))
        value = Boolean.valueOf(inputCheckDefinition.getValue());
      else
        value = contextTag.getParameterValueAsBoolean(inputCheckDefinition.getId());

      if (value != null && value) {
        checkedStr = "true";
        isChecked = " checked";
      }
      else {
        checkedStr = "false";
        isChecked = "";
      }
    } catch (ParameterException e) {
      checkedStr = "false";
      isChecked = "";
    }

    // After this the definition's value holds the attribute fragment " checked" or "", not the
    // original text. The boolean outcome survives only in checkedStr.
    inputCheckDefinition.setValue(isChecked);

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
                + inputCheckDefinition.getId() + "\" name=\"" + inputCheckDefinition.getId() + "\"" + isChecked + contextTag.getTabIndexAttribute(!inputCheckDefinition.isNoTabIndex()) + " />"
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
                + inputCheckDefinition.getId() + "\"" + isChecked 
                + (!inputCheckDefinition.isNoTabIndex()? "":" tabindex=\""+ inputCheckDefinition.getTabIndex() +"\"") + " />"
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
}
