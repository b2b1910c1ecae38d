package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import org.apache.commons.lang.math.NumberUtils;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.NewsAreaDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PageContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PropertiesEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.NewsAreaGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.PanelContainerHTMLGenerator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

	/**
	 * Returns a CSS class name for a file icon. A value such as "application/pdf" is reduced to
	 * "pdf" first. Recognised types return the class with a leading space, ready to append to an
	 * existing class list. Blank or unknown input returns "mimedefault" without one.
	 */
	public String getMimeType(String extension) {

		if(StringUtils.isBlank(extension)) 
			return "mimedefault";
		else if(extension.contains("application/"))
			extension = extension.replace("application/", "");

		if(extension.equalsIgnoreCase("pdf")) {
			return " mimepdf";
		} else if(extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx") || 
				extension.equalsIgnoreCase("rtf")) {
			return " mimedoc";
		} else if(extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
			return " mimexls";
		} else if(extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
			return " mimeppt";
		} else if(extension.equalsIgnoreCase("csv")) {
			return " mimexls";
		} else if(extension.equalsIgnoreCase("txt")) {
			return " mimedoc";
		} else if(extension.equalsIgnoreCase("html")) {
			return " mimehtml";
		} else if(extension.equalsIgnoreCase("exe")) {
			return " mimeexe";
		} else if(extension.equalsIgnoreCase("jpg")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("png")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("gif")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("bmp")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("tiff")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("psd")) {
			return " mimeimage";
		} else if(extension.equalsIgnoreCase("wav")) {
			return " mimewav";
		} else if(extension.equalsIgnoreCase("mp3")) {
			return " mimewav";
		} else if(extension.equalsIgnoreCase("avi")) {
			return " mimeavi";
		} else if(extension.equalsIgnoreCase("mpg")) {
			return " mimeavi";
		} else if(extension.equalsIgnoreCase("mpeg")) {
			return " mimeavi";
		} else if(extension.equalsIgnoreCase("wmv")) {
			return " mimeavi";
		} else if(extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("rar")
				|| extension.equalsIgnoreCase("tar") || extension.equalsIgnoreCase("bz")
				|| extension.equalsIgnoreCase("ace")) {
			return " mimezip";
		} else {
			return "mimedefault";
		}
	}

	@Override
	public StringBuffer getNewsArea(AbstractDIFTag tag, PageContext pageContext, NewsAreaDefinition definition) throws DataSetException, ConfigurationException, JspException, UnsupportedEncodingException,IdentityManagerException {

		return NewsAreaGenerator.generateHTML(tag,pageContext,definition);
	}

	public StringBuffer getNumberedNote(int noteNumber, String text){

		return new StringBuffer("    <li><sup>(" + noteNumber + ")</sup>" + text + "</li>");
	}

	/**
	 * Builds the tab list and content wrapper for a paged container. It also registers the height
	 * CSS and, for rich clients, the client-side page container script.
	 */
	@Override
	public StringBuffer getPageContainer(ITagExecutionContext tag, PageContainerDefinition pageContainer) {

		// Any layout other than "menu", including a null layout, renders as a box with a
		// wizard-style tab list.
		boolean isBoxLayout = !("menu".equalsIgnoreCase(pageContainer.getLayout()));
		String fullHeightclass = "";
		String contentOuterHeightclass = "";
		String contentInnerHeightclass = "";
		// A height of 300 yields the classes height300, height280 and height260: the full box,
		// outer content and inner content. Each is registered as its own CSS contribution, keyed
		// by its class name.
		if (pageContainer.getHeight() != null) {
			Integer contentOuterHeight = pageContainer.getHeight().intValue() - 20;
			Integer contentInnerHeight = pageContainer.getHeight().intValue() - 40;
			fullHeightclass = "height" + pageContainer.getHeight();
			contentOuterHeightclass = "height" + contentOuterHeight;
			contentInnerHeightclass =  "height" + contentInnerHeight;
			CSSDocumentContribution contrib = new CSSDocumentContribution(fullHeightclass);
			contrib.addClass("."+ fullHeightclass + " { height: " + pageContainer.getHeight() + "px }");
			tag.getContributions().addContribution(contrib);
			contrib = new CSSDocumentContribution(contentOuterHeightclass);
			contrib.addClass("."+ contentOuterHeightclass + " { height: " + contentOuterHeight + "px }");
			tag.getContributions().addContribution(contrib);
			contrib = new CSSDocumentContribution(contentInnerHeightclass);
			contrib.addClass("."+ contentInnerHeightclass + " { height: " + contentInnerHeight + "px }");
			tag.getContributions().addContribution(contrib);
		}

		if(tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getPageContainer(pageContainer, tag));
		}

		StringBuffer buffer = new StringBuffer();

		String tempLayoutClass = "";
		if(isBoxLayout) {
			tempLayoutClass = "pageContainer " + fullHeightclass;
		}
		if(isBoxLayout) {
			buffer.append("<div class=\"" + tempLayoutClass + "\">\n");
			buffer.append("    <div class=\"wiznav\">\n");
			buffer.append("      <ul>\n");
			// The container title is rendered as a non-clickable header entry only when no panel
			// serves as the index page. Otherwise the first panel takes that role.
			if((pageContainer.getTitle() != null) && (!pageContainer.getHasIndexPage())){
				buffer.append(getPageContainerLink(tag,"",pageContainer.getTitle(),null,true,false,""));
			}
		} else {
			buffer.append("<div class=\"box menuattached width190 floatLeft\">\n");
			if((pageContainer.getTitle() != null) && (!pageContainer.getHasIndexPage())){
				buffer.append("<h2>" + pageContainer.getTitle() + "</h2>");
			}
			buffer.append("      <ul>\n");
		}

		// Panel positions are 1-based. They match getActivePage() and the pageContainerIndex
		// request parameter.
		int i = 1;
		for(PanelDefinition panel : pageContainer.getPanelContainerDefinition().getInnerPanels()){
			boolean isIndexPage = ((i == 1) && (pageContainer.getHasIndexPage()));
			boolean isActive = (i == pageContainer.getActivePage().intValue());

			// A rich client gets both an active and an inactive entry for every panel, with one
			// hidden by display: none. Their ids differ only by the "active"/"inactive" suffix, so
			// the page can switch tabs without reloading.
			if(tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
				String activeStyle = "";
				String inactiveStyle = "";
				if(isActive) {
					inactiveStyle = "display: none";
				} else {
					activeStyle = "display: none";
				}
				buffer.append(getPageContainerLink(tag,panel,"null#",isIndexPage,true,activeStyle));
				buffer.append(getPageContainerLink(tag,panel,"#null",isIndexPage,false,inactiveStyle));
			} else {
				// Without a rich client, every tab is a plain link that reloads the stage with the
				// chosen pageContainerIndex.
				buffer.append(getPageContainerLink(tag,panel,AbstractDIFTag.getStageLinkWithParameters(tag.getStageID(),"pageContainerIndex=" + i),isIndexPage,isActive,""));
			}

			i++;
		}

		if (isBoxLayout) {
			tempLayoutClass = "pageContainerContent";
		} else {
			tempLayoutClass = "";
		}
		buffer.append("      </ul>\n");
		buffer.append("    </div>\n");
		buffer.append("    <div class=\"" + tempLayoutClass + "\">\n");

		if(!isBoxLayout) {
			buffer.append("      <div>\n");
		} else if(tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
			if(StringUtils.isNotBlank(contentInnerHeightclass)) {
				buffer.append("      <div class=\"" + contentInnerHeightclass + "\">\n");
			} else {
				buffer.append("      <div>\n");
			}
		} else {
			if(StringUtils.isNotBlank(contentInnerHeightclass)) {
				buffer.append("      <div class=\"contentauto " + contentInnerHeightclass + "\">\n");
			} else {
				buffer.append("      <div>\n");
			}
		}
		buffer.append("        " + pageContainer.getBody());

		if (isBoxLayout){
			buffer.append("      </div>\n");
			buffer.append("    </div>\n");
			buffer.append("</div>");
		}

		return buffer;
	}

	private String getPageContainerLink(ITagExecutionContext tag, PanelDefinition panel, String panelURL, boolean indexPage, boolean active, String cssStyle) {

		return getPageContainerLink(tag, panel.getId(), panel.getTitle(), panelURL, indexPage, active, cssStyle);
	}

	private String getPageContainerLink(ITagExecutionContext tag, String id, String title, String panelURL, boolean indexPage, boolean active, String cssStyle) {

		String result = "";
		String style = "";

		if((cssStyle != null) && (!"".equals(cssStyle))) {
			style = " style=\"" + cssStyle + "\"";
		}
		if(title == null) {
			title = "";
		}
		// The greedy pattern keeps only the text inside the outermost tag pair, so "<b>Name</b>"
		// becomes "Name".
		title = title.replaceAll("<.*>(.*)<.*>", "$1");

		if (indexPage){
			if(active){
				result = "        <li id=\"" + tag.getId() + id + "active\" class=\"maintitle_active\"" + style + ">" + title.toUpperCase() + "</li>\n";
			} else {
				// A null URL, as used for the title header, renders an anchor with no href and a
				// default cursor, so it does not look clickable.
				String linkClass = (panelURL == null) ? " class=\"defaultCursor\"" : "";
				String hrefClause = (panelURL == null) ? "" : " href=\"" + panelURL + "\"";
				result = "        <li id=\"" + tag.getId() + id + "inactive\" class=\"maintitle\"" + style +"><a" + hrefClause + " title=\"" + title + "\"" + tag.getTabIndexAttribute() + linkClass + ">" + title.toUpperCase() + "</a></li>\n";
			}
		} else {
			if(active){
				result = "        <li id=\"" + tag.getId() + id + "active\" class=\"links_active\"" + style + ">" + title + "</li>\n";
			} else {
				result = "        <li id=\"" + tag.getId() + id + "inactive\" class=\"links\"" + style + "><a href=\"" + panelURL + "\" title=\"" + title + "\"" + tag.getTabIndexAttribute() + ">" + title + "</a></li>\n";
			}
		}

		return result;
	}

	@Override
	public StringBuffer getPanelContainer(AbstractInnerDIFTag tag, PanelContainerDefinition panelContainerDefinition, String body) throws ConfigurationException {

		// The panel body is read from the tag's own body content rather than from the body
		// argument.
		StringBuffer result = PanelContainerHTMLGenerator.getPanelContainer(tag, panelContainerDefinition, tag.getBodyContent() == null ? null : tag.getBodyContent().getString());

		// Final call to get the DIF components with the correct sizes
		tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.doLayouts();").setUniqueID("finalDoComponentLayouts").setOrder(1000));

		return result;
	}

	@Override
	public StringBuffer getPropertiesEditor(AbstractInnerDIFTag tag, PropertiesEditorDefinition propertiesEditorDefinition) {

		StringBuffer buffer = new StringBuffer();

		return buffer;
	}

	@Override
	public StringBuffer getPushNotification(IDIFSession session, PushNotificationDefinition pushNotificationDefinition) {

		String cssClass = "pulse-icon";
		String value = pushNotificationDefinition.getValue();

		if("right".equalsIgnoreCase(pushNotificationDefinition.getPosition())) {
			cssClass += "-right";
		}

		if("info".equalsIgnoreCase(pushNotificationDefinition.getType())) {
			cssClass += " infoBadge";
		} else if("error".equalsIgnoreCase(pushNotificationDefinition.getType())) {
			cssClass += " errorBadge";
		}
		if(StringUtils.isNotBlank(pushNotificationDefinition.getCssClass())) {
			cssClass += " " + pushNotificationDefinition.getCssClass();
		}

		// The CSS class is built from the definition passed in, before the handler may swap in a
		// different one. Position, type and extra class therefore come from the caller's
		// definition, while the displayed value comes from the handler's result.
		if(pushNotificationDefinition.getNotificationHandler() != null) {
			pushNotificationDefinition =  pushNotificationDefinition.getNotificationHandler().getValue(session, pushNotificationDefinition);
			value = pushNotificationDefinition.getValue();
		}

		boolean isNumericValue = false;
		boolean showBadge = true;

		// Without a positive maxDigits or a non-blank value, the value is shown unchanged and the
		// badge is always rendered.
		if(StringUtils.isNotBlank(value) && (pushNotificationDefinition.getMaxDigits() != null) && (pushNotificationDefinition.getMaxDigits() > 0)) {
			// The numeric check reads the value from the definition after any handler has replaced
			// it, so it tests the same text held in value.
			isNumericValue = NumberUtils.isNumber(pushNotificationDefinition.getValue());
			if(!isNumericValue) {
				String trimmedValue = value.trim();
				// Non-numeric text is cut to maxDigits characters and always gets "..." appended,
				// even when it was shorter: "Hello world" with maxDigits 3 gives "Hel...". The
				// badge therefore stays visible in this branch.
				value = trimmedValue.substring(0, Math.min(pushNotificationDefinition.getMaxDigits().intValue(), trimmedValue.length())) + "...";
			showBadge = StringUtils.isNotBlank(value);
			} else {
				// A count of zero or less hides the badge entirely instead of showing "0".
				if(Long.parseLong(value) <= 0) {
					showBadge = false;
				} else {
					// This caps the count at the largest number with maxDigits digits. For
					// example, maxDigits 2 gives maxValue 99, so 150 is shown as "99+".
					long maxValue = Double.valueOf(Math.pow(10,pushNotificationDefinition.getMaxDigits())).longValue() - 1;
					long valueAsLong = Long.parseLong(value);
					if(valueAsLong > maxValue) {
						value = maxValue + "+";
					}
				}
			}
		}

		StringBuffer generatedHTML = new StringBuffer();

		if(showBadge) {
			generatedHTML.append("<div class=\"" + cssClass + "\">");
			generatedHTML.append("<div class=\"pulse-badge\">");
			generatedHTML.append("<div class=\"pulse-nucleus\">");
			generatedHTML.append(value);
			generatedHTML.append("</div>");
			generatedHTML.append("</div>");
			generatedHTML.append("</div>");
		}
		return generatedHTML;
	}

}
