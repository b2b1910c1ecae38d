/*
 * Holds a page container's settings: id, title, body, height, layout, active page, index-page flag
 * and a map of String keys to String lists for inner complex panels. It also supplies a matching
 * PanelContainerDefinition, which is created lazily; everything else is plain state.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageContainerDefinition {

    public static final String PAGE_INDEX_PARAMETER = "pageContainerIndex";

    private Integer activePage;
    private String body;
    private Boolean hasIndexPage;
    private Integer height;
    private String id;
    /**
     * Starts as an empty HashMap, so the getter returns non-null unless the setter was given null.
     */
    private Map<String, List<String>> innerComplexPanels = new HashMap<String, List<String>>();
    /**
     * Defaults to box until setLayout is called.
     */
    private String layout = "box";
    private PanelContainerDefinition panelContainerDefinition;
    private String title;

    public PageContainerDefinition(String id) {
        this.id = id;
    }

    public Integer getActivePage() {
        return activePage;
    }

    public void setActivePage(Integer activePage) {
        this.activePage = activePage;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Boolean getHasIndexPage() {
        return hasIndexPage;
    }

    public void setHasIndexPage(Boolean hasIndexPage) {
        this.hasIndexPage = hasIndexPage;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, List<String>> getInnerComplexPanels() {
        return innerComplexPanels;
    }

    public void setInnerComplexPanels(Map<String, List<String>> innerComplexPanels) {
        this.innerComplexPanels = innerComplexPanels;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public PanelContainerDefinition getPanelContainerDefinition() {
        // Created on the first call from the id current at that moment, so a later setId does not
        // reach an existing container; setting null through the setter makes the next call build a
        // new one.
        if (panelContainerDefinition == null) {
            panelContainerDefinition = new PanelContainerDefinition(id);
        }
        return panelContainerDefinition;
    }

    public void setPanelContainerDefinition(PanelContainerDefinition panelContainerDefinition) {
        this.panelContainerDefinition = panelContainerDefinition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
