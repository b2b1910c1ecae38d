/*
 * Renders the trail of visited stages as an HTML list inside breadcrumbs divs, plus an extra div
 * carrying the caller's CSS class when one is given. getBreadcrumbs walks the history's
 * first-access list and shortens it around the current stage when it holds more than MAX_CRUMBS
 * entries. It hands each entry to printBreadCrumb. For rich-client pages whose history was
 * shortened, it also appends a hidden full-history dropdown and registers a fade show/hide script
 * on the tag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import pt.bratevex.dif.controller.interfaces.INavigationHistory;
import pt.bratevex.dif.controller.objects.Breadcrumb;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.utils.http.HttpUtils;

public class BreadcrumbHTMLGenerator {
	
	
	/**
	 * Longest trail printed in full; past it, the first crumb, an ellipsis and the last MAX_CRUMBS
	 * - 1 crumbs are shown.
	 */
	private static final int MAX_CRUMBS = 6;
	
	public static StringBuffer getBreadcrumbs(ITagExecutionContext tag, String cssClass, boolean printServiceNames, INavigationHistory history){
		tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());
		StringBuffer buffer = new StringBuffer();
		
		String cssClassAttribute = "";
		int total = history.getHistoryFirstAccess().size();
		
		if(cssClass!=null){
			cssClassAttribute = "class=\"" + cssClass +"\"";
			buffer.append("<div " + cssClassAttribute + ">\n");
		}
		
		buffer.append("<div class=\"breadcrumbs\">\n");
		buffer.append("<div class=\"breadcrumbsnav\">\n"); 
		
		if(!history.isEmpty()){
			buffer.append("<ul>\n");

			int first = 0;
			int last = total - 1;
			
			boolean printLastCrumbTerminator        = false;
			// Stays -1 when the requested stage is not in the history, so no crumb is marked
			// current and the cut-area branch is skipped.
			int     currentStagePositionInHistory   = -1;
			
			// Only the first match is taken, so a stage visited more than once is marked at its
			// earliest position.
			for (int i = 0; i < total; i++) {
				if (history.getHistoryFirstAccess().get(i).getStageID().equals(tag.getMainRequestedStageID())) {
					currentStagePositionInHistory = i;
					break;
				}
			}
			
			// Example with 10 entries: first becomes 5, so the output is crumb 0, (...), then
			// crumbs 5 to 9.
			if (total > MAX_CRUMBS) {
				first = total - MAX_CRUMBS + 1;
				buffer.append(printBreadCrumb(history.getHistoryFirstAccess().get(0), (currentStagePositionInHistory == 0), tag.getLanguage()));
				buffer.append("\n<li>&nbsp;(...)</li>\n");
				// If the current stage falls in the hidden range, a window from one before it to
				// two after it is shown, then (...) and the final crumb. For example, with 10
				// entries and current stage 2 the output is 0, (...), 1 to 4, (...), 9. The
				// position is below total - 5, so last stays in bounds.
				if      (currentStagePositionInHistory > 0 && currentStagePositionInHistory < first) { // Breadcrumb is inside the area being cut
					printLastCrumbTerminator    = true;
					first                       = Math.max(1, currentStagePositionInHistory - 1);
					last                        = currentStagePositionInHistory + 2;
				}
			}
			
			for (int i = first; i <= last; i++) {
				buffer.append(printBreadCrumb(history.getHistoryFirstAccess().get(i), (currentStagePositionInHistory == i), tag.getLanguage()) + "\n");
			}
			
			if (printLastCrumbTerminator) {
				buffer.append("<li>&nbsp;(...)</li>\n");
				buffer.append(printBreadCrumb(history.getHistoryFirstAccess().get(total - 1), (currentStagePositionInHistory == total - 1), tag.getLanguage()) + "\n");
			}
			
			buffer.append("</ul>\n");
		}
		
		buffer.append("</div>\n");
		
		// The full list is offered only on rich-client pages and only when the trail was
		// shortened; compID prefixes the link and list ids that the show/hide script pairs.
		if (total > MAX_CRUMBS && tag.getUILevel() == UILevel.RICH_CLIENT) {
			String compID = tag.getComponentGeneratedId();
			DateFormat df = new SimpleDateFormat("HH:mm");
			
			buffer.append("<div id=\"" + compID + "Link\" class=\"menubreadcrumbs\"><ul>" +
					      "<li><a href=\"#\" title=\"See full history\"" + tag.getTabIndexAttribute() + ">Ver Todos</a></li></ul></div>" +
					      "<div class=\"clearboth\"></div>\n");
			buffer.append("<div id=\""+compID+"List\" style=\"display: none\" class=\"dropdownbox listbreadcrumbs\">\n");
			buffer.append("<ul class=\"submenunavbar\">\n");
			
			int printed = 0;
			for (Breadcrumb crumb : history.getHistoryFirstAccess()) {
				// Opens a new column list after every 20 entries, so the 21st and 41st crumbs each
				// start a new ul.
				if (printed > 0 && printed % 20 == 0) {
					buffer.append("</ul><ul class=\"menuareadivision submenunavbar\">\n");
				}
				
				IStage  stage = AbstractDIFTag.getDemManager().getStage(crumb.getStageID());
				String  title = stage.getMessageForLanguage(tag.getLanguage(), "title");
				if (title == null || "".equals(title)) {
					title = stage.getName();
				}
				
				buffer.append("<li>[" + df.format(crumb.getTimestamp()) + "] - " +
							  "<a" + tag.getTabIndexAttribute() + " title=\"" + title + "\" href=\"page?stage=" + crumb.getStageID() + "\">" + title + "</a></li>\n");
				printed++;
			}
			
			buffer.append("</ul>\n");
			buffer.append("</div>\n");
			
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getFXShowHide(tag.getWebUIModeDescriptor(), compID + "List", compID + "Link", compID + "Link", TransitionAnimation.FADE, false, null));
		}
		
		buffer.append("</div>\n");				
		if(cssClass!=null){
			buffer.append("</div>\n");
		}
		
		return buffer;
	}
	
	/**
	 * The current stage is plain text using its name, never the localized title; other stages
	 * become links carrying the parameters stored with the crumb.
	 */
	private static String printBreadCrumb(Breadcrumb crumb, boolean currentStage, String language) {
		IStage  stage = AbstractDIFTag.getDemManager().getStage(crumb.getStageID());
		
		if (currentStage) {
			return "<li>&nbsp;" + stage.getName() + "</li>";
		}
		else {
			String title = stage.getMessageForLanguage(language, "title");
			if (title == null || "".equals(title)) {
				title = stage.getName();
			}
			return "<li>&nbsp;<a href=\"" + HttpUtils.getStageLinkWithParameters(crumb.getStageID(), crumb.getParameterPassed()) + "\">" + title + "</a></li>";
		}
	}
}
