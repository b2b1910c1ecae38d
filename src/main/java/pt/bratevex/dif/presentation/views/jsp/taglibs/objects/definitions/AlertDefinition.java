/*
 * Holds the display settings of one alert: id, title, type, text, size, timeout, CSS class,
 * trigger function and whether confirmation is needed. Every setter returns this instance, so
 * calls can be chained after the constructor.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class AlertDefinition {

	private String	cssClass;
	private String	description;
	private Integer	height;
	private String	id;
	/**
	 * Confirmation starts off; fields the constructor does not set start null.
	 */
	private boolean	requireConfirm	= false;
	private Long		timeout;

	private String	title;
	private String	triggerFunctionName;
	/**
	 * The "info" initializer is always replaced by the constructor's type argument, even when that
	 * is null.
	 */
	private String	type						= "info";

	private Integer	width;

	public AlertDefinition(String id, String title, String type) {
		this.id = id;
		this.title = title;
		this.type = type;
	}

	public String getCssClass() {

		return cssClass;
	}

	public AlertDefinition setCssClass(String cssClass) {

		this.cssClass = cssClass;
		return this;
	}

	public String getDescription() {

		return description;
	}

	public AlertDefinition setDescription(String description) {

		this.description = description;
		return this;
	}

	public Integer getHeight() {

		return height;
	}

	public AlertDefinition setHeight(Integer height) {

		this.height = height;
		return this;
	}

	public String getId() {

		return id;
	}

	public AlertDefinition setId(String id) {

		this.id = id;
		return this;
	}

	public Long getTimeout() {

		return timeout;
	}

	public AlertDefinition setTimeout(Long timeout) {

		this.timeout = timeout;
		return this;
	}

	public String getTitle() {

		return title;
	}

	public AlertDefinition setTitle(String title) {

		this.title = title;
		return this;
	}

	public String getTriggerFunctionName() {

		return triggerFunctionName;
	}

	public AlertDefinition setTriggerFunctionName(String triggerFunctionName) {

		this.triggerFunctionName = triggerFunctionName;
		return this;
	}

	public String getType() {

		return type;
	}

	public AlertDefinition setType(String type) {

		this.type = type;
		return this;
	}

	public Integer getWidth() {

		return width;
	}

	public AlertDefinition setWidth(Integer width) {

		this.width = width;
		return this;
	}

	public boolean isRequireConfirm() {
		return requireConfirm;
	}

	public AlertDefinition setRequireConfirm(boolean requireConfirm) {
		this.requireConfirm = requireConfirm;
		return this;
	}

}
