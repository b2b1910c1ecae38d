/*
 * Renders a live-filter widget in two halves that wrap a tag's body. getStartCode writes a text
 * input and opens a list container, with ids "<id>FilterInput" and "<id>FilterList" taken from the
 * definition id. getEndCode closes that container and registers the JavaScript API's live-filter
 * contributions, so it must follow getStartCode on the same page.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.LiveFilter;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LiveFilterDefinition;
import pt.bratevex.utils.common.StringUtils;

public class LiveFilterHTMLGenerator {

	public static String getStartCode(IDIF2TagExecutionContext tag, LiveFilterDefinition definition) {
		StringBuilder b = new StringBuilder();
		// The placeholder falls back to the tag's localized "searchPlaceHolder" message when the
		// definition gives no search message.
		b.append("<input type=\"text\" id=\"" + definition.getId() + "FilterInput\" placeholder=\"" + StringUtils.nvl(definition.getSearchMessage(), AbstractDIFTag.getTagMessages(LiveFilter.class, tag.getLanguage()).get("searchPlaceHolder")) + "\" class=\"liveFilter\"/>\n");
		b.append("<div id=\"" + definition.getId() + "FilterList\">\n");
		return b.toString();
	}

	public static String getEndCode(IDIF2TagExecutionContext tag, LiveFilterDefinition definition) {
		
		IWebUIJavascript extAPI = tag.getWebUIJavascriptAPI().getAPIImpl();
		tag.getContributions().addContributions(extAPI.getLiveFilter(tag, definition));
		
		StringBuilder b = new StringBuilder();
		b.append("</div>\n");
		// This on-load script focuses the input written by getStartCode, looked up by the same
		// derived id.
		tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "Ext.get('" + definition.getId() + "FilterInput').focus();"));
		return b.toString();
	}

}
