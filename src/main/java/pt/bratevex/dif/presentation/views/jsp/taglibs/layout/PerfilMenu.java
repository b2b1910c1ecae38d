/*
 * Renders the logged-in user's profile menu. It consists of a top-menu link that toggles a hidden
 * dropdown holding a photo, the user's full name, the username with a profile ID, and a list of
 * stage links. Nothing is written when the session is not logged in. The list follows a fixed
 * order: change password, stages added through addStage, consents, rights requests, then clear
 * states. Each stage entry is rendered by the HTML generator's getStageLink. A fade show/hide
 * script is attached before the buffer is printed.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.features.DIFFeatures;
import pt.bratevex.dif.features.Feature;
import pt.bratevex.dif.features.IDIFFeatureBaseAuthentication;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StageLinkDefinition;
import pt.bratevex.utils.common.StringUtils;

public class PerfilMenu
	extends AbstractInnerDIFTag {
	
	/**
	 * Session attribute key whose value, when present, is appended to the profile link text; when
	 * absent, the suffix is empty.
	 */
	public static final String 			PROFILE_SUFIX_INFO	= "profileSufixInfo";
	
	private static final long			serialVersionUID	= 6115355802192538041L;
	private 			 String 		cssClass 			= null;
	/**
	 * Created on the first addStage call and reset to null by cleanUp, so a menu with no extra
	 * stages keeps it null and the loop below is skipped.
	 */
	private 			 List<StageLinkDefinition> stages 	= null;
	
	
	public void addStage(StageLinkDefinition stage) {
		if (stages==null)
			stages = new ArrayList<StageLinkDefinition>();
		
		stages.add(stage);
	}
	
	
	@Override
	protected void cleanUp() {
		super.cleanUp();
		cssClass=null;
		id=null;
		stages = null;
	}

	@Override
	protected void customDoEndTag() throws JspException {

		StringBuffer 				buffer = new StringBuffer();
		JspWriter 					out = pageContext.getOut();
		
		// For a session that is not logged in, the tag writes nothing and contributes no script.
		if (getStageInstance().getContext().getSession().isLogged()) {
			String profile = getLoggedProfileName();
			String profileStr = "";
			String profileInfoSuffix = StringUtils.nvl((String) getDIFSession().getAttribute(PROFILE_SUFIX_INFO), "");
			
			// The profile name only decides whether the bracketed suffix appears; the text itself
			// shows the profile ID, as in " [ 12 ]".
			if (profile != null) {
				profileStr = " [ " + getLoggedProfileID() + " ]";
			}
			
			buffer.append("<div id=\"perfilnavegation\">\n");
			buffer.append("<div id=\"perfilMenuContainer\" class=\"topmenu\"><ul>\n");
			buffer.append(new StringBuilder().append("    <li class=\"").append(getCssClass()).append("\"><a id=\"perfilLink\" href=\"#\" ").append(getTabIndexAttribute()).append(">").append(getTagMessage("myProfile")).append(profileInfoSuffix).append("</a>").append("</li>\n").toString());
			buffer.append("</ul></div>\n");	
			buffer.append("<div id=\"perfil\" style=\"display: none\" class=\"dropdownbox\">\n");
			buffer.append("    <div id=\"PerfilMiniDisplayInnerStage\" >\n");
			buffer.append("         <div class=\"column\">\n");
			buffer.append("         <span><img src=\"img/profilephoto.png\" width=\"56\" height=\"66\" alt=\"Foto\" /></span>\n");
			buffer.append("         </div>\n");
			buffer.append("         <div class=\"column leftPad10\">\n");
			// The full-name paragraph is skipped when the name is blank. The name and the username
			// are HTML-escaped before output.
			if (StringUtils.isNotBlank(getLoggedUserFullName())){
				buffer.append("             <p class=\"marginbottom10\">" + escapeHtml(getLoggedUserFullName()) + "</p>\n");
			}
			buffer.append("             <p class=\"marginbottom10\">" + escapeHtml(getLoggedUsername()) + profileStr + "</p>\n");
			IStage 						theStage				= DEMRegistryImpl.getStages().get(AbstractDIFTag.getHttpControllerConfig().getChangePasswordID());
			IDIFFeatureBaseAuthentication difFeatureAuthentication = (IDIFFeatureBaseAuthentication) DIFFeatures.getActiveImplementation(Feature.BASE_AUTHENTICATION);
			// Defaults to true, so when no base authentication implementation is active, the
			// change-password link depends only on the other checks.
			Boolean						allowChangePassword		= true;

			try {
				
				if (difFeatureAuthentication != null) {
					allowChangePassword = difFeatureAuthentication.isChangePasswordAvailable();
				}
				

				buffer.append("             <ul class=\"submenu\">\n");
				// All of these must hold: the change-password stage is registered with a non-empty
				// ID, the identity manager is not read-only, and password change is allowed.
				// isReadOnly can throw IdentityManagerException, which is wrapped below.
				if (theStage != null && !"".equals(theStage.getID()) && !getIdentityManager().isReadOnly() && allowChangePassword) {

					StageLinkDefinition linkDefinition = new StageLinkDefinition(this);
					
					linkDefinition.setStage(theStage);
					linkDefinition.setCssClass(null);
					linkDefinition.setLinkDesc(getTagMessage("changePassword"));
					linkDefinition.setHasAccess(hasAccessToStage(theStage.getID()));
					linkDefinition.setParameters("followupstage=" + getMainRequestedStageID());
					linkDefinition.setStageLink(getStageLink(theStage.getID()));
					linkDefinition.setTabIndex(getTabIndexAttribute());
					linkDefinition.setShowDescriptionWhenNoAccess(false);

					buffer.append("                 <li>" + getWebUIHTMLGenerator().getStageLink(this, linkDefinition) + "</li>\n");
				}

				if (stages!=null) {
					 // Extra links keep the order in which addStage was called.
					 for (StageLinkDefinition definition:stages) {
					     buffer.append("                 <li>" + getWebUIHTMLGenerator().getStageLink(this, definition) + "</li>\n");
					 }
				}
				
				//check if the consents stage exists for showing the my consents link
				theStage			= DEMRegistryImpl.getStages().get("myconsents");
				
				if (theStage != null) {
					
					//show consent link in profile
					StageLinkDefinition linkDefinition = new StageLinkDefinition(this);
					linkDefinition.setStage(theStage);
					// Access is set to true here without a hasAccessToStage check, unlike the
					// rights-request entry below.
					linkDefinition.setHasAccess(true);
					linkDefinition.setLinkDesc(getTagMessage("consents"));
					linkDefinition.setStageLink(getStageLink(theStage.getID()));
					linkDefinition.setTabIndex(getTabIndexAttribute());
					linkDefinition.setShowDescriptionWhenNoAccess(false);
					
					buffer.append("                 <li>" + getWebUIHTMLGenerator().getStageLink(this, linkDefinition) + "</li>\n");
				}
			
				//check if the RGPD rights request stage exists and is accessible for showing its link
				theStage			= DEMRegistryImpl.getStages().get("myrgpdrightsrequest");
				
				// This entry appears only if the stage is registered and the user has access to
				// it.
				if (theStage != null && hasAccessToStage(theStage.getID())) {
					//show RGPD rights request link in profile
					StageLinkDefinition linkDefinition = new StageLinkDefinition(this);
					linkDefinition.setStage(theStage);
					linkDefinition.setHasAccess(true);
					linkDefinition.setLinkDesc(getTagMessage("rgpdRequests"));
					linkDefinition.setStageLink(getStageLink(theStage.getID()));
					linkDefinition.setTabIndex(getTabIndexAttribute());
					linkDefinition.setShowDescriptionWhenNoAccess(false);
					
					buffer.append("                 <li>" + getWebUIHTMLGenerator().getStageLink(this, linkDefinition) + "</li>\n");
				}
				
				// The clear-states link appears only when saving component state is switched on;
				// its click handler receives the home stage link.
				if (PresentationConfiguration.getInstance().getSaveComponentsState() ) {
					buffer.append("                 <li><a title='" + getTagMessage("cleatStatesTip") + "' href='#' onclick='dif.Util.clearAllStateManagerRequest(\"" + getStageLink(AbstractDIFTag.getHttpControllerConfig().getHomeStageID()) + "\");'>" + getTagMessage("clearStates") + "</a></li>\n");
				}
	            
				buffer.append("             </ul>\n");
				buffer.append("         </div>\n");
				buffer.append("     </div>\n");
				buffer.append("</div></div>\n");

				// Binds a fade show/hide of the "perfil" div to the "perfilLink" anchor; these ids
				// must match the elements written above.
				getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getFXShowHide(getWebUIModeDescriptor(), "perfil", "perfilLink", "perfilLink", TransitionAnimation.FADE, false, null));
				
				// Output is printed only once the whole buffer is built, so an exception thrown
				// earlier leaves no partial menu on the page.
				out.print(buffer.toString());
			} catch (IOException e) {
				throw new JspException(e);
			} catch (IdentityManagerException e) {
				throw new JspException(e);
			} 
		}
	}
	
	/**
	 * Escapes &, <, >, " and '. For example, "O'Neil <x>" becomes "O&#39;Neil &lt;x&gt;". A null
	 * input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;

		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': result.append("&amp;"); break;
				case '<': result.append("&lt;"); break;
				case '>': result.append("&gt;"); break;
				case '"': result.append("&quot;"); break;
				case '\'': result.append("&#39;"); break;
				default: result.append(c);
			}
		}
		return result.toString();
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
	

}
