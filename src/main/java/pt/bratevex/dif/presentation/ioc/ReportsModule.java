/*
 * Registers the chart implementation of the report area processor, so report generation can pick a
 * processor by area type.
 */
package pt.bratevex.dif.presentation.ioc;

import pt.bratevex.dif.presentation.reports.ReportTemplateAreasProcessorChartImpl;
import pt.bratevex.dif.reporting.engine.processors.IReportTemplateAreaProcessor;
import pt.bratevex.dif.reporting.engine.types.AreaType;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class ReportsModule implements IIoCModule {
	
	/* (non-Javadoc)
	 * @see pt.bratevex.utils.ioc.modules.IIoCModule#configure(pt.bratevex.utils.ioc.modules.IoCBinder)
	 */
	@Override
	public void configure(IoCBinder binder) {
		
		// The binding id is the CHART area type's database representation, so a lookup using a
		// stored area type code selects this processor.
		binder.bind(IReportTemplateAreaProcessor.class, ReportTemplateAreasProcessorChartImpl.class).withId(AreaType.CHART.getDBRepresentation());
		
	}

}
