// Stand-in for the framework core's document parameter: a document repository entry (put in the request by
// the upload handling; the text form of a value is the document id).
package pt.bratevex.dif.dem.objects.parameters.types;

import java.lang.reflect.Field;

import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

public class DocumentParameter extends AbstractParameter<DocumentRepositoryEntry> {

	public DocumentParameter(String id, String formLinked, ParameterScope scope, Field field, Object owner) {
		super(DocumentRepositoryEntry.class, id, formLinked, scope, field, owner);
	}

	@Override
	public DocumentRepositoryEntry convert(Object value) throws ParameterException {
		if (value == null || value instanceof DocumentRepositoryEntry)
			return (DocumentRepositoryEntry) value;
		if (value.toString().trim().isEmpty())
			return null;
		throw new ParameterException("Not a document: " + value);
	}

	@Override
	public String getValueAsString(pt.bratevex.dif.controller.interfaces.IDIFContext context) throws ParameterException {
		DocumentRepositoryEntry entry = getValue(context);
		return entry == null || entry.getId() == null ? null : entry.getId().toString();
	}
}
