/*
 * Renders pages of nested stages and checks which JavaScript back end writes them, how values are
 * escaped, and how an event run during rendering gets its parameters. Ext4Stage uses an
 * application with no preference. Ext3Stage reuses its parameters and AJAX event under a service
 * whose application is set to ExtJS 3 in stages(). DocumentStage's page chooses its own back end.
 * The colours event lists Red only when tone is not "cold", which lets the page's selected value
 * show whether the event string's parameters reached the stage. The last test checks how
 * getAJAXURL builds an event's URL.
 */
package pt.bratevex.dif.presentation.views.jsp.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;

/**
 * A page is written with the JavaScript back end of its stage's application (extjs4 unless the application
 * chose extjs3) or of its document; values are escaped for HTML and JavaScript; an event the page needs while it
 * renders runs with the parameters of its event string.
 */
class RenderingBackEndsTest extends HostTestSupport {

	/** A stage of an application with no preference; its combo lists colours, filtered by the "tone" parameter. */
	@StageDefinition(id = "corebackend", name = "Back end", service = "coreservice")
	public static class Ext4Stage {

		/**
		 * Selected colour id, from the request (e.g. colour=2).
		 */
		@Parameter
		protected String colour;

		@Parameter
		protected String tone;

		@View(target = "/core/backend.jsp")
		protected ViewObject view;

		@OnAJAX("colours")
		public IJSONResponse colours() {
			Map<String, String> colours = new LinkedHashMap<String, String>();
			// With tone "cold" only Blue (id 2) is listed.
			if (!"cold".equals(tone))
				colours.put("1", "Red");
			colours.put("2", "Blue");
			JSONResponseComboBox response = new JSONResponseComboBox();
			response.setRecords(colours);
			return response;
		}
	}

	/**
	 * Declares the application "coreext3", whose back end is set in stages().
	 */
	@ServiceDefinition(name = "Ext3 service", application = "coreext3")
	public static class CoreExt3Service {
	}

	/**
	 * Inherits the parameters, view and colours event, so its page differs from Ext4Stage's only
	 * by its service.
	 */
	@StageDefinition(id = "corebackendext3", name = "Back end ext3", service = "coreext3service")
	public static class Ext3Stage extends Ext4Stage {
	}

	@StageDefinition(id = "corebackenddocument", name = "Back end of the document", service = "coreservice")
	public static class DocumentStage {

		@View(target = "/core/backendDocument.jsp")
		protected ViewObject view;
	}

	@BeforeAll
	static void stages() {
		register(Ext4Stage.class, CoreExt3Service.class, Ext3Stage.class, DocumentStage.class);
		// Sets ExtJS 3 as the default for application "coreext3" before any page is rendered, so
		// Ext3Stage's page loads ExtJS 3.1.
		WebUIJavaScriptAPI.addApplicationDefault("coreext3", WebUIJavaScriptAPI.EXTJS_3, false);
	}

	@Test
	void applicationChoosesTheJavaScriptBackEnd() throws Exception {
		String ext4 = get("page?stage=corebackend");
		// An application with no preference gets ExtJS 4 and creates its widgets with Ext.create.
		assertTrue(ext4.contains("src=\"js/extjs_4.x/extjs/ext.js"), ext4);
		assertTrue(ext4.contains("extvar_day = Ext.create('dif.form.DateField', {"));
		assertFalse(ext4.contains("extjs_3.1"));

		String ext3 = get("page?stage=corebackendext3");
		assertTrue(ext3.contains("src=\"js/extjs_3.1/extjs/ext-all.js"), ext3);
		assertTrue(ext3.contains("extvar_day = new dif.form.DateField({"));
		// The event string's parameter tone=cold is kept in the URL of the store's proxy.
		assertTrue(ext3.contains("new Ext.data.HttpProxy({ url: 'ajax/corebackendext3/colours?tone=cold' })"));
		// the AJAX combo's store is the variable the combo reads
		assertTrue(ext3.contains("extvar_colour_store = new dif.ajax.Store({"));
		assertTrue(ext3.contains("store: extvar_colour_store,"));
		assertFalse(ext3.contains("extjs_4.x"));
	}

	@Test
	void documentMayChooseItsOwnBackEnd() throws Exception {
		String page = get("page?stage=corebackenddocument");
		assertTrue(page.contains("src=\"js/extjs_3.1/extjs/ext-all.js"), page);
		assertFalse(page.contains("extjs_4.x"));
	}

	@Test
	void valuesAreEscapedForHTMLAndJavaScript() throws Exception {
		String ext4 = get("page?stage=corebackend");
		// In the hidden input, the quote and angle brackets are turned into HTML entities, while
		// the single quote stays as is.
		assertTrue(ext4.contains("<input type=\"hidden\" name=\"note\" id=\"note\" value=\"a&quot;&lt;b&gt;'c\" />"), ext4);
		assertTrue(ext4.contains("value: '1\\'\\u003C/script\\u003E',"));
		assertTrue(get("page?stage=corebackendext3").contains("value: '1\\'\\x3C/script\\x3E'"));
	}

	@Test
	void eventRunWhileRenderingGetsTheParametersOfItsEventString() throws Exception {
		String blue = get("page?stage=corebackend&colour=2");
		// With colour=2 the event runs with tone=cold, finds Blue, and writes its label into the
		// combo.
		assertTrue(blue.contains("url: 'ajax/corebackend/colours?tone=cold',"), blue);
		assertTrue(blue.contains("extvar_colour.setValueNotInStore('2', 'Blue');"));

		// "tone=cold" reached the stage: red is not listed, so the value is dropped
		String red = get("page?stage=corebackend&colour=1");
		// colour=1 is not in the list that tone=cold gives, so the combo is set to 'null' with an
		// empty label.
		assertTrue(red.contains("extvar_colour.setValueNotInStore('null', '');"), red);
	}

	@Test
	void ajaxURLOfAnEvent() {
		// Spaces around the stage and event names are trimmed, and the prefix defaults to "ajax";
		// the two-argument form puts its second argument in place of that prefix.
		assertEquals("ajax/corebackend/colours", EventExecutionUtils.getAJAXURL(" corebackend : colours "));
		assertEquals("files/corebackend/upload", EventExecutionUtils.getAJAXURL("corebackend:upload", "files"));
	}
}
