package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.presentation.views.jsp.taglibs.form.DetailFormEventType;

/**
 * Pairs a DetailFormEventType with the event code to run for it. Both can be null and can be
 * changed after construction.
 */
public class DetailsFormEventDefinition {

    private String eventCode;
    private DetailFormEventType type;

    /**
     * The argument order is type first, then event code.
     */
    public DetailsFormEventDefinition(DetailFormEventType type, String eventCode) {

        this.type = type;
        this.eventCode = eventCode;
    }


    /**
     * @return the eventCode
     */
    public String getEventCode() {

        return eventCode;
    }


    /**
     * @return the type
     */
    public DetailFormEventType getType() {

        return type;
    }


    /**
     * @param eventCode the eventCode to set
     */
    public void setEventCode(String eventCode) {

        this.eventCode = eventCode;
    }


    /**
     * @param type the type to set
     */
    public void setType(DetailFormEventType type) {

        this.type = type;
    }

}
