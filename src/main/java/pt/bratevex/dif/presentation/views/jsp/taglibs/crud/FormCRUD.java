/*
 * Renders a CRUD edit form. Before the parent tag starts, it fixes the form name and, when the
 * request carries a previous stage, makes that stage the cancel target. At start it injects two
 * hidden inputs that carry the record identifier and the previous stage forward when the form is
 * submitted.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.crud;

import java.util.Map;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;

public class FormCRUD extends Form {
	
	private static final String	PREVIOUS_STAGE_PARAM_ID	= "previousStage";

	private static final long	serialVersionUID		= -7763597743375808052L;
	
	private String idColumn;
	
	public FormCRUD() {
		
	}
	
	@Override
	public int doStartTag() throws JspException {
		
		// The name is forced on every start, so any name set on the tag is replaced before the
		// parent renders.
		this.setName("crudform");
		
		try {
			
			// A missing or unreadable parameter leaves the cancel stage as it was, because the
			// ParameterException is swallowed.
			String valuePreviousStage = this.getParameterValueAsString(PREVIOUS_STAGE_PARAM_ID);
			if ((valuePreviousStage != null) && !"".equals(valuePreviousStage)) {
				this.setCancelStageID(valuePreviousStage);
			}
			
		} catch (ParameterException e) {
			
		}
		
		return super.doStartTag();
		
	}
	
	@Override
	protected String getContentToInjectOnStart() {

		String id;
		// Without an idColumn, both the request parameter read and the hidden field are named
		// "id".
		if (this.getIdColumn() == null) {
			id = "id";
		} else {
			id = this.getIdColumn();
		}
		String value;
		try {
			value = this.getParameterValueAsString(id);

			// An empty or null value gives an input with no value attribute; with idColumn unset
			// and parameter id=42, the line is name="id" id="id" value="42".
			if ((value != null) && !"".equals(value)) {
				value = " value=\"" + escapeAttributeValue(value) + "\"";
			} else {
				value = "";
			}

		} catch (ParameterException e) {
			value = "";
		}
		
		String valuePreviousStage;
		try {
			valuePreviousStage = this.getParameterValueAsString(PREVIOUS_STAGE_PARAM_ID);

			if ((valuePreviousStage != null) && !"".equals(valuePreviousStage)) {
				valuePreviousStage = " value=\"" + escapeAttributeValue(valuePreviousStage) + "\"";
			} else {
				valuePreviousStage = "";
			}

		} catch (ParameterException e) {
			valuePreviousStage = "";
		}
		
		String result = "<input type=\"hidden\" name=\"" + id + "\" id=\"" + id + "\"" + value + "/>\n";
		result = result + "<input type=\"hidden\" name=\"" + PREVIOUS_STAGE_PARAM_ID + "\" id=\"" + PREVIOUS_STAGE_PARAM_ID + "\"" + valuePreviousStage + "/>\n";

		return result;
	}
	
	/**
	 * Replaces the five HTML-special characters with entities so the value stays inside its quoted
	 * attribute; a"b becomes a&quot;b. The text must not be null.
	 */
	private static String escapeAttributeValue(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public String getIdColumn(){
		return this.idColumn;
	}
	
	public void setIdColumn(String columnID){
		this.idColumn = columnID;
	}
	
	@Override
	public Map<String, String> getTagMessages() {
		// Uses the messages bundled for Form rather than messages of its own.
		return this.getTagMessages(Form.class, this.getDIFSession().getLanguage());
	}


}
