package pt.bratevex.dif.presentation.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.model.Colour;
import pt.bratevex.dif.presentation.model.DataSetRequestHelper;

/**
 * Every stage answers "_dataSetAccessEvent" with the records of the data set named in its encrypted "__der"
 * parameter, as a combo, the options of a field or a grid, once a tag of that stage authorized the bean class.
 */
class DataSetAccessEventTest extends HostTestSupport {

	private static final String STAGE = "coredatasetaccess";

	/** A page with a combo fed by the data set of the Colour bean. */
	@StageDefinition(id = STAGE, name = "Colours", service = "coreservice")
	public static class ColourStage {

		@Parameter(linkToForm = "paint")
		protected Long colour;

		@View(target = "/core/dataSetAccess.jsp")
		protected ViewObject view;

		public Class<Colour> getColourClass() {
			return Colour.class;
		}
	}

	@BeforeAll
	static void stages() {
		register(ColourStage.class);
	}

	/** The page (which authorizes Colour for the session) and the data set URL its combo reads. */
	private static String comboURL() throws Exception {
		Matcher url = Pattern.compile("ajax/" + STAGE + "/_dataSetAccessEvent\\?__der=[^']+").matcher(get("page?stage=" + STAGE));
		assertTrue(url.find());
		return url.group();
	}

	/** The URL of a request of the given type, built as the grid and picker tags build it. */
	private static String requestURL(DataSetRequestHelper.Type type) throws Exception {
		DataSetRequestHelper request = new DataSetRequestHelper(STAGE, type, Colour.class);
		request.setField("tone");
		String event = request.getAjaxEvent();
		return "ajax/" + STAGE + "/_dataSetAccessEvent?" + event.substring(event.indexOf('?') + 1);
	}

	private static int status(HttpClient client, String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.discarding()).statusCode();
	}

	@Test
	void comboReadsItsRecordsThroughTheGeneratedEvent() throws Exception {
		String json = get(comboURL());
		assertTrue(json.contains("{\"v\":\"Red\",\"k\":\"1\"}"), json);
		assertTrue(json.contains("\"total\":3"));
	}

	@Test
	void requestTypeChoosesTheResponse() throws Exception {
		comboURL();
		String options = get(requestURL(DataSetRequestHelper.Type.ComboBoxFieldOptions));
		assertTrue(options.startsWith("{\"result\":[{\"v\":\"warm\",\"k\":\"warm\"},{\"v\":\"cold\",\"k\":\"cold\"}],\"total\":2"), options);

		String grid = get(requestURL(DataSetRequestHelper.Type.Grid));
		assertTrue(grid.contains("{\"tone\":\"cold\",\"name\":\"Blue\",\"id\":\"2\"}"), grid);
	}

	@Test
	void classNotAuthorizedForTheSessionIsRefused() throws Exception {
		String url = comboURL();
		assertEquals(500, status(HttpClient.newHttpClient(), url));
	}

	@Test
	void alteredRequestIsRefused() throws Exception {
		String url = comboURL();
		int middle = url.length() - 20;
		String altered = url.substring(0, middle) + (url.charAt(middle) == 'A' ? 'B' : 'A') + url.substring(middle + 1);
		assertEquals(500, send(HttpRequest.newBuilder(URI.create(url(altered))).build()).statusCode());
	}
}
