// Stand-in for the framework core's translation of a report template area data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

public class ReportTemplateAreaTrans extends AbstractDataBean {

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The relations from this bean. */
	public static class FKRelations {

		public ReportTemplateArea.Relations reportTemplateArea() {
			return new ReportTemplateArea.Relations("reportTemplateArea");
		}
	}

	private Long id;
	private ReportTemplateArea reportTemplateArea;
}
