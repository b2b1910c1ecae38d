// Stand-in for the framework core's document of a report instance data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

public class ReportInstanceDocument extends AbstractDataBean {

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The relations from this bean. */
	public static class FKRelations {

		public ReportInstance.Relations reportInstance() {
			return new ReportInstance.Relations("reportInstance");
		}
	}

	private Long id;
	private String description;
	private Long documentRepositoryId;
	private String publicVisibility;
	private ReportInstance reportInstance;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDocumentRepositoryId(Long documentRepositoryId) {
		this.documentRepositoryId = documentRepositoryId;
	}

	public void setPublicVisibility(String publicVisibility) {
		this.publicVisibility = publicVisibility;
	}

	public void setReportInstance(ReportInstance reportInstance) {
		this.reportInstance = reportInstance;
	}
}
