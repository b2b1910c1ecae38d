// Stand-in for the framework core's document repository: documents held in memory under generated ids,
// and the ids of the documents each session was granted.
package pt.bratevex.dif.documents;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;

public class DocumentRepositoryManagerImpl implements IDocumentRepositoryManager {

	/** Session attribute with the ids of the documents the session may read. */
	private static final String AUTHORIZED_DOCUMENTS_IN_SESSION = "DocumentRepositoryAuthorizedDocuments";

	private final Map<Long, DocumentRepositoryEntry> documents = new ConcurrentHashMap<Long, DocumentRepositoryEntry>();
	private final AtomicLong lastID = new AtomicLong();

	@Override
	public DocumentRepositoryEntry addDocument(DocumentRepositoryEntry document, boolean withContent) throws DocumentRepositoryException {
		if (document == null)
			throw new DocumentRepositoryException("No document to add");
		DocumentRepositoryEntry stored = copy(document, withContent);
		stored.setId(lastID.incrementAndGet());
		documents.put(stored.getId(), stored);
		return copy(stored, withContent);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void authorizeDocumentForCurrentSession(IDIFSession session, Long documentID) {
		Set<Long> authorized = (Set<Long>) session.getAttribute(AUTHORIZED_DOCUMENTS_IN_SESSION);
		if (authorized == null)
			authorized = new HashSet<Long>();
		authorized.add(documentID);
		session.addAttribute(AUTHORIZED_DOCUMENTS_IN_SESSION, authorized);
	}

	/** Whether the session was granted the document (read by the host's document listener). */
	@SuppressWarnings("unchecked")
	public static boolean isAuthorizedForSession(IDIFSession session, Long documentID) {
		Set<Long> authorized = (Set<Long>) session.getAttribute(AUTHORIZED_DOCUMENTS_IN_SESSION);
		return authorized != null && authorized.contains(documentID);
	}

	@Override
	public DocumentRepositoryEntry getDocument(Long documentID) throws DocumentRepositoryException {
		return getDocument(documentID, true);
	}

	@Override
	public DocumentRepositoryEntry getDocument(Long documentID, boolean withContent) throws DocumentRepositoryException {
		DocumentRepositoryEntry stored = documentID == null ? null : documents.get(documentID);
		return stored == null ? null : copy(stored, withContent);
	}

	/** A copy, so callers cannot change what is stored; without the content bytes (but with their size) unless withContent. */
	private DocumentRepositoryEntry copy(DocumentRepositoryEntry document, boolean withContent) {
		DocumentRepositoryEntry copy = new DocumentRepositoryEntry();
		copy.setId(document.getId());
		copy.setName(document.getName());
		copy.setFileName(document.getFileName());
		copy.setDescription(document.getDescription());
		copy.setMimeType(document.getMimeType());
		if (withContent)
			copy.setBytes(document.getBytes());
		copy.setSize(document.getBytes() != null ? Long.valueOf(document.getBytes().length) : document.getSize());
		return copy;
	}
}
