package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LiveFilterDefinition;

/**
 * A configured Live Filter for page elements. Live Filter tag allows you to create a input box above a collection of elements in a page and filter those elements in real time, by typing part of their text or content.
 */
public class LiveFilter extends AbstractInnerDIFTag {

  private static final long serialVersionUID = -6199210039542211488L;

  private String            filterClass;

  private String            id;

  private String            searchMessage;

  private String            selector;

  @Override
  protected void cleanUp() {

    super.cleanUp();

    this.id = null;
    this.searchMessage = null;
    this.filterClass = null;
    this.selector = null;

  }

  @Override
  protected void customDoEndTag() throws JspException {

    try {
      JspWriter out = pageContext.getOut();

      // With no body, an empty filter list is written.
      String content = "";
      if (getBodyContent() != null) {
        content = getBodyContent().getString().trim();
      }

      out.println(content);

      // Closes the "<id>FilterList" div opened in doStartTag, so the body content ends up inside
      // it.
      out.println("</div>\n");

    } catch (IOException exception) {
      throw new JspException("Could not write to the page!", exception);
    }

    LiveFilterDefinition def = new LiveFilterDefinition();
    def.setId(getId());
    def.setFilterClass(getFilterClass());
    def.setSelector(getSelector());
    def.setSearchMessage(getSearchMessage());

    IWebUIJavascript extAPI = getWebUIJavascriptAPI().getAPIImpl();

    getContributions().addContributions(extAPI.getLiveFilter(this, def));

    // Called explicitly after the contributions are built, so attributes are reset only once they
    // have been read.
    cleanUp();

  }

  @Override
  public int doStartTag() throws JspException {

    try {
      JspWriter out = pageContext.getOut();

      // The input and list IDs are derived from the tag ID ("<id>FilterInput", "<id>FilterList").
      // The filter script contributed at end tag works with these IDs.
      out.println("<input type=\"text\" id=\"" + getId()
          + "FilterInput\" placeholder=\"" + getSearchMessage()
          + "\" class=\"liveFilter\"/>\n");
      out.println("<div id=\"" + getId() + "FilterList\">\n");

      // Buffered so the body is captured and written inside the list div at end tag.
      return EVAL_BODY_BUFFERED;
    } catch (IOException exception) {
      throw new JspException("Could not write to the page!", exception);
    }

  }

  /**
   * @return the filterClass
   */
  public String getFilterClass() {
    return filterClass;
  }

  /**
   * @return the id
   */
  @Override
  public String getId() {
    return id;
  }

  /**
   * @return the searchMessage
   */
  public String getSearchMessage() {
    return searchMessage;
  }

  /**
   * @return the selector
   */
  public String getSelector() {
    return selector;
  }

  /**
   * @param filterClass
   *          the filterClass to set
   */
  public void setFilterClass(String filterClass) {
    this.filterClass = filterClass;
  }

  /**
   * @param id
   *          the id to set
   */
  @Override
  public void setId(String id) {
    this.id = id;
  }

  /**
   * @param searchMessage
   *          the searchMessage to set
   */
  public void setSearchMessage(String searchMessage) {
    this.searchMessage = searchMessage;
  }

  /**
   * @param selector
   *          the selector to set
   */
  public void setSelector(String selector) {
    this.selector = selector;
  }

}
