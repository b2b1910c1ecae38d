/*
 * A JSP tag that gathers calendar settings (view mode, start and end hour, size, title, alignment,
 * border, collapse options, ajax event) and turns them into a CalendarDefinition when the tag
 * ends. The setters only store values; getDefinition builds the definition once from whatever the
 * fields hold at that moment and caches it. At end tag the layout CSS is registered, and then the
 * definition is either handed to an enclosing panel container or rendered here as an empty div
 * plus JavaScript that draws the calendar into it. cleanUp resets all fields to their defaults and
 * drops the cached definition, so a reused tag instance starts fresh.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.CalendarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.IRequestParameterReceiver;

public class Calendar extends AbstractInnerDIFTag implements IRequestParameterReceiver {

    /**
     * View names for the calendar; mode is a free string and is not checked against these here.
     */
    public static final String DAY_VIEW        = "day";
    public static final String FIXED_WEEK_VIEW = "fixedWeek";
    public static final String MONTH_VIEW      = "month";
    public static final String WEEK_VIEW       = "week";

    private static final long  serialVersionUID = -8967921806577733997L;

    /**
     * Held already qualified with the stage id; see setAjaxEvent.
     */
    private String             ajaxEvent;

    private PanelAlignment align        = PanelAlignment.CENTER;

    private Boolean            border           = true;

    /**
     * Lazily built by getDefinition; null until first use and again after cleanUp.
     */
    private CalendarDefinition calendarDefinition = null;

    private Boolean            collapsed        = false;

    private Boolean            collapsible      = false;

    private Integer            endHour          = null;

    private Integer            height           = null;

    private String             mode             = null;

    private Integer            startHour        = null;

    private String             title            = null;

    private String             width            = null;
    
    

    @Override
    public void addRequestParameter(RequestParameterDefinition requestParameterDefinition) {
        // Calling this builds the definition if it does not exist yet, so the tag's attributes
        // must already be set when child tags add parameters.
        getDefinition().addRequestParameter(requestParameterDefinition);
    }

    @Override
    protected void cleanUp() {

        // Parent state is reset first, then this tag's fields return to the same values as their
        // initializers.
        super.cleanUp();

        ajaxEvent = null;
        align = PanelAlignment.CENTER;
        border = true;
        collapsed = false;
        collapsible = false;
        height = null;
        title = null;
        width = null;
        mode = null;
        startHour = null;
        endHour = null;
        // Clearing the cache makes the next use rebuild the definition from the new attribute
        // values.
        calendarDefinition = null;
    }

    @Override
    protected void customDoEndTag() throws JspException {

        try {
        	
            // CSS layout styles are contributed in both branches below.
            getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());

            JspWriter out = pageContext.getOut();

            IPanelContainer panelContainer = getPanelContainerTag();

            // Inside a panel container, the container renders the calendar, so nothing is written
            // to the page here.
            if (panelContainer != null)
                panelContainer.addPanel(getDefinition());
            else {
            
                out.println("<div id=\"" + getId() + "\"></div>");
                
                // Points the generated script at the div just written, so both must use the same
                // id.
                getDefinition().setTargetElementID(id);
            
                getDocumentTag().getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getCalendar(this, getDefinition(), true,
	                    getTagMessages()));
            }
        } catch (IOException exception) {

            // Failures writing the div are rethrown as JspException with the cause kept.
            throw new JspException("Could not write to the page!", exception);
        }
    }

    public String getAjaxEvent() {

        return ajaxEvent;
    }

    public void setAjaxEvent(String ajaxEvent) {

        // Event names without a colon get the current stage id as prefix, e.g. "refresh" becomes
        // "<stageId>:refresh"; a name that already has a colon, or null, is stored unchanged.
        if (ajaxEvent != null && !ajaxEvent.contains(":"))
            ajaxEvent = getStageInstance().getID() + ":" + ajaxEvent;

        this.ajaxEvent = ajaxEvent;
    }

    /**
     * The alignment of the panel. Default is {@link PanelAlignment#CENTER}
     *
     * @return the panel alignment
     */
    public PanelAlignment getAlign() {

        return align;
    }

    public void setAlign(PanelAlignment align) {

        this.align = align;
    }

    public Boolean getBorder() {

        return border;
    }

    public void setBorder(Boolean border) {

        this.border = border;
    }

    public Boolean getCollapsed() {

        return collapsed;
    }

    public void setCollapsed(Boolean collapsed) {

        this.collapsed = collapsed;
    }

    public Boolean getCollapsible() {

        return collapsible;
    }

    public void setCollapsible(Boolean collapsible) {

        this.collapsible = collapsible;
    }

    public CalendarDefinition getDefinition() {

        // Built only on first call, as a snapshot: a setter called afterwards, e.g. setTitle, no
        // longer changes the returned definition until cleanUp clears it.
        if (calendarDefinition == null) {
        	calendarDefinition = new CalendarDefinition(this, getId());
            calendarDefinition.setAjaxEvent(getAjaxEvent());
            calendarDefinition.setAlign(getAlign());
            calendarDefinition.setBorder(getBorder());
            calendarDefinition.setCollapsed(getCollapsed());
            // The tag's collapsible attribute maps to the definition's canCollapse property.
            calendarDefinition.setCanCollapse(getCollapsible());
            calendarDefinition.setHeight(getHeight());
            calendarDefinition.setTitle(getTitle());
            calendarDefinition.setWidth(getWidth());
            calendarDefinition.setMode(getMode());
            calendarDefinition.setStartHour(getStartHour());
            calendarDefinition.setEndHour(getEndHour());
        }

        return calendarDefinition;
    }
    
    public Integer getEndHour() {
        return endHour;
    }

    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }

    public Integer getHeight() {

        return height;
    }

    public void setHeight(Integer height) {

        this.height = height;
    }      

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public IPanelContainer getPanelContainerTag() {
        // Returns the nearest enclosing tag that implements IPanelContainer, or null when there is
        // none.
        return (IPanelContainer) findAncestorWithClass(this, IPanelContainer.class);
    }
    
    public Integer getStartHour() {
        return startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getWidth() {

        return width;
    }

    public void setWidth(String width) {

        this.width = width;
    }
}
