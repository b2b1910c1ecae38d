/*
 * Renders a date attribute of a grid record as a relative age: a bold today or yesterday label, a
 * day count with a suffix, or the plain date once the age reaches maxDays. Labels come from the
 * tag messages of the given language and are read once in the constructor. setMaxDays and
 * setSuffix return this, so they can be chained.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.Date;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class DaysPassedCalc extends AbstractCalcField {

	private final String	attributeName;
	private final String 	language;
	private final String 	nullValueDescription;
	private final String	today;
	private final String	yesterday;
	/**
	 * Setting this to null disables the cutoff, so every age is shown as a count.
	 */
	private Long			maxDays	= 30l;
	private String			suffix;
	
	public DaysPassedCalc(String attributeName, String language) {
		this(attributeName, null, language);
	}
	
	public DaysPassedCalc(String attributeName, String nullDescription, String language) {
		super();
		Map<String, String> messages = AbstractDIFTag.getTagMessages(language);
		this.attributeName = attributeName;
		this.nullValueDescription = nullDescription;
		this.language = language;
		// The suffix keeps a leading space, e.g. " days", so it can follow the number directly.
		this.suffix = " " + messages.get("days");
		this.today = messages.get("today");
		this.yesterday = messages.get("yesterday");
	}
	
	public Long getMaxDays() {
		return maxDays;
	}
	
	public DaysPassedCalc setMaxDays(Long maxDays) {
		this.maxDays = maxDays;
		return this;
	}
	
	@Override
	public String getOrderByField() {
		return attributeName;
	}

	public String getSuffix() {
		return suffix;
	}
	
	public DaysPassedCalc setSuffix(String suffix) {
		// A blank suffix removes the suffix entirely; otherwise the same leading space is added.
		if (StringUtils.isBlank(suffix)) {
			this.suffix = "";
		} else {
			this.suffix =  " " + suffix;
		}
		return this;
	}
	
	@Override
	public String getValue(Object record, String calcFieldID) {
		Object value = null;
		
		if (record != null) {
			// IBeanAttributes records are read by attribute name, and other objects by bean
			// inspection.
			if (record instanceof IBeanAttributes) {
				value = ((IBeanAttributes)record).getAttribute(attributeName);
			} else {
				value = BeanInspector.getValue(record, attributeName);
			}
		}
		// A missing value yields nullValueDescription, which is null unless one was given. A value
		// that is not a Date falls through to null.
		if (value == null && nullValueDescription == null) {
			return null;
		} else if (value == null && nullValueDescription != null) {
			return nullValueDescription;
		} else {
			if (value instanceof Date) {
				Date dateValue = (Date)value;
				Long daysPassed = DateUtils.getDateDiffInDays(dateValue, new Date());
				// With maxDays 30, an age of 30 or more shows the date. An age of 0 shows today, 1
				// shows yesterday, and 5 shows "5 days".
				if (maxDays != null && maxDays <= daysPassed) {
					return DateUtils.simpleDateToString(dateValue);
				} else {
					switch  (daysPassed.intValue()) {
					case 0:
						return "<b>" + today + "</b>";
					case 1:
						return "<b>" + yesterday + "</b>";
					default:						
						return daysPassed.toString() + suffix;
					}
				}
			}
		}
		return null;

	}

}
