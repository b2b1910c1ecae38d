// Stand-in for the framework core's importance of a news item data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

public class NewsImportance extends AbstractDataBean {

	/** A relation to this bean, reached by the attribute path. */
	public static class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String path) {
			super(path);
		}

		public String ORDERNUMBER() {
			return attribute("orderNumber");
		}
	}

	private Long id;
	private Long orderNumber;
}
