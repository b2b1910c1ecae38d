package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;

/**
 * Calendar panel. It carries the request parameters and hour settings used by its AJAX event.
 */
public class CalendarDefinition extends PanelDefinition {

    private String                              ajaxEvent;
    /**
     * The list is final and getParameters returns it directly, so parameters are added through
     * addRequestParameter or the returned list.
     */
    private final List<RequestParameterDefinition> parameters = new ArrayList<RequestParameterDefinition>();
    /**
     * A null hour means not set. No range check is made on either hour.
     */
    private Integer                             endHour = null;
    private String                              mode    = null;
    private Integer                             startHour = null;

    /**
     * The type is fixed to CALENDAR. Every global request parameter of the tag context is copied
     * in once, here, so parameters added to the context later are not picked up. tag must not be
     * null.
     */
    public CalendarDefinition(IDIF2TagExecutionContext tag, String id) {
        super(id);
        setType(PanelType.CALENDAR);

        for (RequestParameterDefinition parameter : tag.getGlobalRequestParams().values()) {
            addRequestParameter(parameter);
        }
    }

    public void addRequestParameter(RequestParameterDefinition paramDefinition) {
        parameters.add(paramDefinition);
    }

    public String getAjaxEvent() {
        return ajaxEvent;
    }

    public void setAjaxEvent(String ajaxEvent) {
        this.ajaxEvent = ajaxEvent;
    }

    public Integer getEndHour() {
        return endHour;
    }

    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<RequestParameterDefinition> getParameters() {
        return parameters;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }

}
