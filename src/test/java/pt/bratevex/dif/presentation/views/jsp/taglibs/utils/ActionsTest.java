package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.DialogStage;

/** Action bars (links to stages, URLs and JavaScript) and toolbar actions of panels. */
class ActionsTest extends HostTestSupport {

	/** A panel with a toggle action, on a page written with ExtJS 3. */
	@StageDefinition(id = "layoutactionsext3", name = "Actions ext3", service = "testservice")
	public static class Ext3ActionsStage {

		@View(target = "/layout/actionsExt3.jsp")
		protected ViewObject view;
	}

	@BeforeAll
	static void stages() {
		System.setProperty("access.stage.layoutprivate", "admins");
		register(ActionsStage.class, PrivateStage.class, DialogStage.class, Ext3ActionsStage.class);
	}

	@AfterAll
	static void rules() {
		System.clearProperty("access.stage.layoutprivate");
	}

	@Test
	void actionBarsAndToolbarsHoldTheirActions() throws Exception {
		String page = get("page?stage=layoutactions");
		// a stage link with its parameters and the page's global request parameter
		assertTrue(page.contains("<li><a id=\"toDialogs\" href=\"page?stage=layoutdialogs&a=1&lang=pt\" title=\"Dialogs\""), page);
		assertTrue(page.contains("<li><a id=\"site\" href=\"http://example.org/\" title=\"Site\"  class=\"normallink\" target=\"blank\""));
		// a JavaScript action asks for confirmation first
		assertTrue(page.contains("<li><a id=\"js\" href=\"#null\" title=\"Run\""));
		assertTrue(page.replaceAll("\\s+", " ").contains("fn: function(btn){if(btn == 'yes'){ alert(1);}}"));
		assertTrue(page.contains("eval(function(e,t){funcMsgjs(e,t);}).call(this);"));
		assertTrue(page.contains("<li class=\"isDisabled\"><a href=\"#\">Off</a></li>"));
		assertTrue(page.contains("<div class=\"actionstab\"><ul>\n<li class=\"active\"><a id=\"first\""));
		assertTrue(page.contains("<div class=\"actionsbuttons\"><ul>"));
		// toolbar actions of a panel: a button, a toggle button of its group and a separator
		String toolbar = page.replaceAll("\\s+", " ");
		assertTrue(toolbar.contains("dockedItems: [{ xtype: 'toolbar', dock: 'bottom', ui: 'footer', enableOverflow: true, items: [ "
				+ "{ xtype: 'button', text: 'Refresh', id: 'refresh', handler : function(){ doRefresh() } }, "
				+ "{ xtype: 'button', text: 'Toggle', pressed : true, enableToggle : true, toggleGroup : 'g1', toggleHandler : function(button, state){toggled() } }, '-' ]}],"), toolbar);
		// the same toggle of its group, written with ExtJS 3
		toolbar = get("page?stage=layoutactionsext3").replaceAll("\\s+", " ");
		assertTrue(toolbar.contains("buttons: [ { text: 'Toggle', enableToggle : true, toggleGroup : 'g3', toggleHandler : function(button, state){toggled() } }],"), toolbar);
	}

	@Test
	void stageActionsFollowTheAccessToTheStage() throws Exception {
		String page = get("page?stage=layoutactions");
		// no access: hidden, or a dead link when shown without access; an unknown stage is hidden
		assertFalse(page.contains("id=\"admin\""), page);
		assertFalse(page.contains("id=\"locked\""));
		assertTrue(page.contains("<a href=\"#\">Locked</a>"));
		assertFalse(page.contains("Nowhere"));

		page = post("page?stage=layoutactions", Map.of("_formsubmitstage", "layoutactions", "_formsubmitname", "login", "_user", "admin", "_pass", "admin"));
		assertTrue(page.contains("<a id=\"admin\" href=\"page?stage=layoutprivate"), page);
		assertTrue(page.contains("<a id=\"locked\" href=\"page?stage=layoutprivate"));
		assertFalse(page.contains("Nowhere"));
		get("page?stage=layoutactions&logoutparam=true");
	}
}
