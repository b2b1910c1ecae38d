/*
 * Tag that embeds the signature configuration editor stage and keeps, in the session, a list of
 * configuration IDs allowed for editing. buildDefinition targets the editor stage and passes the
 * configuration ID when one is set. In that case it also switches on single-configuration mode and
 * adds the ID to the session list. At the end tag, the component is built only outside a
 * popup-mode ConfigurationPanel. For a single configuration, an on-load script then moves the
 * steps grid into the enclosing panel container.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.signatureconfiguration;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.AbstractComponentBuildOnStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.ConfigurationPanel;
import pt.bratevex.utils.config.ConfigurationException;

public class SignatureConfigurationEditor extends AbstractComponentBuildOnStage {

	private static final long	serialVersionUID				= 2103214382410277L;
	public static final String CONFIG_SIGNATURE_EDITOR_STAGE_ID = "SignatureConfigurationEditorStage";
	public static final String CONFIG_SIGNATURE_BUSINESS_ID     = "SignatureConfigurationBusinessID";
	
	/**
	 * Session attribute key that holds the List<Long> of configuration IDs allowed for editing.
	 */
	private static final String ALLOWED_CONFIG_SIGNATURE_ID_LIST = "allowsConfigSignatureIDListInSessionID";
	
	/**
	 * Adds the ID at most once and stores the list back, so a list freshly created by the getter
	 * becomes the session attribute. Example: with [5] stored, allowing 7 gives [5, 7], and
	 * allowing 5 again changes nothing.
	 */
	public static void allowEditConfigSignatureID(IDIFSession session, Long signatureConfigurationID) {
		List<Long> allowedConfigSignatureIDList = getAllowedEditConfigSignatureIDList(session);
		if (!allowedConfigSignatureIDList.contains(signatureConfigurationID)) {
			allowedConfigSignatureIDList.add(signatureConfigurationID);
			session.addAttribute(ALLOWED_CONFIG_SIGNATURE_ID_LIST, allowedConfigSignatureIDList);
		}
	}

	/**
	 * Never returns null. With no attribute yet, a new empty list is returned, and it is only
	 * saved to the session by allowEditConfigSignatureID.
	 */
	public static List<Long> getAllowedEditConfigSignatureIDList(IDIFSession session) {
		@SuppressWarnings("unchecked")
		List<Long> allowedConfigSignatureIDList = (List<Long>) session.getAttribute(ALLOWED_CONFIG_SIGNATURE_ID_LIST);
		
		if (allowedConfigSignatureIDList == null) {
			allowedConfigSignatureIDList = new ArrayList<>();
		}
		
		return allowedConfigSignatureIDList;
	}

	private Long signatureConfigurationID;

	@Override
	protected StageToCall buildDefinition() {
		StageToCall stageToCall = new StageToCall(CONFIG_SIGNATURE_EDITOR_STAGE_ID)
				.addParameterIfNotNull("signatureConfigurationID", signatureConfigurationID);
		// Only a concrete ID turns on single-configuration mode and grants edit rights; with null
		// the stage opens without either.
		if (getSignatureConfigurationID() != null) {
			stageToCall.addParameterIfNotNull("singleConfigurationEditor", true);
			allowEditConfigSignatureID(getDIFSession(), getSignatureConfigurationID());
		}
		return stageToCall;
	}

	@Override
	protected void cleanUp() {
		super.cleanUp();
		// Clearing the ID means a later use without the attribute builds the editor without
		// single-configuration mode or a new session grant.
		signatureConfigurationID = null;
	}

	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {
		
		ConfigurationPanel configurationPanel = findAncestorWithClass(ConfigurationPanel.class);
		
		// Inside a popup-mode configuration panel nothing is rendered here, including the layout
		// script below.
		if ((configurationPanel == null) || !configurationPanel.isPopupMode()) {
			super.customDoEndTag();
			
			if (getSignatureConfigurationID() != null) {
				IPanelContainer parentPanelContainer = findAncestorWithClass(IPanelContainer.class);
				if (parentPanelContainer != null) {
					// The cast requires the container to be an AbstractDIFTag, whose id names the
					// Ext component that is changed.
					AbstractDIFTag parentPanelContainerTag = (AbstractDIFTag) parentPanelContainer;
					String parentID = parentPanelContainerTag.getId();
					StringBuilder b = new StringBuilder();
					// Switches the parent to a border layout and adds the component whose id is
					// gridSteps followed by the configuration ID, so ID 42 gives gridSteps42.
					// Order 2000 ranks the script among the other on-load contributions.
					b.append("Ext.getCmp('" + parentID + "').setLayout(new Ext.layout.BorderLayout());\n");
					b.append("Ext.getCmp('" + parentID + "').add(Ext.getCmp('gridSteps" + getSignatureConfigurationID()
							+ "'));"
							);
					getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()).setOrder(2000));
				}
			}
		}
	}

	/**
	 * @return the signatureConfigurationID
	 */
	public Long getSignatureConfigurationID() {
		return signatureConfigurationID;
	}

	/**
	 * @param signatureConfigurationID the signatureConfigurationID to set
	 */
	public void setSignatureConfigurationID(Long signatureConfigurationID) {
		this.signatureConfigurationID = signatureConfigurationID;
	}

}
