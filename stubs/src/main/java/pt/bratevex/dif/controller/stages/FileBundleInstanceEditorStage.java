// Stand-in for the framework core's "FileBundleInstanceEditorStage" (the file bundle instance editor that the
// instance editor tag, field and column embed): no editor is drawn; its page shows the instance "fileBundleInstanceID",
// open or closed, editable or read-only ("readonly"), and its files, and defines the function named by
// "refreshFunction" (fileBundleInstanceID, title, isOpen), which the column's links call to show another instance.
// Its AJAX event "FileBundleInstanceStatus" answers, as "result", the HTML of the instance's status (and files, when
// "showFiles") for the instance of the encrypted context "fileUploadInstanceContext" that the editor tags send.
// Without an instance the page is empty; an unknown one gives its error.
package pt.bratevex.dif.controller.stages;

import org.json.JSONObject;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleInstanceFile;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.filebundle.FileBundleInstanceState;
import pt.bratevex.dif.filebundle.FileBundleManager;
import pt.bratevex.dif.presentation.ajax.AbstractJSONResponseCommon;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;

@StageDefinition(id = "FileBundleInstanceEditorStage", name = "File bundle instance editor", service = "dataproviderservice")
public class FileBundleInstanceEditorStage extends AbstractStandInStage {

	@View(target = "/dif/stages/fileBundleInstanceEditor.jsp")
	protected ViewObject view;

	private FileBundleInstanceState state;

	/** The instance's files uploaded of all, open or closed, and (showFiles) each file: title, uploaded, valid or invalid. */
	private static String statusHTML(Long id, FileBundleInstanceState state, boolean showFiles) {
		StringBuilder status = new StringBuilder("<p class=\"fileBundleInstanceStatus\">" + state.getTotalUploadedFiles() + "/" + state.getTotalFiles()
				+ " files | " + (state.isOpen() ? "open" : "closed") + "</p>");
		if (showFiles) {
			status.append("<ul class=\"fileBundleInstanceFiles\">");
			for (FileBundleInstanceFile file : FileBundleManager.getInstance().getFileBundleInstanceFiles(id))
				status.append("<li>" + html(file.getTitle() != null || file.getFileBundleFile() == null ? file.getTitle() : file.getFileBundleFile().getTitle())
						+ (file.getDocumentId() == null ? " | missing" : " | uploaded") + (file.isIsValid() ? " | valid" : file.isIsInvalid() ? " | invalid" : "")
						+ "</li>");
			status.append("</ul>");
		}
		return status.toString();
	}

	@Execute
	public void execute() throws Exception {
		if (parameter("fileBundleInstanceID") == null)
			return;
		state = parameterAsLong("fileBundleInstanceID") == null ? null : FileBundleManager.getInstance().getInstanceState(parameterAsLong("fileBundleInstanceID"));
		if (state == null || !state.exists()) {
			state = null;
			error = "No file bundle instance " + html(parameter("fileBundleInstanceID"));
		}
	}

	@OnAJAX("FileBundleInstanceStatus")
	public AbstractJSONResponseCommon fileBundleInstanceStatus() throws Exception {
		JSONObject instanceContext;
		try {
			instanceContext = new JSONObject(DIFEncryptator.getEncryptator().decrypt(parameter("fileUploadInstanceContext")));
		} catch (Exception e) {
			return new JSONResponse(false, "No file bundle instance");
		}
		Long id = instanceContext.optLong("instanceID");
		FileBundleInstanceState instanceState = FileBundleManager.getInstance().getInstanceState(id);
		if (!instanceState.exists())
			return new JSONResponse(false, "No file bundle instance " + id);
		return new JSONResponse(true).addItem("result",
				statusHTML(id, instanceState, Boolean.parseBoolean(parameter("showFiles")) || instanceContext.optBoolean("showFiles")));
	}

	public Long getInstanceID() {
		return state == null ? null : parameterAsLong("fileBundleInstanceID");
	}

	/** Whether the page only shows the instance: asked so ("readonly"), or the instance is closed. */
	public boolean isReadonly() {
		return Boolean.parseBoolean(parameter("readonly")) || state != null && !state.isOpen();
	}

	/** The instance's status and files. */
	public String getStatusHTML() {
		return state == null ? "" : statusHTML(getInstanceID(), state, true);
	}
}
