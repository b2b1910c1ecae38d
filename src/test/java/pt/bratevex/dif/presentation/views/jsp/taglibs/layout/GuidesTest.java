/*
 * Registers the guides page and the dialogs stage once for the whole class. Each test then fetches
 * the "layoutguides" page through the HostTestSupport helpers and checks exact fragments of the
 * rendered HTML or script for the check lists, the summary and the guided tour. Tests share
 * nothing but that registration, and each one makes its own request. Only the first assertion of a
 * test passes the whole page as its failure message, so a broken render is shown once.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** Check lists and summaries, and guided tours. */
class GuidesTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(GuidesStage.class, DialogStage.class);
	}

	@Test
	void checkListShowsItsItemsWithTheirState() throws Exception {
		String page = get("page?stage=layoutguides");
		// The failure message is the page itself, so a missing table shows the markup that was
		// actually rendered.
		assertTrue(page.contains("<table class=\"checkListComponent tablelayoutform listlinks leftPad25 width100\">"), page);
		assertTrue(page.contains("<a tabindex=\"\" title=\"Fill profile\" href=\"page?stage=layoutdialogs\">Fill profile</a>"));
		assertTrue(page.contains("<td class=\"width50px\"><img src=\"img/icon_check.png\" class=\"valignmiddle\""));
		assertTrue(page.contains("Add photo<span class=\"must\">*</span>"));
		assertTrue(page.contains("<td class=\"width50px\"><img src=\"img/icon_x.png\" class=\"valignmiddle\""));
		assertTrue(page.contains("<div class=\"fieldhint clearboth leftPad35 marginZero \">Use a square photo</div>"));
		assertTrue(page.contains("<a tabindex=\"\" title=\"Extra\" href=\"http://example.org/extra\">Extra</a><span class=\"externalink\">"));
	}

	@Test
	void numberedCheckListNumbersEachLevelAndNotesTheMandatoryItems() throws Exception {
		String page = get("page?stage=layoutguides");
		// Each nesting level adds its own two-digit number and ". ". For example, Walls is the
		// first child of the second item, so it renders as "02. 01. ", and Roof, the second child,
		// as "02. 02. ".
		assertTrue(page.contains(">01. <img src=\"img/icon_nextstep_p.png\" class=\"valignmiddle\" alt=\"Step\"/>Plan<"), page);
		assertTrue(page.contains(">02. 01. <img src=\"img/icon_nextstep_p.png\" class=\"valignmiddle\" alt=\"Step\"/>Walls<"));
		assertTrue(page.contains(">02. 02. <img src=\"img/icon_nextstep_p.png\" class=\"valignmiddle\" alt=\"Step\"/>Roof<"));
		// only the list with a mandatory note shows it
		assertTrue(page.contains("<tr><td colspan=\"2\"><p><span class=\"must\">*</span>Must be done</p></td></tr>"));
		// The line before proves the note is present, so equal first and last indexes mean it
		// appears exactly once. A second list that wrongly showed the note would make the indexes
		// differ.
		assertTrue(page.indexOf("<p><span class=\"must\">*</span>") == page.lastIndexOf("<p><span class=\"must\">*</span>"));
	}

	@Test
	void summaryListsItsItems() throws Exception {
		String page = get("page?stage=layoutguides");
		// The newline and four spaces are matched literally, so changing the tag's output
		// indentation breaks this check.
		assertTrue(page.contains("<div id=\"infodetailsicon\">\n    <p class=\"difservicedefault\">Order</p>"), page);
		// The total "12 EUR" is split: its first character goes in the textHighlightFirstLetter
		// span and the rest in the textHighlight span.
		assertTrue(page.contains("<span class=\"bold mainlabel\">Total: </span><span class=\"textHighlightFirstLetter\">1</span><span class=\"textHighlight\">2 EUR</span>"));
		assertTrue(page.contains("<span class=\"bold mainlabel\">Client: </span>Ana <a href=\"page?stage=layoutdialogs\">Change</a>"));
		assertTrue(page.contains("<div class=\"infodetailsSideContentArea\">\n\nright side"));
	}

	@Test
	void tourHasItsStepsAndStartsUnlessToldNotTo() throws Exception {
		String page = get("page?stage=layoutguides");
		// Collapsing every run of whitespace to one space lets the script checks ignore the line
		// breaks and indentation of the generated JavaScript.
		String js = page.replaceAll("\\s+", " ");
		assertTrue(js.contains("const introTour = new Shepherd.Tour({"), page);
		assertTrue(js.contains("introTour.addStep('s1', { title: 'Welcome', text: 'This is the order', attachTo: 'sum bottom', "
				+ "buttons: [ { text: 'Next' ,action: function(){introTour.next();}, } ] });"));
		assertTrue(js.contains("introTour.addStep('s2', { title: 'Tasks', text: 'Your tasks',"));
		assertTrue(js.contains("introTour.start();"));
		// A separate request with tourStart=false must render the tour without the start call,
		// while the default request above includes it.
		assertFalse(get("page?stage=layoutguides&tourStart=false").contains("introTour.start();"));
	}
}
