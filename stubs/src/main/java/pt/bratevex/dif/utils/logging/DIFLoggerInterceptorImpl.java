// Stand-in for the framework core's stage logging interceptor: the stages whose execution is logged, listed
// (comma separated ids) in the setting DIFLoggerInterceptorImpl.monitoredStages of dif-core.properties.
package pt.bratevex.dif.utils.logging;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.startup.DIFCoreProperties;
import pt.bratevex.utils.common.CollectionUtils;

public class DIFLoggerInterceptorImpl {

	public static boolean isMonitoredStage(IStageInstance stage) {
		if (stage == null)
			return false;
		for (String stageID : CollectionUtils.toListFromCommaSeparatedString(DIFCoreProperties.get("DIFLoggerInterceptorImpl.monitoredStages", "")))
			if (stageID.equalsIgnoreCase(stage.getID()))
				return true;
		return false;
	}
}
