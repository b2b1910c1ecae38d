/*
 * Static helpers for JSP tags. They build HTML links and the JavaScript that opens centered popup
 * windows, choose labels from explicit values or message bundles, and turn check, combo, radio and
 * generic input definitions into readonly text inputs that show descriptions instead of keys. They
 * also read web UI flags from the session and include another stage's output inside the current
 * page. No state is kept between calls. Link and path builders read the
 * HTTPControllerConfiguration and PresentationConfiguration singletons. The popup path chains
 * three steps: getLink registers the popup script, attaches a click handler and renders a link to
 * "#".
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.math.NumberUtils;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.types.StringArray;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.CheckBoxField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class TagLibUtils {

  /**
   * Adds a class to an HTML tag (only works if the tag contains an attribute in the form class=".." or does not contain any attributes!)
   * 
   * @param htmlTag
   * @param className
   * @return
   */
  public static String addClassToHTMLTag(String htmlTag, String className) {

	  // If any "class=" is present, the first double-quoted class value gets the new class
	  // appended after a space, e.g. <div class="a"> with "b" gives <div class="a b">.
	  if (htmlTag.contains("class=")) {
		  return htmlTag.replaceFirst("(class=\")([^\"]*)(\")", "$1$2 "+className+"$3");
	  } else {
		  // With no class attribute, the attribute is inserted right after the lowercase tag name,
		  // e.g. <span> with "x" gives <span class="x">.
		  return htmlTag.replaceFirst("(<[a-z]*)", "$1 class=\""+className+"\"");
	  }
	  
  }
  
	/**
	 * Puts the popup function into the page head as a contribution keyed by the tag's generated
	 * id. It returns that id so the caller can use it as the element id and as the suffix of the
	 * "func" function name.
	 */
	public static String generatePopupFunction(ITagExecutionContext tag, String url, String popupConfig) {
		
		String genID = tag.getComponentGeneratedId();

		JavaScriptDocumentContribution contribution = new JavaScriptDocumentContribution(genID);
		contribution.addJavaScriptSnippet(generatePopupFunction(genID, url, popupConfig));
		contribution.setScope(ScriptletScope.HEAD);
		tag.getContributions().addContribution(contribution);
		
		return genID;
		
	}
  
	/**
	 * Builds the JavaScript source for a window variable and a function func<genID>(url) that
	 * opens a centered popup. Nothing is registered here; the caller decides where the script
	 * goes.
	 */
	public static String generatePopupFunction(String genID, String url, String popupConfig) {
		
		StringBuffer script = new StringBuffer();

		script.append("var window" + genID + ";\n");
		script.append("function func" + genID + "(url) {\n");

		int width  = 700;  // default width
		int height = 500;  // default height

		// popupConfig is a comma-separated list of key=value pairs and must not be null.
		String[] popupParams = popupConfig.split(",");
		String popupParamsString = "'status=0,toolbar=0,location=0,menubar=0,directories=0,scrollbars=yes";

		for (String param : popupParams) {
			String[] pair = param.split("=");

			// Only the width and height keys override the 700x500 defaults; these numbers are used
			// for centering.
			if (pair[0].trim().equalsIgnoreCase("width"))
				width = Integer.parseInt(pair[1]);

			if (pair[0].trim().equalsIgnoreCase("height"))
				height = Integer.parseInt(pair[1]);

			// Every token with exactly one '=' is copied verbatim into the window features,
			// including width and height tokens.
			if (pair.length == 2)
				popupParamsString += "," + param;
		}
		// Closes a JavaScript expression evaluated in the browser. For width 800 and height 600 it
		// yields '...,top=' + ((screen.height-600)/2) + ',left=' + ((screen.width-800)/2) +
		// ',width=800,height=600'.
		popupParamsString += ",top=' + ((screen.height-" + height + ")/2) + ',left=' + ((screen.width-" + width + ")/2) + ',width=" + width + ",height=" + height+ "'";

		// Any non-string argument falls back to the url fixed at generation time. Both branches
		// append popup_mode with '&', so the url is expected to already carry a query string.
		script.append(" if ((url == null) || (typeof url != 'string'))\n");
		script.append("   url = '" + url + "&" + "popup_mode" + "=true'" + ";\n");
		script.append(" else\n");
		script.append("   url = url + '&popup_mode=true';\n");
		// Closes a still-open popup from an earlier call before opening the new one, so each genID
		// keeps at most one window.
		script.append(" if(window" + genID + ") {\n");
		script.append("   if(!window" + genID + ".closed) {\n");
		script.append("       window" + genID + ".close();\n");
		script.append("   }\n");
		script.append(" }\n");		
		script.append(" window" + genID + " = window.open(url,''," + popupParamsString + ");\n");
		
		script.append("}");
		
		return script.toString();
		
	}
  
  /**
   * Helper method to get the description of a combo's option by key.
   * 
   * @param tag
   * @param options
   * @param ajaxEvent
   * @param comboValue
   * @return
   */
  public static String getComboDescValueFromList(IDIF2TagExecutionContext tag, List<Option<? extends Object>> options, String ajaxEvent, String comboValue)
		  																				throws ConfigurationException {

	  // Stays empty when no option key matches or when there are neither options nor an AJAX
	  // event.
	  String comboDescValue = "";

	  // Static options take precedence; the AJAX event is only consulted when the option list is
	  // null.
	  if (options != null) {

		  for (Option<? extends Object> option : options) {

			  if (option.getKey().equals(comboValue)) {
				  comboDescValue = option.getValue().toString();
				  break;
			  }

		  }

	  } else if (ajaxEvent != null) {

		  // The tag's current response is saved and put back after the AJAX call, so the tag keeps
		  // its own response whatever the AJAX execution set.
		  IDIFResponse originalDIFResponse = tag.getDIFResponse();
		  IJSONResponseComboBox response = (IJSONResponseComboBox) EventExecutionUtils.getAJAXResponse(tag, ajaxEvent);
		  tag.setDIFResponse(originalDIFResponse);

		  // The description is resolved from the AJAX combo response using the stage instance
		  // context.
		  comboDescValue = response.getDescValueForID(tag.getStageInstance().getContext(), comboValue);

	  }

	  return comboDescValue;

  }

  /**
   * Example: stage "s1", event "e", parameters "a=1" give "<listener doc>?stage=s1&_event=e&a=1".
   * Any exception while building yields an empty string.
   */
  public static String getDocLink(String stageID, String event, String parameters) {

	  try {

		  if (StringUtils.isBlank(parameters)) {
			  parameters = "";
		  } else {
			  parameters = "&" + parameters;
		  }
		  return HTTPControllerConfiguration.getInstance().getListenerDocName() + "?" + "stage" + "=" + stageID   +  "&" + "_event" + "=" + event + parameters;	  

	  } catch (Exception e) {
		  return "";
	  }
  }

  /**
   * The document listener URL of a repository document. For example, 42 gives "<listener doc>?docID=42".
   */
  public static String getDocLink(Long documentID) {
	  return HTTPControllerConfiguration.getInstance().getListenerDocName() + "?docID=" + documentID;
  }

  /**
   * A configured theme "blue" gives "img/blue/"; without a theme, "img/".
   */
  public static String getImageFolderPath() {
    PresentationConfiguration presentationConfiguration = PresentationConfiguration.getInstance();

    if (presentationConfiguration.hasConfiguredTheme()) {
      return "img/" + presentationConfiguration.getTheme() + "/";
    } else {
      return "img/";
    }

  }

  /**
   * An explicit label wins even when empty; otherwise the tag message for the id, or the raw id
   * when the message is null or empty.
   */
  public static String getLabel(AbstractDIFTag tag, String id, String label) {

    if (label != null) {
      return label;
    }

    String message = tag.getTagMessage(id);

    if ((message == null) || ("".equals(message))) {
      return id;
    } else {
      return message;
    }
  }

  public static String getLabel(IStageInstance stage, String id, String label) {

    // Unlike the tag variant, an empty label counts as absent here. With no stage message, the
    // fallback is the id passed through camelCaseToString, not the raw id.
    if ((label != null) && (!"".equals(label))) {
      return label;
    } else {

      String message = stage.getMessages().get(id);

      if ((message == null) || ("".equals(message))) {
        return StringUtils.camelCaseToString(id);
      } else {
        return message;
      }
    }
  }

  /**
   * The popup path is taken only at RICH_CLIENT level with a popupConfig. The link then gets href
   * "#" and the generated id instead of the given id, and a click handler calls func<genID>.
   * Otherwise a plain link to the url is built.
   */
  public static String getLink(ITagExecutionContext tag, String id, String url, String label, String title, String classAttr, String tabIndexAttr, String popupConfig) {
  
    if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && popupConfig != null) {

      String genID = generatePopupFunction(tag, url, popupConfig);
      
      tag.getContributions().addContributions(tag.getWebUIJavascriptAPI()
										 		 .getAPIImpl()
										 		 .getAttachToEvent(tag.getWebUIModeDescriptor(),
								 				  	   			   genID,
								 				  	   			   "click",
								 				  	   			   "func" + genID));
      
      return getLink("#", genID, label, title, classAttr, tabIndexAttr);
      
    } else
      return getLink(url, id, label, title, classAttr, tabIndexAttr);
  }
  
  /**
   * As the link without newWindow; a link that opens in a new window gets target "_blank" (a popup keeps its own handling).
   */
  public static String getLink(ITagExecutionContext tag, String id, String url, String label, String title, String classAttr, String tabIndexAttr, String popupConfig, boolean newWindow) {
    // A new-window request without popupConfig becomes a plain link with target "_blank". With a
    // popupConfig, newWindow is ignored and the popup handling applies.
    if (newWindow && popupConfig == null)
      return getLink(url, id, label, title, classAttr, tabIndexAttr, "_blank", false);
    return getLink(tag, id, url, label, title, classAttr, tabIndexAttr, popupConfig);
  }

  /**
   * A CSS size from a width: a number is taken as pixels ("200" gives "200px"); any other value
   * ("50%", "10em") is kept.
   */
  public static String getWidth(String width) {
    // For example, "1.5" gives "1.5px". A null width is not a number and comes back as null.
    return NumberUtils.isNumber(width) ? width + "px" : width;
  }

  /**
   * Create the markup for a link tag.
   * 
   * @param url
   * @param id
   * @param label
   * @param title
   * @param classAttr
   * @param tabIndexAttr
   * @return
   */
  public static String getLink(String url, String id, String label, String title, String classAttr, String tabIndexAttr) {
    // Plain href link with no target.
    return getLink(url, id, label, title, classAttr, tabIndexAttr, false);
  }

  public static String getLink(String url, String id, String label, String title, String classAttr, String tabIndexAttr, boolean javascript) {

    // Delegates with no target attribute.
    return getLink(url, id, label, title, classAttr, tabIndexAttr, null, javascript);
  }

  public static String getLink(String url, String id, String label, String title, String classAttr, String tabIndexAttr, String target, boolean javascript) {

    // A null id leaves the id attribute out entirely.
    if (id != null) {
      id = " id=\"" + id + "\"";
    } else {
      id = "";
    }
    // classAttr and tabIndexAttr are inserted as raw attribute text, so callers pass full
    // fragments such as class="x" with their own spacing.
    if (classAttr == null) {
      classAttr = "";
    }

    // In javascript mode the url is script code: it goes into onclick and the href becomes "#".
    if (javascript) {

      // Tags in the title are stripped with a greedy pattern, so "a <b>x</b> c" becomes "a  c".
      // The target attribute is only written when it is not blank.
      return "<a" + id + " href=\"#\" onclick=\"" + url + "\" title=\"" + StringUtils.nvl(title, "").replaceAll("<.*>", "") + "\" " + StringUtils.nvl(classAttr, "") + StringUtils.nvl(tabIndexAttr, "") + (StringUtils.isNotBlank(target) ? " target=\"" + target + "\" " : "") + ">" + label + "</a>";
    } else {

      return "<a" + id + " href=\"" + url + "\" title=\"" + StringUtils.nvl(title, "").replaceAll("<.*>", "") + "\" " + StringUtils.nvl(classAttr, "") + StringUtils.nvl(tabIndexAttr, "") + (StringUtils.isNotBlank(target) ? " target=\"" + target + "\" " : "") + ">" + label + "</a>";
    }
  }

  /**
   * Get the URL of a request for a certain stage without parameters.
   * 
   * @param stageID
   * @return
   */
  public static String getStageLink(String stageID) {
    // Same URL as passing null parameters to getStageLinkWithParameters, i.e. the stage link with
    // no extra query.
    return getStageLinkWithParameters(stageID, null);
  }

  /**
   * Get the URL of a request for a certain stage and get parameters.
   * 
   * @param stageID
   * @param listener
   * @param parameters
   * @return
   */
  public static String getStageLink(String stageID, String listener, String parameters) {
    return HttpUtils.getStageLink(stageID, listener, parameters);
  }

  /**
   * Get the URL of a request for a certain stage and get parameters.
   * 
   * @param stageID
   * @param parameters
   * @return
   */
  public static String getStageLinkWithParameters(String stageID, String parameters) {
    // Uses the listener name from the HTTP controller configuration.
    return getStageLink(stageID, HTTPControllerConfiguration.getInstance().getListenerName(), parameters);
  }

  /**
   * Helper method to get a readonly text input definition from a check input definition.
   * 
   * @param tag
   * @param checkDefinition
   * @param idSuffix
   * @return
   */
  public static InputTextDefinition getTextInputForReadonlyCheckInput(IDIF2TagExecutionContext tag, InputCheckDefinition checkDefinition, String idSuffix) {

    // Only a value equal to " checked" (leading space, any case) is shown as the CheckBoxField
    // "true" message in the tag's language; every other value shows "false".
    String value = checkDefinition.getValue();

    if ((!"".equals(value) && (" checked".equalsIgnoreCase(value)))) {
      value = AbstractDIFTag.getTagMessages(CheckBoxField.class, tag.getLanguage()).get("true");
    } else {
      value = AbstractDIFTag.getTagMessages(CheckBoxField.class, tag.getLanguage()).get("false");
    }
    InputTextDefinition inputTextDefinition = new InputTextDefinition(checkDefinition.getFormDefinition());

    inputTextDefinition.setFormContainerLayout(checkDefinition.getFormContainerLayout());
    inputTextDefinition.setId(checkDefinition.getId() + StringUtils.nvl(idSuffix, ""));
    // A null label falls back to the tag's label message for the check's id.
    inputTextDefinition.setLabel(checkDefinition.getLabel() != null ? checkDefinition.getLabel() : tag.getLabelMessage(checkDefinition.getId(), checkDefinition.getLabel()));
    inputTextDefinition.setLabelCSSClass(checkDefinition.getLabelCSSClass());
    inputTextDefinition.setNoTabIndex(checkDefinition.isNoTabIndex());
    inputTextDefinition.setTabIndex(checkDefinition.getTabIndex());
    inputTextDefinition.setReadonly(true);
    inputTextDefinition.setValue(value);
    inputTextDefinition.setTip(checkDefinition.getTip());
    inputTextDefinition.setHelpItemId(checkDefinition.getHelpItemId());
    inputTextDefinition.setGroupLabel(checkDefinition.getGroupLabel());
    inputTextDefinition.setInnerComponentContent(checkDefinition.getInnerComponentContent());
    inputTextDefinition.setDataSourceAttribute(checkDefinition.getDataSourceAttribute());
    return inputTextDefinition;
  }

  /**
   * Helper method to get a readonly text input definition from a combo input definition.
   * 
   * @param tag
   * @param comboDef
   * @param idSuffix
   * @return
   * @throws ConfigurationException
   */
  public static InputTextDefinition getTextInputForReadonlyComboInput(IDIF2TagExecutionContext tag, InputComboDefinition comboDef, String idSuffix) throws ConfigurationException {

    // Common fields are copied first; id, label, value and width are then overridden for the
    // combo.
    InputTextDefinition inputTextDefinition = getTextInputForReadonlyGenericInput(tag, comboDef);
    
    String comboDescValue = null;
    
    // Unqualified AJAX events are prefixed with the stage id, e.g. "load" in stage "s1" becomes
    // "s1:load". This changes comboDef itself.
    if (comboDef.getAjaxEvent() != null && !comboDef.getAjaxEvent().contains(":"))
      comboDef.setAjaxEvent(tag.getStageInstance().getID() + ":" + comboDef.getAjaxEvent());
    
    // Each value id held by the StringArray built from the value is resolved to its description,
    // and they are joined with ", ", e.g. "Red, Blue". An empty value leaves the text empty.
    if (!"".equals(comboDef.getValue())) {
    	
    	StringArray valueIDs = new StringArray(comboDef.getValue());
    	List<String> valueDescs = new ArrayList<String>();
    	
    	for (String valueID : valueIDs)
    		valueDescs.add( getComboDescValueFromList(tag, comboDef.getOptions(), comboDef.getAjaxEvent(), valueID) );
    	
    	comboDescValue = CollectionUtils.listToSeparatedString(valueDescs, ", ");
    	
    }
        
    inputTextDefinition.setId(comboDef.getId() + StringUtils.nvl(idSuffix, ""));
    // Without an explicit label, the stage message for the combo id is used.
    inputTextDefinition.setLabel(StringUtils.nvl(comboDef.getLabel(), tag.getStageInstance().getMessages().get(comboDef.getId())));

    inputTextDefinition.setValue(comboDescValue == null ? "" : comboDescValue);
    inputTextDefinition.setWidth(StringUtils.toStringOrNull(comboDef.getWidth()));

    return inputTextDefinition;
  }

  /**
   * Helper method to get a readonly text input definition from any input definition.
   * 
   * @param tag
   * @param definitionObject
   * @return
   */
  public static InputTextDefinition getTextInputForReadonlyGenericInput(IDIF2TagExecutionContext tag, AbstractInputDefinition definitionObject) {

    // Copies display and layout fields onto a new text input bound to the same form and marks it
    // readonly. The id gets no suffix here; specific converters set it afterwards.
    InputTextDefinition inputTextDefinition = new InputTextDefinition(definitionObject.getFormDefinition());

    inputTextDefinition.setId(definitionObject.getId());
    inputTextDefinition.setLabel(definitionObject.getLabel());
    inputTextDefinition.setLabelCSSClass(definitionObject.getLabelCSSClass());
    inputTextDefinition.setNoTabIndex(definitionObject.isNoTabIndex());
    inputTextDefinition.setTabIndex(definitionObject.getTabIndex());
    inputTextDefinition.setReadonly(true);
    inputTextDefinition.setValue(definitionObject.getValue());
    inputTextDefinition.setTip(definitionObject.getTip());
    inputTextDefinition.setHelpItemId(definitionObject.getHelpItemId());
    inputTextDefinition.setGroupLabel(definitionObject.getGroupLabel());
    inputTextDefinition.setInnerComponentContent(definitionObject.getInnerComponentContent());
    inputTextDefinition.setFormContainerLayout(definitionObject.getFormContainerLayout());
    inputTextDefinition.setParentInput(definitionObject.getParentInput());
    inputTextDefinition.setParentFieldSet(definitionObject.getParentFieldSet());

    return inputTextDefinition;
  }

  /**
   * Helper method to get a readonly text input definition from a radio input definition.
   * 
   * @param tag
   * @param radioDef
   * @param idSuffix
   * @return
   */
  public static InputTextDefinition getTextInputForReadonlyRadioInput(IDIF2TagExecutionContext tag, InputRadioDefinition radioDef, String idSuffix) {
    // Starts from the raw value, so a key with no matching option is shown as the key itself.
    String descValue = radioDef.getValue();

    if ("".equals(radioDef.getValue())) {
      descValue = "";
    } else if (radioDef.getOptions() != null) {
      // Option keys are compared with equals against the string value; the first match's value
      // becomes the description.
      optionFor: for (Option<? extends Object> option : radioDef.getOptions()) {
        if (option.getKey().equals(radioDef.getValue())) {
          descValue = StringUtils.toStringOrNull(option.getValue());
          break optionFor;
        }
      }
    }
    InputTextDefinition inputTextDefinition = getTextInputForReadonlyGenericInput(tag, radioDef);

    inputTextDefinition.setId(radioDef.getId() + StringUtils.nvl(idSuffix, ""));
    inputTextDefinition.setValue(descValue);

    // Falls back to the tag's label message only when the copied label is null.
    inputTextDefinition.setLabel(StringUtils.nvl(inputTextDefinition.getLabel(), tag.getLabelMessage(radioDef.getId(), null)));

    return inputTextDefinition;
  }

  /**
   * Checks whether the web UI compatibility mode is turned on in the session.
   * 
   * @param difSession
   * @return
   */
  public static boolean getUICompat(IDIFSession difSession) {
    // True only for an attribute whose string form is "on" in any case; absent or other values
    // give false.
    Object webUICompatObj = difSession.getAttribute("webui_compat_mode");
    if (webUICompatObj == null)
      return false;
    String webUICompatMode = webUICompatObj.toString();
    if ("on".equalsIgnoreCase(webUICompatMode))
      return true;
    else
      return false;
  }

  /**
   * Checks whether the web UI debug mode is turned on in the session (defaults to the developer mode).
   * 
   * @param difSession
   * @return
   */
  public static boolean getUIDebug(IDIFSession difSession) {
    Object webUIDebugObj = difSession.getAttribute("webui_debug_mode");
    // An absent attribute defers to the startup developer mode; a present value other than "on"
    // gives false even in developer mode.
    if (webUIDebugObj == null)
      return DIFStartupConfiguration.getDeveloperMode();
    String webUIDebugMode = webUIDebugObj.toString();
    if ("on".equalsIgnoreCase(webUIDebugMode))
      return true;
    else
      return false;
  }

  /**
  * Checks whether the IDE mode is turned on in the session.
  * 
  * @param difSession
  * @return
  */
 public static boolean getIDEMode(IDIFSession difSession) {
   
   Object ideModeObj = difSession.getAttribute("webui_ide_mode");
   
   if (ideModeObj == null)
     return false;
   
   String ideMode = ideModeObj.toString();
   // Requires both the attribute "on" and developer mode; either missing gives false.
   if ("on".equalsIgnoreCase(ideMode))
     return DIFStartupConfiguration.getDeveloperMode();  // protection to ensure it will only be on when on a developers box
   else
     return false;
   
 }
  
  /**
   * Gets the web UI level configured in the session.
   * 
   * @param difSession
   * @return
   */
  public static UILevel getUILevel(IDIFSession difSession) {
    // "access" maps to ACCESSIBILITY and "html" to STATIC_HTML; a missing or any other value gives
    // RICH_CLIENT.
    Object webUIModeObj = difSession.getAttribute("webui_mode");

    if (webUIModeObj == null) {
      return UILevel.RICH_CLIENT;
    } else {
      String webUIMode = webUIModeObj.toString();

      if ("access".equalsIgnoreCase(webUIMode))
        return UILevel.ACCESSIBILITY;
      else if ("html".equalsIgnoreCase(webUIMode))
        return UILevel.STATIC_HTML;
      else
        return UILevel.RICH_CLIENT;
    }
  }

  /**
   * Includes another stage's output, in component mode without template, inside a div with id
   * <stageID>InnerStage, then gives the tag back its previous response.
   */
  public static void includeStage(AbstractDIFTag tag, PageContext pageContext, String stageID, String parameters) throws JspException {
    
	if (StringUtils.isBlank(parameters)) {
      parameters = "";
    } else {
      parameters = "&" + parameters;
    }

    for (RequestParameterDefinition parameterDefinition : tag.getGlobalRequestParams().values()) {
      // Global request parameters follow the caller's parameters, e.g. "a=1" plus global lang=pt
      // gives "&a=1&lang=pt". Names and values are appended unencoded.
      parameters += "&" + parameterDefinition.getParameterName() + "=" + parameterDefinition.getParameterValue();
    }

    try {

      // Targets the current request's relative URL, so the included stage runs through the same
      // entry point.
      String url = HttpUtils.getRequestRelativeURL(pageContext.getRequest()) + "?" + "stage" + "=" + stageID + "&" + "component_mode" + "=true" + "&" + "template_mode" + "=false" + parameters;

      IDIFResponse currentResponse = tag.getDIFResponse();

      // Only a non-component tag publishes the main stage, response and document into the request.
      // An include made from a component keeps whatever the outer page stored.
      if (!tag.isComponentMode()) {
        pageContext.setAttribute("contentStage", tag.getMainResponse().getStageInstance(), PageContext.REQUEST_SCOPE);

        if (!tag.isTemplateMode()) {
          pageContext.getRequest().setAttribute("mainResponseObject", currentResponse);
        }

        // A Document tag publishes itself; any other tag publishes its document tag.
        pageContext.getRequest().setAttribute("mainDocumentObject", tag instanceof Document ? tag : tag.getDocumentTag());
      }

      pageContext.getOut().println("<div id=\"" + stageID + "InnerStage\">");
      // The second argument flushes the page output before the included stage writes.
      pageContext.include(url, true);

      pageContext.getOut().println("</div>");

      // Restores the response the tag had before the include, so later rendering continues with
      // it.
      tag.setDIFResponse(currentResponse);
    } catch (IOException exception) {
      // I/O and servlet failures during the include are both rethrown as JspException with the
      // cause attached.
      throw new JspException("Could not write to the page!", exception);
    } catch (ServletException exception) {
      throw new JspException("Could not write to the page!", exception);
    }
  }
}
