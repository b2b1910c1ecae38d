package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.http.HttpUtils;

/**
 * Builds the script and style contributions for the client-side libraries, choosing debug or minified assets
 * by UI mode.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

	@Override
	public String getDialogInconHTMLStructure(String content, String icon) {
		// A null icon makes this switch throw a NullPointerException. Any other value is not
		// mapped and is used as the CSS class unchanged.
		switch (icon) {
            case "warn":
            	icon = "warningLargeIcon";
            	break;
            case "info":
            	icon = "infoLargeIcon";
            	break;
            case "error":
            	icon = "errorLargeIcon";
            	break;
        }
		
		
		// The result is wrapped in single quotes so it can be placed straight into generated
		// script as a string literal. For example, ("Done", "info") gives '<img src="img/s.gif"
		// class="infoLargeIcon">Done'.
		return "'<img src=\"img/s.gif\" class=\""+icon+"\">"+content+"'";
	}


	@Override
	public List<IDocumentContribution> getExtCSSContributions() {

		// ---------------------------------------------------------------------
		// ---- contributions
		// ---------------------------------------------------------------------
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

		// ---------------------------------------------------------------------
		// ---- ExtJS main CSS
		
		list.add(new CSSDocumentContribution("ext:css:gray","js/extjs_4.x/extjs/resources/css/ext-all-gray.css", 24));
		// The style provider's core component styles are appended after the gray ExtJS theme.
		list.addAll(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());


		return list;
	}

	/**
	 * Returns a list with all libraries that are dependencies for the given {@link ExtDependencyLibs}.<br/>
	 * For instance, if the library {@link ExtDependencyLibs#DiFComponents} is passed then the returned list will include all the contributions
	 * that are required by that library to work. For instance, since DiFComponents extends the native ExtJS components
	 * it also needs to include the Ext library.
	 * @param lib - The library to get the contributions from
	 * @param uiModeDescriptor - An optional uiModeDescriptor object
	 * @return The list of library dependency contributions needed for the given {@link ExtDependencyLibs} to work
	 */
	@Override
	public List<IDocumentContribution> getExtLib(ExtDependencyLibs lib, WebUIModeDescriptor uiModeDescriptor) {
		// If no branch matches the library, the result is an empty list. Every branch that checks
		// isUiDebug() dereferences uiModeDescriptor, so it must not be null for those libraries.
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
		if (lib == ExtDependencyLibs.ExtBaseScript) {
			// ---------------------------------------------------------------------
			// ---- ExtJS main Script
			// ---------------------------------------------------------------------
			
			if (uiModeDescriptor.isUiDebug())
				list.add(new JavaScriptDocumentContribution("ext:main",  (HTTPControllerConfiguration.getInstance().getUseAssetListener() ? "asset/extJS-4.1_debug.js?v="+HttpUtils.getVersion() : "js/extjs_4.x/extjs/ext-debug-w-comments.js?v="+HttpUtils.getVersion()), 3));
			else
				list.add(new JavaScriptDocumentContribution("ext:main",  (HTTPControllerConfiguration.getInstance().getUseAssetListener() ? "asset/extJS-4.1.js?v="+HttpUtils.getVersion() : "js/extjs_4.x/extjs/ext.js?v="+HttpUtils.getVersion()), 3));
			
			// The ExtJS 3 compatibility layers are added only in compat mode and after the main
			// Ext script.
			if (uiModeDescriptor.isUiCompat()) {
				list.add(new JavaScriptDocumentContribution("ext:core-compat", "js/extjs_4.x/extjs/examples/compatibility/ext3-core-compat.js?v="+HttpUtils.getVersion()));
				list.add(new JavaScriptDocumentContribution("ext:compat", "js/extjs_4.x/extjs/examples/compatibility/ext3-compat.js?v="+HttpUtils.getVersion()));
			}
			
			// This snippet sets the blank image URL for Ext. It also registers a local storage
			// state provider when saving component state is enabled.
			StringBuffer buffer = new StringBuffer();
			buffer.append("Ext.BLANK_IMAGE_URL = \"img/s.gif\";\n");

			// Skip saving components state if the configuration is not enabled
			if (PresentationConfiguration.getInstance().getSaveComponentsState()){
				// The storage prefix is the application tag with spaces changed to hyphens,
				// followed by the literal token %USER%. For example, "My App" becomes
				// "My-App:%USER%". The token is not replaced here.
				buffer.append("Ext.state.Manager.setProvider(new Ext.state.LocalStorageProvider({prefix:'"+
				        HttpUtils.getApplicationTag().replace(" ","-")+":%USER%'}));");
			}

			JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution("initJS");
			// The init snippet goes in the HEAD scope and is kept separate from the library file.
			jsContrib.setScope(ScriptletScope.HEAD);
			jsContrib.addJavaScriptSnippet(buffer.toString());

			list.add(jsContrib);
		}
		else if (lib == ExtDependencyLibs.Alertify) {
			
			// In debug mode the readable script and CSS are used; otherwise the minified ones are.
			// When the asset listener is enabled, the script is served from the asset/ path
			// instead of the static file path.
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("alertify:main", (HTTPControllerConfiguration.getInstance().getUseAssetListener() ? "asset/alertify_debug.js?v="+HttpUtils.getVersion() : "js/extjs_4.x/alertify/alertify.js?v="+HttpUtils.getVersion())));
				list.add(new CSSDocumentContribution("alertifyDefault","js/extjs_4.x/alertify/css/alertify.css", 25));
				list.add(new CSSDocumentContribution("alertifyDefaultTheme","js/extjs_4.x/alertify/css/themes/default.css", 25));
			} else {
				list.add(new JavaScriptDocumentContribution("alertify:main", (HTTPControllerConfiguration.getInstance().getUseAssetListener() ? "asset/alertify.js?v="+HttpUtils.getVersion() : "js/extjs_4.x/alertify/alertify.min.js?v="+HttpUtils.getVersion())));
				list.add(new CSSDocumentContribution("alertifyDefault","js/extjs_4.x/alertify/css/alertify.min.css", 25));
				list.add(new CSSDocumentContribution("alertifyDefaultTheme","js/extjs_4.x/alertify/css/themes/default.min.css", 25));
			}
			
		}
		else if (lib == ExtDependencyLibs.Highlight) {
			
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("highlight:main", "js/highlight/highlight.js?v="+HttpUtils.getVersion()));
				// The highlighting call runs at ON_LOAD and has its own unique ID, so it stays
				// separate from the "highlight:main" file contribution.
				list.add((new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD,"hljs.highlightAll();")).setUniqueID("highlight:start"));
				list.add(new CSSDocumentContribution("highlightDefaultTheme", "js/highlight/styles/intellij-light.css", 25));
			} else {
				list.add(new JavaScriptDocumentContribution("highlight:main", "js/highlight/highlight.min.js?v="+HttpUtils.getVersion()));
				list.add((new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD,"hljs.highlightAll();")).setUniqueID("highlight:start"));
				list.add(new CSSDocumentContribution("highlightDefaultTheme", "js/highlight/styles/intellij-light.css", 25));
			}
			
		}
		else if (lib == ExtDependencyLibs.Zangdar) {
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("zangdar:main:debug", "js/zangdar/zangdar.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("zangdar:css", "js/zangdar/zangdar.css", 9));
			}
			else {
				list.add(new JavaScriptDocumentContribution("zangdar:main", "js/zangdar/zangdar.min.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("zangdar:css", "js/zangdar/zangdar.css", 9));
			}
			
		}
		else if (lib == ExtDependencyLibs.Splide) {
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("splide:main:debug", "js/splide/splide.min.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("splide:css", "js/splide/splide.min.css", 9));
			}
			else {
				list.add(new JavaScriptDocumentContribution("splide:main", "js/splide/splide.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("splide:css", "js/splide/splide.min.css", 9));
			}
			
		}
		else if (lib == ExtDependencyLibs.InternationTelInput) {
			if (uiModeDescriptor.isUiDebug()) {
				JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution("intlTelInput:main:debug", "js/intlTelInput/js/intlTelInput.js?v="+HttpUtils.getVersion());
				// The charset is set explicitly on the script contribution in both modes.
				contrib.setCharset("UTF-8");
				list.add(contrib);
				list.add(new CSSDocumentContribution("intlTelInput:css", "js/intlTelInput/css/intlTelInput.css", 9));
			}
			else {
				JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution("intlTelInput:main", "js/intlTelInput/js/intlTelInput.min.js?v="+HttpUtils.getVersion());
				contrib.setCharset("UTF-8");
				list.add(contrib);
				list.add(new CSSDocumentContribution("intlTelInput:css", "js/intlTelInput/css/intlTelInput.min.css", 9));
			}
			
		}
		else if (lib == ExtDependencyLibs.Forge) {
			list.add(new JavaScriptDocumentContribution("forge:main", "js/forge/forge.min.js?v="+HttpUtils.getVersion()));
		}
		else if (lib == ExtDependencyLibs.StickySideBar) {
			list.add(new JavaScriptDocumentContribution("stickySidebar", "js/stickysidebar/sticky-sidebar.min.js?v="+HttpUtils.getVersion()));
		}
		else if (lib == ExtDependencyLibs.FineUploader) {
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("fineUploader:main", "js/fine-uploader/fine-uploader.js?v="+HttpUtils.getVersion()));
				list.add(new JavaScriptDocumentContribution("fineUploader:mainDebug", "js/fine-uploader/fine-uploader.js.map?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("fineUploaderDefault","js/fine-uploader/fine-uploader-gallery.min.css", 25));
			}
			else {
				list.add(new JavaScriptDocumentContribution("fineUploader:main", "js/fine-uploader/fine-uploader.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("fineUploaderDefault","js/fine-uploader/fine-uploader-gallery.min.css", 25));
				list.add(new CSSDocumentContribution("fineUploaderDefaultDebug","js/fine-uploader/fine-uploader-gallery.min.css.map", 25));
			}
			
		}
		else if (lib == ExtDependencyLibs.Extensible) {
			// Only the Extensible script changes with debug mode. Its two stylesheets get orders
			// 25 and 26 in both modes.
			if (uiModeDescriptor.isUiDebug())
				list.add(new JavaScriptDocumentContribution("extensible", "js/extjs_4.x/extensible/extensible-all-debug.js?v="+HttpUtils.getVersion(), 1));
			else
				list.add(new JavaScriptDocumentContribution("extensible", "js/extjs_4.x/extensible/extensible-all.js?v="+HttpUtils.getVersion(), 1));
			list.add(new CSSDocumentContribution("extensible:css", "js/extjs_4.x/extensible/extensible-all.css", 25));
			list.add(new CSSDocumentContribution("extensible_colors:css", "js/extjs_4.x/extensible/calendar-colors.css", 26));
		}
		else if (lib == ExtDependencyLibs.ExtComboBox) {
			// Like ExtDateField and ExtHtmlEditor, this library only adds the tips initializer
			// plus its own script.
			list.addAll(getTipsInitializer());
			
			list.add(new JavaScriptDocumentContribution("ext:css:chainedcombo","js/extjs_4.x/chainedCombosExtImpl.js?v="+HttpUtils.getVersion()));
			
		}
		else if (lib == ExtDependencyLibs.ColorPicker) {
			// Composite libraries call this method recursively. Both ExtBaseScript and
			// DiFComponents add ExtBaseScript, so the list holds "ext:main" and "initJS" twice.
			// The consumer of this list has to handle repeated IDs.
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
			
			list.add(new CSSDocumentContribution("ext:css:colorPicker","js/rgbacolorpicker/rgbaColorPicker.css?v="+HttpUtils.getVersion(), 24));
			
			list.add(new JavaScriptDocumentContribution("ext:js:colorPicker","js/rgbacolorpicker/rgbaColorPicker.js?v="+HttpUtils.getVersion()));
		}
		else if (lib == ExtDependencyLibs.ExtComboBoxMultiSelect){
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
			
			list.add(new CSSDocumentContribution("ext:css:combomultiselect","js/extjs_4.x/css/BoxSelect.css?v="+HttpUtils.getVersion(), 24));
			
			list.add(new JavaScriptDocumentContribution("ext:js:combomultiselect","js/extjs_4.x/BoxSelect.js?v="+HttpUtils.getVersion()));
		}
		else if (lib == ExtDependencyLibs.DiFComponents){
			// Alertify is added before the Ext base script, so its contributions come first in the
			// list returned for DiFComponents.
			list.addAll(getExtLib(ExtDependencyLibs.Alertify, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));

			list.add(new JavaScriptDocumentContribution("difCustomComponents","js/extjs_4.x/difCustomComponents.js?v="+HttpUtils.getVersion(),-1));
		}
		else if (lib == ExtDependencyLibs.CKEditor){
			// This branch depends on the startup developer mode, not on the UI debug flag.
			if (DIFStartupConfiguration.getDeveloperMode()) {
				// The base path is set before any script file loads. The dev build is then loaded
				// at ON_LOAD scope.
				list.add(new JavaScriptDocumentContribution(ScriptletScope.BEFORE_SCRIPT_FILES_LOAD, "window.CKEDITOR_BASEPATH = 'js/ckeditor/';").setUniqueID("ckeditorIni"));
				
				JavaScriptDocumentContribution ckEditorLoad = new JavaScriptDocumentContribution("ckEditor", "js/ckeditor/ckeditor-dev.js?v="+HttpUtils.getVersion());
				ckEditorLoad.setScope(ScriptletScope.ON_LOAD);
				list.add(ckEditorLoad);
			} else {
				list.add(new JavaScriptDocumentContribution("ckEditor", "js/ckeditor/ckeditor.js?v="+HttpUtils.getVersion()));	
			}
			
			list.add(new CSSDocumentContribution("css:codeMirror","js/codemirror/lib/codemirror.css", 24));
		}
		else if (lib == ExtDependencyLibs.CodeMirror){			
			list.add(new JavaScriptDocumentContribution("codeMirror", "js/codemirror/lib/codemirror.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorExtensions", "js/codemirror/codemirror_extensions.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorPlaceHolder", "js/codemirror/addon/display/placeholder.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorHint", "js/codemirror/addon/hint/show-hint.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new CSSDocumentContribution("css:codeMirror","js/codemirror/lib/codemirror.css", 24));
			list.add(new CSSDocumentContribution("css:codeMirrorHint","js/codemirror/addon/hint/show-hint.css", 24));
		}
		else if (lib == ExtDependencyLibs.CodeMirrorSQL){
			// The base CodeMirror contributions come first, followed by the SQL mode and hint
			// add-ons.
			list.addAll(getExtLib(ExtDependencyLibs.CodeMirror, uiModeDescriptor));
			list.add(new JavaScriptDocumentContribution("codeMirrorSQL", "js/codemirror/mode/sql/sql.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorSQLHint", "js/codemirror/addon/hint/sql-hint.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorAnyHint", "js/codemirror/addon/hint/anyword-hint.js?v="+HttpUtils.getVersion()).setOrder(1));
		}
		else if (lib == ExtDependencyLibs.DDM){
			// DDM and Reports put CodeMirror first and then the Ext base and DiF components. Their
			// own script gets order -2.
			list.addAll(getExtLib(ExtDependencyLibs.CodeMirror, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
			
			
			list.add(new JavaScriptDocumentContribution("ddmDashboards", "js/dashboards.js?v="+HttpUtils.getVersion(),-2));
		}
		else if (lib == ExtDependencyLibs.Reports){
			list.addAll(getExtLib(ExtDependencyLibs.CodeMirror, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));

			list.add(new JavaScriptDocumentContribution("reportManager", "js/reports.js?v="+HttpUtils.getVersion(),-2));
		}
		else if (lib == ExtDependencyLibs.ExtDateField){
			list.addAll(getTipsInitializer());	
		}
		else if (lib == ExtDependencyLibs.DateRangePicker){
			// The date range picker depends on jQuery, so the jQuery contributions come first.
			list.addAll(getExtLib(ExtDependencyLibs.jQuery, uiModeDescriptor));
			
			list.add(new JavaScriptDocumentContribution("moment", "js/daterangepicker/moment.min.js?v="+HttpUtils.getVersion(), -2));
			list.add(new JavaScriptDocumentContribution("daterangepicker", "js/daterangepicker/daterangepicker.js?v="+HttpUtils.getVersion(), -2));
			list.add(new CSSDocumentContribution("daterangepicker:css","js/daterangepicker/daterangepicker.css?v="+HttpUtils.getVersion(), 24));
		}
		else if (lib == ExtDependencyLibs.ExtHtmlEditor){
			list.addAll(getTipsInitializer());	
		}
		else if (lib == ExtDependencyLibs.ExtStatusBar) {
			// The enum constant's name is used as the unique ID. This path has no version query.
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_4.x/extjs/examples/ux/statusbar/StatusBar.js"));
			list.add(new CSSDocumentContribution("ext:css:statusBar","js/extjs_4.x/extjs/examples/ux/statusbar/css/statusbar.css", 24));
		}
		else if (lib == ExtDependencyLibs.ExtCheckColumn) {
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_4.x/extjs/examples/ux/CheckColumn.js"));
			list.add(new CSSDocumentContribution("ext:css:checkHeader","js/extjs_4.x/extjs/examples/ux/css/CheckHeader.css", 24));
		}
		else if (lib == ExtDependencyLibs.jQuery) {
			// The ?v= version query changes the URL for each version, so browsers fetch the file
			// again after an upgrade.
			list.add(new JavaScriptDocumentContribution("jquery","js/jquery/jquery.js?v="+HttpUtils.getVersion()).setOrder(1));			
			list.add(new JavaScriptDocumentContribution("jqueryUI","js/jquery/jquery-ui.min.js?v="+HttpUtils.getVersion()).setOrder(1));
		}
		else if (lib == ExtDependencyLibs.fileDownload) {
			list.add(new JavaScriptDocumentContribution("fileDownload", "js/fileDownload/file-download.js?v="+HttpUtils.getVersion()).setOrder(1));
		}
		else if(lib == ExtDependencyLibs.Poppers) {
			list.addAll(getExtLib(ExtDependencyLibs.jQuery, uiModeDescriptor));
			// Poppers pulls in jQuery first and gives its own scripts order 2.
			list.add(new JavaScriptDocumentContribution("poppers", "js/poppers/popper.min.js?v="+HttpUtils.getVersion()).setOrder(2));
			list.add(new JavaScriptDocumentContribution("poppersToolTip", "js/poppers/tooltip.min.js?v="+HttpUtils.getVersion()).setOrder(2));
			list.add(new CSSDocumentContribution("css:codeMirror","js/poppers/popper.css", 24));
		}
		else if (lib == ExtDependencyLibs.DiFElementActions){
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_4.x/elementActions.js?v="+HttpUtils.getVersion()));
		}
		else if(lib == ExtDependencyLibs.Shepherd) {
			list.add(new JavaScriptDocumentContribution("shepherd", "js/shepherd/shepherd.min.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new CSSDocumentContribution("css:shepherd","js/shepherd/shepherd-theme-default.css", 24));
		}
		else if (lib == ExtDependencyLibs.ProgressBar) {
			// Debug mode uses the readable progress bar script; otherwise the minified one is
			// used. Both have order 1.
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("progressBar", "js/progressbar/progressbar.js?v="+HttpUtils.getVersion()).setOrder(1));
			}
			else {
				list.add(new JavaScriptDocumentContribution("progressBar", "js/progressbar/progressbar.min.js?v="+HttpUtils.getVersion()).setOrder(1));
			}
		}
		else if (lib == ExtDependencyLibs.BPMNViewer){
			// Both BPMN variants load the development builds with the charset set explicitly. The
			// CSS contributions use the same IDs in the viewer and the modeler.
			list.add(new JavaScriptDocumentContribution("dif:bpmnViewer", "js/bpmn.io/js/bpmn-viewer.development.js?v="+HttpUtils.getVersion()).setCharset("UTF-8"));
			list.add(new JavaScriptDocumentContribution("dif:bpmnViewerNav", "js/bpmn.io/js/bpmn-navigated-viewer.development.js?v="+HttpUtils.getVersion()).setCharset("UTF-8"));
			list.add(new CSSDocumentContribution("css:bpmnViewerDiagram", "js/bpmn.io/css/diagram-js.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewer", "js/bpmn.io/css/bpmn.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewerJS", "js/bpmn.io/css/bpmn-js.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewerDiagramMinimap", "js/bpmn.io/css/diagram-js-minimap.css"));
		}
		else if (lib == ExtDependencyLibs.BPMNModeler) {
			list.add(new JavaScriptDocumentContribution("dif:bpmnModeler", "js/bpmn.io/js/bpmn-modeler.development.js?v="+HttpUtils.getVersion()).setCharset("UTF-8"));
			list.add(new CSSDocumentContribution("css:bpmnViewerDiagram", "js/bpmn.io/css/diagram-js.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewer", "js/bpmn.io/css/bpmn.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewerJS", "js/bpmn.io/css/bpmn-js.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewerDiagramMinimap", "js/bpmn.io/css/diagram-js-minimap.css"));
		}
		else if (lib == ExtDependencyLibs.LiveFilter){
			list.add(new JavaScriptDocumentContribution("livefilter", "js/livefilter/livefilter.js?v="+HttpUtils.getVersion()).setOrder(1));
		}
		else if (lib == ExtDependencyLibs.fileDownload){
			list.add(new JavaScriptDocumentContribution("fileDownload", "js/fileDownload/file-download.js?v="+HttpUtils.getVersion()).setOrder(1));
		}

		return list;
	}
	
}
