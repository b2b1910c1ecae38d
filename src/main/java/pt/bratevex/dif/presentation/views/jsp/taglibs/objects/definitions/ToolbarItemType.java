/*
 * Names the two kinds of toolbar entry: plain items and buttons.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public enum ToolbarItemType {
	ITEM,
	BUTTON
}
