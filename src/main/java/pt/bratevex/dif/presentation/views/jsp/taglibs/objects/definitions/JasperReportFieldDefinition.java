/*
 * Defines a form input whose value is a report template identifier; it renders nothing before its
 * content. After its content it renders a read-only text input, with the field id plus "desc" as
 * its id, that shows the matching template's title looked up through JasperReportTemplateManager.
 * Otherwise that input stays empty and shows a placeholder message. Width, layout and label are
 * copied onto that input, while the parameter and application filter flags are only stored here
 * for callers.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import pt.bratevex.dif.dem.managers.impl.model.data.JasperReportTemplate;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.reporting.engine.exceptions.InvalidReportTemplateConfigurationException;
import pt.bratevex.dif.reporting.impl.jasperreports.JasperReportTemplateManager;
import pt.bratevex.utils.common.StringUtils;

public class JasperReportFieldDefinition extends AbstractInputDefinition{
	
	/**
	 * Parameters start off and application filtering starts on; width stays null until set.
	 */
	private Boolean allowParameters = false;
	private Boolean filterTemplatesForApplication = true;
	private String width = null;
	
	public JasperReportFieldDefinition(IFormDefinition formDefinition) {
		
		super(formDefinition);
	}

	@Override
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ParameterException {
		
		StringBuffer buffer = new StringBuffer();
		// The display input is built fresh on each call from this field's settings and is not
		// kept.
		InputTextDefinition textDefinition = new InputTextDefinition(getFormDefinition());
		textDefinition.setId(getId() + "desc");
		textDefinition.setReadonly(true);
		textDefinition.setPlaceHolder(parentTag.getTagMessage("emptyText"));
		textDefinition.setWidth(getWidth());
		textDefinition.setFormContainerLayout(getFormContainerLayout());
		// Starts empty, so a blank value, an instance identifier, a failed lookup or a null lookup
		// result all leave the placeholder showing.
		textDefinition.setValue("");
		textDefinition.setLabel(getLabel());
		
		if (StringUtils.isNotBlank(this.getValue())){
			JasperReportTemplate jasperReportTemplate = null;
			// Instance identifiers are not looked up; only plain template identifiers are resolved
			// to a title.
			if(!JasperReportTemplateManager.isTemplateInstanceIdentifier(this.getValue())){
				try {
					jasperReportTemplate = JasperReportTemplateManager.getTemplateByIdentifier(this.getValue());
				} catch (InvalidReportTemplateConfigurationException e) {
					// Lookup failures are printed and swallowed, leaving jasperReportTemplate null
					// so rendering goes on with the empty text.
					e.printStackTrace();
				} catch (DataSetException e) {
					e.printStackTrace();
				}
			}
			if(jasperReportTemplate != null){
				textDefinition.setValue(jasperReportTemplate.getTitle());
			}		
		}	
		// The generated input markup is the whole result; nothing else goes into the buffer.
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(parentTag, form, textDefinition));

		return buffer.toString();
	}

	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
		
		return "";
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

	@Override
	public InputType getInputType() {
		
		// Returns null rather than an InputType constant.
		return null;
	}


	public String getWidth() {
		return width;
	}


	public void setWidth(String width) {
		this.width = width;
	}
}
