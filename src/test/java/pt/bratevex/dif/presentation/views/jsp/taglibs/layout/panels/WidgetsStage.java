/*
 * Supplies the data of the widgets page: getters the JSP tags read for the mode switch and the
 * news area, and AJAX events that answer the calendar, the timeline and two trees with JSON. The
 * static block inserts two news into the News data set once, when the class is initialised.
 * records builds an in-memory data set from comma-separated text and serves the getters and the
 * events alike; every call builds a fresh data set, so nothing is kept between requests except the
 * inserted news.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.News;
import pt.bratevex.dif.dem.managers.impl.model.data.NewsGroup;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetCalendar;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetTree;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseTimeline;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseTree;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.utils.common.DateUtils;

/**
 * A page with a calendar, a timeline, trees and small widgets; its events feed them with JSON. The news data set holds
 * "Library hours" (for everyone) and "Staff meeting" (for the group "users").
 */
@StageDefinition(id = "layoutwidgets", name = "Widgets", service = "testservice")
public class WidgetsStage {

	static {
		// Runs once per class initialisation, so the two news are inserted only once however many
		// requests reach the stage.
		try {
			NewsGroup users = new NewsGroup();
			users.setAttribute("id", "users");
			// Each row holds the id, the title and the group; "Library hours" gets a null group.
			for (Object[] item : new Object[][] {{1L, "Library hours", null}, {2L, "Staff meeting", users}}) {
				News news = new News();
				news.setAttribute("id", item[0]);
				news.setAttribute("title", item[1]);
				// The text is derived from the title, giving "About Library hours" and "About
				// Staff meeting".
				news.setAttribute("text", "About " + item[1]);
				news.setAttribute("groups", item[2]);
				News.getDataSetInstance().insert(news);
			}
		} catch (DataSetException e) {
			// A static initialiser cannot throw a checked exception, so the failure is wrapped;
			// the JVM then reports it as ExceptionInInitializerError and the class cannot be used.
			throw new IllegalStateException(e);
		}
	}

	@View(target = "/layout/widgets.jsp")
	protected ViewObject view;

	/** The options of the mode switch. */
	public List<Option<? extends Object>> getModes() {
		// As the widgets page shows, the first argument becomes the radio's id, the second its
		// value and the third its label.
		return Arrays.<Option<? extends Object>>asList(new Option<String>("a", "1", "Day"), new Option<String>("b", "2", "Week"));
	}

	/** The headlines of the news area. */
	public Query<GenericBeanAttributes> getHeadlines() throws DataSetException {
		// Two headlines in the order given; the news area's own maximum decides how many are
		// shown.
		return records("id,title,summary", "h1,Open day,Come and visit", "h2,Fair,Books").query();
	}

	/** The news of the news area. */
	public Query<GenericBeanAttributes> getNews() throws DataSetException {
		return records("id,title,summary,link", "n1,New library,Books for all,http://example.org/library", "n2,Old,Gone,x").query();
	}

	/**
	 * The first argument names the fields; each row is split on commas and its values set by
	 * position, and the first field becomes the key. A value cannot contain a comma, since only
	 * commas split; a row with fewer values than names throws ArrayIndexOutOfBoundsException, and
	 * extra values are ignored. For example "id,title,summary" with "h1,Open day,Come and visit"
	 * gives id h1, title "Open day" and summary "Come and visit".
	 */
	static ListDataSet<GenericBeanAttributes> records(String fields, String... rows) {
		List<GenericBeanAttributes> list = new ArrayList<GenericBeanAttributes>();
		String[] names = fields.split(",");
		for (String row : rows) {
			GenericBeanAttributes bean = new GenericBeanAttributes();
			String[] values = row.split(",");
			for (int i = 0; i < names.length; i++)
				bean.setAttribute(names[i], values[i]);
			list.add(bean);
		}
		return new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, names[0], list, null);
	}

	@OnAJAX("meetings")
	public JSONResponseDataSetCalendar<GenericBeanAttributes> meetings() throws Exception {
		// The start and end times begin as text, because records only sets strings.
		ListDataSet<GenericBeanAttributes> meetings = records("code,subject,starts,ends", "m1,Kick-off,2024-03-04 09:00,2024-03-04 10:00",
				"m2,Review,2024-03-05 14:00,2024-03-05 15:00");
		// Each start and end is replaced with the Date that DateUtils.stringToDate parses from its
		// text.
		for (GenericBeanAttributes meeting : meetings.query().asList()) {
			meeting.setAttribute("starts", DateUtils.stringToDate(meeting.getAttributeAsString("starts")));
			meeting.setAttribute("ends", DateUtils.stringToDate(meeting.getAttributeAsString("ends")));
		}
		JSONResponseDataSetCalendar<GenericBeanAttributes> response = new JSONResponseDataSetCalendar<GenericBeanAttributes>(meetings);
		// These mappings name the columns behind the event id, title, start and end, which the
		// answer writes as evt_id, evt_title, start_dt and end_dt.
		response.setColumnMappingForEventId("code");
		response.setColumnMappingForTitle("subject");
		response.setColumnMappingForStartDate("starts");
		response.setColumnMappingForEndDate("ends");
		return response;
	}

	@OnAJAX("history")
	public JSONResponseTimeline history() {
		// The events are added out of order; with DESCENDING the latest comes first, so the answer
		// reads Moved, Grew, Founded.
		return new JSONResponseTimeline(SortMode.DESCENDING).addEvent("01-01-2020", "Founded").addEvent("01-06-2022", "Moved", "To Porto")
				.addEvent("01-01-2021", "Grew");
	}

	@OnAJAX("menu")
	public JSONResponseTree menu() {
		// docs has the child cv, and pics is a top-level leaf: three nodes in all.
		TreeItemDefinition docs = new TreeItemDefinition("docs", "Documents");
		docs.getItems().add(new TreeItemDefinition("cv", "CV"));
		return new JSONResponseTree(new ArrayList<TreeItemDefinition>(Arrays.asList(docs, new TreeItemDefinition("pics", "Pictures"))));
	}

	@OnAJAX("places")
	public JSONResponseDataSetTree<GenericBeanAttributes> places() {
		// Four places across two countries; Porto and Oviedo share the city code "op" under
		// different countries.
		JSONResponseDataSetTree<GenericBeanAttributes> response = new JSONResponseDataSetTree<GenericBeanAttributes>(
				records("id,country,countryName,city,cityName", "1,es,Spain,md,Madrid", "2,pt,Portugal,op,Porto", "3,pt,Portugal,lx,Lisboa",
				"4,es,Spain,op,Oviedo"));
		// The order of the two calls sets the levels: countries first, shown by name, then cities
		// within each country.
		response.addChildren("country", "countryName");
		response.addChildren("city", "cityName");
		return response;
	}
}
