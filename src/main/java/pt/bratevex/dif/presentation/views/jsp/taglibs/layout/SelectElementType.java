/*
 * Enumerates three element kinds: description link, action link, row button.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

public enum SelectElementType {

    DESCRIPTION_LINK, ACTION_LINK, ROW_BUTTON

}
