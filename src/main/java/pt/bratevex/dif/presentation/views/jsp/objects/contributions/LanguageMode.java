package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * The CodeMirror language modes a memo field can edit in: the mode's script, its hint script and style sheet (if
 * any), and the mode id given to CodeMirror (a name, or an object literal starting with "{").
 */
public enum LanguageMode {

	CSS("js/codemirror/mode/css/css.js", "js/codemirror/addon/hint/css-hint.js", null, "css"),
	FREEMARKER("js/codemirror/mode/freemarker/freemarker.js", null, "js/codemirror/mode/freemarker/freemarker.css", "freemarker"),
	HTML("js/codemirror/mode/htmlmixed/htmlmixed.js", "js/codemirror/addon/hint/html-hint.js", null, "htmlmixed"),
	JAVASCRIPT("js/codemirror/mode/javascript/javascript.js", "js/codemirror/addon/hint/javascript-hint.js", null, "javascript"),
	JSON("js/codemirror/mode/javascript/javascript.js", null, null, "{name: 'javascript', json: true}"),
	SQL("js/codemirror/mode/sql/sql.js", "js/codemirror/addon/hint/sql-hint.js", null, "text/x-sql"),
	XML("js/codemirror/mode/xml/xml.js", "js/codemirror/addon/hint/xml-hint.js", null, "xml");

	private final String cssFilePath;
	private final String jsHintPath;
	private final String jsLibPath;
	private final String modeId;

	private LanguageMode(String jsLibPath, String jsHintPath, String cssFilePath, String modeId) {
		this.jsLibPath = jsLibPath;
		this.jsHintPath = jsHintPath;
		this.cssFilePath = cssFilePath;
		this.modeId = modeId;
	}

	public String getCssFilePath() {
		return cssFilePath;
	}

	public String getJsHintPath() {
		return jsHintPath;
	}

	public String getJsLibPath() {
		return jsLibPath;
	}

	public String getModeId() {
		return modeId;
	}
}
