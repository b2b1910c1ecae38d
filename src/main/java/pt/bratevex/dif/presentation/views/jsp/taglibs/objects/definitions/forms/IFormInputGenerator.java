/*
 * Declares the contract for producing a form input's HTML and for tracking the ids of the
 * client-side elements it creates. Ids are recorded one kind at a time (CKEditor, CodeMirror, Ext,
 * plain HTML element, input, check box, radio) through the add methods. They are also exposed as
 * ArrayList values through getter and setter pairs, so a caller can read or replace a whole list.
 * HTML is requested in pieces: common and specific content placed before and after, plus a full
 * variant. The layout methods take label and input markup that has already been built and wrap it
 * in the form's column layout.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;

import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.utils.config.ConfigurationException;

public interface IFormInputGenerator {

	/**
	 * Each add method takes a single id of one kind; each kind has a matching list getter and
	 * setter further down, for example the Ext ids with getExtComponentsIdList.
	 */
	void addCKEditorComponentId(String componentId);

	void addCodeMirrorComponentId(String componentId);

	void addExtComponentId(String componentId);

	void addHtmlCheckBoxId(String htmlCheckBoxId);

	void addHtmlElementId(String htmlElementId);

	void addHtmlInputId(String htmlInputId);

	void addHtmlRadioId(String htmlRadioId);

	/**
	 * Takes the dependent ids, the rule action, the DOM event name, a function name, a delay and
	 * the field's InputType for one component, and returns the generated text as a String.
	 */
	String addTriggerJavascript(IDIF2TagExecutionContext parentTag, String componentId, ArrayList<String> dependentIds, ParameterRuleAction parameterRuleAction,
			String triggerEvent, String functionName, long delay, InputType fieldType);

	String generateCommonHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form);

	String generateCommonHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form);

	/**
	 * The full variant may throw both ParameterException and ConfigurationException, so callers
	 * must handle both checked exceptions.
	 */
	String generateFullHTML(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ParameterException, ConfigurationException;

	String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ParameterException, ConfigurationException;

	/**
	 * Unlike the after-content variant, this declares only ConfigurationException, so an
	 * implementation cannot throw the checked ParameterException from here.
	 */
	String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ConfigurationException;

	ArrayList<String> getExtComponentsIdList();

	void setExtComponentsIdList(ArrayList<String> extComponentsIdList);

	/**
	 * Returns the HTML for a field laid out in the form's column layout
	 * 
	 * @param parentTag
	 * @param form
	 * @param tip
	 * @param labelHTML
	 * @param labelAreaHTML
	 * @param inputAreaHTML
	 * @param mandatoryField
	 */
	String getHTMLInFormLayoutForField(IDIF2TagExecutionContext parentTag, IFormComponent form, String tip, String labelHTML,
										String labelAreaHTML, String inputAreaHTML, boolean mandatoryField);

	/**
	 * Returns the HTML for an input laid out in the form's column layout
	 * 
	 * @param parentTag
	 * @param inputId
	 *            Id of the field
	 * @param inputHTML
	 *            the inputHTML
	 */
	String getHTMLInFormLayoutForInput(IDIF2TagExecutionContext parentTag, String inputId, String inputHTML);

	ArrayList<String> getHtmlCheckBoxIdList();

	void setHtmlCheckBoxIdList(ArrayList<String> htmlCheckBoxIdList);

	ArrayList<String> getHtmlElementsIdList();

	void setHtmlElementsIdList(ArrayList<String> htmlElementsIdList);

	ArrayList<String> getHtmlInputsIdList();

	void setHtmlInputsIdList(ArrayList<String> htmlInputsIdList);

	ArrayList<String> getHtmlRadioIdList();

	void setHtmlRadioIdList(ArrayList<String> htmlRadioIdList);

	/**
	 * Indent and pixelWidth are boxed Boolean and Long, so null is accepted at the type level; the
	 * second overload differs only by the tip placed after the label.
	 */
	String getLabelHTML(IDIF2TagExecutionContext parentTag, String inputId, String label, Boolean indent, Long pixelWidth, String labelClass);

	String getLabelHTML(IDIF2TagExecutionContext parentTag, String inputId, String label, String tip, Boolean indent, Long pixelWidth, String labelClass);

}
