/*
 * Grid kinds returned by getGridType: GridDefinition gives NORMAL, ImageGridDefinition IMAGE.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

public enum GridType {

    IMAGE, NORMAL, PROPERTY;

}
