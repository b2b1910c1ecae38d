/*
 * Mutable bean carrying display options for a date/time element: a CSS class and three flags. All
 * three flags start true, so an unconfigured instance has every option on until a setter turns it
 * off; cssClass starts null.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class DateTimeDefinition {

    private String    cssClass;
    /**
     * Primitive booleans cannot be null, so each flag is always either true or false.
     */
    private boolean   showDate       = true;
    private boolean   showTime       = true;
    private boolean   updateTime     = true;

    public String getCssClass() {
        return cssClass;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public boolean isShowTime() {
        return showTime;
    }

    
    public boolean isUpdateTime() {
        return updateTime;
    }

    
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    
    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    
    public void setUpdateTime(boolean updateTime) {
        this.updateTime = updateTime;
    }

}
