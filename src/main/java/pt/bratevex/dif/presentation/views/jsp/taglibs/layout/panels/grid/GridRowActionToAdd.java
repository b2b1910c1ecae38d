/*
 * Describes a row action to be added to a grid: its definition plus optional binding conditions.
 * Each bind method stores its argument and returns this, so calls can be chained right after
 * construction, and the getters expose the same values. The JavaScript generator is set apart
 * through a plain setter.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.utils.common.IBeanAttributes;

public class GridRowActionToAdd {

	private final RowActionDefinition			rowActionDefinition;

	/**
	 * when this action should not appear, but if an exception of this class is thrown, the
	 * action should appear anyway
	 */
	private List<Class<?>>                      bindExceptionBeanClasses	= new ArrayList<Class<?>>();

	private String                              bindedAttributeID;

	private Class<? extends IBeanAttributes>	bindedToBeanClass;

	private String			                   	bindedToGroupID;

	private String                              bindedToStageAccess;

	/**
	 * Optional; stays null unless setJsGenerator is called.
	 */
	private IGridRowActionToAddJavaScriptGenerator jsGenerator;

	/**
	 * Only the definition is final; every other setting starts as null, except the exception
	 * classes, which start as an empty list.
	 */
	public GridRowActionToAdd(RowActionDefinition rowActionDefinition) {
		this.rowActionDefinition = rowActionDefinition;
	}

	/**
	 * Replaces the exception list rather than appending to it, and the list from Arrays.asList is
	 * fixed-size, so callers of getBindExceptionBeanClasses cannot add to or remove from it
	 * afterwards.
	 */
	public GridRowActionToAdd bindException(Class<?>... beanClasses) {
		this.bindExceptionBeanClasses = Arrays.asList(beanClasses);
		return this;
	}

	public GridRowActionToAdd bindToAttribute(String attributeID) {
		bindedAttributeID = attributeID;
		return this;
	}

	public GridRowActionToAdd bindToBeanClass(Class<? extends IBeanAttributes> beanClass) {
		this.bindedToBeanClass = beanClass;
		return this;
	}

	public GridRowActionToAdd bindToGroup(String groupID) {
		this.bindedToGroupID = groupID;
		return this;
	}

	public GridRowActionToAdd bindToStageAccess(String stageID) {
		this.bindedToStageAccess = stageID;
		return this;
	}

	public List<Class<?>>                      getBindExceptionBeanClasses() {
		return bindExceptionBeanClasses;
	}

	public String getBindedAttributeID() {
		return bindedAttributeID;
	}

	public Class<? extends IBeanAttributes> getBindedToBeanClass() {
		return bindedToBeanClass;
	}

	public String getBindedToGroupID() {
		return bindedToGroupID;
	}

	public String getBindedToStageAccess() {
		return bindedToStageAccess;
	}

	public IGridRowActionToAddJavaScriptGenerator getJsGenerator() {
		return jsGenerator;
	}

	public void setJsGenerator(IGridRowActionToAddJavaScriptGenerator jsGenerator) {
		this.jsGenerator = jsGenerator;
	}

	public RowActionDefinition getRowActionDefinition() {
		return rowActionDefinition;
	}

}
