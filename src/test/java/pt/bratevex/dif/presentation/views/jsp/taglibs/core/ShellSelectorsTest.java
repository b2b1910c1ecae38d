/*
 * Follows the links of the UI mode, language and responsive selectors on the modes page. It checks
 * that a link keeps the other request parameters, changes only the choice, and that the choice
 * then holds in later requests of the session. The checks rely on earlier requests of the same
 * test, since a chosen mode stays in the session.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

/** The UI mode, language and responsive mode selectors link to the page with the choice, which then holds. */
class ShellSelectorsTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ShellModesStage.class);
	}

	/**
	 * Returns the href of every link inside elements that match the selector, in document order.
	 */
	private static List<String> links(Document page, String selector) {
		return page.select(selector + " a").stream().map(a -> a.attr("href")).collect(Collectors.toList());
	}

	@Test
	void uiModeLinksKeepTheRequestParametersAndSwitchTheMode() throws Exception {
		Document page = Jsoup.parse(get("page?stage=shellmodes&id=7&webui_mode=rich"));
		// The current mode, rich, is not a link; the access and html links keep id=7 and only
		// change webui_mode.
		assertEquals(List.of("page?stage=shellmodes&id=7&webui_mode=access", "page?stage=shellmodes&id=7&webui_mode=html"), links(page, "div.uimodes"));
		// The current mode is shown as the one active span, not as a link.
		assertEquals(1, page.select("div.uimodes span.active").size());

		// Following the html link, index 1, shows the html content and moves the links to access
		// and rich.
		page = Jsoup.parse(get(links(page, "div.uimodes").get(1)));
		assertTrue(page.getElementById("htmlContent") != null);
		assertEquals(List.of("page?stage=shellmodes&id=7&webui_mode=access", "page?stage=shellmodes&id=7&webui_mode=rich"), links(page, "div.uimodes"));
	}

	@Test
	void languageSelectorLinksToTheOtherLanguages() throws Exception {
		Element languages = Jsoup.parse(get("page?stage=shellmodes&language=en")).selectFirst("div.languages");
		assertTrue(languages.ownText().contains("EN"));
		// The link's script removes "&language=en" and any fragment from the current URL and then
		// appends "&language=pt".
		assertEquals("javascript:location.href=location.href.replace('&language=en','').replace(new RegExp('#+.*'),'') + '&language=pt'",
				languages.selectFirst("a").attr("href"));
	}

	@Test
	void responsiveSelectorOffersTheOtherModeOnceOneIsChosen() throws Exception {
		// Before any responsive_ui_mode choice there is no responsive selector at all.
		assertNull(Jsoup.parse(get("page?stage=shellmodes")).selectFirst("div.responsive"));
		Document page = Jsoup.parse(get("page?stage=shellmodes&responsive_ui_mode=false"));
		assertEquals("page?stage=shellmodes&responsive_ui_mode=true", page.selectFirst("div.responsive.responsiveModeSelected a").attr("href"));
		// With responsive_ui_mode=false no viewport meta tag is written, and the selector offers
		// "true".
		assertTrue(page.select("meta[name=viewport]").isEmpty());
		// the mode chosen stays in the session
		page = Jsoup.parse(get(page.selectFirst("div.responsive a").attr("href")));
		assertFalse(page.select("meta[name=viewport]").isEmpty());
		page = Jsoup.parse(get("page?stage=shellmodes"));
		assertEquals("page?stage=shellmodes&responsive_ui_mode=false", page.selectFirst("div.responsive a").attr("href"));
	}
}
