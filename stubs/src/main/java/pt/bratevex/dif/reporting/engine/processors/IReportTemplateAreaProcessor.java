// Stand-in for the framework core's renderer of one kind of report area (bound in IoC by area type code).
package pt.bratevex.dif.reporting.engine.processors;

import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.reporting.engine.ReportAreaResult;
import pt.bratevex.dif.reporting.engine.ReportGenerationConfig;

public interface IReportTemplateAreaProcessor {

	ReportAreaResult processArea(ReportAreaResult reportAreaResult, IStageInstance stageInstance, Map<String, Object> ctxVars,
			ReportGenerationConfig config) throws Exception;
}
