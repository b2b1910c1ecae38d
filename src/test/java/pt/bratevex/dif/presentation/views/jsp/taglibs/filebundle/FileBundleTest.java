/*
 * Registers FileBundleStage once, then draws its page over HTTP and checks both the grid's bundle
 * column and the editors the page embeds. ordersOf reads the grid's rows as the page's store
 * would, copying the storage-area id from the page into the AJAX query. The second test calls the
 * editor stages directly by id, including ids that were never registered. It also posts the
 * instance context scraped from the page to the status event.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * A grid's file bundle column shows, in the grid's JSON, each row's bundle state (files uploaded, open or closed)
 * with a link that opens the bundle in the page's bundle editor; a bundle instance editor loads its bundle's status.
 * The editors' stages (the core's stand-ins) show the bundle or instance their callers name, and the instance's status.
 */
class FileBundleTest extends HostTestSupport {

	/**
	 * Runs once for the class, so every test shares the bundles that FileBundleStage's static
	 * initializer registers.
	 */
	@BeforeAll
	static void stages() {
		register(FileBundleStage.class);
	}

	/** The grid's rows as the page's store asks for them (with the page's storage area, as the browser sends it). */
	static String ordersOf(String page) throws Exception {
		// The group captures the single-quoted id, and [^']+ stops at its closing quote.
		Matcher area = Pattern.compile("sessionStorage.setItem\\('SessionPersistentStageStorageAreaUniqueID', '([^']+)'").matcher(page);
		// Passing the page as the message shows the drawn HTML when the id is not found.
		assertTrue(area.find(), page);
		return get("ajax/domainfilebundle/orders?SessionPersistentStageStorageAreaUniqueID=" + area.group(1));
	}

	@Test
	void bundleColumnAndBundleEditor() throws Exception {
		String page = get("page?stage=domainfilebundle");
		assertTrue(page.contains("{name: 'bundleCalc', defaultValue: null, useNull: true}"), page);
		assertTrue(page.contains("<div id=\"FileBundleInstanceEditorStageInnerStage\">"));
		assertTrue(page.contains("url: 'page?stage=FileBundleInstanceEditorStage&"));
		assertTrue(page.contains("<div id=\"fileBundleInstance903Div\"></div>"));
		assertTrue(page.contains("url: 'ajax/FileBundleInstanceEditorStage/FileBundleInstanceStatus',"));
		assertTrue(page.contains("updateFileBundleInstance903();"));

		String orders = ordersOf(page);
		// Bundle 900 is flagged inlineWarn with 2/3, two uploaded slots out of three. The Java
		// literal \\\" matches the backslash-quote that JSON escaping puts inside the string.
		assertTrue(orders.contains("\"bundleCalc\":\"<div class=\\\"inlineWarn\\\"><p>2/3 "), orders);
		// The link passes the instance id, a null title and true, because bundle 900 is open.
		assertTrue(orders.contains("onclick=\\\"javascript:refreshFileBundleEditordomainfilebundle_compid0(900,null, true);return false;\\\""));
		// Bundle 901's two valid uploads give inlineOK and 2/2.
		assertTrue(orders.contains("\"bundleCalc\":\"<div class=\\\"inlineOK\\\"><p>2/2 "));
		// The last argument is false here because bundle 901 is closed.
		assertTrue(orders.contains("refreshFileBundleEditordomainfilebundle_compid0(901,null, false);"));
	}

	@Test
	void editorStagesShowTheBundleAndInstanceTheirCallersName() throws Exception {
		String page = get("page?stage=domainfilebundle");
		assertTrue(page.contains("refreshFileBundleEditordomainfilebundle_compid0 = function(fileBundleInstanceID, title, isOpen) {"), page);
		// The query always asks for readonly=false, yet 901 comes back read-only while open 900 is
		// editable, so here the mode follows the instance's isOpen flag.
		String instance = "page?stage=FileBundleInstanceEditorStage&readonly=false&fileBundleInstanceID=";
		// One list item appears per instance file, in registration order; the slot with no
		// document reads "missing".
		assertTrue(get(instance + "900").contains("<p class=\"fileBundleInstanceMode\">editable</p>\n<p class=\"fileBundleInstanceStatus\">2/3 files | open</p>"
				+ "<ul class=\"fileBundleInstanceFiles\"><li> | uploaded</li><li> | missing</li><li> | uploaded</li></ul>"));
		assertTrue(get(instance + "901").contains("<p class=\"fileBundleInstanceMode\">read-only</p>\n<p class=\"fileBundleInstanceStatus\">2/2 files | closed</p>"));
		// An unregistered id draws an error paragraph in the page.
		assertTrue(get(instance + "999").contains("<p class=\"error\">No file bundle instance 999</p>"));

		// The only instance the page draws a status div for is 903, and its single uploaded open
		// slot matches the 1/1 open status expected below.
		Matcher context = Pattern.compile("fileUploadInstanceContext:'([^']+)'").matcher(page);
		assertTrue(context.find());
		JSONObject status = new JSONObject(post("ajax/FileBundleInstanceEditorStage/FileBundleInstanceStatus", Map.of("fileUploadInstanceContext", context.group(1))));
		assertEquals("<p class=\"fileBundleInstanceStatus\">1/1 files | open</p>", status.getString("result"));
		// A context the editor cannot read answers with success false.
		assertFalse(new JSONObject(post("ajax/FileBundleInstanceEditorStage/FileBundleInstanceStatus", Map.of("fileUploadInstanceContext", "x"))).getBoolean("success"));

		// Bundle 700's editor is drawn inside the stage's own page. Annex shows no marker because
		// neither flag is set on it.
		assertTrue(page.contains("<p class=\"fileBundleName\">Contracts</p>\n<ul class=\"fileBundleFiles\"><li>Signed contract | mandatory</li><li>Annex</li></ul>"));
		assertTrue(get("page?stage=FileBundleEditorStage&fileBundleID=701").contains("<p class=\"fileBundleName\">Invoices</p>\n"
				+ "<ul class=\"fileBundleFiles\"><li>Invoice | validated</li></ul>"));
		// An unregistered bundle id gives an error paragraph.
		assertTrue(get("page?stage=FileBundleEditorStage&fileBundleID=799").contains("<p class=\"error\">No file bundle 799</p>"));
	}
}
