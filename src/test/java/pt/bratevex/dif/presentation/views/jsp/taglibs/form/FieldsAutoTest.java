package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * Form fields (fieldsAuto) and grid columns (columnsAuto, columnCustomizer) generated from the attribute
 * definitions of the City model bean (id, name: required, 40 long; district: fixed list; capital; population).
 */
class FieldsAutoTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(FieldsAutoStage.class);
	}

	@Test
	void formFieldsFollowTheAttributeDefinitions() throws Exception {
		String page = get("page?stage=formsauto&cityname=Evora");
		assertTrue(page.contains("name=\"_formfieldnames\" value=\"cityid,cityname,citydistrict,citycapital,citypopulation\""), page);
		assertTrue(page.contains("<span class=\"must\">*</span></label>"));
		assertTrue(page.contains("<input type=\"text\" name=\"cityname\" id=\"cityname\" value=\"Evora\" maxlength=\"40\""));
		assertTrue(page.contains("<input type=\"checkbox\" id=\"citycapital\"  name=\"citycapital\" tabindex=\"4\" />"));
		assertTrue(page.contains("<input type=\"text\" name=\"citypopulation\" id=\"citypopulation\" value=\"\" tabindex=\"5\" class=\"alignRight\"/>"));
		assertTrue(page.contains("hiddenName: 'citydistrict',"));
		assertTrue(page.contains("{'k':'Faro', 'v':'Faro', 'd':''},\n                {'k':'Lisboa', 'v':'Lisboa', 'd':''},"));
		// a String of no max size (Colour's name) gets an HTML editor, empty while its parameter has no value
		assertTrue(page.contains("<textarea name=\"colourname\" id=\"colourname\"></textarea>"));
		assertTrue(get("page?stage=formsauto&colourname=Short+blurb").contains("<textarea name=\"colourname\" id=\"colourname\">Short blurb</textarea>"));
	}

	@Test
	void gridColumnsFollowTheAttributeDefinitionsAndTheirCustomizers() throws Exception {
		String page = get("page?stage=formsauto");
		assertTrue(page.contains("{header: 'Inhabitants' ,width: 80, align: 'right'"), page);
		assertTrue(page.contains("hidden: true, sortable: true, dataIndex: 'id',"));
		assertTrue(page.contains("{name: 'capital', type: 'boolean'"));

		// the district column edits with a combo of its fixed list, read from the generated data set event
		Matcher editor = Pattern.compile("url: '(ajax/formsauto/_dataSetAccessEvent\\?__der=[^']+)'").matcher(page);
		assertTrue(editor.find());
		JSONArray result = new JSONObject(get(editor.group(1))).getJSONArray("result");
		List<String> options = new ArrayList<String>();
		for (int i = 0; i < result.length(); i++)
			options.add(result.getJSONObject(i).getString("k"));
		assertEquals(List.of("Lisboa", "Porto", "Braga", "Faro"), options);
	}
}
