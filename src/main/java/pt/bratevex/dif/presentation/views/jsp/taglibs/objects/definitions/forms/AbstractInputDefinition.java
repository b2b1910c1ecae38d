/*
 * Holds the shared state of one form input definition and produces the HTML and JavaScript common
 * to every input kind, leaving the type-specific markup to subclasses through
 * generateSpecificHTMLBeforeContent and generateSpecificHTMLAfterContent. generateFullHTML fixes
 * the call order: common preparation (tab index, help, hint, form customization), then the
 * subclass parts, then the common trailer. Dependency rules are wired in two halves that meet by
 * function name. An input whose parameter has dependent rules emits trigger functions that call
 * parameterDependent<Child>Action. Each input that other parameters' rules refer to emits that
 * action function, applying the action to the element ids it gathered through the add*Id methods
 * during rendering.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.CustomFormDefinition;
import pt.bratevex.dif.dem.objects.FormFieldCustomization;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleDependent;
import pt.bratevex.dif.dem.objects.parameters.types.BooleanParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.model.BeanAttributesDataSetFieldDefinition;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FilterForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Panel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tabs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.IParentInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.InputHTMLGenerator;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Subclasses supply getInputType and the specific HTML. The id lists below are filled while the
 * input renders and are read when the action function is built, so ids must be registered before
 * addActionJavascript runs.
 */
public abstract class AbstractInputDefinition implements IFormInputDefinition, IFormInputGenerator {
	/**
	 * Field label width
	 */
	private Long					    labelWidth;

	/**
	 *  true if field auto submit's form, false otherwise
	 */
	private Boolean						autoSubmit;

    /**
     * Raw HTML returned by getAdditionalInputContent; this class only stores it.
     */
    private String						additionalInputContent;
    /**
     * Secondary input kind kept next to getInputType; nothing in this class reads it.
     */
    private InputType					extendedType;
    /**
     * Field definition the input was built from, exposed through the IFormInputDefinition getter.
     */
    private BeanAttributesDataSetFieldDefinition	originalBeanAttributesDataSetFieldDefinition;

	/**
	 *  If field is readonly, but only when updating, otherwise it is not! 
	 */
	private boolean						readonlyForUpdate								= false;

    /**
     * The id of CKEditor components to be used in the reaction function
     */
    private ArrayList<String>			ckEditorInputsIdList							= null;

    /**
     * The id of CodeMirror components to be used in the reaction function
     */
    private List<String>				codeMirrorInputsIdList;

    /**
     * Tab id of the TabPanel component where the field is located
     */
    private String						containerTabComponentID							= null;
    
    /**
     * Tab index of the TabPanel where the field is located (of its parent)
     */
    private Long						containerTabIndex								= null;
    
    /**
     * General CSS class (to be applied to the main input container in stead of the ID)
     */
    private String						cssClass										= null;

    /**
     * Data source attribute name (if nothing is set, the ID will be used)
     */
    private String						dataSourceAttribute;
   
    /**
     * Additional HTML elements affected by the dependency rules
     */
    private String						dependencyRuleAdditionalElements;

    /**
     * Description for input
     */
    private String 						description										= null;
    
    /**
     * The id of Ext JS components to be used in the reaction function
     */
    private ArrayList<String>			extComponentsIdList								= null;

    /**
     * Layout of the form that contains the input
     */
    private String						formContainerLayout								= null;
    
    /**
     * Owning form definition, given at construction; getLabelHTML reads its indentation and
     * required-indicator flags, so it must be non-null when labels are rendered.
     */
    private IFormDefinition 			formDefinition;
    
    /**
     * Name given to this input in the HTML form (if nothing is set, the ID will be used)
     */
    private String						formHTMLInputName;
    
    /**
     * Wether label is or not grouped (is not a single label, but as a group of labels)
     */
    private Boolean						groupLabel										= false;

    /**
     * Id to be used when displaying the help to the user
     */
    private String						helpItemId										= null;

    /**
     * The id of HTML Checkboxes to be used in the reaction function
     */
    private ArrayList<String>			htmlCheckBoxIdList								= null;

    /**
     * The id of a generic HTML element to be used in the reaction function
     */
    private ArrayList<String>			htmlElementsIdList								= null;

    /**
     * The id of HTML Elements(INPUT, TEXTAREA, SELECT) to be used in the reaction function
     */
    private ArrayList<String>			htmlInputsIdList								= null;

    /**
     * A prefix for set before the input
     */
    private String                      htmlPrefix;
    
    /**
     * The id of HTML Radios to be used in the reaction function
     */
    private ArrayList<String>			htmlRadioIdList									= null;
    
    /**
     * A prefix for set after the input
     */
    private String                      htmlSuffix;
    
    /**
     * HTML ID
     */
    private String						id;
    
    /**
     * HTML content to be set into the input (to be chosen carefully!)
     */
    private String						innerComponentContent							= "";
    
    /**
     * Input field's label
     */
    private String 						label;
    
    /**
     * CSS Class of the label
     */
    private String 						labelCSSClass;
    
    /**
     * true if the field is mandatory (shows the required indicator), false otherwise
     */
    private boolean						mandatoryField									= false;
    
    /**
     * Maximum size of a document
     */
    private String						maxDocumentSize;
    
    /**
     * true if the input field's HTML tag must or must not be added the "tabindex" attribute
     */
    private boolean						noTabIndex;
    
    /**
     * The number of dependency rule triggers generated for this input
     */
    private Integer 					numberOfChilds 									= 0;

    /**
     * Action to take when changing the field's value
     */
    private String 						onChange 										= null;
    
    /**
     * Parameter bound to this input. It is either set directly or looked up by id in
     * initializeValueField, and it decides whether the add*Id methods record anything.
     */
    private IParameter<?> 				parameter;
    
    /**
     *  The parent details form, if any
     */
    private DetailsFormDefinition		parentDetailsForm								= null;

    /**
     * The parent field set, if any
     */
    private FieldSetDefinition	parentFieldSet;
    
    /**
     *  The parent input, if any
     */
    private AbstractInputDefinition 	parentInput 									= null;
    
    /**
     *  The parent window, if any
     */
    private WindowDefinition	 		parentWindowDefinition 							= null;
    
    /**
     *  If true, form field is read only
     */
    private boolean						readonly 										= false;
    
    /**
     *  Field's tab index
     */
    private Integer						tabIndex;
    
    /**
     * The tool tip text (the popup info)
     */
    private String 						tip 											= null;
    
    /**
     * Value of field, if set by component property instead of by context's parameter
     */
    private String						value 											= null;
    
    
    /**
     * The form definition is the only state set here; every other field keeps its declared default
     * until a setter or initializeValueField changes it.
     */
    public AbstractInputDefinition(IFormDefinition formDefinition) {
    	this.formDefinition = formDefinition;
	}

	/**
	 * Same as the five-argument overload with manageMainInputVisibility set to true.
	 */
	protected void addActionJavascript(IDIF2TagExecutionContext contextTag, String parameterId, String event, Boolean storeValue) {
		
		addActionJavascript(contextTag, parameterId, event, storeValue, true);
	}

	/**
	 * The manageMainInputVisibility flag is accepted but not read in this body, so both overloads
	 * emit the same script.
	 */
	protected void addActionJavascript(IDIF2TagExecutionContext contextTag, String parameterId, String event, Boolean storeValue, boolean manageMainInputVisibility) {
        
        StringBuffer                   snippet       = new StringBuffer();
        // Pulls in the element-actions library contribution, which the generated calls to the
        // performActionFor* helpers rely on.
        JavaScriptDocumentContribution contribution  = ((AbstractWebUIJavascriptExtImpl)contextTag.getWebUIJavascriptAPI().getAPIImpl()).getExtLibContribution(ExtDependencyLibs.DiFElementActions);
        
        contextTag.getContributions().addContribution(contribution);
        
        // Turns the event into a JavaScript literal: null becomes the bare word null and "keyup"
        // becomes the quoted string "keyup", ready to splice into the calls below.
        if (event == null) {
            event = "null";
        } else {
            event = "\"" + event + "\"";
        }
        
        // The name must match what addTriggerJavascript builds for a child. For parameter id
        // "city", both produce parameterDependentCityAction, and that is how a trigger reaches
        // this function.
        snippet.append("function parameterDependent" + StringUtils.toUpperFirstChar(parameterId) + "Action(action,actionType) {\n");
        
        // Element ids come from addHtmlElementId, which records without checking the parameter, so
        // labels from getLabelHTML always show up here.
        if (getHtmlElementsIdList() != null) {
            for (String htmlElement : getHtmlElementsIdList()) {
                snippet.append("    performActionForHtmlElement('" + htmlElement + "', action, actionType);\n");
            }
        }
        
        if (getHtmlRadioIdList() != null) {
            for(String htmlRadio : getHtmlRadioIdList()) {
                snippet.append("    performActionForRadio('" + htmlRadio + "', action, actionType, " + storeValue 	+ ");\n");
            }
        }
        
        // getHtmlInputsIdList creates the list when it is missing, so the null test here never
        // fails; the isEmpty test is what skips the loop.
        if (getHtmlInputsIdList() != null && !getHtmlInputsIdList().isEmpty()) {
            for(String htmlInput : getHtmlInputsIdList()) {
                snippet.append("    performActionForHtmlInput('" + htmlInput + "', action, actionType," + event + ");\n");
            }
        }
        
        if (getCkEditorInputsIdList() != null) {
            for (String ckEditorInput : getCkEditorInputsIdList()) {
                snippet.append("    performActionForCKEDITORInput('" + ckEditorInput + "', action, actionType," + event + ", true);\n");
            }
        }
        
        if (getExtComponentsIdList() != null) {
            for (String extComponent : getExtComponentsIdList()) {
                snippet.append("    performActionForExtComponent('" + extComponent + "', action, actionType," + event + ", " + storeValue + "  );\n");
            }
        }
        
        if (getHtmlCheckBoxIdList() != null) {
            for (String checkBoxId : getHtmlCheckBoxIdList()) {
                snippet.append("    performActionForCheckBox('" + checkBoxId + "', action, actionType," + storeValue + ");\n");
            }
        }
        
        if (getCodeMirrorInputsIdList() != null) {
        	for (String codeMirrorInput : getCodeMirrorInputsIdList()) {
        		snippet.append("    performActionForCodeMirrorInput(" + codeMirrorInput + ", action, actionType," + event +", true);\n");
        	}
        }
        
        // For a radio that sits inside a radio group, hiding it re-runs the group's
        // validate<groupId>State function, the one generateValidateStateJSFunction builds, so the
        // group state reflects the hidden option.
        if (getInputType() == InputType.RADIO) {
        	InputRadioDefinition radioDef = (InputRadioDefinition) this;
        	if (radioDef.isInsideRadioGroup()) {
        		snippet.append("    if (actionType == 'HIDE')\n");
                snippet.append("        validate" + radioDef.getRadioGroupDefinition().getId() + "State();\n");
        	}
        }
        
        snippet.append("}\n");
        		
        // The contribution is named after the function, so two calls for the same parameter id
        // produce contributions with the same name.
        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution("parameterDependent" + StringUtils.toUpperFirstChar(parameterId) + "Action");
        
        jsContribution.addJavaScriptSnippet(snippet.toString());
        // HEAD scope lets the function exist before any trigger runs, including the trigger calls
        // made in the ON_LOAD scope.
        jsContribution.setScope(ScriptletScope.HEAD);
        
        contextTag.getContributions().addContribution(jsContribution);
    }

    /**
     * Records the id only when some other parameter's rule refers to this input's parameter.
     * Otherwise the call does nothing and the component gets no dependent action.
     */
    @Override
    public void addCKEditorComponentId(String ckeditorComponentId) {
        if (parameter != null && parameter.isReferencedInARuleFromAnotherParameter()) {
            if (ckEditorInputsIdList == null) {
                ckEditorInputsIdList = new ArrayList<String>();
            }
            ckEditorInputsIdList.add(ckeditorComponentId);
        }
    }

    /**
     * Same rule as addCKEditorComponentId: nothing is recorded while the parameter is null or not
     * referenced by another parameter's rule.
     */
    @Override
    public void addCodeMirrorComponentId(String codeMirrorComponentId) {
    	if (parameter != null && parameter.isReferencedInARuleFromAnotherParameter()) {
            if (codeMirrorInputsIdList == null) {
            	codeMirrorInputsIdList = new ArrayList<String>();
            }
            codeMirrorInputsIdList.add(codeMirrorComponentId);
        }
    }

    /**
     * Same rule as addCKEditorComponentId, for Ext JS component ids.
     */
    @Override
    public void addExtComponentId(String extComponentId) {
        if (parameter != null && parameter.isReferencedInARuleFromAnotherParameter()) {
            if (extComponentsIdList == null) {
            	extComponentsIdList = new ArrayList<String>();
            }
            extComponentsIdList.add(extComponentId);
        }
    }

    /**
     * Same rule as addCKEditorComponentId, for checkbox ids; the action code passes storeValue
     * along with each of them.
     */
    @Override
    public void addHtmlCheckBoxId(String checkboxId) {
        if (parameter != null && parameter.isReferencedInARuleFromAnotherParameter()) {
            if (htmlCheckBoxIdList == null) {
            	htmlCheckBoxIdList = new ArrayList<String>();
            }
            htmlCheckBoxIdList.add(checkboxId);
        }
    }

    /**
     * Records the id whatever the parameter is, so generic elements such as labels are always part
     * of the action function.
     */
    @Override
    public void addHtmlElementId(String htmlElementId) {
        if (htmlElementsIdList == null) {
        	htmlElementsIdList = new ArrayList<String>();
        }
        htmlElementsIdList.add(htmlElementId);
    }

    /**
     * Same rule as addCKEditorComponentId, for plain INPUT, TEXTAREA and SELECT ids.
     */
    @Override
    public void addHtmlInputId(String htmlInputId) {
        if (parameter != null && parameter.isReferencedInARuleFromAnotherParameter()) {
            if (htmlInputsIdList == null) {
            	htmlInputsIdList = new ArrayList<String>();
            }
            htmlInputsIdList.add(htmlInputId);
        }
    }
    
    /**
     * Same rule as addCKEditorComponentId, for radio ids.
     */
    @Override
    public void addHtmlRadioId(String htmlRadioId) {
        if (parameter != null && parameter.isReferencedInARuleFromAnotherParameter()) {
            if (htmlRadioIdList == null) {
            	htmlRadioIdList = new ArrayList<String>();
            }
            htmlRadioIdList.add(htmlRadioId);
        }
    }

    /**
     * Builds one trigger function for one dependent rule and returns the onChange call that runs
     * it. Example: parentInput "Country" with triggerNumber 0 gives
     * parameterCountryDependentRuleTrigger0, and the return value is
     * parameterCountryDependentRuleTrigger0(this.getValue()); for a text input.
     */
    @Override
    public String addTriggerJavascript(IDIF2TagExecutionContext contextTag, String parentInput, ArrayList<String> childList, ParameterRuleAction action, String affectValue, String currentValue, long triggerNumber, InputType type) {
        
        StringBuffer                   headSnippet     	= new StringBuffer();
        StringBuffer                   onLoadSnippet   	= new StringBuffer();
        IFormComponent                 formComponent 	= null;
        AbstractFormComponent          formTag         	= null;
        // parentInput is lowercased before its first letter is raised, so "COUNTRY" and "country"
        // both give "Country" in the name.
        String                         functionName    	= "parameter" + StringUtils.toUpperFirstChar(parentInput.toLowerCase()) + "DependentRuleTrigger" + triggerNumber;
        
        headSnippet.append("function " + functionName + "(elementValue) {\n");
        headSnippet.append("    var action;\n");

        // With an affect value, ON is chosen only for matching values. Example: affectValue "S"
        // yields the test elementValue.toString()=='S'.
        if (affectValue != null && !"".equals(affectValue)) {
            
            String validationJS = "elementValue!=null && ";
            
            // With commas, the values are joined into a JavaScript object literal keyed by each
            // value, and the in operator tests membership, so any listed value switches the action
            // to ON.
            if (affectValue.contains(",")) {
                validationJS += "elementValue.toString() in {'" + CollectionUtils.listToSeparatedString(Arrays.asList(affectValue.split(",")), "':'','") + "':''}";
            } else {
                validationJS += "elementValue.toString()=='" + affectValue + "'";
            }
            
            headSnippet.append("    if (" + validationJS + ") action = 'ON';\n");
            headSnippet.append("    else action = 'OFF';\n");
        } else {
            // Without an affect value, any non-empty value means ON. The text "null" counts as
            // empty, and for checkboxes false and 'false' also give OFF.
            headSnippet.append("    if ( elementValue != null && elementValue != '' && elementValue != 'null'" + (type == InputType.CHECKBOX ? " && elementValue != false && elementValue != 'false'" : "") + " ) action = 'ON';\n");
            headSnippet.append("    else action = 'OFF';\n");
        }
        
        for (String child : childList) {
            
            String funcName = "parameterDependent" + StringUtils.toUpperFirstChar(child) + "Action";
            
            // The window. check skips children whose action function was never emitted, because no
            // function exists for children that registered no ids.
            headSnippet.append("    if (window." + funcName + ") " + funcName + "(action, '" + action + "');\n");
            
        }
        
        // Entries are separated by commas. An entry "box2:yes" is affected only when affectValue
        // contains "yes", compared without case; a plain entry such as "box1" is always affected.
        // The name is trimmed, but the part after the colon is not.
        if (StringUtils.isNotEmpty(getDependencyRuleAdditionalElements())) {
            
            String[] elements = getDependencyRuleAdditionalElements().split(",");
            for (String el : elements) {
                boolean add = true;
                String elName = el;
                if (elName.contains(":")) {
                    String[] elSplit = elName.split(":");
                    add = (affectValue != null && affectValue.toLowerCase().contains(elSplit[1].toLowerCase()));
                    elName = elSplit[0];
                }
                if (add) {
                    headSnippet.append("    performActionForHtmlElement('" + elName.trim() + "', action, '" + action + "');\n");
                }
            }
        }
        
        // If the current component was added inside a form
        if (contextTag instanceof AbstractFormInput) {
            
            AbstractFormInput<?> formInputTag = (AbstractFormInput<?>) contextTag;
            
            formComponent  = formInputTag.getFormComponent();
            formTag        = formInputTag.getFormTag();
            
        } else if (contextTag instanceof AbstractFormComponent) {
            
            formComponent = (IFormComponent) contextTag;
            formTag       = (AbstractFormComponent) formComponent;
            
        } else if (contextTag instanceof IFormComponent) {
            
            formComponent   = (IFormComponent) contextTag;
            
        }                
        
        // After the children change, the surrounding container is resized so that fields which
        // appear or disappear do not leave gaps or clip content.
        if (formComponent != null) {
            
            // In a filter form that belongs to a grid, the grid's container is laid out again.
            // When the grid definition has a height, the container's height becomes that height
            // plus the current height of the filter panel.
            if ((formComponent.getGrid() != null) && (formTag != null) && (formTag instanceof FilterForm)) {
                
                headSnippet.append("    " + formComponent.getGrid().getId() + "_grid.ownerCt.doLayout();\n");
                
                if (formComponent.getGrid().getDefinition().getHeight() != null) {
                    
                    headSnippet.append("    " + formComponent.getGrid().getId() + "_grid.ownerCt.setHeight(" + formComponent.getGrid().getDefinition().getHeight() + " + " + "dif.ui.components.Panel.getPanelHeight('" + formComponent.getGrid().getId() + "FilterPanelComp', 30));\n");
                    
                } else {
                	
                	// A grid with no height is reported as a warning issue unless its parent is a
                	// Panel; no resize code is emitted in either case.
                	if (!(formComponent.getGrid().getParent() instanceof Panel)) {
                		contextTag.getStageInstance().getContext().reportIssue("GridWithOutHeight" + formComponent.getGrid().getDefinition().getId(), IssueType.WARN, "The Grid " + formComponent.getGrid().getDefinition().getId() + " doesn't have heigth defined");
                	}
                	
                }
            
            } else {
                
                // Inside a dialog that has a height, the show event stores the dialog height minus
                // the form height. Each trigger then sets the dialog height to that stored amount
                // plus the form's current height, so the dialog grows and shrinks with the form.
                if (formComponent.isInsideDialog()) {
                    
                    WindowDefinition dialog = formComponent.getDialog();
                    
                    if (dialog.getHeight() != null) {
                        
                        // The shared variable is named dialogOriginalHeight for every dialog, so
                        // all triggers on the page read and write the same variable.
                        JavaScriptDocumentContribution headVarContribution 		 = new JavaScriptDocumentContribution("dialogOriginalHeight");
                        
                        dialog.addEvent("show", "function(){\ndialogOriginalHeight = extvar_func" + dialog.getId() + ".getHeight() - Ext.get('" + formComponent.getName() + "').getHeight();\n}");
                        
                        headVarContribution.addJavaScriptSnippet("var dialogOriginalHeight = null;\n");
                        headVarContribution.setScope(ScriptletScope.HEAD);                        
                        
                        
                        contextTag.getContributions().addContribution(headVarContribution);
                        
                        headSnippet.append("if(extvar_func" + dialog.getId() + ") extvar_func" + dialog.getId() + ".setHeight(dialogOriginalHeight + Ext.get('" + formComponent.getName() + "').getHeight());");
                        
                    }
                }
            }
        }
        
        headSnippet.append("}\n");
        
        // Running the trigger once at load with the current value makes the initial visibility
        // match the stored value. The value is escaped because it is put inside a double-quoted
        // literal.
        onLoadSnippet.append(functionName + "(\"" + escapeJSStringValue(currentValue) + "\");");
        
        JavaScriptDocumentContribution headContribution = new JavaScriptDocumentContribution(functionName + "Head");
        
        headContribution.addJavaScriptSnippet(headSnippet.toString());
        headContribution.setScope(ScriptletScope.HEAD);
        
        contextTag.getContributions().addContribution(headContribution);
        
        JavaScriptDocumentContribution onLoadContribution = new JavaScriptDocumentContribution(functionName + "Load");
        
        onLoadContribution.addJavaScriptSnippet(onLoadSnippet.toString());
        onLoadContribution.setScope(ScriptletScope.ON_LOAD);
        // Order 10 places this call among the other ON_LOAD contributions; the HEAD function it
        // calls is already defined by then.
        onLoadContribution.setOrder(10);
        
        contextTag.getContributions().addContribution(onLoadContribution);        
        
        // The returned call reads the value in a way that fits the widget: checked state for a
        // checkbox, the value only when checked for a radio (null otherwise), and getValue() for
        // everything else.
        if (InputType.CHECKBOX == type) {
            functionName += "(this.dom.checked);";
        } else if (InputType.RADIO == type) {
            functionName += "(this.dom.checked ? this.getValue() : null);";
        } else {
            functionName += "(this.getValue());";
        }
        
        return functionName;
        
    }

	private static String escapeJSStringValue(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : String.valueOf(value).toCharArray()) {
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Does nothing when the tag has no Tabs ancestor, leaving both container fields null.
	 */
	public void checkForParentTabComponent(IDIFTag tag) {
		
    	Tabs tabsComponent = (Tabs) tag.findAncestorWithClass(Tabs.class);
    	if (tabsComponent != null) {
    		setContainerTabComponentID(tabsComponent.getId());
    		// The index is the number of inner panels the Tabs definition holds at this call; with
    		// two panels already registered it is 2.
    		setContainerTabIndex(new Long(tabsComponent.getPanelContainerDefinition().getInnerPanels().size()));
    	}
    	
    }

	/**
	 * Replaces five of the id lists with empty ones, dropping any ids registered so far. The
	 * CKEditor and CodeMirror lists are left as they are.
	 */
	protected void clearActions() {

        htmlElementsIdList      = new ArrayList<String>();
        htmlInputsIdList        = new ArrayList<String>();
        htmlRadioIdList         = new ArrayList<String>();
        htmlCheckBoxIdList      = new ArrayList<String>();
        extComponentsIdList     = new ArrayList<String>();
        
    }

	@Override
	public String generateCommonHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form) {
		// Do nothing
		return "";
	}

	/**
	 * Always returns an empty string; its work is done through side effects on the tab index, help
	 * item, tip and label before the specific HTML is built.
	 */
	@Override
	public String generateCommonHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form) {

		 // Takes the next tab index from the parent tag unless tab indexing is off for this input.
		 if (!isNoTabIndex()) {
			 tabIndex = parentTag.getTabIndexNumber();
         }
		 
		 // If no help message, get it from the messages configuration xml, with the ID as Help(ID)
         if (StringUtils.isEmpty(helpItemId)) {
            // The convention key is the id plus "Help", for example "nameHelp". The help item gets
            // that same key as its id.
            String conventionedMessage = parentTag.getStageInstance().getMessage(getId() + "Help");
             if (conventionedMessage != null && !"".equals(conventionedMessage)) {
                 HelpItem conventionedHelpItem = new HelpItem(form.getHelpCategory(), getId() + "Help", parentTag.getLabelMessage(getId(), getLabel()), conventionedMessage);
                 parentTag.addHelpItem(conventionedHelpItem);
                 setHelpItemId(conventionedHelpItem.getId());
             }
         }
         
         // If no tip message, get it from the messages configuration xml, with the ID as Hint(ID)
         if (tip == null || "".equals(tip)) {
            // The tip is looked up under the id plus "Hint" and only fills a tip that is still
            // empty.
            String conventionedMessage = parentTag.getStageInstance().getMessage(getId() + "Hint");
             if (conventionedMessage != null && !"".equals(conventionedMessage)) {
                 setTip(conventionedMessage);
             }
         }
		 
		 // If configurable form is defined
         if ((getId() != null)) {
         
            // Form customizations run after the convention lookups, so a customized label, hint or
            // help overrides them. Lookup is by the id in lower case.
            if (form.isFormConfigurable()) {
                
                CustomFormDefinition customFormDef = (CustomFormDefinition) form.getCustomFormDefinition();
                if (customFormDef.getCustomizedParameters().containsKey(getId().toLowerCase())) {
                    
                    FormFieldCustomization customAttrs = (FormFieldCustomization)customFormDef.getCustomizedParameters().get(getId().toLowerCase());
                                        
                    setLabel(customAttrs.getCustomMessage("label", parentTag.getLanguage(), getLabel()));
                    setTip(customAttrs.getCustomMessage("hint", parentTag.getLanguage(), getTip()));
                    
                    // The custom help is registered under the plain id, not id plus "Help". When
                    // the form has no help category, the stage name is used instead.
                    String customHelp = customAttrs.getCustomMessage("help", parentTag.getLanguage(), null);
                    
                    if (StringUtils.isNotBlank(customHelp)) {
                        String formCategory = form.getHelpCategory();
                        String helpID =  getId(); 
                        if (formCategory == null) {
                            formCategory = parentTag.getStageInstance().getName();
                        }
                        parentTag.addHelpItem(new HelpItem(formCategory, helpID, getLabel(), customHelp));
                        setHelpItemId(helpID);
                    }                    
                }
            }
        }
        return "";
	}
	
	/**
	 * The four parts are appended in a fixed order: common before, specific before, specific
	 * after, common after. The common-before part sets tab index, tip and label, so it must run
	 * before the subclass markup reads them.
	 */
	@Override
	public String generateFullHTML(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ParameterException, ConfigurationException {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(generateCommonHTMLBeforeContent(parentTag, form));
		buffer.append(generateSpecificHTMLBeforeContent(parentTag, form, insideFormText));
		buffer.append(generateSpecificHTMLAfterContent(parentTag, form, insideFormText));
		buffer.append(generateCommonHTMLAfterContent(parentTag, form));
		
		return buffer.toString();
	}

	/**
	 * Emits the action function only at the rich-client UI level, and only for a parameter that
	 * another parameter's rule refers to.
	 */
	protected void generateParameterRuleActionJS(IDIF2TagExecutionContext contextTag, IParameter<?> parameter, InputType inputType) {
        
        if ((parameter != null) && (UILevel.RICH_CLIENT.equals(contextTag.getUILevel())) && (parameter.isReferencedInARuleFromAnotherParameter())) {
            
            String event = null;
            
            // The event tells the client helpers when an input should react: keyup for text, memo
            // and file, valid for dates, change for CodeMirror, select for combo boxes. Any other
            // type passes no event, which becomes null in the script.
            if ((inputType == InputType.TEXT) || (inputType == InputType.MEMO) || (inputType == InputType.FILE))
                event = "keyup";
            else if (inputType == InputType.DATE)
                event = "valid";
            else if (inputType == InputType.CODEMIRROR)
            	event = "change";
            else if (inputType == InputType.COMBOBOX)
                event = "select";
            
            // Only CodeMirror inputs pass false for manageMainInputVisibility; all others use the
            // overload that passes true.
            if (inputType == InputType.CODEMIRROR)
            	addActionJavascript(contextTag, parameter.getId(), event, true, false);
            else
            	addActionJavascript(contextTag, parameter.getId(), event, true);
        
        }
        	
    }
	
	/**
	 * Uses this definition's own input type for the trigger.
	 */
	protected void generateParameterRuleDependentTriggerJS(IDIF2TagExecutionContext contextTag, IParameter<?> parameter, String id)  {
		generateParameterRuleDependentTriggerJS(contextTag, parameter, id, getInputType());
	}
	
	/**
	 * Each ParameterRuleDependent gets its own trigger numbered from 0. The returned call strings
	 * are appended to onChange, so with two dependent rules onChange ends with two trigger calls
	 * in rule order.
	 */
	protected void generateParameterRuleDependentTriggerJS(IDIF2TagExecutionContext contextTag, IParameter<?> parameter, String id, InputType type) {
        if ((parameter != null) && (parameter.getRules() != null) && (parameter.getRules().size() != 0) && (UILevel.RICH_CLIENT.equals(contextTag.getUILevel()))) {
            int pos = 0;
            try {
                for (IParameterRule<?> parameterRule : parameter.getRules()) {
                    if (parameterRule instanceof ParameterRuleDependent<?>) {
                        ParameterRuleDependent<?> ruleDependent = (ParameterRuleDependent<?>)parameterRule;
                        ArrayList<String> childList = new ArrayList<String>();
                        // Child names come from toString of each rule parameter; they must match
                        // the ids passed to addActionJavascript, or the child's action function is
                        // not found.
                        for(Object param : ruleDependent.getParameters()) {
                            childList.add(param.toString());
                        }
                        if (getOnChange() == null) setOnChange("");
                        setOnChange(getOnChange() + addTriggerJavascript(contextTag, id, childList, ruleDependent.getAction(), ruleDependent.getValue(), contextTag.getParameterValueAsString(id), pos++, type));
                    }
                }
                // Counts only dependent rules, as other rule kinds do not advance pos. When a
                // ParameterException interrupts the loop, this line is skipped and the previous
                // count stays.
                numberOfChilds = pos;
            } catch (ParameterException e) {
                e.printStackTrace();
            }
        }
    }

	public Boolean getAutoSubmit() {
		return autoSubmit;
	}

	public void setAutoSubmit(Boolean autoSubmit) {
		this.autoSubmit = autoSubmit;
	}

	public ArrayList<String> getCkEditorInputsIdList() {
		return ckEditorInputsIdList;
	}

	public void setCkEditorInputsIdList(ArrayList<String> ckEditorInputsIdList) {
		this.ckEditorInputsIdList = ckEditorInputsIdList;
	}

	public List<String> getCodeMirrorInputsIdList() {
		return codeMirrorInputsIdList;
	}

	public void setCodeMirrorInputsIdList(List<String> codeMirrorInputsIdList) {
		this.codeMirrorInputsIdList = codeMirrorInputsIdList;
	}

	/**
	 * Returns a list of the IDs that must be concatenated
	 * For simple IDs where one input field corresponds to only one ID,
	 * this method returns a single element list with the input ID
	 */
	public List<String> getComponentInputIds() {
		// Splits the id on commas: "start,end" gives ["start","end"] and a plain id gives a
		// one-element list. The id must not be null.
		return Arrays.asList(getId().split(","));
	}
	

	public String getContainerTabComponentID() {
		return containerTabComponentID;
	}

	public void setContainerTabComponentID(String containerTabComponentID) {
		this.containerTabComponentID = containerTabComponentID;
	}

	public Long getContainerTabIndex() {
		return containerTabIndex;
	}

	public void setContainerTabIndex(Long containerTabIndex) {
		this.containerTabIndex = containerTabIndex;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getDataSourceAttribute() {
		// Falls back to the id when no data source attribute has been set.
		return StringUtils.nvl(dataSourceAttribute, id);
	}

	public void setDataSourceAttribute(String dataSourceAttribute) {
		this.dataSourceAttribute = dataSourceAttribute;
	}

	public String getDependencyRuleAdditionalElements() {
		return dependencyRuleAdditionalElements;
	}

	public void setDependencyRuleAdditionalElements(String dependencyRuleAdditionalElements) {
		this.dependencyRuleAdditionalElements = dependencyRuleAdditionalElements;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public ArrayList<String> getExtComponentsIdList() {
		return extComponentsIdList;
	}

	@Override
	public void setExtComponentsIdList(ArrayList<String> extComponentsIdList) {
		this.extComponentsIdList = extComponentsIdList;
	}

	public String getFormContainerLayout() {
		return formContainerLayout;
	}

	public void setFormContainerLayout(String formContainerLayout) {
		this.formContainerLayout = formContainerLayout;
	}

	public IFormDefinition getFormDefinition() {
		return formDefinition;
	}
	
	public String getFormHTMLInputName() {
		// Falls back to the id when no HTML input name has been set.
		return StringUtils.nvl(formHTMLInputName, getId());
	}

	public void setFormHTMLInputName(String formHTMLInputName) {
		this.formHTMLInputName = formHTMLInputName;
	}

	public Boolean getGroupLabel() {
		return groupLabel;
	}

	public void setGroupLabel(Boolean groupLabel) {
		this.groupLabel = groupLabel;
	}

	@Override
	public String getHTMLInFormLayoutForField(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, String id,
			String label, String input, String innerComponents, boolean groupLabel) {
		
		// The label is built through the shared web UI generator, not through getLabelHTML in this
		// class, and passes the current tip and help item id, so generateCommonHTMLBeforeContent
		// should have run first.
		String 			labelHTML = AbstractDIFTag.getWebUIHTMLGenerator().getHTMLInFormLayoutForLabel(contextTag, this, id, label, this.getTip(), this.getHelpItemId(), false, null);
		String 			inputHTML = getHTMLInFormLayoutForInput(contextTag, id, input);
		StringBuffer 	result 	  = new StringBuffer();
		
		result.append(AbstractDIFTag.getWebUIHTMLGenerator().getHTMLInFormLayoutForField(contextTag, formComponent, this, this.getTip(), this.getHelpItemId(), labelHTML, inputHTML, innerComponents, groupLabel, false, id));
		
        return result.toString();
	}

	@Override
	public String getHTMLInFormLayoutForInput(IDIF2TagExecutionContext contextTag, String id, String input) {

		// Adds the error-underline class to the input markup when the context holds parameter
		// errors for this id; a null id skips the check.
		if (id != null && contextTag.hasParameterErrors(id)) {
        	input = TagLibUtils.addClassToHTMLTag(input, "error-underline");
		}
		
		return input;
	}

	public String getHelpItemId() {
		return helpItemId;
	}

	public void setHelpItemId(String helpItemId) {
		this.helpItemId = helpItemId;
	}

	@Override
	public ArrayList<String> getHtmlCheckBoxIdList() {
		return htmlCheckBoxIdList;
	}

	@Override
	public void setHtmlCheckBoxIdList(ArrayList<String> htmlCheckBoxIdList) {
		this.htmlCheckBoxIdList = htmlCheckBoxIdList;
	}

	@Override
	public ArrayList<String> getHtmlElementsIdList() {
		return htmlElementsIdList;
	}

	@Override
	public void setHtmlElementsIdList(ArrayList<String> htmlElementsIdList) {
		this.htmlElementsIdList = htmlElementsIdList;
	}
	
	@Override
	public ArrayList<String> getHtmlInputsIdList() {
		// Creates the list when needed, so this getter never returns null, unlike the other id
		// list getters.
		if (htmlInputsIdList == null) {
			htmlInputsIdList = new ArrayList<String>();
		}
		return htmlInputsIdList;
	}
	
	@Override
	public void setHtmlInputsIdList(ArrayList<String> htmlInputsIdList) {
		this.htmlInputsIdList = htmlInputsIdList;
	}

	public String getHtmlPrefix() {
		return htmlPrefix;
	}

	public void setHtmlPrefix(String htmlPrefix) {
		this.htmlPrefix = htmlPrefix;
	}

	@Override
	public ArrayList<String> getHtmlRadioIdList() {
		return htmlRadioIdList;
	}

	@Override
	public void setHtmlRadioIdList(ArrayList<String> htmlRadioIdList) {
		this.htmlRadioIdList = htmlRadioIdList;
	}

	public String getHtmlSuffix() {
		return htmlSuffix;
	}

	public void setHtmlSuffix(String htmlSuffix) {
		this.htmlSuffix = htmlSuffix;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getInnerComponentContent() {
		return innerComponentContent;
	}
	
	public void setInnerComponentContent(String innerComponentContent) {
		this.innerComponentContent = innerComponentContent;
	}
	
	/**
	 * Returns the input field type of this input definition
	 */
	public abstract InputType getInputType();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelCSSClass() {
		return labelCSSClass;
	}

	public void setLabelCSSClass(String labelCSSClass) {
		this.labelCSSClass = labelCSSClass;
	}

	@Override
	public String getLabelHTML(IDIF2TagExecutionContext contextTag, String id, String label, Boolean groupLabel, Long labelWidth, String labelCSSClass) {
        // Delegates with no help id.
        return getLabelHTML(contextTag, id, label, null, groupLabel, labelWidth, labelCSSClass);
    }

    @Override
    public String getLabelHTML(IDIF2TagExecutionContext contextTag, String input, String label, String helpId, Boolean groupLabel, Long labelWidth, String labelCSSClass) {
        // Only the empty string suppresses the label; a null label still produces markup, and the
        // shown text comes from the context's label message lookup.
        if (!"".equals(label)) {
            String helpInfo = InputHTMLGenerator.getHelpIconHTML(contextTag, this, helpId, input);
            // The free layout adds right padding. An extra CSS class is appended after that, so
            // the classes combine, for example " rightPad10 myLabel".
            String classNames = ("free".equals(getFormContainerLayout()) ? " rightPad10" : "");
            StringBuffer buffer = new StringBuffer();
            
            if (StringUtils.isNotBlank(labelCSSClass)) {
            	classNames += " " + labelCSSClass;
            }
            
            // The label id is the input id plus "Label"; for input "name" it is "nameLabel", and
            // the for attribute points at "name".
            String finalID = input + "Label";
            
            buffer.append("<label for=\"" + input + "\" id=\"" + finalID + "\""); 
            
            // Picks one class prefix in priority order: firstindent for an indented tabular or
            // poll layout, then fontindent for grouped labels, then only the collected class
            // names.
            if (getFormDefinition().getIndentation() && (("tabular".equals(getFormContainerLayout()))||("poll".equals(getFormContainerLayout())))) {
                buffer.append(" class=\"firstindent" + classNames + "\"");
            } else if (groupLabel != null && groupLabel) {
                buffer.append(" class=\"fontindent" + classNames + "\"");
            } else if (!"".equals(classNames)) {
                buffer.append(" class=\"" + classNames + "\"");
            }
            
            buffer.append(">");
            
            buffer.append(contextTag.getLabelMessage(input, label) + helpInfo);
            
            // The required asterisk appears only when the field is mandatory and the form has not
            // turned off the required indicator.
            if (isMandatoryField() && !getFormDefinition().isNoRequiredIndicator()) { 
                buffer.append("<span class=\"must\">*</span>"); 
            }
            
            buffer.append("</label>");
            
            // Register the label so the dependency rule actions also apply to it
            addHtmlElementId(finalID);
            
            return buffer.toString();
        } else {
            return "";
        }
    }

	public Long getLabelWidth() {
		return labelWidth;
	}

	public void setLabelWidth(Long labelWidth) {
		this.labelWidth = labelWidth;
	}

	public String getMaxDocumentSize() {
		return maxDocumentSize;
	}

	public void setMaxDocumentSize(String maxDocumentSize) {
		this.maxDocumentSize = maxDocumentSize;
	}

	public Integer getNumberOfChilds() {
		return numberOfChilds;
	}

	public void setNumberOfChilds(Integer numberOfChilds) {
		this.numberOfChilds = numberOfChilds;
	}

	public String getOnChange() {
		return onChange;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	public IParameter<?> getParameter() {
		return parameter;
	}

	public void setParameter(IParameter<?> parameter) {
		this.parameter = parameter;
	}

	public DetailsFormDefinition getParentDetailsForm() {
		return parentDetailsForm;
	}

	public void setParentDetailsForm(DetailsFormDefinition parentDetailsForm) {
		this.parentDetailsForm = parentDetailsForm;
	}

	public FieldSetDefinition getParentFieldSet() {
		return parentFieldSet;
	}

	public void setParentFieldSet(FieldSetDefinition parentFieldSet) {
		this.parentFieldSet = parentFieldSet;
	}

	public AbstractInputDefinition getParentInput() {
		return parentInput;
	}

	public void setParentInput(AbstractInputDefinition parentInput) {
		this.parentInput = parentInput;
	}

	public WindowDefinition getParentWindowDefinition() {
		return parentWindowDefinition;
	}

	public void setParentWindowDefinition(WindowDefinition parentWindowDefinition) {
		this.parentWindowDefinition = parentWindowDefinition;
	}

	public Integer getTabIndex() {
		// A read-only input always reports -1, whatever index was assigned.
		if (isReadonly())
			return -1;
		return tabIndex;
	}

	public void setTabIndex(Integer tabIndex) {
		this.tabIndex = tabIndex;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Adds the form CSS, binds the parameter, then derives the mandatory flag and the value from
	 * it. A value set as a component property is the fallback.
	 */
	public void initializeValueField(IDIFTag parentTag, IDIFContext context) {
		parentTag.getDocumentTag().getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSFormStyle());
        
        // Get parameter from bean if parameterName already exists
        try {
            // When no parameter exists for the id, the exception is swallowed and any parameter
            // set earlier through setParameter stays in place.
            parameter = parentTag.getParameter(getId());
        } catch (ParameterException parameterException) {
            // No parameter available for this id, keep the current one
        }
        
        try {
            
            // Without a parameter the input is never mandatory and the value stays as set by the
            // component property.
            if (parameter == null) {
                
                setMandatoryField(false);
                
            } else {
                
                setMandatoryField(parameter.isRequired());
                
                if (parameter instanceof BooleanParameter) {

                    BooleanParameter booleanParameter = (BooleanParameter) parameter;
                    
                    // The boolean parameter's string form is split on "|". When its third piece
                    // contains "null", the component's value is kept; otherwise the parameter's
                    // value wins, even if it is null.
                    String[] array = booleanParameter.toString().split("\\|");
                    
                    if (array[2].contains("null")) {
                        setValue(value);
                    } else {
                        setValue(parameter.getValueAsString(context));
                    }
                } else {
                    // For other parameters, the context value wins and the component's value is
                    // used only when the context value is null.
                    setValue(StringUtils.nvl(parameter.getValueAsString(context), value));
                }
            }
        } catch (ParameterException e) {
            // Any ParameterException while reading the value leaves the input with an empty value.
            setValue("");
        }
	}

	public boolean isInsideInputField() {
		// True exactly when a parent input has been set.
		return getParentInput() != null;
	}

	public boolean isMandatoryField() {
		return mandatoryField;
	}

	public void setMandatoryField(boolean mandatoryField) {
		this.mandatoryField = mandatoryField;
	}

	public boolean isNoTabIndex() {
		return noTabIndex;
	}

	public void setNoTabIndex(boolean noTabIndex) {
		this.noTabIndex = noTabIndex;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isReadonlyForUpdate() {
		return readonlyForUpdate;
	}

	public void setReadonlyForUpdate(boolean readonlyForUpdate) {
		this.readonlyForUpdate = readonlyForUpdate;
	}

	/**
	 * JavaScript function "validate" + group id + "State" that tells whether one of the group's
	 * inputs is checked or filled.
	 */
	public static <G extends AbstractInputDefinition & IParentInputDefinition<?>> String generateValidateStateJSFunction(IDIF2TagExecutionContext contextTag, G group) {
		// Example: a group "opts" with items "a" and "b" produces validateoptsState with ids ['a',
		// 'b']. It returns true as soon as one of them is checked (checkbox or radio) or has a
		// non-empty value, and ignores ids missing from the page.
		StringBuilder b = new StringBuilder();
		// The function is assigned without var, so it becomes a page-wide name; the radio hide
		// handling in addActionJavascript calls it by that name.
		b.append("validate" + group.getId() + "State = function() {\n");
		b.append("    var ids = [");
		boolean first = true;
		for (AbstractInputDefinition item : group.getItems()) {
			b.append((first ? "'" : ", '") + item.getId() + "'");
			first = false;
		}
		b.append("];\n");
		b.append("    for (var i = 0; i < ids.length; i++) {\n");
		b.append("        var element = document.getElementById(ids[i]);\n");
		b.append("        if (element && ((element.type == 'checkbox' || element.type == 'radio') ? element.checked : element.value)) return true;\n");
		b.append("    }\n");
		b.append("    return false;\n");
		b.append("};\n");
		return b.toString();
	}

	/**
	 * HTML written right after the input.
	 */
	public String getAdditionalInputContent() {
		return additionalInputContent;
	}

	public void setAdditionalInputContent(String additionalInputContent) {
		this.additionalInputContent = additionalInputContent;
	}

	/**
	 * JavaScript that assigns valueExp to the input in a details form, replacing the generated
	 * one; none by default.
	 */
	public String getDetailsFormJSForAssignValue(String valueExp) {
		// Returns null in this class, whatever valueExp is.
		return null;
	}

	/**
	 * JavaScript that makes the input read-only in a details form, replacing the generated one;
	 * none by default.
	 */
	public String getDetailsFormJSForReadonlyInitalization() {
		// Returns null in this class.
		return null;
	}

	/**
	 * The kind of input a plain input stands for (e.g. COLOR or TIME for a text input).
	 */
	public InputType getExtendedType() {
		return extendedType;
	}

	public void setExtendedType(InputType extendedType) {
		this.extendedType = extendedType;
	}

	@Override
	public BeanAttributesDataSetFieldDefinition getOriginalBeanAttributesDataSetFieldDefinition() {
		return originalBeanAttributesDataSetFieldDefinition;
	}

	public void setOriginalBeanAttributesDataSetFieldDefinition(BeanAttributesDataSetFieldDefinition originalBeanAttributesDataSetFieldDefinition) {
		this.originalBeanAttributesDataSetFieldDefinition = originalBeanAttributesDataSetFieldDefinition;
	}
}
