package pt.bratevex.dif.presentation.documents;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A document whose content is read from a given stream.
 */
public class DocumentResponseGenericImpl extends AbstractDocumentResponse {

	private InputStream data;

	public DocumentResponseGenericImpl(String fileName, String contentType) {
		super(fileName);
		this.setDocumentType(contentType);
	}

	public void setData(InputStream data) {
		this.data = data;
	}

	/**
	 * Copies the stream to the output; no stream writes nothing.
	 */
	@Override
	public void writeData(OutputStream out) throws IOException {
		if (data != null)
			data.transferTo(out);
	}
}
