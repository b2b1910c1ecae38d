// Stand-in for the framework core's Jasper report template data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

public class JasperReportTemplate extends AbstractDataBean {

	private Long id;
	private String title;

	public String getTitle() {
		return title;
	}
}
