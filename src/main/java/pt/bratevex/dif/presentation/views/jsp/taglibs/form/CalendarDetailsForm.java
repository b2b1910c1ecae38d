/*
 * Detail-form tag that runs the normal detail-form end-tag processing, then flags the nearest
 * enclosing calendar tag's definition as having a detail form, and reports its form position as
 * "window"; outside a calendar nothing is flagged.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Calendar;

public class CalendarDetailsForm extends DetailsForm {
	
	private static final long serialVersionUID = -4568333739735861617L;
	
	@Override
	protected void customDoEndTag() throws JspException {
		
		super.customDoEndTag();
		
		Calendar calendar = findAncestorWithClass(Calendar.class);		
		
		if (calendar != null) {
			calendar.getDefinition().setHasDetailForm(true);
		}
	}
	
	@Override
	public String getFormPosition() {		
		return "window";
	}
}
