package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** J8: the error page built from the exception of the stage result "Exception". */
class ShellErrorMessageTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ShellErrorStage.class, ShellPageStage.class);
	}

	@Test
	void errorPageShowsTheExceptionAndTheNavigationHistory() throws Exception {
		get("page?stage=shellpage");
		String html = get("page?stage=shellerror");
		Document page = Jsoup.parse(html);
		Element box = page.selectFirst("div.warningpages");
		assertEquals("Request failed", box.selectFirst("h4").text());
		assertTrue(box.selectFirst("p").text().startsWith("The request could not be completed."));
		assertTrue(page.getElementById("serviceIdentificationContainer").text().contains("Stage: [shellerror] - Error page"));
		Element description = page.getElementById("infoPanel1Content");
		assertEquals("Record 42 is locked", description.selectFirst("b").text());
		assertTrue(description.selectFirst("p").text().startsWith("java.lang.IllegalStateException: Record 42 is locked at "
				+ ShellErrorStage.class.getName() + ".execute("), description.text());
		String history = page.getElementById("infoPanel3Content").text();
		assertTrue(history.indexOf("Shell page [shellpage]") < history.indexOf("Error page [shellerror]"), history);
		assertTrue(html.contains("funcDetails = function"));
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
