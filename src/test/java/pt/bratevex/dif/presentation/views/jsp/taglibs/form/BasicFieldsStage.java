/*
 * Holds seven parameters linked to form "basic", filled from request parameters of the same name
 * and typed as String, Date or Boolean. getSizes gives the "size" radio its options. The test
 * expects _formfieldnames to list the fields in this declaration order.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;

/** A stage whose form holds basic inputs, each bound to a typed parameter (the page: readonly when ro=true). */
@StageDefinition(id = "formsbasic", name = "Basic fields", service = "testservice")
public class BasicFieldsStage {

	@Parameter(linkToForm = "basic")
	protected String title;

	/**
	 * Typed as Date, yet the test sees "04-03-2020" drawn back unchanged in the date field.
	 */
	@Parameter(linkToForm = "basic")
	protected Date birth;

	/**
	 * Stays null when the request carries no "active", which leaves the check box unchecked.
	 */
	@Parameter(linkToForm = "basic")
	protected Boolean active;

	@Parameter(linkToForm = "basic")
	protected String notes;

	/**
	 * A value such as "10:30" is drawn as hourHour 10 and hourMin 30 next to the hidden full
	 * value.
	 */
	@Parameter(linkToForm = "basic")
	protected String hour;

	@Parameter(linkToForm = "basic")
	protected String secret;

	@Parameter(linkToForm = "basic")
	protected String size;

	@View(target = "/forms/basicFields.jsp")
	protected ViewObject view;

	/** The options of the "size" radio. */
	public List<Option<String>> getSizes() {
		// Each Option pairs a value with a label; read-only mode shows the label, so size=M
		// appears as "Medium".
		return Arrays.asList(new Option<String>("S", "Small"), new Option<String>("M", "Medium"), new Option<String>("L", "Large"));
	}
}
