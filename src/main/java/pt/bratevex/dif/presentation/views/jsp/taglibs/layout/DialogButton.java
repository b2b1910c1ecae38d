package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.utils.common.StringUtils;

/**
 * A button of the enclosing {@link Dialog}
 * 
 */
public class DialogButton extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 1L;
	private String            id;
	private String            submitForm;
	private String            title;

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
	 */
	@Override
	protected void customDoEndTag() throws JspException {

		// the button is registered on the dialog at the start tag
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {

		// The button registers on the dialog at the start tag, and its body is skipped.
		Dialog dialog = getDialogComponent();

		// Outside a Dialog the tag has no effect.
		if( dialog != null ) {

			String buttonTitle = getTitle();

			// When no title is given, the label is derived from the id.
			if( buttonTitle == null ) {

				buttonTitle = StringUtils.camelCaseToString(id);

			}

			// A button with an id already present replaces the earlier one in place.
			dialog.addButton(getId(), buttonTitle, getSubmitForm());

		}

		return SKIP_BODY;

	}

	/**
	 * @return the enclosing dialog, if any
	 */
	protected Dialog getDialogComponent() {

		return (Dialog) findAncestorWithClass(this, Dialog.class);

	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {

		return id;

	}

	/**
	 * @return the submitForm
	 */
	public String getSubmitForm() {

		return submitForm;

	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return title;

	}

	/**
	 * @param id
	 *            the id to set
	 */
	@Override
	public void setId(String id) {

		this.id = id;

	}

	/**
	 * @param submitForm
	 *            the submitForm to set
	 */
	public void setSubmitForm(String submitForm) {

		this.submitForm = submitForm;

	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {

		this.title = title;

	}

}
