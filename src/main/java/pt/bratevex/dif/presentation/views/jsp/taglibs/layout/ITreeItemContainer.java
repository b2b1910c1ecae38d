/*
 * Contract for tags that collect tree items: TreeItem tags are added one at a time, while the list
 * is read, replaced or cleared as TreeItemDefinition objects.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.TreeItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;

public interface ITreeItemContainer {

	public void addItem(TreeItem item);

	public List<TreeItemDefinition> getItems();

	public void setItems(List<TreeItemDefinition> items);

	public void clearItems();

}
