// Stand-in for the framework core's business context of a report template: the user profiles it offers.
package pt.bratevex.dif.reporting.engine;

import java.util.Map;

public interface IReportTemplateContext {

	/** The profiles by id. */
	Map<String, IReportUserProfile> getAvailableUserProfiles();
}
