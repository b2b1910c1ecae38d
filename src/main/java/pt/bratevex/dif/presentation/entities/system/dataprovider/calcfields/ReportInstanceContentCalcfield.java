/*
 * Calculated grid field that renders one report instance area as HTML: a numbered heading,
 * optional edit and delete links, and the area's preview content. The template context, user
 * profiles and business variables are loaded on the first getValue call and reused for later
 * records, so one instance should serve the areas of one report instance. A preview failure is
 * shown in place of the content as an error box.
 */
package pt.bratevex.dif.presentation.entities.system.dataprovider.calcfields;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceArea;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.reporting.engine.IReportTemplateContext;
import pt.bratevex.dif.reporting.engine.IReportUserProfile;
import pt.bratevex.dif.reporting.engine.ReportGenerationConfig;
import pt.bratevex.dif.reporting.engine.ReportTemplateManager;
import pt.bratevex.dif.reporting.engine.types.ReportOutputFormat;
import pt.bratevex.utils.common.StringUtils;

public class ReportInstanceContentCalcfield extends AbstractCalcField {

	/**
	 * Profiles by name from the template context, checked against an area's customizable profiles.
	 */
	private Map<String, IReportUserProfile>	availableUserProfiles;

	private IReportTemplateContext			reportTemplateContext;

	private Boolean							canChangeInstanceTemplate;
	private IDIFContext						context;

	private ReportGenerationConfig			config;
	private Boolean							readOnly;
	/**
	 * Business variables of the first record's report instance, reused for every later preview and
	 * profile check.
	 */
	private Map<String, Object>				reportBusinessCtxVars;
	private String							reportID;
	private IStageInstance					stageInstance;

	public ReportInstanceContentCalcfield(String reportID, IStageInstance stageInstance, IDIFContext context,
			Boolean canChangeInstanceTemplate, Boolean readOnly) {
		this.stageInstance = stageInstance;
		this.reportID = reportID;
		this.canChangeInstanceTemplate = canChangeInstanceTemplate;
		this.readOnly = readOnly;
		this.context = context;
		// Previews use PDF format in the context's language and include private content, with the
		// watermark text and the private content size limit set to null.
		this.config = new ReportGenerationConfig(ReportOutputFormat.PDF, context.getLanguage());
		this.config.setIncludePrivateContent(true);
		this.config.setWatermakerText(null);
		this.config.setSizeLimitForPrivateContent(null);
	}

	/**
	 * Escapes the five HTML-sensitive characters, so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 * Null stays null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}

		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				case '\'':
					escaped.append("&#39;");
					break;
				default:
					escaped.append(c);
			}
		}

		return escaped.toString();
	}

	/**
	 * Records are ordered by area position.
	 */
	public String getOrderByField() {
		return "position";
	}

	public String getValue(Object record, String calcFieldID) {

		// The output starts with a single space before the heading.
		String result = " ";

		String areaContent = null;
		ReportInstanceArea area = (ReportInstanceArea) record;

		// Context and profiles are resolved once, from the first record's template context class
		// ID.
		if (reportTemplateContext == null) {
			reportTemplateContext = ReportTemplateManager.getReportTemplateContext(area.getReportInstance()
					.getReportTemplate().getContextClassId());
			availableUserProfiles = reportTemplateContext.getAvailableUserProfiles();
		}

		try {
			if (reportBusinessCtxVars == null) {
				reportBusinessCtxVars = ReportTemplateManager.getInstance().getBusinessVars(area.getReportInstance());
			}
			areaContent = ReportTemplateManager.getInstance().previewReportInstanceArea(area, config, stageInstance,
					reportBusinessCtxVars);
		} catch (Exception e) {
			// The exception message is escaped before it goes into the error box, and the stack
			// trace is printed as well.
			areaContent = "<div class=\"alertify\"><div class=\"x-message-box-error leftPad60 paddingbottom30 font120 alert\">"
					+ stageInstance.getMessage("contentProblem") + "<br />" + escapeHtml(e.getMessage()) + "</div></div>";
			e.printStackTrace();
		}

		// Blank content becomes a fill-in prompt for mandatory areas and an empty content div for
		// the others.
		if (StringUtils.isBlank(areaContent)) {
			if (area.isMandatory()) {
				areaContent = "<div class=\"info2Icon leftPad60 lineheight43 font120\">"
						+ stageInstance.getMessage("fillMandatoryArea") + "<br /></div>";
			} else {
				areaContent = "";
			}
		}

		// Position 3 with title "Scope & aims" gives <h4><span class="areanumber">3.</span>Scope
		// &amp; aims</h4>.
		result += "<h4><span class=\"areanumber\">" + area.getPosition() + ".</span>" + escapeHtml(area.getTitle())
				+ "</h4>";

		// The link bar appears when the edit test or the delete test below holds, and a null
		// readOnly or canChangeInstanceTemplate counts as editable and allowed.
		if (((area.isCustomizable()) && ((readOnly == null) || !readOnly))
				|| ((area.isCustomizable() && !area.isMandatory() || (area.getReportTemplateArea() == null))
						&& ((canChangeInstanceTemplate == null) || canChangeInstanceTemplate) && ((readOnly == null) || !readOnly))) {

			String areaProfilesThatCanEdit = (area.getReportTemplateArea() == null) ? null
					: area.getReportTemplateArea().getCustomizableProfiles();
			boolean canEditArea = true;

			// Without listed profiles, or without a profile map, anyone may edit; otherwise at
			// least one listed profile must validate. With "A,B" and only B validating, editing is
			// still allowed, and names are not trimmed, so "A, B" looks up " B".
			if (StringUtils.isNotBlank(areaProfilesThatCanEdit) && (availableUserProfiles != null)) {
				canEditArea = false;
				for (String profile : areaProfilesThatCanEdit.split(",")) {
					IReportUserProfile reportUserProfile = availableUserProfiles.get(profile);
					if ((reportUserProfile != null)
							&& reportUserProfile.validateProfile(context, reportBusinessCtxVars)) {
						canEditArea = true;
						break;
					}
				}
			} else {
				canEditArea = true;
			}

			result += "<div class=\"linkbutton\">";

			result += "<ul>";
			// Edit also needs the rights granted by the profile check.
			if (((area.isCustomizable()) && ((readOnly == null) || !readOnly) && (canEditArea))) {
				// The links call openEditWindow or openDeleteWindow on the Ext component whose ID
				// is reportID.
				result += "<li class=\"link editIcon\">"
						+ TagLibUtils.getLink("Ext.getCmp('" + reportID + "').openEditWindow(); return false;",
								"Edit", "" + stageInstance.getMessage("editArea") + "",
								"" + stageInstance.getMessage("editArea") + "", "", "", true) + "</li>";
			}

			// Delete is offered for customizable optional areas, or for areas without a template
			// area, when the template may change and the view is not read-only.
			if (((area.isCustomizable() && !area.isMandatory() || (area.getReportTemplateArea() == null))
					&& ((canChangeInstanceTemplate == null) || canChangeInstanceTemplate) && ((readOnly == null) || !readOnly))) {
				result += "<li class=\"link deleteIcon\">"
						+ TagLibUtils.getLink("Ext.getCmp('" + reportID + "').openDeleteWindow();  return false;",
								"Delete", "" + stageInstance.getMessage("deleteArea") + "",
								"" + stageInstance.getMessage("deleteArea") + "", "", "", true) + "</li>";
			}

			result += "</ul>";
			result += "</div>";
		}

		// The div ID joins the prefix with the area ID, so area 42 gives divContentAreaID42.
		result += "<div id=\"divContentAreaID" + area.getId()
				+ "\" class=\"divContentArea clearboth margintop30 reportEditorareasTableBorder\" >" + areaContent
				+ "</div>";

		return result;

	}

}
