package pt.bratevex.dif.presentation.views.jsp;

/**
 * The document types a page may declare (Document's docType names one, in any case): the DOCTYPE line and the
 * opening html tag that go with it.
 */
public enum HTTPDocTypes {

	HTML5("<!DOCTYPE html>", false),
	HTML4_STRICT("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">", false),
	HTML4_TRANSITIONAL("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">", false),
	XHTML1_STRICT("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">", true),
	XHTML1_TRANSITIONAL("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">", true);

	private final String  docTypeString;
	private final boolean xhtml;

	private HTTPDocTypes(String docTypeString, boolean xhtml) {
		this.docTypeString = docTypeString;
		this.xhtml = xhtml;
	}

	public String getDocTypeString() {
		return docTypeString;
	}

	/**
	 * The opening html tag, with the page language when one is given (and the XHTML namespace for XHTML types).
	 */
	public String getHTMLTag(String language) {
		StringBuilder tag = new StringBuilder("<html");

		if (xhtml)
			tag.append(" xmlns=\"http://www.w3.org/1999/xhtml\"");

		if (language != null && language.trim().length() > 0) {
			if (xhtml)
				tag.append(" xml:lang=\"" + language + "\"");
			tag.append(" lang=\"" + language + "\"");
		}

		return tag.append(">").toString();
	}
}
