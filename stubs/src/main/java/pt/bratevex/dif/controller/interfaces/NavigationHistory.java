// Stand-in for the framework core's navigation history: the stages a session visited, in first-access and in
// last-access order (one breadcrumb per stage, the newest at the end).
package pt.bratevex.dif.controller.interfaces;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.objects.Breadcrumb;

public class NavigationHistory implements INavigationHistory {

	private final List<Breadcrumb> firstAccess = new ArrayList<Breadcrumb>();
	private final List<Breadcrumb> lastAccessed = new ArrayList<Breadcrumb>();

	/** Records a visit of the stage with the parameters passed (query string, may be null). */
	public synchronized void addStage(String stageID, String parameters) {
		Breadcrumb crumb = new Breadcrumb(stageID, parameters);
		int index = indexOf(firstAccess, stageID);
		if (index == -1)
			firstAccess.add(crumb);
		else
			firstAccess.set(index, crumb);
		index = indexOf(lastAccessed, stageID);
		if (index != -1)
			lastAccessed.remove(index);
		lastAccessed.add(crumb);
	}

	private static int indexOf(List<Breadcrumb> list, String stageID) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getStageID().equalsIgnoreCase(stageID))
				return i;
		return -1;
	}

	@Override
	public List<Breadcrumb> getHistoryFirstAccess() {
		return firstAccess;
	}

	@Override
	public List<Breadcrumb> getHistoryLastAccessed() {
		return lastAccessed;
	}

	@Override
	public synchronized Breadcrumb getPreviousForByLastAccess(String stageID) {
		int index = indexOf(lastAccessed, stageID);
		if (index == -1)
			return lastAccessed.isEmpty() ? null : lastAccessed.get(lastAccessed.size() - 1);
		return index == 0 ? null : lastAccessed.get(index - 1);
	}

	@Override
	public boolean isEmpty() {
		return firstAccess.isEmpty();
	}
}
