// Stand-in for the framework core's file type of a file bundle file data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

public class FileBundleFileType extends AbstractDataBean {

	private Long id;
	private Long maxFileSize;
	private String mimeTypes;

	public Long getMaxFileSize() {
		return maxFileSize;
	}

	public String getMimeTypes() {
		return mimeTypes;
	}
}
