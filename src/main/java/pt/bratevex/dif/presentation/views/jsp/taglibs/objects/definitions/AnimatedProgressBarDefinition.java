/*
 * Carries the ID of the container a progress bar is drawn into, plus a text size that defaults to
 * 16.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class AnimatedProgressBarDefinition {

	private String containerID;
	private Long textSize = 16L;

	public AnimatedProgressBarDefinition(String containerID) {
		this.containerID = containerID;
	}

	public String getContainerID() {
		return containerID;
	}
	
	public Long getTextSize() {
		return textSize;
	}
	
	/**
	 * Returns this so the call can be chained, e.g. new
	 * AnimatedProgressBarDefinition(id).setTextSize(12L).
	 */
	public AnimatedProgressBarDefinition setTextSize(Long textSize) {
		this.textSize = textSize;
		return this;
	}
}
