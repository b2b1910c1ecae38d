/*
 * Panel definition of type PanelType.INDICATOR. It holds the area, indicator, manager and prefix
 * ids, a custom creation function, a parameter string, a map of profiles and two Boolean options.
 * It is a plain holder with no logic beyond the constructor's defaults, and its getters return the
 * stored references as they are.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;

public class IndicatorPanelDefinition extends PanelDefinition {

    private Boolean             allowChartChanges;
    private String              areaID;
    private String              customFunctionToCreate;
    private String              dedicatedManager;
    private String              indicatorID;
    private String              indicatorPanelPrefixID;
    private String              managerID;
    private String              parameters;
    /**
     * Created empty by the constructor, so it is non-null unless setProfiles passes null;
     * getProfiles returns this same map, so entries added through it change this definition.
     */
    private Map<String, String> profiles;
    private Boolean             renderDeferedToFunctionCall;

    public IndicatorPanelDefinition(String id) {

        super(id);
        // Both Boolean options start as false rather than null, so they can be unboxed before any
        // setter runs without a NullPointerException.
        allowChartChanges = false;
        renderDeferedToFunctionCall = false;
        profiles = new HashMap<String, String>();
        // The panel type is fixed here, and the remaining String fields stay null until set.
        setType(PanelType.INDICATOR);
    }

    public Boolean getAllowChartChanges() {

        return allowChartChanges;
    }

    public void setAllowChartChanges(Boolean allowChartChanges) {

        this.allowChartChanges = allowChartChanges;
    }

    public String getAreaID() {

        return areaID;
    }

    public void setAreaID(String areaID) {

        this.areaID = areaID;
    }

    public String getCustomFunctionToCreate() {

        return customFunctionToCreate;
    }

    public void setCustomFunctionToCreate(String customFunctionToCreate) {

        this.customFunctionToCreate = customFunctionToCreate;
    }

    public String getIndicatorID() {

        return indicatorID;
    }

    public void setIndicatorID(String indicatorID) {

        this.indicatorID = indicatorID;
    }

    public String getIndicatorPanelPrefixID() {

        return indicatorPanelPrefixID;
    }

    public void setIndicatorPanelPrefixID(String indicatorPanelPrefixID) {

        this.indicatorPanelPrefixID = indicatorPanelPrefixID;
    }

    public String getManagerID() {

        return managerID;
    }

    public void setManagerID(String managerID) {

        this.managerID = managerID;
    }

    public Map<String, String> getProfiles() {

        return profiles;
    }

    /**
     * Replaces the map reference rather than its contents; the previous map is no longer held by
     * this definition.
     */
    public void setProfiles(Map<String, String> profiles) {

        this.profiles = profiles;
    }

    public Boolean getRenderDeferedToFunctionCall() {

        return renderDeferedToFunctionCall;
    }

    public void setRenderDeferedToFunctionCall(Boolean renderDeferedToFunctionCall) {

        this.renderDeferedToFunctionCall = renderDeferedToFunctionCall;
    }


    /**
     * @return the ID of a manager dedicated to the indicator, or null for the area's manager
     */
    public String getDedicatedManager() {
        return dedicatedManager;
    }

    public void setDedicatedManager(String dedicatedManager) {

        this.dedicatedManager = dedicatedManager;
    }

    /**
     * @return the indicator's parameters, as "key=value" pairs
     */
    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {

        this.parameters = parameters;
    }
}
