/*
 * Records a run's timed execution blocks and events as a tree of HTML-titled items, alongside the
 * base metrics, and serializes that tree to JSON. executionBlockStart pushes a chronometer and a
 * new item onto two stacks, placing the item under the current top or as a new root.
 * eventExecution adds leaf items under the top item. executionBlockEnd pops both stacks together,
 * so starts and ends must pair. stageExecutionStart records the top item so that a later
 * setExecutingStage can retitle it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pt.bratevex.dif.dem.annotations.presentation.IPerformanceMetricsPresentation;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.utils.performance.IPerformanceMetrics;
import pt.bratevex.dif.utils.performance.PerformanceMetricType;
import pt.bratevex.dif.utils.performance.PerformanceMetrics;
import pt.bratevex.dif.utils.system.CounterPassedByReference;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.EscapeUtils;
import pt.bratevex.utils.common.StringUtils;

public class PerformanceMetricsPresentationImpl extends PerformanceMetrics implements IPerformanceMetrics, IPerformanceMetricsPresentation {
    
    /**
     * Shared counter for the ids of every block and event item, so ids are unique within one
     * instance.
     */
    int idGenerator = 0;
    /**
     * Kept in step with currentItem: each start pushes one entry on both stacks and each end pops
     * one from both.
     */
    private LinkedList<Chronometer> chronometers  = new LinkedList<Chronometer>();
    private LinkedList<TreeItemDefinition> currentItem = new LinkedList<TreeItemDefinition>();
    /**
     * Root items only; nested items hang off their parents' child lists.
     */
    private List<TreeItemDefinition> items = new ArrayList<TreeItemDefinition>();
    private TreeItemDefinition stageExecutionItem;
        
    @Override
    public PerformanceMetrics eventExecution(String eventID, long executionTime, PerformanceMetricType type) {
    	if (isPerformanceMonitoringEnabled()) {	    	
	    	// The line-break-converted ID is also what gets passed to the superclass.
	    	eventID = StringUtils.nvl(eventID, "").replace("\n", "<br/>");
	    	// Events outside any open block are not added to the tree but are still passed to the
	    	// superclass.
	    	if(!currentItem.isEmpty()){
	    		TreeItemDefinition newItem = new TreeItemDefinition(String.valueOf(idGenerator++), getTimeString(executionTime) + eventID);
	    		newItem.setCssClass(type.getIconCSSClass());
	    		currentItem.peek().getItems().add(newItem);
	    	}
    	}
        return super.eventExecution(eventID, executionTime, type);
    }

    @Override
    public PerformanceMetrics executionBlockEnd() {
    	// The end is ignored when either stack is empty, so an unmatched end does not throw.
    	if (isPerformanceMonitoringEnabled() && !chronometers.isEmpty() && !this.currentItem.isEmpty()) {
	    	Chronometer currentChrono = chronometers.pop();
	    	currentChrono.end();
	    	
	    	TreeItemDefinition currentItem = this.currentItem.pop();
	    	// The elapsed time goes in front of the existing title, e.g. 350 ms gives a
	    	// warning-styled time div followed by the component ID.
	    	currentItem.setTitle(getTimeString(currentChrono.getTimePassedInMilisecs())+currentItem.getTitle());
	    	
	    	// Blocks that took 0 ms are dropped from their parent's children to keep the tree
	    	// short; a root block is kept because it has no parent here.
	    	if(currentChrono.getTimePassedInMilisecs().equals(0L)){
		    	if (!this.currentItem.isEmpty()) {
		    		this.currentItem.peek().getItems().remove(currentItem);
		    	}
	    	}
    	}
    	
        return super.executionBlockEnd();
    }

    @Override
    public PerformanceMetrics executionBlockStart(String componentID, PerformanceMetricType type) {
    	if (isPerformanceMonitoringEnabled()) {
	    	chronometers.push(new Chronometer());
	    	
	    	TreeItemDefinition newItem = new TreeItemDefinition(String.valueOf(idGenerator++), componentID);
	    	newItem.setCssClass(type.getIconCSSClass());
	    	// With no block open, the item becomes a new root.
	    	if(currentItem.isEmpty()){
		    	items.add(newItem);
	    	} else {
	    		currentItem.peek().getItems().add(newItem);
	    	}
	    	
	    	currentItem.push(newItem);
    	}
    	return super.executionBlockStart(componentID, type);
    }
    
    private String getTimeString(long executionTime) {
    	String cssClass = "";
    	
    	// 500 ms or more gets the error style, 200 to 499 ms the warning style, and anything lower
    	// only the base class, e.g. 120 ms.
    	if (executionTime >= 500) {
    		cssClass = "treeErrorText";
    	} else if (executionTime >= 200) {
    		cssClass = "treeWarnText";
    	}
    	
    	return "<div class=\"treeElapsedTime " + cssClass + "\">" + 
    			DateUtils.getTimePassedAsFormattedString(executionTime, true, true) + "</div>";
    }

	@Override
	public void markAsDone() {
		super.markAsDone();
	}

	@Override
	public PerformanceMetrics setExecutingStage(IStageInstance stageInstance) {
		super.setExecutingStage(stageInstance);
		
		// Only takes effect after stageExecutionStart has captured an item.
		if (stageExecutionItem != null)
		{
			stageExecutionItem.setTitle("Stage&nbsp;<b>\"" + stageInstance.getID() + "\"</b>" + "&nbsp;<i>(" + EscapeUtils.toJavascriptString(stageInstance.getName()) + ")</i>");
		}
		
		return this;
	}

	@Override
	public PerformanceMetrics stageExecutionStart() {
		super.stageExecutionStart();
		
		// LinkedList.peek returns null when no block is open, which leaves the stage item unset.
		stageExecutionItem = currentItem.peek();
		
		return this;
	}

    @Override
    public String toJSON() {
    	// Returns an empty string when there is no stage, context or session to render the tree
    	// for.
    	if (getStageInstance() != null && getStageInstance().getContext() != null && getStageInstance().getContext().getSession() != null)
    	{
	    	return TreeDefinition.treeItemsToJSON(getStageInstance().getContext().getSession(), items, new CounterPassedByReference(),
	    			getStageInstance().getContext().getSession().getUser(), true).toString();
    	}
    	
    	return "";
    }	
}
