/*
 * One checklist entry that may hold nested entries. doStartTag gives it a fresh item list and
 * buffers its body, so child CheckListItem tags register with it. At its end tag it hands itself
 * to the nearest AbstractCheckListContainer ancestor, which copies its fields and its own child
 * items. With no such ancestor, the entry is dropped without a message.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CheckListItemStatusType;

public class CheckListItem extends AbstractCheckListContainer {

	private static final long serialVersionUID = -7920875493579131994L;
	/**
	 * Starts as null but cleanUp sets it to false. isBreakBefore treats null as false, while
	 * getBreakBefore returns the raw value.
	 */
	private Boolean breakBefore;
	private String error;
	private String helpID;
	private String prefix;
	private Boolean required = false;
	private String requirednote;
	private String stageID ;
	private String stageParameters;
	private CheckListItemStatusType status;
	private String tip;
	private String title;
	private String url;

	@Override
	protected void cleanUp() {
		super.cleanUp();

		this.breakBefore = false;
		this.error = null;
		this.helpID = null;
		this.prefix = null;
		this.required = false;
		this.requirednote = null;
		this.stageID = null;
		this.stageParameters = null;
		this.status = null;
		this.tip = null;
		this.title = null;
		this.url = null;
	}

	@Override
	protected void customDoEndTag() throws JspException {
		AbstractCheckListContainer container = getContainer();
		if (container != null) {
			// The container copies this tag's current fields, including its list of child items,
			// into a new definition.
			container.addItem(this);
		}
	}

	@Override
	public int doStartTag() throws JspException {
		// A fresh list for this entry's own children; the parent's addItem reads it through
		// getItems.
		initialize();
		/*
		 * Process the body in case there are CheckListItem tags inside
		 */
		return EVAL_BODY_BUFFERED;
	}

	public Boolean getBreakBefore() {
		return breakBefore;
	}

	/**
	 * Finds the nearest ancestor of the container type, which may be an enclosing CheckListItem as
	 * well as a CheckList; that is how items nest.
	 */
	protected AbstractCheckListContainer getContainer() {
		return (AbstractCheckListContainer) findAncestorWithClass(this, AbstractCheckListContainer.class);
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getHelpID() {
		return helpID;
	}

	public void setHelpID(String helpID) {
		this.helpID = helpID;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public String getRequirednote() {
		return requirednote;
	}

	public void setRequirednote(String requirednote) {
		this.requirednote = requirednote;
	}

	public String getStageID() {
		return stageID;
	}

	public void setStageID(String stageID) {
		this.stageID = stageID;
	}

	public String getStageParameters() {
		return stageParameters;
	}

	public void setStageParameters(String stageParameters) {
		this.stageParameters = stageParameters;
	}

	public CheckListItemStatusType getStatus() {
		return status;
	}

	public void setStatus(CheckListItemStatusType status) {
		this.status = status;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Null-safe read used by the container's addItem; for example, a breakBefore never set and
	 * still null gives false.
	 */
	public boolean isBreakBefore() {
		return breakBefore != null && breakBefore;
	}

	/**
	 * Two overloads let a primitive or a boxed value be bound; the primitive one is autoboxed into
	 * the same field.
	 */
	public void setBreakBefore(boolean breakBefore) {
		this.breakBefore = breakBefore;
	}

	public void setBreakBefore(Boolean breakBefore) {
		this.breakBefore = breakBefore;
	}

}
