/*
 * Value kinds for a Filter; the list-source constructors fix LOV.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

public enum FilterType {
	BOOLEAN,
	DATE,
	LOV,
	NUMBER,
	TEXT;

}
