/*
 * Form input for a Jasper report. It holds a width, a flag to allow parameters and a flag to
 * filter templates for the application, and copies them into a JasperReportFieldDefinition built
 * from the form definition. customClone copies the three fields onto another instance, and
 * customCleanUp restores the field initializers' defaults.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.JasperReportFieldDefinition;

public class JasperReportField extends AbstractFormInput<JasperReportFieldDefinition> {

	private static final long	serialVersionUID				= 1847746422192969190L;
	
	/**
	 * Parameters are off by default, while template filtering is on.
	 */
	private Boolean				allowParameters					= false;
	private Boolean				filterTemplatesForApplication	= true;
	private String width = null;

	@Override
	protected void customCleanUp() {
		// Puts back the initializer values: no width, parameters off and filtering on.
		width = null;
		allowParameters = false;
		filterTemplatesForApplication = true;
	}

	/**
	 * Narrows the return type to JasperReportField and returns the same instance it is given,
	 * after copying the fields onto it.
	 */
	@Override
	protected JasperReportField customClone(Object instance) {
		
		JasperReportField reportField = (JasperReportField) instance;
		reportField.width = width;
		reportField.allowParameters = allowParameters;
		reportField.filterTemplatesForApplication = filterTemplatesForApplication;
		
		return reportField;
	}

	@Override
	protected JasperReportFieldDefinition generateInputDefinition() {
	    JasperReportFieldDefinition instance = new JasperReportFieldDefinition(getFormDefinition());
	    instance.setWidth(getWidth());
	    // Reads the fields directly rather than through getters, unlike width.
	    instance.setAllowParameters(allowParameters);
	    instance.setFilterTemplatesForApplication(filterTemplatesForApplication);
	    
	    return instance;
	}

	public Boolean getAllowParameters() {
		return allowParameters;
	}

	public void setAllowParameters(Boolean allowParameters) {
		this.allowParameters = allowParameters;
	}

	public Boolean getFilterTemplatesForApplication() {
		return filterTemplatesForApplication;
	}

	public void setFilterTemplatesForApplication(Boolean filterTemplatesForApplication) {
		this.filterTemplatesForApplication = filterTemplatesForApplication;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

}
