package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;

/**
 * Panel definition whose type is always the wizard panel type, plus the target, binding and event
 * handlers.
 */
public class WizardPanelDefinition extends PanelDefinition {

	/**
	 * The id or any JavaScript or CSS valid selector of the actions target component
	 */
	private String animationTargetComponentID;
	private String bindTo;
	/**
	 * Starts as an empty map. setHandlers stores the caller's map itself, not a copy.
	 */
	private Map<String, String> handlers = new HashMap<>();
	private boolean renderWindow = false;

	public WizardPanelDefinition(String id) {
		super(id);
		// Fixing the type here makes every instance report a wizard panel.
		setType(PanelType.WIZARD);
	}

	/**
	 * @return the animationTargetComponentID
	 */
	public String getAnimationTargetComponentID() {
		return animationTargetComponentID;
	}

	/**
	 * @param animationTargetComponentID the animationTargetComponentID to set
	 */
	public void setAnimationTargetComponentID(String animationTargetComponentID) {
		this.animationTargetComponentID = animationTargetComponentID;
	}

	public String getBindTo() {
		return bindTo;
	}

	/**
	 * @return the handlers
	 */
	public Map<String, String> getHandlers() {
		return handlers;
	}

	public boolean isRenderWindow() {
		return renderWindow;
	}

	public void setBindTo(String bindTo) {
		this.bindTo = bindTo;
	}

	/**
	 * @param handlers the handlers to set
	 */
	public void setHandlers(Map<String, String> handlers) {
		this.handlers = handlers;
	}

	public void setRenderWindow(boolean renderWindow) {
		this.renderWindow = renderWindow;
	}
}
