/*
 * Renders the widgets stage and checks the script and HTML its tags write, then calls its AJAX
 * events and reads the JSON with org.json. Script checks often collapse whitespace first, so they
 * match content rather than indentation. Calendar, timeline and tree tests pair the page's
 * configuration with the event it names, checking both the URL written and the answer served. The
 * static HTML checks use a fresh HttpClient that sends no session cookie, so the html mode it asks
 * for does not carry over to the other requests. The last test logs in and out through the news
 * list stage to compare what each session sees.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.DialogStage;

/** Calendar, timeline, trees and small widgets, and the JSON their events answer. */
class WidgetsTest extends HostTestSupport {

	/**
	 * JUnit runs this once before all tests, so the method is static.
	 */
	@BeforeAll
	static void stages() {
		register(WidgetsStage.class, DialogStage.class);
	}

	/**
	 * Requests the stage's event by path and parses the body as one JSON object, failing if it is
	 * not one.
	 */
	private static JSONObject ajax(String event) throws Exception {
		return new JSONObject(get("ajax/layoutwidgets/" + event));
	}

	@Test
	void calendarLoadsItsEventsFromTheStage() throws Exception {
		// Every run of whitespace becomes one space, so the checks ignore how the script is
		// indented or broken into lines.
		String js = get("page?stage=layoutwidgets").replaceAll("\\s+", " ");
		assertTrue(js.contains("url: 'ajax/layoutwidgets/meetings', extraParams: {room: 'A1'},"), js);
		assertTrue(js.contains("Ext.apply(Extensible.calendar.data.EventMappings,{Title: {name: 'Title', mapping: 'evt_title'}});"));
		// The calendar opens on its week view at the current date.
		assertTrue(js.contains("Ext.getCmp('agenda').setActiveView('agenda-week', new Date());"));

		JSONObject answer = ajax("meetings");
		// Both meetings of the stage are in the answer.
		assertEquals(2, answer.getInt("total"));
		JSONObject first = answer.getJSONArray("result").getJSONObject(0);
		assertEquals("m1", first.getString("evt_id"));
		assertEquals("Kick-off", first.getString("evt_title"));
		// ISO 8601, as the store reads them (dateFormat 'c')
		assertTrue(first.getString("start_dt").matches("2024-03-04T09:00:00[+-]\\d\\d:\\d\\d"), first.toString());
		assertTrue(first.getString("end_dt").matches("2024-03-04T10:00:00[+-]\\d\\d:\\d\\d"));
	}

	@Test
	void timelineShowsTheLatestEventsFirstUpToItsLimit() throws Exception {
		String js = get("page?stage=layoutwidgets").replaceAll("\\s+", " ");
		assertTrue(js.contains("extvar_story = Ext.create(\"dif.ui.Timeline\", { id: 'story', ajaxEvent: 'ajax/layoutwidgets/history', });"), js);
		// The page sets a limit of 2 that the timeline sends with its request.
		assertTrue(js.contains("limitEventsParam = 2"));

		// With limitEvents=2 the first two of the descending list remain, so Founded, the oldest,
		// is dropped.
		JSONArray events = ajax("history?limitEvents=2").getJSONArray("result");
		assertEquals(2, events.length());
		assertEquals("Moved", events.getJSONObject(0).getString("title"));
		assertEquals("To Porto", events.getJSONObject(0).getString("description"));
		assertEquals("Grew", events.getJSONObject(1).getString("title"));
		// limitEvents=0 answers all three events, so zero sets no limit.
		events = ajax("history?limitEvents=0").getJSONArray("result");
		assertEquals(3, events.length());
		assertEquals("Founded", events.getJSONObject(2).getString("title"));
	}

	@Test
	void treeOfItemsIsAnExtTreeOrAStaticList() throws Exception {
		String page = get("page?stage=layoutwidgets");
		// A node with children has leaf false and carries them nested; both hrefs are written as
		// given.
		assertTrue(page.contains("[{\"id\":\"home\",\"text\":\"Home\",\"leaf\":false,\"expanded\":false,\"href\":\"page?stage=layoutdialogs\","
				+ "\"children\":[{\"id\":\"sub\",\"text\":\"Sub\",\"leaf\":true,\"expanded\":false,\"href\":\"http://example.org/sub\"}]},"
				+ "{\"id\":\"other\",\"text\":\"Other\",\"leaf\":true,\"expanded\":false}]"), page);
		assertTrue(page.contains("var extvar_navComp = Ext.create('dif.ui.TreePanel', {"));

		// a client without cookies, in static HTML mode for its own session only
		String html = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url("page?stage=layoutwidgets&webui_mode=html"))).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		// In html mode the same items become nested lists with connector and leaf images, and no
		// Ext tree script is written.
		assertTrue(html.contains("<div class=\"tree borderlight\"><ul>"), html);
		assertTrue(html.contains("<a href=\"page?stage=layoutdialogs\" title=\"Home\" >Home</a>"));
		assertTrue(html.contains("<img alt=\" \" src=\"img/elbow-end.gif\" /><img alt=\" \" src=\"img/leaf.png\" />&nbsp;<a tabindex=\"\" title=\"Sub\" href=\"http://example.org/sub\">Sub</a>"));
		assertFalse(html.contains("dif.ui.TreePanel"));
	}

	@Test
	void treeEventAnswersTheWholeTreeOrTheChildrenOfANode() throws Exception {
		// a tree tag given the event loads its nodes through it
		assertTrue(get("page?stage=layoutwidgets").contains("url: 'ajax/layoutwidgets/menu',"));
		JSONObject all = ajax("menu");
		// total counts every node, the nested cv included, while children holds only the two
		// top-level ones.
		assertEquals(3, all.getInt("total"));
		JSONArray children = all.getJSONArray("children");
		assertEquals("docs", children.getJSONObject(0).getString("id"));
		assertEquals("cv", children.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("id"));
		assertEquals("pics", children.getJSONObject(1).getString("id"));
		// Asking for the node "root" gives the same three nodes as asking for no node.
		assertEquals(3, ajax("menu?node=root").getInt("total"));

		// the Ext tree store names the node to expand in "node"
		JSONObject node = ajax("menu?node=docs");
		// Naming docs answers only its children: the single node CV.
		assertEquals(1, node.getInt("total"));
		assertEquals("CV", node.getJSONArray("children").getJSONObject(0).getString("text"));
		// an unknown node gives no answer
		assertEquals("{}", get("ajax/layoutwidgets/menu?node=nope"));
	}

	@Test
	void dataSetTreeGroupsTheRecordsByLevelInTheOrderOfTheirDescriptions() throws Exception {
		JSONObject answer = ajax("places");
		// Six nodes: two countries and four cities.
		assertEquals(6, answer.getInt("total"));
		JSONArray countries = answer.getJSONArray("children");
		assertEquals(2, countries.length());
		// Countries come in the order of their names, Portugal before Spain, not the order of the
		// records.
		assertEquals("Portugal", countries.getJSONObject(0).getString("text"));
		JSONArray cities = countries.getJSONObject(0).getJSONArray("children");
		// Cities are ordered by name too, so Lisboa, code lx, comes before Porto even though
		// Porto's record is first.
		assertEquals("lx", cities.getJSONObject(0).getString("id"));
		assertEquals("Porto", cities.getJSONObject(1).getString("text"));
		assertTrue(cities.getJSONObject(1).getBoolean("leaf"));
		assertEquals("Spain", countries.getJSONObject(1).getString("text"));
		// Madrid comes before Oviedo within Spain, again by name.
		assertEquals("Madrid", countries.getJSONObject(1).getJSONArray("children").getJSONObject(0).getString("text"));
		// a city whose id a city of another country has too is a node of its own country
		assertEquals("Oviedo", countries.getJSONObject(1).getJSONArray("children").getJSONObject(1).getString("text"));
	}

	@Test
	void smallWidgetsWriteTheirMarkup() throws Exception {
		String page = get("page?stage=layoutwidgets");
		// date and time, the time kept up to date every second
		assertTrue(page.contains("<span id=\"time_layoutwidgets_compid3\">"), page);
		// The time span is refreshed by an Ext task that the page starts.
		assertTrue(page.contains("Ext.TaskManager.start(extvar_updateTimeTasktime_layoutwidgets_compid3);"));
		// a switch of options, the one of the value checked
		assertTrue(page.contains("<input type=\"radio\" id=\"a\"  value=\"1\" name=\"mode\" class=\"switch-input\" onclick=\"javascript:changed()\">"));
		// Only the second option is written as checked, and its label gets the "off" class.
		assertTrue(page.contains("<input type=\"radio\" id=\"b\" checked value=\"2\" name=\"mode\" class=\"switch-input\""));
		assertTrue(page.contains("<label class=\"switch-labelmode switch-labelb switch-label switch-label-off\" for=\"b\">Week</label>"));
		// a live filter over its content
		assertTrue(page.contains("<div id=\"filterFilterList\">\n\n<span class=\"item\">a</span>\n</div>"));
		// The filter script is checked with whitespace collapsed, like the calendar's.
		assertTrue(page.replaceAll("\\s+", " ").contains("liveFilter('filterFilterInput', 'filterFilterList', { selector: '.item' ,filterClass: 'hidden' });"));
		// the search form
		assertTrue(page.contains("<form id=\"searchForm\" method=\"post\" action=\"page\" onSubmit=\"return searchText(true);\">"));
		// The search form posts to the stage "search" through this hidden field.
		assertTrue(page.contains("<input type=\"hidden\" name=\"stage\" value=\"search\"/>"));
	}

	@Test
	void newsAreaShowsItsMaximaOfHeadlinesAndNewsEachWithItsDetail() throws Exception {
		String page = get("page?stage=layoutwidgets");
		String html = page.replaceAll("\\s+", " ");
		// Each headline is a slide linking to its own detail function, numbered from 1.
		assertTrue(html.contains("<ul class=\"splide__list\"> <li class=\"splide__slide\"> <a class=\"newsArea_noImage\" href=\"javascript:showHeadlines1()\"> "
				+ "<h2 class=\"newsArea_noImage\">Open day</h2> <p class=\"newsArea_noImageBody\">Come and visit</p></a>"), page);
		assertTrue(html.contains("<article> <h3><a href=\"javascript:showNews1()\">New library</a></h3> <div>Books for all</div> </article>"));
		assertTrue(page.contains("showHeadlines1 = function() {showNewsDetail('Open day',"));
		// the news link opens its own news, not a headline; no image, body or date: empty
		assertTrue(page.contains("showNews1 = function() {showNewsDetail('New library', '','Books for all','','http:\\/\\/example.org\\/library','')};"));
		// Equal first and last positions mean showNews1 is defined exactly once, never also by a
		// headline.
		assertEquals(page.indexOf("showNews1 = function()"), page.lastIndexOf("showNews1 = function()"));
		// one headline and one news of two each (maxHeadlines, maxNews)
		assertFalse(page.contains("showHeadlines2") || page.contains("showNews2"));
		// "more news" opens the dialog of the news list stage that the area embeds
		assertTrue(page.contains("<a href=\"javascript:funcnewsList();\">"));
		assertTrue(page.contains("funcnewsList = function(targetElement) {"));
	}

	/** The "more news" list (the core's stand-in stage) that the area embeds: the news of the session's user. */
	@Test
	void newsAreaEmbedsTheNewsListOfTheSession() throws Exception {
		String page = get("page?stage=layoutwidgets");
		// Without a login the embedded list shows only "Library hours", the news with no group.
		assertTrue(page.contains("<div id=\"NewsListInnerStage\">"), page);
		assertTrue(page.contains("<ul class=\"newsList\"><li><h3>Library hours</h3><p>About Library hours</p></li></ul>"));
		// The page is captured while logged in; the logout right after gives the later requests
		// back an anonymous session.
		String logged = post("page?stage=NewsList", Map.of("_formsubmitname", "login", "_user", "jdoe", "_pass", "jdoe"));
		get("page?stage=NewsList&logoutparam=true");
		// Logged in, the list also shows "Staff meeting", the news of the group "users".
		assertTrue(logged.contains("<ul class=\"newsList\"><li><h3>Library hours</h3><p>About Library hours</p></li><li><h3>Staff meeting</h3>"), logged);
	}
}
