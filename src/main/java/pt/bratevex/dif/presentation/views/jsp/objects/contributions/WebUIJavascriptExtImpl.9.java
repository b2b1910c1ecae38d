package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.List;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FilterForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FieldSetDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormCustomizerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMemoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.javascriptgenerators.ext.GridJavaScriptExtGenerator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

	@Override
	public JavaScriptDocumentContribution getExtLibContribution(ExtDependencyLibs lib) {
		// Only DiFElementActions maps to a script here. Every other library yields null.
		JavaScriptDocumentContribution contribution = null;
		if (lib == ExtDependencyLibs.DiFElementActions) {
			contribution = new JavaScriptDocumentContribution(lib.toString(), "js/extjs_4.x/elementActions.js");
		}
		return contribution;
	}	
	
	@Override
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor uiModeDescriptor, String elementID, String showId, String hideId, boolean startVisible) {
		List<IDocumentContribution> contributions = getExtCSSContributions();
		// get the library
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		// get script for event
		StringBuffer snippet = new StringBuffer();
		// Each function swaps which trigger is displayed and then slides the element, so only one
		// of the show and hide triggers is visible at a time.
		snippet.append("function show" + elementID + "Func(){\n");
		snippet.append("  Ext.get('" + showId + "').dom.style.display = 'none';\n");
		snippet.append("  Ext.get('" + hideId + "').dom.style.display = '';\n");
		snippet.append("  Ext.get('" + elementID + "').slideIn();\n");
		snippet.append("  return false;}");
		snippet.append("function hide" + elementID + "Func(){\n");
		snippet.append("  Ext.get('" + showId + "').dom.style.display = '';\n");
		snippet.append("  Ext.get('" + hideId + "').dom.style.display = 'none';\n");
		snippet.append("  Ext.get('" + elementID + "').slideOut('t');\n");
		snippet.append("  return false;}");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		contributions.add(jsContribution);
		jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet("Ext.get('" + showId + "').on('click',show" + elementID
			+ "Func);");
		jsContribution.addJavaScriptSnippet("Ext.get('" + hideId + "').on('click',hide" + elementID
			+ "Func);");
		// The click bindings run on load so the show and hide elements exist before Ext.get looks
		// them up. The two functions they reference are emitted in the earlier, unscoped
		// contribution.
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		contributions.add(jsContribution);
		return contributions;
	}

	@Override
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor uiModeDescriptor, String elementID, String toogleID, String animationObjectID, TransitionAnimation animation, boolean startVisible, Character origin) {
		List<IDocumentContribution> contributions = getExtCSSContributions();
		// Without an origin, the animation starts from 't'.
		if (origin == null)
			origin = 't';
		// get the library
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		contributions.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
		// get the script
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(animationObjectID
			+ "Animcontrib");
		// Declares the global <animationObjectID>Animation. For example, animationObjectID "x",
		// toggle "t1", element "e1", visible true and origin 't' give var xAnimation = <fn>('t1',
		// 'e1',true,'t');
		jsContribution.addJavaScriptSnippet("var " + animationObjectID + "Animation = "
			+ animation.toAnimationFunctionName() + "('" + toogleID + "', '" + elementID + "',"
			+ startVisible + ",'" + origin + "');");
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		contributions.add(jsContribution);
		return contributions;
	}

	@Override
	public List<IDocumentContribution> getFieldSet(WebUIModeDescriptor uiModeDescriptor,
			IFormComponent formComponent, String containerElementID, String elementID,
			FieldSetDefinition fieldSetDefinition) {
		List<IDocumentContribution> contributions = getExtCSSContributions();
		// get the library
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		// get the script
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		// get script for fieldSet
		StringBuffer snippet = new StringBuffer();
		// The fieldset is stored in the page-global extvar_<elementID>_element so other scripts
		// can reach it by element id.
		snippet.append("extvar_" + elementID + "_element = Ext.create('Ext.form.FieldSet', {\n");
		snippet.append("            title: '" + fieldSetDefinition.getTitle() + "',\n");
		if (StringUtils.isNotBlank(fieldSetDefinition.getCssClass()))
			snippet.append("            cls:'" + fieldSetDefinition.getCssClass() + "',\n"); 
		snippet.append("            renderTo:'" + containerElementID + "',\n");
		snippet.append("            contentEl:'" + elementID + "',\n");
		if (fieldSetDefinition.isCollapsible()) {
			snippet.append("            collapsible: true,\n");
			// collapsed is only written for collapsible fieldsets, so a non-collapsible definition
			// marked collapsed still renders expanded.
			if (fieldSetDefinition.isCollapsed()) {
				snippet.append("            collapsed: true,\n");

			}
			// Resize listeners are added only when the fieldset is collapsible and belongs to a
			// FilterForm attached to a grid. Both expand and collapse resize the grid's owner
			// container to the parent container's totalHeight plus the filter panel height.
			if (formComponent.getGrid() != null && formComponent instanceof FilterForm) {
				snippet.append("            listeners: {\n");
				snippet.append("                expand: function () {\n");
				// The nearest IPanelContainer ancestor of the grid is preferred. Without one, the
				// component "<gridId>Main" is used as the height source.
				IPanelContainer parentPanelContainer = formComponent.getGrid().findAncestorWithClass(IPanelContainer.class);
				String parentContainer = "Ext.getCmp('" + formComponent.getGrid().getId() + "Main')";
				if (parentPanelContainer != null) {
					parentContainer = "Ext.getCmp('" + parentPanelContainer.getPanelContainerDefinition().getId() + "')";
				}
				snippet.append("                    " + formComponent.getGrid().getId() + "_grid.ownerCt.doLayout();\n");
				snippet.append("                    " + formComponent.getGrid().getId() + "_grid.ownerCt.setHeight("
							   + parentContainer
							   + ".totalHeight + dif.ui.components.Panel.getPanelHeight('" + formComponent.getGrid().getId() +"FilterPanelComp', 30));\n");
				snippet.append("                },\n");
				snippet.append("                collapse: function () {\n");
				snippet.append("                    " + formComponent.getGrid().getId() + "_grid.ownerCt.doLayout();\n");
				snippet.append("                    " + formComponent.getGrid().getId() + "_grid.ownerCt.setHeight("
						   + parentContainer
						   + ".totalHeight + dif.ui.components.Panel.getPanelHeight('" + formComponent.getGrid().getId() + "FilterPanelComp', 30));\n");
				snippet.append("                }\n");
				snippet.append("            }\n");
			}
		}
		snippet.append("        });");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		contributions.add(jsContribution);
		return contributions;
	}
	
	@Override
	public List<IDocumentContribution> getFileUploadDeleteBind(IDIF2TagExecutionContext tag, InputFileDefinition inputFileDefinition) {
		List<IDocumentContribution> contribs = new ArrayList<IDocumentContribution>();
		contribs.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		// The last argument is true only for IMAGE inputs and false for every other input type.
		contribs.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.ComponentFunctions.bindUploadDeleteFunction('" + inputFileDefinition.getFormDefinition().getName() + "', '" + inputFileDefinition.getId() + "'," + (inputFileDefinition.getInputType() == InputType.IMAGE ? "true" : "false") + ");"));
		return contribs;
	}
	
	@Override
	public List<IDocumentContribution> getFormCustomizer(ITagExecutionContext tag, String componentID, FormCustomizerDefinition definition) {
		List<IDocumentContribution> contributions = this.getExtCSSContributions();
		contributions.addAll(this.getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()
		));
		contributions.addAll(this.getExtLib(ExtDependencyLibs.ExtCheckColumn, tag.getWebUIModeDescriptor()));
		contributions.addAll(this.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		
		IDEMManager demManager = (IDEMManager) DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		// The stage ID must resolve to a registered stage, because its title and name are read
		// straight away.
		IStage stage = demManager.getStage(definition.getStageID());
		// Falls back to the stage name when there is no title message for the tag's language.
		String stageTitle = StringUtils.nvl(stage.getMessageForLanguage(tag.getLanguage(), "title"), stage.getName());		
		
		StringBuffer snippet = new StringBuffer();
		// The window is created on load under the id <componentID>Window. businessID is included
		// only when it is not blank.
		snippet.append(componentID + "Window = Ext.create('widget.formCustomizer', {id:'" + componentID + "Window', "
	    		+ "stageID: '"+definition.getStageID()+"', stageTitle: '"+stageTitle+"', " 
	    		+ "formName: '"+definition.getFormName()+"', "
	    		+ (StringUtils.isNotBlank(definition.getBusinessID()) ? "businessID: '"+definition.getBusinessID()+"', " : "")
	    		+ "animateTarget: '"+componentID+"'});");
	    		
		contributions.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString()));
		// Clicking the component with id componentID opens the window created above.
		contributions.addAll(tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), componentID, "click", componentID + "Window.show()"));
		return contributions;
	}	
	
	@Override
	public List<IDocumentContribution> getGrid(IDIF2TagExecutionContext tag, GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition> gridPanel) throws ConfigurationException {
		// Grid generation is fully delegated to the Ext grid generator.
		return GridJavaScriptExtGenerator.getGrid(tag, gridPanel);
	}
	
	@Override
	public List<IDocumentContribution> getHTMLEditor(IDIF2TagExecutionContext tag, InputMemoDefinition memoFieldDefinition) {
		List<IDocumentContribution> contributions = new ArrayList<IDocumentContribution>();
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		contributions.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtHtmlEditor, tag.getWebUIModeDescriptor()));
		
		// The row default is written back into the definition itself, so later reads of getRows()
		// in this method, and by any other caller, see 800 instead of null or 0. The null check
		// must stay first because the comparison with 0 unboxes the value.
		if (memoFieldDefinition.getRows() == null || memoFieldDefinition.getRows() == 0)
			memoFieldDefinition.setRows(800);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("extvar_" + memoFieldDefinition.getId() + " = null;\n");
		// Defines func_<id> on load without calling it. The first call builds the editor, and
		// every later call only shows it again. For example, id "memo1" gives extvar_memo1,
		// func_memo1 and the content element "memo1Content".
		buffer.append("func_" + memoFieldDefinition.getId() + " = function(){\n");
		buffer.append(" if(!extvar_" + memoFieldDefinition.getId() + "){\n");
		buffer.append("     extvar_" + memoFieldDefinition.getId() + " = \n");
		buffer.append("         new dif.form.MemoField({\n");
		buffer.append("           memoFieldName: '" + memoFieldDefinition.getId() + "' \n");
		buffer.append("           ,tabIndex: " + memoFieldDefinition.getTabIndex());
		buffer.append((memoFieldDefinition.getCols() != null ? ",             cols: " + memoFieldDefinition.getCols() : "")+"\n");
		buffer.append("           ,rows: " + memoFieldDefinition.getRows() + "\n");
		buffer.append("           ,contentElID: '" + memoFieldDefinition.getId() + "Content'\n");
		buffer.append("           ,language: '" + tag.getLanguage() + "'\n");
		buffer.append("           ,enableAlignments : " + (memoFieldDefinition.getEnableAlignments() != null ? memoFieldDefinition.getEnableAlignments() : "true") + "\n");
		buffer.append("           ,enableColors : " + (memoFieldDefinition.getEnableFont() != null ? memoFieldDefinition.getEnableFont() : "true") + "\n");
		buffer.append("           ,enableFont :" + (memoFieldDefinition.getEnableFont() != null ? memoFieldDefinition.getEnableFont() : "true") + "\n");
		buffer.append("           ,enableFormat :" + (memoFieldDefinition.getEnableFormat() != null ? memoFieldDefinition.getEnableFormat() : "true") + "\n");
		buffer.append("           ,enableLinks :" + (memoFieldDefinition.getEnableLinks() != null ? memoFieldDefinition.getEnableLinks() : "true") + "\n");
		buffer.append("           ,enableLists :" + (memoFieldDefinition.getEnableLists() != null ? memoFieldDefinition.getEnableLists() : "true") + "\n");
		buffer.append("           ,enableSourceEdit :" + (memoFieldDefinition.getEnableSourceEdit() != null ? memoFieldDefinition.getEnableSourceEdit() : "true") + "\n");
		buffer.append("           ,enableFontSize :" + (memoFieldDefinition.getEnableFontSize() != null ? memoFieldDefinition.getEnableFontSize() : "true") + "\n");
		if (memoFieldDefinition.getMaxLength() != null && memoFieldDefinition.getMaxLength() > 0) {
			buffer.append("           ,maxLength : " + memoFieldDefinition.getMaxLength() + "\n"); 
		}
		
		buffer.append("           ,resizable: " + (memoFieldDefinition.getResizable() != null ? memoFieldDefinition.getResizable(): "true") + "\n });\n");
		
		// The post-initialization script sits inside the creation block, so it runs only the first
		// time the editor is built, not on every show.
		if (StringUtils.isNotBlank(memoFieldDefinition.getPostInitializationJS())) {
            buffer.append(memoFieldDefinition.getPostInitializationJS() + "\n");
        }
		
		buffer.append(" }\n");
		buffer.append(" extvar_" + memoFieldDefinition.getId() + ".show();\n");
		buffer.append("}");
		StringBuffer scriptDefinition = new StringBuffer();
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(memoFieldDefinition.getMemoFieldJSID());
		// function that lazily creates the hidden memo field editor for a given id
		scriptDefinition = new StringBuffer();
		// Builds editors on demand for any id passed in. The component is looked up as id + '_2',
		// so a second call with the same id returns the existing hidden editor instead of creating
		// another.
		scriptDefinition.append("function "+memoFieldDefinition.getMemoFieldJSID()+"(id){\n");
		scriptDefinition.append("    var htmlEditorCmp = Ext.getCmp(id + '_2');\n");
		scriptDefinition.append("    if(htmlEditorCmp == undefined){\n");
		
		scriptDefinition.append("       new dif.form.MemoField({\n");
		scriptDefinition.append("           memoFieldName: id \n");
		scriptDefinition.append("           ,tabIndex: " + memoFieldDefinition.getTabIndex());
		
		// Here width takes precedence over cols, and cols is used only when width is null. The
		// on-load editor above looks at cols alone.
		scriptDefinition.append((memoFieldDefinition.getWidth() != null ? ",             cols: " + memoFieldDefinition.getWidth() : memoFieldDefinition.getCols() != null ? ",             cols: " + memoFieldDefinition.getCols() : "")+"\n");
		scriptDefinition.append("           ,rows: " + memoFieldDefinition.getRows() + "\n");
		scriptDefinition.append("           ,contentElID: id + 'Content'\n");
		scriptDefinition.append("           ,language: '" + tag.getLanguage() + "'\n");
		scriptDefinition.append("           ,enableAlignments : " + (memoFieldDefinition.getEnableAlignments() != null ? memoFieldDefinition.getEnableAlignments() : "true") + "\n");
		scriptDefinition.append("           ,enableColors : " + (memoFieldDefinition.getEnableFont() != null ? memoFieldDefinition.getEnableFont() : "true") + "\n");
		scriptDefinition.append("           ,enableFont :" + (memoFieldDefinition.getEnableFont() != null ? memoFieldDefinition.getEnableFont() : "true") + "\n");
		scriptDefinition.append("           ,enableFormat :" + (memoFieldDefinition.getEnableFormat() != null ? memoFieldDefinition.getEnableFormat() : "true") + "\n");
		scriptDefinition.append("           ,enableLinks :" + (memoFieldDefinition.getEnableLinks() != null ? memoFieldDefinition.getEnableLinks() : "true") + "\n");
		scriptDefinition.append("           ,enableLists :" + (memoFieldDefinition.getEnableLists() != null ? memoFieldDefinition.getEnableLists() : "true") + "\n");
		scriptDefinition.append("           ,enableSourceEdit :" + (memoFieldDefinition.getEnableSourceEdit() != null ? memoFieldDefinition.getEnableSourceEdit() : "true") + "\n");
		// maxLength is emitted only for positive values. A null or non-positive length leaves the
		// editor unbounded.
		if (memoFieldDefinition.getMaxLength() != null && memoFieldDefinition.getMaxLength() > 0) {
			scriptDefinition.append("           ,maxLength : " + memoFieldDefinition.getMaxLength() + "\n");
		}
		scriptDefinition.append("           ,resizable: " + (memoFieldDefinition.getResizable() != null ? memoFieldDefinition.getResizable() : "true") + "\n });\n");
		scriptDefinition.append("       Ext.getCmp(id + '_2').setVisible(false);\n");
		scriptDefinition.append("    }\n");		
		scriptDefinition.append("    return Ext.getCmp(id + '_2');\n");
		scriptDefinition.append("}\n");		
		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
		contributions.add(jsContribution);
		
		jsContribution = new JavaScriptDocumentContribution();
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		jsContribution.addJavaScriptSnippet(buffer.toString());
		contributions.add(jsContribution);
	
		return contributions;
	}

	@Override
	public String getIconCSSClassByType(String informationType) {
		String icon;
		
		// Null and empty types give no icon. Matching is case-insensitive, and any unrecognised
		// type falls back to the question icon.
		if (informationType == null || informationType.equals(""))
			icon = null;
		else if ("error".equalsIgnoreCase(informationType))
			icon = "Ext.MessageBox.ERROR";
		else if ("warn".equalsIgnoreCase(informationType))
			icon = "Ext.MessageBox.WARNING";
		else if ("info".equalsIgnoreCase(informationType))
			icon = "Ext.MessageBox.INFO";
		else if ("ok".equalsIgnoreCase(informationType))
			icon = "Ext.MessageBox.OK";
		else
			icon = "Ext.MessageBox.QUESTION";
		
		return icon;
	}
	
}
