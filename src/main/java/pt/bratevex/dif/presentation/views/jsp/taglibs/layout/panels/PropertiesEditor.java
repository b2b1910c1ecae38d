/*
 * JSP tag that renders a properties editor panel, optionally beside a navigation tree built from
 * tree items. doStartTag builds a PropertiesEditorDefinition from the tag's attributes and the
 * selected-item request parameter, then buffers the body. Items arrive through addItem or setItems
 * into a lazily created tree item manager. customDoEndTag adds a footnote and toolbar items,
 * builds the tree definition when it is needed and prints the generator's HTML. cleanUp resets the
 * per-use state so a reused handler starts clean.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ITreeItemContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.PropertiesEditorItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PropertiesEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.PropertiesEditorGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.TreeHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.TreeItemsManager;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class PropertiesEditor extends AbstractGridTag implements IFootnoteContainer, ITreeItemContainer {

    private static final long serialVersionUID = 1L;

    /**
     * Created afresh in each doStartTag and returned by getDefinition, so it is null before the
     * start tag runs and after cleanUp.
     */
    PropertiesEditorDefinition  propertiesEditorDefinition;

    private Boolean             addSaveButton     = true;
    private Integer             height            = null;
    private List<PropertiesEditorItem> props;
    private Boolean             showTreeIfEmpty   = false;
    /**
     * Left null until getTreeItemManager first needs it; every item method goes through that
     * getter.
     */
    private ITreeItemContainer  treeItemManager   = null;


    public void addFootnotes(List<FootnoteBean> footnotes) {

        for (FootnoteBean footnote : footnotes)

            addFootnote(footnote);
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ITreeItemContainer#addItem(pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.TreeItem)
     */
    public void addItem(TreeItem item) {
        
        getTreeItemManager().addItem(item);
    }


    @Override
    protected void cleanUp() {

        // Runs before treeItemManager is nulled, so the current manager is the one cleared;
        // calling it afterwards would only clear a newly created, empty manager.
        clearItems();
        height = null;
        propertiesEditorDefinition = null;
        props = null;
        treeItemManager = null;
        toolbarActions = new ArrayList<>();
        addSaveButton = true;
        title = null;
        super.cleanUp();
    }
    
    @Override
    public void clearItems() {
        getTreeItemManager().clearItems();
    }

    @Override
    protected void customDoEndTag() throws JspException {

        JspWriter out = pageContext.getOut();

        // Each end tag adds one unnumbered footnote whose label is a starred marker followed by
        // the "customized" message.
        FootnoteBean footnote = new FootnoteBean();
        footnote.setLabel("<span class=\"must\">*</span>" + getTagMessage("customized"));
        footnote.setUnnumbered(true);
        addFootnote(footnote);

        getDefinition().addToolbarItems(getToolbarItems());
        // The title field is used only when the definition has no title yet, so a title taken from
        // the request in doStartTag takes precedence.
        if (title != null && getDefinition().getTitle() == null) {
          getDefinition().setTitle(title);
        }
        try {
          TreeDefinition treeDefinition = null;
          // With no items and showTreeIfEmpty off, treeDefinition stays null and the generator is
          // called without a tree.
          if (propertiesEditorDefinition.getShowTreeIfEmpty() || !getItems().isEmpty()) {
            // The tree takes 30% of the width and the height from getHeight, which is 650 when no
            // height attribute was given.
            treeDefinition = TreeHTMLGenerator.buildTreeDefinition(this, getId(), title, "30%", getHeight(), getItems(), false, false);
            treeDefinition.setHeight(getHeight());
          }
          
          out.print(PropertiesEditorGenerator.getPropertiesEditor(this, treeDefinition, (PropertiesEditorDefinition) getDefinition(), false, true));
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        catch (ConfigurationException e) {
          e.printStackTrace();
        }
    }

    @Override
    public int doStartTag() throws JspException {
        
        theFootnotesManager = new FootnotesManager();
        // Without an id attribute, the document tag supplies a generated id, which is used both in
        // the definition's constructor and in setId.
        String id = (getId() == null) ? getDocumentTag().getComponentGeneratedId() : getId();
        propertiesEditorDefinition = new PropertiesEditorDefinition(id, this);
        // The definition's height comes only from an explicit attribute; the 650 fallback of
        // getHeight is not copied here.
        if (height != null) {
          propertiesEditorDefinition.setHeight(height.toString());
        }

        propertiesEditorDefinition.setId(id);
        propertiesEditorDefinition.setProps(props);
        propertiesEditorDefinition.setAddSaveButton(getAddSaveButton());
        propertiesEditorDefinition.setAjaxEvent(super.getAjaxEvent());
        propertiesEditorDefinition.setShowTreeIfEmpty(getShowTreeIfEmpty());

        // This local variable shadows the inherited title field, so the request value reaches only
        // the definition and not the field that customDoEndTag reads.
        Object title = getDIFRequest().getParameter(Tree.SELECTED_ID_PARAM);

        if (title != null && !"".equals(title.toString())) {

          // Colons become " » " and double underscores become spaces before the camel-case
          // conversion and HTML escaping; for example "a:b__c" becomes "a » b c" after the two
          // replacements.
          propertiesEditorDefinition.setTitle(escapeHtml(StringUtils.camelCaseToString(title.toString().replaceAll(":", " \u00bb ").replaceAll("__", " "))));
        }
        // Buffering the body lets the nested content run before customDoEndTag renders the
        // collected items.
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    private static String escapeHtml(String text) {

        if (text == null)
            return null;

        // & is replaced first so the entities made by later replacements are not escaped again:
        // "<" gives "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    public Boolean getAddSaveButton() {

        return addSaveButton;
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag#getDefinition()
     */
    public AbstractGridDefinition getDefinition() {

        return propertiesEditorDefinition;
    }

    public Integer getHeight() {

        if (height == null) return 650;
        else
            return height;
    }

    @Override
    public List<TreeItemDefinition> getItems() {

        return getTreeItemManager().getItems();
    }

    public List<PropertiesEditorItem> getProps() {

        return props;
    }

    public Boolean getShowTreeIfEmpty() {

        return showTreeIfEmpty;
    }

    public ITreeItemContainer getTreeItemManager() {

        // Lazy creation means that item calls never meet a null manager, even after cleanUp or
        // setTreeItemManager(null).
        if (treeItemManager == null)
            treeItemManager = new TreeItemsManager();
        return treeItemManager;
    }

    public void setAddSaveButton(Boolean addSaveButton) {

        this.addSaveButton = addSaveButton;
    }

    public void setHeight(Integer height) {

        this.height = height;
    }

    public void setItems(List<TreeItemDefinition> items) {

        getTreeItemManager().setItems(items);
    }

    public void setProps(List<PropertiesEditorItem> props) {

        this.props = props;
    }

    public void setShowTreeIfEmpty(Boolean showTreeIfEmpty) {

        this.showTreeIfEmpty = showTreeIfEmpty;
    }

    public void setTreeItemManager(ITreeItemContainer treeItemManager) {

        this.treeItemManager = treeItemManager;
    }
}
