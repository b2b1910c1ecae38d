// Stand-in for the framework core's SQL of a report instance area data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

public class ReportInstanceAreaSql extends AbstractDataBean {

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The relations from this bean. */
	public static class FKRelations {

		public ReportInstanceArea.Relations reportInstanceArea() {
			return new ReportInstanceArea.Relations("reportInstanceArea");
		}

		public SqlDataSource.Relations sqlDataSource() {
			return new SqlDataSource.Relations("sqlDataSource");
		}
	}

	/** A relation to this bean, reached by the attribute path. */
	public static class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String path) {
			super(path);
		}
	}

	private Long id;
	private ReportInstanceArea reportInstanceArea;
	private SqlDataSource sqlDataSource;
}
