/*
 * Common contract for grid column entries, which getElementType tells apart as single columns or
 * groups.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

public interface IGridColumnElement {
	
	enum ElementType {
		COLUMN, GROUP;
	}
	
	ElementType getElementType();

	String getTitle();
	
	void setTitle(String title);

	default String getTitleTranslation() {
		return null;
	}

}
