// Stand-in for the framework core's report manager persistence service: in-memory data sets (shared by all
// instances).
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
import pt.bratevex.dif.model.dataset.ListDataSet;

public class ReportManagerService implements IReportManagerService {

	private static final IDataSet<ReportInstanceArea> INSTANCE_AREAS = new ListDataSet<ReportInstanceArea>(ReportInstanceArea.class, "id");
	private static final IDataSet<ReportInstanceAreaSql> INSTANCE_AREA_SQLS = new ListDataSet<ReportInstanceAreaSql>(ReportInstanceAreaSql.class, "id");
	private static final IDataSet<ReportInstanceAreaTrans> INSTANCE_AREA_TRANSES = new ListDataSet<ReportInstanceAreaTrans>(ReportInstanceAreaTrans.class, "id");
	private static final IDataSet<ReportInstanceDocument> INSTANCE_DOCUMENTS = new ListDataSet<ReportInstanceDocument>(ReportInstanceDocument.class, "id");
	private static final IDataSet<ReportInstance> INSTANCES = new ListDataSet<ReportInstance>(ReportInstance.class, "id");
	private static final IDataSet<ReportTemplateArea> TEMPLATE_AREAS = new ListDataSet<ReportTemplateArea>(ReportTemplateArea.class, "id");
	private static final IDataSet<ReportTemplateAreaSql> TEMPLATE_AREA_SQLS = new ListDataSet<ReportTemplateAreaSql>(ReportTemplateAreaSql.class, "id");
	private static final IDataSet<ReportTemplateAreaTrans> TEMPLATE_AREA_TRANSES = new ListDataSet<ReportTemplateAreaTrans>(ReportTemplateAreaTrans.class, "id");
	private static final IDataSet<ReportTemplate> TEMPLATES = new ListDataSet<ReportTemplate>(ReportTemplate.class, "id");

	@Override
	public IDataSet<ReportInstanceArea> getReportInstanceAreaDataSet() {
		return INSTANCE_AREAS;
	}

	@Override
	public IDataSet<ReportInstanceAreaSql> getReportInstanceAreaSqlDataSet() {
		return INSTANCE_AREA_SQLS;
	}

	@Override
	public IDataSet<ReportInstanceAreaTrans> getReportInstanceAreaTransDataSet() {
		return INSTANCE_AREA_TRANSES;
	}

	@Override
	public IDataSet<ReportInstance> getReportInstanceDataSet() {
		return INSTANCES;
	}

	@Override
	public IDataSet<ReportInstanceDocument> getReportInstanceDocumentDataSet() {
		return INSTANCE_DOCUMENTS;
	}

	@Override
	public IDataSet<ReportTemplateArea> getReportTemplateAreaDataSet() {
		return TEMPLATE_AREAS;
	}

	@Override
	public IDataSet<ReportTemplateAreaSql> getReportTemplateAreaSqlDataSet() {
		return TEMPLATE_AREA_SQLS;
	}

	@Override
	public IDataSet<ReportTemplateAreaTrans> getReportTemplateAreaTransDataSet() {
		return TEMPLATE_AREA_TRANSES;
	}

	@Override
	public IDataSet<ReportTemplate> getReportTemplateDataSet() {
		return TEMPLATES;
	}
}
