/*
 * Resolves the Ext tree "node" request parameter and renders either the top-level items or the
 * children of one item as JSON. A blank id or "root" renders the whole item list, honouring
 * firstLevelExpanded. Any other id is looked up depth-first and only that item's children are
 * rendered, always collapsed. TreeDefinition.treeItemsToJSON writes the JSON text and updates a
 * counter. buildResponse turns that text into the "children" array and the counter into "total",
 * and adds any extra data.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.FilteredResults;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.utils.system.CounterPassedByReference;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Serves tree items as JSON, either the whole tree or the children of the node that an Ext tree
 * store asks to expand (its "node" parameter).
 */
public class JSONResponseTree extends AbstractJSONResponse {

	/**
	 * Stays null until addExtraData is first called, and then is sent under "extraData". With no
	 * extra data that key holds null.
	 */
	private Map<String, Object>           extraData;

	/**
	 * Only applied when the root level is requested. Child requests always pass false.
	 */
	private boolean                       firstLevelExpanded = false;

	private List<TreeItemDefinition> items;

	public JSONResponseTree(List<TreeItemDefinition> items) {

		this.items = items;
	}

	public void addExtraData(String name, Object data) {

		// The map is created on first use.
		if (extraData == null) {
			extraData = new HashMap<String, Object>();
			extraData.put(name, data);
		}
		extraData.put(name, data);
	}

	private Map<String, Object> buildResponse(String results, long total) {

		//Create the json
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("success", true);
		temp.put("total", total);

		// Parses the generated text into a JSONArray so the response carries a real array, not a
		// quoted string.
		JSONArray children = JSONArray.fromObject(results);
		temp.put("children", children);
		temp.put("extraData", extraData);

		return temp;
	}

	/**
	 * Depth-first pre-order search that returns the first item whose id equals the given one. A
	 * matching item is returned without searching its children, and null is returned when nothing
	 * matches. The id must be non-null. Items with a null id simply never match.
	 */
	private TreeItemDefinition findItemById(String id, List<TreeItemDefinition> items) {

		for (TreeItemDefinition item : items) {
			if (id.equals(item.getId())) {
				return item;
			}
			else if (item.getItems() != null && item.getItems().size() > 0) {
				TreeItemDefinition innerItem = findItemById(id, item.getItems());
				if (innerItem != null) {
					return innerItem;
				}
			}
		}
		return null;
	}

	@Override
	public FilteredResults getRawData(IDIFContext context) {

		return new FilteredResults(items);
	}

	@Override
	public Long getRawDataCount(IDIFContext context) {

		// Delegates to the FilteredResults built over the full item list, whatever node was asked
		// for.
		return getRawData(context).getTotalCount();
	}

	@Override
	public Map<String, Object> getResponse(IDIFContext context) throws ConfigurationException {

		// treeItemsToJSON fills this counter, and its total is read afterwards for the "total"
		// field.
		CounterPassedByReference counter = new CounterPassedByReference();
		String id = StringUtils.toStringOrNull(context.getRequest().getParameter("node"));
		// Decodes HTML entities in the node id so it can be compared with the raw item ids.
		id = StringEscapeUtils.unescapeHtml(id);
		// For example a missing "node" parameter, "root" or "ROOT" all render the top level.
		if (StringUtils.isBlank(id) || "root".equalsIgnoreCase(id)) {
			StringBuffer children = TreeDefinition.treeItemsToJSON(context.getSession(), items, counter, context.getSession().getUser(), isFirstLevelExpanded());
			return buildResponse(children.toString(), counter.getTotal());
		}
		else {
			TreeItemDefinition item = null;
			item = findItemById(id, items);
			if (item == null) {
				// An unknown node id yields a null response instead of an empty children list.
				return null;
			}
			StringBuffer children = TreeDefinition.treeItemsToJSON(context.getSession(), item.getItems(), counter, context.getSession().getUser(), false);
			return buildResponse(children.toString(), counter.getTotal());
		}
	}

	public boolean isFirstLevelExpanded() {

		return firstLevelExpanded;
	}

	public void setFirstLevelExpanded(boolean firstLevelExpanded) {

		this.firstLevelExpanded = firstLevelExpanded;
	}
}
