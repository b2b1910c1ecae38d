/*
 * Renders a CMS-backed content editor. At the end tag it looks up a content item by id for the
 * session user through the content manager registered in the IoC registry, fills a
 * ContentEditorDefinition from the tag attributes and the item, and prints the HTML the web UI
 * generator builds from it. Lookup failures for a missing item, a missing node or denied access
 * are shown as a translated error message inside the editor. Other content manager failures end
 * the tag with a JspException.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.ContentEditorDefinition;
import pt.bratevex.dif.utils.extensions.cms.ContentItem;
import pt.bratevex.dif.utils.extensions.cms.IContentManager;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentManagerException;
import pt.bratevex.dif.utils.extensions.cms.exception.NoAccessException;
import pt.bratevex.dif.utils.extensions.cms.exception.NodeNotFoundException;

/**
 * @tagdef <p>
 *         <b>When to use?</b>
 *  		 <pre>
 *  		 Use this tag when you need to manage information through a CMS.
 *         </pre>
 */
public class ContentEditor extends AbstractInnerDIFTag {

	private static final long serialVersionUID = -2751479590351514744L;

	private Boolean collapse;

	private Integer cols;

	private String contentID;

	private String id;

	private Long maxLength;

	private String mode;

	private String onSuccessSaveJS;

	private Boolean readOnly = false;

	private Boolean richMode = true;

	private Integer rows;

	private String saveAjaxEvent;

	private Boolean showTitle = true;

	private String title;
	
	
	/**
	 * Resets every attribute to the value its field starts with, so a reused tag instance does not
	 * carry attributes from an earlier use; the parent's cleanup runs first.
	 */
	@Override
	protected void cleanUp() {

		super.cleanUp();
		
		setCols(null);
		setContentID(null);
		setId(null);
		setMode(null);
		setRows(null);
		setMaxLength(null);
		setSaveAjaxEvent(null);
		setOnSuccessSaveJS(null);
		setReadOnly(false);
		setTitle(null);
		setCollapse(false);
		setRichMode(true);
		setShowTitle(true);

	}


	@Override
	protected void customDoEndTag() throws JspException {

		JspWriter out = pageContext.getOut();
		// Stays empty when the lookup fails, so the editor renders with no content next to the
		// error message.
		String contentValue = "";
		IContentManager contentManager = DIFIoCRegistry.getRegistry().getImplementation(IContentManager.class);
		try {
			String errorMessage = null;
			try {
				// The session user is passed along, which lets the manager refuse with
				// NoAccessException.
				ContentItem contentItem = contentManager.getContentById(contentID, getDIFSession().getUser());
				contentValue = contentItem.getContent();
				String title = getTitle();
				// An explicit title attribute wins; only a null or empty one is replaced by the
				// item's description, and this writes the tag's own title field.
				if(title == null || "".equals(title)){
					this.setTitle(contentItem.getDescription());
				}
			} catch (ContentItemNotFoundException e) {
				errorMessage = getTagMessage("contentitemnotfound");
				e.printStackTrace();
			} catch (NoAccessException e) {
				errorMessage = getTagMessage("noaccess");
				e.printStackTrace();				
			} catch (NodeNotFoundException e) {
				errorMessage = getTagMessage("nodenotfound");
				e.printStackTrace();				
			} catch (ContentManagerException e) {
				// Any other content manager failure stops rendering of the whole tag.
				throw new JspException("Could not write to the page!", e);
			}
			// Built even after a handled lookup failure, so the page still gets an editor carrying
			// the error message.
			ContentEditorDefinition editorDefinition = new ContentEditorDefinition();
			editorDefinition.setElementid(getId());
			editorDefinition.setContentID(getContentID());
			editorDefinition.setContentValue(contentValue);
			editorDefinition.setTitle(getTitle());
			editorDefinition.setShowTitle(getShowTitle());
			// The tab index comes from the enclosing document tag rather than from an attribute of
			// this tag.
			editorDefinition.setTabIndex(getDocumentTag().getTabIndex());
			editorDefinition.setCols(getCols());
			editorDefinition.setRows(getRows());
			editorDefinition.setLanguage(getDocumentTag().getDIFSession().getLanguage());
			editorDefinition.setPresentationMode(getMode());
			editorDefinition.setErrorMessage(errorMessage);
			editorDefinition.setReadOnly(getReadOnly());
			editorDefinition.setCollapse(getCollapse());
			editorDefinition.setSaveAjaxEvent(getSaveAjaxEvent());
			editorDefinition.setOnSuccessSaveJS(getOnSuccessSaveJS());
			editorDefinition.setRichMode(getRichMode());
			editorDefinition.setMaxLength(getMaxLength());
			// The generator also receives this tag, not only the definition.
			out.print(getWebUIHTMLGenerator().getContentEditor(this, editorDefinition));

		} catch (IOException exception) {
			throw new JspException("Could not write to the page!", exception);
		}

	}


	public Boolean getCollapse() {
		// Replaces null with false and stores it, so the definition never gets a null collapse
		// flag.
		if(collapse == null) {
			collapse = false;
		}
		return collapse;
	}


	public Integer getCols() {
		return cols;
	}


	public String getContentID() {
		return contentID;
	}


	@Override
	public String getId() {
		return id;
	}


	/**
	 * Maximum number of characters that the user can insert in the editor
	 */
	public Long getMaxLength() {
		return maxLength;
	}


	public String getMode() {
		return mode;
	}


	public String getOnSuccessSaveJS() {
		return onSuccessSaveJS;
	}


	public Boolean getReadOnly() {
		return readOnly;
	}


	public Boolean getRichMode() {
		return richMode;
	}


	public Integer getRows() {
		return rows;
	}


	public String getSaveAjaxEvent() {
		return saveAjaxEvent;
	}


	public Boolean getShowTitle() {
		return showTitle;
	}


	public String getTitle() {
		return title;
	}


	public void setCollapse(Boolean collapse) {
		this.collapse = collapse;
	}


	public void setCols(Integer cols) {
		this.cols = cols;
	}


	public void setContentID(String contentID) {
		this.contentID = contentID;
	}


	@Override
	public void setId(String id) {
		this.id = id;
	}


	public void setMaxLength(Long maxLength) {
		this.maxLength = maxLength;
	}


	public void setMode(String mode) {
		this.mode = mode;
	}


	public void setOnSuccessSaveJS(String onSuccessSaveJS) {
		this.onSuccessSaveJS = onSuccessSaveJS;
	}


	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}


	public void setRichMode(Boolean richMode) {
		this.richMode = richMode;
	}


	public void setRows(Integer rows) {
		this.rows = rows;
	}


	/**
	 * @param saveAjaxEvent
	 */
	public void setSaveAjaxEvent(String saveAjaxEvent) {
		this.saveAjaxEvent = saveAjaxEvent;
	}


	public void setShowTitle(Boolean showTitle) {
		this.showTitle = showTitle;
	}


	public void setTitle(String title) {
		this.title = title;
	}


}
