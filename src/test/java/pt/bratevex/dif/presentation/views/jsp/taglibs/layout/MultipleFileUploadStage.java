/*
 * Renders the multiple file upload page as stage "uploadsfiles" and handles its "upload" AJAX
 * event. The event reads the posted "qqfile" parameter, adds it to the injected document
 * repository, and answers success with the new document id plus the request's "folder" parameter
 * echoed back. The framework fills context through @Context and Guice fills repository through
 * @Inject. Both must be set before upload runs, since upload dereferences them without checks.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import com.google.inject.Inject;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;

/** A multiple file upload; its event stores each posted file (Fine Uploader's "qqfile") and answers its document id. */
@StageDefinition(id = "uploadsfiles", name = "Multiple file upload", service = "testservice")
public class MultipleFileUploadStage {

	@Context
	protected IDIFContext context;

	@Inject
	protected IDocumentRepositoryManager repository;

	@View(target = "/uploads/multipleFileUpload.jsp")
	protected ViewObject view;

	@OnAJAX("upload")
	public JSONResponse upload() throws Exception {
		// The parameter is read as an Object because a multipart file part arrives as a
		// DocumentRepositoryEntry rather than a string.
		Object file = context.getRequest().getParameter("qqfile");
		// A missing parameter, or a plain text value under "qqfile", fails this check and answers
		// success false with "No file" without touching the repository.
		if (!(file instanceof DocumentRepositoryEntry))
			return new JSONResponse(false, "No file");
		// The entry returned by the repository, not the posted one, supplies the id that is sent
		// back as docID.
		DocumentRepositoryEntry document = repository.addDocument((DocumentRepositoryEntry) file, true);
		return new JSONResponse(true).addItem("docID", document.getId()).addItem("folder", context.getRequest().getParameter("folder"));
	}
}
