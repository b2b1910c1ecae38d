// Stand-in for the framework core's navigation history of a session (breadcrumbs of the stages visited).
package pt.bratevex.dif.controller.interfaces;

import java.util.List;

import pt.bratevex.dif.controller.objects.Breadcrumb;

public interface INavigationHistory {

	List<Breadcrumb> getHistoryFirstAccess();

	List<Breadcrumb> getHistoryLastAccessed();

	Breadcrumb getPreviousForByLastAccess(String stageID);

	boolean isEmpty();
}
