/*
 * A JSP tag that renders a file bundle instance editor for one stage and keeps a session list of
 * the file bundle instance IDs a user may edit. The static methods read and write that list under
 * a fixed session key; the grid calc field in this package uses them too. buildDefinition
 * registers the instance ID, stores a grid configuration when the tag sits in a grid with an AJAX
 * event, and builds the stage call with its parameters. customDoEndTag emits the shared component
 * output once per page. For each instance it then emits a placeholder div, an AJAX request and the
 * load scripts that fill the div. cleanUp puts every field back to its default, so a reused tag
 * instance starts clean.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.json.JSONObject;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.AbstractComponentBuildOnStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class FileBundleInstanceEditor extends AbstractComponentBuildOnStage {

	/**
	 * Used both as the stage to call and as the prefix of the status AJAX event, which becomes
	 * "FileBundleInstanceEditorStage:FileBundleInstanceStatus".
	 */
	public static final String							FILE_BUNDLE_INSTANCE_EDITOR_STAGE_ID			= "FileBundleInstanceEditorStage";
	/**
	 * Session attribute key for the list of instance IDs allowed for editing.
	 */
	private static final String							ALLOWED_FILE_BUNDLE_INSTANCE_ID_LIST			= "allowsFileBundleInstanceIDListInSessionID";
	private static final long							serialVersionUID								= 2290699307560434400L;

	private Long										fileBundleInstanceID;
	private Long										workFlowInstanceID;
	private String										refreshFunction;
	private boolean 									readonly										= false;
	private boolean					 					allowUpload				 						= true;
	private boolean					 					allowValidate				 					= true;
	private boolean					 					allowInvalidate				 					= true;

	/**
	 * Adds the ID only when it is absent, so the list holds no duplicates. The list is stored back
	 * after adding because the getter may return a new list that is not yet in the session.
	 */
	public static void allowEditFileBundleInstanceID(IDIFSession session, Long fileBundleID) {
		List<Long> allowedFileBundleInstanceIDList = getAllowedEditFileBundleInstanceIDList(session);

		if (!allowedFileBundleInstanceIDList.contains(fileBundleID)) {
			allowedFileBundleInstanceIDList.add(fileBundleID);
			session.addAttribute(ALLOWED_FILE_BUNDLE_INSTANCE_ID_LIST, allowedFileBundleInstanceIDList);
		}
	}

	/**
	 * Returns the session list, or a new empty list when none is stored. That empty list is not
	 * put in the session, so a caller that changes it must store it itself, as
	 * allowEditFileBundleInstanceID does.
	 */
	public static List<Long> getAllowedEditFileBundleInstanceIDList(IDIFSession session) {
		List<Long> allowedFileBundleInstanceIDList = (List<Long>) session.getAttribute(ALLOWED_FILE_BUNDLE_INSTANCE_ID_LIST);

		if (allowedFileBundleInstanceIDList == null) {
			allowedFileBundleInstanceIDList = new ArrayList<Long>();
		}

		return allowedFileBundleInstanceIDList;
	}

	@Override
	protected StageToCall buildDefinition() {

		// The ID is registered before the stage call is built, so the editor stage finds it in the
		// session allow-list.
		if (getFileBundleInstanceID() != null) {
			allowEditFileBundleInstanceID(getDIFSession(), getFileBundleInstanceID());
		}

		FileBundleInstanceEditorConfiguration conf = null;

		// A configuration is stored only when this tag sits in a grid with an AJAX event. The
		// persist call also sets parentAjaxEvent, which is passed on below. Outside a grid, conf
		// stays null and no parentAjaxEvent parameter is sent.
		if (getGridTag() != null
				&& StringUtils.isNotBlank(getGridTag().getAjaxEvent())) {

			conf = new FileBundleInstanceEditorConfiguration();
			conf.setCanUpload(isAllowUpload());
			conf.setCanValidate(isAllowValidate());
			conf.setCanInvalidate(isAllowInvalidate());
			conf.setReadonly(isReadonly());

			conf.persistInSessionPersistentStageStorageArea(this);

		}

		// The boolean fields are autoboxed, so they are never null and are always sent. Only the
		// two IDs, parentAjaxEvent and refreshFunction can be left out. allowUpload is sent under
		// both "allowUpload" and "canUpload".
		return new StageToCall(FILE_BUNDLE_INSTANCE_EDITOR_STAGE_ID).addParameterIfNotNull("fileBundleInstanceID",
				this.fileBundleInstanceID).addParameterIfNotNull("workflowInstanceID", this.workFlowInstanceID).addParameterIfNotNull(
				"readonly", this.readonly).addParameterIfNotNull("allowUpload", this.allowUpload).addParameterIfNotNull(
				"canUpload", this.allowUpload).addParameterIfNotNull(
				"canValidate", this.allowValidate).addParameterIfNotNull(
				"canInvalidate", this.allowInvalidate).addParameterIfNotNull(
				"parentAjaxEvent", conf == null ? null : conf.getParentAjaxEvent()).addParameterIfNotNull(
				"refreshFunction", this.refreshFunction);
	}

	@Override
	protected void cleanUp() {

		// These values must match the field initialisers, so a reused tag behaves like a fresh
		// one.
		super.cleanUp();
		this.fileBundleInstanceID = null;
		this.workFlowInstanceID = null;
		this.refreshFunction = null;
		this.readonly = false;
		this.allowUpload = true;
		this.allowValidate = true;
		this.allowInvalidate = true;
	}

	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {

		// The scratch pad belongs to the page's main document tag. This flag lets only the first
		// editor tag on a page produce the shared component output; later tags go straight to
		// their per-instance scripts.
		if (!getMainDocumentTag().getScratchPad().containsKey("FileBundleInstanceEditorGenerated")) {
			super.customDoEndTag();
			getMainDocumentTag().getScratchPad().put("FileBundleInstanceEditorGenerated", true);
		}

		if (this.fileBundleInstanceID != null) {

			String ajaxRequestContextParams = null;
			// Names the per-instance update function. For example, ID 42 gives
			// "updateFileBundleInstance42();". It goes into the encrypted context and is also run
			// on load below.
			String updateCode = "updateFileBundleInstance" + this.fileBundleInstanceID + "();";

			// The settings are serialised to JSON and encrypted. The client only passes them back
			// as the opaque fileUploadInstanceContext value.
			JSONObject requestContextParams = new JSONObject();

			requestContextParams.put("instanceID", this.fileBundleInstanceID);
			requestContextParams.put("readonly", this.isReadonly());
			requestContextParams.put("allowUpload", this.isAllowUpload());
			requestContextParams.put("allowValidate", this.isAllowValidate());
			requestContextParams.put("allowInvalidate", this.isAllowInvalidate());
			requestContextParams.put("refreshFunction", this.getRefreshFunction());
			requestContextParams.put("updateCode", updateCode);

			try {
				ajaxRequestContextParams = DIFEncryptator.getEncryptator().encrypt(requestContextParams.toString());

				JspWriter out = this.pageContext.getOut();

				// Placeholder div, for example "fileBundleInstance42Div", that the AJAX success
				// action fills.
				out.println("<div id=\"fileBundleInstance" + this.fileBundleInstanceID + "Div\"></div>");

				AJAXRequestDefinition ajaxRequest = new AJAXRequestDefinition(this);

				// The generated script calls updateFileBundleInstanceAJAXfunc, so a change to this
				// ID must keep that call in step.
				ajaxRequest.setId("updateFileBundleInstanceAJAX");
				ajaxRequest.setAjaxEvent(FILE_BUNDLE_INSTANCE_EDITOR_STAGE_ID + ":FileBundleInstanceStatus");

				// On success, the response result is written into the DOM element passed as the
				// request parameter fileBundleInstanceDivToUpdate.
				AJAXRequestActionDefinition ajaxRequestSuccessAction = new AJAXRequestActionDefinition(ajaxRequest, "Success",
						AJAXRequestActionType.JAVA_SCRIPT_CONTENT,
						"responseObject.request.options.params.fileBundleInstanceDivToUpdate.innerHTML = response.result;", null, null);

				ajaxRequest.setSuccessAction(ajaxRequestSuccessAction);

				this.getContributions().addContributions(this.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(this, ajaxRequest));

				StringBuilder b = new StringBuilder();

				// The update function finds the div for this instance and calls the AJAX function
				// with that div and the encrypted context. The per-instance handler below simply
				// calls that update function.
				b.append("updateFileBundleInstance" + this.fileBundleInstanceID + " = function() {\n");
				b.append("    var fileBundleInstanceDivToUpdate = Ext.get('fileBundleInstance" + this.fileBundleInstanceID + "Div').dom;\n");
				b.append("    updateFileBundleInstanceAJAXfunc({\n");
				b.append("        fileBundleInstanceDivToUpdate: fileBundleInstanceDivToUpdate,\n");
				b.append("        fileUploadInstanceContext:'" + ajaxRequestContextParams + "'});\n");
				b.append("}\n");

				b.append("afterFileBundleEditSelectHandler" + this.fileBundleInstanceID + " = function(){\n");
				b.append("    updateFileBundleInstance" + this.fileBundleInstanceID + "();");
				b.append("};\n");

				this.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));

				b = new StringBuilder();

				// The unique ID keeps this generic handler to one copy per page. It reads the
				// current fileBundleInstanceID from the grid store's proxy extraParams and calls
				// the matching per-instance handler; for example, 42 calls
				// afterFileBundleEditSelectHandler42.
				b.append("afterFileBundleEditSelectHandler = function(){\n");
				b.append("    var fileBundleInstanceID = extvar_gridFiles_store.getProxy().extraParams.fileBundleInstanceID;\n");
				b.append("    window['afterFileBundleEditSelectHandler'+fileBundleInstanceID]();\n");
				b.append("};\n");

				this.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()).setUniqueID("afterFileBundleEditSelectHandler"));

				// Runs the update once on load, so the div is filled after the page loads.
				this.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, updateCode));

			} catch (IOException e) {
				// Errors are only printed, so output written before the failure stays on the page.
				e.printStackTrace();
			} catch (CryptoException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the fileBundleInstanceID
	 */
	public Long getFileBundleInstanceID() {
		return fileBundleInstanceID;
	}

	/**
	 * @param fileBundleInstanceID
	 *            the fileBundleInstanceID to set
	 */
	public void setFileBundleInstanceID(Long fileBundleInstanceID) {
		this.fileBundleInstanceID = fileBundleInstanceID;
	}

	/**
	 * @return the refreshFunction
	 */
	public String getRefreshFunction() {
		return refreshFunction;
	}

	/**
	 * @param refreshFunction
	 *            the refreshFunction to set
	 */
	public void setRefreshFunction(String refreshFunction) {
		this.refreshFunction = refreshFunction;
	}

	/**
	 * @return the workFlowInstanceID
	 */
	public Long getWorkFlowInstanceID() {
		return workFlowInstanceID;
	}

	/**
	 * @param workFlowInstanceID the workFlowInstanceID to set
	*/
	public void setWorkFlowInstanceID(Long workFlowInstanceID) {
		this.workFlowInstanceID = workFlowInstanceID;
	}

	/**
	 * @return the allowInvalidate
	 */
	public boolean isAllowInvalidate() {
		return allowInvalidate;
	}

	/**
	 * @param allowInvalidate the allowInvalidate to set
	 */
	public void setAllowInvalidate(boolean allowInvalidate) {
		this.allowInvalidate = allowInvalidate;
	}

	/**
	 * @return the allowUpload
	 */
	public boolean isAllowUpload() {
		return allowUpload;
	}

	/**
	 * @param allowUpload the allowUpload to set
	 */
	public void setAllowUpload(boolean allowUpload) {
		this.allowUpload = allowUpload;
	}

	/**
	 * @return the allowValidate
	 */
	public boolean isAllowValidate() {
		return allowValidate;
	}

	/**
	 * @param allowValidate the allowValidate to set
	 */
	public void setAllowValidate(boolean allowValidate) {
		this.allowValidate = allowValidate;
	}

	/**
	 * @return the readonly
	 */
	public boolean isReadonly() {
		return readonly;
	}

	/**
	 * @param readonly the readonly to set
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

}
