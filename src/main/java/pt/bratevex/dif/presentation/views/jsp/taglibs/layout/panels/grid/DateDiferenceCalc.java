/*
 * Grid calculated field that shows the time elapsed between a start date and an end date attribute
 * of a record, formatted by DateUtils. It has no field to sort on.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.Date;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;

public class DateDiferenceCalc extends AbstractCalcField {
	
	private final String endDateAttributeName;
	private final String startDateAttributeName;
	
	public DateDiferenceCalc(String startDateAttributeName, String endDateAttributeName) {

		this.startDateAttributeName = startDateAttributeName;
		this.endDateAttributeName   = endDateAttributeName;
		
	}
	
	@Override
	public String getOrderByField() {
		return null;
	}
	
	@Override
	public String getValue(Object record, String calcFieldID) {
		
		if (record == null)
			return null;
		
		Date startValue = null;
		Date endValue   = null;
		
		// Beans that implement IBeanAttributes are read through their own accessor, and other
		// objects by reflection. In both cases a value that is not a Date throws
		// ClassCastException.
		if (record instanceof IBeanAttributes) {
			startValue 		=	(Date) ((IBeanAttributes) record).getAttribute(this.startDateAttributeName);
			endValue 		=	(Date) ((IBeanAttributes) record).getAttribute(this.endDateAttributeName);
		} else {
			startValue = (Date) BeanInspector.getValue(record, this.startDateAttributeName);
			endValue 	=	(Date) BeanInspector.getValue(record, this.endDateAttributeName);	
		}
		
		// The difference is end minus start in milliseconds: a start of 10:00 and an end of 11:30
		// give 5,400,000. If either date is missing the cell is null.
		if (startValue != null && endValue != null) 
			return DateUtils.getTimePassedAsFormattedString(endValue.getTime() - startValue.getTime());
		
		return null;
		
	}
	
}
