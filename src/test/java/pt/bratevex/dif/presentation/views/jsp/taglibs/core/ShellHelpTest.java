/*
 * Renders the help stage in rich mode and checks several things with Jsoup. These are the hidden
 * help dialog with its items grouped by category, the callHelp and tooltip scripts, and the
 * footnote marks and lists. It then renders the same page in static HTML help mode, where the
 * items appear in a visible help box with pagination and a close link instead of the dialog.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** Help items gathered by the document, a tooltip, and numbered footnotes. */
class ShellHelpTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ShellHelpStage.class);
	}

	/**
	 * Collects the text of every element that matches the selector under root, in document order.
	 */
	private static List<String> texts(Element root, String selector) {
		return root.select(selector).stream().map(Element::text).collect(Collectors.toList());
	}

	@Test
	void helpTooltipAndFootnotesAreWritten() throws Exception {
		// Rich mode writes the help as a hidden dialog that the callHelp script opens.
		String html = get("page?stage=shellhelp&webui_mode=rich");
		Document page = Jsoup.parse(html);
		Element help = page.getElementById("helpDialog");
		assertEquals("display: none;", help.attr("style"));
		// items by category; an item without one goes under the stage name
		assertEquals(List.of("Actions", "Help page"), texts(help, "h2"));
		// External help links keep their relative href as written.
		assertEquals("help/save.html", help.selectFirst("a.externalink").attr("href"));
		assertTrue(html.contains("callHelp = function(targetElement) {") && html.contains("contentEl: 'helpDialog',"));
		assertTrue(html.contains("new Tooltip(document.getElementById('price'), {\n             title: 'Price with taxes',"), html);
		assertTrue(html.contains("title: 'Rounded',\n             html: true,\n             trigger: 'hover',\n             placement: 'top',"), html);

		// a footnote repeated by id keeps its number and is listed once
		assertEquals(List.of("Total(1)", "Net(1)", "Fee(2)", "Page(1)"), texts(page, "span"));
		List<Element> blocks = page.select("div.footnote");
		// The first block lists each footnote once, in number order, even though number 1 is used
		// twice.
		assertEquals(List.of("(1)VAT included", "(2)Paid once"), texts(blocks.get(0), "li"));
		assertEquals(List.of("(1)Page note"), texts(blocks.get(1), "li"));
	}

	@Test
	void helpModeOfAStaticPageShowsTheHelpBox() throws Exception {
		// HTML mode with help_mode=true shows the help inline instead of the dialog.
		Document page = Jsoup.parse(get("page?stage=shellhelp&webui_mode=html&help_mode=true"));
		assertNull(page.getElementById("helpDialog"));
		Element box = page.getElementById("helpDetail");
		assertEquals("helpBox", box.className());
		assertEquals(List.of("Actions", "Help page"), texts(box, "h2"));
		Element close = box.selectFirst("div.pagination a.close");
		// The close link leads back to the page without help_mode, which ends help mode.
		assertEquals("page?stage=shellhelp", close.attr("href"));
		// The two pagination links get tab indexes 1 and 2, in order.
		assertEquals(List.of("1", "2"), box.select("div.pagination a").stream().map(a -> a.attr("tabindex")).collect(Collectors.toList()));
	}
}
