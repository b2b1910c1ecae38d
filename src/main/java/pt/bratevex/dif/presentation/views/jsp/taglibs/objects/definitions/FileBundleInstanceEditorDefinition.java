/*
 * Plain settings holder for a file bundle instance editor. It keeps the bundle instance ID and an
 * optional workflow instance ID, an element id and title, an AJAX event name and a refresh
 * function name, and boolean switches for the allowed actions and for what is displayed.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class FileBundleInstanceEditorDefinition {
	
	/**
	 * The four allow flags default to true and readonly defaults to false. Each flag is stored and
	 * returned on its own, so setting readonly does not change any allow flag.
	 */
	private boolean allowClose = true;
	private boolean allowInvalidate = true;
	private boolean allowUpload = true;
	private boolean allowValidate = true;
	/**
	 * Kept as a String, while the workflow instance ID below is a Long.
	 */
	private String fileBundleInstanceID;
	/**
	 * Both id and title stay null unless set, so code reading them must handle null.
	 */
	private String id = null;
	/**
	 * Like refreshFunction, this has no default and is null until its setter runs.
	 */
	private String parentAjaxEvent;
	private boolean readonly = false;
	private String refreshFunction;
	/**
	 * By default the file list is hidden and the status is shown.
	 */
	private boolean showFiles = false;
	private boolean showStatus = true;
	private String title = null;
	/**
	 * Boxed Long, so it stays null until set and can be told apart from zero.
	 */
	private Long workflowInstanceID;
	
	public String getFileBundleInstanceID() {
		return fileBundleInstanceID;
	}
	
	public void setFileBundleInstanceID(String fileBundleInstanceID) {
		this.fileBundleInstanceID = fileBundleInstanceID;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getParentAjaxEvent() {
		return parentAjaxEvent;
	}
	
	public void setParentAjaxEvent(String parentAjaxEvent) {
		this.parentAjaxEvent = parentAjaxEvent;
	}
	
	public String getRefreshFunction() {
		return refreshFunction;
	}
	
	public void setRefreshFunction(String refreshFunction) {
		this.refreshFunction = refreshFunction;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public Long getWorkflowInstanceID() {
		return workflowInstanceID;
	}
	
	public void setWorkflowInstanceID(Long workflowInstanceID) {
		this.workflowInstanceID = workflowInstanceID;
	}

	public boolean isAllowClose() {
		return allowClose;
	}

	public void setAllowClose(boolean allowClose) {
		this.allowClose = allowClose;
	}

	public boolean isAllowInvalidate() {
		return allowInvalidate;
	}

	public void setAllowInvalidate(boolean allowInvalidate) {
		this.allowInvalidate = allowInvalidate;
	}

	public boolean isAllowUpload() {
		return allowUpload;
	}

	public void setAllowUpload(boolean allowUpload) {
		this.allowUpload = allowUpload;
	}

	public boolean isAllowValidate() {
		return allowValidate;
	}

	public void setAllowValidate(boolean allowValidate) {
		this.allowValidate = allowValidate;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isShowFiles() {
		return showFiles;
	}

	public void setShowFiles(boolean showFiles) {
		this.showFiles = showFiles;
	}

	public boolean isShowStatus() {
		return showStatus;
	}

	public void setShowStatus(boolean showStatus) {
		this.showStatus = showStatus;
	}
	
	
}
