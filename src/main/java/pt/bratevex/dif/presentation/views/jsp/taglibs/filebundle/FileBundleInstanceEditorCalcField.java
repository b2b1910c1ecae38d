/*
 * A grid calculated field that renders, for each record, an HTML summary of a file bundle
 * instance's state and registers that instance in the session edit allow-list. getValue takes the
 * instance ID straight from fieldPath, or, for workflow records, through the WorkflowInstance
 * whose ID is in fieldPath. It asks FileBundleManager for the state and builds counts, an
 * open/edit link that calls refreshFunctionName, and a status icon class. getContributions adds a
 * head script that defines afterFileBundleEditSelectHandler. All settings are fixed in the
 * constructor.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.filebundle.FileBundleInstanceState;
import pt.bratevex.dif.filebundle.FileBundleManager;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.workflow.WorkflowException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class FileBundleInstanceEditorCalcField extends AbstractCalcField {

	private String titleForWindowFieldPath;

	private boolean workflowInstance = false;

	private String updateCode;

	private boolean readonly = false;

	private boolean allowUpload = true;

	private boolean allowValidate = true;

	private boolean allowInvalidate = true;

	private String fieldPath;

	private String language;

	private String refreshFunctionName;

	private IDIFSession session;

	private boolean twoLineLayout;


	public FileBundleInstanceEditorCalcField(IDIFSession session, String fieldPath, String titleForWindowFieldPath, String refreshFunctionName,
			String language, boolean workflowInstance, boolean readonly, boolean allowUpload, boolean allowValidate,
			boolean allowInvalidate, boolean twoLineLayout, String updateCode) {

		this.session = session;
		this.fieldPath = fieldPath;
		this.titleForWindowFieldPath = titleForWindowFieldPath;
		this.refreshFunctionName = refreshFunctionName;
		this.language = language;
		this.workflowInstance = workflowInstance;
		this.readonly = readonly;
		this.allowUpload = allowUpload;
		this.allowValidate = allowValidate;
		this.allowInvalidate = allowInvalidate;
		this.twoLineLayout = twoLineLayout;
		this.updateCode = updateCode;
	}

	@Override
	public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext tag, String calcFieldID) throws ConfigurationException {

		List<IDocumentContribution> contribs = super.getContributions(tag, calcFieldID);

		// When readonly, the result is "afterFileBundleEditSelectHandler = function(){};", a
		// handler that does nothing. Otherwise updateCode is appended straight after the name, so
		// it must supply the rest of the assignment, such as " = function(){...}".
		String updateCodeFinal = "afterFileBundleEditSelectHandler";

		updateCodeFinal += (readonly ? " = function(){};" : updateCode);

		contribs.add(new JavaScriptDocumentContribution(ScriptletScope.HEAD, updateCodeFinal));

		return contribs;
	}

	private static String escapeJavaScriptString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override
	public String getOrderByField() {
		// Sorting uses the raw fieldPath, even for workflow records, where it holds the workflow
		// instance ID.
		return fieldPath;
	}

	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {

		IBeanAttributes bean = (IBeanAttributes) record;
		String fileBundleInstanceID = null;
		// Message texts come from the grid column class for the configured language.
		Map<String, String> messages = AbstractDIFTag.getTagMessages(FileBundleInstanceEditorGridColumn.class, language);

		if (workflowInstance) {

			// the fieldPath contains the ID of the workflow instance

			WorkflowInstance workflowInstanceRecord = null;

			try {

			  workflowInstanceRecord = (WorkflowInstance) WorkflowInstance.getDataSetInstance().get(bean.getAttributeAsString(fieldPath));
			}
			catch (DataSetException e) {
				// On a lookup failure the record stays null, the ID stays null, and the cell
				// renders empty.
				e.printStackTrace();
			}

			if (workflowInstanceRecord != null) {
				fileBundleInstanceID = workflowInstanceRecord.getAttributeAsString(WorkflowInstance.FK().fileBundleInstance().ID());
			}
		} else {
			fileBundleInstanceID = bean.getAttributeAsString(fieldPath);
		}

		String titleForWindow = (StringUtils.isNotBlank(titleForWindowFieldPath) ? bean.getAttributeAsString(titleForWindowFieldPath) : null);

		StringBuilder b = new StringBuilder();

		if (StringUtils.isNotBlank(fileBundleInstanceID)) {

			try {

				// A non-numeric ID makes Long.parseLong throw NumberFormatException, which is not
				// caught here.
				FileBundleInstanceState state = FileBundleManager.getInstance().getInstanceState(Long.parseLong(fileBundleInstanceID));

				// When the instance state does not exist nothing is rendered, but the ID is still
				// registered below.
				if (state.exists()) {

					if (StringUtils.isNotBlank(titleForWindow)) {
						// The title becomes the second argument of the onclick call. For example,
						// ID 7 with title "Doc" when open gives "refresh(7,'Doc', true)"; with no
						// title it gives "refresh(7,null, true)".
						titleForWindow = ",'" + escapeJavaScriptString(titleForWindow) + "'";
					}
					else {
						titleForWindow = ",null";
					}

					b.append("<p>");
					// Produces, for example, "2/5 files | open | (Edit)". The link says edit only
					// when the bundle is open and this field is not readonly; otherwise it says
					// view.
					b.append(state.getTotalUploadedFiles() + "/" + state.getTotalFiles() + " " + messages.get("files") + " | <span class=\"bold\">"
							+ messages.get((state.isOpen() ? "open" : "closed")) + "</span>");
					b.append(" | (<a id=\"fileBundleInstanceFilesDialog" + fileBundleInstanceID + "OpenLink\" " + "href=\"#\" onclick=\"javascript:"
							+ refreshFunctionName);
					b.append("(" + fileBundleInstanceID + titleForWindow + ", " + state.isOpen() + ");return false;\">"
							+ messages.get((state.isOpen() && !readonly ? "fileBundleEdit" : "fileBundleView")) + ")</a>");
					b.append("</p>");

					if (state.getTotalUploadedMandatoryFiles() < state.getTotalMandatory()) {

						b.append("<p class=\""
								+ (state.getTotalUploadedMandatoryFiles() < state.getTotalMandatory() ? "redtext" : "greydarktext") + "\">");
						b.append(state.getTotalMandatory() - state.getTotalUploadedMandatoryFiles() + " " + messages.get("mandatory"));
						b.append("</p>");
					}

					if (state.getTotalPendingValidation() > 0) {
						b.append("<p class=\"redtext\">");
						b.append(state.getTotalPendingValidation() + " " + messages.get("pendingValidation"));
						b.append("</p>");
					}

					// Icon priority: missing mandatory files first, then pending validation, then
					// no uploads although files are expected, and otherwise OK. For example, an
					// open bundle with one missing mandatory file gets inlineWarn, and a closed
					// one gets inlineFlag.
					String iconClass = "";

					if (state.getTotalUploadedMandatoryFiles() < state.getTotalMandatory()) {
						iconClass = (state.isOpen() ? "inlineWarn" : "inlineFlag");
					} else if (state.getTotalPendingValidation() > 0) {
						iconClass = (state.isOpen() ? "inlineValidating" : "inlineFlag");
					} else if (state.getTotalFiles() > 0 && state.getTotalUploadedFiles() == 0) {
						b.insert(0, "<p>" + messages.get("noUploadedFiles") + "</p>");
						iconClass = "inlineFlag";
					} else {
						iconClass = "inlineOK";
					}

					// Inserted last, so the div wraps everything, including the noUploadedFiles
					// paragraph inserted at the front.
					b.insert(0, "<div class=\"" + iconClass + "\">");
					b.append("</div>");
				}

			} catch (DataSetException e) {
				e.printStackTrace();
			} catch (WorkflowException e) {
				e.printStackTrace();
			}

			// Runs for every non-blank ID, even when the state is missing or the lookup threw, so
			// rendering the grid grants edit access to each listed instance.
			FileBundleInstanceEditor.allowEditFileBundleInstanceID(this.session, Long.parseLong(fileBundleInstanceID));
		}

		return b.toString();
	}
}
