// Stand-in for the framework core's file of a file bundle data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

public class FileBundleFile extends AbstractDataBean {

	private Long id;
	private FileBundleFileType fileType;
	private String title;
	private String titleTranslation;
	private boolean hasValidation;
	private boolean isMandatory;
	private boolean isVersioned;

	public FileBundleFileType getFileType() {
		return fileType;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleTranslation() {
		return titleTranslation;
	}

	public boolean isHasValidation() {
		return hasValidation;
	}

	public boolean isIsMandatory() {
		return isMandatory;
	}

	public boolean isIsVersioned() {
		return isVersioned;
	}
}
