package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;

/**
 * Auxiliary object to control the UI rendering order of both MasterCombo and ChildCombo controls. 
 *
 */
public class MasterComboUIRenderControl {

	StringBuffer childInitializations = new StringBuffer();
	String masterComboID;
	IDIF2TagExecutionContext parentTag;
	List<String> pendingChilds;
	
	/**
	 * Keeps and shrinks the caller's list; the array form below works on its own copy.
	 */
	public MasterComboUIRenderControl(IDIF2TagExecutionContext parentTag, String comboId, List<String> pendingChilds) {
		this.pendingChilds = pendingChilds;
		this.parentTag = parentTag;
		this.masterComboID = comboId;
	}

	public MasterComboUIRenderControl(IDIF2TagExecutionContext parentTag, String comboId, String[] pendingChilds) {
		this.pendingChilds = new ArrayList<String>();
		this.pendingChilds.addAll(Arrays.asList(pendingChilds));
		this.parentTag = parentTag;
		this.masterComboID = comboId;
	}
	
	/**
	 * Appends the initialization even when childID was not pending. Each call removes only one
	 * occurrence, so a duplicated ID must be processed twice.
	 */
	public void childProcessed(String childID, String initialization){
		pendingChilds.remove(childID);
		childInitializations.append(initialization);
		//indexes this object again
		parentTag.getScratchPad().put(childID, this);
	}

	public StringBuffer getChildInitializations() {
		return childInitializations;
	}

	public String getMasterComboID() {
		return masterComboID;
	}
	
	/**
	 * returns true when all the pending children have been processed rendering their UI
	 * @return
	 */
	public boolean hasProcessedAllChilds(){
		// Also true right away when built with an empty list.
		return pendingChilds.size() == 0;
	}
	
	/**
	 * Removes the child from the list of pending children.
	 * 
	 * @param childID to remove
	 */
	public void removePendingChild(String childID){
		pendingChilds.remove(childID);
	}
}
