/*
 * Builds Dojo page contributions for the web UI interface: stylesheets, script files and
 * JavaScript snippets, which the caller adds to the rendered document. Each working builder starts
 * a new list from getDojoCSSContributions and/or getDojoLib, then appends one or more
 * JavaScriptDocumentContribution objects. Those objects carry script text made by joining
 * caller-given ids, event names and function names into Dojo calls. getOnLoadInitScript and
 * getOnLoadTerminatorScript return the two halves of a dojo.addOnLoad wrapper and are meant to be
 * used as a pair. Most remaining methods only log a warning and return null.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;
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
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * The class holds no fields and every builder returns a newly created ArrayList, so one instance
 * can serve any number of calls and callers may freely append to the lists they get back.
 */
@Deprecated
public class WebUIJavascriptDojoImpl implements IWebUIJavascript {
	
	/**
	 * Names the Dojo pieces that getDojoLib can contribute. Apart from DojoScript, toString() of
	 * the constant, such as "DojoFX", becomes the name of the contribution that holds the matching
	 * dojo.require call, so renaming a constant changes that name.
	 */
	private static enum DojoLib {
		DojoComboBox,
		DojoDialog,
		DojoFX,
		DojoParser,
		DojoScript
	}

	public WebUIJavascriptDojoImpl() {
	}
	
	@Override
	public List<IDocumentContribution> getAJAXDataStore(IDIF2TagExecutionContext tag, StoreDefinition storeDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:AJAXDataStore]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getAJAXRequest(IDIF2TagExecutionContext tag, AJAXRequestDefinition requestDef) {
		DIFLogger.getLogger().warn("[DojoContrib:AJAXRequest]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getAJAXRequestMask(WebUIModeDescriptor uiModeDescriptor, String id, String beforeRequestMessage) {
		DIFLogger.getLogger().warn("[DojoContrib:HTMLEditor]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getAlert(ITagExecutionContext tag, AlertDefinition alert) {
		DIFLogger.getLogger().warn("[DojoContrib:alert]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getAlignElements(WebUIModeDescriptor uiModeDescriptor, String referenceElementID, String targetElementID,
			LocationReference reference) {
		DIFLogger.getLogger().warn("[DojoContrib:AlignElements]: Unimplemented Rich UI");
		return null;
	}
	
	/**
	 * Only dojo.js is added here, with no stylesheets and no dojo.require, because dojo.connect
	 * and dojo.byId come with the core script.
	 */
	@Override
	public List<IDocumentContribution> getAttachToEvent(WebUIModeDescriptor uiModeDescriptor, String componentID, String event,
			String javaScriptFunction) {
		List<IDocumentContribution> list = getDojoLib(DojoLib.DojoScript);
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		// "on" is put in front of event, so callers pass the bare event name. For example,
		// componentID "save", event "click" and function "doSave" produce
		// dojo.connect(dojo.byId('save'),"onclick",doSave);. javaScriptFunction is inserted
		// unquoted, so it must be a function name or function expression in script syntax.
		jsContribution.addJavaScriptSnippet("dojo.connect(dojo.byId('" + componentID + "')," + "\"on" + event + "\"," + javaScriptFunction + ");");
		// ON_LOAD scope runs the connect after the page loads, when dojo.byId can find the
		// element. If the element is missing at that point, dojo.byId returns null and nothing is
		// bound.
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}
	
	@Override
	public List<IDocumentContribution> getAttachToEvent(WebUIModeDescriptor uiModeDescriptor, String componentID, String event,
			String javaScriptFunction, boolean isComponentID) {
		DIFLogger.getLogger().warn("[DojoContrib:wizardDialog]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getAutocomplete(IDIF2TagExecutionContext tag, InputComboDefinition comboDefinition, String descValue, Integer recordsperpage, String noneDescription, boolean transformComponent) {
		DIFLogger.getLogger().warn("[DojoContrib:AutoComplete]: Unimplemented AJAX funcionality");
		
		// The list order is stylesheets, then dojo.js, then the parser and ComboBox require calls,
		// then the widget code, so each script comes after the one it depends on.
		List<IDocumentContribution> list = getDojoCSSContributions();
		// An empty value leaves the value key out of the widget options. Otherwise it becomes, for
		// example, value:"Lisbon", with a trailing comma and space so the name key can follow
		// directly. The value is not escaped, so a double quote inside it ends the string early.
		String comboValueString = "".equals(comboDefinition.getValue()) ? "" : "value:\"" + comboDefinition.getValue() + "\", ";
		list.addAll(getDojoLib(DojoLib.DojoScript));
		list.addAll(getDojoLib(DojoLib.DojoParser));
		list.addAll(getDojoLib(DojoLib.DojoComboBox));
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		// The original element's tabIndex is saved in a page-level variable before the ComboBox is
		// built on that element. For id "city" this is var dojovar_city_tabindex =
		// dojo.byId("city").tabIndex;.
		jsContribution.addJavaScriptSnippet(
			"var dojovar_" + comboDefinition.getId() + "_tabindex = dojo.byId(\"" + comboDefinition.getId() + "\").tabIndex;");
		// Builds dijit.form.ComboBox on the original element and gives the widget the name and id
		// "dojo_" plus the original id. For id "city" the widget is stored in dojovar_city with id
		// dojo_city, so any script that looks the field up afterwards must use the prefixed id.
		jsContribution.addJavaScriptSnippet(
			"var dojovar_" + comboDefinition.getId() + " = new dijit.form.ComboBox({" + comboValueString + 
			"name:\"dojo_" + comboDefinition.getId() + "\", id:\"dojo_" + comboDefinition.getId() + "\"}, dojo.byId(\"" + comboDefinition.getId() + "\"));");
		// The saved tab position is copied onto the node found by the prefixed id. This must run
		// after the constructor above, since that node only exists once the widget is built, and
		// it keeps the keyboard order the original field had.
		jsContribution.addJavaScriptSnippet(
			"dojo.byId(\"dojo_" + comboDefinition.getId() + "\").tabIndex = dojovar_" + comboDefinition.getId() + "_tabindex;");
		// PAGE_END scope places the widget code at the end of the page, after the input element it
		// looks up by id.
		jsContribution.setScope(ScriptletScope.PAGE_END);
		list.add(jsContribution);
		
		// descValue, recordsperpage, noneDescription, transformComponent and tag do not affect the
		// result; only the id and value of comboDefinition are read.
		return list;
	}

	@Override
	public List<IDocumentContribution> getAutocompleteNew(IDIF2TagExecutionContext tag, InputComboDefinition comboDefinition,
			String descValue, Integer recordsperpage, String noneDescription, boolean transformComponent) {
		// Gives the same output as getAutocomplete for the same arguments.
		return getAutocomplete(tag, comboDefinition, descValue, recordsperpage, noneDescription, transformComponent);
	}
	
	@Override
	public List<IDocumentContribution> getCalendar(IDIF2TagExecutionContext tag, CalendarDefinition def, boolean render, Map<String, String> messages) {
		DIFLogger.getLogger().warn("[DojoContrib:calendar]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getClearFieldOnEvent(IDIF2TagExecutionContext tag, String inputID, String eventSourceID, String eventID) {
		DIFLogger.getLogger().warn("[DojoContrib:getClearFieldOnEvent]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getContentEditor(ContentEditorDefinition definition, AbstractDIFTag tag) {
		DIFLogger.getLogger().warn("[DojoContrib:Window]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getDateField(String elementID, String value, String format, int tabIndex, String onChange, IDIF2TagExecutionContext tag) {
		DIFLogger.getLogger().warn("[DojoContrib:DateField]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getDialog(ITagExecutionContext tag, String elementID, String showFuncName, String dialogTitle) {
		// Uses the same layout as the autocomplete builder: stylesheets, dojo.js, then the
		// dijit.Dialog require, then the dialog script.
		List<IDocumentContribution> list = getDojoCSSContributions();
		list.addAll(getDojoLib(DojoLib.DojoScript));
		list.addAll(getDojoLib(DojoLib.DojoDialog));
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		// The dialog variable is declared at page level, outside the show function, so the widget
		// it holds survives between calls to that function.
		jsContribution.addJavaScriptSnippet("var dojovar_"+elementID+";");
		// For elementID "help" and showFuncName "openHelp", the script defines openHelp(). Its
		// first call builds a dijit.Dialog with id dojo_help on the element "help" and stores it
		// in dojovar_help; later calls skip the constructor and only call show() again. This
		// avoids building a second widget with the same id. dialogTitle goes inside double quotes
		// without escaping.
		jsContribution.addJavaScriptSnippet("function " + showFuncName + "() {\n" +
			"  if (!dojovar_" + elementID + ")\n" + 
			"    dojovar_"+elementID + " = new dijit.Dialog({id:\"dojo_" + elementID + "\", title: \"" + dialogTitle + "\"}, dojo.byId(\"" + elementID + "\"));\n" +
			"  dojovar_"+elementID + ".show();\n" +
			"}");
		// No scope is set on this contribution, unlike the other builders, so it keeps whatever
		// default JavaScriptDocumentContribution gives it.
		list.add(jsContribution);
		return list;
	}
	
	/**
	 * Returns a new list holding the base Dojo stylesheet and the tundra theme stylesheet. Each is
	 * registered under its own key, "dojo:css" and "dojo:css:thundra", which are kept as written.
	 */
	private List<IDocumentContribution> getDojoCSSContributions() {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		// Paths are relative, such as js/dojo/resources/dojo.css, so they depend on how the page
		// resolves relative resource paths.
		list.add(new CSSDocumentContribution("dojo:css", "js/dojo/resources/dojo.css"));
		list.add(new CSSDocumentContribution("dojo:css:thundra", "js/dijit/themes/tundra/tundra.css"));
		return list;
	}
		
	/**
	 * Always returns a list of exactly one contribution, because both branches add one. Callers
	 * use addAll to merge it, or use it as the start of their own list.
	 */
	private List<IDocumentContribution> getDojoLib(DojoLib lib) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
		// DojoScript is the only constant served as a file, js/dojo/dojo.js under the key
		// "dojo:main". Every builder requests it before any require snippet, because dojo.require
		// is defined in that file.
		if (lib == DojoLib.DojoScript)
			list.add(new JavaScriptDocumentContribution("dojo:main", "js/dojo/dojo.js"));
		else {
			// The contribution is named after the enum constant, and only snippets are added to
			// it; no file is attached.
			JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(lib.toString());
			// The if-else chain covers all four non-script constants. A constant added later
			// without its own branch would yield a contribution named after it but with no
			// snippet.
			if (lib == DojoLib.DojoFX) {
				jsContribution.addJavaScriptSnippet("dojo.require(\"dojo.fx\");");
			} else if (lib == DojoLib.DojoParser) {
				jsContribution.addJavaScriptSnippet("dojo.require(\"dojo.parser\");");
			} else if (lib == DojoLib.DojoComboBox) {
				jsContribution.addJavaScriptSnippet("dojo.require(\"dijit.form.ComboBox\");");
			} else if (lib == DojoLib.DojoDialog) {
				jsContribution.addJavaScriptSnippet("dojo.require(\"dijit.Dialog\");");
			}
			// For DojoComboBox, the one element is a contribution named "DojoComboBox" holding
			// dojo.require("dijit.form.ComboBox");.
			list.add(jsContribution);				
		}
		return list;
	}
	
	@Override
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor uiModeDescriptor, String elementID, String showID, String hideID, boolean startVisible) {
		// The first contribution for the function definitions has no scope set. The second holds
		// the bindings and is placed at PAGE_END, so the functions are defined before the bindings
		// that refer to them.
		List<IDocumentContribution> list = getDojoCSSContributions();
		list.addAll(getDojoLib(DojoLib.DojoScript));
		list.addAll(getDojoLib(DojoLib.DojoFX));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		// Function names are built from elementID, so it must be valid inside a script identifier.
		// For elementID "details" this defines showdetailsFunc, which hides the show trigger,
		// reveals the hide trigger and plays dojo.fx.wipeIn on "details".
		jsContribution.addJavaScriptSnippet("function show" + elementID + "Func(){\n" +
			"  dojo.byId(\"" + showID + "\").style.display = \"none\";\n" +
			"  dojo.byId(\"" + hideID + "\").style.display = \"\";\n" +
			"  dojo.fx.wipeIn({node: \"" + elementID + "\"}).play();\n"+
			"  return false;\n}");
		// The reverse of the show function: hidedetailsFunc makes the show trigger visible again,
		// hides the hide trigger and plays dojo.fx.wipeOut, so only one of the two triggers is
		// visible at a time.
		jsContribution.addJavaScriptSnippet("function hide" + elementID + "Func(){\n" +
			"  dojo.byId(\"" + showID + "\").style.display = \"\";\n" +
			"  dojo.byId(\"" + hideID + "\").style.display = \"none\";\n" +
			"  dojo.fx.wipeOut({node: \"" + elementID + "\"}).play()\n"+
			"  return false;\n}");
		
		list.add(jsContribution);
		
		// A fresh contribution is used here so that this one alone can carry PAGE_END scope while
		// the function definitions keep theirs.
		jsContribution = new JavaScriptDocumentContribution();
		// Binds click on the showID and hideID elements to the two generated functions by name.
		// The elements are looked up by id, so these lines need to run after the trigger markup
		// exists, which is why this contribution uses PAGE_END.
		jsContribution.addJavaScriptSnippet("dojo.connect(dojo.byId('" + showID + "')," + "\"onclick\"," + "show" + elementID + "Func);");
		jsContribution.addJavaScriptSnippet("dojo.connect(dojo.byId('" + hideID + "')," + "\"onclick\"," + "hide" + elementID + "Func);");
		jsContribution.setScope(ScriptletScope.PAGE_END);
		list.add(jsContribution);
		
		return list;
	}
	
	@Override
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor uiModeDescriptor, String elementID, String toggleID, String animationObjectID, 
		TransitionAnimation animation, boolean startVisible, Character origin) {
		// This variant uses one trigger element and keeps the open/closed state in the page,
		// instead of swapping two trigger elements.
		List<IDocumentContribution> list = getDojoCSSContributions();
		list.addAll(getDojoLib(DojoLib.DojoScript));
		list.addAll(getDojoLib(DojoLib.DojoFX));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		// startVisible is written as a script boolean. For elementID "details" and startVisible
		// true this gives var detailsState = true;, a page-level variable the toggle function
		// reads and flips.
		jsContribution.addJavaScriptSnippet("var " + elementID + "State = " + startVisible + ";");
		// Defines toogledetailsFunc (spelled as generated). When the state is true it plays
		// wipeOut, otherwise wipeIn, and then flips the state. Starting from true, the first click
		// collapses the element and sets the state to false; the second click expands it and sets
		// it back to true.
		jsContribution.addJavaScriptSnippet("function toogle" + elementID + "Func(){\n" +
			"  if (" + elementID + "State) {\n" +
			"    dojo.fx.wipeOut({node: \"" + elementID + "\"}).play();\n"+
			"  } else {\n"+
			"    dojo.fx.wipeIn({node: \"" + elementID + "\"}).play();\n"+
			"  }\n"+
			"  " + elementID + "State = !" + elementID + "State;\n"+
			"  return false;\n}");
		list.add(jsContribution);
		
		// The click binding is a separate contribution so it can be placed at PAGE_END, after the
		// toggleID element and the function definition above.
		jsContribution = new JavaScriptDocumentContribution();
		// The handler is passed by the generated name "toogle" + elementID + "Func", so it must
		// match the name declared in the snippet above exactly.
		jsContribution.addJavaScriptSnippet("dojo.connect(dojo.byId('" + toggleID + "')," + "\"onclick\"," + "toogle" + elementID + "Func);");
		jsContribution.setScope(ScriptletScope.PAGE_END);
		list.add(jsContribution);
		
		return list;
	}
	
	@Override
	public List<IDocumentContribution> getFieldSet(WebUIModeDescriptor uiModeDescriptor, IFormComponent formComponent, String containerElementID,
			String elementID, FieldSetDefinition fieldSetDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:FieldSet]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getFileUploadDeleteBind(IDIF2TagExecutionContext tag, InputFileDefinition inputFileDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:wizardDialog]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getFormCustomizer(ITagExecutionContext tag, String componentID, FormCustomizerDefinition definition) {
		DIFLogger.getLogger().warn("[DojoContrib:formCustomizer]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getGrid(IDIF2TagExecutionContext tag, GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition> gridPanel) {
		DIFLogger.getLogger().warn("[DojoContrib:Grid]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getHTMLEditor(IDIF2TagExecutionContext tag, InputMemoDefinition memoFieldDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:HTMLEditor]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getIndicator(IDIF2TagExecutionContext tag, IndicatorPanelDefinition indicatorDef) {
		DIFLogger.getLogger().warn("[DojoContrib:indicator]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getInfoTip(ITagExecutionContext tag, String element, String message, String placement, boolean alwaysVisible) {
		DIFLogger.getLogger().warn("[DojoContrib:wizardDialog]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getInfoTip(ITagExecutionContext tag, String element, String message, String placement, boolean alwaysVisible, String trigger) {
		DIFLogger.getLogger().warn("[DojoContrib:wizardDialog]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext tag, String componentID) {
		DIFLogger.getLogger().warn("[DojoContrib:Grid]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext tag, String componentID, String hintText) {
		DIFLogger.getLogger().warn("[DojoContrib:getInputSelectOnClick]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getJSActionWithConfirmation(ITagExecutionContext tag, String linkID, String jsAction, String confirmationMessage,
			boolean attachToElement, boolean newWindow) {
		DIFLogger.getLogger().warn("[DojoContrib:getJSActionWithConfirmationtag.getDIFSession()]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getJSEngineInitContribution(WebUIModeDescriptor uiModeDescriptor) {
		DIFLogger.getLogger().warn("[DojoContrib:getJSEngineInitContribution]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getJobInfo(AbstractDIFTag tag, String targetDivContainerElement, Long jobID, Boolean allowActions) {
		DIFLogger.getLogger().warn("[DojoContrib:getJobInfo]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getLinkWithConfirmation(ITagExecutionContext tag, String linkID, String url, String confirmationMessage,
			boolean attachToElement, boolean newWindow) {
		DIFLogger.getLogger().warn("[DojoContrib:LinkWithConfirmation]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getLiveFilter(ITagExecutionContext tag, LiveFilterDefinition def) {
		DIFLogger.getLogger().warn("[DojoContrib:wizardDialog]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getLocalization(ITagExecutionContext tag) {
		DIFLogger.getLogger().warn("[DojoContrib:Internacionalization]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getMessageBox(WebUIModeDescriptor uiModeDescriptor, String title, String text, String jsContent, String type,
			String buttons, String funcName, String execFuncName, String languageID, Integer width) {
		DIFLogger.getLogger().warn("[DojoContrib:MessageBox]: Unimplemented Rich UI");
		return null;

	}

	@Override
	public List<IDocumentContribution> getMultipleFileUpload(IDIF2TagExecutionContext tag, MultipleFileUploadDefinition multiFileUploadDefinition,
			WebUIModeDescriptor uiModeDescriptor) {
		DIFLogger.getLogger().warn("[DojoContrib:MultipleFileUpload]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getOnHoverErrorTip(String componentID, String errorMessage) {
		DIFLogger.getLogger().warn("[DojoContrib:Grid]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getOnHoverTip(String componentID, String tipMessage) {
		// Forwards with a null dismissDelay, so the result is the same as the three-argument
		// overload.
		return getOnHoverTip(componentID, tipMessage, null);
	}

	@Override
	public List<IDocumentContribution> getOnHoverTip(String componentID, String tipMessage, Long dismissDelay) {
		DIFLogger.getLogger().warn("[DojoContrib:Grid]: Unimplemented Rich UI");
		return null;
	}
	
	/**
	 * Opens a dojo.addOnLoad call with an unclosed function body. Script placed after this string
	 * and before getOnLoadTerminatorScript runs once Dojo reports the page loaded.
	 */
	@Override
	public String getOnLoadInitScript() {
		return "dojo.addOnLoad(function(){";
	}
	
	/**
	 * Closes the function and the call that getOnLoadInitScript opened. Using one without the
	 * other leaves the generated script with unbalanced braces and parentheses.
	 */
	@Override
	public String getOnLoadTerminatorScript() {
		return "});";
	}
	
	@Override
	public String getPDFPreview(ITagExecutionContext tag, String id, String title, String description, Long documentID, Boolean renderImmediate, Boolean showInWindow, boolean fullScreen) {
		DIFLogger.getLogger().warn("[DojoContrib:pdfPreview]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getPageContainer(PageContainerDefinition pageContainerDefinition, ITagExecutionContext tag) {
		DIFLogger.getLogger().warn("[DojoContrib:PageContainer]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getPanel(IDIF2TagExecutionContext tag, PanelDefinition panelDef, Map<String, String> messages) {
		DIFLogger.getLogger().warn("[DojoContrib:Panel]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getPanel(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String elementID, String elementTitle) {
		// Forwards with null height, cssClass and toolbarButtons, so the result is the same as the
		// seven-argument overload.
		return getPanel(uiModeDescriptor, containerElementID, elementID, elementTitle, null, null, null);
	}

	@Override
	public List<IDocumentContribution> getPanel(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String elementID, String elementTitle,
			Integer height, String cssClass, List<ButtonDefinition> toolbarButtons) {
		DIFLogger.getLogger().warn("[DojoContrib:Panel]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext tag, PanelContainerDefinition panelContainerDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:PanelContainer]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext tag, String panelID, String elementIDs, String width, String height, boolean border) {
		DIFLogger.getLogger().warn("[DojoContrib:PanelContainer]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getProgressBar(ITagExecutionContext tag, ProgressBarDefinition barDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:ProgressBar]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getPropertiesEditor(WebUIModeDescriptor uiModeDescriptor, GridPanelDefinition<PropertiesEditorDefinition> propertiesEditorPanelDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:PropertiesEditor]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public String getReportInstancePreview(ITagExecutionContext tag, String id, String title, String description,
			LinkedHashMap<String, ReportInstancePreviewActionDefinition> actions, Long reportInstanceID, Boolean renderImmediate,
			String waterMarkText) {
		DIFLogger.getLogger().warn("[DojoContrib:wizardDialog]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getSetFocus(String componentID, boolean javaScriptUIComponent) {
		DIFLogger.getLogger().warn("[DojoContrib:SetFocus]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getShowMoreFeature(ITagExecutionContext tag) {
		DIFLogger.getLogger().warn("[DojoContrib:getShowMoreFeature]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getTimeUpdater(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String format) {
		DIFLogger.getLogger().warn("[DojoContrib:TimeUpdater]: Unimplemented Rich UI");
		return null;

	}

	@Override
	public List<IDocumentContribution> getTipsInitializer() {
		DIFLogger.getLogger().warn("[DojoContrib:Tips]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getToolbar(String toolbarID, List<AbstractToolbarItemDefinition> actions, IDIF2TagExecutionContext tag) {
		DIFLogger.getLogger().warn("[DojoContrib:Toolbar]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getTopMenu(ITagExecutionContext tag, MenuDefinition menuDefinition, String menuContainerElementID, String subMenuContainerTag) {
		DIFLogger.getLogger().warn("[DojoContrib:Window]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getTopMenu(ITagExecutionContext tag, MenuDefinition menuDefinition, String menuContainerElementID,
			String subMenuContainerTag, String menuAlignment) {
		DIFLogger.getLogger().warn("[DojoContrib:Window]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getTour(ITagExecutionContext tag, TourDefinition tourDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:wizardDialog]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getTree(IDIF2TagExecutionContext tag, TreeDefinition def, boolean render, Map<String, String> messages) {
		DIFLogger.getLogger().warn("[DojoContrib:Tree]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getWindow(ITagExecutionContext tag, WindowDefinition window) {
		DIFLogger.getLogger().warn("[DojoContrib:Window]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getWindowLaunch(WebUIModeDescriptor uiModeDescriptor, String windowID, String bindTo, String jsCondition) {
		DIFLogger.getLogger().warn("[DojoContrib:windowLaunch]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getWindowLoginRegister(ITagExecutionContext tag, LoginRegisterWindowDefinition definition) {
		DIFLogger.getLogger().warn("[DojoContrib:windowLoginRegister]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getWizardDialog(IDIF2TagExecutionContext tag, WizardPanelDefinition wizardDef, Map<String, String> messages) {
		DIFLogger.getLogger().warn("[DojoContrib:wizardDialog]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getWizardStepsDefinition(ITagExecutionContext tag, WizardStepsDefinition wizardStepsDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:wizardSteps]: Unimplemented Rich UI");
		return null;
	}


	@Override
	public Collection<? extends IDocumentContribution> getAnimatedProgressBar(AnimatedProgressBarDefinition definition, WebUIModeDescriptor modeDescriptor) {
		DIFLogger.getLogger().warn("[DojoContrib:AnimatedProgressBar]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getDateRangeField(InputDateDefinition dateDefinition, IDIF2TagExecutionContext tag) {
		DIFLogger.getLogger().warn("[DojoContrib:DateRangeField]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getInputCheckListController(ITagExecutionContext tag, InputCheckListDefinition inputCheckListDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:InputCheckListController]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getNewsArea(AbstractDIFTag tag, NewsAreaDefinition definition) {
		DIFLogger.getLogger().warn("[DojoContrib:NewsArea]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getTimeline(IDIF2TagExecutionContext tag, TimelineDefinition timelineDefinition) {
		DIFLogger.getLogger().warn("[DojoContrib:Timeline]: Unimplemented Rich UI");
		return null;
	}
}
