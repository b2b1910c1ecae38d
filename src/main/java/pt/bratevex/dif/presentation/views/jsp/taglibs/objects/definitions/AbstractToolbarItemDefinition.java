package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

/**
 * Base class for toolbar item definitions
 *
 */
public abstract class AbstractToolbarItemDefinition {

  public abstract ToolbarItemType getType();

}
