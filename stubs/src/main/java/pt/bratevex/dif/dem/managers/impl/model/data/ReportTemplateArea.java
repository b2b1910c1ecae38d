// Stand-in for the framework core's report template area data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

public class ReportTemplateArea extends AbstractDataBean {

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The relations from this bean. */
	public static class FKRelations {

		public Indicator.Relations indicator() {
			return new Indicator.Relations("indicator");
		}

		public ReportTemplate.Relations reportTemplate() {
			return new ReportTemplate.Relations("reportTemplate");
		}
	}

	/** A relation to this bean, reached by the attribute path. */
	public static class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String path) {
			super(path);
		}

		public String CUSTOMIZABLEPROFILES() {
			return attribute("customizableProfiles");
		}
	}

	private Long id;
	private String customizableProfiles;
	private Indicator indicator;
	private ReportTemplate reportTemplate;
	private String type;

	public String getCustomizableProfiles() {
		return customizableProfiles;
	}

	public void setIndicator(Indicator indicator) {
		this.indicator = indicator;
	}

	public String getType() {
		return type;
	}
}
