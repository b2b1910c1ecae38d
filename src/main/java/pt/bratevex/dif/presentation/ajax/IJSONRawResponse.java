package pt.bratevex.dif.presentation.ajax;

/**
 * Marks a response whose map is sent as it is, with no raw records behind it (e.g. the answer to an AJAX form submit).
 */
public interface IJSONRawResponse {

}
