/*
 * JSP tag that renders a dashboard manager by building the configuration for an Ext
 * 'ddm.DashboardManager' component and registering it as an on-load script contribution. The
 * configuration combines the tag attributes, the defaults and visible configurations of the
 * DashboardManager selected by managerID, and the profiles in effect. Those profiles are the
 * session's active profile plus any added through addProfile by nested profile tags. When an
 * enclosing IPanelContainer tag exists, the dashboard is handed to it as a panel. Otherwise it
 * renders stand-alone into a "stats" div, optionally preceded by an active-profile banner. Per-use
 * state is reset by cleanUp after each end tag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.presentation.ddm.session.DDMSession;
import pt.bratevex.dif.presentation.ddm.session.IDDMSession;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * <p>The ExtJS Dashboard Stats Manager tag.</p> 
 *
 */
public class DashboardBrowser extends AbstractInnerDIFTag implements IDashboardComponent {

	/**
	 * Used unchanged as the JavaScript variable name and as the PanelDefinition id, but the
	 * component id gains an "Editor" suffix in editor mode, giving "statsPanelEditor".
	 */
	public static final String DASHBOARD_ID = "statsPanel";

	private static final long serialVersionUID = -5332685527015372143L;
	
	private Boolean adminMode = false;
	private String configurationID = null;
	private Boolean allowCreateNewIndicators = false;
	private Boolean editorMode = false;
	private String filterIndicatorForProfiles;
	private String managerID;
	/**
	 * Filled by nested profile tags through addProfile before this tag's end tag runs; merged over
	 * the session's active profile when the script is built.
	 */
	private Map<String, String> profiles = new HashMap<String, String>();
	private Boolean showActiveProfile = true;
	private String title;
	
	@Override
	public void addProfile(String id, String value) {
		// A repeated id replaces the earlier value, so the last nested tag for an id wins.
		profiles.put(id, value);
	}

	@Override
	protected void cleanUp() {
		
		super.cleanUp();
		
		adminMode = false;
		showActiveProfile = true;
		editorMode = false;
		allowCreateNewIndicators = false;
		// A new map rather than clear(), so no map already read elsewhere is emptied.
		profiles = new HashMap<String, String>();
		filterIndicatorForProfiles = null;
		managerID = null;
		
	}

	@Override
	protected void customDoEndTag() throws JspException {
		
		IDDMSession ddmSession  = null;
		StringBuffer htmlBuffer = null;
		StringBuffer jsBuffer   = null;
		JspWriter   out         = null;
		
		// Computed once, because the same choice drives both the script layout properties and
		// whether HTML or a panel registration is produced below.
		boolean isBindToParentPanel = isInsidePanelContainer();
		
		// If either exception occurs, ddmSession stays null and every later profile step is
		// skipped through its null check.
		try {
			ddmSession = DDMSession.getInstance( this.getStageInstance().getContext().getSession() );
		} catch (IdentityManagerException e) {
			e.printStackTrace();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}

		AbstractWebUIJavascriptExtImpl extImpl = (AbstractWebUIJavascriptExtImpl) getWebUIJavascriptAPI().getAPIImpl();
		
		getContributions().addContributions(extImpl.getExtLib(ExtDependencyLibs.DDM, getWebUIModeDescriptor()));
		getContributions().addContributions(extImpl.getExtLib(ExtDependencyLibs.CodeMirrorSQL, getWebUIModeDescriptor()));
		getContributions().addContributions(extImpl.getExtLib(ExtDependencyLibs.ExtComboBoxMultiSelect, getWebUIModeDescriptor()));
		
		jsBuffer = new StringBuffer();
		jsBuffer.append("");

		// Every property line ends with a comma except the final allowCreateNewIndicators line,
		// which keeps the object literal valid however many optional properties appear.
		jsBuffer.append("var " + DASHBOARD_ID + " = Ext.create('ddm.DashboardManager', {\n");
		jsBuffer.append("    id: '" + DASHBOARD_ID + (getEditorMode() ? "Editor" : "") + "',\n");
		
		if (StringUtils.isNotBlank(getTitle())) {
			jsBuffer.append("    title: '" + escapeJavaScript(getTitle()) + "',\n");
		}
		
		// Precedence for the configuration: the explicit attribute first, then the manager's
		// default, else the property is omitted entirely.
		if(StringUtils.isNotBlank(getConfigurationID())) {
			jsBuffer.append("    configurationID: '" + escapeJavaScript(getConfigurationID()) + "',\n");
		} else if(StringUtils.isNotBlank(DashboardManager.getInstance(getManagerID()).getDefaultConfiguration())) {
			jsBuffer.append("    configurationID: '" + escapeJavaScript(DashboardManager.getInstance(getManagerID()).getDefaultConfiguration()) + "',\n");
		}
		
		Map<String,String> visibleConfigs = DashboardManager.getInstance(getManagerID()).getVisibleConfigurationsAvailable();
		
		// A null or empty map omits visibleForOptions. Otherwise, for two entries A→x and B→y it
		// writes [{key: 'A', value: 'x'}, {key: 'B', value: 'y'}], with the isFirst flag placing
		// commas only between items.
		if (visibleConfigs != null && !visibleConfigs.isEmpty()) {
			jsBuffer.append("    visibleForOptions: [");
			boolean isFirst = true;
			for(Map.Entry<String, String> entry : visibleConfigs.entrySet()) {
				if (isFirst) {
					jsBuffer.append("\n        ");
					isFirst = false;
				} else {
					jsBuffer.append(",\n        ");
				}
				jsBuffer.append("{key: '" + escapeJavaScript(entry.getKey()) + "', value: '" + escapeJavaScript(entry.getValue()) + "'}");
			}
			jsBuffer.append("],\n");
		}
		
		jsBuffer.append("    managerID: '" + escapeJavaScript(getManagerID()) + "',\n");
		
		// Inside a container the panel fills the centre region. Stand-alone it renders itself into
		// the 'stats' div written further down, so these two ids must stay in step.
		if (isBindToParentPanel) {
			jsBuffer.append("    region : 'center',\n");
		} else {
			if (!getEditorMode()) {
				jsBuffer.append("    cls : 'navigation',\n");
			}
			jsBuffer.append("    standAlone : true,\n");
			jsBuffer.append("    height : 780,\n");
			jsBuffer.append("    width : '100%',\n");
			jsBuffer.append("    resizable : true,\n");
			jsBuffer.append("    renderTo : 'stats',\n");
		}
		
		Map<String, String> profilesTemp = new HashMap<String, String>();
		
		// The session's active profile goes in first so that putAll below lets a nested profile
		// tag override it. For example, a session pair p→1 and a tag pair p→2 yield p→2.
		if (ddmSession != null && StringUtils.isNotBlank(ddmSession.getActiveProfileInstanceValue())) {
			profilesTemp.put(ddmSession.getActiveProfile().getID(), ddmSession.getActiveProfileInstanceValue());
		}
		
		profilesTemp.putAll( profiles );
		
		if (StringUtils.isNotBlank(getFilterIndicatorForProfiles())) {
			jsBuffer.append("    filterIndicatorsForProfiles : '" + escapeJavaScript(getFilterIndicatorForProfiles()) + "',\n");
		}
		
		// Emitted only when at least one profile exists; entries are comma-joined the same way as
		// visibleForOptions.
		if (!profilesTemp.isEmpty()) {
			jsBuffer.append("    activeProfiles : {\n");
		
			boolean firstProfile = true;
			
			for (Map.Entry<String, String> profileEntry : profilesTemp.entrySet()) {
				
				if (firstProfile) {
					firstProfile = false;
				} else {
					jsBuffer.append(",\n");
				}
				
				jsBuffer.append("        '" + escapeJavaScript(profileEntry.getKey()) + "' : '" + escapeJavaScript(profileEntry.getValue()) + "'");
				
			}
			
			jsBuffer.append("},\n");
			
		}
		
		jsBuffer.append("    adminMode : " + getAdminMode() + ",\n");
		jsBuffer.append("    editorMode : " + getEditorMode() + ",\n");
		// Creating indicators is only allowed in editor mode. For example,
		// allowCreateNewIndicators=true with editorMode=false writes false.
		jsBuffer.append("    allowCreateNewIndicators : " + (getEditorMode() && getAllowCreateNewIndicators()) + "\n");
		jsBuffer.append("});\n");

		getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsBuffer.toString()));


		out         = pageContext.getOut();
		
		Map<String,String> messages = getTagMessages();
		
		htmlBuffer = new StringBuffer();
		
		// In a container only the panel is registered and htmlBuffer stays empty, so just a blank
		// line is printed.
		if (isBindToParentPanel) {
			getPanelContainerTag().addPanel(new PanelDefinition(DASHBOARD_ID, true));
		} else {
		
			// The banner appears only when enabled, a session exists and the user has more than
			// one profile to choose from.
			if (getShowActiveProfile() && ddmSession != null && ddmSession.getAvailableProfiles().size() > 1) {

				String profileDesc = ddmSession.getActiveProfile().getName(ddmSession.getActiveProfileInstanceValue(), getLanguage());

				htmlBuffer.append("<div id=\"infodetails\">\n");
				htmlBuffer.append("  <div id=\"infodetailsicon\"><p class=\"difservicedefault\">" + messages.get("activeProfile") + "</p></div>\n");
				htmlBuffer.append("  <div id=\"infodetailsinfo\">\n");
				htmlBuffer.append("    <ul><li class=\"separation\">&nbsp;</li>\n");
				htmlBuffer.append("    <li>" + escapeHtml(profileDesc) + "</li></ul>\n");
				htmlBuffer.append("    </div></div>\n");

			}		
					
			htmlBuffer.append("<div id=\"stats\"></div>");
		
		}

		try {
			
			out.println(htmlBuffer.toString());
			
		} catch (IOException e) {
			throw new JspException("Could not write to the page!", e);
		}

		// Resets the attributes listed in cleanUp so the next use of this tag instance starts from
		// the field defaults.
		cleanUp();
		
	}
	
	public Boolean getAdminMode() {
		return adminMode;
	}

	public void setAdminMode(Boolean adminMode) {
		this.adminMode = adminMode;
	}

	public Boolean getAllowCreateNewIndicators() {
		return allowCreateNewIndicators;
	}

	public void setAllowCreateNewIndicators(Boolean allowCreateNewIndicators) {
		this.allowCreateNewIndicators = allowCreateNewIndicators;
	}

	public String getConfigurationID() {
		return configurationID;
	}

	public void setConfigurationID(String configurationID) {
		this.configurationID = configurationID;
	}

	public Boolean getEditorMode() {
		return editorMode;
	}

	public void setEditorMode(Boolean editorMode) {
		this.editorMode = editorMode;
	}

	public String getFilterIndicatorForProfiles() {
		return filterIndicatorForProfiles;
	}

	public void setFilterIndicatorForProfiles(String filterIndicatorForProfiles) {
		this.filterIndicatorForProfiles = filterIndicatorForProfiles;
	}

	public String getManagerID() {
		return managerID;
	}

	public void setManagerID(String managerID) {
		this.managerID = managerID;
	}
	
	public IPanelContainer getPanelContainerTag() {
		// Returns the nearest enclosing tag implementing IPanelContainer, or null when there is
		// none.
		return (IPanelContainer) findAncestorWithClass(this, IPanelContainer.class);
	}

	public Boolean getShowActiveProfile() {
		return showActiveProfile;
	}

	public void setShowActiveProfile(Boolean showActiveProfile) {
		this.showActiveProfile = showActiveProfile;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isInsidePanelContainer() {
		return getPanelContainerTag() != null;
	}

	private static String escapeJavaScript(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes the five HTML-significant characters for element text or attribute values. For
	 * example, a<b becomes a&lt;b; null input returns null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
