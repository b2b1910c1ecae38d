/*
 * Turns a document ID held in a record attribute into that document's bytes from the document
 * repository. The ID is read as text through IBeanAttributes or BeanInspector, parsed as a long,
 * and looked up with the IDocumentRepositoryManager taken from the IoC registry. A null record, a
 * blank ID, an unknown document, or any parse or repository failure yields null. Failures are
 * logged at ERROR with the record and attribute as context.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class Base64ImageFromDocumentRepositoryCalcField extends AbstractBase64ImageCalcField {

    public Base64ImageFromDocumentRepositoryCalcField(String attributeName) {

        super(attributeName);
    }

    @Override
    protected byte[] getImageBytes(Object record) {

        if (record == null) {

            return null;
        }
        String documentID = null;

        if (record instanceof IBeanAttributes) {

            documentID = ((IBeanAttributes) record).getAttributeAsString(this.getAttributeName());
        } else {

            documentID = BeanInspector.getValueAsString(record, this.getAttributeName());
        }

        if (StringUtils.isBlank(documentID)) {

            return null;
        }

        try {

            // The manager is resolved from the registry on every call, not kept in a field.
            IDocumentRepositoryManager manager = DIFIoCRegistry.getRegistry()
                    .getImplementation(IDocumentRepositoryManager.class);
            // For example, "42" looks up document 42. "4a" throws NumberFormatException, which is
            // logged below and gives null.
            DocumentRepositoryEntry document = manager.getDocument(Long.parseLong(documentID));

            // A document ID that is not in the repository yields no image.
            if (document == null) {

                return null;
            }

            return document.getBytes();
        } catch (NumberFormatException e) {

            new BusinessException("The document ID to search in the document repository is not a valid number", e).addToExceptionContext("Record", record)
                    .addToExceptionContext("Attribute", this.getAttributeName()).log(LogLevel.ERROR);
        } catch (DocumentRepositoryException e) {

            new BusinessException("Error while fetching the document from the document repository", e).addToExceptionContext("Record", record)
                    .addToExceptionContext("Attribute", this.getAttributeName()).log(LogLevel.ERROR);
        }

        return null;
    }
}
