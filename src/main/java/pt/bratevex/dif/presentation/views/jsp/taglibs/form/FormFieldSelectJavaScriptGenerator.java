/*
 * Generates JavaScript source text that pushes values into a form's client-side widgets and sets
 * up their read-only state. The constructor stores a render mode and the data source attributes to
 * handle, taken from grid column attributes; a null or empty column list means every field is
 * handled. generateAssignValuesCode walks the form component's fields, builds a value expression
 * for each from a template, and emits statements suited to each widget type, then makes a second
 * pass that re-enables and clears combos tied to master combos. generateInitializationCode emits
 * read-only setup, HTML editor rendering and an error reset. getDataSourceAttribute rewrites each
 * field's attribute into the name the value template expects, according to the render mode.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleDependent;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IRitchTextInput;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHTMLEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputPickerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.SignatureConfigurationEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class FormFieldSelectJavaScriptGenerator {
  
  /**
   * DETAILS_FORM turns dots in attribute names into underscores; FORM turns underscores into dots,
   * strips a form-name prefix and may append ".idAsString" for composite keys.
   */
  public static enum RenderMode {
    DETAILS_FORM, FORM
  }
  
  private final RenderMode  renderMode;
  /**
   * Raw data source attributes taken from the grid columns; only consulted when processAllFields
   * is false.
   */
  private List<String>      fieldsToProcess;
  private IFormComponent    formManager;
  /**
   * True when the column list was null or empty, so no field is filtered out.
   */
  private boolean           processAllFields;
  
  /**
   * A null columns list gives an empty name list, which switches on processAllFields in
   * initialize.
   */
  public FormFieldSelectJavaScriptGenerator(IFormComponent detailsFormManager, RenderMode renderMode, List<GridColumn> columns) {
    this.renderMode = renderMode;
    List<String> fieldNames = new ArrayList<>();
    if (columns != null) {
      for (GridColumn column : columns) {
        fieldNames.add(column.getAttribute());
      }
    }
    initialize(detailsFormManager, fieldNames);
  }
  
  /**
   * Delegates with no input-id filter and plain template substitution.
   */
  public String generateAssignValuesCode(String indentString, String valueTemplate, String attributeNameVar) throws IllegalAccessException, InstantiationException {
    return generateAssignValuesCode(indentString, valueTemplate, attributeNameVar, null, false);
  }
  
  /**
   * The template's placeholder named attributeNameVar is replaced per field by that field's
   * converted data source attribute. A non-null onlyAcceptedInputs restricts both passes to the
   * listed input ids, and an empty set makes both loops break at once, so the result is an empty
   * string. The checked exceptions come from instantiating bean classes with their no-arg
   * constructors.
   */
  public String generateAssignValuesCode(String indentString, String valueTemplate, String attributeNameVar, Set<String> onlyAcceptedInputs, boolean ajaxOnSubmitMode) throws IllegalAccessException, InstantiationException {

    // A null indent is treated as no indent.
    indentString = StringUtils.nvl(indentString, "");

    StringBuilder b = new StringBuilder();
        
    // One bean instance is made per call and reused for checkbox boolean values and for
    // composite-key checks in getDataSourceAttribute; it stays null when the form has no bean
    // class.
    IBeanAttributes beanInstance = formManager.getBeanClass() == null ? null : formManager.getBeanClass().newInstance();
    
    for (AbstractInputDefinition input : formManager.getAllFields().values()) {
      if (onlyAcceptedInputs != null) {
        if (onlyAcceptedInputs.isEmpty()) {
          break;
        } else if (!onlyAcceptedInputs.contains(input.getId())) {
          continue;
        }
      }
      // The attribute and value expression are built before the field filter below, so they are
      // computed even for fields that end up skipped.
      String dataSourceAttribute = getDataSourceAttribute(input, beanInstance);
      String valueExp;
      if (ajaxOnSubmitMode) {
        // The transformer lowercases a string and turns dots into underscores, so "Person.Name"
        // becomes "person_name".
        valueExp = TemplateUtils.parseTemplateLineTransformers(valueTemplate, CollectionUtils.toMap(attributeNameVar, dataSourceAttribute), s -> s.toLowerCase().replace(".", "_"));
      } else {
        valueExp = TemplateUtils.parseTemplateLine(valueTemplate, CollectionUtils.toMap(attributeNameVar, dataSourceAttribute));
      }
      // The filter compares the raw, unconverted data source attribute, so grid column attributes
      // must match it exactly; skipped fields also get no dependent-rule trigger calls.
      if (!processAllFields && !fieldsToProcess.contains(input.getDataSourceAttribute())) {
        continue;
      }
      // A non-blank snippet supplied by the input definition itself overrides every type-specific
      // branch below.
      String customFieldInitialization = input.getDetailsFormJSForAssignValue(valueExp); 
      if (StringUtils.isNotBlank(customFieldInitialization)) {
        b.append(indentString + "    " + customFieldInitialization + "\n");
      } else if (input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition) {
        // In a details form with a dialog, the first assignment is deferred by 200 ms and a
        // firstSetData flag is set on the editor instance, so later assignments call setData at
        // once.
        if (formManager.isDetailsForm() && formManager.getDialog() != null) {
          b.append(indentString + "    if (!Ext.isDefined(CKEDITOR.instances." + input.getId() + ".firstSetData)) {\n");
          b.append(indentString + "        setTimeout(function(){");
          b.append(indentString + "            CKEDITOR.instances." + input.getId() + ".firstSetData = true;\n");
          b.append(indentString + "            CKEDITOR.instances." + input.getId() + ".setData(" + valueExp + ");\n");
          b.append(indentString + "        },200);\n");
          b.append(indentString + "    } else {\n");
          b.append(indentString + "        CKEDITOR.instances." + input.getId() + ".setData(" + valueExp + ");\n");
          b.append(indentString + "    }\n");
        } else {
          b.append(     indentString + "    CKEDITOR.instances." + input.getId() + ".setData(" + valueExp + ");\n");
        }
      } else if (input.isReadonly() && input.getInputType() == InputType.MEMO) {
        b.append(     indentString + "    Ext.get('" + input.getId() + "').dom.innerHTML = " + valueExp + ";\n");
      } else if (!input.isReadonly() && input.getInputType() == InputType.DATE) {
        b.append(     indentString + "    extvar_" + input.getId() + ".setValue(" + valueExp + ");\n");
      } else if (!input.isReadonly() && input.getInputType() == InputType.MEMO && ((IRitchTextInput) input).isRichMode()){
        b.append(     indentString + "    extvar_" + input.getId() + ".setValue(Ext.htmlDecode(" + valueExp + "));\n");    
      } else if (input.isReadonly() && input.getInputType() == InputType.DATE) {                
        // A read-only date is written as plain text in the form element, formatted as
        // day-month-year hours:minutes.
        b.append(     indentString + "    document.forms." + formManager.getName() + "." + input.getId() + ".value = Ext.Date.format(" + valueExp + ", 'd-m-Y H:i');\n");
      } else if (input.getInputType() == InputType.CHECKBOX) {                
        // With value v, true marker 'S' and false marker 'N', the result is (v == 'true' || v ==
        // 'S') || (v && !(v == 'false' || v == 'N')), so any truthy value that is not a false
        // marker also checks the box.
        String trueExpression = valueExp + " == 'true'";
        String falseExpression = valueExp + " == 'false'";
        if (beanInstance != null) {
          // Underscores are turned back into dots because the bean definitions are keyed by dotted
          // attribute names.
          AttributeDefinition attribute = beanInstance.getDefinitions().getDefinition(dataSourceAttribute.replaceAll("\\_", "."));
          if (attribute != null && attribute.isTreatAsBoolean()) {
            trueExpression  = trueExpression + " || " + valueExp + " == '" + attribute.getBooleanTrueValue() + "'";
            falseExpression = falseExpression + " || " + valueExp + " == '" + attribute.getBooleanFalseValue() + "'";
          }
        }
        // Read-only checkboxes get their value property set instead of checked.
        String attributeCall = input.isReadonly() ? "value" : "checked";
        b.append(indentString + "    document.forms." + formManager.getName() + "." + input.getId() + "." + attributeCall + " = (" + trueExpression + ") || (" + valueExp + " && !(" + falseExpression + "));\n");
      } else if (input.getInputType() == InputType.COMBOBOX) {
        // Read-only combos get no assignment statement at all.
        if(!input.isReadonly()){
          // For combos with an ajax event the order is: run an empty query, build valueToSet, push
          // each master's value as a store extra parameter, set the value, then collapse the list.
          if (((InputComboDefinition) input).getAjaxEvent() != null) {
            b.append(indentString + "    extvar_" + input.getId() + ".doQuery('');\n");
            if(((InputComboDefinition) input).isMultiSelect()){
              // A value that is not already an array is decoded as JSON when it starts with '[',
              // otherwise split on commas and trimmed, so "a, b" becomes ['a','b'].
              b.append("        valueToSet = " + valueExp + ";\n");
              b.append("        if(!Ext.isArray(valueToSet)){\n");
              b.append("            if (valueToSet != null && valueToSet != '') { \n");
              b.append("                if (" +valueExp + ".startsWith('['))\n");
              b.append("                    valueToSet = Ext.decode(" +valueExp + ", true);\n");
              b.append("                else {\n");
              b.append("                    valueToSet = valueToSet.split(\",\"); \n");
              b.append("                    for (i=0; i<valueToSet.length;i++)\n");
              b.append("                        valueToSet[i] = valueToSet[i].trim(); \n");
              b.append("                }\n");
              b.append("            }\n");
              b.append("        }\n");
            } else {
              // The single value is wrapped in an array before being passed to nvlToString.
              b.append(indentString + "    valueToSet = dif.Util.nvlToString([" + valueExp + "],null);\n");
            }
            // Each master is looked up in the form by id, so a master combo not among the form's
            // fields would give null here. Its value comes from the same template, and the extra
            // parameter named by its connectByField is set only if its comma-separated connectTo
            // list names this input; the break stops at the first match.
            for (InputComboDefinition masterCombo : ((InputComboDefinition)input).getMasterCombos()) {
              InputComboDefinition masterInputDefinition = (InputComboDefinition)formManager.getAllFields().get(masterCombo.getId());
              String mainInputDataSourceAttribute = getDataSourceAttribute(masterInputDefinition, beanInstance);
              String valueFromMaster;
              if (ajaxOnSubmitMode) {
                valueFromMaster = TemplateUtils.parseTemplateLineTransformers(valueTemplate, CollectionUtils.toMap(attributeNameVar, mainInputDataSourceAttribute), s -> s.toLowerCase().replace(".", "_"));
              } else {
                valueFromMaster = TemplateUtils.parseTemplateLine(valueTemplate, CollectionUtils.toMap(attributeNameVar, mainInputDataSourceAttribute));
              }
              b.append(indentString + "    var masterValue" + masterInputDefinition.getId() + "ToSet = dif.Util.nvlToString([" + valueFromMaster + "],null);\n");
              String[] connectedToList = masterInputDefinition.getConnectTo().split(",");
              for (String connectedTo : connectedToList) {
                if(connectedTo.trim().equals(input.getId())){
                  b.append(indentString + "    extvar_" + connectedTo.trim() + ".getStore().proxy.setExtraParam(\"" + masterInputDefinition.getConnectByField() + "\", masterValue" + masterInputDefinition.getId() + "ToSet);\n");
                  break;
                }
              }
            }
            InputComboDefinition comboInput = (InputComboDefinition) input;
            // setValueNotInStoreFromCode is used only for a single-select combo with a non-blank
            // ajax event and no JSON-to-options conversion; every other case uses setValue.
            if(comboInput.isMultiSelect() || StringUtils.isBlank(comboInput.getAjaxEvent()) || comboInput.isConvertJSONToOptions()) {
              b.append(indentString + "    extvar_" + input.getId() + ".setValue(valueToSet);\n");
            } else {
              b.append(indentString + "    extvar_" + input.getId() + ".setValueNotInStoreFromCode(valueToSet);\n");
            }
            b.append(indentString + "    extvar_" + input.getId() + ".collapse();\n");  
          } else {
            // Combos without an ajax event parse multi-select values the same way, but without the
            // array check first.
            if(((InputComboDefinition) input).isMultiSelect()) {
              b.append("        valueToSet = " + valueExp + ";\n");
              b.append("        if (valueToSet != null && valueToSet != '') { \n");
              b.append("            if (" +valueExp + ".startsWith('['))\n");
              b.append("                valueToSet = Ext.decode(" +valueExp + ", true);\n");
              b.append("            else {\n");
              b.append("                valueToSet = valueToSet.split(\",\"); \n");
              b.append("                for (i=0; i<valueToSet.length;i++)\n");
              b.append("                    valueToSet[i] = valueToSet[i].trim(); \n");
              b.append("            }\n");
              b.append("        }\n");
              b.append(indentString + "    extvar_" + input.getId() + ".setValue(valueToSet);\n");
            } else {
              b.append(indentString + "    extvar_" + input.getId() + ".setValue(dif.Util.nvlToString(" + valueExp + "));\n");
            }
          }
        }
      } else if (input.getInputType() == InputType.RADIO) {
        // Option keys map to their labels in a JSON object literal; the current value is looked up
        // in it and written to the element named id plus "RO". With options {"1":"Yes"} and value
        // "1" it shows "Yes", and an unknown key shows an empty string. Repeated keys keep the
        // last label.
        if (input.isReadonly()) { 
          List<Option<String>> optionsList = ((InputRadioDefinition) input).getOptions();
          HashMap<String, String> optionsMap = new HashMap<>();
          for(Option<String> stringOption: optionsList) {
            optionsMap.put(stringOption.getKey(), stringOption.getValue());
          }
          JSONObject jsonObject = JSONObject.fromObject(optionsMap);
          String javascriptOptionsArray = jsonObject.toString();
          b.append(indentString + "    var radioFieldOptionsArray"+input.getId()+" = "+javascriptOptionsArray+";\n");
          b.append(indentString + "    var radioValue = radioFieldOptionsArray"+input.getId()+"["+valueExp+"];\n");
          b.append(indentString + "    if (typeof radioValue === 'undefined') radioValue = '';\n");
          b.append(indentString + "    document.forms." + formManager.getName() + "['" + input.getId() + "RO'].value = radioValue;\n");
        } else {
          // Radio buttons are found by name as the input id followed by the value, so id "status"
          // and value "A" select form['statusA']; it is checked and then clicked so its click
          // handlers run. A null or empty value leaves every button untouched.
          b.append(indentString + "    var radioField;\n");
          b.append(indentString + "    if (" + valueExp +" != null && "+valueExp+"+'' != '') {\n");
          b.append(indentString + "      radioField = document.forms." + formManager.getName() + "['" + input.getId() +"' + " + valueExp +"];\n");
          b.append(indentString + "      radioField.checked = true;\n");
          b.append(indentString + "    } else {\n");
          b.append(indentString + "      radioField = null;\n");
          b.append(indentString + "    }\n");
          b.append(indentString + "    if (radioField && radioField.click) radioField.click();\n");
        }
      } else if (input instanceof SignatureConfigurationEditorDefinition) {
        SignatureConfigurationEditorDefinition signatureConfigurationEditorDefinition = (SignatureConfigurationEditorDefinition)input;
        b.append(indentString + "    if (" + valueExp + ") {\n");
        b.append(indentString + "       initializeSignatureConfiguration(" + valueExp + ", '" + input.getId() + "');\n");
        b.append(indentString + "       Ext.get('" + input.getId() + "EditLink').dom.style.display= '';\n"); 
        b.append(indentString + "       Ext.get('" + input.getId() + "ClearLink').dom.style.display= '';\n");
        b.append(indentString + "    } else {\n");
        b.append(indentString + "        document.forms." + formManager.getName() + "." + input.getId() + ".value = null;\n");
        b.append(indentString + "        document.forms." + formManager.getName() + "." + input.getId() + "desc.value = null;\n");
        b.append("    if (Ext.get('" + input.getId() + "EditLink')){ \n");
        b.append(indentString + "       Ext.get('" + input.getId() + "EditLink').dom.style.display= 'none';\n");
        b.append("    } \n");
        b.append("    if (Ext.get('" + input.getId() + "ClearLink')){ \n");
        b.append(indentString + "       Ext.get('" + input.getId() + "ClearLink').dom.style.display= 'none';\n");
        b.append("    } \n");
        b.append(indentString + "    }\n");
      } else if (input.getInputType() == InputType.PICKER) {
        InputPickerDefinition pickerDefinition = (InputPickerDefinition) input;
        // If a selected description template exists, "${" is replaced by "{" and the template flag
        // is passed as true; otherwise the description column attribute is used. Dots then become
        // underscores, so "${person.name}" becomes "{person_name}".
        boolean isTemplate = StringUtils.isNotBlank(pickerDefinition.getListPicker().getSelectedDescriptionTemplateToReturn());
        String descriptionTemplate = isTemplate ? pickerDefinition.getListPicker().getSelectedDescriptionTemplateToReturn().replaceAll("\\$\\{", "{") : pickerDefinition.getListPicker().getDescriptionColumnAttribute();
        descriptionTemplate = descriptionTemplate.replaceAll("\\.", "_");
        b.append(indentString + "    if (" + valueExp + ") {\n");
        // The description field is filled from the picker's description lookup, with HTML tags
        // stripped, and is nulled together with the value when the value is falsy.
        b.append(indentString + "        document.forms." + formManager.getName() + "." + input.getId() + ".value = " + valueExp + ";\n");
        b.append(indentString + "        document.forms." + formManager.getName() + "." + input.getId() + "Description.value = Ext.util.Format.stripTags(dif.html.Forms.getPickerDescription('" + pickerDefinition.getListPicker().getId() + "'," + valueExp + ", '" + descriptionTemplate + "', " + isTemplate + "));\n");
        b.append(indentString + "    } else {\n");
        b.append(indentString + "       document.forms." + formManager.getName() + "." + input.getId() + ".value = null;\n");
        b.append(indentString + "        document.forms." + formManager.getName() + "." + input.getId() + "Description.value = null;\n");
        b.append(indentString + "    }\n");
      } else if (input.getExtendedType() == InputType.TIME) {
        b.append(indentString + "    document.forms." + formManager.getName() + "." + input.getId() + ".setValue(dif.Util.nvl(" + valueExp + ",null));\n");
      } else if (input.getInputType() == InputType.CODEMIRROR) {
          b.append(indentString + "    var_" + input.getId() + ".setValue(dif.Util.nvl(" + valueExp + ",null));\n");
      } else if(input.getInputType() == InputType.TEXT && input.getExtendedType() == InputType.COLOR) {
          // onchange is called by hand after setting the decoded value, because setting value from
          // script does not fire the change event.
          b.append(indentString + "    document.forms." + formManager.getName() + "." + input.getId() + ".value = Ext.htmlDecode(dif.Util.nvl(" + valueExp + ",null));\n");
          b.append(indentString + "    document.forms." + formManager.getName() + "." + input.getId() + ".onchange();\n");
      } else if (input.getInputType() != InputType.FIELD_GROUP){
        // The catch-all writes the HTML-decoded value only if the element exists; FIELD_GROUP
        // inputs get no statement.
        b.append(     indentString + "    if (document.forms." + formManager.getName() + "." + input.getId() + ") document.forms." + formManager.getName() + "." + input.getId() + ".value = Ext.htmlDecode(dif.Util.nvl(" + valueExp +",null));\n");
      }

      // Only ParameterRuleDependent rules are counted, from 0, so a parameter with id "COUNTRY"
      // and two such rules gets calls to parameterCountryDependentRuleTrigger0 and
      // parameterCountryDependentRuleTrigger1, each passed the field's value.
      if (input.getParameter() != null && input.getParameter().getRules() != null) {
        int triggerNumber = 0;
        for (IParameterRule<?> rule : input.getParameter().getRules()) {
          if (rule instanceof ParameterRuleDependent) {
            b.append(indentString + "    parameter" + StringUtils.toUpperFirstChar(input.getParameter().getId().toLowerCase()) + "DependentRuleTrigger" + triggerNumber + "(" + valueExp + ");\n");
            triggerNumber++;
          }
        }
      }
    }

    // Clear Slaves
    for (AbstractInputDefinition input : formManager.getAllFields().values()) {
      // Same id filter as the first pass, but the grid-column filter is not applied here.
      if (onlyAcceptedInputs != null) {
        if (onlyAcceptedInputs.isEmpty()) {
          break;
        } else if (!onlyAcceptedInputs.contains(input.getId())) {
          continue;
        }
      }
      
      // For each editable combo with masters, every combo listed in each master's connectTo is
      // enabled, has its lastQuery deleted and its store data cleared, guarded by a check that its
      // global variable exists. Combos sharing a master get the same block emitted once per slave,
      // and these statements follow all the value assignments.
      if (input.getInputType() == InputType.COMBOBOX && !input.isReadonly()) {
        for (InputComboDefinition masterCombo : ((InputComboDefinition)input).getMasterCombos()) {
          InputComboDefinition masterInputDefinition = (InputComboDefinition)formManager.getAllFields().get(masterCombo.getId());
          String[] connectedToList = masterInputDefinition.getConnectTo().split(",");
          for (String connectedTo : connectedToList) {
            b.append(indentString + "    if (window['extvar_" + connectedTo.trim() + "']) {\n");
            b.append(indentString + "        extvar_" + connectedTo.trim() + ".enable(\"true\");\n");
            b.append(indentString + "        delete extvar_" + connectedTo.trim() + ".lastQuery;\n");
            b.append(indentString + "        extvar_" + connectedTo.trim() + ".getStore().clearData();\n");
            b.append(indentString + "    }\n");
          }
        }
      }
    }
    
    return b.toString();
  }

  /**
   * Unlike value assignment, this pass covers every field with no input-id filter; the grid-column
   * filter only gates HTML editor rendering.
   */
  public String generateInitializationCode(String indentString) {

    indentString = StringUtils.nvl(indentString, "");
    
    StringBuilder b = new StringBuilder();
    for (AbstractInputDefinition input : formManager.getAllFields().values()) {
      // Single-select combos that are read-only or read-only for update are locked and styled,
      // guarded by an existence check; multi-select combos fall through to the next branch.
      if (input.getInputType() == InputType.COMBOBOX && !((InputComboDefinition) input).isMultiSelect() && (input.isReadonly() || input.isReadonlyForUpdate())) {
        b.append(indentString + "if (typeof extvar_" + input.getId() + " != 'undefined') extvar_" + input.getId() + ".setReadOnly(true);\n");
        b.append(indentString + "if (typeof extvar_" + input.getId() + " != 'undefined') extvar_" + input.getId() + ".inputEl.addCls('inputreadonly');\n");
      } else if (!input.isReadonly() && input.isReadonlyForUpdate()){
        String customFieldInitialization = input.getDetailsFormJSForReadonlyInitalization();
        if (StringUtils.isNotBlank(customFieldInitialization)) {
          b.append("    " + customFieldInitialization + "\n");
        } else if (input.getInputType() == InputType.DATE) {
          b.append(indentString + "extvar_" + input.getId() + ".setReadOnly(true);\n");
          b.append(indentString + "extvar_" + input.getId() + ".inputEl.addCls('inputreadonly');\n");
        } else if (input.getExtendedType() == InputType.TIME){
          b.append(indentString + "    document.forms." + formManager.getName() + "." + input.getId() + ".setReadonly(true);\n");
        } else if (input.getInputType() == InputType.TEXT || input.getInputType() == InputType.CHECKBOX){
          b.append(indentString + "document.forms." + formManager.getName() + "." + input.getId() + ".readOnly = true;\n");
        } else if (input.getInputType() == InputType.RADIO){
          // A radio group element is a node list, so each button is disabled in turn.
          b.append(indentString + "document.forms." + formManager.getName() + "." + input.getId() + ".forEach(function(radio){radio.disabled = true;});\n");
        } else if (input.getInputType() == InputType.PICKER){
          // Pickers swap the normal-text style for the read-only style and hide the description
          // suffix and, when present, the clear icon.
          b.append(indentString + "document.forms." + formManager.getName() + "." + input.getId() + "Description.classList.add('inputreadonly');\n");
          b.append(indentString + "document.forms." + formManager.getName() + "." + input.getId() + "Description.classList.remove('inputForceNormaltext');\n");
          b.append(indentString + "Ext.get(" + input.getId() + "DescriptionSuffix).dom.classList.add('hide');\n");
          b.append(indentString + " if(Ext.get('"+input.getId()+"ClearIcon'))\n");
          b.append(indentString + indentString +"Ext.get("+input.getId()+"ClearIcon).dom.classList.add('hide');\n");
        }
      }
      // The HTML editor is rendered only for fields in scope and only if no CKEDITOR instance
      // exists for it yet.
      if (processAllFields || fieldsToProcess.contains(input.getDataSourceAttribute())) {
        if (input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition) {          
          b.append(indentString + "if (!Ext.isDefined(CKEDITOR.instances." + input.getId() + "))\n");
          b.append(indentString + "    renderHtmlEditor" + input.getId() + "();\n");
        }
      }
    }
    // Clears UI errors through the form object getter only when that getter is defined.
    b.append(indentString + "if (typeof get" + formManager.getName() + "FormObject != 'undefined') get" + formManager.getName() + "FormObject().clearUIErrors();\n");
    return b.toString();
  }
  
  /**
   * A null attribute is returned unchanged. In DETAILS_FORM mode "person.name" becomes
   * "person_name". In FORM mode, with form name "myForm", "myForm_person_id" becomes
   * "myForm.person.id", then ".person.id" after the prefix strip, and gains ".idAsString" if the
   * related bean has a composite key.
   */
  private String getDataSourceAttribute(AbstractInputDefinition input, IBeanAttributes beanInstance) throws InstantiationException, IllegalAccessException {
    String dataSourceAttribute = input.getDataSourceAttribute();
    if (dataSourceAttribute != null) {
      if (getRenderMode() == RenderMode.DETAILS_FORM) {
        dataSourceAttribute = dataSourceAttribute.replaceAll("\\.", "_");
      } else {
        dataSourceAttribute = dataSourceAttribute.replaceAll("\\_", ".");
        // The prefix match ignores case and removes exactly the form name's length, so any
        // separator after it stays.
        if (dataSourceAttribute.toLowerCase().startsWith(input.getFormDefinition().getName().toLowerCase())) {
          dataSourceAttribute = dataSourceAttribute.substring(input.getFormDefinition().getName().length());
        }
        // For ".id" attributes the related bean class comes from the picker's data set class or
        // the combo's original request helper; a class that cannot be found is printed and
        // ignored.
        if (dataSourceAttribute.endsWith(".id")) {
          Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> beanClass = null;
          if (input.getInputType() == InputType.PICKER) {
            InputPickerDefinition pickerDefinition = (InputPickerDefinition) input;
            beanClass = pickerDefinition.getDataSetBeanClass();
          }
          if (input.getInputType() == InputType.COMBOBOX) {
            InputComboDefinition comboDefinition = (InputComboDefinition) input;
            if (comboDefinition.getOriginalRequestHelper() != null) {
              try {
                beanClass = (Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>>) Class.forName(comboDefinition.getOriginalRequestHelper().getBeanClassCanonicalName());
              } catch (ClassNotFoundException e) {
                e.printStackTrace();
              }
            }
          }
          // A found class is instantiated only to ask whether its key is composite.
          if (beanClass != null) {
            IBeanAttributesDataSet beanClassInstance = beanClass.newInstance();
            if (beanClassInstance.isCompositePK()) {
              dataSourceAttribute = dataSourceAttribute + ".idAsString";
            }
          } else if (beanInstance != null){
            // Otherwise the form bean's definition for the attribute minus its ".id" suffix is
            // used, so "person.id" looks up "person", and only a type that is an
            // IBeanAttributesDataSet is instantiated and checked.
            AttributeDefinition attrDef = beanInstance.getDefinitions().getDefinition(StringUtils.substring(dataSourceAttribute, 0, dataSourceAttribute.length() - 3));
            if (attrDef != null && IBeanAttributesDataSet.class.isAssignableFrom(attrDef.getType())) {
              IBeanAttributesDataSet beanRelationInstance = (IBeanAttributesDataSet)attrDef.getType().newInstance();
              if (beanRelationInstance.isCompositePK()) {
                dataSourceAttribute = dataSourceAttribute + ".idAsString";
              }
            }
          } 
        }
      }
    }
    return dataSourceAttribute;
  }
  
  public RenderMode getRenderMode() {
    return renderMode;
  }

  
  /**
   * The list is stored as given, and processAllFields is fixed here from its emptiness.
   */
  private void initialize(IFormComponent formManager, List<String> fieldsToProcess) {
    this.formManager        = formManager;
    this.processAllFields   = fieldsToProcess.isEmpty();
    this.fieldsToProcess    = fieldsToProcess; 
  }
    
}
