/*
 * Checks the error page that the shell error stage renders from its "Exception" result: the
 * warning box, the stage identification, the exception message and stack trace, and the navigation
 * history. With kind=throw, the stage throws instead and the core error stage "errorstage" shows
 * the failure, with the request and response context. Its issue report only succeeds when a system
 * property allows it. With kind=jsp, the ServletException message gives a JSP position, and the
 * page lists the lines around it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** The error page built from the exception of the stage result "Exception"; the core's error stage shows it when a stage throws. */
class ShellErrorMessageTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ShellErrorStage.class, ShellPageStage.class);
	}

	@Test
	void errorPageShowsTheExceptionAndTheNavigationHistory() throws Exception {
		get("page?stage=shellpage");
		// The previous request to shellpage puts that stage into the session's navigation history,
		// so it is listed before the error page.
		String html = get("page?stage=shellerror");
		Document page = Jsoup.parse(html);
		Element box = page.selectFirst("div.warningpages");
		assertEquals("Request failed", box.selectFirst("h4").text());
		assertTrue(box.selectFirst("p").text().startsWith("The request could not be completed."));
		assertTrue(page.getElementById("serviceIdentificationContainer").text().contains("Stage: [shellerror] - Error page"));
		Element description = page.getElementById("infoPanel1Content");
		// The exception message is shown in bold, and the paragraph holds the stack trace,
		// starting with the class and message and then the frame in ShellErrorStage.execute.
		assertEquals("Record 42 is locked", description.selectFirst("b").text());
		assertTrue(description.selectFirst("p").text().startsWith("java.lang.IllegalStateException: Record 42 is locked at "
				+ ShellErrorStage.class.getName() + ".execute("), description.text());
		String history = page.getElementById("infoPanel3Content").text();
		// Earlier stages come first in the history, so the shellpage entry must appear before the
		// shellerror entry.
		assertTrue(history.indexOf("Shell page [shellpage]") < history.indexOf("Error page [shellerror]"), history);
		assertTrue(html.contains("funcDetails = function"));
	}

	@Test
	void aStageThatThrowsShowsTheErrorStageWhoseReportIsSentWhenAllowed() throws Exception {
		// With kind=throw the stage's exception reaches the controller, which shows "errorstage"
		// with the default heading "Erro" instead of the shell's own error page.
		Document page = Jsoup.parse(get("page?stage=shellerror&kind=throw"));
		assertEquals("Erro", page.selectFirst("div.warningpages h4").text());
		assertTrue(page.getElementById("serviceIdentificationContainer").text().contains("Stage: [errorstage] - Error"));
		assertTrue(page.getElementById("infoPanel1Content").text().startsWith("Order 7 is closed java.lang.IllegalStateException: Order 7 is closed at "
				+ ShellErrorStage.class.getName() + ".execute("), page.getElementById("infoPanel1Content").text());
		String context = page.getElementById("infoPanel2Content").text();
		// The context panel lists the failed request of shellerror with its parameters, and the
		// response of errorstage.
		assertTrue(context.contains("DIFRequest of stage shellerror stage = shellerror kind = throw") && context.contains("DIFResponse of stage errorstage"), context);

		Map<String, String> report = Map.of("title", "Order closed", "email", "admin@example.com", "body", "After a click");
		// Without the system property the report answers success=false; the property is set only
		// around the second post.
		assertFalse(new JSONObject(post("ajax?stage=errorstage&_event=reportissue", report)).getBoolean("success"));
		System.setProperty("DIFErrorHandingConfiguration.allowReportIssue", "true");
		try {
			assertTrue(new JSONObject(post("ajax?stage=errorstage&_event=reportissue", report)).getBoolean("success"));
		} finally {
			// The property is cleared in finally, so later tests see the default of no reports,
			// even if the assertion fails.
			System.clearProperty("DIFErrorHandingConfiguration.allowReportIssue");
		}
	}

	@Test
	void jspErrorShowsTheLinesAroundTheFaultyOne() throws Exception {
		Element description = Jsoup.parse(get("page?stage=shellerror&kind=jsp")).getElementById("infoPanel1Content").selectFirst("b");
		assertTrue(description.text().startsWith("/shell/error.jsp(4,2) Unterminated dif:errorMessage tag java.lang.IllegalStateException: parse stopped"),
				description.text());
		List<String> lines = description.select("tr").stream().map(tr -> tr.child(0).text()).collect(Collectors.toList());
		assertEquals(List.of("1", "2", "3", "4", "5"), lines);
		assertEquals("backgcolorgrey title bold height40", description.select("tr").get(3).className());
		assertTrue(description.select("tr").get(3).text().contains("<dif:errorMessage title=\"Request failed\">"));
	}
}
