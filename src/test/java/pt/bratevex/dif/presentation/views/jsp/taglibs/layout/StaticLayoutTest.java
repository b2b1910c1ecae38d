/*
 * Fetches the static layout stage and checks its HTML by exact substrings, so a change in spacing,
 * line breaks, attribute order or class names of the layout tags makes these checks fail even when
 * the page looks the same. One test covers the markup of each tag, one the column grid that field
 * layouts with different column counts share, and one the open or collapsed state of the area
 * "more". The last relies on the stage storing its moreState parameter in the session attribute
 * moreAreaState, and on later requests of the test reusing that session.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** Static layout: boxes, side by side blocks, field layouts, collapsible areas, titles and separators. */
class StaticLayoutTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		// Static because JUnit runs @BeforeAll methods once for the class, before the first test.
		register(StaticLayoutStage.class);
	}

	@Test
	void layoutTagsWriteTheirBlocks() throws Exception {
		String page = get("page?stage=layoutstatic");
		// The expected text includes the newlines the box tag writes between its header, its
		// content div and the body.
		assertTrue(page.contains("<h3 class=\"containerboxheader\">BOX</h3>\n<div class=\"content\">\ninside box</div>"), page);
		// The left block carries a width class of its own while the right one has the default
		// width class; both classes are matched exactly as written.
		assertTrue(page.contains("<div id=\"sbs\" class=\"sideBySideContainer displayflexwrap\"><div id=\"left\" class=\"valign paddingLeft5 paddingRight5 sideBySideBlockWidth30\">left side</div>"
				+ "<div id=\"right\" class=\"valign paddingLeft5 paddingRight5 widthDefault5_5\">right side</div></div>"));
		// The field layout writes each label and value as a definition list, here the pair Name
		// and Ana.
		assertTrue(page.contains("<dl><dt>Name</dt><dd>Ana</dd></dl>"));
		assertTrue(page.contains("<span id=\"free\">free content</span>"));
		// collapsible area with its show/hide links, a toggle link, and the state sent to the toggle service
		assertTrue(page.contains("<div id=\"more\"><div id=\"moreHideDiv\" class=\"\"><a class=\"close\" id=\"morehide\" href=\"#\">More</a></div>hidden text</div>"));
		// The toggle link is a separate element from the area's own hide link, each with its own
		// id ending in "toggle" or "hide".
		assertTrue(page.contains("<a class=\"close\" id=\"moretoggle\" href=\"#\">Toggle</a>"));
		// Collapsing or opening the area posts its state to this service, which is how the state
		// reaches the session on a real page.
		assertTrue(page.contains("url: 'ajax/difservicesutil/toggleArea',"));
		assertTrue(page.contains("var moreAnimation = dif.ui.Actions.fadeOnClick('moretoggle', 'more',true,'t');"));
		assertTrue(page.contains("<h3 class=\"formSubtitle\">Section</h3><p class=\"titleDescription\">Sub description</p>"));
		assertTrue(page.contains("<a href=\"#\" id=\"sepTitle\">Separator</a></h3>"));
		// As with the box, the separator's area keeps a newline right after its opening div.
		assertTrue(page.contains("<div id=\"sepArea\">\nseparated</div>"));
		// the field layout is a read-only form
		assertTrue(page.contains("<input type=\"text\" name=\"city\" id=\"city\" readonly=\"true\" value=\"Braga\""));
	}

	@Test
	void columnsOfEveryDefinitionShareOneGrid() throws Exception {
		// 2 and 3 columns make a grid of 6: a cell of the first spans 3, of the second 2
		String page = get("page?stage=layoutstatic");
		// Notes spans all 6 cells, so it fills a whole row of the shared grid whatever the column
		// count of its definition.
		assertTrue(page.contains("<td colspan=\"3\"><dl><dt>Name</dt>"), page);
		assertTrue(page.contains("<td colspan=\"6\"><dl><dt>Notes</dt>"));
		assertTrue(page.contains("<td colspan=\"2\"><dl><dt>C</dt>"));
	}

	@Test
	void collapsedAreaStaysCollapsedInTheSession() throws Exception {
		// The three requests run in order: the first stores "false" and the area is written hidden
		// with its show link; the second sends no parameter and still finds the area hidden, read
		// from the session; the third stores "true", hiding the show link and opening the area
		// with its hide link.
		String page = get("page?stage=layoutstatic&moreState=false");
		assertTrue(page.contains("<div id=\"moreShowDiv\" class=\"\"><a class=\"open\" id=\"moreshow\" href=\"#\">More</a></div><div id=\"more\" style=\"display: none\">"), page);
		page = get("page?stage=layoutstatic");
		assertTrue(page.contains("<div id=\"more\" style=\"display: none\">"));
		page = get("page?stage=layoutstatic&moreState=true");
		assertTrue(page.contains("<div id=\"moreShowDiv\" class=\"\" style=\"display: none;\">"));
		assertTrue(page.contains("<div id=\"more\"><div id=\"moreHideDiv\""));
	}
}
