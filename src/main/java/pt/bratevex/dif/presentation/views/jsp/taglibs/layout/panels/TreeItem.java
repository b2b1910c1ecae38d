package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.AbstractTreeItemContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ITreeItemContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemStatusType;

/**
 * The TreeItem tag defines an item for a tree.
 * 
 * 
 */
public class TreeItem extends AbstractTreeItemContainer {

    private static final long serialVersionUID  = -7920875493579131994L;

    private String            cssClass;
    private String            error;
    private String            helpID;
    private String            stageID;
    private String            stageParameters;
    private TreeItemStatusType        status;
    private String            tip;
    private String            title;
    private String            url;

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#customDoEndTag()
     */
    @Override
    protected void customDoEndTag() throws JspException {

        // Runs at the end tag, after any nested items have already added themselves to this one,
        // so the container receives the item with its children in place.
        ITreeItemContainer container = getContainer();
        // Outside any tree item container, the item is dropped without error.
        if (container != null)
            container.addItem(this);
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {

        // Clears children left from an earlier use of this instance. The buffered body then lets
        // nested TreeItem tags add themselves through addItem.
        clearItems();
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    /**
     * @return the parent container for the tree item
     */
    protected ITreeItemContainer getContainer() {
        // findAncestorWithClass matches only subclasses of AbstractTreeItemContainer, so an
        // enclosing tag that just implements ITreeItemContainer is skipped and the search
        // continues upward. The nearest match wins, so a nested item attaches to its parent item,
        // not to the tree.
        return (ITreeItemContainer) findAncestorWithClass(this, AbstractTreeItemContainer.class);
    }

    /**
     * @return the cssClass
     */
    public String getCssClass() {

        return cssClass;
    }

    /**
     * @return the error
     */
    public String getError() {

        return error;
    }

    /**
     * @return the helpID
     */
    public String getHelpID() {

        return helpID;
    }

    /**
     * @return the stageID
     */
    public String getStageID() {

        return stageID;
    }

    /**
     * @return the stageParameters
     */
    public String getStageParameters() {

        return stageParameters;
    }

    /**
     * @return the status of the item
     */
    public TreeItemStatusType getStatus() {

        return status;
    }

    /**
     * @return the tip
     */
    public String getTip() {

        return tip;
    }

    /**
     * @return the title
     */
    public String getTitle() {

        return title;
    }

    /**
     * @return the url
     */
    public String getUrl() {

        return url;
    }

    /**
     * @param cssClass
     *            the cssClass to set
     */
    public void setCssClass(String cssClass) {

        this.cssClass = cssClass;
    }

    /**
     * @param error
     *            the error to set
     */
    public void setError(String error) {

        this.error = error;
    }

    /**
     * @param helpID
     *            the helpID to set
     */
    public void setHelpID(String helpID) {

        this.helpID = helpID;
    }

    /**
     * @param stageID
     *            the stageID to set
     */
    public void setStageID(String stageID) {

        this.stageID = stageID;
    }

    /**
     * @param stageParameters
     *            the stageParameters to set
     */
    public void setStageParameters(String stageParameters) {

        this.stageParameters = stageParameters;
    }

    /**
     * @param status
     *            the status of the item
     */
    public void setStatus(TreeItemStatusType status) {

        this.status = status;
    }

    /**
     * @param tip
     *            the tip to set
     */
    public void setTip(String tip) {

        this.tip = tip;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {

        this.title = title;
    }

    /**
     * @param url
     *            the url to set
     */
    public void setUrl(String url) {

        this.url = url;
    }
}
