// Stand-in for the framework core's SQL of a report template area data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

public class ReportTemplateAreaSql extends AbstractDataBean {

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The relations from this bean. */
	public static class FKRelations {

		public ReportTemplateArea.Relations reportTemplateArea() {
			return new ReportTemplateArea.Relations("reportTemplateArea");
		}

		public SqlDataSource.Relations sqlDataSource() {
			return new SqlDataSource.Relations("sqlDataSource");
		}
	}

	private Long id;
	private ReportTemplateArea reportTemplateArea;
	private SqlDataSource sqlDataSource;
}
