/*
 * Renders the upload stage and checks that its form is multipart with file inputs and no document
 * links yet. Then it builds a multipart body by hand with the stage and submit names and two
 * files, posts it, and reads the stored document ids from the returned page. Fetching each id must
 * give back the bytes that were sent.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** A file and an image upload field; a multipart submit stores the files, and the page links them as documents. */
class UploadFieldTest extends HostTestSupport {

	/**
	 * Must be the same in the Content-Type header and in every part delimiter, or the body cannot
	 * be split into parts.
	 */
	private static final String BOUNDARY = "formsUploadBoundary";

	@BeforeAll
	static void stages() {
		register(UploadStage.class);
	}

	/**
	 * Writes one part: a file part adds a filename and a Content-Type, a plain field leaves them
	 * out. The blank line ends the headers and each part ends with CRLF.
	 */
	private static void part(ByteArrayOutputStream body, String name, String fileName, String type, String content) {
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: " + type) + "\r\n\r\n";
		body.writeBytes((head + content + "\r\n").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void uploadFormIsMultipartWithFileInputs() throws Exception {
		String page = get("page?stage=formsupload");
		assertTrue(page.contains("action=\"page?stage=formsupload\" method=\"POST\" enctype=\"multipart/form-data\""), page);
		assertTrue(page.contains("<input class=\"valign \" type=\"file\" name=\"file\" id=\"file\" tabindex=\"1\" accept=\"text/plain\"/>"));
		assertTrue(page.contains("type=\"file\" name=\"photo\" id=\"photo\""));
		// No file has been stored before a submit, so no docID link is written.
		assertFalse(page.contains("docID="));
	}

	@Test
	void submittedFilesAreStoredAndLinkedAsDocuments() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// These two fields pick the stage and the submit handler, as in a form post.
		part(body, "_formsubmitstage", null, null, "formsupload");
		part(body, "_formsubmitname", null, null, "upload");
		part(body, "file", "notes.txt", "text/plain", "Uploaded notes");
		part(body, "photo", "dot.png", "image/png", "PNG");
		// The final delimiter carries a trailing "--" to close the body.
		body.writeBytes(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// A raw request, so the multipart body and its boundary header are set here by hand.
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(url("page?stage=formsupload")))
				.header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build());
		assertEquals(200, response.statusCode(), response.body());
		String page = response.body();

		// The stored file's id comes back in a hidden file_docid input, and the page links it
		// through doc?docID.
		Matcher file = Pattern.compile("<input name=\"file_docid\" value=\"(\\d+)\" type=\"hidden\"/>").matcher(page);
		assertTrue(file.find(), page);
		assertTrue(page.contains("doc?docID=" + file.group(1)));
		// The image field gets a preview image whose src is its own document link.
		Matcher photo = Pattern.compile("<img id=\"photo_preview\" class=\"imagePreview\" src=\"doc\\?docID=(\\d+)\"/>").matcher(page);
		assertTrue(photo.find());

		// The doc endpoint returns the stored bytes, so each id must match the content that was
		// sent with it.
		assertEquals("Uploaded notes", get("doc?docID=" + file.group(1)));
		assertEquals("PNG", get("doc?docID=" + photo.group(1)));
	}
}
