// Stand-in for the framework core's document repository entry: a stored file (id, names, description, MIME
// type and content).
package pt.bratevex.dif.utils.extensions.document;

public class DocumentRepositoryEntry {

	private Long id;
	private String name;
	private String fileName;
	private String description;
	private String mimeType;
	private byte[] bytes;
	private Long size;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/** Sets the content; the size becomes its length. */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
		this.size = bytes == null ? null : Long.valueOf(bytes.length);
	}

	/** The content size in bytes (kept when the entry is read without its content). */
	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public boolean isImageFile() {
		return mimeType != null && mimeType.toLowerCase().startsWith("image/");
	}
}
