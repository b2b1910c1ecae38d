/*
 * Writes the tag's body text straight to the page, rendered by the web UI HTML generator with the
 * form, layout and tip. The layout comes from the enclosing fieldset or form, or is "free" when
 * there is none. The cached form and the tip are reset after each render.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;

public class FormText extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= 1L;
	private IFormComponent					form;
	private String				tip					= null;

	protected void customDoEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			BodyContent bodyContent = getBodyContent();
			// Without a body nothing is written, and getContent is never reached.
			if (bodyContent != null)
				out.println(AbstractDIFTag.getWebUIHTMLGenerator().getFormText(this, getFormComponent(), getFormLayout(), getContent(), getTip(), false));
		}
		catch (IOException e) {
			throw new JspException("Could not write to the page!", e);
		}
		// Resetting the cached form and the tip keeps a reused tag instance from carrying values
		// into its next use.
		form = null;
		tip = null;
	}

	/**
	 * The text to write: the tag's body.
	 */
	protected String getContent() {
		// Called only after customDoEndTag has checked that the body exists.
		return getBodyContent().getString();
	}

	public FieldSet getFieldSetTag() {

		return (FieldSet) findAncestorWithClass(this, FieldSet.class);
	}

	public IFormComponent getFormComponent() {
		// The ancestor is looked up once and then cached until the end tag resets it.
		if (form == null)
			form = (IFormComponent) findAncestorWithClass(this, IFormComponent.class);
		return form;
	}

	public String getFormLayout() {

		// Layout resolution: with no form it is "free". A form with fieldsets, when this tag is
		// inside one, uses that fieldset's layout. Otherwise the form's own layout is used.
		if (getFormComponent() == null) {
			return "free";
		}
		else if (getFormComponent().hasFieldSets() && getFieldSetTag() != null) {
			return getFieldSetTag().getLayout();
		}
		else {
			return getFormComponent().getLayout();
		}
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

}
