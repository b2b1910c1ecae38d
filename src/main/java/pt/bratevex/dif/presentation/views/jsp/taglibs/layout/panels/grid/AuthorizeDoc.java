/*
 * Grid calculated field that reads a document ID from each record and checks that the document
 * exists in the document repository. If it does, the field authorizes the document for the session
 * given at construction and returns the ID as text; otherwise it returns null. getOrderByField
 * returns null, so no sort attribute is offered.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class AuthorizeDoc extends AbstractCalcField {

    private IDIFSession session;

    public AuthorizeDoc(IDIFSession session) {
        this.session = session;
    }

    @Override
    public String getOrderByField() {
        return null;
    }

    @Override
    public String getValue(Object record, String calcFieldID)
            throws ConfigurationException {
        // The record is cast without a check, so it must implement IBeanAttributes.
        IBeanAttributes bean = (IBeanAttributes) record;
        // The attribute read is named by calcFieldID itself, not by a configured field.
        String documentIDString = bean.getAttributeAsString(calcFieldID);
        if (StringUtils.isNotBlank(documentIDString)) {
            IDocumentRepositoryManager documentRepository = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
            // The text must be a plain number; parseLong throws NumberFormatException for input
            // such as "12a", and this method does not catch it.
            Long documentID = Long.parseLong(documentIDString);
            try {
                DocumentRepositoryEntry document = documentRepository.getDocument(documentID, true);
                if (document == null) {
                    return null;
                }
                // Authorization happens only after the document is found, so a missing document
                // returns null and nothing is authorized.
                documentRepository.authorizeDocumentForCurrentSession(session, documentID);
                return documentID.toString();
            } catch (DocumentRepositoryException e) {
                // Repository exceptions are printed and then fall through to the final return
                // null.
                e.printStackTrace();
            }
        }
        return null;
    }
}
