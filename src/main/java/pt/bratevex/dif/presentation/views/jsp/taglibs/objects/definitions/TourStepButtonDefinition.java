package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

/**
 * A button of a tour step (built by the TourStepButton tag): its text and the JavaScript action it runs.
 */
public class TourStepButtonDefinition {

	private String action;
	private String text;

	public TourStepButtonDefinition() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
