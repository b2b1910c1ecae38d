// Stand-in for the framework core's report instance area data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

public class ReportInstanceArea extends AbstractDataBean {

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The relations from this bean. */
	public static class FKRelations {

		public Indicator.Relations indicator() {
			return new Indicator.Relations("indicator");
		}

		public ReportInstance.Relations reportInstance() {
			return new ReportInstance.Relations("reportInstance");
		}

		public ReportInstanceAreaSql.Relations reportInstanceAreaSqls() {
			return new ReportInstanceAreaSql.Relations("reportInstanceAreaSqls");
		}

		public ReportInstanceAreaTrans.Relations reportInstanceAreaTranses() {
			return new ReportInstanceAreaTrans.Relations("reportInstanceAreaTranses");
		}

		public ReportTemplateArea.Relations reportTemplateArea() {
			return new ReportTemplateArea.Relations("reportTemplateArea");
		}
	}

	/** A relation to this bean, reached by the attribute path. */
	public static class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String path) {
			super(path);
		}
	}

	private Long id;
	private String content;
	private Indicator indicator;
	private String position;
	private ReportInstance reportInstance;
	private ReportTemplateArea reportTemplateArea;
	private String title;
	private String type;
	private boolean customizable;
	private boolean mandatory;

	public Long getId() {
		return id;
	}

	public Indicator getIndicator() {
		return indicator;
	}

	public void setIndicator(Indicator indicator) {
		this.indicator = indicator;
	}

	public String getPosition() {
		return position;
	}

	public ReportInstance getReportInstance() {
		return reportInstance;
	}

	public ReportTemplateArea getReportTemplateArea() {
		return reportTemplateArea;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public boolean isCustomizable() {
		return customizable;
	}

	public boolean isMandatory() {
		return mandatory;
	}
}
