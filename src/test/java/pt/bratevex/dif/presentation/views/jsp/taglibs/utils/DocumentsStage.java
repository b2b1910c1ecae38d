/*
 * Test stage "layoutdocuments", rendered by documents.jsp, with two ways to produce downloadable
 * data. store puts a UTF-8 text entry into the repository manager fetched from the IoC registry
 * and returns the new id, which tests pass to the page as its doc parameter. invoice answers the
 * "invoice" document event with a fixed CSV body.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.documents.DocumentResponseGenericImpl;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;

/** A page with download links: to files, to a document of the repository and to a document event. */
@StageDefinition(id = "layoutdocuments", name = "Documents", service = "testservice")
public class DocumentsStage {

	@View(target = "/layout/documents.jsp")
	protected ViewObject view;

	/** Stores a text document in the repository and gives its id. */
	public static Long store(String name, String text) throws Exception {
		DocumentRepositoryEntry entry = new DocumentRepositoryEntry();
		entry.setName(name);
		// The entry's name alone is what the page shows as the link's title and text, while the
		// file name adds ".txt".
		entry.setFileName(name + ".txt");
		entry.setDescription("About " + name);
		entry.setMimeType("text/plain");
		entry.setBytes(text.getBytes(StandardCharsets.UTF_8));
		// The manager is looked up on every call, and the id of the entry that addDocument returns
		// becomes the docID of the download link.
		return DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class).addDocument(entry, true).getId();
	}

	@OnDocument("invoice")
	public IDocumentResponse invoice() {
		DocumentResponseGenericImpl document = new DocumentResponseGenericImpl("invoice.csv", "text/csv");
		// A fresh stream is made on each call, since an input stream can be read only once.
		document.setData(new ByteArrayInputStream("item;price\npen;2".getBytes(StandardCharsets.UTF_8)));
		return document;
	}
}
