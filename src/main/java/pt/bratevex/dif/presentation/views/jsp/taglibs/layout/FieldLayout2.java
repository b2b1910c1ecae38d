package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ColumnDefinitionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FieldLayout2Definition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;

/**
 * A field layout made of column definitions, with its own footnotes
 */
public class FieldLayout2 extends AbstractInnerDIFTag implements IFootnoteContainer {

	private static final long             serialVersionUID = 8486342175631495157L;
	/**
	 * Filled by nested tags through getColumnDefinitions, which hands out this same list.
	 */
	private List<ColumnDefinitionDefinition> columnDefinitions = new ArrayList<ColumnDefinitionDefinition>();
	private FootnotesManager      footnotesManager = new FootnotesManager();

	/**
	 * The max value for the returned width of the grid layout
	 **/
	private Integer maxWidth;

	/**
	 * The min value for the returned width of the grid layout
	 **/
	private Integer minWidth;

	/**
	 * Indicates if the footnotes are to be rendered
	 **/
	private boolean renderFootnotes = true;

	/**
	 * This will make the columns to have every individual column in the grid layout to have the same size
	 **/
	private Boolean sameIndividualColumnsWidth = false;

	/**
	 * Adds a footnote to this field layout.
	 *
	 * @param footnote footnote to be added
	 */
	@Override
	public void addFootnote(FootnoteBean footnote) {
		footnotesManager.addFootnote(footnote);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addFootnotes(List<FootnoteBean> footnotes) {
		// The list must not be null. Each footnote goes through addFootnote in list order.
		for(FootnoteBean footnote : footnotes)
			addFootnote(footnote);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#cleanUp
	 * ()
	 */
	@Override
	protected void cleanUp() {

		super.cleanUp();
		// A new manager, so footnotes and their sequence numbering do not carry over to the next
		// use.
		footnotesManager = new FootnotesManager();
		this.maxWidth = null;
		this.minWidth = null;
		this.renderFootnotes = true;
		this.columnDefinitions = new ArrayList<ColumnDefinitionDefinition>();
		this.sameIndividualColumnsWidth = false;

	}

	/**
	 * Clears the footnotes list
	 */
	@Override
	public void clearAllFootnotes() {
		footnotesManager.clearAllFootnotes();
	}

	/**
	 * Checks if a field layout contains a footnote
	 *
	 * @param id ID of the footnote to be checked
	 * @return TRUE if the field layout contains the footnote, FALSE otherwise
	 */
	@Override
	public boolean containsFootnote(String id) {
		return footnotesManager.containsFootnote(id);
	}

	/**
	 * Renders the field layout to the page
	 */
	@Override
	protected void customDoEndTag() throws JspException {
		// Built at the end tag, after nested tags have filled the column definitions and
		// footnotes.
		FieldLayout2Definition fieldLayoutDef = new FieldLayout2Definition(this);
		try{
			JspWriter out = pageContext.getOut();
			out.println(getWebUIHTMLGenerator().getFieldLayout2(this, fieldLayoutDef));
		}catch(IOException exception){
			// A write failure is rethrown with its cause rather than swallowed.
			throw new JspException("Could not write to the page!",exception);
		}
	}

	/**
	 * Returns the live list, so changes made by callers affect this layout.
	 */
	public List<ColumnDefinitionDefinition> getColumnDefinitions() {
		return columnDefinitions;
	}

	/**
	 * Returns footnote identified by the specified id
	 *
	 * @param id ID of the footnote to be returned
	 * @return the footnote or null if such element is not found
	 */
	@Override
	public FootnoteBean getFootnote(String id) {
		return footnotesManager.getFootnote(id);
	}

	/**
	 * Returns current footnote sequence number.
	 *
	 * @return the current sequence number
	 */
	@Override
	public int getFootnoteSequenceNumber() {
		return footnotesManager.getFootnoteSequenceNumber();
	}

	/**
	 * Returns the list of footnotes in this field layout
	 *
	 * @return the list of footnotes
	 */
	@Override
	public List<FootnoteBean> getFootnotesList() {
		return footnotesManager.getFootnotesList();
	}

	/**
	 * The manager is replaced on cleanUp, so a reference held across uses goes stale.
	 */
	public FootnotesManager getFootnotesManager() {

		return footnotesManager;

	}

	/**
	 * @return the maxWidth
	 */
	public Integer getMaxWidth() {
		return maxWidth;
	}

	/**
	 * @return the minWidth
	 */
	public Integer getMinWidth() {
		return minWidth;
	}

	/**
	 * @return the sameIndividualColumnsWidth
	 */
	public Boolean getSameIndividualColumnsWidth() {
		return sameIndividualColumnsWidth;
	}

	/**
	 * Checks if this field layout has footnotes
	 *
	 * @return TRUE if this field layout has footnotes in its list, FALSE otherwise
	 */
	@Override
	public boolean hasFootnotes() {
		return footnotesManager.hasFootnotes();
	}

	/**
	 * @return the renderFootnotes
	 */
	public boolean isRenderFootnotes() {
		return renderFootnotes;
	}

	/**
	 * @param maxWidth the maxWidth to set
	 */
	public void setMaxWidth(Integer maxWidth) {
		this.maxWidth = maxWidth;
	}

	/**
	 * @param minWidth the minWidth to set
	 */
	public void setMinWidth(Integer minWidth) {
		this.minWidth = minWidth;
	}

	/**
	 * @param renderFootnotes the renderFootnotes to set
	 */
	public void setRenderFootnotes(boolean renderFootnotes) {
		this.renderFootnotes = renderFootnotes;
	}

	/**
	 * @param sameIndividualColumnsWidth the sameIndividualColumnsWidth to set
	 */
	public void setSameIndividualColumnsWidth(Boolean sameIndividualColumnsWidth) {
		this.sameIndividualColumnsWidth = sameIndividualColumnsWidth;
	}
}
