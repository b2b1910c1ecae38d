package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** Dialogs become Ext windows opened by "func" + id, holding their body, a stage or an iframe. */
class DialogTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(DialogStage.class);
	}

	@Test
	void dialogsAreWindowsWithTheirButtonsAndContent() throws Exception {
		String page = get("page?stage=layoutdialogs");
		// the body is kept hidden and shown as the window content
		assertTrue(page.contains("class=\"dialogArea \">Are you sure?</div>"), page);
		assertTrue(page.contains("funcconfirm = function(targetElement) {"));
		assertTrue(page.contains("extvar_funcconfirm = Ext.create('Ext.window.Window', {"));
		assertTrue(page.contains("id: 'confirm_ok',"));
		assertTrue(page.contains("id: 'confirm_cancelAll',                      text: 'No'"));
		// the JS handler is the body of every button's handler
		assertTrue(page.contains("var handler = function (btn) {doSubmit(btn)"));
		// a dialog of a stage loads it in AJAX mode with its parameters
		assertTrue(page.contains("loader: { url:'page?stage=layoutdialogs&ajax_mode=true&pageScriptsIDs="));
		assertTrue(page.contains("+'&a=1',"));
		// the iframe dialog has its iframe, a close button and an opener that sets the iframe URL
		assertTrue(page.contains("<iframe id=\"iframeframe\" src=\"http://example.org/x\" width=\"100%\" frameborder=\"0\"></iframe>"));
		assertTrue(page.contains("id: 'frame_close',"));
		assertTrue(page.replaceAll("\\s+", " ").contains("openframe = function(url) { funcframe(); Ext.get('iframeframe').dom.src = url; };"));
	}

	@Test
	void iFrameHeightAndListenersAndTheBoundDialogsConditionReachThePage() throws Exception {
		String page = get("page?stage=layoutdialogs");
		String frame = page.substring(page.indexOf("funcframe = function(targetElement) {"), page.indexOf("funcasked = function(targetElement) {"));
		assertTrue(frame.contains("height: 600,"), frame);
		assertTrue(frame.contains("extvar_funcframe.on(\"show\", function(){Ext.get('iframeframe').dom.height = Ext.getCmp('frame').getEl().getHeight() - 160;});"));
		assertTrue(frame.contains("extvar_funcframe.on(\"resize\", function(){Ext.get('iframeframe').dom.height"));
		// the dialog opens on its element's click only when its condition holds
		assertTrue(page.contains("with( Ext.get('askBtn')){"), page);
		assertTrue(page.contains("on('click', function () { if (ready) { funcasked(); }});"));
	}

	@Test
	void buttonThatSubmitsAFormGetsAGeneratedHandler() throws Exception {
		String page = get("page?stage=layoutdialogs").replaceAll("\\s+", " ");
		assertTrue(page.contains("if (btn.text == 'Store') submitorder(function(){extvar_funcsave.close();}); else extvar_funcsave.close();"), page);
		// a declared JS handler is kept: no generated handler for the confirm dialog
		assertFalse(page.contains("extvar_funcconfirm.close();"));
	}
}
