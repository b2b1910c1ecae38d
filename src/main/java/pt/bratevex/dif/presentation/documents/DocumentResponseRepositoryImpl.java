/*
 * Gives the base a null file name and overrides the name, type and content to read from a
 * repository entry. The entry is fetched by id through the IoC registry's
 * IDocumentRepositoryManager and cached in a field. The getters turn a repository failure into
 * null, while writeData turns both a failure and a missing entry into an IOException.
 */
package pt.bratevex.dif.presentation.documents;

import java.io.IOException;
import java.io.OutputStream;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;

/**
 * A document kept in the document repository: name, type and content come from its repository entry, read on
 * first use.
 */
public class DocumentResponseRepositoryImpl extends AbstractDocumentResponse {

	private final Long              documentId;
	private DocumentRepositoryEntry document = null;

	public DocumentResponseRepositoryImpl(Long documentId) {
		super(null);
		this.documentId = documentId;
	}

	/**
	 * The repository entry, or null when there is no document with this id.
	 */
	private DocumentRepositoryEntry getDocument() throws DocumentRepositoryException {
		// A null id never queries the repository. A lookup that finds nothing leaves the field
		// null, so the next call queries again.
		if (document == null && documentId != null) {
			IDocumentRepositoryManager manager = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
			document = manager.getDocument(documentId);
		}

		return document;
	}

	@Override
	public String getDocumentType() {
		try {
			// Each getDocument call after the first returns the cached entry, so calling it twice
			// here costs only one lookup.
			return getDocument() == null ? null : getDocument().getMimeType();
		} catch (DocumentRepositoryException e) {
			return null;
		}
	}

	@Override
	public String getFileName() {
		try {
			return getDocument() == null ? null : getDocument().getFileName();
		} catch (DocumentRepositoryException e) {
			return null;
		}
	}

	@Override
	public void writeData(OutputStream out) throws IOException {
		try {
			if (getDocument() == null)
				throw new IOException("Document " + documentId + " not found in the document repository");

			// Null bytes write nothing, so an entry without content yields an empty document.
			if (getDocument().getBytes() != null)
				out.write(getDocument().getBytes());
		} catch (DocumentRepositoryException e) {
			throw new IOException(e);
		}
	}
}
