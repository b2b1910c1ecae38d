/*
 * Mutable bean describing a progress bar: an id, current and total amounts, texts and a width. The
 * only constructor takes the id, yet setId can replace it later, and the id passed in may itself
 * be null. Nothing here relates current to total or checks their ranges.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class ProgressBarDefinition {
    /**
     * Boxed and unset by default, so it is null until setCurrent is called; no code keeps it
     * between zero and total.
     */
    private Double      current;
    private String      description;
    private String      id;
    /**
     * Explicitly null; it keeps that value until setRenderOnPanelWithID is called.
     */
    private String      renderOnPanelWithID = null;
    private String      title;
    private Double      total;
    /**
     * Kept as a String, so any unit text is stored unparsed and unchecked.
     */
    private String      width;

    public ProgressBarDefinition(String id) {
        this.id = id;
    }
    
    public Double getCurrent() {
        return current;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getRenderOnPanelWithID() {
        return renderOnPanelWithID;
    }

    public String getTitle() {
        return title;
    }

    public Double getTotal() {
        return total;
    }

    public String getWidth() {
        return width;
    }

    public void setCurrent(Double current) {
        this.current = current;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRenderOnPanelWithID(String renderOnPanelWithID) {
        this.renderOnPanelWithID = renderOnPanelWithID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
