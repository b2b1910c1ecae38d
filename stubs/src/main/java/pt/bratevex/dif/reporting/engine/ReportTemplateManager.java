// Stand-in for the framework core's report template manager: reads report instances, templates and areas
// from the report manager service, renders areas to HTML (HTML and FreeMarker areas from their content,
// chart areas through the area processor bound for their type) and whole reports to PDF, keeps the
// per-session edit and preview grants, and keeps one dashboard manager per report for its chart indicators.
package pt.bratevex.dif.reporting.engine;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dataminer.definition.IIndicator;
import pt.bratevex.dif.dataminer.definition.IIndicatorSQL;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.impl.model.IDDMService;
import pt.bratevex.dif.dem.managers.impl.model.IReportManagerService;
import pt.bratevex.dif.dem.managers.impl.model.data.Indicator;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceArea;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplate;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplateArea;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.AbstractIndicator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Area;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.reporting.engine.processors.IReportTemplateAreaProcessor;
import pt.bratevex.dif.reporting.engine.types.AreaType;
import pt.bratevex.utils.common.StringUtils;

public class ReportTemplateManager {

	private static final String EDIT_INSTANCES = "ReportTemplateManager.editInstances";
	private static final String EDIT_TEMPLATES = "ReportTemplateManager.editTemplates";
	private static final ReportTemplateManager INSTANCE = new ReportTemplateManager();
	private static final int LINE_WIDTH = 95;
	private static final String PREVIEW_INSTANCES = "ReportTemplateManager.previewInstances";

	public static ReportTemplateManager getInstance() {
		return INSTANCE;
	}

	/** The template's business context: an instance of the named IReportTemplateContext class; one with no profiles for none. */
	public static IReportTemplateContext getReportTemplateContext(Object contextClassId) {
		if (contextClassId == null || StringUtils.isBlank(contextClassId.toString()))
			return () -> new HashMap<String, IReportUserProfile>();
		try {
			return (IReportTemplateContext) Class.forName(contextClassId.toString().trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalStateException("Invalid report template context class " + contextClassId, e);
		}
	}

	private ReportTemplateManager() {}

	public IIndicator addIndicatorToReportInstanceArea(ReportInstanceArea area) throws DataSetException {
		return addIndicator(getDashboardManagerForReportInstance(area.getReportInstance().getId()), "ReportInstanceArea" + area.getId(), area.getTitle());
	}

	public IIndicator addIndicatorToReportTemplateArea(ReportTemplateArea area) throws DataSetException {
		return addIndicator(getDashboardManager("ReportTemplate", area.getAttributeAsString("reportTemplate.id")),
				"ReportTemplateArea" + area.getAttributeAsString("id"), area.getAttributeAsString("title"));
	}

	/** Grants the session the editing of an existing report instance. */
	public void authorizeEditOfReportInstance(IDIFSession session, Long reportInstanceID) throws BusinessException {
		try {
			if (getReportInstance(reportInstanceID, false) == null)
				throw new BusinessException("No report instance with id " + reportInstanceID);
		} catch (DataSetException e) {
			throw new BusinessException(e);
		}
		grant(session, EDIT_INSTANCES, reportInstanceID);
	}

	/** Grants the session the editing of an existing report template. */
	public void authorizeEditOfReportTemplate(IDIFSession session, Long reportTemplateID) throws BusinessException {
		try {
			if (getReportTemplate(reportTemplateID, false) == null)
				throw new BusinessException("No report template with id " + reportTemplateID);
		} catch (DataSetException e) {
			throw new BusinessException(e);
		}
		grant(session, EDIT_TEMPLATES, reportTemplateID);
	}

	public void authorizePreviewOfReportInstance(IDIFSession session, Long reportInstanceID) {
		grant(session, PREVIEW_INSTANCES, reportInstanceID);
	}

	public boolean canEditReportInstance(IDIFSession session, Long reportInstanceID) {
		return isGranted(session, EDIT_INSTANCES, reportInstanceID);
	}

	public boolean canEditReportTemplate(IDIFSession session, Long reportTemplateID) {
		return isGranted(session, EDIT_TEMPLATES, reportTemplateID);
	}

	/** Editors of an instance may preview it too. */
	public boolean canPreviewReportInstance(IDIFSession session, Long reportInstanceID) {
		return isGranted(session, PREVIEW_INSTANCES, reportInstanceID) || isGranted(session, EDIT_INSTANCES, reportInstanceID);
	}

	public void deleteIndicatorFromReportInstanceArea(ReportInstanceArea area) {
		DashboardManager manager = getDashboardManagerForReportInstance(area.getReportInstance().getId());
		manager.getAreas().get(manager.getId()).getIndicators().remove("ReportInstanceArea" + area.getId());
	}

	public void deleteIndicatorFromReportTemplateArea(ReportTemplateArea area) {
		DashboardManager manager = getDashboardManager("ReportTemplate", area.getAttributeAsString("reportTemplate.id"));
		manager.getAreas().get(manager.getId()).getIndicators().remove("ReportTemplateArea" + area.getAttributeAsString("id"));
	}

	/**
	 * The report as a PDF: its title, the watermark text, then each area's title and text in position order.
	 * Private areas are left out unless the configuration includes them (within its size limit).
	 */
	public ByteArrayOutputStream generate(Long reportInstanceID, ReportGenerationConfig config, IStageInstance stageInstance) throws Exception {
		ReportInstance reportInstance = getReportInstance(reportInstanceID, false);
		if (reportInstance == null)
			throw new DataSetException("No report instance with id " + reportInstanceID);
		Map<String, Object> businessVars = getBusinessVars(reportInstance);
		List<String> lines = new ArrayList<String>();
		addText(lines, reportInstance.getTitle());
		if (StringUtils.isNotBlank(config.getWatermakerText()))
			addText(lines, "[" + config.getWatermakerText() + "]");
		for (ReportInstanceArea area : getService().getReportInstanceAreaDataSet().query().equals("reportInstance.id", reportInstanceID)
				.sortBy("position", SortMode.ASCENDING).asList()) {
			String content = Jsoup.parse(StringUtils.nvl(previewReportInstanceArea(area, config, stageInstance, businessVars), "")).text();
			if ("true".equalsIgnoreCase(area.getAttributeAsString("private_")) && (!config.isIncludePrivateContent()
					|| (config.getSizeLimitForPrivateContent() != null && content.length() > config.getSizeLimitForPrivateContent())))
				continue;
			lines.add("");
			addText(lines, area.getPosition() + ". " + StringUtils.nvl(area.getTitle(), ""));
			addText(lines, content);
		}
		return TextPdfWriter.write(lines);
	}

	/** The values an area's content may refer to. */
	public Map<String, Object> getBusinessVars(ReportInstance reportInstance) {
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("reportInstanceID", reportInstance.getId());
		vars.put("businessKey", reportInstance.getBusinessKey());
		vars.put("title", reportInstance.getTitle());
		return vars;
	}

	public DashboardManager getDashboardManagerForReportInstance(Long reportInstanceID, boolean refresh) {
		return getDashboardManagerForReportInstance(String.valueOf(reportInstanceID));
	}

	/** The dashboard manager of the report's chart indicators, with one area of the manager's id. */
	public DashboardManager getDashboardManagerForReportInstance(String reportInstanceID) {
		return getDashboardManager("ReportInstance", reportInstanceID);
	}

	public DashboardManager getDashboardManagerForReportTemplate(Long reportTemplateID, boolean refresh) {
		return getDashboardManager("ReportTemplate", String.valueOf(reportTemplateID));
	}

	public ReportInstance getReportInstance(Long reportInstanceID, boolean refresh) throws DataSetException {
		return (ReportInstance) getService().getReportInstanceDataSet().get(String.valueOf(reportInstanceID));
	}

	public ReportTemplate getReportTemplate(Long reportTemplateID, boolean refresh) throws DataSetException {
		return (ReportTemplate) getService().getReportTemplateDataSet().get(String.valueOf(reportTemplateID));
	}

	/**
	 * The area's HTML: an HTML area's content, a FreeMarker area's content with each ${name} replaced by the
	 * business value of that name, or what the area processor bound for the area's type renders.
	 */
	public String previewReportInstanceArea(ReportInstanceArea area, ReportGenerationConfig config, IStageInstance stageInstance,
			Map<String, Object> businessVars) throws Exception {
		String content = area.getAttributeAsString("content");
		if (AreaType.HTML.getDBRepresentation().equalsIgnoreCase(area.getType()))
			return content;
		if (AreaType.FREEMARKER.getDBRepresentation().equalsIgnoreCase(area.getType())) {
			for (Map.Entry<String, Object> var : businessVars.entrySet())
				content = StringUtils.replace(StringUtils.nvl(content, ""), "${" + var.getKey() + "}", String.valueOf(var.getValue()));
			return content;
		}
		IReportTemplateAreaProcessor processor = DIFIoCRegistry.getRegistry().getImplementation(IReportTemplateAreaProcessor.class, area.getType());
		if (processor == null)
			throw new IllegalStateException("No area processor for area type " + area.getType());
		ReportAreaResult result = processor.processArea(new ReportAreaResult(area), stageInstance, businessVars, config);
		return result.getAreaContent();
	}

	/** Adds an SQL indicator to the manager's area and its record to the indicator data set. */
	private IIndicator addIndicator(DashboardManager manager, String indicatorID, String title) throws DataSetException {
		AbstractIndicator indicator = (AbstractIndicator) DIFIoCRegistry.getRegistry().getImplementation(IIndicatorSQL.class);
		indicator.setId(indicatorID);
		indicator.setTitle(title);
		manager.getAreas().get(manager.getId()).addIndicator(indicator);
		Indicator record = new Indicator();
		record.setAttribute("uniqueId", indicatorID);
		DIFIoCRegistry.getRegistry().getImplementation(IDDMService.class).getIndicatorDataSet().insert(record);
		return indicator;
	}

	/** Breaks text into lines of the page width. */
	private void addText(List<String> lines, String text) {
		for (String paragraph : StringUtils.nvl(text, "").split("\n")) {
			String rest = paragraph.trim();
			while (rest.length() > LINE_WIDTH) {
				int cut = rest.lastIndexOf(' ', LINE_WIDTH);
				cut = cut <= 0 ? LINE_WIDTH : cut;
				lines.add(rest.substring(0, cut));
				rest = rest.substring(cut).trim();
			}
			lines.add(rest);
		}
	}

	private DashboardManager getDashboardManager(String kind, String id) {
		DashboardManager manager = DashboardManager.getInstance(kind + id);
		synchronized (manager) {
			if (!manager.getAreas().containsKey(manager.getId()))
				manager.addArea(new Area(manager.getId(), kind + " " + id));
		}
		return manager;
	}

	private IReportManagerService getService() throws DataSetException {
		IReportManagerService service = DIFIoCRegistry.getRegistry().getImplementation(IReportManagerService.class);
		if (service == null)
			throw new DataSetException("No report manager service is bound");
		return service;
	}

	@SuppressWarnings("unchecked")
	private void grant(IDIFSession session, String attribute, Long id) {
		Set<Long> granted = (Set<Long>) session.getAttribute(attribute);
		if (granted == null)
			granted = new HashSet<Long>();
		granted.add(id);
		session.addAttribute(attribute, granted);
	}

	@SuppressWarnings("unchecked")
	private boolean isGranted(IDIFSession session, String attribute, Long id) {
		Set<Long> granted = (Set<Long>) session.getAttribute(attribute);
		return granted != null && granted.contains(id);
	}
}
