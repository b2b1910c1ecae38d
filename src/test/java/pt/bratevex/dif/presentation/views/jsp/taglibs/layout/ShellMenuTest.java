/*
 * Registers the menu page and every stage its links point to. Before each test, a logout request
 * makes the shared session anonymous again. menu() extracts the mainMenuContainer markup without
 * pretty printing, so assertions can match adjacent tags exactly. login() posts the login form
 * with the user name as the password. The tests compare what anonymous, jdoe and admin users see.
 * The breadcrumb test uses its own HttpClient with a cookie manager, so its session holds only the
 * stages it visits.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.ShellHelpStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.ShellModesStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.ShellPageStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.security.ShellAdminStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.security.ShellPrivateStage;

/**
 * Menus and stage links show the stages the user may use (rules of dif-users.properties: shelladmin for the
 * "admins" group, shellprivate for any logged user), and the breadcrumbs the stages visited.
 */
class ShellMenuTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		// ShellMessagesStage is referenced without an import, so it is taken from this package.
		// All stages must be registered for the menu's links to resolve.
		register(ShellMenuStage.class, ShellAdminStage.class, ShellPrivateStage.class, ShellPageStage.class, ShellHelpStage.class,
				ShellModesStage.class, ShellMessagesStage.class);
	}

	/**
	 * Tests share the helpers' session, so without this reset a login made in one test would
	 * change the menus another test sees.
	 */
	@BeforeEach
	void logout() throws Exception {
		get("page?stage=shellmenu&logoutparam=true");
	}

	private static String menu(String page) {
		Document document = Jsoup.parse(page);
		// Turning off pretty printing keeps Jsoup from adding line breaks and indentation, which
		// the contains checks on sequences like "</li><ul" depend on.
		document.outputSettings().prettyPrint(false);
		// getElementById answers null when the container is missing, so a page without the menu
		// fails here with a NullPointerException.
		return document.getElementById("mainMenuContainer").outerHtml();
	}

	private static void login(String user) throws Exception {
		// Each test user's password equals the login, and the "_formsubmitname" value "login"
		// selects the login form handling.
		post("page?stage=shellmenu", Map.of("_formsubmitname", "login", "_user", user, "_pass", user));
	}

	@Test
	void anonymousUserSeesOnlyThePublicItems() throws Exception {
		String page = get("page?stage=shellmenu"), menu = menu(page);
		// The ampersand appears as &amp; because Jsoup escapes it when serialising the href
		// attribute.
		assertTrue(menu.contains("<a href=\"page?stage=shellmenu&amp;tab=2\" title=\"Menu\""), menu);
		assertFalse(menu.contains("page?stage=shelladmin") || menu.contains("staff.html") || menu.contains("Tools"));
		// The private item appears for anonymous users, but as plain text without a link.
		assertTrue(menu.contains("<li>Private</li>"));
		assertTrue(menu.contains("<a href=\"http://example.com/\" title=\"External\" target=\"blank\" class=\"externalink\""));
		assertTrue(menu.contains("<li class=\"note\">Opening hours: 9-17</li>"));
		assertTrue(page.contains("<span class=\"isDisabled\">Private area</span>"));
		assertFalse(page.contains("Admin area"));
	}

	@Test
	void loggedUsersSeeWhatTheirGroupsAllow() throws Exception {
		login("jdoe");
		String page = get("page?stage=shellmenu"), menu = menu(page);
		assertTrue(menu.contains("<a href=\"page?stage=shellprivate\" title=\"Private\""), menu);
		assertFalse(menu.contains("page?stage=shelladmin") || menu.contains("staff.html"));
		assertTrue(page.contains("<a href=\"page?stage=shellprivate\" title=\"Private area\""));

		// A second login in the same session replaces jdoe with admin, so the checks below see
		// admin's menu.
		login("admin");
		menu = menu(get("page?stage=shellmenu"));
		assertTrue(menu.contains("<a href=\"staff.html\" title=\"Staff\""), menu);
		assertTrue(menu.contains("<li>Tools</li><ul class=\"submenu\"><li><a href=\"page?stage=shelladmin\" title=\"Admin tools\""));
		// a third level, under an item of the second
		assertTrue(menu.contains("<li>Reports</li><ul class=\"subsubmenunavbar\"><li><a href=\"page?stage=shelladmin\" title=\"Monthly report\""));
	}

	@Test
	void breadcrumbsKeepTheFirstAndTheLastStagesVisited() throws Exception {
		// a session of its own, which has visited only these stages
		HttpClient visitor = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String page = null;
		// Seven stages are visited in order with a from=menu parameter. Only the last body, the
		// shellmenu page, is kept for the trail.
		for (String stage : new String[] {"shellpage", "shellhelp", "shellmodes", "shellmessages", "shellprivate", "shelladmin", "shellmenu"})
			page = visitor.send(HttpRequest.newBuilder(URI.create(url("page?stage=" + stage + "&from=menu"))).build(), BodyHandlers.ofString()).body();
		Element trail = Jsoup.parse(page).selectFirst("div.breadcrumbsnav");
		// Each crumb is mapped to its link's href, or to its trimmed text when it has no link.
		// This is how the current stage and the elision marker appear in the list.
		List<String> crumbs = trail.select("li").stream().map(li -> li.select("a").isEmpty() ? li.text().trim() : li.select("a").attr("href"))
				.collect(Collectors.toList());
		// For these seven visits the trail keeps the first stage (shellpage), replaces shellhelp
		// with "(...)", and links the next four. It ends with the current stage, shown as its name
		// "Menu page".
		assertEquals(List.of("page?stage=shellpage&from=menu", "(...)", "page?stage=shellmodes&from=menu", "page?stage=shellmessages&from=menu",
				"page?stage=shellprivate&from=menu", "page?stage=shelladmin&from=menu", "Menu page"), crumbs);
	}
}
