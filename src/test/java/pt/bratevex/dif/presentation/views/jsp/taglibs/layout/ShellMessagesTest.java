/*
 * Renders the messages stage through the test host and checks the HTML it writes: a warning box,
 * an alert script and notification badges in rich mode, and how the stage's one popup result
 * message turns into an alert in rich mode but into a warning box in plain HTML mode. Pages come
 * back as strings from get; Jsoup parses them where the element structure matters, while script
 * text is matched as raw substrings because it lives inside script blocks. Both tests request the
 * same stage, so the result message added by its execute method is on every page they read.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** Message boxes, Alertify alerts (also of popup result messages) and notification badges. */
class ShellMessagesTest extends HostTestSupport {

	/**
	 * Runs once before any test of the class, which is why JUnit needs the method to be static.
	 */
	@BeforeAll
	static void stages() {
		register(ShellMessagesStage.class);
	}

	@Test
	void messageBoxAlertsAndBadgesAreWritten() throws Exception {
		String html = get("page?stage=shellmessages&webui_mode=rich");
		Document page = Jsoup.parse(html);
		// selectFirst takes the first warning box in document order, so a new box written before
		// this one would change what these two lines read.
		assertEquals("img/icon_warn_error.png", page.selectFirst("div.warningpages img").attr("src"));
		assertEquals("The name is missing.", page.selectFirst("div.warningpages p").text());
		assertTrue(page.getElementById("alertify:main").attr("src").startsWith("js/extjs_4.x/alertify/alertify.min.js"));
		// The Java escapes hide the real text: in the page the quotes inside the span are written
		// as \" and each closing slash as \/, both escaped within the JavaScript string; 'error'
		// is the level and 5000 the display time in milliseconds.
		assertTrue(html.contains("alertify.notify('<span class=\\\"bold\\\">Session ends soon<\\/span><br\\/><br\\/>Save your work','error',5000);"), html);
		// badges: counts above the digits allowed are capped, none for zero, text cut to the digits allowed
		List<String> badges = page.select("div[class^=pulse-icon]").stream().map(div -> div.className() + "=" + div.text()).collect(Collectors.toList());
		// Each entry is the div's class names, then "=", then its text, in page order; the class
		// tells the badge's side and kind, and zero counts produce no div, so no entry.
		assertEquals(List.of("pulse-icon infoBadge inbox=7", "pulse-icon-right errorBadge tasks=99+", "pulse-icon infoBadge text=Hel...",
				"pulse-icon infoBadge handled=12"), badges);
	}

	@Test
	void popupResultMessageIsAnAlertOnlyInTheRichMode() throws Exception {
		String html = get("page?stage=shellmessages&webui_mode=rich");
		// The stage adds its message with type "info" and popup set to true, and in rich mode it
		// shows as a 'success' alert for 60000 milliseconds; the assertFalse checks that no box
		// image with alt "Sent" is written for it as well.
		assertTrue(html.contains("alertify.notify('<span class=\\\"bold\\\">Sent<\\/span><br\\/><br\\/>Mail sent to 3 people','success',60000);"), html);
		assertFalse(html.contains("alt=\"Sent\""));

		// In plain HTML mode the page has no alert script at all, and the same message becomes a
		// warning box paragraph that follows the image whose alt is the message title.
		html = get("page?stage=shellmessages&webui_mode=html");
		assertFalse(html.contains("alertify"), html);
		assertEquals("Mail sent to 3 people", Jsoup.parse(html).selectFirst("div.warningpages img[alt=Sent] ~ p").text());
	}
}
