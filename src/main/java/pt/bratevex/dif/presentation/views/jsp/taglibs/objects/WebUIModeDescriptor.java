package pt.bratevex.dif.presentation.views.jsp.taglibs.objects;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;

/**
 * Snapshot of the UI mode flags. There are no setters, so the values never change after
 * construction.
 */
public class WebUIModeDescriptor {

	/**
	 * UI compatibility mode.
	 */
	private boolean uiCompat;

	/**
	 * UI debugging messages.
	 */
	private boolean uiDebug;

	/**
	 * Current user level in the system.
	 */
	private UILevel uiLevel;

	/**
	 * <code>true</code> if the UI should generate a responsive design.
	 */
	private final boolean responsiveUIMode;

	/**
	 * Constructor.
	 * @param difSession 
	 * @param responsiveUIMode 
	 */
	public WebUIModeDescriptor(IDIFSession difSession, Boolean responsiveUIMode) {

		// The values are read from the session once, here. Later session changes are not
		// reflected. A null responsiveUIMode throws NullPointerException on unboxing.
		this(TagLibUtils.getUICompat(difSession), TagLibUtils.getUIDebug(difSession), TagLibUtils.getUILevel(difSession), responsiveUIMode.booleanValue());
	}

	/**
	 * Constructor.
	 * 
	 * @param uiCompat
	 *            set to <code>true</code> for the compatibility mode.
	 * @param uiDebug
	 *            set to <code>true</code> for UI debugging messages.
	 * @param uiLevel
	 *            the user ui level.
	 * @param responsiveUIMode
	 *            <code>true</code> for the UI to generate a responsive design.
	 */
	public WebUIModeDescriptor(boolean uiCompat, boolean uiDebug, UILevel uiLevel, boolean responsiveUIMode) {

		this.uiCompat = uiCompat;
		this.uiDebug = uiDebug;
		this.uiLevel = uiLevel;
		this.responsiveUIMode = responsiveUIMode;
	}

	/**
	 * @return the uiLevel
	 */
	public UILevel getUiLevel() {

		return uiLevel;
	}

	/**
	 * @return the responsiveUIMode
	 */
	public boolean isResponsiveUIMode() {

		return responsiveUIMode;
	}

	/**
	 * @return the uiCompat
	 */
	public boolean isUiCompat() {

		return uiCompat;
	}

	/**
	 * @return the uiDebug
	 */
	public boolean isUiDebug() {

		return uiDebug;
	}

}
