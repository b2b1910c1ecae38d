/*
 * JSP tag that builds a report editor for either one report instance or one report template,
 * depending on which ID is set. customDoEndTag checks edit permission, derives a panel title and
 * an optional preview document, and registers the libraries the editor needs. It then queues an
 * on-load script that creates a dashboard manager and a reports.reportEditor component from the
 * attributes. After that it writes the editor container, the report instance preview and possibly
 * a PDF preview. cleanUp restores every default for the next use of the tag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.report;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplate;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.LanguageMode;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.ReportInstancePreviewActionDefinition;
import pt.bratevex.dif.reporting.engine.ReportTemplateManager;
import pt.bratevex.utils.common.StringUtils;

public class ReportAreasEditor extends AbstractInnerDIFTag {

	private static final long                                                   serialVersionUID  = 3342146044982971233L;
	
	/**
	 * Editor action buttons keyed by action id, created lazily by addAction; insertion order is
	 * the order the buttons are written into the script.
	 */
	private LinkedHashMap<String, ReportInstancePreviewActionDefinition>        actions;
	private Boolean														        canChangeInstanceTemplate = true;
	/**
	 * Reset to 500 by cleanUp.
	 */
	private Integer                                                             height = 500;
	/**
	 * Shadows the superclass id; the getId and setId overrides read and write this field, and
	 * every element and variable name in the generated markup and script is built from it.
	 */
	private String		                												id;
	private Boolean                                                             readOnly       = false;
	private Boolean                                                             canAddDocument = false;
	private String                                                              waterMarkText;        
	/**
	 * Controls both the renderTo option in the script and the writing of the matching container
	 * div, so the two stay consistent.
	 */
	private Boolean                                                             renderImmediate = true;
	/**
	 * An explicit preview document; it takes precedence over the instance's own document only when
	 * it is greater than zero.
	 */
	private Long                                                                reportDocumentID;
	private Long                                                                reportInstanceID;
	private Long	                                                            reportTemplateID;
	/**
	 * When false, no preview document is chosen, even if the instance or the attribute has one.
	 */
	private boolean                                                             showReportWhenExists = true;
	private String																title;
	private Integer                                                             width;

	public ReportAreasEditor() {

	}

	/**
	 * A repeated id replaces the earlier definition but keeps its original position, because
	 * re-putting a key does not reorder a LinkedHashMap.
	 */
	public void addAction(String id, ReportInstancePreviewActionDefinition def) {

		if (actions == null) {
			actions = new LinkedHashMap<String, ReportInstancePreviewActionDefinition>();
		}
		
		actions.put(id, def);
	}

	@Override
	protected void cleanUp() {

		super.cleanUp();

		this.height = 500;
		this.id = null;
		this.renderImmediate = true;
		this.reportInstanceID = null;
		this.reportTemplateID = null;
		this.title = null;
		this.width = null;
		this.canChangeInstanceTemplate = true;
		this.readOnly = false;
		this.canAddDocument = false;
		this.waterMarkText = null;
		// The map is cleared rather than dropped, so after the first use with actions the end tag
		// still writes an actions array, which may be empty.
		if (actions != null) {
			this.actions.clear();
		}
		showReportWhenExists = true;
		reportDocumentID = null;
	}

	/**
	 * Custom Do End Tag
	 * 
	 * @throws JspException
	 */
	@Override
	protected void customDoEndTag() throws JspException {

		// The timeout is set only when the enclosing document tag has none, so a value set
		// elsewhere on the page is kept.
		if (getDocumentTag().getAjaxRequestsTimeout() == null) {
			getDocumentTag().setAjaxRequestsTimeout(120000);
		}
		
		// && binds tighter than ||, so this is true when both IDs are null or both are set. In
		// that case a runtime error issue is recorded, nothing is written and no exception is
		// thrown.
		if (reportInstanceID == null && reportTemplateID == null || reportInstanceID != null && reportTemplateID != null) {
			UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.RUNTIME, this.getClass().getCanonicalName(), "You must pass a reportInstanceID or reportTemplateID to the component. Only on of these. Both or none will cause this error!", null);
		} else {
			Map<String, String> messages = getTagMessages();
			String panelTitle = getTitle();
			try {
				Long previewDocumentID = null;
				if (reportInstanceID != null) {
					// Authorization is checked before the instance is loaded, so nothing is read
					// for a session that may not edit it.
					ReportTemplateManager.getInstance().authorizeEditOfReportInstance(getDIFSession(), reportInstanceID);

					ReportInstance reportInstance = ReportTemplateManager.getInstance().getReportInstance(reportInstanceID, false);
					// A blank title attribute is replaced by the titleInstance message plus the
					// instance title.
					if (StringUtils.isBlank(panelTitle)) {
						panelTitle = messages.get("titleInstance") + ": " + reportInstance.getTitle();
					}
					// Worked example: with reportDocumentID 0 and instance document 42, the outer
					// test passes, 0 fails the > 0 test, and 42 is used. With reportDocumentID 7,
					// the value 7 wins whatever the instance holds.
					if (isShowReportWhenExists() && (reportInstance.getDocumentId() != null || getReportDocumentID() != null)) {
						if (getReportDocumentID() != null && getReportDocumentID() > 0) {
							previewDocumentID = getReportDocumentID();	
						} else {
							previewDocumentID = reportInstance.getDocumentId();
						}
					}
				} else {
					ReportTemplateManager.getInstance().authorizeEditOfReportTemplate(getDIFSession(), reportTemplateID);
					ReportTemplate reportTemplate = ReportTemplateManager.getInstance().getReportTemplate(reportTemplateID, false);
					if (StringUtils.isBlank(panelTitle)) {
						// In template mode no preview document is ever chosen, so
						// previewDocumentID stays null.
						panelTitle = messages.get("titleTemplate") + ": " + reportTemplate.getName();
					}
				}
				
				// The cast requires the configured API implementation to be an
				// AbstractWebUIJavascriptExtImpl; any other implementation throws
				// ClassCastException here.
				AbstractWebUIJavascriptExtImpl extImpl = (AbstractWebUIJavascriptExtImpl) getWebUIJavascriptAPI().getAPIImpl();
				// The libraries are registered as page contributions before the script that uses
				// ddm.DashboardManager and reports.reportEditor is added.
				getContributions().addContributions(extImpl.getExtLib(ExtDependencyLibs.CKEditor, getWebUIModeDescriptor()));
				getContributions().addContributions(extImpl.getExtLib(ExtDependencyLibs.CodeMirror, getWebUIModeDescriptor()));
				getContributions().addContributions(extImpl.getExtLib(ExtDependencyLibs.CodeMirrorSQL, getWebUIModeDescriptor()));
				getContributions().addContribution(new CSSDocumentContribution("codeMirrorFreeMarkerCSS", LanguageMode.FREEMARKER.getCssFilePath()));
				getContributions().addContribution(new JavaScriptDocumentContribution("codeMirrorFreeMarkerJS", LanguageMode.FREEMARKER.getJsLibPath()));
				getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSFormStyle());						

				getContributions().addContributions(extImpl.getExtLib(ExtDependencyLibs.DDM, getWebUIModeDescriptor()));
				getContributions().addContributions(extImpl.getExtLib(ExtDependencyLibs.ExtComboBoxMultiSelect, getWebUIModeDescriptor()));
				getContributions().addContributions(extImpl.getExtLib(ExtDependencyLibs.Reports, getWebUIModeDescriptor()));

				StringBuffer jsBuffer = new StringBuffer();
				DashboardManager indicatorManager;
				
				if (reportInstanceID != null) {
					indicatorManager = ReportTemplateManager.getInstance().getDashboardManagerForReportInstance(reportInstanceID, true);
				} else {
					indicatorManager = ReportTemplateManager.getInstance().getDashboardManagerForReportTemplate(reportTemplateID, true);
				}
				// Edit access to every indicator of the manager is granted to the current session
				// before its ID is handed to the client script.
				indicatorManager.grantEditAccessToAllIndicators(getDIFSession());
				
				// Script variable names are built from the tag id. For example, id "ed1" yields
				// ed1IndicatorManager and extvar_ed1, so the id must form a valid script
				// identifier.
				jsBuffer.append("var " + getId() + "IndicatorManager = " + "Ext.create('ddm.DashboardManager', {doNotRender: true, managerID: '" + indicatorManager.getId() + "'});\n");

				jsBuffer.append("var extvar_" + getId() + " = Ext.create('reports.reportEditor', {\n");
				jsBuffer.append("    id: '" + getId() + "',\n");
				jsBuffer.append("    indicatorManager: " + getId() + "IndicatorManager,\n");
				// The earlier check guarantees that exactly one of the two ID options is emitted.
				if (reportTemplateID != null) {
					jsBuffer.append("    reportTemplateID: '" + reportTemplateID + "',\n");
				}
				if (reportInstanceID != null) {
					jsBuffer.append("    reportInstanceID: '" + reportInstanceID + "',\n");
				}
				if(this.getRenderImmediate()){
					jsBuffer.append("    renderTo : 'reportEditor" + getId() + "',\n");
				}
				jsBuffer.append("    canChangeInstanceTemplate : " + getCanChangeInstanceTemplate() + ",\n");
				jsBuffer.append("    readOnly : " + getReadOnly() + ",\n");
				jsBuffer.append("    canAddDocument : " + getCanAddDocument() + ",\n");
				// Escape the title so it stays inside the JS string literal
				jsBuffer.append("    title: '" + panelTitle.replace("\\", "\\\\").replace("'", "\\'") + "',\n");
				// Set only when a preview document was chosen, which matches the PDF preview
				// written at the end of this method.
				if (previewDocumentID != null) {
					jsBuffer.append("   previewDocumentDiv: 'pdfPreview" + getId() + "',\n");
				}
				// A comma is written before each entry except the first. Title, cls and align go
				// inside quotes unescaped, and the handler text becomes the body of a function.
				if(actions != null){
					boolean first = true;
					jsBuffer.append("    actions: [");
					
					for(Map.Entry<String, ReportInstancePreviewActionDefinition> entry : actions.entrySet()) {
						if (!first) {
							jsBuffer.append("           ,");
						}
							jsBuffer.append("           { title : '"+entry.getValue().getTitle()+"',\n");
							if (entry.getValue().getCls() != null) {
								jsBuffer.append("             cls : '"+entry.getValue().getCls()+"',\n");
							}
							if (entry.getValue().getAlign() != null) {
								jsBuffer.append("             align : '"+entry.getValue().getAlign()+"',\n");
							}
							jsBuffer.append("             handler : function(){"+entry.getValue().getHandler()+"}\n");
							jsBuffer.append("           }\n");
							first = false;
					}
					
					jsBuffer.append("    ]");
				}
				jsBuffer.append("});\n");

				// The script is queued as an on-load contribution instead of being written inline,
				// so it runs after the page and the registered libraries are loaded.
				getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsBuffer.toString()));

				JspWriter out = pageContext.getOut();

				if(this.getRenderImmediate()){
					// This is the target of the renderTo option written into the script when
					// renderImmediate is true.
					out.println("<div id=\"reportEditor" + getId() + "\"></div>");
				}
					
				// Called with an empty description, no actions, renderImmediate false and the
				// instance ID, which is null in template mode.
				String content = getWebUIJavascriptAPI().getAPIImpl().getReportInstancePreview(this, getId(), panelTitle, "", null, getReportInstanceID(), false, getWaterMarkText());

				out.println(content);

				if (previewDocumentID != null) {
					// Passes the tag's own title attribute, which may be null, not the computed
					// panelTitle, with the chosen preview document ID.
					content = getWebUIJavascriptAPI().getAPIImpl().getPDFPreview(this, getId(), getTitle(), "", previewDocumentID, true, false, false);

					out.println(content);
				}

			} catch (DataSetException exception) {
				throw new JspException(exception);
			} catch (BusinessException exception) {
				throw new JspException(exception);
			} catch (IOException exception) {
				// Only write failures get the added message; the data and business exceptions are
				// wrapped as they are.
				throw new JspException("Could not write to the page!", exception);
			}
		}
	}

	/**
	 * @return the canAddDocument
	 */
	public Boolean getCanAddDocument() {

		return canAddDocument;
	}

	/**
	 * @return the canChangeInstanceTemplate
	 */
	public Boolean getCanChangeInstanceTemplate() {

		return canChangeInstanceTemplate;
	}

	/**
	 * @return the height
	 */
	public Integer getHeight() {

		return height;
	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {

		// Returns this class's id field, not the superclass value.
		return id;
	}

	/**
	 * @return the readOnly
	 */
	public Boolean getReadOnly() {

		return readOnly;
	}

	/**
	 * @return the renderImmediate
	 */
	public Boolean getRenderImmediate() {

		return renderImmediate;
	}
	
	/**
	 * @return the reportDocumentID
	 */
	public Long getReportDocumentID() {
	
		return reportDocumentID;
	}

	/**
	 * @return the reportInstanceID
	 */
	public Long getReportInstanceID() {

		return reportInstanceID;
	}
	
	/**
	 * @return the reportTemplateID
	 */
	public Long getReportTemplateID() {
	
		return reportTemplateID;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
	
		return title;
	}

	/**
	 * @return the waterMarkText
	 */
	public String getWaterMarkText() {

		return waterMarkText;
	}

	/**
	 * @return the width
	 */
	public Integer getWidth() {

		return width;
	}

	/**
	 * @param canAddDocument the canAddDocument to set
	 */
	public void setCanAddDocument(Boolean canAddDocument) {

		this.canAddDocument = canAddDocument;
	}
	
	/**
	 * @param canChangeInstanceTemplate the canChangeInstanceTemplate to set
	 */
	public void setCanChangeInstanceTemplate(Boolean canChangeInstanceTemplate) {

		this.canChangeInstanceTemplate = canChangeInstanceTemplate;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(Integer height) {

		this.height = height;
	}
	
	/**
	 * @param id
	 *            the id to set
	 */
	@Override
	public void setId(String id) {

		// Stores into this class's shadowing field, which is the field read by getId and cleared
		// by cleanUp.
		this.id = id;
	}

	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(Boolean readOnly) {

		this.readOnly = readOnly;
	}

	/**
	 * @param renderImmediate
	 *            the renderImmediate to set
	 */
	public void setRenderImmediate(Boolean renderImmediate) {

		this.renderImmediate = renderImmediate;
	}
	
	/**
	 * @param reportDocumentID the reportDocumentID to set
	 */
	public void setReportDocumentID(Long reportDocumentID) {
	
		this.reportDocumentID = reportDocumentID;
	}

	/**
	 * @param reportInstanceID
	 *            the reportInstanceID to set
	 */
	public void setReportInstanceID(Long reportInstanceID) {

		this.reportInstanceID = reportInstanceID;
	}
	
	/**
	 * @param reportTemplateID the reportTemplateID to set
	 */
	public void setReportTemplateID(Long reportTemplateID) {
	
		this.reportTemplateID = reportTemplateID;
	}
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
	
		this.title = title;
	}
	
	/**
	 * @param waterMarkText the waterMarkText to set
	 */
	public void setWaterMarkText(String waterMarkText) {

		this.waterMarkText = waterMarkText;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(Integer width) {

		this.width = width;
	}

	/**
	 * @return the showReportWhenExists
	 */
	public boolean isShowReportWhenExists() {
		// A primitive boolean that defaults to true; cleanUp restores true.
		return showReportWhenExists;
	}

	/**
	 * @param showReportWhenExists the showReportWhenExists to set
	 */
	public void setShowReportWhenExists(boolean showReportWhenExists) {
		this.showReportWhenExists = showReportWhenExists;
	}
}
