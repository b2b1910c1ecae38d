// Stand-in for the framework core's "difservicesutil" stage: the AJAX services the tags call. Pickers' lists (users and
// groups of the identity manager, languages, workflows, document categories), the UI state kept in the DIF session
// (collapsible areas "<areaID>AreaState", page containers "<id>pageContainerIndex"), job and server process status,
// content saves, multi-select lists, workflow instances created from a grid column, and a grid's or chart's data
// as a CSV download (exportToExcel: no spreadsheet library is on the classpath). Every event needs the page's
// security token (the session's latest valid one, or the one the tags hand out for the page being written).
package pt.bratevex.dif.controller.stages;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.IdentityManager;
import pt.bratevex.dif.controller.security.objects.DIFGroup;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.documents.model.data.DocumentCategory;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.AbstractJSONResponseCommon;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.documents.DocumentResponseGenericImpl;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartDataSeries;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ChartDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.LanguagePicker;
import pt.bratevex.dif.utils.extensions.cms.IContentManager;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentManagerException;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;

@StageDefinition(id = "difservicesutil", name = "DIF services util", service = "dataproviderservice")
public class DIFServicesUtil {

	private static final JSONResponse INVALID_TOKEN = new JSONResponse(false, "Invalid security token");

	@Context
	protected IDIFContext context;

	private String parameter(String name) {
		return StringUtils.toStringOrNull(context.getRequest().getParameter(name));
	}

	/** The token of the session's pages: its latest valid one, or (a page still being written) the one the tags hand out. */
	private boolean validToken() {
		String token = parameter("securityToken");
		Object request = context.getRequest().getAttribute("originalRequest");
		return token != null && (token.equals(context.getSession().getLatestValidSecurityToken()) || request instanceof HttpServletRequest
				&& token.equals(((HttpServletRequest) request).getSession().getAttribute("DOCUMENT_SECURITY_TOKEN")));
	}

	private static JSONResponseDataSetGrid<GenericBeanAttributes> grid(List<GenericBeanAttributes> records) {
		return new JSONResponseDataSetGrid<GenericBeanAttributes>(new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", records, null));
	}

	private static GenericBeanAttributes record(Object... attributes) {
		GenericBeanAttributes record = new GenericBeanAttributes();
		for (int i = 0; i < attributes.length; i += 2)
			record.setAttribute((String) attributes[i], attributes[i + 1]);
		return record;
	}

	private IdentityManager identityManager() {
		return (IdentityManager) DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
	}

	@OnAJAX("users")
	public AbstractJSONResponseCommon users() {
		if (!validToken())
			return INVALID_TOKEN;
		List<GenericBeanAttributes> records = new ArrayList<GenericBeanAttributes>();
		for (DIFUserInSession user : identityManager().getUsers())
			records.add(record("id", user.getID(), "name", user.getName()));
		return grid(records);
	}

	@OnAJAX("groups")
	public AbstractJSONResponseCommon groups() {
		if (!validToken())
			return INVALID_TOKEN;
		List<GenericBeanAttributes> records = new ArrayList<GenericBeanAttributes>();
		for (DIFGroup group : identityManager().getGroups())
			records.add(record("id", group.getID(), "name", group.getName()));
		return grid(records);
	}

	@OnAJAX("languages")
	public AbstractJSONResponseCommon languages() {
		return validToken() ? new JSONResponseDataSetGrid<GenericBeanAttributes>(LanguagePicker.getLanguages()) : INVALID_TOKEN;
	}

	@OnAJAX("workflows")
	public AbstractJSONResponseCommon workflows() {
		if (!validToken())
			return INVALID_TOKEN;
		List<GenericBeanAttributes> records = new ArrayList<GenericBeanAttributes>();
		for (WorkflowDefinition workflow : WorkflowManager.getInstance().getWorkflowDefinitions()) {
			String name = workflow.getWorkflowImplementation().getName();
			records.add(record("id", workflow.getWorkflowDatabaseRecord().getId(), "businessClassId", workflow.getWorkflowDatabaseRecord().getBusinessID(),
					"name", name, "desc", name, "versionCalc", workflow.getCurrentVersionString()));
		}
		return grid(records);
	}

	@OnAJAX("documentCategories")
	public AbstractJSONResponseCommon documentCategories() {
		return validToken() ? new JSONResponseDataSetGrid<DocumentCategory>(DocumentCategory.getDataSetInstance(), "name", "description", "autoMap",
				DocumentCategory.FK().documentCategory().ID(), DocumentCategory.FK().documentCategory().NAME()) : INVALID_TOKEN;
	}

	@OnAJAX("toggleArea")
	public AbstractJSONResponseCommon toggleArea() {
		if (!validToken() || parameter("areaID") == null)
			return INVALID_TOKEN;
		context.getSession().addAttribute(parameter("areaID") + "AreaState", Boolean.valueOf(parameter("state")).toString());
		return new JSONResponse(true);
	}

	@OnAJAX("activePageContainerPanel")
	public AbstractJSONResponseCommon activePageContainerPanel() {
		if (!validToken() || parameter("pageContainerID") == null || parameter("activeIndex") == null || !parameter("activeIndex").matches("\\d+"))
			return INVALID_TOKEN;
		context.getSession().addAttribute(parameter("pageContainerID") + "pageContainerIndex", Integer.valueOf(parameter("activeIndex")));
		return new JSONResponse(true);
	}

	@OnAJAX("getJobInfo")
	public AbstractJSONResponseCommon getJobInfo() throws Exception {
		Long jobID = parameter("jobID") != null && parameter("jobID").matches("\\d+") ? Long.valueOf(parameter("jobID")) : null;
		DIFJob job = jobID == null ? null : DIFJobsManager.getJobs().get(jobID);
		if (!validToken() || job == null || !DIFJobsManager.isJobAccessAuthorizedForSession(context.getSession(), jobID))
			return new JSONResponse(false, "No such job");
		return new JSONResponse(true).addItem("id", job.getJobID()).addItem("name", job.getName()).addItem("appName", job.getApplicationName())
				.addItem("type", job.getClass().getSimpleName()).addItem("active", job.isActive()).addItem("runTimeOfDay", job.getRunTimeOfDay())
				.addItem("runIntervalInSeconds", job.getRunIntervalInSeconds()).addItem("totalExecutions", job.getTotalExecutions())
				.addItem("lastRunDate", job.getLastRunDate() == null ? null : DateUtils.simpleDateTimeToString(job.getLastRunDate()))
				.addItem("isRunning", job.isRunning());
	}

	@OnAJAX("serverProcessStage")
	public AbstractJSONResponseCommon serverProcessStage() {
		Object worker = parameter("processID") == null ? null : context.getSession().getAttribute(parameter("processID"));
		if (!validToken() || !(worker instanceof GenericServerProcessWorker))
			return new JSONResponse(false, "No such process");
		return new JSONResponse(true).addItem("result", ((GenericServerProcessWorker) worker).getResultAndCleanupAfterFinish());
	}

	@OnAJAX("updateContent")
	public AbstractJSONResponseCommon updateContent() {
		if (!validToken())
			return INVALID_TOKEN;
		try {
			DIFIoCRegistry.getRegistry().getImplementation(IContentManager.class).updateContent(parameter("contentID"), parameter("content"),
					context.getSession().getUser());
			return new JSONResponse(true);
		} catch (ContentManagerException e) {
			return new JSONResponse(false, e.getMessage());
		}
	}

	/**
	 * A grid (the multiselect field's grids call it while the page is drawn) of the records of the field's own event
	 * (jsonResponseID) whose id (idColumn) is (windowSelected) or is not in "value"; none without a valid token.
	 */
	@OnAJAX("multiSelectEvent")
	@SuppressWarnings("unchecked")
	public IJSONResponse multiSelectEvent() throws Exception {
		List<GenericBeanAttributes> result = new ArrayList<GenericBeanAttributes>();
		List<String> selected = Arrays.asList(StringUtils.nvl(parameter("value"), "").split(","));
		boolean selectedWindow = "windowSelected".equals(parameter("window"));
		Object records = !validToken() || parameter("jsonResponseID") == null ? null
				: EventExecutionUtils.getAJAXResponse(parameter("jsonResponseID"), context).getResponse(context).get("result");
		for (Object record : records instanceof List ? (List<Object>) records : new ArrayList<Object>())
			if (record instanceof Map && selected.contains(String.valueOf(((Map<String, Object>) record).get(parameter("idColumn")))) == selectedWindow) {
				GenericBeanAttributes bean = new GenericBeanAttributes();
				for (Map.Entry<String, Object> attribute : ((Map<String, Object>) record).entrySet())
					bean.setAttribute(attribute.getKey(), attribute.getValue());
				result.add(bean);
			}
		return grid(result);
	}

	@OnAJAX("createWorkflowInstanceFromColAjax")
	public AbstractJSONResponseCommon createWorkflowInstanceFromColAjax() {
		WorkflowAPIInstance instance = validToken() ? WorkflowManager.getInstance().createWorkflowInstance(parameter("workflowUID")) : null;
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", String.valueOf(instance != null));
		result.put("businessId", parameter("businessId"));
		result.put("workflowInstanceField", parameter("workflowInstanceField"));
		result.put("workflowInstance", instance == null ? null : instance.getWorkflowInstanceID());
		return new JSONResponse(instance != null).addItem("result", result);
	}

	/** The records of a grid's event (jsonResponseID), or the data series of a chart kept in the session (chartID), as CSV. */
	@OnDocument("exportToExcel")
	@SuppressWarnings("unchecked")
	public IDocumentResponse exportToExcel() throws Exception {
		if (!validToken())
			return null;
		StringBuilder csv = new StringBuilder();
		if (parameter("jsonResponseID") != null) {
			Object records = EventExecutionUtils.getAJAXResponse(parameter("jsonResponseID"), context).getResponse(context).get("result");
			List<String> columns = new ArrayList<String>();
			for (Object record : records instanceof List ? (List<Object>) records : new ArrayList<Object>())
				for (String column : ((Map<String, Object>) record).keySet())
					if (!columns.contains(column))
						columns.add(column);
			csv.append(csvLine(columns));
			for (Object record : records instanceof List ? (List<Object>) records : new ArrayList<Object>()) {
				List<Object> values = new ArrayList<Object>();
				for (String column : columns)
					values.add(((Map<String, Object>) record).get(column));
				csv.append(csvLine(values));
			}
		} else if (parameter("chartID") != null && context.getSession().getAttribute(parameter("chartID").toLowerCase()) instanceof ChartDefinition) {
			ChartDefinition chart = (ChartDefinition) context.getSession().getAttribute(parameter("chartID").toLowerCase());
			for (Map.Entry<String, ChartDataSeries> series : chart.getDataSeries().entrySet())
				for (Map.Entry<String, ?> value : series.getValue().entrySet())
					csv.append(csvLine(Arrays.asList(series.getKey(), value.getKey(), value.getValue())));
		} else
			return null;
		DocumentResponseGenericImpl document = new DocumentResponseGenericImpl("export.csv", "text/csv; charset=UTF-8");
		document.setData(new ByteArrayInputStream(csv.toString().getBytes(StandardCharsets.UTF_8)));
		return document;
	}

	/** One CSV line: values quoted when they hold a separator, a quote or a line break. */
	private static String csvLine(List<?> values) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			String text = values.get(i) == null ? "" : values.get(i).toString();
			line.append(i > 0 ? "," : "").append(text.matches("(?s).*[,\"\r\n].*") ? "\"" + text.replace("\"", "\"\"") + "\"" : text);
		}
		return line.append("\r\n").toString();
	}
}
