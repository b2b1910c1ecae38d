// Stand-in for the framework core's Jasper report template manager: an in-memory registry of report
// templates by identifier. Identifiers of template instances have the form "template:instance".
package pt.bratevex.dif.reporting.impl.jasperreports;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.dem.managers.impl.model.data.JasperReportTemplate;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.reporting.engine.exceptions.InvalidReportTemplateConfigurationException;

public class JasperReportTemplateManager {

	private static final Map<String, JasperReportTemplate> templates = new ConcurrentHashMap<String, JasperReportTemplate>();

	/** Registers a template under its identifier. */
	public static void addTemplate(String identifier, JasperReportTemplate template) {
		templates.put(identifier, template);
	}

	public static JasperReportTemplate getTemplateByIdentifier(String identifier)
			throws DataSetException, InvalidReportTemplateConfigurationException {
		JasperReportTemplate template = identifier == null ? null : templates.get(identifier);
		if (template == null)
			throw new InvalidReportTemplateConfigurationException("No report template with identifier " + identifier);
		return template;
	}

	public static boolean isTemplateInstanceIdentifier(String identifier) {
		return identifier != null && identifier.contains(":");
	}
}
