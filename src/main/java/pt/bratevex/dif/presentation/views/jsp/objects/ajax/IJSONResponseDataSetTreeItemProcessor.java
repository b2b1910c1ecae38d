package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;

/**
 * Called once for each tree node, only when that node is first created.
 */
public interface IJSONResponseDataSetTreeItemProcessor {

    /**
     * This is where we can add properties to this tree node item.
     * 
     * @param id The value of the ID on the key field
     * @param item The main tree item definition
     */
    public void processItem(String id, TreeItemDefinition item);
    
}
