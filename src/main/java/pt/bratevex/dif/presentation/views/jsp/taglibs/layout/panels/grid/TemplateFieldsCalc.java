/*
 * Grid calc field that fills a template line with the record's attributes, wrapping plain objects
 * so the template utility always receives an IBeanAttributes view.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.model.utils.BeanAttributesWrapperForPojo;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.IBeanAttributes;

public class TemplateFieldsCalc extends AbstractCalcField {
	
	private String templateStr;
	
	public TemplateFieldsCalc(String templateStr ) {
		this.templateStr = templateStr;
	}
	
	@Override
	public String getOrderByField() {
		// Returns null because the output mixes several attributes, so there is no single field to
		// order by.
		return null;
	}
	
	@Override
	public String getValue(Object record, String calcFieldId) {
		IBeanAttributes attributes;
		
		if (record instanceof IBeanAttributes) {
			attributes = (IBeanAttributes) record;
		} else {
			attributes = new BeanAttributesWrapperForPojo(record);
		}
		return TemplateUtils.parseTemplateLine(templateStr, attributes);
	}
	
}
