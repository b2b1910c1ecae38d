/*
 * Turns a Dialog into a configuration window with a fixed id, a "close" button and a submit
 * script. If the user may access the stage named in the window definition, that stage is moved out
 * of the window into a separately rendered component stage. Head scripts are then added that open
 * the dialog on a given card and rebind a reload function. Dialog's own end-tag rendering runs
 * last in every case.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;

public class ConfigurationDialog extends Dialog {

	/**
	 * Serial version UID
	 */
	private static final long	serialVersionUID							= -3061278134132536977L;

	/**
	 * The generated script calls funcConfigurationDialogSystemGenerated, which is "func" followed
	 * by this value.
	 */
	public static final String	CONFIGURATION_DIALOG_ID				= "ConfigurationDialogSystemGenerated";

	/**
	 * Holds the same name as the function assigned in the script built by customDoEndTag, which
	 * writes the name as a literal.
	 */
	public static final String	GENERATED_OPEN_CONFIGURATION_FUNC	= "generatedFuncOpenConfiguration";
	
	/**
	 * Global script function that starts as a no-op in the head. The open function points it at a
	 * combo store reload, and the window's submit script calls it before closing.
	 */
	public static final String RELOAD_COMBO_STORE_FUNCTION_TO_OVERRIDE = "_INTERNAL_reloadComboDataStore";

	@Override
	public void customDoEndTag() throws JspException {

		// Without stage access the window definition keeps its stage ID and parameters, and only
		// Dialog's rendering runs.
		if (this.hasAccessToStage(this.getWindowDefinition().getStageID())) {

			this.getContributions().addContribution(
					new JavaScriptDocumentContribution(ScriptletScope.HEAD, RELOAD_COMBO_STORE_FUNCTION_TO_OVERRIDE + " = function(){};"));
			
			String configurationStage = this.getWindowDefinition().getStageID();
			String stageParameters = this.getWindowDefinition().getStageParameters();

			ComponentStageDefinition configurationStageDefinition = new ComponentStageDefinition();
			configurationStageDefinition.setStageID(configurationStage);
			// The popup-mode flag is always appended, for example "a=1" becomes
			// "a=1&configurationPanelPopupMode=true", and null becomes
			// "configurationPanelPopupMode=true".
			configurationStageDefinition
					.setParameters(stageParameters == null ? "configurationPanelPopupMode" + "=true" : stageParameters
							+ "&" + "configurationPanelPopupMode" + "=true");
			configurationStageDefinition.setRenderImmediate(true);
			configurationStageDefinition.setShowMask(false);

			// Cleared after being copied into the component stage, so the window definition passed
			// on to Dialog no longer carries them.
			this.getWindowDefinition().setStageID(null);
			this.getWindowDefinition().setStageParameters(null);

			JspWriter out;
			try {

				out = this.pageContext.getOut();
				
				out.println(AbstractDIFTag.getWebUIHTMLGenerator().getComponentStage(this.pageContext, this, configurationStageDefinition));
				
			} catch (IOException exception) {

				throw new JspException("Could not write to the page!", exception);

			}

			StringBuffer jsBuffer = new StringBuffer();
			jsBuffer.append("");
			// The function opens the dialog, makes itemID the active card and rebinds the reload
			// function to the store of component comboID + 'comp'. Submitting the window then
			// reloads that combo's data.
			jsBuffer.append("generatedFuncOpenConfiguration = function(comboID, itemID){\n");
			jsBuffer.append("    funcConfigurationDialogSystemGenerated();\n");
			jsBuffer.append("    Ext.getCmp('configurationPanelID')\n");
			jsBuffer.append("        .cardPanels.getLayout().setActiveItem(itemID);\n");
			jsBuffer.append("    _INTERNAL_reloadComboDataStore = function() {\n");
			jsBuffer.append("        Ext.getCmp(comboID+'comp').getStore().load();};\n");
			jsBuffer.append("    return false;\n");
			jsBuffer.append("}");
			
			this.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, jsBuffer.toString()));

			// The window's items become a TreeCard built from the script variable
			// configurationPanelIDCompConfig.
			this.getWindowDefinition().setItems("Ext.create('dif.ui.TreeCard',configurationPanelIDCompConfig)");

		}

		// Runs whether or not access was granted, after the window definition has been changed
		// above.
		super.customDoEndTag();

	}

	@Override
	public int doStartTag() throws JspException {

		// Set before the parent's start so any id given as an attribute is replaced by the fixed
		// one.
		this.id = CONFIGURATION_DIALOG_ID;

		return super.doStartTag();
	}

	/**
	 * Each call reapplies the title, a single "close" button and the submit script to the parent's
	 * definition. customDoEndTag calls this several times, so the settings are reapplied on each
	 * call. The submit value is script code: it calls the reload function, then closes the
	 * enclosing window.
	 */
	@Override
	public WindowDefinition getWindowDefinition() {

		WindowDefinition windowDef = super.getWindowDefinition();

		windowDef.setTitle(getTagMessage("title"));

		LinkedHashMap<String, WindowButtonDefinition> buttons = new LinkedHashMap<String, WindowButtonDefinition>();

		WindowButtonDefinition button = new WindowButtonDefinition("close", this.getTagMessage("close"), null);

		buttons.put("close", button);

		windowDef.setButtons(buttons, this.getStageInstance().getContext());

		windowDef.setSubmitJSFunctionName(RELOAD_COMBO_STORE_FUNCTION_TO_OVERRIDE +  "();\nthis.up('window').close();");

		return windowDef;
	}

}
