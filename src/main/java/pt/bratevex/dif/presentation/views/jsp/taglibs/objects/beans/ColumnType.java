/*
 * Lists column kinds, each with a fixed camelCase code returned by toDB. The codes are written out
 * rather than derived from the constant names, e.g. HIDE_CONTENT's code is "hiddenContent".
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

public enum ColumnType {
    ACADEMIC_YEAR("academicYear"),
    AUTO("auto"),
    CHECK("check"),
    CHECK_EDITOR("checkEditor"),
    CODE_AND_DESCRIPTION("codeAndDescription"),
    DOCUMENT("document"),
    DOCUMENT_EDITOR("documentEditor"),
    HIDE_CONTENT("hiddenContent"),
    IN_BYTES("inBytes"),
    LONG_DESCRIPTION("longDescription"),
    TIME_MINUTE_TO_HOUR("timeMinuteToHour"),
    URL("url"),
    COLOR("color");
    
    private String value;
    
    ColumnType(String value) {
        this.value = value;
    }

    public String toDB() {
        return value;
    }
}
