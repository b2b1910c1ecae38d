package pt.bratevex.dif.presentation.documents;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import pt.bratevex.utils.config.ConfigurationException;

/**
 * The response of a document event: a file sent to the browser with its type and HTTP headers.
 */
public interface IDocumentResponse {

	public String getDocumentType();

	public String getFileName();

	/**
	 * The HTTP headers to send with the document (a live map: callers add to it).
	 */
	public Map<String, String> getHeaders();

	public void writeData(OutputStream out) throws IOException, ConfigurationException;
}
