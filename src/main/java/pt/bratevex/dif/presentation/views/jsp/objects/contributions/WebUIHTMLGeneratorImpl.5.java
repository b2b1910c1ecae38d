package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleDependent;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleExclusive;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.model.ModelEntityAnalyzer;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractActionsComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.DetailsForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FilterForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FormFieldSelectJavaScriptGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.ImageUploadField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormController;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormLock;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormUniqueIdentifier;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LiveFilterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormClientSideValidations;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHTMLEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputImageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.LiveFilterHTMLGenerator;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

  @Override
  public StringBuffer getForm(IDIF2TagExecutionContext tag, IFormComponent form, String body, String anchor, boolean renderRequired, boolean allowBorder, StringBuffer beforeTableContent, StringBuffer afterTableContent, boolean responsiveLayout) throws InstantiationException, IllegalAccessException {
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

        String onAjaxSubmitJSCodeTemp = form.getOnAJAXSubmitJSCode().getContent();
        // The form-field refresh code always runs after the form's own AJAX submit code.
        onAjaxSubmitJSCodeTemp = onAjaxSubmitJSCodeTemp + getRefreshFormFieldAfterAJAXSubmit(form);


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
          bufferAjaxSubmitCall.append("            " + onAjaxSubmitJSCodeTemp + "\n");
          bufferAjaxSubmitCall.append("        }\n");
        } else {
          bufferAjaxSubmitCall.append(componentRefreshIfNeeded);
          bufferAjaxSubmitCall.append("        if (Ext.isDefined(finalCodeToRun)) finalCodeToRun();\n");
          bufferAjaxSubmitCall.append("        " + onAjaxSubmitJSCodeTemp + "\n");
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
          dataSet = ((IBeanAttributesDataSet)beanClass.newInstance()).getDataSet();
        }
        // When the stage handles an AJAX event named after the form, load followed by the form
        // name (id) fetches a record. Each field is then filled from response.result by its field
        // name.
        if (tag.getStageInstance().hasEvent(EventType.AJAX_REQUEST, form.getName())) {

          camundajar.impl.scala.collection.mutable.StringBuilder b = new camundajar.impl.scala.collection.mutable.StringBuilder();
          FormFieldSelectJavaScriptGenerator fieldsGenerator = new FormFieldSelectJavaScriptGenerator(form, FormFieldSelectJavaScriptGenerator.RenderMode.FORM, null);
          b.append(fieldsGenerator.generateInitializationCode(""));
          b.append(fieldsGenerator.generateAssignValuesCode("", "dif.Util.getProperty(response.result,'${fieldName}')", "fieldName"));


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

          b = new camundajar.impl.scala.collection.mutable.StringBuilder();
          b.append("load" + form.getName() + " = function(id) {\n");
          b.append("    load" + form.getName() + "AjaxEventfunc({id:id});\n");
          b.append("}");

          tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));
        }

        if (tag.getIDEMode()) {
          List<AbstractInputDefinition> autoFields = null;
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
          camundajar.impl.scala.collection.mutable.StringBuilder b = new camundajar.impl.scala.collection.mutable.StringBuilder();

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
              submitTitleMessage = (String) tag.getTagMessages().get("submitTitle");
              submitMessage = (String) tag.getTagMessages().get("submit");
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

}
