package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

/**
 * The definition of a timeline (built by the Timeline tag): the AJAX event that gives its events, and how it shows
 * them.
 */
public class TimelineDefinition {

	private String  ajaxEvent;
	private boolean autoLoad    = false;
	private String  id;
	private Long    limitEvents;
	private String  params;
	private boolean smallLayout = false;
	private String  subTitle;
	private String  title;

	public TimelineDefinition(String id, String ajaxEvent) {
		this.id = id;
		this.ajaxEvent = ajaxEvent;
	}

	public String getAjaxEvent() {
		return ajaxEvent;
	}

	public void setAjaxEvent(String ajaxEvent) {
		this.ajaxEvent = ajaxEvent;
	}

	public String getId() {
		return id;
	}

	public Long getLimitEvents() {
		return limitEvents;
	}

	public void setLimitEvents(Long limitEvents) {
		this.limitEvents = limitEvents;
	}

	/**
	 * Extra parameters of the AJAX event, as "key=value&amp;key=value".
	 */
	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isAutoLoad() {
		return autoLoad;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public boolean isSmallLayout() {
		return smallLayout;
	}

	public void setSmallLayout(boolean smallLayout) {
		this.smallLayout = smallLayout;
	}
}
