// Stand-in for the framework core's result message: a message a stage shows to the user after an action.
package pt.bratevex.dif.controller.objects;

public class ResultMessage {

	private final String type;
	private final String title;
	private final String description;
	private final boolean popupMode;
	private final String mode;
	private boolean requireConfirm = false;

	public ResultMessage(String type, String title, String description, boolean popupMode, String mode) {
		this.type = type;
		this.title = title;
		this.description = description;
		this.popupMode = popupMode;
		this.mode = mode;
	}

	public String getDescription() {
		return description;
	}

	public String getMode() {
		return mode;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public boolean isPopupMode() {
		return popupMode;
	}

	public boolean isRequireConfirm() {
		return requireConfirm;
	}

	public void setRequireConfirm(boolean requireConfirm) {
		this.requireConfirm = requireConfirm;
	}
}
