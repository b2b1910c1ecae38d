/*
 * Plain holder for the progress of a process running on the server. It keeps the start, estimated
 * finish and finish dates, a current and total count, the current action text, log lines, string
 * properties and started/ended/failed flags. Every member is a simple getter or setter with no
 * checks or links between fields, so keeping the flags and counts consistent is up to the callers.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerProcessResult {
	
	/**
	 * Text describing the step the process is running now.
	 */
	private String currentActionDescription;
	
	/**
	 * Progress counter, read against totalCount; both stay null until set.
	 */
	private Integer currentCount;
	
	private Date estimatedFinishDate;
	
	private Date finishDate;
	
	private List<String> logLines;
	
	private Map<String, String> props;
	
	private Date startDate;
	
	private Integer totalCount;
	
	private boolean hasEnded;
	
	private boolean hasFailed;
	
	private boolean hasStarted;
	
	/**
	 * The log lines and properties start as empty collections, so they can be appended to at once;
	 * their setters can still replace them with null.
	 */
	public ServerProcessResult(){
		logLines = new ArrayList<String>();
		props = new HashMap<String, String>();
	}

	public String getCurrentActionDescription() {
		return currentActionDescription;
	}

	public void setCurrentActionDescription(String currentActionDescription) {
		this.currentActionDescription = currentActionDescription;
	}

	public Integer getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(Integer currentCount) {
		this.currentCount = currentCount;
	}

	public Date getEstimatedFinishDate() {
		return estimatedFinishDate;
	}

	public void setEstimatedFinishDate(Date estimatedFinishDate) {
		this.estimatedFinishDate = estimatedFinishDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public List<String> getLogLines() {
		return logLines;
	}

	/**
	 * Replaces the list itself rather than copying its contents.
	 */
	public void setLogLines(List<String> logLines) {
		this.logLines = logLines;
	}

	public Map<String, String> getProps() {
		return props;
	}

	public void setProps(Map<String, String> props) {
		this.props = props;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * The three flags default to false and are set independently, so ended and failed can both be
	 * true.
	 */
	public boolean isHasEnded() {
		return hasEnded;
	}

	public void setHasEnded(boolean hasEnded) {
		this.hasEnded = hasEnded;
	}

	public boolean isHasFailed() {
		return hasFailed;
	}

	public void setHasFailed(boolean hasFailed) {
		this.hasFailed = hasFailed;
	}

	public boolean isHasStarted() {
		return hasStarted;
	}

	public void setHasStarted(boolean hasStarted) {
		this.hasStarted = hasStarted;
	}
	
}
