// Stand-in for the framework core's breadcrumb: one navigation history entry (stage, parameters, time).
package pt.bratevex.dif.controller.objects;

import java.util.Date;

public class Breadcrumb {

	private final String stageID;
	private String parameterPassed;
	private Date timestamp = new Date();

	public Breadcrumb(String stageID) {
		this(stageID, null);
	}

	public Breadcrumb(String stageID, String parameterPassed) {
		this.stageID = stageID;
		this.parameterPassed = parameterPassed;
	}

	public String getParameterPassed() {
		return parameterPassed;
	}

	public void setParameterPassed(String parameterPassed) {
		this.parameterPassed = parameterPassed;
	}

	public String getStageID() {
		return stageID;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
