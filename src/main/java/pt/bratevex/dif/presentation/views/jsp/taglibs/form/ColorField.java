/*
 * Text-field tag specialised as a colour input: its generated definition gets the colour input
 * type and a default width of 140, and at end tag it registers a change handler that writes the
 * chosen value, uppercased, into the element whose id is the field id plus "Suffix", and loads the
 * Ext colour-picker library before the normal text-field end processing runs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.utils.common.StringUtils;

public class ColorField extends TextField {
	
	@Override
	protected int customEndTag() throws JspException {
		
	    this.getContributions().addContributions(this.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(this.getWebUIModeDescriptor(), this.getId(), "change", "Ext.get('"+this.getId()+"Suffix').dom.innerHTML = t.value.toUpperCase();"));
	    // The cast requires the configured JavaScript API to be the Ext-based implementation; any
	    // other one throws ClassCastException here.
	    AbstractWebUIJavascriptExtImpl jsAPI = (AbstractWebUIJavascriptExtImpl) this.getWebUIJavascriptAPI().getAPIImpl();
	    this.getContributions().addContributions(jsAPI.getExtLib(ExtDependencyLibs.ColorPicker,this.getWebUIModeDescriptor()));
		return super.customEndTag();
	}

	@Override
	protected InputTextDefinition generateInputDefinition() {
		
		InputTextDefinition def = super.generateInputDefinition();
		def.setExtendedType(InputType.COLOR);
		// Only a blank width is replaced, so an explicit width attribute always wins over the 140
		// default.
		if (StringUtils.isBlank(def.getWidth()))
			def.setWidth("140");
		return def;
	}

}
