package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

/**
 * Mutable bean describing one wizard step and the stage it points to.
 */
public class WizardStepItem {
	
	private boolean accessible;

	private String description;

	private boolean enabled;

	private String name;
	
	private boolean redirectToStage;

	private String stageId;

	/**
	 * The last three arguments are all booleans (enabled, accessible, redirectToStage), so swapped
	 * arguments still compile. Keep this order at every call site.
	 */
	public WizardStepItem(String name, String description, String stageId, boolean enabled, boolean accessible, boolean redirectToStage) {
		this.name = name;
		this.description = description;
		this.stageId = stageId;
		this.enabled = enabled;
		this.accessible = accessible;
		this.redirectToStage = redirectToStage;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return the stageId
	 */
	public String getStageId() {
		return this.stageId;
	}

	/**
	 * @return the accessible
	 */
	public boolean isAccessible() {
		return this.accessible;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public boolean isRedirectToStage() {
		return redirectToStage;
	}

	/**
	 * @param accessible
	 *            the accessible to set
	 */
	public void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public void setRedirectToStage(boolean redirectToStage) {
		this.redirectToStage = redirectToStage;
	}
	
	/**
	 * @param stageId
	 *            the stageId to set
	 */
	public void setStageId(String stageId) {
		this.stageId = stageId;
	}

}
