// Stand-in for the framework core's document repository contract: stores documents, gives them back by id,
// and grants sessions access to them.
package pt.bratevex.dif.utils.extensions.document;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public interface IDocumentRepositoryManager {

	/** Stores the document (with its content when withContent) and gives it back with its new id. */
	DocumentRepositoryEntry addDocument(DocumentRepositoryEntry document, boolean withContent) throws DocumentRepositoryException;

	void authorizeDocumentForCurrentSession(IDIFSession session, Long documentID);

	DocumentRepositoryEntry getDocument(Long documentID) throws DocumentRepositoryException;

	/** The document, with its content bytes when withContent; null if there is none with the id. */
	DocumentRepositoryEntry getDocument(Long documentID, boolean withContent) throws DocumentRepositoryException;
}
