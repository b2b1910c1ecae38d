package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.text.DecimalFormat;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.utils.common.StringUtils;

/**
 * Renders a time value as a hidden input that holds the value, plus visible hour and minute text
 * boxes built around it.
 */
public class TimeField extends TextField {

	private static final long serialVersionUID = 9106126793615223760L;
	
	private boolean			  allowDelete = false;
	
	@Override
	protected int customEndTag() throws JspException {
		
		//Get the input value but now we have to extract hour and minutes from 
		//the initial value
		String valueInMinutesText = getInputDefinition().getValue();
		String hours = "";
		String minutes = "";
		
		if (StringUtils.isNotBlank(valueInMinutesText)) {
			
			// The value arrives either as "H:MM" text or as a whole number of minutes.
			if (valueInMinutesText.contains(":")) {
				//Value in the format "HH:MM"
				String[] parts = valueInMinutesText.split(":");
				hours = parts[0];
				// Minutes are padded to two characters so that "9:5" shows as hours "9" and
				// minutes " 5" or "05", depending on the pad character.
				minutes = StringUtils.leftPad(parts[1], 2);
			}
			else {
				// Non-numeric text here throws NumberFormatException out of the tag.
				Integer valueInMinutes = Integer.parseInt(valueInMinutesText);
				
				// Integer division already truncates, so floor gets a whole number. For example,
				// 135 minutes gives hours "2" and minutes "15".
				hours = new DecimalFormat("0").format(Math.floor(valueInMinutes / 60));
				minutes =  new DecimalFormat("00").format(Math.floor((valueInMinutes % 60)));
			}
		}
		
		//Build the additional content
		StringBuilder b = new StringBuilder();
		
		// The wrapper id is registered on the input definition so it is tracked together with the
		// hidden input.
		b.append("<div class=\"inputWithSuffix inputWidthTime\" id=\"" + this.getId() + "TimeDiv\">\n");
		this.getInputDefinition().addHtmlElementId(this.getId() + "TimeDiv");
		b.append("<input type=\"text\" name=\"" + this.getId() + "Hour\" id=\"" + this.getId() + "Hour\" ");
		// Hours allow up to four digits, so durations above 24 hours fit. Minutes allow two.
		b.append("value=\"" + escapeAttributeValue(hours) + "\" maxlength=\"4\" placeholder=\"hh\" ");
		// Both boxes become read-only if either this tag or its enclosing form is read-only.
		if (this.isReadonly() || this.getFormDefinition().isReadonly()) {
			b.append("readonly ");
		}
		// The visible boxes take the tab index because the hidden input is set to have none.
		b.append("tabindex=\"" + getDocumentTag().getTabIndex() + "\" class=\"alignRight\">");
		b.append("<span class=\"hours\">:</span>");
		b.append("<input type=\"text\" name=\"" + this.getId() + "Min\" id=\"" + this.getId() + "Min\" ");
		b.append("value=\"" + escapeAttributeValue(minutes) + "\" maxlength=\"2\" placeholder=\"mm\" ");
		if (this.isReadonly() || this.getFormDefinition().isReadonly()) {
			b.append("readonly ");
		}
		b.append("tabindex=\"" + getDocumentTag().getTabIndex() + "\" class=\"alignRight\">");
		b.append("<span class=\"inputSuffix clock\"></span>");
		b.append("</div>");
		
		//Check if we are allowed to delete the value
		if (this.isAllowDelete()) {
			
			String clearMessage = AbstractDIFTag.getTagMessages(this.getLanguage()).get("clear");
            
            // The tabular layout wraps the icon in a floating div. The closing tag below must use
            // the same condition.
            if ("tabular".equals(this.getFormLayout())) {
                b.append("<div class=\"floatLeft\">");
            }
            b.append("<img id=\"" + this.getId() + "ClearIcon\" src=\"img/spacer.gif\" class=\"pointerCursor radioIconErase clearIcon marginleft10\"");
	        b.append(" alt=\"" + clearMessage + "\" title=\"" + clearMessage + "\" onclick=\"");
	        // The client-side clear call is keyed by the field id, matching the Hour and Min ids
	        // built above.
	        b.append("dif.html.Forms.clearTimeField('" + this.getId() + "');");
	        b.append("\"/>"); 
			
			this.getInputDefinition().addHtmlElementId(this.getId() + "ClearIcon");
			if ("tabular".equals(this.getFormLayout())) {
				b.append("</div>");
			}
			
		}
		
		//Set the additional html
		this.getInputDefinition().setAdditionalInputContent(b.toString());
		
		// The additional content must be set before this call, because the parent tag renders it
		// here.
		int result = super.customEndTag();	
		
		
		//Add the JavaScript behavior
		this.getContributions().addContribution(
				new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, 
						                           "dif.html.Forms.initTimeField('" + this.getId() + "');"));
		
		
		return result;
	}
	
	/**
	 * <p>Encodes a text value for use inside a double quoted HTML attribute.</p>
	 * 
	 * @param value the text value
	 * @return the encoded value
	 */
	private static String escapeAttributeValue(String value) {
		// A null value renders as an empty attribute.
		if (value == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				// Attributes are written in double quotes. For example, a"b becomes a&quot;b.
				// Single quotes are encoded as well.
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * <p>Generates the input definition for the time field.</p>
	 * 
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.TextField#generateInputDefinition()
	 */
	@Override
	protected InputTextDefinition generateInputDefinition() {
		InputTextDefinition result = super.generateInputDefinition();
		
		// The hidden input carries the real value, and the visible boxes only edit it.
		result.setExtendedType(InputType.TIME);
		
		//Make sure the input is now hidden so it will contain the value
		result.setHidden(true);
		
		//Set the tab index as none in the input (it will be set by the other text field)
		result.setNoTabIndex(true);
		
		return result;
	}

	/**
	 * <p>Getter for allowDelete. An allow delete value enables a small icon
	 * to be shown on the right. This icon is used to delete the value put into
	 * the field.</p>
	 * 
	 * @return the allowDelete
	 */
	public boolean isAllowDelete() {
		return allowDelete;
	}

	/**
	 * <p>Setter for allowDelete. An allow delete value enables a small icon
	 * to be shown on the right. This icon is used to delete the value put into
	 * the field.</p>
	 * 
	 * @param allowDelete the allowDelete to set
	 */
	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}	

}
