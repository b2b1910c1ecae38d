/*
 * Test stage listing three purchases in a grid. Its static initializer forces the purchase
 * workflow to register before any row refers to an instance. The "purchases" AJAX event builds the
 * rows afresh on each call and returns them as a grid data set keyed by "id".
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;

/** A stage whose page lists purchases with their workflow: 1 pending (instance 500), 2 pending after "Submit" (502), 3 none. */
@StageDefinition(id = "domainworkflowgrid", name = "Purchases", service = "testservice")
public class WorkflowGridStage {

	static {
		PurchaseWorkflow.register();
	}

	@View(target = "/domain/workflowGrid.jsp")
	protected ViewObject view;

	@OnAJAX("purchases")
	public IJSONResponse purchases() {
		List<GenericBeanAttributes> purchases = new ArrayList<GenericBeanAttributes>();
		// A null entry is a purchase without a workflow instance, whose row offers Start.
		Long[] instances = {PurchaseWorkflow.PENDING_INSTANCE, PurchaseWorkflow.SUBMITTED_INSTANCE, null};
		for (int i = 0; i < instances.length; i++) {
			GenericBeanAttributes purchase = new GenericBeanAttributes();
			// Ids are 1-based strings, so index 0 gives "1".
			purchase.setAttribute("id", String.valueOf(i + 1));
			purchase.setAttribute("workflowInstance", instances[i]);
			purchases.add(purchase);
		}
		return new JSONResponseDataSetGrid<GenericBeanAttributes>(new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", purchases, null));
	}
}
