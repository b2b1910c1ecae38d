package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.WizardStep;

/**
 * One step of a wizard (built from a WizardStep tag, or by the wizard itself): its content, title and CSS class,
 * the titles of its buttons (null takes the wizard's) and which buttons are enabled (all by default).
 */
public class WizardStepDefinition {

	private boolean cancel = true;
	private String  cancelButtonTitle;
	private String  cls;
	private String  content;
	private boolean finish = true;
	private String  finishButtonTitle;
	private String  id;
	private boolean next   = true;
	private String  nextButtonTitle;
	private boolean previous = true;
	private String  previousButtonTitle;
	private String  title;

	public WizardStepDefinition(String id, String content) {
		this.id = id;
		this.content = content;
	}

	/**
	 * A step with the id, title, CSS class and button titles of the tag.
	 */
	public WizardStepDefinition(WizardStep step, String content) {
		this(step.getId(), content);
		this.title = step.getTitle();
		this.cls = step.getCls();
		this.previousButtonTitle = step.getPreviousButtonTitle();
		this.nextButtonTitle = step.getNextButtonTitle();
		this.cancelButtonTitle = step.getCancelButtonTitle();
		this.finishButtonTitle = step.getFinishButtonTitle();
	}

	public String getCancelButtonTitle() {
		return cancelButtonTitle;
	}

	public void setCancelButtonTitle(String cancelButtonTitle) {
		this.cancelButtonTitle = cancelButtonTitle;
	}

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFinishButtonTitle() {
		return finishButtonTitle;
	}

	public void setFinishButtonTitle(String finishButtonTitle) {
		this.finishButtonTitle = finishButtonTitle;
	}

	public String getId() {
		return id;
	}

	public String getNextButtonTitle() {
		return nextButtonTitle;
	}

	public void setNextButtonTitle(String nextButtonTitle) {
		this.nextButtonTitle = nextButtonTitle;
	}

	public String getPreviousButtonTitle() {
		return previousButtonTitle;
	}

	public void setPreviousButtonTitle(String previousButtonTitle) {
		this.previousButtonTitle = previousButtonTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isCancel() {
		return cancel;
	}

	public boolean isFinish() {
		return finish;
	}

	public boolean isNext() {
		return next;
	}

	public void setNext(boolean next) {
		this.next = next;
	}

	public boolean isPrevious() {
		return previous;
	}
}
