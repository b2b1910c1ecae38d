/*
 * Holds the editor permission flags for an editor embedded in a grid, kept in the session
 * persistent stage storage area under the key
 * "FileBundleInstanceEditorConfiguration|<stage>:<event>".
 * persistInSessionPersistentStageStorageArea writes it, and
 * getFromSessionPersistentStageStorageArea reads it back with the same key format.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public class FileBundleInstanceEditorConfiguration {

	protected Boolean isReadonly;
	protected Boolean canUpload;
	protected Boolean canValidate;
	protected Boolean canInvalidate;

	private String parentAjaxEvent;

	/**
	 * Returns null when there is no storage area, when ajaxEvent is null or when nothing is
	 * stored. No stage prefix is added here, so the caller must pass the fully qualified
	 * "stage:event" form.
	 */
	public static FileBundleInstanceEditorConfiguration getFromSessionPersistentStageStorageArea(IDIFContext context, String ajaxEvent) {

		FileBundleInstanceEditorConfiguration conf = null;

		if (context.hasSessionPersistentStageStorageArea()
				&& ajaxEvent != null) {
			conf = (FileBundleInstanceEditorConfiguration) context.getSessionPersistentStageStorageArea().get(
					FileBundleInstanceEditorConfiguration.class.getSimpleName() + "|" + ajaxEvent);
		}

		return conf;
	}

	/**
	 * @return the canInvalidate
	 */
	public Boolean getCanInvalidate() {
		return canInvalidate;
	}

	/**
	 * @param canInvalidate
	 *            the canInvalidate to set
	 */
	public void setCanInvalidate(Boolean canInvalidate) {
		this.canInvalidate = canInvalidate;
	}

	/**
	 * @return the canUpload
	 */
	public Boolean getCanUpload() {
		return canUpload;
	}

	/**
	 * @param canUpload
	 *            the canUpload to set
	 */
	public void setCanUpload(Boolean canUpload) {
		this.canUpload = canUpload;
	}

	/**
	 * @return the canValidate
	 */
	public Boolean getCanValidate() {
		return canValidate;
	}

	/**
	 * @param canValidate
	 *            the canValidate to set
	 */
	public void setCanValidate(Boolean canValidate) {
		this.canValidate = canValidate;
	}

	public String getParentAjaxEvent() {
		return parentAjaxEvent;
	}

	/**
	 * @return the isReadonly
	 */
	public Boolean getReadonly() {
		return isReadonly;
	}

	/**
	 * @param isReadonly
	 *            the isReadonly to set
	 */
	public void setReadonly(Boolean isReadonly) {
		this.isReadonly = isReadonly;
	}

	public void persistInSessionPersistentStageStorageArea(FileBundleInstanceEditor tag) {

		String ajaxEvent = tag.getGridTag().getAjaxEvent();

		// An unqualified event gets the tag's stage ID in front; for example, "refresh" in stage
		// "S" becomes "S:refresh". An event that already has a ":" is used as given.
		if (!ajaxEvent.contains(":"))
			ajaxEvent = tag.getStageID() + ":" + ajaxEvent;

		// Kept so the tag can pass it to the editor stage as the parentAjaxEvent parameter.
		this.parentAjaxEvent = ajaxEvent;

		tag.getStageInstance().getContext().getSessionPersistentStageStorageArea().put(
				FileBundleInstanceEditorConfiguration.class.getSimpleName() + "|" + ajaxEvent, this);
	}

}
