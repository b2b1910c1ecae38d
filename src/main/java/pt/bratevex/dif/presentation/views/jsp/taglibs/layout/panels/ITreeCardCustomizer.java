/*
 * Hook that receives a tree item definition and returns the one to use in its place.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;

public interface ITreeCardCustomizer {
	
	public TreeItemDefinition customizeTreeItem(TreeItemDefinition treeItem);

}
