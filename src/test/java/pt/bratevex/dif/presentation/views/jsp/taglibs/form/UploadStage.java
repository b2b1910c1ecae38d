/*
 * Binds two uploads to the form "upload". When a submit arrives, each field that was sent is
 * stored in the injected document repository, and the field is replaced by the entry that
 * addDocument returns, so the page drawn after the submit can link the stored document.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import com.google.inject.Inject;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;

/** A form with a file (at most 1 MB) and an image upload; the submit stores what was sent in the document repository. */
@StageDefinition(id = "formsupload", name = "Uploads", service = "testservice")
public class UploadStage {

	@Parameter(linkToForm = "upload", constraints = "maxfilesize=1")
	protected DocumentRepositoryEntry file;

	@Parameter(linkToForm = "upload")
	protected DocumentRepositoryEntry photo;

	@Inject
	protected IDocumentRepositoryManager repository;

	@View(target = "/forms/upload.jsp")
	protected ViewObject view;

	/**
	 * A field left out of the post stays null and is skipped; each stored entry replaces its
	 * field.
	 */
	@OnSubmit("upload")
	public void upload() throws DocumentRepositoryException {
		if (file != null)
			file = repository.addDocument(file, true);
		if (photo != null)
			photo = repository.addDocument(photo, true);
	}
}
