/*
 * Collects timeline events and serves them as the JSON AJAX response, sorted by each event's sort
 * date when a sort mode is set. getResponse calls getRawData, which sorts the shared events list
 * and then applies an optional "limitEvents" request parameter. Trimming replaces the events field
 * with a sub-list, so a later getRawDataCount or getRawData sees only the kept events.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.FilteredResults;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TimelineEvent;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class JSONResponseTimeline extends AbstractJSONResponse {

	private List<TimelineEvent> events;
	/**
	 * Null keeps insertion order. DESCENDING puts the latest sort date first, and any other mode
	 * sorts ascending.
	 */
	private SortMode            sortMode;

	public JSONResponseTimeline() {

		// Delegates with no sort mode, so events stay in the order they were added.
		this(null);
	}

	public JSONResponseTimeline(SortMode sortMode) {

		this.events = new ArrayList<TimelineEvent>();
		this.sortMode = sortMode;
	}

	public JSONResponseTimeline addEvent(String date, String title, String description) {

		return addEvent(new TimelineEvent(date, title, description));
	}

	public JSONResponseTimeline addEvent(String date, String title) {

		// The event is created with a null description.
		return addEvent(date, title, null);
	}

	public JSONResponseTimeline addEvent(TimelineEvent event) {

		events.add(event);
		// Returns this so several addEvent calls can be chained.
		return this;
	}

	public List<TimelineEvent> getEvents() {

		return events;
	}

	@Override
	public FilteredResults getRawData(IDIFContext context) {

		// Sorts before trimming so the limit keeps the first events in sort order, for example the
		// three newest when DESCENDING with limitEvents=3.
		sortEvents();
		String limitEventsStr = (String) context.getRequest().getParameter("limitEvents");

		if (NumberUtils.isNumber(limitEventsStr)) {
			Long limitEvents = NumericUtils.toLong(limitEventsStr);
			// Trims only for a positive limit smaller than the list. For example, 10 events and
			// limitEvents=3 keep the first three. A value of 0, a negative value or a non-numeric
			// value keeps them all.
			if (limitEvents != null && events.size() > limitEvents.intValue() && limitEvents.intValue() > 0) {
				// Replaces the field with a view of the first entries, so the trimmed events
				// persist on this object.
				events = events.subList(0, limitEvents.intValue());
			}
		}

		return new FilteredResults(events);
	}

	@Override
	public Long getRawDataCount(IDIFContext context) {

		// Counts the list as it is now, so before getRawData runs this is the untrimmed size.
		return new Long(events.size());
	}

	@Override
	public Map<String, Object> getResponse(IDIFContext context) throws ConfigurationException {

		HashMap<String, Object> result = new HashMap<String, Object>();
		// Each getRawData call sorts again and reapplies the limit, and the second call below
		// starts from the already trimmed list.
		result.put("result", getRawData(context).getResults());
		result.put("total", getRawData(context).getTotalCount());

		return result;
	}

	public void sortEvents() {

		if (sortMode != null) {
			Collections.sort(events, new Comparator<TimelineEvent>() {

				@Override
				public int compare(TimelineEvent o1, TimelineEvent o2) {

					if (SortMode.DESCENDING.equals(sortMode)) {
						// Reversed operands give the descending order.
						return o2.getSortDate().compareTo(o1.getSortDate());
					} else {
						return o1.getSortDate().compareTo(o2.getSortDate());
					}
				}
			});
		}
	}
}
