/*
 * Wraps its body in container box markup and collects footnotes added by nested tags. doStartTag
 * creates a new footnote manager, adds the CSS layout contributions to the document and writes the
 * opening divs with an optional title. The body is then written straight to the page. The footnote
 * methods delegate to that manager, so they need doStartTag to have run first. customDoEndTag
 * writes any footnotes, clears them and closes both divs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;

public class ContainerBox extends AbstractInnerDIFTag implements IFootnoteContainer {

	/**
	 * Any layout other than "frame", null included, gets the box markup with background and
	 * padding classes.
	 */
	public static final String		LAYOUT_BOX					= "box";

	public static final String		LAYOUT_FRAME				= "frame";

	/**
	 * Serial version UID
	 */
	private static final long	serialVersionUID	= 7944289416273864918L;

	/**
	 * When false, the borderNone class is added to the outer div in both layouts.
	 */
	private Boolean				border				= true;

	/**
	 * Created anew in each doStartTag and left in place by cleanUp.
	 */
	private IFootnoteContainer	footnotesManager;

	private String				layout;

	private String				title;

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#addFootnote(pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean)
	 */
	public void addFootnote(FootnoteBean footnote) {

		footnotesManager.addFootnote(footnote);

	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#addFootnotes(java.util.List)
	 */
	public void addFootnotes(List<FootnoteBean> footnotes) {

		// Each footnote goes through addFootnote, so all of them reach the same manager in list
		// order.
		for (FootnoteBean footnote : footnotes) {

			addFootnote(footnote);

		}

	}

	/**
	 * Clean the instance variables
	 */
	protected void cleanUp() {

		// The footnote manager is not reset here because doStartTag replaces it.
		super.cleanUp();

		this.title  = null;
		this.border = true;
		this.layout = null;

	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#clearAllFootnotes()
	 */
	public void clearAllFootnotes() {

		footnotesManager.clearAllFootnotes();

	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#containsFootnote(java.lang.String)
	 */
	public boolean containsFootnote(String id) {

		return footnotesManager.containsFootnote(id);

	}

	@Override
	protected void customDoEndTag() throws JspException {

		try {

			JspWriter out = this.pageContext.getOut();
			// Footnotes are written before the closing tags so they end up inside the content div.
			if (hasFootnotes()) {

				out.print("<br />");

				out.println(this.getWebUIHTMLGenerator().getFootnotesBlock(getFootnotesList()));

				// Empties the manager once its footnotes are written.
				clearAllFootnotes();

			}

			// Closes the content div first, then the outer containerbox div, mirroring the order
			// in which doStartTag opened them.
			out.println("</div>");
			out.println("</div>");

		} catch (IOException exception) {

			throw new JspException("Could not write to the page!", exception);

		}

	}

	@Override
	public int doStartTag() throws JspException {

		// A new manager on each start means footnotes from an earlier use are never rendered here.
		footnotesManager = new FootnotesManager();

		getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());

		JspWriter out;
		try {

			out = this.pageContext.getOut();

			// A null or empty title counts as no title, while a title of spaces still counts.
			boolean hasTitle = this.getTitle() != null && !"".equals(this.getTitle());

			// For example, "box" with border false and no title gives class "backgcolor borderNone
			// paddingtop10 paddingbottom10 marginbottom10". "frame" with border true gives a div
			// with no class.
			if (LAYOUT_FRAME.equals(getLayout())) {

				out.println("<div id=\"containerbox\"" + (getBorder() ? "" : " class=\"borderNone\"") + ">");

			} else {

				out
						.print("<div id=\"containerbox\" class=\"backgcolor" + (getBorder() ? "" : " borderNone")
								+ (hasTitle ? "" : " paddingtop10") + " paddingbottom10 marginbottom10\">");

			}

			if (hasTitle) {

				// The title is upper-cased before being written.
				out.println("<h3 class=\"containerboxheader\">" + this.getTitle().toUpperCase() + "</h3>");

			}

			out.println("<div class=\"content\">");

		} catch (IOException exception) {

			throw new JspException("Could not write to the page!", exception);

		}

		// The body is not buffered, which is why the opening markup has to be printed here before
		// it.
		return EVAL_BODY_INCLUDE;

	}

	/**
	 * @return the border
	 */
	public Boolean getBorder() {

		return border;

	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#getFootnote(java.lang.String)
	 */
	public FootnoteBean getFootnote(String id) {

		return footnotesManager.getFootnote(id);

	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#getFootnoteSequenceNumber()
	 */
	public int getFootnoteSequenceNumber() {

		return footnotesManager.getFootnoteSequenceNumber();

	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#getFootnotesList()
	 */
	public List<FootnoteBean> getFootnotesList() {

		return footnotesManager.getFootnotesList();

	}

	/**
	 * @return the layout
	 */
	public String getLayout() {

		return layout;

	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return title;

	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#hasFootnotes()
	 */
	public boolean hasFootnotes() {

		return footnotesManager.hasFootnotes();

	}

	/**
	 * @param border
	 *            the border to set
	 */
	public void setBorder(Boolean border) {

		this.border = border;

	}

	/**
	 * @param layout
	 *            the layout to set
	 */
	public void setLayout(String layout) {

		this.layout = layout;

	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {

		this.title = title;

	}

}
