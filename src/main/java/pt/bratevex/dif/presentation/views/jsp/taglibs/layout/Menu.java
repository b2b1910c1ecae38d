package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.MenuItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MenuDefinition;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * A configured main application menu. Menu tag allows you to create the main application menu in one or more points of the DIF
 * application. It's a container for one or many MenuItem tags and aggregate those items in a coherent menu presentation.
 * 
 * @see MenuItem
 */
public class Menu extends AbstractInnerDIFTag {

  private static final long    serialVersionUID = -5777195894508345660L;

  /**
   * Group name passed to the menu definition. It defaults to "Administrators" unless overridden.
   */
  private String               adminGroup       = "Administrators";

  private String               cssClass;

  private Boolean              dynamicSubMenus;

  private Boolean              editable         = false;

  private String               iconImage;

  /**
   * Created fresh in doStartTag. Items can only be added between the start and end of the tag.
   */
  private List<MenuItemObject> items;

  private MenuLayoutType       layout;

  private String               name;

  private String               title;
  
  private String               pulseText;

  /**
   * Wraps a nested MenuItem tag as a MenuItemObject and copies its sub-items over.
   */
  public void addItem(MenuItem item) {

    MenuItemObject newItem = new MenuItemObject(this, item);
    newItem.setSubItems(item.getSubItems());
    addItem(newItem);

  }

  public void addItem(MenuItemObject item) {
    items.add(item);
  }

  @Override
  protected void customDoEndTag() throws JspException {

    MenuDefinition def = new MenuDefinition(getName(), items);
    def.setAdminGroup(getAdminGroup());
    def.setCssClass(getCssClass());
    def.setDynamicSubMenus(getDynamicSubMenus());
    def.setEditable(getEditable());
    def.setIconImage(getIconImage());
    def.setLayout(getLayout());
    def.setTitle(getTitle());
    def.setPulseText(getPulseText());

    try {
      JspWriter out = pageContext.getOut();
      // The menu definition gets the items collected from nested tags, plus the resolved layout
      // and dynamic sub-menu flag.
      out.println(getWebUIHTMLGenerator().getMenu(this, def));
    } catch (IOException exception) {
      throw new JspException("Could not write to the page!", exception);
    } catch (ConfigurationException e) {
      // Configuration failures are reported as JspException as well.
      throw new JspException("Could not write to the page!", e);
    }
  }

  @Override
  public int doStartTag() throws JspException {
    // A new list per start tag, so items do not pile up when the tag instance is reused.
    items = new ArrayList<MenuItemObject>();
    return super.doStartTag();
  }

  /**
   * @return the adminGroup
   */
  public String getAdminGroup() {
    return adminGroup;
  }

  /**
   * @return the cssClass
   */
  public String getCssClass() {
    return cssClass;
  }

  /**
   * @return the dynamicSubMenus
   */
  public Boolean getDynamicSubMenus() {

    // An explicit value always wins.
    if (dynamicSubMenus != null) {
      return dynamicSubMenus;
    }

    // Otherwise TOP_MENU is always dynamic, and NAVBAR only with 5 or more items (4 items gives
    // false). This reads the raw field, so a null layout, shown as MAIN, gives false.
    return (layout == MenuLayoutType.TOP_MENU)
        || ((layout == MenuLayoutType.NAVBAR) && (items.size() >= 5));

  }

  /**
   * @return the editable
   */
  public Boolean getEditable() {
    return editable;
  }

  /**
   * @return the iconImage
   */
  public String getIconImage() {
    return iconImage;
  }

  /**
   * @return the layout
   */
  public MenuLayoutType getLayout() {

    // A null layout is treated as MAIN.
    if (layout == null) {
      return MenuLayoutType.MAIN;
    }

    return layout;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @return the pulseText
   */
  public String getPulseText() {
    return pulseText;
  }

  /**
   * @return the title
   */
  public String getTitle() {
    return title;
  }

  /**
   * @param adminGroup
   *          the adminGroup to set
   */
  public void setAdminGroup(String adminGroup) {
    this.adminGroup = adminGroup;
  }

  /**
   * @param cssClass
   *          the cssClass to set
   */
  public void setCssClass(String cssClass) {
    this.cssClass = cssClass;
  }

  /**
   * @param dynamicSubMenus
   *          the dynamicSubMenus to set
   */
  public void setDynamicSubMenus(Boolean dynamicSubMenus) {
    this.dynamicSubMenus = dynamicSubMenus;
  }

  /**
   * @param editable
   *          the editable to set
   */
  public void setEditable(Boolean editable) {
    this.editable = editable;
  }

  /**
   * @param iconImage
   *          the iconImage to set
   */
  public void setIconImage(String iconImage) {
    this.iconImage = iconImage;
  }

  /**
   * @param layout
   *          the layout to set
   */
  public void setLayout(MenuLayoutType layout) {
    this.layout = layout;
  }

  /**
   * @param name
   *          the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @param pulseText
   *          the pulseText to set
   */
  public void setPulseText(String pulseText) {
    this.pulseText = pulseText;
  }

  /**
   * @param title
   *          the title to set
   */
  public void setTitle(String title) {
    this.title = title;
  }

}
