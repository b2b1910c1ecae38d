/*
 * Pins the exact strings that TagLibUtils builds for classes, links and popup scripts, so any
 * change in the markup fails a comparison.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The markup rules of TagLibUtils that the tags' links and popups rest on. */
class TagLibUtilsRulesTest {

	@Test
	void classIsAddedToTheTag() {
		// A new class is appended after the existing ones with a space, and the other attributes
		// stay put; a tag with no class attribute gets one.
		assertEquals("<div class=\"a b\" id=\"x\">", TagLibUtils.addClassToHTMLTag("<div class=\"a\" id=\"x\">", "b"));
		assertEquals("<span class=\"b\">", TagLibUtils.addClassToHTMLTag("<span>", "b"));
	}

	@Test
	void linkDropsMarkupFromItsTitleAndMayRunScript() {
		// The <b> tags are removed from the title, which leaves two spaces; the extra attributes
		// string is inserted as given.
		assertEquals("<a id=\"l\" href=\"page?stage=home\" title=\"Go  now\"  class=\"c\">Home</a>",
				TagLibUtils.getLink("page?stage=home", "l", "Home", "Go <b>there</b> now", " class=\"c\"", null));
		// With the final flag true, the first argument becomes the onclick script and href becomes
		// "#"; a null title gives an empty title.
		assertEquals("<a href=\"#\" onclick=\"go();\" title=\"\"  target=\"_blank\" >Home</a>",
				TagLibUtils.getLink("go();", null, "Home", null, null, null, "_blank", true));
	}

	@Test
	void popupIsCentredWithTheConfiguredSize() {
		// Of the given features, width=800 is kept, "fullscreen" is left out, and the height is
		// 500 since none is set. The window is centred at ((screen - size) / 2), and
		// popup_mode=true is added to the URL.
		String script = TagLibUtils.generatePopupFunction("p1", "page?stage=help", "width=800,resizable=yes,fullscreen");
		assertTrue(script.contains("function funcp1(url) {"), script);
		assertTrue(script.contains("url = 'page?stage=help&popup_mode=true';"));
		assertTrue(script.contains("window.open(url,'','status=0,toolbar=0,location=0,menubar=0,directories=0,scrollbars=yes,width=800,resizable=yes,"
				+ "top=' + ((screen.height-500)/2) + ',left=' + ((screen.width-800)/2) + ',width=800,height=500');"));
	}
}
