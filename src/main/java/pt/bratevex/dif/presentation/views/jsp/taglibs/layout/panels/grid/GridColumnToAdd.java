/*
 * Pairs a grid column with the conditions it is bound to: a bean class, excluded bean classes, a
 * group and a stage access ID. Each bind method stores one condition and returns this, so calls
 * can be chained.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;

public class GridColumnToAdd {
	
	private List<Class<?>>	bindExceptionBeanClasses	= new ArrayList<Class<?>>();
	private Class<?>		bindedToBeanClass;
	
	private String bindedToGroupID;
	private String bindedToStageAccess;
	private final GridColumn column;
	
	public GridColumnToAdd(GridColumn column) {
		super();
		this.column = column;
	}
	
	public GridColumnToAdd bindException(Class<?>... beanClasses) {
		// The new list replaces any earlier one and is fixed-size, as Arrays.asList returns it, so
		// adding to it throws UnsupportedOperationException.
		this.bindExceptionBeanClasses = Arrays.asList(beanClasses); 
		return this;
	}

	public GridColumnToAdd bindToBeanClass(Class<?> beanClass) {
		this.bindedToBeanClass = beanClass; 
		return this;
	}

	public GridColumnToAdd bindToGroup(String groupID) {
		this.bindedToGroupID = groupID; 
		return this;
	}

	public GridColumnToAdd bindToStageAccess(String stageID) {
		this.bindedToStageAccess = stageID; 
		return this;
	}

	public List<Class<?>> getBindExceptionBeanClasses() {
		return bindExceptionBeanClasses;
	}

	public Class<?> getBindedToBeanClass() {
		return bindedToBeanClass;
	}

	public String getBindedToGroupID() {
		return bindedToGroupID;
	}


	public String getBindedToStageAccess() {
		return bindedToStageAccess;
	}

	public GridColumn getColumn() {
		return column;
	}
	
}
