package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

/**
 * This enumerator defines the possible layouts for a Menu.
 */
public enum MenuLayoutType {

	BOTTOM_MENU,
	MAIN_SMALL_BOXES,
	MAIN_LARGE_BOXES,
	MAIN,
	NAVBAR,
	/**
	 * NO_LAYOUT is a layout choice in its own right, distinct from a null value.
	 */
	NO_LAYOUT,
	TOP_MENU;
}
