package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.MenuLayoutType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.MenuItemObject;

public class MenuDefinition {
    
    private String adminGroup = "Administrators";
    private String cssClass;
    private Boolean dynamicSubMenus = false;
    private Boolean editable = false;
    private String iconImage;
    private String iconImageSize;
    private List<MenuItemObject> items;
    private MenuLayoutType layout;
    private String name;
    private String pulseText;
    private boolean showImages = true;
    private Boolean splitTitle = null;
    private String title;
    
	public MenuDefinition(String name)
	{
		this(name, null);
	}
	public MenuDefinition(String name, List<MenuItemObject> items) {
        this.name = name;
        this.items = items;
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
        return dynamicSubMenus;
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
     * @return the iconImageSize
     */
    public String getIconImageSize() {
        return iconImageSize;
    }
	/**
     * @return the items
     */
    public List<MenuItemObject> getItems() {
        return items;
    }
	/**
     * @return the layout
     */
    public MenuLayoutType getLayout() {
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
     * @return the splitTitle
     */
    public Boolean getSplitTitle() {
        return splitTitle;
    }
	/**
     * @return the title
     */
    public String getTitle() {
        return title;
    }
	/**
     * @param adminGroup the adminGroup to set
     */
    public void setAdminGroup(String adminGroup) {
        this.adminGroup = adminGroup;
    }
	/**
     * @param cssClass the cssClass to set
     */
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }
	/**
     * @param dynamicSubMenus the dynamicSubMenus to set
     */
    public void setDynamicSubMenus(Boolean dynamicSubMenus) {
        this.dynamicSubMenus = dynamicSubMenus;
    }
	/**
     * @param editable the editable to set
     */
    public void setEditable(Boolean editable) {
        this.editable = editable;
    }
	/**
     * @param iconImage the iconImage to set
     */
    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }
	/**
     * @param iconImageSize the iconImageSize to set
     */
    public void setIconImageSize(String iconImageSize) {
        this.iconImageSize = iconImageSize;
    }
	/**
     * @param items the items to set
     */
    public void setItems(List<MenuItemObject> items) {
        this.items = items;
    }
	/**
     * @param layout the layout to set
     */
    public void setLayout(MenuLayoutType layout) {
        this.layout = layout;
    }
	/**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
	/**
     * @param pulseText the pulseText to set
     */
    public void setPulseText(String pulseText) {
        this.pulseText = pulseText;
    }
	/**
     * @param splitTitle the splitTitle to set
     */
    public void setSplitTitle(Boolean splitTitle) {
        this.splitTitle = splitTitle;
    }
	/**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }
	/**
     * @return the showImages
     */
    public boolean isShowImages() {
        return showImages;
    }
	/**
     * @param showImages the showImages to set
     */
    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }
}
