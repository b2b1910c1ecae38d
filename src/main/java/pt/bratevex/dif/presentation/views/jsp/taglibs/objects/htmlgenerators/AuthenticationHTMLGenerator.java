/*
 * Builds the HTML fragments that authentication JSP tags print: a login box, a login/register
 * window link and a logout link, each returned as a StringBuffer for the caller to write. The
 * output depends on whether the tag reports a logged-in user, on the layout, flags and stage ids
 * in the definition object, and on the base-authentication feature found through DIFFeatures.
 * Besides markup, the methods register CSS, JavaScript snippets and window definitions on the
 * tag's contributions, so those must be rendered with the page for the markup to work. Two private
 * helpers build stage-link definitions for password recovery and registration.
 * getLoginRegistrationWindow also writes feature capabilities and a custom login URL back into its
 * definition before handing it to the JavaScript API.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.features.DIFFeatures;
import pt.bratevex.dif.features.Feature;
import pt.bratevex.dif.features.IDIFFeature;
import pt.bratevex.dif.features.IDIFFeatureBaseAuthentication;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LoginRegisterWindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StageLinkDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserInfoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.security.UserInfo;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Stateless holder of static generator methods; it has no fields, so calls share only the static
 * configuration and registries they read.
 */
public class AuthenticationHTMLGenerator {

	/**
	 * Get the login box.
	 */
	public static StringBuffer getLoginBox(IDIF2TagExecutionContext tag, UserInfoDefinition definition) throws IdentityManagerException {
		
		// The result branches first on the tag's login state and then on the layout. "menu" wraps
		// everything in a box div with a heading, "header" produces compact navbar markup, and any
		// other value gets the paragraph and list form.
		StringBuffer buffer = new StringBuffer();

		// Components used
		Map<String, String> messages = AbstractDIFTag.getTagMessages(UserInfo.class, tag.getLanguage());

		// Add styles
		tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());
		tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSFormStyle());

		// The div opened here is closed by the identical test near the end; both read the same
		// layout value, so the tags pair up and must be edited together.
		if("menu".equalsIgnoreCase(definition.getLayout())) {
			buffer.append("<div id=\"login\" class=\"box\">\n");
			buffer.append("    <h2>" + messages.get("authenticationCaps") + "</h2>");
		}
		if (tag.isLogged()) {
			// Show user information
			if (definition.getShowUserInfo()) {
				if("header".equalsIgnoreCase(definition.getLayout())) {
					// Header layout shows a profile heading, the username and the profile id, with
					// nvl turning a null profile id into an empty paragraph.
					buffer.append("<h2>" + messages.get("profile") + " <span class=\"perfilimg\"><img src=\"img/perfil_backg.png\" alt=\""+ messages.get("photo")+"\"></span></h2>\n");
					buffer.append("<p>" + tag.getLoggedUsername() + "</p>\n");
					buffer.append("<p>" + StringUtils.nvl(tag.getLoggedProfileID(), "") + "</p>\n");
					if (definition.isAllowLogout()) {
						buffer.append("<span class=\"logoutsubmitcolor\">");
						// Logout goes through the home stage with logoutparam=true plus the
						// redirect target; an onLogoutStageID of "start" yields the parameters
						// "logoutparam=true&redirectstageid=start".
						buffer.append("<a class=\"submit\" href=\"" + AbstractDIFTag.getStageLinkWithParameters(AbstractDIFTag.getHttpControllerConfig().getHomeStageID(), "logoutparam=" + true + "&redirectstageid=" + definition.getOnLogoutStageID()) + "\" title=\"" + messages.get("logoutTooltip") + "\" class=\"logoutbutton\">" + messages.get("logout") + "</a>");
						buffer.append("</span>\n");
					}
				}else {
					// Other layouts put the profile in parentheses after the username, e.g. user
					// "user1" with profile "admin" gives "<logged.in text>: user1 (admin)"; with
					// no profile the parentheses are left out.
					String profileStr = "";
					String profile = tag.getLoggedProfileID();
					if (profile != null) {
						profileStr = " (" + tag.getLoggedProfileID() + ")";
					}
					buffer.append("    <p class=\"marginbottom10\">" + messages.get("logged.in") + ": " + tag.getLoggedUsername() + profileStr + "\n");
					// When logout is allowed the first paragraph is closed here and a second one
					// holding the link is opened, so the closing tag below ends whichever
					// paragraph is open.
					if (definition.isAllowLogout()) {
						buffer.append("</p>\n");
						buffer.append("    <p><a href=\"" + AbstractDIFTag.getStageLinkWithParameters(AbstractDIFTag.getHttpControllerConfig().getHomeStageID(), "logoutparam=" + true + "&redirectstageid=" + definition.getOnLogoutStageID()) + "\" title=\"" + messages.get("logoutTooltip") + "\" class=\"logoutbutton\">" + messages.get("logout") + "</a>");
					}
					buffer.append("    </p>\n");
			    }
			}
			
			// Show "change password" stage link in case the user is logged in and the password can be changed
			IDIFFeatureBaseAuthentication difFeatureAuthentication = (IDIFFeatureBaseAuthentication)DIFFeatures.getActiveImplementation(Feature.BASE_AUTHENTICATION);
			// Defaults to true so that, with no active feature, the change-password link depends
			// only on configuration and the identity manager.
			Boolean allowChangePassword = true;

			if (difFeatureAuthentication != null) {
				allowChangePassword = difFeatureAuthentication.isChangePasswordAvailable();
			}
			// The link needs a non-null, non-empty change-password stage id, an identity manager
			// that is not read-only, and a feature that allows changing passwords.
			if ((AbstractDIFTag.getHttpControllerConfig().getChangePasswordID()!=null) && (!"".equals(AbstractDIFTag.getHttpControllerConfig().getChangePasswordID())) && 
					 (!AbstractDIFTag.getIdentityManager().isReadOnly()) && (allowChangePassword)) { 

				// Header layout never shows the change-password option.
				if (!"header".equalsIgnoreCase(definition.getLayout())) {
					// Create div with options
					buffer.append("    <div class=\"boxarea\">\n");
					buffer.append("      <ul>\n");

					// Change password hyperlink
					StageLinkDefinition linkDefinition = new StageLinkDefinition(tag);
					// The stage comes from the DEM registry by the configured id; access is
					// checked per user, and the current main requested stage is passed as the
					// followupstage parameter.
					IStage              theStage       = DEMRegistryImpl.getStages().get(AbstractDIFTag.getHttpControllerConfig().getChangePasswordID());

					linkDefinition.setStage(theStage);
					linkDefinition.setCssClass(null);
					linkDefinition.setLinkDesc(messages.get("changePassword"));
					linkDefinition.setHasAccess(tag.hasAccessToStage(theStage.getID()));
					linkDefinition.setParameters("followupstage=" + tag.getMainRequestedStageID());
					linkDefinition.setStageLink(AbstractDIFTag.getStageLink(theStage.getID()));
					linkDefinition.setTabIndex(tag.getTabIndexAttribute());
					linkDefinition.setShowDescriptionWhenNoAccess(false);

					buffer.append("        <li>" + AbstractDIFTag.getWebUIHTMLGenerator().getStageLink(tag, linkDefinition) + "</li>\n");
					buffer.append("      </ul>\n");
					buffer.append("    </div>\n");
				}
			}

		} else {
			// Show login form or link
			if (definition.isAllowLogin()) {
				// When the login form is not to be included, this branch appends nothing, leaving
				// only the menu wrapper if any.
				if (definition.isIncludeLoginForm()) {
					// A local feature, or no active feature, gets the inline username/password form.
					// Otherwise only a link to the login stage is shown.
					IDIFFeatureBaseAuthentication difFeatureAuthentication = (IDIFFeatureBaseAuthentication)DIFFeatures.getActiveImplementation(Feature.BASE_AUTHENTICATION);
					Boolean isLocalAuthentication = (difFeatureAuthentication == null) || difFeatureAuthentication.isLocal();
					if (isLocalAuthentication) {
						// The form name loginnavbar and the input ids usernavbar and
						// passwordnavbar are looked up by the JavaScript contributions added
						// further down, so renaming them here requires changing those snippets
						// too.
						if("header".equalsIgnoreCase(definition.getLayout())) {
							buffer.append("    <h2>" + messages.get("authenticationCaps") + "</h2>\n");
							buffer.append("    <form class=\"marginbottom5\" autocomplete=\"off\" name=\"loginnavbar\" action=\"" + AbstractDIFTag.getStageLink(AbstractDIFTag.getHttpControllerConfig().getLoginStageID()) + "\" method=\"post\" >\n");
							// The hidden fields name the login stage as the submit target, the
							// form name "login", and the stage to show after a successful login.
							buffer.append("      <input type=\"hidden\" name=\"_formsubmitstage\" value=\"" + AbstractDIFTag.getHttpControllerConfig().getLoginStageID() + "\"/>\n");
							buffer.append("      <input type=\"hidden\" name=\"_formsubmitname\" value=\"login\"/>\n");
							buffer.append("      <input type=\"hidden\" name=\"afterloginstageid\" value=\"" + definition.getOnLoginStageID() + "\"/>\n");
							buffer.append("<span class=\"userimg\">");
							buffer.append("<input name=\"_user\" type=\"text\" id=\"usernavbar\"" + tag.getTabIndexAttribute() + " title=\"" + messages.get("userTip") + "\" placeholder=\"" + messages.get("user") + "...\" />");
							buffer.append("</span>\n");
							buffer.append("<span class=\"passwimg\">");
							buffer.append("<input name=\"_pass\" type=\"password\" id=\"passwordnavbar\""  + tag.getTabIndexAttribute()+" title=\"" + messages.get("passwordTip") + "\" placeholder=\"" + messages.get("password") + "...\" />");
							buffer.append("</span>\n");
							// The recovery link appears inside the header form only when a
							// recovery id is configured and the identity manager is writable.
							if ((AbstractDIFTag.getHttpControllerConfig().getRecoveryPasswordID()!=null) && (!"".equals(AbstractDIFTag.getHttpControllerConfig().getRecoveryPasswordID())) && 
									(!AbstractDIFTag.getIdentityManager().isReadOnly())) {
								buffer.append("<span class=\"forgetpassw\">");
								buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getStageLink(tag, getRecoveryPasswordStageLink(tag))); 
								buffer.append("</span>");
							}
							buffer.append("<span class=\"loginsubmitcolor\">");
							buffer.append("<input name=\"login_button\" type=\"submit\" class=\"submit\" title=\"" + messages.get("loginTooltip") + "\" value=\"" + messages.get("login") + "\"" + tag.getTabIndexAttribute() +" />");
							buffer.append("</span>\n");
							// The registration link needs registration enabled in configuration
							// and a resolvable URL or stage; a null definition from the helper
							// leaves it out.
							if (AbstractDIFTag.getHttpControllerConfig().getRegistrationActive()) {
								StageLinkDefinition regLinkDef = getRegistrationStageLink(tag);
								if (regLinkDef != null) {
							        buffer.append("    <span class=\"registersubmitcolor\">\n");
									buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getStageLink(tag, regLinkDef));
									buffer.append("        </span>");
								}
							}
							buffer.append("</form>");
						}else {
							// This form's onsubmit calls loginFormSubmit('loginnavbar') and
							// returns false, which cancels the browser's own submission and leaves
							// sending to that script; the header form has no onsubmit and posts
							// normally.
							buffer.append("    <form autocomplete=\"off\" name=\"loginnavbar\" action=\"" + AbstractDIFTag.getStageLink(AbstractDIFTag.getHttpControllerConfig().getLoginStageID()) + "\" method=\"post\" onsubmit=\"loginFormSubmit('loginnavbar'); return false;\">\n");
							buffer.append("      <input type=\"hidden\" name=\"_formsubmitstage\" value=\"" + AbstractDIFTag.getHttpControllerConfig().getLoginStageID() + "\"/>\n");
							buffer.append("      <input type=\"hidden\" name=\"_formsubmitname\" value=\"login\"/>\n");
							buffer.append("      <input type=\"hidden\" name=\"afterloginstageid\" value=\"" + definition.getOnLoginStageID() + "\"/>\n");
							buffer.append("      <p class=\"marginleft10\">");
							buffer.append("<input name=\"_user\" type=\"text\" id=\"usernavbar\"" + tag.getTabIndexAttribute() + " title=\"" + messages.get("userTip") + "\" placeholder=\"" + messages.get("user") + "...\" />");
							buffer.append("</p>\n");
							buffer.append("      <p class=\"marginleft10\">\n");
							buffer.append("<input name=\"_pass\" type=\"password\" id=\"passwordnavbar\""  + tag.getTabIndexAttribute()+" title=\"" + messages.get("passwordTip") + "\" placeholder=\"" + messages.get("password") + "...\" />");
							buffer.append("</p>");
							buffer.append("      <p class=\"marginleft10\">\n");
							buffer.append("<input name=\"login_button\" type=\"submit\" class=\"loginbutton\" title=\"" + messages.get("loginTooltip") + "\" value=\"" + messages.get("login") + "\"" + tag.getTabIndexAttribute() +" />");
							buffer.append("</p>");
							buffer.append("    </form>");
						}
					} else {
						// A non-local feature gets only a link to the login stage, carrying the
						// after-login stage and loginparam=true in the query.
						buffer.append("<p>" + messages.get("not.logged.in") + "</p>\n");
						buffer.append("<p><a href=\"" + AbstractDIFTag.getStageLink(AbstractDIFTag.getHttpControllerConfig().getLoginStageID()) + "&afterloginstageid=" + definition.getOnLoginStageID() + "&" + "loginparam" + "=true" + "\"" + tag.getTabIndexAttribute() + " class=\"loginbutton\">" + messages.get("login") + "</a></p>\n");
					}

					// Non-header layouts always get an options box; the two branches differ only
					// in whether the recovery link is listed, and the registration link is listed
					// in both when it resolves.
					StageLinkDefinition regLinkDef = null;
					if (!"header".equalsIgnoreCase(definition.getLayout())) {
						// Create div with options
						if (AbstractDIFTag.getHttpControllerConfig().getRegistrationActive()) {
							regLinkDef = getRegistrationStageLink(tag);    
						}

						// The recovery definition is built before the check but is only appended
						// in the first branch.
						StageLinkDefinition recoverPassLinkDef = getRecoveryPasswordStageLink(tag);
						if ((AbstractDIFTag.getHttpControllerConfig().getRecoveryPasswordID()!=null)&&(!"".equals(AbstractDIFTag.getHttpControllerConfig().getRecoveryPasswordID()))&&(!AbstractDIFTag.getIdentityManager().isReadOnly())) {
							buffer.append("    <div class=\"boxarea\">\n");
							buffer.append("      <ul>\n");

							if (regLinkDef != null) {
								buffer.append("        <li>" + AbstractDIFTag.getWebUIHTMLGenerator().getStageLink(tag, regLinkDef) + "</li>\n");
							}

							buffer.append("        <li>" + AbstractDIFTag.getWebUIHTMLGenerator().getStageLink(tag, recoverPassLinkDef) + "</li>\n");
							buffer.append("      </ul>\n");
							buffer.append("    </div>\n");
						} else {
							// Create div with options
							buffer.append("    <div class=\"boxarea\">\n");
							buffer.append("      <ul>\n");

							if (regLinkDef != null) {
								buffer.append("        <li>" + AbstractDIFTag.getWebUIHTMLGenerator().getStageLink(tag, regLinkDef) + "</li>\n");
							}

							buffer.append("      </ul>\n");
							buffer.append("    </div>\n");
						}
					}


					// If RICH_CLIENT UI level and local authentication
					if (tag.getUILevel() == UILevel.RICH_CLIENT && isLocalAuthentication) {
						JavaScriptDocumentContribution jsContribution  = new JavaScriptDocumentContribution();
						jsContribution = new JavaScriptDocumentContribution();
						// On Enter (keyCode 13) the handler runs the form's onsubmit if one exists
						// and calls form.submit() only when it is absent or returns true; for the
						// non-header form onsubmit returns false, so loginFormSubmit does the
						// sending. stopEvent keeps the key from triggering default handling.
						jsContribution.addJavaScriptSnippet(
								"Ext.get('passwordnavbar').on('keydown',\n" +
										"  function(event){switch(event.keyCode){\n" +
										"    case 13: var form = document.loginnavbar; if (form.onsubmit == null || form.onsubmit()) form.submit();\n" +
										"             event.stopEvent(); break;\n" +
										"    }\n" +
								"});");
						// PAGE_END scope emits the snippet with the page-end scripts, after the
						// inputs it looks up.
						jsContribution.setScope(ScriptletScope.PAGE_END);
						tag.getContributions().addContribution(jsContribution);

						// A fresh contribution carries the same Enter handler for the username
						// field.
						jsContribution = new JavaScriptDocumentContribution();
						jsContribution.addJavaScriptSnippet(
								"Ext.get('usernavbar').on('keydown',\n" +
										"  function(event){switch(event.keyCode){\n" +
										"    case 13: var form = document.loginnavbar; if (form.onsubmit == null || form.onsubmit()) form.submit();\n" +
										"             event.stopEvent(); break;\n" +
										"    }\n" +
								"});");
						jsContribution.setScope(ScriptletScope.PAGE_END);
						tag.getContributions().addContribution(jsContribution);

						// Add onclick events to select inputs
						tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getInputSelectOnClick(tag, "usernavbar"));
						tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getInputSelectOnClick(tag, "passwordnavbar"));

					}

				}
			} else {
				// With login disallowed, non-header layouts show the not-logged-in text and the
				// header layout shows nothing.
				if(!"header".equalsIgnoreCase(definition.getLayout())) {
					buffer.append("<p>" + messages.get("not.logged.in") + "</p>\n");
				}
			}
		}
		if("menu".equalsIgnoreCase(definition.getLayout())) {
			buffer.append("</div>");
		}
		return buffer;

	}

	/**
	 * Get the login/register hyperlink.
	 * By default, the link has a window that can display the login form or the register form
	 * (if 'definition.isIncludeRegisterForm()'), or, if an exclusive non-local authentication feature
	 * offers neither registration nor password recovery, a plain link to the login stage.
	 */
	public static StringBuffer getLoginRegistrationWindow(ITagExecutionContext tag, LoginRegisterWindowDefinition definition) throws ConfigurationException, IdentityManagerException {

		// A user who is not logged in gets either an Ext login/register window opened by links or
		// a plain login-stage link; a logged-in user gets a logout link.
		StringBuffer buffer = new StringBuffer();

		// Empty when no CSS class is set, otherwise an attribute with a leading space, e.g. "nav"
		// becomes  class="nav".
		String  linkClass            = (definition.getCssClass() != null ? " class=\"" + definition.getCssClass() + "\"" : "");
		String  loginLinkText        = tag.getTagMessage("login");
		String  registerLinkText     = tag.getTagMessage("register");
		String  logoutLinkText       = tag.getTagMessage("logout");

		if (!tag.isLogged()) {
			// Get exclusive authentication feature (if any)
			IDIFFeatureBaseAuthentication difFeatureAuthentication = null;

			// Every registered implementation is scanned, not only the active one, and the first
			// that is both active and exclusive wins, so list order decides when several qualify.
			List<IDIFFeature> list = DIFFeatures.getImplementations(Feature.BASE_AUTHENTICATION);
			for (IDIFFeature feature: list) {
				IDIFFeatureBaseAuthentication featureAuth = (IDIFFeatureBaseAuthentication)feature;
				if (featureAuth.isActive() && featureAuth.isExclusiveAuthentication()) {
					difFeatureAuthentication = featureAuth;
					break;
				}
			}
			
			// Does the installed feature have "register" or "recover password" available?
			Boolean allowRegistrationOrRecoverPassword = true;
			if (difFeatureAuthentication != null) {
				allowRegistrationOrRecoverPassword = difFeatureAuthentication.isRegistrationAvailable() || 
						                             difFeatureAuthentication.isRecoverPasswordAvailable();
				// The feature's capabilities overwrite the definition's flags, so the register
				// link test below and the JavaScript window both see what the feature offers.
				definition.setAllowRecoverPassword(difFeatureAuthentication.isRecoverPasswordAvailable());
				definition.setAllowRegistration(difFeatureAuthentication.isRegistrationAvailable());
			}

			// Use the login/register window unless an exclusive non-local feature offers neither registration nor password recovery
			if ((difFeatureAuthentication == null) || (!difFeatureAuthentication.isExclusiveAuthentication()) || (difFeatureAuthentication.isLocal()) || (allowRegistrationOrRecoverPassword)) {			
				String onLoginClick         = "Ext.getCmp('loginRegister').showLogin(); return false;";
				String onRegisterClick      = "Ext.getCmp('loginRegister').showRegister(); return false;";

				// The register link is written only when registration is allowed and the register
				// form is to be included; it comes before the login link.
				if (definition.getAllowRegistration() && definition.isIncludeRegisterForm()) {
					buffer.append("<a id=\"loginregisterLink\" href=\"#\" onClick=\"" + onRegisterClick + "\"" + linkClass + ">" + registerLinkText + "</a>");
				}

				buffer.append("<a id=\"loginregisterLink\" href=\"#\" onClick=\"" + onLoginClick + "\"" + linkClass + ">" + loginLinkText + "</a>");
				buffer.append("\n");
				buffer.append("<div id=\"loginregisterDiv\"></div>");

				// If a non-local feature has "registration" or "recover password", login goes through the login stage
				if (allowRegistrationOrRecoverPassword && difFeatureAuthentication != null && !difFeatureAuthentication.isLocal()) {
					// The custom URL is the login stage link plus
					// "&afterloginstageid=<onLoginStageID>&loginparam=true", sending login through
					// the login stage instead of the window's own form.
					definition.setCustomLoginUrl(AbstractDIFTag.getStageLink(AbstractDIFTag.getHttpControllerConfig().getLoginStageID()) + "&afterloginstageid=" + definition.getOnLoginStageID() + "&" + "loginparam" + "=true");
				}

				// Add window definition to contributions
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getWindowLoginRegister(tag, definition));
			} else {
				buffer.append("<a href=\"" + AbstractDIFTag.getStageLink(AbstractDIFTag.getHttpControllerConfig().getLoginStageID()) + "&afterloginstageid=" + definition.getOnLoginStageID() + "&" + "loginparam" + "=true" + "\"" + tag.getTabIndexAttribute() + "" + linkClass + ">" + loginLinkText + "</a>\n");
			}

		} else {
			// With no logout stage set, nvl falls back to the current stage, e.g. current stage
			// "page1" gives redirectstageid=page1.
			String linkURL = AbstractDIFTag.getStageLinkWithParameters(AbstractDIFTag.getHttpControllerConfig().getHomeStageID(), "logoutparam=" + true + "&redirectstageid=" + StringUtils.nvl(definition.getOnLogoutStageID(), tag.getStageID()));
			buffer.append("<a id=\"loginregisterLink\" href=\"" + linkURL + "\"" + linkClass + ">" + logoutLinkText + "</a>\n");
		}

		return buffer;

	}
	
	/**
	 * Get the logout hyperlink.
	 */
	public static StringBuffer getLogout(ITagExecutionContext tag, UserInfoDefinition definition) {

		// Returns an empty buffer when no user is logged in.
		StringBuffer buffer = new StringBuffer();

		if (tag.isLogged()) {
			// Logout link
			Map<String, String> messages = tag.getTagMessages();

			// Add styles
			tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());

			// Configure link definition
			String cssClassDef = "";
			// The definition's title and hint override the tag message defaults for the link text
			// and tooltip.
			String linkDesc = (definition.getTitle() == null ? messages.get("logout") : definition.getTitle());
			String linkTitle = (definition.getHint() == null ? messages.get("logouttooltip") : definition.getHint());
			
			// The class attribute is added only for a non-null, non-empty CSS class.
			if(definition.getCssClass()!=null && !"".equals(definition.getCssClass()))
				cssClassDef = " class=\""+definition.getCssClass()+"\"";

			// Create logout link
			buffer.append("  <a tabindex=\"" + tag.getTabIndexNumber() + "\"" + cssClassDef + " title=\""+linkTitle+"\" href=\"" + AbstractDIFTag.getStageLinkWithParameters(AbstractDIFTag.getHttpControllerConfig().getHomeStageID(), "logoutparam=" + true + "&redirectstageid=" + definition.getOnLogoutStageID()) + "\">" + linkDesc + "</a>\n");
		}

		return buffer;

	}

	/**
	 * 
	 * @param tag
	 * @return a ui stage link definition for the recovery password option
	 */
	private static StageLinkDefinition getRecoveryPasswordStageLink(IDIF2TagExecutionContext tag){
		// A configured recovery URL takes precedence and is marked accessible without a check;
		// otherwise the configured recovery stage is looked up and access is checked against it.
		StageLinkDefinition linkDefinition = new StageLinkDefinition(tag);
		String regURL = AbstractDIFTag.getHttpControllerConfig().getRecoveryPasswordURL();
		if ((regURL != null) && (!"".equals(regURL))) {
			linkDefinition.setCssClass(null);
			linkDefinition.setLinkDesc(AbstractDIFTag.getTagMessages(UserInfo.class, tag.getLanguage()).get("recoveryPassword"));
			linkDefinition.setHasAccess(true);
			linkDefinition.setParameters("followupstage=" + tag.getMainRequestedStageID());
			linkDefinition.setStageLink(regURL);
			linkDefinition.setTabIndex(tag.getTabIndexAttribute());
			linkDefinition.setShowDescriptionWhenNoAccess(false);
			return linkDefinition;
		} else {
			IStage theStage = DEMRegistryImpl.getStages().get(AbstractDIFTag.getHttpControllerConfig().getRecoveryPasswordID());
			if (theStage!=null) {
				linkDefinition.setStage(theStage);
				linkDefinition.setCssClass(null);
				linkDefinition.setLinkDesc(AbstractDIFTag.getTagMessages(UserInfo.class, tag.getLanguage()).get("recoveryPassword"));
				linkDefinition.setHasAccess(tag.hasAccessToStage(theStage.getID()));
				linkDefinition.setParameters("followupstage=" + tag.getMainRequestedStageID());
				linkDefinition.setStageLink(AbstractDIFTag.getStageLink(theStage.getID()));
				linkDefinition.setTabIndex(tag.getTabIndexAttribute());
				linkDefinition.setShowDescriptionWhenNoAccess(false);
				return linkDefinition;
			} 
		}
		// Reached when no URL is configured and the stage id does not resolve in the registry.
		return null;	
	}

	/**
	 *
	 * @param tag
	 * @return Stage Link Definition for the registration stage, or null if id not available
	 */
	private static StageLinkDefinition getRegistrationStageLink(IDIF2TagExecutionContext tag) {
		
		// Same precedence as the recovery helper: a configured registration URL first, then the
		// registration stage.
		StageLinkDefinition linkDefinition = new StageLinkDefinition(tag);
		
		String regURL = AbstractDIFTag.getHttpControllerConfig().getRegistrationURL();
		if ((regURL != null) && (!"".equals(regURL))) {

			linkDefinition.setCssClass(null);
			linkDefinition.setLinkDesc(AbstractDIFTag.getTagMessages(UserInfo.class, tag.getLanguage()).get("register"));
			linkDefinition.setHasAccess(true);
			linkDefinition.setParameters("followupstage=" + tag.getMainRequestedStageID());
			linkDefinition.setStageLink(regURL);
			linkDefinition.setTabIndex(tag.getTabIndexAttribute());
			linkDefinition.setShowDescriptionWhenNoAccess(false);
			
			return linkDefinition;
			
		} else {
			
			IStage theStage = null;
			// A null stage id skips the lookup; a non-null one is lowercased first, e.g.
			// "Register" is looked up as "register".
			if (AbstractDIFTag.getHttpControllerConfig().getRegistrationStageID() != null) {
				theStage = DEMRegistryImpl.getStages().get(AbstractDIFTag.getHttpControllerConfig().getRegistrationStageID().toLowerCase());
			}
			
			if (theStage!=null) {
				linkDefinition.setStage(theStage);
				linkDefinition.setCssClass(null);
				linkDefinition.setLinkDesc(AbstractDIFTag.getTagMessages(UserInfo.class, tag.getLanguage()).get("register"));
				linkDefinition.setHasAccess(tag.hasAccessToStage(theStage.getID()));
				linkDefinition.setParameters("followupstage=" + tag.getMainRequestedStageID());
				linkDefinition.setStageLink(AbstractDIFTag.getStageLink(theStage.getID()));
				linkDefinition.setTabIndex(tag.getTabIndexAttribute());
				linkDefinition.setShowDescriptionWhenNoAccess(false);
				
				return linkDefinition;
				
			} 
			
		}
		
		// A null result makes the callers leave the registration link out.
		return null;
		
	}
	
}
