/*
 * Concrete indicator that forwards both abstract operations to an injected provider, passing
 * itself so the provider can read its configuration.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;

public class IndicatorData extends AbstractIndicator {

	private IIndicatorDataProvider dataProvider;
	
	public IndicatorData(String id, String title, IIndicatorDataProvider dataProvider) {
		super(id, title);
		// The provider must be non-null for getData and refreshData to work.
		this.dataProvider = dataProvider;
	}

	@Override
	public IJSONResponse getData(IDIFContext context, Map<String, Object> parameters) throws Exception {
		return dataProvider.getData(this, context, parameters);
	}

	public IIndicatorDataProvider getDataProvider() {
		return dataProvider;
	}

	@Override
	public void refreshData() throws Exception {
		dataProvider.refreshData(this);
	}
	
}
