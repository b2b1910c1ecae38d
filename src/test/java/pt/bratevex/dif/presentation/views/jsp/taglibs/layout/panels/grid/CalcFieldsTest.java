/*
 * Checks grid calculated fields in two ways: through the gridscalc stage's AJAX answers, and by
 * calling getValue directly on records built by hand. Each test builds records with record and
 * compares the returned string, or null, with the expected rendering. Numbers and dates are
 * compared against the default locale's separators and DateUtils, so the expectations hold on any
 * machine.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.utils.common.DateUtils;

/** Grid calc fields, through a grid's JSON and directly, grouped by kind (text, numbers and dates, visual and state). */
class CalcFieldsTest extends HostTestSupport {

	/**
	 * Registers the stage once, before all tests, so its AJAX events answer.
	 */
	@BeforeAll
	static void stages() {
		register(CalcFieldsStage.class);
	}

	/** A record of the given attribute / value pairs. */
	private static GenericBeanAttributes record(Object... pairs) {
		// Attributes are set in pairs. An odd count of arguments makes pairs[i + 1] run past the
		// array and throw.
		GenericBeanAttributes record = new GenericBeanAttributes();
		for (int i = 0; i < pairs.length; i += 2)
			record.setAttribute((String) pairs[i], pairs[i + 1]);
		return record;
	}

	private static Date daysAgo(int days) {
		// Moves back whole calendar days from now and keeps the time of day, so the days-passed
		// counts below come out exact.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}

	@Test
	void calcFieldsInTheGridJSON() throws Exception {
		// The first row is Lisboa, id 1, the only row with a mayor.
		JSONObject lisboa = (JSONObject) JSONObject.fromObject(get("ajax/gridscalc/cities")).getJSONArray("result").get(0);
		assertEquals("big", lisboa.getString("size_label"));
		assertEquals("<b>Lisboa</b><br/>545", lisboa.getString("title"));
		assertEquals("Lisboa<sup>1</sup>", lisboa.getString("noted"));
		assertEquals("Administrator", lisboa.getString("mayorName"));

		JSONObject plain = (JSONObject) JSONObject.fromObject(get("ajax/gridscalc/plainCities")).getJSONArray("result").get(0);
		assertEquals("Lisboa545", plain.getString("title"));
		assertEquals("Lisboa", plain.getString("noted"));
	}

	@Test
	void textCalcFields() throws Exception {
		// code is empty and nickname is null, so the cases below show how each field treats an
		// empty string and a missing value.
		GenericBeanAttributes lisboa = record("id", 1L, "name", "Lisboa", "code", "", "country", "PT", "nickname", null, "description", "a <i>capital</i>");
		// The empty code is skipped, so no separator appears twice.
		assertEquals("Lisboa / PT", new ConcatenateFields("name,code,country", " / ").getValue(lisboa, "c"));
		// The separators are used in turn between fields: - after country, then : after name.
		assertEquals("PT-Lisboa:1", new ConcatenateFields("country,name,id", "-,:").getValue(lisboa, "c"));
		assertEquals("Portugal", new Decode("country", "PT,Portugal,ES,Spain").getValue(lisboa, "c"));
		// No pair matches PT, so the result is null.
		assertNull(new Decode("country", "ES,Spain").getValue(lisboa, "c"));
		// Replacements come in pairs: o to 0, a to 4, i to 1.
		assertEquals("L1sb04", new Replace("name", "o,0,a,4,i,1").getValue(lisboa, "c"));
		assertEquals("Lisboa", new NVL("nickname", "name", "?").getValue(lisboa, "c"));
		assertEquals("?", new NVL("code", "?").getValue(lisboa, "c"));
		// Length 5 keeps 2 letters plus three dots. At 6 the name fits and stays whole.
		assertEquals("Li...", new Truncate("name", 5).getValue(lisboa, "c"));
		assertEquals("Lisboa", new Truncate("name", 6).getValue(lisboa, "c"));
		// The suffix is still added when code is empty.
		assertEquals("City Lisboa!", new Prefix("name", "City ").getValue(lisboa, "c") + new Sufix("code", "!").getValue(lisboa, "c"));
		assertEquals("[PT] Lisboa", new CodeDescriptionCalcField("country", "name").getValue(lisboa, "c"));
		// The title is set in bold and the description is escaped.
		assertEquals("<b>Lisboa</b><br/>a &lt;i&gt;capital&lt;/i&gt;", new TitleDescriptionCalcField("name", "description").getValue(lisboa, "c"));
		assertEquals("<p class=\"bold font150 paddingbottom10\">Lisboa</p>", new TitleDescriptionCalcField("name", "nickname", true).getValue(lisboa, "c"));
		assertEquals("a capital & more", new PlainText("description").getValue(record("description", "a <i>capital</i> &amp; more"), "c"));
	}

	@Test
	void numberAndDateCalcFields() throws Exception {
		// Separators come from the default locale, so the expectations are built from them.
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		GenericBeanAttributes city = record("population", 545000L, "price", 12.5, "founded", new GregorianCalendar(1147, 9, 25).getTime(),
				"visited", daysAgo(5), "now", new Date(), "old", daysAgo(40), "none", null);
		assertEquals("545" + symbols.getGroupingSeparator() + "000", new NumericFormater("population").getValue(city, "c"));
		assertEquals("12" + symbols.getDecimalSeparator() + "50 EUR", new MoneyFormater("price", "#0.00", "EUR").getValue(city, "c"));
		assertNull(new NumericFormater("none").getValue(city, "c"));
		assertEquals("1147", new YearCalc("founded").getValue(city, "c"));
		assertEquals("n/a", new YearCalc("none", "n/a").getValue(city, "c"));
		// population is not a date, so no year comes out.
		assertNull(new YearCalc("population").getValue(city, "c"));
		assertEquals(DateUtils.simpleDateToString((Date) city.getAttribute("founded")), new ToDate("founded", false).getValue(city, "c"));
		assertEquals("-", new ToDate("none", true, "-").getValue(city, "c"));

		assertTrue(new DaysPassedCalc("now", "pt").getValue(city, "c").startsWith("<b>"));
		// The setters return the calc, so they chain. 5 days with suffix d gives 5 d.
		assertEquals("5 d", new DaysPassedCalc("visited", "pt").setSuffix("d").getValue(city, "c"));
		// At 40 days the default limit is passed, and the date itself is shown.
		assertEquals(DateUtils.simpleDateToString((Date) city.getAttribute("old")), new DaysPassedCalc("old", "pt").getValue(city, "c"));
		assertEquals("40", new DaysPassedCalc("old", "pt").setMaxDays(null).setSuffix(null).getValue(city, "c"));
	}

	@Test
	void visualAndStateCalcFields() throws Exception {
		// active is a lower case s, yet it matches S below, so the comparison ignores case.
		GenericBeanAttributes city = record("id", "1", "active", "s", "color", "ff8800", "code", "");
		assertTrue(new Checked("active", "S").getValue(city, "c").contains("src=\"img/icontable_yes.png\""));
		assertTrue(new Checked("active", "S", "yes", "no", Checked.ComparisonType.NOT_EQUALS).getValue(city, "c").contains("src=\"img/icontable_no.png\""));
		Checked plain = new Checked("active", "N", "yes", "no");
		plain.setPlainTextMode(true);
		// In plain text mode the label comes back instead of an image. s is not N, so the result
		// is no.
		assertEquals("no", plain.getValue(city, "c"));
		assertTrue(new Checked2("active", "S").getValue(city, "c").contains("src=\"img/icon_check_p.png\""));
		assertEquals("", new Checked2("active", "N").getValue(city, "c"));
		assertEquals("#ff8800", new ColorCalcField("color").getValue(city, "c"));
		assertNull(new ColorCalcField("active").getValue(city, "c"));
		// The empty code counts as null for both calcs.
		assertEquals("true", new isNullCalcField("code", null).getValue(city, "c"));
		assertEquals("false", new isNotNullCalcField("code").getValue(city, "c"));

		String checkbox = new CheckedEditorCalc("cities", "id", "active", "s", "n").getValue(city, "c");
		assertTrue(checkbox.contains("onclick=\"toogleCheckEditorColumn_cities_active(this, '1')\" checked=\"true\" type=\"checkbox\""), checkbox);

		// One instance is used across all rows. A value equal to the previous row's comes out
		// empty, so PT, PT, ES, PT gives PT, blank, ES, PT.
		NonRepeatingValues country = new NonRepeatingValues("country");
		StringBuilder column = new StringBuilder();
		for (String value : new String[] {"PT", "PT", "ES", "PT"})
			column.append(country.getValue(record("country", value), "c")).append('|');
		assertEquals("PT||ES|PT|", column.toString());
	}
}
