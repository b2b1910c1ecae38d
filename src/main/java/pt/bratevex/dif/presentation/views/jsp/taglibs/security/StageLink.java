/*
 * Builds a link to a stage and either writes it to the page or hands it to an enclosing
 * PerfilMenu. doStartTag resolves the target stage, using the home stage when no ID is given. It
 * fills a StageLinkDefinition with access, tab index, popup and confirmation settings, then either
 * registers the definition with the ancestor menu or prints the link, optionally wrapped in an
 * HTML template. A stage that cannot be found only logs a warning and writes nothing.
 * customDoEndTag returns each attribute to its default, so a reused instance starts fresh.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.PerfilMenu;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StageLinkDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.StringUtils;

public class StageLink extends AbstractInnerDIFTag {
	
	private static final long serialVersionUID = -3386438801742830472L;
	
	private Boolean confirmation = false;
	private String confirmationMessage = null;
	private String cssClass = null;
	private String description = null;
	private String htmlTemplate = null;
	/**
	 * When false, which is the default, a tab index is requested, because the flag is inverted
	 * when passed to getTabIndexAttribute.
	 */
	private boolean noTabIndex;
	private String parameters;
	private String popup;
	private boolean showDescriptionWhenNoAccess = true;
	private String stageID = null;

	@Override
	protected void customDoEndTag() throws JspException
	{
		// These values must match the field initialisers, or a reused tag would behave differently
		// on its next use than on its first.
		confirmation = false;
		confirmationMessage = null;
		cssClass = null;
		description = null;
		htmlTemplate = null;
		noTabIndex = false;
		parameters = null;
		popup = null;
		showDescriptionWhenNoAccess = true;
		stageID = null;
	}

	public int doStartTag() throws JspException
    {
		JspWriter writer = pageContext.getOut();
		try
        {
			// getStageToLink does a fresh DEM manager lookup on every call, and it is called four
			// times in this method.
			if (getStageToLink() == null) {
				// A missing stage is not treated as an error: only a warning is logged, and the
				// tag still returns SKIP_BODY.
				DIFLogger.getLogger().warn("Stage \"" + getStageID() + "\" does not exist!");
			} else {
				StageLinkDefinition stageLinkDef = new StageLinkDefinition(this);
				stageLinkDef.setStage(getStageToLink());
				stageLinkDef.setCssClass(getCssClass());
				stageLinkDef.setLinkDesc(getDescription());
				// Both access and showDescriptionWhenNoAccess are passed, so the generator can
				// render a link the current user may not use.
				stageLinkDef.setHasAccess(this.hasAccessToStage(getStageToLink()));
				stageLinkDef.setParameters(parameters);
				stageLinkDef.setStageLink(this.getStageLink(getStageToLink().getID()));
				// Inverted: with the default noTabIndex=false, true is passed.
				stageLinkDef.setTabIndex(getTabIndexAttribute(!this.isNoTabIndex()));
				stageLinkDef.setShowDescriptionWhenNoAccess(isShowDescriptionWhenNoAccess());
				stageLinkDef.setPopup(getPopup());
				stageLinkDef.setConfirmation(getConfirmation());
				stageLinkDef.setConfirmationMessage(getConfirmationMessage());
				
				// Add stage link to the profile menu section if it is present on the page, otherwise write it to the page
				PerfilMenu perfilMenu = (PerfilMenu) findAncestorWithClass(this, PerfilMenu.class);
				if (perfilMenu == null) {
					String linkHtml = getWebUIHTMLGenerator().getStageLink(this, stageLinkDef).toString();
					// The template is applied only when both it and the generated link are
					// non-blank; otherwise the bare link is printed.
					if (StringUtils.isNotBlank(htmlTemplate) && StringUtils.isNotBlank(linkHtml)) {
						Map<String, String> templateVariables = new HashMap<String, String>();
						templateVariables.put("link", linkHtml);
						// Every $1 in the template is rewritten to ${link} for TemplateUtils; for
						// example, "<li>$1</li>" becomes "<li>${link}</li>" and then takes the
						// link HTML.
						String htmlTemplateParsed = htmlTemplate.replace("$1", "${link}");
						writer.println(TemplateUtils.parseTemplateLine(htmlTemplateParsed, templateVariables));
					} else {
						writer.println(linkHtml);
					}
				} else {
					// Nothing is printed here; the definition is passed to the menu instead.
					perfilMenu.addStage(stageLinkDef);
				}
			}
        } catch (IOException exception)
        {
            throw new JspException("Could not write to the page!", exception);
        }
    	
    	return Tag.SKIP_BODY;
    }
	
	public Boolean getConfirmation() {
		return confirmation;
	}

	public void setConfirmation(Boolean confirmation) {
		this.confirmation = confirmation;
	}

	public String getConfirmationMessage() {
		return confirmationMessage;
	}

	public void setConfirmationMessage(String confirmationMessage) {
		this.confirmationMessage = confirmationMessage;
	}

	public String getCssClass() {
		return cssClass;
	}
	
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getHtmlTemplate() {
		return htmlTemplate;
	}

	public void setHtmlTemplate(String htmlTemplate) {
		this.htmlTemplate = htmlTemplate;
	}
	
	public String getParameters() {
		return parameters;
	}
	
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
	
	public String getPopup() {
		return popup;
	}

	public void setPopup(String popup) {
		this.popup = popup;
	}

	
	public String getStageID() {
		return stageID;
	}

	public void setStageID(String stageID) {
		this.stageID = stageID;
	}

	/**
	 * Uses the configured home stage when no stageID was given. It can return null for an ID the
	 * DEM manager does not know, which is the case doStartTag checks for.
	 */
	protected IStage getStageToLink() {
		if (stageID == null) {
			return getDemManager().getStage(getHttpControllerConfig().getHomeStageID());
		} else {
			return getDemManager().getStage(stageID);
		}
	}

	public boolean isNoTabIndex() {
		return noTabIndex;
	}

	public void setNoTabIndex(boolean noTabIndex) {
		this.noTabIndex = noTabIndex;
	}

	public boolean isShowDescriptionWhenNoAccess() {
		return showDescriptionWhenNoAccess;
	}

	public void setShowDescriptionWhenNoAccess(boolean showDescriptionWhenNoAccess) {
		this.showDescriptionWhenNoAccess = showDescriptionWhenNoAccess;
	}
}
