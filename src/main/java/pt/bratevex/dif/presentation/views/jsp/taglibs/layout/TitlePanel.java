/*
 * Renders a top-aligned panel whose body becomes an h3 heading, optionally followed by one h4
 * subtitle line with a link. customDoEndTag sets the id, alignment, CSS class and a default
 * height, then hands over to the Panel end-tag handling. getBodyContentAsString builds the markup
 * from the tag body and the stored subtitle. The subtitle is the only state added here, and
 * cleanUp clears it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Panel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SubTitleDefinition;
import pt.bratevex.utils.common.StringUtils;

/**
 * This tag class represents a panel title, aligned on top
 */

public class TitlePanel extends Panel
{

	private static final long	serialVersionUID	 = 2807683310143409839L;
	/**
	 * Null means no subtitle. Both the default height and the h3 class depend on it.
	 */
	protected SubTitleDefinition subTitle            = null;
	
	/**
	 * Only one subtitle is kept; a later call replaces the earlier one. The stageID argument is
	 * what later comes back from getStageID().
	 */
	public void addSubTitle(String actionID, String content, String label, String url, String jsCode, String stageID, String stageParameters) {
		this.subTitle = new SubTitleDefinition(actionID, content, label, url, jsCode, stageID, stageParameters);
	}
	
	@Override
	protected void cleanUp() {
		
		super.cleanUp();
		
		this.subTitle = null;
	}
	
	
	@Override
	protected void customDoEndTag() throws JspException
	{
		
		// The id always comes from the enclosing document tag, so any id given on this tag is
		// replaced.
		this.setId(this.getDocumentTag().getComponentGeneratedId());
		this.setAlign(PanelAlignment.TOP);
		
		this.setCssClass("titlePanel");
		
		// Define default panel height
		if (this.getHeight() == null) {
			// This applies only when no height was given: 55 without a subtitle and 80 with one.
			// For example, a title with a subtitle and no height attribute gets 80.
			this.setHeight(this.subTitle==null ? 55 : 80);
		}
		
		super.customDoEndTag();		
	}
	
	
	@Override
	protected String getBodyContentAsString() {
		
		StringBuilder b = new StringBuilder();
		
		// With a subtitle the class becomes "panelTitle panelTitleWithSubTitle", otherwise just
		// "panelTitle".
		b.append("<h3 class=\"panelTitle" + (this.subTitle==null ? "" : " panelTitleWithSubTitle") + "\">");
		b.append(super.getBodyContentAsString());
		b.append("</h3>");
		
		if (this.subTitle != null) {
			
			b.append("<h4 class=\"panelSubTitle\">");
			b.append(this.subTitle.getContent());
			
			String href = "";
			String onClick = "";
			
			// The link target is chosen in order: JavaScript code first, then a stage link built
			// with its parameters, then a plain URL. With jsCode "go()" the anchor gets href "#"
			// and onclick "javascript:go();return false;". The return false keeps the browser from
			// following "#".
			if (StringUtils.isNotBlank(this.subTitle.getJsCode())) {
				href = " href=\"#\"";
				onClick = " onclick=\"javascript:" + this.subTitle.getJsCode() + ";return false;\"";
			} else if (StringUtils.isNotBlank(this.subTitle.getStageID())) {
				href = " href=\"" + TagLibUtils.getStageLinkWithParameters(this.subTitle.getStageID(), this.subTitle.getStageParameters()) + "\"";
			} else if (StringUtils.isNotBlank(this.subTitle.getUrl())) {
				href = " href=\"" + this.subTitle.getUrl() + "\"";
			}			
			
			// The link is written in parentheses after the content only if one of the three
			// targets was set; otherwise the subtitle shows just its content.
			if (StringUtils.isNotBlank(href) || StringUtils.isNotBlank(onClick)) {
				 b.append(" (<a id=\"" + this.subTitle.getActionID() + "\"" + href + onClick + ">" + this.subTitle.getLabel() + "</a>)");
			}
			
			b.append("</h4>");
		}		
		
		return b.toString();
	}	
	
}
