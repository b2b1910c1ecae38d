/*
 * Holds one dialog button's id, title and form to submit. WindowDefinition.setButtons writes each
 * map key with the button's title into its buttons string, and builds a submit handler for buttons
 * whose submitForm is not blank.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

public class WindowButtonDefinition {

	private String id;
	private String submitForm;
	private String title;

	public WindowButtonDefinition(String id, String title, String submitForm) {
		super();
		this.id = id;
		this.title = title;
		// A null or blank submitForm means that WindowDefinition.setButtons builds no submit call
		// for this button.
		this.submitForm = submitForm;
	}

	public String getId() {
		return this.id;
	}

	public String getSubmitForm() {
		return this.submitForm;
	}

	public String getTitle() {
		return this.title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSubmitForm(String submitForm) {
		this.submitForm = submitForm;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
