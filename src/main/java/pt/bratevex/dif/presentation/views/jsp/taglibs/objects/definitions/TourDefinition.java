/*
 * Holds the settings for a guided tour: an id, three Boolean switches and a list of step
 * definitions kept in insertion order. The Boolean fields stay null until they are set, so readers
 * must handle null as well as true and false.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.ArrayList;
import java.util.List;

public class TourDefinition {

    private Boolean         autoStart;
    private String          id;
    private Boolean         showCancelLink;
    /**
     * Starts as an empty list, so getTourSteps returns null only after setTourSteps(null). The
     * getter hands out this same list, so adding steps to it changes the definition directly.
     */
    private List<TourStepDefinition> tourSteps = new ArrayList<TourStepDefinition>();
    private Boolean         useModalOverlay;

    public TourDefinition() {

        
    }

    public Boolean getAutoStart() {
    
        return this.autoStart;
    }

    public void setAutoStart(Boolean autoStart) {
    
        this.autoStart = autoStart;
    }

    public String getId() {
    
        return this.id;
    }

    public void setId(String id) {
    
        this.id = id;
    }

    public Boolean getShowCancelLink() {
    
        return this.showCancelLink;
    }

    public void setShowCancelLink(Boolean showCancelLink) {
    
        this.showCancelLink = showCancelLink;
    }

    public List<TourStepDefinition> getTourSteps() {
    
        return this.tourSteps;
    }

    public void setTourSteps(List<TourStepDefinition> tourSteps) {
    
        this.tourSteps = tourSteps;
    }

    public Boolean getUseModalOverlay() {
    
        return this.useModalOverlay;
    }

    public void setUseModalOverlay(Boolean useModalOverlay) {
    
        this.useModalOverlay = useModalOverlay;
    }

}
