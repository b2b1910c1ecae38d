// Stand-in for the framework core's report instance data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

public class ReportInstance extends AbstractDataBean {

	/** A relation to this bean, reached by the attribute path. */
	public static class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String path) {
			super(path);
		}

		public ReportTemplate.Relations reportTemplate() {
			return new ReportTemplate.Relations(attribute("reportTemplate"));
		}
	}

	private String id;
	private String businessKey;
	private Long documentId;
	private ReportTemplate reportTemplate;
	private String title;

	public String getId() {
		return id;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public Long getDocumentId() {
		return documentId;
	}

	public ReportTemplate getReportTemplate() {
		return reportTemplate;
	}

	public String getTitle() {
		return title;
	}
}
