package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * A grid's send mail row action opens, with the row's address, the mail stage (the core's stand-in) that its page
 * embeds: a mail form for that address, whose submit is kept by the stand-in's mail sender; a bad address is refused.
 */
class SendMailTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(SendMailStage.class);
	}

	@Test
	void rowActionOpensTheMailFormForTheRowsAddress() throws Exception {
		String page = get("page?stage=gridssendmail");
		assertTrue(page.contains("openSendMailDialog(r.get('contact_email')"), page);
		assertTrue(page.contains("<div id=\"MailSendStageInnerStage\">"));
		assertTrue(page.contains("openSendMailDialog = function(to) {\n\trefreshMailSendStage({to: to});"));

		assertTrue(get("page?stage=MailSendStage&to=ana@example.org").contains("name=\"to\" value=\"ana@example.org\""));
		assertTrue(get("page?stage=MailSendStage&to=rui@example.org").contains("name=\"to\" value=\"rui@example.org\""));
		Map<String, String> mail = Map.of("_formsubmitstage", "MailSendStage", "_formsubmitname", "sendmail", "to", "ana@example.org", "subject", "Hello");
		assertTrue(post("page?stage=MailSendStage", mail).contains("<p class=\"mailSent\">Mail \"Hello\" sent to ana@example.org</p>"));
		assertTrue(post("page?stage=MailSendStage", Map.of("_formsubmitstage", "MailSendStage", "_formsubmitname", "sendmail", "to", "ana"))
				.contains("<p class=\"error\">Bad mail address ana</p>"));
	}
}
