// Stand-in for the framework core's report manager persistence service.
package pt.bratevex.dif.dem.managers.impl.model;

import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceArea;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceAreaSql;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceAreaTrans;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceDocument;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplate;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplateArea;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplateAreaSql;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplateAreaTrans;
import pt.bratevex.dif.model.dataset.IDataSet;

public interface IReportManagerService {

	IDataSet<ReportInstanceArea> getReportInstanceAreaDataSet();

	IDataSet<ReportInstanceAreaSql> getReportInstanceAreaSqlDataSet();

	IDataSet<ReportInstanceAreaTrans> getReportInstanceAreaTransDataSet();

	IDataSet<ReportInstance> getReportInstanceDataSet();

	IDataSet<ReportInstanceDocument> getReportInstanceDocumentDataSet();

	IDataSet<ReportTemplateArea> getReportTemplateAreaDataSet();

	IDataSet<ReportTemplateAreaSql> getReportTemplateAreaSqlDataSet();

	IDataSet<ReportTemplateAreaTrans> getReportTemplateAreaTransDataSet();

	IDataSet<ReportTemplate> getReportTemplateDataSet();
}
