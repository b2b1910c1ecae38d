/*
 * Checks who may see a report's areas and PDF, and which links the areas carry. In the test's own
 * session, the editor or preview page is opened before the data calls. statusForANewSession
 * instead asks from a client that opened nothing and expects a refusal.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * Rules: the area links a read-only editor or a fixed template leaves, the report a session may edit or preview,
 * the preview's PDF, and an editor given no report.
 */
class ReportRulesTest extends HostTestSupport {

	/**
	 * Areas of instance 71 for the editor whose component id is editor, the id the edit links
	 * name.
	 */
	private static final String AREAS = "ajax/DataProvider/reportInstanceAreas?reportInstanceID=71&reportID=editor";

	private static final String PDF = "doc?stage=DataProvider&_event=reportInstancePreview&docIsAttachment=false&popup_mode=true&popup_mode=true";

	@BeforeAll
	static void stages() {
		// Registers both stages. ReportPreviewStage's static block loads ReportStage, so its
		// report data exists.
		register(ReportStage.class, ReportPreviewStage.class);
	}

	/** The status a browser that has opened no page of the report gets for the path. */
	private static int statusForANewSession(String path) throws Exception {
		// A new HttpClient sends no cookies. The body is discarded and only the status is kept.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.discarding())
				.statusCode();
	}

	@Test
	void readOnlyEditorHasNoAreaLinksAndAFixedTemplateNoDeleteLinks() throws Exception {
		get("page?stage=domainreport");
		// The editor page opened just above is what lets this session get the areas. In read-only
		// mode area 710 is still drawn, but with no edit or delete link.
		String readOnly = get(AREAS + "&readOnly=true");
		assertTrue(readOnly.contains("divContentAreaID710"), readOnly);
		assertFalse(readOnly.contains("openEditWindow"));
		assertFalse(readOnly.contains("openDeleteWindow"));

		// With a fixed template the edit link stays and the delete link is dropped.
		String fixedTemplate = get(AREAS + "&canChangeInstanceTemplate=false");
		assertTrue(fixedTemplate.contains("Ext.getCmp('editor').openEditWindow(); return false;"), fixedTemplate);
		assertFalse(fixedTemplate.contains("openDeleteWindow"));
	}

	@Test
	void onlyASessionThatOpenedTheEditorGetsTheAreas() throws Exception {
		assertNotEquals(200, statusForANewSession(AREAS));
	}

	@Test
	void previewOpensThePdfOfItsReportForThatSessionOnly() throws Exception {
		String page = get("page?stage=domainreportpreview");
		assertTrue(page.contains("var mainUrl = '" + PDF + "';"), page);
		assertTrue(page.contains("clone.setAttribute('src',mainUrl + '&reportInstanceID=' + reportInstanceId );"));
		assertTrue(page.contains("openReportPreview(71,'AR-2024');"));
		assertFalse(page.contains("reportEditororphan"), "an editor given no report writes nothing");

		// Asked after this test opened the preview page. The same URL from a new client is refused
		// below.
		HttpResponse<String> pdf = send(HttpRequest.newBuilder(URI.create(url(PDF + "&reportInstanceID=71"))).build());
		assertEquals(200, pdf.statusCode());
		assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").get());
		assertTrue(pdf.body().startsWith("%PDF"));
		assertNotEquals(200, statusForANewSession(PDF + "&reportInstanceID=71"));
	}
}
