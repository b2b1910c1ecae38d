/*
 * Draws the formsbasic and formsmore pages with query values and checks the HTML each input
 * renders: its value, checked state, read-only form and companion hidden inputs. Pages are fetched
 * with get from HostTestSupport and searched by substring or regex. Whitespace is collapsed first
 * where the markup spans several lines.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * Text, date, check box, memo, time, hidden and radio inputs bound to typed stage parameters; then a radio group,
 * indented fields, an HTML editor, a phone and a date range field.
 */
class BasicFieldsTest extends HostTestSupport {

	/**
	 * Form encoding turns "Some+notes" into "Some notes", the value the memo's hidden input is
	 * expected to carry.
	 */
	private static final String VALUES = "page?stage=formsbasic&title=Hi&birth=04-03-2020&active=true&notes=Some+notes&hour=10:30&secret=x1&size=M";

	@BeforeAll
	static void stages() {
		// MoreFieldsStage serves the formsmore page used by the last test.
		register(BasicFieldsStage.class, MoreFieldsStage.class);
	}

	@Test
	void inputsShowTheValuesOfTheirParameters() throws Exception {
		String page = get(VALUES);
		assertTrue(page.contains("<input type=\"text\" name=\"title\" id=\"title\" value=\"Hi\""), page);
		assertTrue(page.contains("Ext.create('dif.form.DateField'"));
		assertTrue(page.contains("name: 'birth',") && page.contains("value: '04-03-2020',"));
		// Two spaces between id and name are part of the drawn markup. The tabindex of 3 follows
		// active's third place in the form.
		assertTrue(page.contains("<input type=\"checkbox\" id=\"active\"  name=\"active\" checked tabindex=\"3\" />"));
		assertTrue(page.contains("<input id='notesHidden' type='hidden' name='notes' value=\"Some notes\"/>"));
		assertTrue(page.contains("<input type=\"hidden\" name=\"hour\" id=\"hour\" value=\"10:30\""));
		assertTrue(page.contains("name=\"hourHour\" id=\"hourHour\" value=\"10\"") && page.contains("name=\"hourMin\" id=\"hourMin\" value=\"30\""));
		assertTrue(page.contains("<input type=\"hidden\" name=\"secret\" id=\"secret\" value=\"x1\" />"));
		// A regex is used because the radio's tabindex number is not pinned.
		assertTrue(Pattern.compile("<input type=\"radio\" name=\"size\" id=\"sizeM\" value=\"M\" tabindex=\"\\d+\" checked").matcher(page).find());
		assertTrue(page.contains("<input type=\"hidden\" name=\"_formfieldnames\" value=\"title,birth,active,notes,hour,secret,size\"/>"));
	}

	@Test
	void memoKeepsTheBackslashesOfItsValue() throws Exception {
		// %5C decodes to a backslash, so the value is C:\temp\. The Java literal doubles each
		// backslash, and the assertion checks that both survive into the memo's content div.
		String page = get("page?stage=formsbasic&notes=C:%5Ctemp%5C");
		assertTrue(page.contains("id=\"notesContent\">C:\\temp\\</div>"), page);
	}

	@Test
	void inputsWithoutValueAreEmptyAndUnchecked() throws Exception {
		String page = get("page?stage=formsbasic");
		assertTrue(page.contains("<input type=\"text\" name=\"title\" id=\"title\" value=\"\""), page);
		assertTrue(page.contains("<input type=\"checkbox\" id=\"active\"  name=\"active\" tabindex=\"3\" />"));
		// With no size given, no radio is checked either, so "checked" appears nowhere.
		assertFalse(page.contains("checked"));
	}

	@Test
	void readonlyFormShowsValuesAsTextAndKeepsThemInHiddenInputs() throws Exception {
		String page = get(VALUES + "&ro=true");
		assertTrue(page.contains("<input type=\"text\" name=\"title\" id=\"title\" readonly=\"true\" value=\"Hi\""), page);
		assertTrue(page.contains("<input type=\"text\" name=\"birth\" id=\"birth\" readonly=\"true\" value=\"04-03-2020\""));
		assertFalse(page.contains("dif.form.DateField"));
		// In read-only mode the check box becomes a hidden input carrying its value "true".
		assertTrue(page.contains("<input type=\"hidden\" name=\"active\" id=\"active\" value=\"true\" />"));
		assertTrue(page.contains("<input type=\"hidden\" name=\"size\" id=\"size\" value=\"M\" />"));
		// The radio turns into a read-only text field named sizeRO showing the chosen option's
		// label.
		assertTrue(page.contains("name=\"sizeRO\" id=\"sizeRO\" readonly=\"true\" value=\"Medium\""));
		assertFalse(page.contains("type=\"radio\"") || page.contains("type=\"checkbox\""));
	}

	@Test
	void groupedAndRichInputsShowTheirValues() throws Exception {
		// %3C and %3E decode to < and >. replaceAll collapses every run of whitespace to one
		// space, so the assertions ignore line breaks and indentation.
		String page = get("page?stage=formsmore&phone=912345678&body=%3Cb%3EHi%3C/b%3E&size=L&title=T&period=01-02-2020&periodEnd=03-04-2020")
				.replaceAll("\\s+", " ");
		assertTrue(page.contains("<th scope=\"col\">&nbsp;Small&nbsp;</th> <th scope=\"col\">&nbsp;Medium&nbsp;</th>"), page);
		assertTrue(page.contains("<tr class=\"tdcolor\" id=\"sizeRow\">"));
		assertTrue(Pattern.compile("<input type=\"radio\" name=\"size\" id=\"sizeL\" value=\"L\" tabindex=\"\\d+\" checked/>").matcher(page).find());
		assertTrue(page.contains("<input class=\"indentLevel1\" type=\"text\" name=\"title\" id=\"title\" value=\"T\""));
		// The HTML body is escaped inside the textarea before the editor takes it over.
		assertTrue(page.contains("<textarea name=\"body\" id=\"body\">&lt;b&gt;Hi&lt;/b&gt;</textarea>"));
		assertTrue(page.contains("CKEDITOR.replace( 'body', {"));
		assertTrue(page.contains("<input type=\"text\" name=\"phone\" id=\"phone\" value=\"912345678\""));
		assertTrue(page.contains("window.intlTelInput( document.getElementById('phone'),"));
		// the report field shows the title of its template in a read-only field, empty without one
		assertTrue(page.contains("Report</label><img id=\"reportdescError\" class=\"formFieldInError\" src=\"img/spacer.gif\" style='display: none'>"
				+ "<p class=\"marginbottom10\"><input type=\"text\" name=\"reportdesc\" id=\"reportdesc\" placeholder=\"No report selected\" readonly=\"true\" value=\"\""));
		// The date range pairs period and periodEnd with their two dates in one widget setup.
		assertTrue(page.contains("startId: 'period', startDate: '01-02-2020', endDate: '03-04-2020', endId: 'periodEnd',"));
	}
}
