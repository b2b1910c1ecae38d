/*
 * A form tag for filtering that acts differently when it sits inside a grid tag. With a grid, its
 * manager is marked as a filter form and given the "search" tag message as title when no title is
 * set. Its generated HTML, field names, manager and name are then handed to the grid definition
 * instead of being written to the page. Without a grid, or when the grid has no definition yet, it
 * renders like an ordinary Form.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;
import pt.bratevex.utils.common.StringUtils;

public class FilterForm extends AbstractGridForm  {
	
	private static final long	serialVersionUID	= 3975998073526487182L;

	public FilterForm() {
		super();
	}

	@Override
	public FormManager initializeFormManager() throws InternalFrameworkException {

		FormManager form = super.initializeFormManager();
		
		// The filter flag is true only when a grid ancestor exists.
		form.setFilterForm(getGridAbstractTag() != null);
		
		// The default title applies only when the title is blank, so an explicit title is kept.
		if (getGridAbstractTag() != null && StringUtils.isBlank(form.getTitle())) {
			form.setTitle(getTagMessage("search"));
		}
		
		return form;
	}

	@Override
	protected void outputGeneratedContent(StringBuffer formGeneratedContent) throws JspException {
		
		//If no grid then present as a tag, otherwise add to the grid definition
		if (getGridAbstractTag() == null || getGridAbstractTag().getDefinition() == null) {
			super.outputGeneratedContent(formGeneratedContent);
		}
		else{
			// Nothing is printed here. The grid definition receives the filter form's content and
			// manager, so the filter form is emitted wherever the grid places it.
			getGridAbstractTag().getDefinition().setFilteringFormPresent(true);
			getGridAbstractTag().getDefinition().setFilteringFormFieldNames(getFormManager().getAllFieldNames());
			getGridAbstractTag().getDefinition().setFilteringFormContent(formGeneratedContent.toString());
			getGridAbstractTag().getDefinition().setFilteringFormManager(getFormManager());
			getGridAbstractTag().getDefinition().setFilteringFormName(getFormManager().getName());
		}
		
	}

}
