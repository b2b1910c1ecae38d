/*
 * Embeds the file bundle editor stage in a page and keeps, in the user session, the list of bundle
 * IDs this user may edit. buildDefinition turns the tag attributes into stage parameters. When a
 * single bundle is given, it also grants edit access to that bundle. cleanUp resets those
 * attributes between uses of the tag. At end tag the parent renders the stage unless an enclosing
 * configuration panel is in popup mode. For a single bundle, a load-time script then moves that
 * bundle's file grid into the enclosing panel container.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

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

public class FileBundleEditor extends AbstractComponentBuildOnStage {
	
	public final static String FILE_BUNDLE_EDITOR_STAGE_ID = "FileBundleEditorStage";
	
	/**
	 * Session attribute key under which the allowed bundle ID list is kept.
	 */
	private static final String ALLOWED_FILE_BUNDLE_ID_LIST = "allowsFileBundleIDListInSessionID";
	
	private static final long serialVersionUID = 1143274352695417278L;

	/**
	 * Adds each ID once and ignores duplicates. The list is written back to the session after
	 * adding, which also stores a list newly created by the lookup below.
	 */
	public static void allowEditFileBundleID(IDIFSession session, Long fileBundleID) {
		
		List<Long> allowedFileBundleIDList = getAllowedEditFileBundleIDList(session);
		
		if (!allowedFileBundleIDList.contains(fileBundleID)) {
			allowedFileBundleIDList.add(fileBundleID);
			session.addAttribute(ALLOWED_FILE_BUNDLE_ID_LIST, allowedFileBundleIDList);
		}
		
	}

	/**
	 * Never returns null: when the session has no such attribute, it returns a new empty list that
	 * is not stored until allowEditFileBundleID adds to it.
	 */
	public static List<Long> getAllowedEditFileBundleIDList(IDIFSession session) {
		
		List<Long> allowedFileBundleIDList = (List<Long>) session.getAttribute(ALLOWED_FILE_BUNDLE_ID_LIST);
		
		if (allowedFileBundleIDList == null)
			allowedFileBundleIDList = new ArrayList<Long>();
		
		return allowedFileBundleIDList;
		
	}
	
	private String businessProcessTypeID;
	private Long fileBundleID;
	private String refreshFunction;
	
	@Override
	protected StageToCall buildDefinition() {
		
		StageToCall stageToCall = new StageToCall(FILE_BUNDLE_EDITOR_STAGE_ID)
			.addParameterIfNotNull("businessProcessTypeID", businessProcessTypeID)
			.addParameterIfNotNull("fileBundleID",          fileBundleID)
			.addParameterIfNotNull("refreshFunction",       refreshFunction)
			.addParameterIfNotNull("businessProcessTypeID", businessProcessTypeID);
		
		// With a bundle ID set, the stage is told to edit just that bundle and the ID is added to
		// the session's allowed list while the call is being built.
		if ( getFileBundleID() != null ) {
			stageToCall.addParameterIfNotNull("singleBundleEditor",  true);
			allowEditFileBundleID(getDIFSession(), getFileBundleID());
		}
		
		return stageToCall;
		
	}
	
	@Override
	protected void cleanUp() {
		
		// Resets the parent's state first and then this tag's attributes, so a reused tag instance
		// starts with no bundle, process type or refresh function.
		super.cleanUp();
		
		businessProcessTypeID = null;		 
		fileBundleID = null;
		refreshFunction = null;
		businessProcessTypeID = null;
		
	}
	
	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException,
			IdentityManagerException, UnsupportedEncodingException {
		
		ConfigurationPanel configurationPanel = findAncestorWithClass(ConfigurationPanel.class);

		// The stage is rendered when there is no enclosing configuration panel or the panel is not
		// in popup mode; inside a popup-mode panel this method outputs nothing.
		if ((configurationPanel == null) || (!configurationPanel.isPopupMode())) {
			
			super.customDoEndTag();
			
			if ( getFileBundleID() != null ) {
				
				// The grid is moved only when a panel container encloses this tag; otherwise it
				// stays where the stage rendered it.
				IPanelContainer parentPanelContainer = findAncestorWithClass(IPanelContainer.class);
				
				if (parentPanelContainer != null) {
					
					AbstractDIFTag parentPanelContainerTag = (AbstractDIFTag) parentPanelContainer;
					String parentID = parentPanelContainerTag.getId();
					
					StringBuilder b = new StringBuilder();
					
					// Gives the container a border layout and adds the component with ID gridFiles
					// plus the bundle ID; for bundle 17 that is gridFiles17.
					b.append("Ext.getCmp('" + parentID + "').setLayout(new Ext.layout.BorderLayout());\n");
					b.append("Ext.getCmp('" + parentID + "').add(Ext.getCmp('gridFiles" + getFileBundleID() +"'));");
					getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()).setOrder(2000));
					
				}
			}
			
		}
		
	}
	
	public String getBusinessProcessTypeID() {
		return businessProcessTypeID;
	}

	public void setBusinessProcessTypeID(String businessProcessTypeID) {
		this.businessProcessTypeID = businessProcessTypeID;
	}
	
	public Long getFileBundleID() {
		return fileBundleID;
	}

	public void setFileBundleID(Long fileBundleID) {
		this.fileBundleID = fileBundleID;
	}
	
	public String getRefreshFunction() {
		return refreshFunction;
	}

	public void setRefreshFunction(String refreshFunction) {
		this.refreshFunction = refreshFunction;
	}


}
