// Stand-in for the framework core's file of a file bundle instance data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import java.util.Date;

public class FileBundleInstanceFile extends AbstractDataBean {

	private String id;
	private Long documentId;
	private FileBundleFile fileBundleFile;
	private String title;
	private String titleTranslation;
	private Date uploadDate;
	private String uploadUserId;
	private Date validateDate;
	private String validateUserId;
	private String version;
	private boolean isInvalid;
	private boolean isValid;

	public String getId() {
		return id;
	}

	public Long getDocumentId() {
		return documentId;
	}

	public FileBundleFile getFileBundleFile() {
		return fileBundleFile;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleTranslation() {
		return titleTranslation;
	}

	public Date getUploadDate() {
		return uploadDate;
	}

	public String getUploadUserId() {
		return uploadUserId;
	}

	public Date getValidateDate() {
		return validateDate;
	}

	public String getValidateUserId() {
		return validateUserId;
	}

	public String getVersion() {
		return version;
	}

	public boolean isIsInvalid() {
		return isInvalid;
	}

	public boolean isIsValid() {
		return isValid;
	}
}
