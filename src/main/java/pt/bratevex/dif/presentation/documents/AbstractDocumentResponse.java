/*
 * Keeps the file name given at construction, a content type set afterwards, and an ordered header
 * map. Subclasses write the content and may override the getters to take name and type from
 * elsewhere.
 */
package pt.bratevex.dif.presentation.documents;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.utils.config.ConfigurationException;

/**
 * Base of the document responses: file name, content type and headers; the subclass writes the content.
 */
public abstract class AbstractDocumentResponse implements IDocumentResponse {

	private String              documentType;
	private String              fileName;
	/**
	 * LinkedHashMap keeps the headers in the order they are added.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	public AbstractDocumentResponse(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getDocumentType() {
		// Null until setDocumentType is called.
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public abstract void writeData(OutputStream out) throws IOException, ConfigurationException;
}
