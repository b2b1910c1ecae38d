package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.text.ParseException;
import java.util.Date;

import pt.bratevex.utils.common.DateUtils;

/**
 * One event of a timeline, sent to the client as JSON (date, title, description).
 */
public class TimelineEvent {

	private String date;
	private String description;
	private String title;

	public TimelineEvent(String date, String title, String description) {
		this.date = date;
		this.title = title;
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The date parsed, for sorting the events; null when it cannot be parsed.
	 */
	public Date getSortDate() {
		try {
			return date == null ? null : DateUtils.stringToDate(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public String getTitle() {
		return title;
	}
}
