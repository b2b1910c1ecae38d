package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormEventDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * @tagdef <p>
 *         <b>When to use?</b>
 *         <pre>
 *         Use this tag when you need to add some JavaScript event to an
 *         enclosing details form.
 *         </pre>
 *         <p>
 *         <b>Remarks</b>
 *         <pre>
 *         The event is chosen with the <code>type</code> parameter, e.g.:
 *         <ul>
 *         <li><code>type="BEFORE_INSERT"</code>
 *         <li><code>type="BEFORE_INSERT_COMMIT"</code>
 *         <li><code>type="AFTER_INSERT"</code>
 *         </ul>
 *         </pre>
 */
public class DetailsFormEvent extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 1421656856438385579L;

	private DetailFormEventType type;

	@Override
	protected void cleanUp() {
		super.cleanUp();
		// Clears the event type so a later use starts without one.
		type = null;
	}

	@Override
	public void customDoEndTag() throws JspException {
		// Searches all enclosing tags for the nearest DetailsForm, not only the direct parent.
		DetailsForm detailsForm = (DetailsForm) findAncestorWithClass(this,
				DetailsForm.class);

		// Outside a DetailsForm only a warning is logged and the body is discarded.
		if (detailsForm == null) {
			// Not nested inside a DetailsForm
			DIFLogger.getLogger().warn(
					DetailsFormEvent.class.getSimpleName()
							+ " can only be used inside "
							+ DetailsForm.class.getSimpleName()
							+ " components!");
		} else {
			// The body is run through processJavaScriptCode and appended to the form's event list.
			// Several events of the same type are all kept.
			detailsForm.getEvents().add(
					new DetailsFormEventDefinition(this.getType(),
							processJavaScriptCode(bodyContent.getString())));
		}
	}

	@Override
	public int doStartTag() throws JspException {
		// Buffering the body is needed so bodyContent holds the JavaScript when customDoEndTag
		// reads it.
		return EVAL_BODY_BUFFERED;
	}

	public DetailFormEventType getType() {
		return type;
	}

	public void setType(DetailFormEventType type) {
		this.type = type;
	}
}
