package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.DialogStage;

/** Panel containers (tabs, accordion, page container, panel container, tree card) and the panels in them. */
class PanelsTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(PanelsStage.class, DialogStage.class);
	}

	@Test
	void containersAreExtComponentsHoldingTheirPanels() throws Exception {
		String page = get("page?stage=layoutpanels");
		// tabs: the panel bodies are hidden content elements of the tab panels
		assertTrue(page.contains("<div id=\"panelfirst\" class=\"content nooverflow\">\nOne"), page);
		assertTrue(page.contains("var tabsComp = Ext.create('Ext.tab.Panel',tabsCompConfig);"));
		assertTrue(page.contains("activeTab: 1,\n            id: 'tabs',\n            renderTo: 'tabsContainer',\n            items: [incComp,firstComp,secondComp],"));
		// a panel of a stage loads it when first shown
		assertTrue(page.contains("loader: { url:'page?stage=layoutdialogs&ajax_mode=true&_parentstage=layoutpanels&pageScriptsIDs=' + dif.ui.Util.getImportedIDs()+'&b=2',"));
		// an included panel gets its title on load
		assertTrue(page.contains("incComp.setTitle('Included');"));
		// accordion without auto open: every panel starts collapsed
		assertTrue(page.contains("collapsed: true,\n            contentEl: 'panelaccA',"));
		assertTrue(page.contains("layout: 'accordion',"));
		// page container: tab links, the first page shown, the swap reported to the server
		assertTrue(page.contains("<li id=\"pagesp2inactive\" class=\"links\"><a href=\"#null\" title=\"Page 2\""));
		assertTrue(page.contains("var pagesActivePanel = 'pagesp1';"));
		assertTrue(page.contains("url: 'ajax/difservicesutil/activePageContainerPanel',"));
		assertTrue(page.contains("pageContainerID: 'pages', activeIndex: index}"));
		assertTrue(page.contains("<div id=\"pagesp2\" class=\"contentauto pageContainerPanel250 zorder2\"  style=\"visibility: hidden\">"));
		// panel container: a title panel on top, the actions at the bottom
		assertTrue(page.contains("bodyCls: 'titlePanel',\n            region: 'north',"));
		assertTrue(page.contains("<a id=\"save\" href=\"http://x/save\" title=\"Save\""));
		assertTrue(page.contains("contentEl: 'layoutpanels_compid1PanelActions',\n            bodyCls: 'panelActions',\n            region: 'south',"));
		assertTrue(page.contains("var cardsComp = Ext.create('dif.ui.TreeCard',cardsCompConfig);"));
		// the tree card's index lists its panels
		assertTrue(page.contains("children: \n        [{\"id\":\"c1\",\"text\":\"Card\",\"leaf\":true,\"expanded\":false}],"));
	}

	@Test
	void requestedPageIsTheActivePageOfThePageContainer() throws Exception {
		String page = get("page?stage=layoutpanels&pageContainerIndex=2");
		assertTrue(page.contains("var pagesActivePanel = 'pagesp2';"), page);
		assertTrue(page.contains("Ext.get('pagesp1').dom.style.display = 'none';"));
		assertTrue(page.contains("<div id=\"pagesp2\" class=\"contentauto pageContainerPanel250 zorder2\">"));
	}

	@Test
	void activeTabBeyondTheTabsIsIgnored() throws Exception {
		String page = get("page?stage=layoutpanels");
		String tabs2 = page.substring(page.indexOf("var tabs2CompConfig = {"), page.indexOf("var tabs2Comp ="));
		assertFalse(tabs2.contains("activeTab"), tabs2);
	}

	@Test
	void staticHtmlModeWritesThePanelsAndOnlyTheActivePage() throws Exception {
		// a client without cookies: the UI mode chosen applies to its own session only
		HttpResponse<String> response = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(url("page?stage=layoutpanels&webui_mode=html"))).build(), HttpResponse.BodyHandlers.ofString());
		String page = response.body();
		assertTrue(page.contains("<div id=\"tabsContainer\" class=\"simpleopenbox\">"), page);
		assertTrue(page.contains("<h3>First</h3>\n<div class=\"content\">One"));
		assertTrue(page.contains("<a href=\"page?stage=layoutpanels&pageContainerIndex=2\" title=\"Page 2\""));
		assertTrue(page.contains("page one"));
		assertFalse(page.contains("page two"));
		assertFalse(page.contains("Ext.create('Ext.tab.Panel'"));
	}
}
