// Stand-in for the framework core's dashboard indicator contract (the project's AbstractIndicator implements it).
package pt.bratevex.dif.dataminer.definition;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Series;

public interface IIndicator {

	/** Where an indicator is defined. */
	enum INDICATOR_ORIGINS {
		APPLICATION
	}

	String getId();

	List<Series> getSeries();

	String getTitle();
}
