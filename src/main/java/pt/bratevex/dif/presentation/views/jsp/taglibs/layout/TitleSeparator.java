/*
 * Renders a section heading tag whose body is wrapped either in a plain block or in a collapsible
 * details area. When detailsTitle or detailsInformation is set, customDoEndTag writes an indicator
 * span and the area div with opposite open/close classes. It also registers the Ext libraries, a
 * shared toggle script and click handlers on both the heading link and the details link. Otherwise
 * only the description and body are written, with no script. cleanUp clears every attribute and
 * restores detailsOpened to true, so a reused instance starts from defaults.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;

public class TitleSeparator extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 3823192427109338638L;

	private String id;
	private String title;
	private String description;
	private String detailsInformation;
	/**
	 * Defaults to true and is unboxed in the class ternaries, so it must not be set to null; true
	 * renders the area open and the indicator closed.
	 */
	private Boolean detailsOpened = true;
	private String detailsTitle;
	/**
	 * JavaScript statements, not a function name: they are wrapped in an anonymous function body
	 * and passed as the toggle's callback.
	 */
	private String onOpen;
	
	@Override
	protected void cleanUp() {	
		id = null;
		title = null;
		description = null;
		detailsInformation = null;
		detailsOpened = true;
		detailsTitle = null;
		onOpen = null;
	}

	@Override
	public void customDoEndTag() throws JspException {

		JspWriter out = pageContext.getOut();
		
		try {			
			
			// The heading link id is the tag id plus "Title"; in the collapsible case it is one of
			// the two elements wired to the toggle.
			out.println("<h3 class=\"margintop40\"><a href=\"#\" id=\""+getId()+"Title\">"+getTitle()+"</a></h3>\n");
			
			BodyContent bodyContent = getBodyContent();

			// Either attribute alone selects the collapsible layout, e.g. only detailsInformation
			// "3 items" gives the info span and a toggling heading but no Indicator span or Link
			// anchor.
			if (StringUtils.isNotBlank(detailsTitle) || StringUtils.isNotBlank(detailsInformation)) {
				
				out.println("<div class=\"processinfo\">\n");
						
				if (StringUtils.isNotBlank(getDetailsTitle())) {
					// marginleft10 is added only when no info span follows, so the indicator keeps
					// its spacing when it stands alone.
					out.println("  <span id=\""+getId()+"Indicator\" class=\"processinfoTitle "+(detailsOpened?"close":"open")+" floatRight paddingbottom10 paddingtop10 leftPad10 paddingright30" + (StringUtils.isNotBlank(getDetailsInformation()) ? "" : " marginleft10")+"\">\n");
					out.println("  <a href=\"#\" id=\""+getId()+"Link\" title=\""+getDetailsTitle()+"\" class=\"processinfoLink\" tabindex=\""+getDocumentTag().getTabIndex()+"\">"+getDetailsTitle()+"</a></span>\n");
				}
				
				if (StringUtils.isNotBlank(getDetailsInformation()))
					out.println("  <span id=\""+getId()+"IndicatorInfo\" class=\"processinfoIndicator floatRight padding10 marginleft10\">" + getDetailsInformation() + "</span>\n");
				
				out.println("</div>\n");
				
				// The cast requires the configured JavaScript API to extend
				// AbstractWebUIJavascriptExtImpl; otherwise a ClassCastException ends the tag.
				// Both libraries are needed because the toggle script relies on Ext.get, toggleCls
				// and hasCls.
				AbstractWebUIJavascriptExtImpl ext = (AbstractWebUIJavascriptExtImpl) getWebUIJavascriptAPI().getAPIImpl();
				getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.ExtBaseScript, getWebUIModeDescriptor()));
				getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.DiFComponents, getWebUIModeDescriptor()));
				
				if (StringUtils.isNotBlank(getDescription()))
					out.print("<p class=\"margintop10\">" + getDescription() + "</p>\n");

				// The area gets "open" when detailsOpened is true, while the indicator written above
				// gets "close". The script toggles both together, so they always stay opposite.
				out.print("<div id=\""+getId()+"Area\" class=\"marginTopBottom10 hiddenArea " + (getDetailsOpened() ? "open" : "close") + "\">\n");
				// getBodyContent is null when the tag had no body, so an empty area is written.
				if (bodyContent != null)
					out.print(bodyContent.getString());
				out.print("</div>\n");
							
				// Every instance emits identical function text under the same contribution name,
				// and the function finds its elements from the id prefix it receives, so it serves
				// every separator on the page.
				StringBuffer jsBuffer = new StringBuffer();
				
				jsBuffer.append("function toogleDetailsArea(id, actionOnOpen) {\n");
				jsBuffer.append("  var indicator = Ext.get(id+'Indicator');\n");
				jsBuffer.append("  var area = Ext.get(id+'Area');\n");
				jsBuffer.append("  \n");
				// The Indicator span exists only when detailsTitle is set, so this check keeps the
				// info-only layout from failing.
				jsBuffer.append("  if (indicator) {\n");
				jsBuffer.append("    indicator.toggleCls('close');\n");
				jsBuffer.append("    indicator.toggleCls('open');\n");
				jsBuffer.append("  }\n");
				jsBuffer.append("  area.toggleCls('close');\n");
				jsBuffer.append("  area.toggleCls('open');\n");
				// After the toggle, the area holding "open" means it has just been opened. So
				// onOpen runs only when the section opens, never when it closes.
				jsBuffer.append("  if (area.hasCls('open') && actionOnOpen)\n");
				jsBuffer.append("    actionOnOpen();\n");
				jsBuffer.append("}");
				
				JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution("detailsAreaToogle");
				
				jsContrib.addJavaScriptSnippet(jsBuffer.toString());
				
				getContributions().addContribution(jsContrib);
					
				// Example: id "sec" and onOpen "loadX()" give
				// toogleDetailsArea('sec',function(){loadX()}); with a blank onOpen the call is
				// toogleDetailsArea('sec');.
				String actionToCall = "toogleDetailsArea('" +
						getId() + "'" + (StringUtils.isNotBlank(getOnOpen()) ? ",function(){" + getOnOpen() + "}" : "") +
						");";
					
				// The Link anchor is written only when detailsTitle is set; the Title heading
				// always exists, so that handler always has its element.
				getContributions().addContributions(ext.getAttachToEvent(getWebUIModeDescriptor(), getId() + "Link", "click", actionToCall));
				getContributions().addContributions(ext.getAttachToEvent(getWebUIModeDescriptor(), getId() + "Title", "click", actionToCall));
							
			} else {
				
				if (StringUtils.isNotBlank(getDescription()))
					out.print("<p class=\"themecolor02 font120 margintop10\">" + getDescription() + "</p>\n");
				
				// Without details the area gets no open/close class and no script, so it is always
				// shown.
				out.print("<div id=\""+getId()+"Area\">\n");
				if (bodyContent != null)
					out.print(bodyContent.getString());
				out.print("</div>\n");
								
			}

		} catch(IOException e) {
			
			// An IOException is logged with the request attached and not rethrown, so the page
			// keeps whatever output was already written.
			new BusinessException("Error generating the " + getClass().getSimpleName() + " TAG", e).
				addToExceptionContext("Request", getDIFRequest()).log(LogLevel.ERROR);
			
		}
		
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetailsInformation() {
		return detailsInformation;
	}

	public void setDetailsInformation(String detailsInformation) {
		this.detailsInformation = detailsInformation;
	}

	public Boolean getDetailsOpened() {
		return detailsOpened;
	}

	public void setDetailsOpened(Boolean detailsOpened) {
		this.detailsOpened = detailsOpened;
	}

	public String getDetailsTitle() {
		return detailsTitle;
	}

	public void setDetailsTitle(String detailsTitle) {
		this.detailsTitle = detailsTitle;
	}

	/**
	 * Keeps the id in this tag's own field, which cleanUp clears, and all generated element ids
	 * are built from it.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getOnOpen() {
		return onOpen;
	}

	public void setOnOpen(String onOpen) {
		this.onOpen = onOpen;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
