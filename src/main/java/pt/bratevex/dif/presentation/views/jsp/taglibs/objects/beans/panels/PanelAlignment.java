package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels;

/**
 * Defines the panel alignment
 */
public enum PanelAlignment {

    /**
     * PanelDefinition keeps align null until one of these is chosen.
     */
    BOTTOM, CENTER, FIT, LEFT, RIGHT, TOP;

}
