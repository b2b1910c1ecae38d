/*
 * Checklist tag. doStartTag resets the item list and buffers the body so nested CheckListItem tags
 * can add to it. customDoEndTag then copies its options and the gathered items into a
 * CheckListDefinition and prints the HTML produced from it by the shared generator. A write
 * failure is rethrown as a JspException carrying the IOException.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CheckListDefinition;

public class CheckList extends AbstractCheckListContainer {

	private static final long serialVersionUID = -4670521801556597841L;
	/**
	 * Boxed flags let attribute setters accept null; the getters below turn null into false.
	 */
	private Boolean autoBreak = false;
	private Boolean autoNumberPrefix = false;
	/**
	 * Has no setter here, so it stays at false except through this class's own code.
	 */
	private Boolean hasMandatoryFields = false;
	private String mandatoryNote;

	@Override
	protected void cleanUp() {
		super.cleanUp();

		this.autoBreak = false;
		this.autoNumberPrefix = false;
		this.hasMandatoryFields = false;
		this.mandatoryNote = null;
	}

	@Override
	protected void customDoEndTag() throws JspException {
		CheckListDefinition def = new CheckListDefinition();
		// Passes the raw fields, not the getters, so a null given to setAutoBreak reaches the
		// definition as null rather than false.
		def.setAutoBreak(autoBreak);
		def.setAutoNumberPrefix(autoNumberPrefix);
		def.setHasMandatoryFields(hasMandatoryFields);
		def.setMandatoryNote(mandatoryNote);
		def.setItems(getItems());

		try {
			JspWriter out = pageContext.getOut();
			// Passes this tag as well as the definition, so the generator can read the tag
			// context, such as messages and UI mode.
			out.println(AbstractDIFTag.getWebUIHTMLGenerator().getCheckList(this, def));
		} catch (IOException ioException) {
			throw new JspException("Could not write to the page!", ioException);
		}
	}

	@Override
	public int doStartTag() throws JspException {
		// Must run before the body, because child CheckListItem tags call addItem on this list
		// during body evaluation.
		initialize();
		/*
		 * Process the body in case there are CheckListItem tags inside
		 */
		return EVAL_BODY_BUFFERED;
	}

	public Boolean getAutoBreak() {
		// Null counts as false: after setAutoBreak(null), getAutoBreak() returns false.
		return autoBreak != null && autoBreak;
	}

	public void setAutoBreak(Boolean autoBreak) {
		this.autoBreak = autoBreak;
	}

	public Boolean getAutoNumberPrefix() {
		return autoNumberPrefix != null && autoNumberPrefix;
	}

	public void setAutoNumberPrefix(Boolean autoNumberPrefix) {
		this.autoNumberPrefix = autoNumberPrefix;
	}

	public String getMandatoryNote() {
		return mandatoryNote;
	}

	public void setMandatoryNote(String mandatoryNote) {
		this.mandatoryNote = mandatoryNote;
	}

}
