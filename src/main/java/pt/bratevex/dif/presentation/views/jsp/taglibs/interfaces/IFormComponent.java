/*
 * Declares what a form tag exposes to the tags inside it, joining footnote handling, the form
 * definition and field registration from the three interfaces it extends. It covers layout
 * (multi-column cell markup, a row counter, odd and even line striping, fieldsets and
 * indentation), the buttons section, JavaScript run on AJAX load and submit, client-side
 * validation settings and a side index of entries. Several flags use Boolean so that an unset
 * value can be told apart from false.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormClientSideValidations;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXLoadDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXSubmitDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ComponentContributions;

public interface IFormComponent extends IFootnoteContainer, IFormDefinition, IFormInputContainer {

	/**
	 * Boolean, so null (not set) is possible as well as true and false.
	 */
	Boolean getAutoWidth();

	ComponentContributions getButtonsSection();

	/**
	 * Boxed like getAutoWidth, so callers must allow for null as well as true and false.
	 */
	Boolean getCollapsed();

	ICustomFormDefinition getCustomFormDefinition();

	String getFormDataUniqueID();

	/**
	 * Anchor id to label of each entry of the form's side index.
	 */
	Map<String, String> getIndexEntries();

	/**
	 * HTML added inside the form, after its content.
	 */
	List<String> getInnerFormHTML();

	Boolean getLiveFilter();

	String getMultiColumCellEnd();

	String getMultiColumCellFullRowInit();

	String getMultiColumCellInit();

	FormOnAJAXLoadDefinition getOnAJAXLoadJSCode();

	FormOnAJAXSubmitDefinition getOnAJAXSubmitJSCode();

	String getOnSubmit();

	int getRowCount(boolean increment);

	boolean getShowOddEvenLines();
	
	String getValidationAllowSubmitWithErrorsFunction();

	FormClientSideValidations getValidationMode();

	int getVisibleRootFieldsCount();

	boolean hasCaptcha();

	boolean hasIndex();

	boolean hasPendingRow();

	boolean isDetailsForm();

	boolean isFilterForm();

	boolean isFormConfigurable();

	boolean isLockToPerformChanges();
	
	boolean isResponsiveFieldset();

	void reinitializeMultiColumnCounter();

	/**
	 * Takes both the action items and the contributions, while getButtonsSection returns only a
	 * ComponentContributions.
	 */
	void setButtonsSection(List<ActionItemObject> actionItems, ComponentContributions contributions);
	
	/**
	 * Takes a Boolean, so null can be written back, matching what getCollapsed may return.
	 */
	void setCollapsed(Boolean collapsed);
	
	void setHasFieldSets(boolean hasFieldSets);
	
	void setIndentation(boolean doIndentation);

	/**
	 * Only the AJAX submit code has a setter; the AJAX load code is read-only through this
	 * interface.
	 */
	void setOnAJAXSubmitJSCode(FormOnAJAXSubmitDefinition onAJAXSubmitJSCode);
	
	void setResponsiveFieldset(boolean responsiveFieldset);
	
	void setValidationAllowSubmitWithErrorsFunction(String validationAllowSubmitWithErrorsFunction);

}
