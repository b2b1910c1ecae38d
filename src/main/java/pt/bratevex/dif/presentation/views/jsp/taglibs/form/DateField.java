package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputDateDefinition;

/**
 * @tagdef <p>
 *         <b>When to use?</b> <br>
 *         Use this tag if your dataSet has a date field.
 *         </p>
 *         <p>
 *         <b>How it behaves?</b> <br>
 *         A <b>DateField</b> tag renders a default date control.
 *         </p>
 *         <p>
 *         <b>Remarks</b> <br>
 *         Example:<br>
 *         <code><pre>
 *          &lt;dateField id=&quot;beginDateField&quot; required=&quot;true&quot;  title=&quot;Begin Date&quot;  &gt;
 *                  &lt;javaBeanAttribute property=&quot;beginDate&quot; /&gt;
 *          &lt;/dateField&gt;
 *         </pre></code>
 *         </p>
 */
public class DateField extends AbstractFormInput<InputDateDefinition> {

	/**
	 * The serial version value is the same one used by ComboField and ContentEditor.
	 */
	private static final long serialVersionUID = -2751479590351514744L;

	
	/**
	 * This tag has no fields of its own, so there is nothing to reset.
	 */
	@Override
	protected void customCleanUp() {

	}


	@Override
	protected Object customClone(Object instance) {
		// With no own fields there is nothing to copy, so the instance is returned unchanged.
		return instance;
	}


	@Override
	protected InputDateDefinition generateInputDefinition() {
		
		// The definition depends only on the form definition and carries no date-specific
		// settings.
		return new InputDateDefinition(this.getFormDefinition());
	}
	
	
	
	
}
