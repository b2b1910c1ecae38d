/*
 * Collects the footnotes declared in its body and prints them as a block after the body text.
 * Nested footnote tags register beans through the container methods, and each of those methods
 * delegates to one manager. At tag end the body is written first, the block is printed only when
 * at least one note was collected, and the list is then emptied.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;

public class Footnotes extends AbstractInnerDIFTag implements IFootnoteContainer {

  private static final long  serialVersionUID = -5777195894508345660L;
  private FootnotesManager footnotesManager = null;

  @Override
  public void addFootnote(FootnoteBean footnote) {
    getFootnotesManager().addFootnote(footnote);
  }

  @Override
  public void addFootnotes(List<FootnoteBean> footnotes) {
    for (FootnoteBean footnote : footnotes) {
      addFootnote(footnote);
    }
  }

  @Override
  public void clearAllFootnotes() {
    getFootnotesManager().clearAllFootnotes();
  }

  @Override
  public boolean containsFootnote(String id) {
    return getFootnotesManager().containsFootnote(id);
  }

  @Override
  protected void customDoEndTag() throws JspException {
    try {
      JspWriter out = pageContext.getOut();
      BodyContent bodyContent = getBodyContent();
      out.println(bodyContent.getString());
      if (getFootnotesList().size() > 0) {
        out.print(getWebUIHTMLGenerator().getFootnotesBlock(getFootnotesList()));
      }
    } catch (IOException exception) {
      throw new JspException("Could not write to the page!", exception);
    }
    // Emptying the list after output keeps the collected notes from carrying over into a later use
    // of the same tag instance.
    clearAllFootnotes();
  }

  @Override
  public int doStartTag() throws JspException {
    // A fresh manager on each start resets the numbering and the list for every occurrence of the
    // tag.
    footnotesManager = new FootnotesManager();
    return super.doStartTag();
  }

  @Override
  public FootnoteBean getFootnote(String id) {
    return getFootnotesManager().getFootnote(id);
  }

  @Override
  public int getFootnoteSequenceNumber() {
    return getFootnotesManager().getFootnoteSequenceNumber();
  }

  @Override
  public List<FootnoteBean> getFootnotesList() {
    return getFootnotesManager().getFootnotesList();
  }

  /**
   * Creates the manager lazily, so container calls made before doStartTag still have one to use.
   */
  public FootnotesManager getFootnotesManager() {
    if (footnotesManager == null) {
      footnotesManager = new FootnotesManager();
    }
    return footnotesManager;
  }

  @Override
  public boolean hasFootnotes() {
    return footnotesManager.hasFootnotes();
  }

}
