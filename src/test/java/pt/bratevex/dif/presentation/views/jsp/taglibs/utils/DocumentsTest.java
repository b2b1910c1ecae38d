/*
 * Checks the documents stage over HTTP with the HostTestSupport helpers: the page's file,
 * repository and document-event links, the doc endpoint that serves them, and the content editors.
 * Setup runs once before all tests, so every test shares the system properties, the registered
 * stage and the documents each test stores. A stored document is served only after a page in the
 * same session has linked it, so a test renders the page before fetching by id.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** CMS content editor, and documents and downloads. */
class DocumentsTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		// the content item the editors show (the content manager stand-in reads it from the settings)
		System.setProperty("ContentManager.layoutnote.content", "<p>Opening hours</p>");
		// The description becomes the editor's heading, which the tests check as the span text
		// "Notice".
		System.setProperty("ContentManager.layoutnote.description", "Notice");
		register(DocumentsStage.class);
	}

	/**
	 * Fetches a document by id directly, without rendering the page first, so the session's link
	 * grants are tested as they stand.
	 */
	private static HttpResponse<String> document(long id) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(url("doc?docID=" + id))).build());
	}

	@Test
	void downloadsLinkToFilesDocumentsAndDocumentEvents() throws Exception {
		long id = DocumentsStage.store("prices", "pen 2");
		// Passing the id as doc makes the page render the stored document's link, which also lets
		// this session download it.
		String page = get("page?stage=layoutdocuments&doc=" + id);
		assertTrue(page.contains("<p class=\"displayblock\"><span class=\"bold\">Files</span><br />All the files<br /><br /></p>"), page);
		assertTrue(page.contains("<a href=\"files/manual.pdf\" title=\"Manual\" id=\"manual\">Manual</a>"));
		// a document of the repository: its link, named after it
		assertTrue(page.contains("<a href=\"doc?docID=" + id + "\" title=\"prices\" id=\"stored\">prices</a>"));
		assertEquals("pen 2", get("doc?docID=" + id));
		// a document made by a stage event, with its parameters
		assertTrue(page.contains("<a href=\"doc?stage=layoutdocuments&_event=invoice&&year=2024&month=3\" title=\"Invoice\" id=\"invoice\">Invoice</a>"));
		// The event is called directly, and its Content-Type and body must be exactly what
		// DocumentsStage.invoice sets.
		HttpResponse<String> invoice = send(HttpRequest.newBuilder(URI.create(url("doc?stage=layoutdocuments&_event=invoice&year=2024&month=3"))).build());
		// orElse(null) makes a missing header fail the assertion instead of throwing.
		assertEquals("text/csv", invoice.headers().firstValue("Content-Type").orElse(null));
		assertEquals("item;price\npen;2", invoice.body());
		// the PDF preview window
		assertTrue(page.contains("<embed id=\"pdfPreviewEmbedpreview\" src=\"\" width=\"100%\" height=\"500\""));
		assertTrue(page.contains("contentEl: 'pdfPreviewpreview',"));
	}

	@Test
	void documentIsServedOnlyAfterItsLinkWasGivenToTheSession() throws Exception {
		long id = DocumentsStage.store("secret", "hidden text");
		// Before any page links it, the stored document is refused with 403, not hidden with 404.
		assertEquals(403, document(id).statusCode());
		get("page?stage=layoutdocuments&doc=" + id);
		HttpResponse<String> response = document(id);
		assertEquals(200, response.statusCode());
		assertEquals("hidden text", response.body());
		// An id with no stored document gives 404, distinct from the 403 of an unlinked one.
		assertEquals(404, document(999999).statusCode());
	}

	@Test
	void contentEditorShowsTheContentAndSavesItThroughTheContentService() throws Exception {
		String page = get("page?stage=layoutdocuments");
		assertTrue(page.contains("<div id=\"mainnote\" class=\"backgcolorgrey marginbottom10\"><span class=\"font120\">Notice</span>"), page);
		assertTrue(page.contains("href=\"javascript:openCloseContentEditor('note', 'layoutnote')\""));
		assertTrue(page.contains("href=\"javascript:contentSave('note', 'layoutnote');\""));
		// The content appears twice: in the shown div and inside the hidden editor div that
		// CKEditor replaces.
		assertTrue(page.contains("<div id=\"noteContent\"><p>Opening hours</p></div><div id=\"notemain\" style=\"display: none\"><div id=\"note\"><p>Opening hours</p>"));
		assertTrue(page.contains("url: 'ajax/difservicesutil/updateContent',"));
		assertTrue(page.contains("CKEDITOR.replace( 'note', {"));
	}

	@Test
	void readOnlyOrMissingContentIsNotEditable() throws Exception {
		String page = get("page?stage=layoutdocuments");
		assertTrue(page.contains("<div id=\"mainro\" class=\"backgcolorgrey marginbottom10\"><span class=\"font120\">Notice</span></div><div id=\"roContent\"><p>Opening hours</p></div>"), page);
		assertFalse(page.contains("contentSave('ro'"));
		// The "missing" item has no description, so the heading prints the text null, and no
		// content div is written for it.
		assertTrue(page.contains("<div id=\"mainmissing\" class=\"backgcolorgrey marginbottom10\"><span class=\"font120\">null</span><span class=\"openclosenoeditlink\"/>"));
		assertFalse(page.contains("missingContent"));
	}
}
