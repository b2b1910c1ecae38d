/*
 * Holds the settings of a multiple-file upload element as a mutable bean: the constructor fixes
 * the id and AJAX request definition, and every other property stays null until its setter runs,
 * so callers of the getters must handle null.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class MultipleFileUploadDefinition {

    /**
     * Kept as a single string; nothing here parses or validates the extension list.
     */
    private String allowedFileExtensions;
    /**
     * Boxed Long rather than long, so an unset size reads as null instead of zero.
     */
    private Long   height;
    private String id;
    private Long   minHeight;
    private AJAXRequestDefinition requestDefinition;
    private String title;
    private Long   width;

    /**
     * Both arguments are stored as given, without null checks.
     */
    public MultipleFileUploadDefinition(String id, AJAXRequestDefinition request) {

        this.id = id;
        this.requestDefinition = request;
    }

    public String getAllowedFileExtensions() {

        return allowedFileExtensions;
    }

    public Long getHeight() {

        return height;
    }

    public String getId() {

        return id;
    }

    public AJAXRequestDefinition getRequestDefinition() {

        return requestDefinition;
    }

    public String getTitle() {

        return title;
    }

    public Long getWidth() {

        return width;
    }

    public void setAllowedFileExtensions(String allowedFileExtensions) {

        this.allowedFileExtensions = allowedFileExtensions;
    }

    public void setHeight(Long height) {

        this.height = height;
    }

    public void setId(String id) {

        this.id = id;
    }

    public void setRequestDefinition(AJAXRequestDefinition requestDefinition) {

        this.requestDefinition = requestDefinition;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public void setWidth(Long width) {

        this.width = width;
    }


    public Long getMinHeight() {
        return minHeight;
    }

    /**
     * Like the other sizes, accepts null or any value, negative included.
     */
    public void setMinHeight(Long minHeight) {

        this.minHeight = minHeight;
    }
}
