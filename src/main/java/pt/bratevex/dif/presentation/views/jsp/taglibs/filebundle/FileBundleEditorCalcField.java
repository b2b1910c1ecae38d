/*
 * Computes, for each grid row, the HTML of a cell holding links to edit that row's file bundle,
 * create a new bundle or choose another one. The constructor fixes the session, the path of the
 * attribute holding the bundle ID, the JavaScript function called on edit, the message language
 * and which actions appear. getValue builds the links and grants the session edit access to every
 * bundle it shows. getContributions adds the supplied update script to the page header when the
 * new or change action is enabled.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundle;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class FileBundleEditorCalcField extends AbstractCalcField {

	private IDIFSession session;
	private String fileBundleIDFieldPath;
	private String refreshFunctionName;
	private String language;
	private boolean allowNewBundle;
	private boolean allowChangeToAnotherBundle;
	private boolean twoLineLayout = false;
	/**
	 * JavaScript added to the page header only when a new or change action is offered.
	 */
	private String updateCode;
	
	public FileBundleEditorCalcField(IDIFSession session, String fileBundleIDFieldPath, String refreshFunctionName, String language, 
									 boolean allowNewBundle, boolean allowChangeToAnotherBundle, boolean twoLineLayout,
									 String updateCode) {
		this.session = session;
		this.fileBundleIDFieldPath = fileBundleIDFieldPath;
		this.refreshFunctionName = refreshFunctionName;
		this.language = language;
		this.allowNewBundle = allowNewBundle;
		this.allowChangeToAnotherBundle = allowChangeToAnotherBundle;
		this.twoLineLayout = twoLineLayout;
		this.updateCode = updateCode;
	}
	
	@Override
	public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext tag, String calcFieldID) throws ConfigurationException {
		
		List<IDocumentContribution> contribs = super.getContributions(tag, calcFieldID);
		
		if (allowChangeToAnotherBundle || allowNewBundle) {
			contribs.add(new JavaScriptDocumentContribution(ScriptletScope.HEAD, updateCode));
		}
		
		return contribs;
		
	}

	@Override
	public String getOrderByField() {
		// Sorting the calculated column orders rows by the underlying bundle ID attribute.
		return fileBundleIDFieldPath;
	}
	
	/**
	 * Returns null for null. The ampersand is replaced first, so the entities added afterwards are
	 * not escaped a second time.
	 */
	private static String escapeHTML(String text) {
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {
		
		IBeanAttributes    bean         = (IBeanAttributes) record;
		String             fileBundleID = bean.getAttributeAsString(fileBundleIDFieldPath);
		StringBuilder      b            = null;
		List<String>       actions      = new ArrayList<String>();
		// Link labels come from FileBundleEditorGridColumn's messages in the configured language.
		Map<String,String> messages     = AbstractDIFTag.getTagMessages(FileBundleEditorGridColumn.class, language);
		
		// A row with a blank bundle ID gets no edit link and adds nothing to the allowed list.
		if ( StringUtils.isNotBlank(fileBundleID) ) {
			b = new StringBuilder();
			
			// In two-line layout the bundle's name is shown above the link; a lookup failure is
			// only printed, and the link is still added.
			if ( twoLineLayout ) {
				try {
				
					b.append("<span>" + escapeHTML(((FileBundle)FileBundle.getDataSetInstance().get(fileBundleID)).getName()) + "</span><br/>");
					
				} catch (DataSetException e) {
					e.printStackTrace();
				}
			}
			
			b.append("<a href=\"#\" onclick=\"javascript:" + refreshFunctionName);
			// For ID 17 and function refreshX, the link calls refreshX(17). A non-numeric ID makes
			// Long.parseLong below throw NumberFormatException after the link is built.
			b.append("(" + fileBundleID + ");return false;\">" + messages.get("fileBundleEdit"));
			
			actions.add(b.toString());
			FileBundleEditor.allowEditFileBundleID(session, Long.parseLong(fileBundleID));
		}
		
		if ( allowNewBundle ) {
			b = new StringBuilder();
			b.append("<a href=\"#\" onclick=\"javascript:newFileBundle();");
			b.append("return false;\">" + messages.get("fileBundleNew"));
			actions.add(b.toString());
		}
		
		if ( allowChangeToAnotherBundle ) {
			b = new StringBuilder();
			b.append("<a href=\"#\" onclick=\"javascript:funcselectFileBundle();");
			b.append("return false;\">" + messages.get("fileBundleSelect"));
			actions.add(b.toString());
		}
		
		// The enabled links are joined in the order edit, new, select, separated by " | ".
		return CollectionUtils.listToSeparatedString(actions, " | ");
		
	}

}
