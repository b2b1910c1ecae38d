// Stand-in for the framework core's workflow sub process data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

public class WorkflowSubProcess extends AbstractDataBean {

	private Long id;
	private String name;

	public String getName() {
		return name;
	}
}
