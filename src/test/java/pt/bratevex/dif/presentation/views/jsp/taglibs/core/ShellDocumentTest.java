/*
 * Checks the full document of page "shellpage" decorated by template "shelltemplate": the doctype,
 * the head with the contributed CSS, script, title and description, and the body order. That order
 * is template header, result message, page content and template footer. A second test asks for the
 * same page in AJAX mode and checks that it gets a fragment without the document shell and without
 * the scripts the client says it already has.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** The page shell, a template around it, the contributions of its tags, and the AJAX fragment. */
class ShellDocumentTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ShellPageStage.class, ShellTemplateStage.class);
	}

	@Test
	void templateDecoratesThePageWithItsContributions() throws Exception {
		// The "tpl" parameter names the template stage that wraps the page.
		String page = get("page?stage=shellpage&tpl=shelltemplate");
		assertTrue(page.trim().startsWith("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\""), page);
		// The head slice includes "<head>" but stops before "</head>", so only head content is
		// searched.
		String head = page.substring(page.indexOf("<head>"), page.indexOf("</head>"));
		assertTrue(head.contains("<link id=\"pageCSS\" href=\"css/page.css?v=1\""), head);
		assertTrue(head.contains("<script id=\"pageLib\" type=\"text/javascript\" src=\"js/page.js?v=1\""), head);
		assertTrue(head.contains("<title>Shell page</title>"));
		assertTrue(head.matches("(?s).*<meta name=\"Description\" content=\"[^\"]+ - DIF stand-in\" />.*"), head);
		String body = page.substring(page.indexOf("<body>"));
		// Each index must be positive and larger than the one before it. Because the body slice
		// starts with "<body>", index 0 can only be that tag.
		int header = body.indexOf("templateHeader"), message = body.indexOf("<h4>Saved</h4><p>Record 42 saved</p>"),
				content = body.indexOf("pageBody"), footer = body.indexOf("templateFooter");
		assertTrue(header > 0 && header < message && message < content && content < footer, body);
		assertTrue(body.contains("Footer of Shell page"), body);
		assertTrue(body.contains("Ext.onReady(function(){\n        pageReady();"), body);
		assertTrue(body.trim().endsWith("</html>"));
	}

	@Test
	void ajaxModeGivesAFragmentWithoutTheScriptsThePageHasAlready() throws Exception {
		// The ids "pageCSS" and "localpt" in pageScriptsIDs tell the server that the client
		// already has those scripts, so page.css and ext-lang-pt_PT.js are left out while
		// "ext:main" is still written.
		String page = get("page?stage=shellpage&ajax_mode=true&pageScriptsIDs=pageCSS,localpt");
		assertFalse(page.contains("<html") || page.contains("<head>") || page.contains("<title>"), page);
		assertFalse(page.contains("css/page.css") || page.contains("ext-lang-pt_PT.js"));
		assertTrue(page.contains("<script id=\"ext:main\""));
		assertTrue(page.contains("<p id=\"pageBody\">"));
		// In a fragment the ready code is called directly rather than wrapped in Ext.onReady.
		assertTrue(page.contains("pageReady();") && !page.contains("Ext.onReady"), page);
	}
}
