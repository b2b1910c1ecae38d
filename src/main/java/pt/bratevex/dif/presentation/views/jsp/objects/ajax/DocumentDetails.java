/*
 * Copies the id, file name, MIME type and byte count of a document repository entry into a plain
 * holder; a null entry or the no-argument constructor leaves every field null.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.utils.common.StringUtils;

public class DocumentDetails {
	
	private Long documentID                         = null;
	private String fileName                         = null;
	private String mimeType                         = null;
	private Integer size                            = null;

	public DocumentDetails() {
		super();
	}
	
	public DocumentDetails(DocumentRepositoryEntry document) {
		super();
		if (document != null) {
			this.documentID = document.getId();
			this.mimeType = document.getMimeType();
			// A blank MIME type becomes mimedefault, so a built entry always carries one.
			if (StringUtils.isBlank(this.mimeType))
				this.mimeType = "mimedefault";
			this.fileName = document.getFileName();
			// The size is the length of the entry's content bytes.
			this.size = document.getBytes().length;
		}
	}

	public Long getDocumentID() {
		return documentID;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getMimeType() {
		return mimeType;
	}
	
	public Integer getSize() {
		return size;
	}
	
}
