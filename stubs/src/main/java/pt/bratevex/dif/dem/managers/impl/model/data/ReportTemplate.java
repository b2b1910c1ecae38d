// Stand-in for the framework core's report template data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

public class ReportTemplate extends AbstractDataBean {

	/** A relation to this bean, reached by the attribute path. */
	public static class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String path) {
			super(path);
		}
	}

	private Long id;
	private Long contextClassId;
	private String name;

	public Long getContextClassId() {
		return contextClassId;
	}

	public String getName() {
		return name;
	}
}
