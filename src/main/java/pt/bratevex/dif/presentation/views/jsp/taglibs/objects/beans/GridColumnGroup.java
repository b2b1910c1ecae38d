/*
 * Holds a titled group of grid column elements that can itself sit inside another group, since it
 * reports ElementType.GROUP and keeps an ordered list of inner elements.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup;

public class GridColumnGroup implements IGridColumnElement, IGridColumnGroup {

	private List<IGridColumnElement> innerElements = new ArrayList<IGridColumnElement>();
	private String title;
	
	/**
	 * Keeps the passed list itself in place of the empty default, so addInnerElement appends into
	 * the caller's list, and a null list makes it throw.
	 */
	public GridColumnGroup(String title, List<IGridColumnElement> innerElements){
		this.title = title;
		this.innerElements = innerElements;
	}
	
	public void addInnerElement(IGridColumnElement element){
		innerElements.add(element);
	}
	
	@Override
	public ElementType getElementType() {
		return ElementType.GROUP;
	}
	
	public List<IGridColumnElement> getInnerElements(){
		return innerElements;
	}

	@Override
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
}
