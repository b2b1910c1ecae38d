/*
 * Checks both sides of the upload. First, the page's generated FineUploader script must target
 * files/uploadsfiles/upload with the folder parameter and the allowed extensions. Then a
 * hand-built multipart POST imitates what the uploader sends. The stored document is read back
 * through the IoC registry's IDocumentRepositoryManager to confirm its file name and content.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;

/** A multiple file upload posts each file, with its parameters, to files/{stage}/{event}, whose event stores it. */
class MultipleFileUploadTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(MultipleFileUploadStage.class);
	}

	@Test
	void uploaderPostsEachFileToTheStageEvent() throws Exception {
		// Whitespace is collapsed so the long script fragments below match regardless of how the
		// tag lays out its lines.
		String js = get("page?stage=uploadsfiles").replaceAll("\\s+", " ");
		assertTrue(js.contains("<div id=\"docs\"></div>"), js);
		// The request and deleteFile sections must carry the same folder parameter and the same
		// endpoint.
		assertTrue(js.contains("docscomp = new qq.FineUploader({ request: { params: { folder: 'reports' }, endpoint: 'files/uploadsfiles/upload' },"
				+ " deleteFile: { params: { folder: 'reports' }, enabled: true, endpoint: 'files/uploadsfiles/upload' },"), js);
		assertTrue(js.contains("validation: { allowedExtensions: ['txt','pdf'] }, element: document.getElementById(\"docs\") })"));

		// a file as the uploader posts it: its parameters and the file ("qqfile") in one multipart body
		String body = "--b\r\nContent-Disposition: form-data; name=\"folder\"\r\n\r\nreports\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"qqfile\"; filename=\"notes.txt\"\r\nContent-Type: text/plain\r\n\r\nSome notes\r\n--b--\r\n";
		// The boundary "b" in the Content-Type header must match the "--b" delimiters in the body,
		// and the body ends with the closing "--b--". The send and url helpers come from
		// HostTestSupport.
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(url("files/uploadsfiles/upload")))
				.header("Content-Type", "multipart/form-data; boundary=b").POST(HttpRequest.BodyPublishers.ofString(body)).build());
		assertEquals(200, response.statusCode(), response.body());
		JSONObject answer = new JSONObject(response.body());
		// The stage echoes the "folder" form part, so "reports" comes back only if the non-file
		// fields of the multipart body are parsed as request parameters.
		assertEquals(true, answer.get("success"));
		assertEquals("reports", answer.get("folder"));

		// docID from the answer is the key for reading the entry back. Its content is the text
		// between the part's headers and the CRLF before the next delimiter, so it is "Some notes"
		// without the line break.
		DocumentRepositoryEntry stored = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class).getDocument(answer.getLong("docID"), true);
		assertEquals("notes.txt", stored.getFileName());
		assertEquals("Some notes", new String(stored.getBytes(), StandardCharsets.UTF_8));
	}
}
