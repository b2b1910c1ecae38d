/*
 * Base class for forms that may sit inside a grid tag. At start it looks up the nearest
 * AbstractGridTag ancestor afresh and, when one exists, binds the form manager to it and enables
 * the validation function on both the manager and this tag. At end it binds the grid again and, if
 * the form is unnamed, names the manager with an id from the document tag before the Form end
 * handling runs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.Map;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;

public abstract class AbstractGridForm extends Form {

	private static final long	serialVersionUID	= 3490512736615056038L;

	private AbstractGridTag		abstractGrid			= null;

	@Override
	public void cleanUp() {
		super.cleanUp();
		this.abstractGrid = null;
	}

	protected void customDoEndTag() throws JspException {
		AbstractGridTag abstractGridTag = getGridAbstractTag();
		if (abstractGridTag != null) {
			getFormManager().setGrid(abstractGridTag);
			if (getName() == null) {
				getFormManager().setName(getDocumentTag().getComponentGeneratedId());
			}
		}
		super.customDoEndTag();
	}

	@Override
	public int doStartTag() throws JspException {

		// Clears the cached grid so the ancestor search runs again for this rendering.
		this.abstractGrid = null;
		AbstractGridTag abstractGridTag = getGridAbstractTag();
		if (abstractGridTag != null) {
			getFormManager().setGrid(abstractGridTag);
			getFormManager().setValidationFunction(true);
			setValidationFunction(true);
		}
		else if ((this instanceof DetailsForm) && (((DetailsForm) this).getBindToGridID() == null)) {

		}
		return super.doStartTag();
	}

	public AbstractGridTag getGridAbstractTag() {
		if (this.abstractGrid == null) {
			this.abstractGrid = (AbstractGridTag) findAncestorWithClass(this, AbstractGridTag.class);
		}
		return this.abstractGrid;
	}

	@Override
	public Map<String, String> getTagMessages() {
		Map<String, String> messages = getTagMessages(Form.class, getDIFSession().getLanguage());
		// Superclass messages are put last, so they override Form's on duplicate keys.
		messages.putAll(super.getTagMessages());
		return messages;
	}
}
