/*
 * Gathers the action items declared in this tag's body into a list of ActionItemObject beans that
 * concrete subclasses render with their own CSS class. doStartTag creates the list, registers the
 * core component styles with the enclosing Document tag and asks for buffered body evaluation.
 * addItem depends on that order: the list is null until doStartTag has run. The buttonsLayout flag
 * is plain state that subclasses can read.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ActionItem;

public abstract class AbstractActionsComponent extends AbstractInnerDIFTag {
	
	private static final long serialVersionUID = 8751589359921281450L;

	private boolean buttonsLayout = false;
	/**
	 * Replaced with a new empty list on every doStartTag, so a tag instance that is used again
	 * does not keep the items of its previous use.
	 */
	private List<ActionItemObject> items;
	
	/**
	 * Copies every property of the ActionItem into a new ActionItemObject owned by this component.
	 * The workflow-action flag is not a constructor argument, so it is set separately before the
	 * bean is appended.
	 */
	public void addItem(ActionItem item) {
		ActionItemObject itemObject = new ActionItemObject(this, item.getType(), item.getId(), item.getLabel(), 
			                          item.getTitle(), item.getCssClass(), item.getStageID(), 
			                          item.getStageParameters(), item.getUrl(), item.getJavascript(), 
			                          item.getSubmitType(), 
			                          item.getJavaScriptFunction(), item.getNewWindow(), 
			                          item.getPopup(), item.isShowWithoutAccess(), 
			                          item.isDisabled(), item.isActive(), 
			                          item.getConfirmation(), item.getConfirmationMessage(), 
			                          item.getFloatingButton(), item.isSelected());
		itemObject.setShowAsWorkflowAction(item.isShowAsWorkflowAction());
		items.add(itemObject);
	}
	
	@Override
	public int doStartTag() throws JspException {
		items = new ArrayList<ActionItemObject>();
		// Uses the nearest enclosing Document tag, so this component must be nested inside one.
		getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());
		return EVAL_BODY_BUFFERED;	
	}
	
	public abstract String getCssClass();
		
	@Override
	public IDIFSession getDIFSession() {
		return super.getDIFSession();
	}
	
	public List<ActionItemObject> getItems()	{
		return items;
	}
	
	@Override
	public IDIFRequest getMainRequest() {
		return super.getMainRequest();
	}
	
	@Override
	public String getStageLinkURL(String stageID) {
		return super.getStageLinkURL(stageID);
	}
	
	@Override
	public Map<String, String> getTagMessages() {
		// Passes AbstractActionsComponent.class instead of getClass(), so every subclass resolves
		// the same message set.
		return getTagMessages(AbstractActionsComponent.class);
	}

	public boolean isButtonsLayout() {
		return buttonsLayout;
	}
	
	public void setButtonsLayout(boolean buttonsLayout) {
		this.buttonsLayout = buttonsLayout;
	}


}
