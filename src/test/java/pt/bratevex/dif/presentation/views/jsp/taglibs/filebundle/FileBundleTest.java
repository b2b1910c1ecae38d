package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * J44: a grid's file bundle column shows, in the grid's JSON, each row's bundle state (files uploaded, open or closed)
 * with a link that opens the bundle in the page's bundle editor; a bundle instance editor loads its bundle's status.
 */
class FileBundleTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(FileBundleStage.class);
	}

	/** The grid's rows as the page's store asks for them (with the page's storage area, as the browser sends it). */
	static String ordersOf(String page) throws Exception {
		Matcher area = Pattern.compile("sessionStorage.setItem\\('SessionPersistentStageStorageAreaUniqueID', '([^']+)'").matcher(page);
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
		assertTrue(orders.contains("\"bundleCalc\":\"<div class=\\\"inlineWarn\\\"><p>2/3 "), orders);
		assertTrue(orders.contains("onclick=\\\"javascript:refreshFileBundleEditordomainfilebundle_compid0(900,null, true);return false;\\\""));
		assertTrue(orders.contains("\"bundleCalc\":\"<div class=\\\"inlineOK\\\"><p>2/2 "));
		assertTrue(orders.contains("refreshFileBundleEditordomainfilebundle_compid0(901,null, false);"));
	}
}
