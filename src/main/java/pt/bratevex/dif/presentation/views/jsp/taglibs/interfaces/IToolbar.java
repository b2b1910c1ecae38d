/*
 * Holds a list of toolbar item definitions: add one or many, replace the whole list, clear it,
 * read it and test whether any exist. Action tags call addToolbarAction on the nearest toolbar
 * ancestor.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;

public interface IToolbar {

	abstract void addToolbarAction(AbstractToolbarItemDefinition toolbarAction);

	abstract void addToolbarActions(List<AbstractToolbarItemDefinition> toolbarActions);

	void clearToolbarActions();

	abstract List<AbstractToolbarItemDefinition> getToolbarItems();

	public boolean hasToolbarItems();

	abstract void setToolbarItems(List<AbstractToolbarItemDefinition> toolbarItems);

}
