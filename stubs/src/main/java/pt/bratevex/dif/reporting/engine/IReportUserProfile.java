// Stand-in for the framework core's report user profile: decides whether the context's user holds it.
package pt.bratevex.dif.reporting.engine;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface IReportUserProfile {

	boolean validateProfile(IDIFContext context, Map<String, Object> businessVars);
}
