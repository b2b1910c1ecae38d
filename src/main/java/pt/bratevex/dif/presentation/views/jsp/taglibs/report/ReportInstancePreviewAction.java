/*
 * JSP tag that registers one report action with an enclosing report tag. On start it builds a
 * ReportInstancePreviewActionDefinition from the handler, title and align attributes, adds the
 * tooltip and cls, and hands it, keyed by id, to the nearest enclosing ReportInstancePreview, or
 * failing that to a ReportAreasEditor. The tag writes no output and skips its body.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.report;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.ReportInstancePreviewActionDefinition;

public class ReportInstancePreviewAction extends AbstractInnerDIFTag {

	private static final long	  serialVersionUID	= 3342146044982971233L;
	private String				  align;

	private String				  cls;

	private String				  handler;

	/**
	 * Passed unchecked as the key to addAction, so a null or repeated id reaches the parent tag as
	 * given.
	 */
	private String				  id;

	private String				  title;

	private String				  tooltip;

	/**
	 * Empty constructor.
	 */
	public ReportInstancePreviewAction() {

	}

	/**
	 * Clears every attribute field after the parent cleanup so later use of this instance starts
	 * without values from an earlier one.
	 */
	protected void cleanUp() {

		super.cleanUp();

		this.tooltip = null;
		this.cls = null;
		this.handler = null;
		this.title = null;
		this.id = null;
		this.align = null;
	}

	/**
	 * Nothing happens here because registration is already done in doStartTag.
	 */
	protected void customDoEndTag() throws JspException {

	
	}

	@Override
	public int doStartTag() throws JspException {
		ReportInstancePreviewActionDefinition def = new ReportInstancePreviewActionDefinition(this.getHandler(), this.getTitle(), this.getAlign()); 
		def.setTooltip(this.getTooltip());
		def.setCls(this.getCls());
		// The preview parent takes priority: if both ancestors enclose this tag, only the preview
		// receives the action.
		ReportInstancePreview previewComp = this.getPreviewComponent();
		if (previewComp != null) {
			previewComp.addAction(this.getId(), def);
		} else {
			ReportAreasEditor comp = this.getReportAreasEditorComponent();

			// With neither ancestor present, the definition is built and then dropped without
			// error.
			if (comp != null) {
				comp.addAction(this.getId(), def);
			}
		}
		
		
		return SKIP_BODY;
	}

	public String getAlign() {

		return this.align;
	}

	public String getCls() {

		return this.cls;
	}

	public String getHandler() {

		return this.handler;
	}

	public String getId() {

		return this.id;
	}

	/**
	 * Retrieves the {@link ReportInstancePreview} parent component tag of this action
	 * 
	 * @return {@link ReportInstancePreview}
	 */
	protected ReportInstancePreview getPreviewComponent() {

		return (ReportInstancePreview) this.findAncestorWithClass(this, ReportInstancePreview.class);
	}

	
	/**
	 * Retrieves the {@link ReportAreasEditor} parent component tag of this action
	 * 
	 * @return {@link ReportAreasEditor}
	 */
	protected ReportAreasEditor getReportAreasEditorComponent() {

		return (ReportAreasEditor) this.findAncestorWithClass(this, ReportAreasEditor.class);
	}
	
	public String getTitle() {

		return this.title;
	}

	
	
	public String getTooltip() {

		return this.tooltip;
	}

	public void setAlign(String align) {

		this.align = align;
	}

	public void setCls(String cls) {

		this.cls = cls;
	}

	/**
	 * @param handler
	 *            the handler to set
	 */
	public void setHandler(String handler) {

		this.handler = handler;
	}

	public void setId(String id) {

		this.id = id;
	}

	public void setTitle(String title) {

		this.title = title;
	}

	public void setTooltip(String tooltip) {

		this.tooltip = tooltip;
	}
	
    
	
}
