package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringEscapeUtils;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintMaxFileSizeImpl;
import pt.bratevex.dif.dem.objects.parameters.types.DocumentParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FileUploadField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.DIFJobActionsCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHTMLEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputImageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMemoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.InputHTMLGenerator;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

	

	/**
	 * Generates the HTML for a group of file inputs sharing one label.
	 */
	@Override
	public StringBuffer getInputFile(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, String label, List<AbstractInputDefinition> inputList, String inputSeparator) throws ParameterException {		
		
		String inputs = "";
		String labelHTML = null;
		String tip = null;
		String helpItem = null;
		
		Map<String, String> messages = AbstractDIFTag.getTagMessages(FileUploadField.class, contextTag.getLanguage());			
		String generalMaxFileSizeMessage = messages.get("footNoteMaximumFileSizePart1")+" "+messages.get("footNoteMaximumFileSizePart3")+" "+PresentationConfiguration.getInstance().getMaxDocumentSize().toString()+messages.get("footNoteMaximumFileSizeUnits");
		// Always true whenever the form already has footnotes, because findFirst() returns an
		// Optional and never null.
		boolean generalFootNoteMaximumFileSizeWritten = (formComponent.getFootnotesList().size()>0 &&  formComponent.getFootnotesList().stream().filter(footnoteBean->generalMaxFileSizeMessage.equals(footnoteBean.getLabel())).findFirst() !=null);
		
		for (AbstractInputDefinition input: inputList){
			
			// Each input starts from the configured maximum document size; a "maxfilesize"
			// constraint on its DocumentParameter overrides it.
			Integer maxFileUpload = PresentationConfiguration.getInstance().getMaxDocumentSize();
			
			try {
				if (input.getParameter()!=null && input.getParameter() instanceof DocumentParameter ) {
					DocumentParameter param=(DocumentParameter)input.getParameter();
					IParameterConstraint constraint = (IParameterConstraint) param.getConstraints().get("maxfilesize");
					if (constraint instanceof ParameterConstraintMaxFileSizeImpl)
						maxFileUpload = ((ParameterConstraintMaxFileSizeImpl) constraint).getMaxSize(); 
				}
			} catch(Exception e) {
				// If reading the constraint fails, the configured default size stays in force for
				// this input.
				e.printStackTrace();
			}
			
			StringBuffer inputHTML = new StringBuffer();
			
			// Only FILE and IMAGE inputs get markup; any other type renders from an empty buffer.
			if (input.getInputType() == InputType.FILE || input.getInputType() == InputType.IMAGE)
				inputHTML = InputHTMLGenerator.getInputFileHTML(contextTag, (InputFileDefinition)input);
			
			if (! input.isReadonly()) {
				
				// An editable input without its own tip gets the size limit as its tip. The last
				// such input leaves its message in tip, which is what the field wrapper receives.
				if (input.getTip() == null) {
					tip = messages.get("footNoteMaximumFileSizePart1") + " " + messages.get("footNoteMaximumFileSizePart2") + " "+messages.get("footNoteMaximumFileSizePart3")+" "+maxFileUpload+messages.get("footNoteMaximumFileSizeUnits");				
				} else {
					// With its own tip, the size limit moves to a form footnote naming the input's
					// label instead. Every such footnote reuses the id "maximumFileSizeId".
					FootnoteBean footNoteGrid = new FootnoteBean();
					footNoteGrid.setId("maximumFileSizeId");
					footNoteGrid.setLabel(messages.get("footNoteMaximumFileSizePart1") + " " + messages.get("footNoteMaximumFileSizePart2") + " "+contextTag.getLabelMessage(input.getId(), label)+ " "+messages.get("footNoteMaximumFileSizePart3")+" "+maxFileUpload+messages.get("footNoteMaximumFileSizeUnits"));
					footNoteGrid.setNoteSequenceNumber(formComponent.getFootnoteSequenceNumber());
					formComponent.addFootnote(footNoteGrid);
					// Only the first input's own tip can become the group tip; later inputs keep
					// their tip text out of the label.
					if (labelHTML == null) {
						tip = input.getTip();
					}					
				}
			}
			
			// The label, help item and label HTML come from the first input only; the label
			// parameter is replaced by its rendered HTML.
			if (labelHTML == null) {
				label = input.getLabelHTML(contextTag, input.getId(), input.getLabel(), input.getGroupLabel(), input.getLabelWidth(), input.getLabelCSSClass());
				helpItem = input.getHelpItemId();
				labelHTML = getHTMLInFormLayoutForLabel(contextTag, input, input.getId(), label, tip, helpItem, false, null);
			}
			
			// Separators go only between inputs, never before the first, since inputs is still
			// empty on the first pass.
			if (inputSeparator != null && ! "".equals(inputSeparator) && ! "".equals(inputs))
				inputs += " " + inputSeparator + " ";
			
			inputs += input.getHTMLInFormLayoutForInput(contextTag, input.getId(), inputHTML.toString());						
		}
				
		// The first input drives the field wrapper, so an empty inputList throws
		// IndexOutOfBoundsException here.
		StringBuffer result = new StringBuffer(getHTMLInFormLayoutForField(contextTag, formComponent, inputList.get(0), tip, helpItem, labelHTML, inputs, null, inputList.get(0).getGroupLabel(), false, inputList.get(0).getId()));
		
		return result;		
	}
	
	
	@Override
	public StringBuffer getInputHTMLEditor(IDIF2TagExecutionContext tag,IFormComponent formComponent, InputHTMLEditorDefinition memoDefinition, DetailsFormDefinition parentDetailsForm) {		
		return new StringBuffer(InputHTMLGenerator.getInputHTMLEditor(tag, formComponent, memoDefinition, parentDetailsForm));
	}
	
	
	@Override
	public StringBuffer getInputImage(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputImageDefinition inputImageDefinition) throws ParameterException {
		return getInputFile(contextTag, formComponent, inputImageDefinition);
	}
	
		
	@Override
	public StringBuffer getInputMemo(IDIF2TagExecutionContext tag, IFormComponent formComponent, InputMemoDefinition memoDefinition) {
		return new StringBuffer(InputHTMLGenerator.getInputMemoHTML(tag, formComponent, memoDefinition));
	}

	/**
	 * Generates the HTML for a single text input.
	 */
	@Override
	public StringBuffer getInputText(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputTextDefinition inputTextDefinition) {
		ArrayList<AbstractInputDefinition> inputList = new ArrayList<AbstractInputDefinition>();
		inputList.add(inputTextDefinition);
		// A null separator means no separator markup is ever added for the single input.
		return getInputText(contextTag,formComponent, inputTextDefinition.getLabel(), inputList, null);
	}

	/**
	 * Generates the HTML for a group of text inputs sharing one label.
	 */
	@Override
	public StringBuffer getInputText(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, String label, List<AbstractInputDefinition> inputList, String inputSeparator) {
		
		String inputs = "";
		String labelHTML = null;
		String tip = null;
		String helpItem = null;
		String inputId = null;
		StringBuffer bufferInnerContent = new StringBuffer();
		boolean groupLabel = false;

	
		for (AbstractInputDefinition input: inputList){
			
			if (input.getInnerComponentContent() != null) {
				bufferInnerContent.append(input.getInnerComponentContent());
			}
			
			// The group label flag becomes true as soon as any input in the list has one.
			groupLabel = groupLabel || input.getGroupLabel();
			
			if (inputId == null) {
				inputId = input.getId();
			}
			
			StringBuffer inputHTML = new StringBuffer();
			
			if (input.getInputType() == InputType.TEXT) {
				
				// Escaping writes back into the definition. Blank values and values rendered as
				// HTML are left untouched.
				if (StringUtils.isNotBlank(input.getValue()) && !((input instanceof InputTextDefinition) &&(((InputTextDefinition)input).isRenderValueAsHTML()))) {
					input.setValue(StringEscapeUtils.escapeHtml(input.getValue()));
				}
				
				if (input instanceof InputTextDefinition && ((InputTextDefinition)input).isRenderValueAsHTML()) {
					// The raw value goes straight into the div, so HTML in it is rendered rather
					// than shown as text.
					inputHTML = new StringBuffer("<div id=\"" + input.getId() + "\"");
					if (!((InputTextDefinition)input).isRenderValueAsHTMLFullWidth()) { 
						inputHTML.append(" class=\"displayinlineblock rightPad10\"");
					}
					inputHTML.append(">" + input.getValue() + "</div>");
				} else {
					inputHTML = InputHTMLGenerator.getInputTextHTML(contextTag, (InputTextDefinition)input);
				}
				
			}
			
			if (labelHTML == null) {
				
				label = input.getLabelHTML(contextTag, input.getId(), input.getLabel(), input.getGroupLabel(), input.getLabelWidth(), input.getLabelCSSClass());
				
				tip = input.getTip();
				helpItem = input.getHelpItemId();
				labelHTML = getHTMLInFormLayoutForLabel(contextTag, input, input.getId(), label, tip, helpItem, false, null);
				
				// Only the first input registers the shared Label, Desc and Help element ids.
				input.addHtmlElementId(input.getId() + "Label");
				input.addHtmlElementId(input.getId() + "Desc");
				input.addHtmlElementId(input.getId() + "Help");
			}
						
			// separator between consecutive inputs
			if (inputSeparator != null && ! "".equals(inputSeparator) && ! "".equals(inputs)) {
				// The separator span takes the following input's id with its first letter
				// uppercased, e.g. "endDate" gives "inputSeparatorEndDate".
				inputs += "<span id=inputSeparator" + StringUtils.toUpperFirstChar(input.getId()) +"> " + inputSeparator + " </span>";
				input.addHtmlElementId("inputSeparator" + StringUtils.toUpperFirstChar(input.getId()));
			}
				
		
			inputs += input.getHTMLInFormLayoutForInput(contextTag, input.getId(), inputHTML.toString());
		}
		
		StringBuffer result = new StringBuffer(getHTMLInFormLayoutForField(contextTag, formComponent, inputList.get(0), tip, helpItem, labelHTML, inputs, bufferInnerContent.toString(), groupLabel, false, inputId, true));
		
		return result;
		
	}
	

	@Override
	public String getJobInfo(AbstractDIFTag tag, Long jobID, Boolean allowActions, String cssClass) throws ConfigurationException {
		
		tag.getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
		
		// A jobID that is not in the manager's map yields null, which drops the actions section
		// below.
		DIFJob job = (DIFJob) DIFJobsManager.getJobs().get(jobID);
		
		StringBuilder builder = new StringBuilder();
		// The container starts hidden and its spans start empty; the JavaScript contribution added
		// at the end is given this container id.
		builder.append("<div style='display:none;' class=\"jobWindow " + StringUtils.nvl(cssClass, "") + "\" id=\"job_" + tag.getId() + "_container\">");
		builder.append("<div class=\"jobId\">");
		builder.append("<div class='idDiv'><span class='jobKeyword'><a href='page?stage=JobsExplorer'>Job</a></span>#");
		builder.append("<span id='" + tag.getId() + "id' class='id'></span></div>");
		builder.append("<span id='" + tag.getId() + "appName' class='appName'></span>");
		builder.append("<span id='" + tag.getId() + "type' class='type'></span>");
		builder.append("</div>");
		builder.append("<div class=\"jobDetails\">");
		builder.append("<span id='" + tag.getId() + "name' class='name'></span>");
		builder.append("<span id='" + tag.getId() + "description' class='description'></span>");
		builder.append("<span id='" + tag.getId() + "triggerSettings' class='triggerSettings'></span>");
		builder.append("<span id='" + tag.getId() + "executions' class='executions'></span>");
		
		if (job != null) {
			builder.append("<span id='" + tag.getId() + "actions' class='actions'>&nbsp;| ");
			DIFJobActionsCalcField calcField = new DIFJobActionsCalcField(tag.getLanguage());
			calcField.setJobInfoID(tag.getId());
			// The calc field's contributions are registered under the same "jobInfoContextActions"
			// key used to render its value.
			tag.getContributions().addContributions(calcField.getContributions(tag, "jobInfoContextActions"));
			builder.append(calcField.getValue(job, "jobInfoContextActions"));
			builder.append("</span><span id=\"" + tag.getId() + "executionStatus\" class=\"executionStatus\"></span>");
		}
		
		builder.append("</div>");
		builder.append("</div>");
		
		// Session access is granted for any positive id, even when no job was found in the map.
		if (jobID != null && jobID > 0) {
			DIFJobsManager.authorizeJobAccessForSession(tag.getDIFSession(), jobID, allowActions);
		}
		
		List<IDocumentContribution> contribs = tag.getWebUIJavascriptAPI().getAPIImpl().getJobInfo(tag, "job_" + tag.getId() + "_container", jobID, allowActions);
		tag.getContributions().addContributions(contribs);

		
		return builder.toString();
	}	

}
