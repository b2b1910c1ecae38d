/*
 * Renders the multiselect stage with colours R and B already chosen, then finds in the page script
 * how each of the field's two grid stores asks for its data. It replays each store's request
 * against the AJAX URL and reads the codes out of the JSON result. The unselected store must get G
 * and the selected store R and B, both from the one event of the stage.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** A multiselect field's two grids read the field's event through difservicesutil:multiSelectEvent. */
class MultiselectFieldTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(MultiselectStage.class);
	}

	/** The codes the store of a grid gets, asked as the browser asks it (a repeated key of extraParams: the last one). */
	private static List<String> codesOfStore(String page, String store) throws Exception {
		// DOTALL lets the match span lines; the lazy groups stop at the first url and at the first
		// closing brace after this store's variable.
		Matcher proxy = Pattern.compile("extvar_" + store + "_store = .*?url: '([^']+)',.*?extraParams:\\{(.*?)\\}", Pattern.DOTALL).matcher(page);
		assertTrue(proxy.find(), page);
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		Matcher parameter = Pattern.compile("(\\w+): '([^']*)'").matcher(proxy.group(2));
		// put overwrites an earlier value while the key keeps its first position.
		while (parameter.find())
			parameters.put(parameter.group(1), parameter.group(2));
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet())
			query.append(query.length() == 0 ? "?" : "&").append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
		assertEquals("ajax/difservicesutil/multiSelectEvent", proxy.group(1));
		assertEquals("uploadsmultiselect:colours", parameters.get("jsonResponseID"));

		// The response is a JSON object whose "result" array holds one record per row.
		JSONArray records = new JSONObject(get(proxy.group(1) + query)).getJSONArray("result");
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < records.length(); i++)
			codes.add(records.getJSONObject(i).getString("code"));
		return codes;
	}

	@Test
	void gridsListTheSelectedAndTheOtherRecordsOfTheFieldEvent() throws Exception {
		// colours=R,B preselects two of the three codes the stage's event returns.
		String page = get("page?stage=uploadsmultiselect&colours=R,B");
		assertTrue(page.contains("<input type=\"hidden\" id=\"colours\" />"), page);
		assertEquals(List.of("G"), codesOfStore(page, "colours"));
		assertEquals(List.of("R", "B"), codesOfStore(page, "coloursSelected"));
	}
}
