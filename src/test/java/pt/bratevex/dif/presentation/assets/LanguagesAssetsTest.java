/*
 * Registers a stage whose view is languageAssets.jsp and checks over HTTP that the rendered page
 * links the "coreWidgets_lang" asset right after the "coreWidgets" script. It also checks that
 * this asset is JavaScript that registers the messages of the "picker" component. The second test
 * reads the asset directly for each language and compares it with all whitespace removed, so only
 * the structure and the texts count.
 */
package pt.bratevex.dif.presentation.assets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * A page that uses a JS library with messages (messages/js/coreWidgets/*.messages of the web app) links the
 * asset "coreWidgets_lang", which registers the messages of each component of the library in the page's language.
 */
class LanguagesAssetsTest extends HostTestSupport {

	/**
	 * The id here is the stage the tests ask for through "page?stage=corewidgets".
	 */
	@StageDefinition(id = "corewidgets", name = "Widgets", service = "coreservice")
	public static class WidgetsStage {

		@View(target = "/core/languageAssets.jsp")
		protected ViewObject view;
	}

	@BeforeAll
	static void stages() {
		register(WidgetsStage.class);
	}

	@Test
	void pageLinksTheMessagesOfItsLibrary() throws Exception {
		// The language script must come right after the library script, with v=1, language pt and
		// any value of c; group 1 captures the relative asset URL so it can be fetched next.
		Matcher script = Pattern.compile("<script id=\"coreWidgets\" [^>]*></script>\n<script id=\"coreWidgets_lang\" type=\"text/javascript\" src=\"(asset/coreWidgets_lang\\?v=1&language=pt&c=[^\"]+)\"")
				.matcher(get("page?stage=corewidgets"));
		assertTrue(script.find());

		// Sent with send instead of get so the Content-Type header can be checked as well as the
		// body.
		HttpResponse<String> asset = send(HttpRequest.newBuilder(URI.create(url(script.group(1)))).build());
		assertEquals("text/javascript", asset.headers().firstValue("Content-Type").orElse(""));
		assertTrue(asset.body().startsWith("dif.Util.addLocaleMessages('picker',{\n"), asset.body());
	}

	@Test
	void dottedKeysNestAndEachLanguageFallsBackToTheCommonTexts() throws Exception {
		// With whitespace removed, the expected text shows the cancel and ok texts nested in a
		// button object; "OK" is the same in both languages.
		String pt = get("asset/coreWidgets_lang?language=pt").replaceAll("\\s", "");
		assertEquals("dif.Util.addLocaleMessages('picker',{button:{cancel:'Cancelar',ok:'OK'},title:'Seletor'});", pt);

		String en = get("asset/coreWidgets_lang?language=en").replaceAll("\\s", "");
		assertEquals("dif.Util.addLocaleMessages('picker',{button:{cancel:'Cancel',ok:'OK'},title:'Picker'});", en);
	}
}
