/*
 * Holds one grid row action: its tooltip, its icon CSS class, the JavaScript it runs and the
 * JavaScript used when it is disabled, plus a class renderer and a private type. The constructors
 * set the first four values, and the setters can change them later.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

public class RowActionDefinition {

    /**
     * Neither constructor sets classRenderer or privateType, so both stay null until their setters
     * are called.
     */
    private String classRenderer;

    private String disabledJSCode;

    private String iconCssClass;

    private String jsCode;

    private RowActionPrivateType privateType;

    private String tooltip;

    public RowActionDefinition(String tooltip, String iconCSSClass, String jsCode, String disabledJSCode) {
        // Passes null as the fifth argument, so both constructors store the same four values.
        this(tooltip, iconCSSClass, jsCode, disabledJSCode, null);
    }

    public RowActionDefinition(String tooltip, String iconCSSClass, String jsCode, String disabledJSCode,
            String hideIndex) {
        super();

        // Each value is stored as passed, with no null check, so a null argument makes its getter
        // return null.
        this.tooltip = tooltip;
        this.jsCode = jsCode;
        // The parameter is spelled iconCSSClass, while the field and its accessors use
        // iconCssClass.
        this.iconCssClass = iconCSSClass;
        this.disabledJSCode = disabledJSCode;
    }

    public String getDisabledJSCode() {
        return this.disabledJSCode;
    }

    public String getIconCssClass() {
        return this.iconCssClass;
    }

    public String getJsCode() {
        return this.jsCode;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public void setDisabledJSCode(String disabledJSCode) {
        this.disabledJSCode = disabledJSCode;
    }

    public void setIconCssClass(String iconCssClass) {
        this.iconCssClass = iconCssClass;
    }

    public void setJsCode(String jsCode) {
        this.jsCode = jsCode;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * @return the JavaScript function that gives the action's CSS class for each row
     */
    public String getClassRenderer() {
        return classRenderer;
    }

    public void setClassRenderer(String classRenderer) {
        this.classRenderer = classRenderer;
    }

    /**
     * @return the kind of framework action this is, or null for a plain one
     */
    public RowActionPrivateType getPrivateType() {
        return privateType;
    }

    public void setPrivateType(RowActionPrivateType privateType) {
        this.privateType = privateType;
    }
}
