/*
 * CSS piece of an HTML page that is either a link to a stylesheet file or a block of inline class
 * definitions. getType chooses the form from the file name and media, and getContributionSource
 * renders the matching output. All constructors but the one-argument form chain into the
 * five-argument one, which fixes uniqueID, the unique flag and the theme flag for the object's
 * life; file name and order can still change later. A non-null uniqueID makes the contribution
 * unique and becomes the link's id attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.http.HttpUtils;

/**
 * CSS document contribution
 *
 */
public class CSSDocumentContribution implements IDocumentContribution, IObjectFormatter {

	/**
	 * Order used by every constructor that takes no order argument.
	 */
	public static final int DEFAULT_ORDER = 10;

	/**
	 * Inline definitions, output only when the type is CSS_ENTRY. getCSSClasses returns this list
	 * itself, so a caller's changes to it change the rendered output.
	 */
	private final List<String> CSSClasses = new ArrayList<String>();
	private final boolean hasThemes;
	private final boolean unique;
	private final String uniqueID;
	private String CSSFileName = null;
	private String media = null;
	private int order = DEFAULT_ORDER;

	public CSSDocumentContribution() {
		// With no id and no file, the result is a non-unique inline entry.
		this(null);
	}

	public CSSDocumentContribution(String uniqueID) {
		this.uniqueID = uniqueID;
		this.unique = uniqueID != null;
		this.hasThemes = false;
	}

	public CSSDocumentContribution(String uniqueID, String fileName) {
		this(uniqueID, fileName, DEFAULT_ORDER, null, false);
	}

	public CSSDocumentContribution(String uniqueID, String fileName, boolean hasThemes) {
		this(uniqueID, fileName, DEFAULT_ORDER, null, hasThemes);
	}

	public CSSDocumentContribution(String uniqueID, String fileName, int order) {
		this(uniqueID, fileName, order, null, false);
	}

	public CSSDocumentContribution(String uniqueID, String fileName, int order, boolean hasThemes) {
		this(uniqueID, fileName, order, null, hasThemes);
	}

	public CSSDocumentContribution(String uniqueID, String fileName, int order, String media) {
		this(uniqueID, fileName, order, media, false);
	}

	public CSSDocumentContribution(String uniqueID, String fileName, int order, String media, boolean hasThemes) {
		this.uniqueID = uniqueID;
		this.unique = uniqueID != null;
		this.order = order;
		this.CSSFileName = fileName;
		this.media = media;
		this.hasThemes = hasThemes;
	}

	public CSSDocumentContribution(String uniqueID, String fileName, String media) {
		this(uniqueID, fileName, DEFAULT_ORDER, media);
	}

	/**
	 * Adds a new class to this contribution. Classes are only rendered when this contribution has no associated file.
	 * @param classDefinition The CSS class definition to add to this contribution
	 * @return this contribution
	 */
	public CSSDocumentContribution addClass(String classDefinition) {

		CSSClasses.add(classDefinition);
		return this;
	}

	public List<String> getCSSClasses() {

		return CSSClasses;
	}

	public String getCSSFileName() {
		return CSSFileName;
	}

	/**
	 * Set the file name
	 * @param fileName - The filename
	 */
	public void setCSSFileName(String fileName) {
		CSSFileName = fileName;
	}

	@Override
	public String getContributionSource() {

		// With version "5", "a.css" becomes "a.css?v=5". The check skips names already carrying
		// the suffix, so "a.css?v=5" is not turned into "a.css?v=5?v=5". Only the local copy
		// changes, never the stored name.
		String version = "?v=" + HttpUtils.getVersion();
		String fileName = getCSSFileName();

		if (getCSSFileName() != null && !getCSSFileName().contains(version)) {
			fileName += version;
		}

		if (getType() == DocumentContributionType.CSS_FILE) {

			// A plain stylesheet link with a fixed ISO-8859-1 charset; the print variant below
			// differs only by adding the media attribute.
			return "<link id=\"" + this.getUniqueID() + "\" href=\"" + fileName + "\" rel=\"stylesheet\" type=\"text/css\" charset=\""
					+ "ISO-8859-1" + "\"/>\n";
		} else if (getType() == DocumentContributionType.CSS_PRINT_FILE) {

			return "<link id=\"" + this.getUniqueID() + "\" href=\"" + fileName + "\" rel=\"stylesheet\" type=\"text/css\" media=\"" + getMedia() + "\" charset=\""
					+ "ISO-8859-1" + "\"/>\n";
		} else {

			StringBuffer temp = new StringBuffer();

			// Each definition is indented four spaces, and its inner newlines are re-indented so
			// multi-line rules stay aligned.
			for (String CSSClass : CSSClasses) {
				temp.append("    " + CSSClass.replaceAll("\n", "\n    ") + "\n");
			}

			return temp.toString();
		}
	}

	public String getMedia() {
		return this.media;
	}

	public int getOrder() {

		return this.order;
	}

	/**
	 * Set the order
	 * @param order - The order in which the contribution will appear in the HTML document.
	 */
	public void setOrder(int order) {

		this.order = order;
	}

	/**
	 * A null or empty file name makes this an inline entry, so added classes render only then. Any
	 * non-empty media value selects CSS_PRINT_FILE, whose link carries that media value.
	 */
	@Override
	public DocumentContributionType getType() {

		if ((CSSFileName == null) || (CSSFileName.equals(""))) {

			return DocumentContributionType.CSS_ENTRY;
		} else if (media == null || media.equals("")) {

			return DocumentContributionType.CSS_FILE;
		} else {

			return DocumentContributionType.CSS_PRINT_FILE;
		}
	}

	@Override
	public String getUniqueID() {

		return this.uniqueID;
	}

	public boolean isHasThemes() {
		return hasThemes;
	}

	@Override
	public boolean isUnique() {

		return this.unique;
	}

	/**
	 * @see pt.bratevex.dif.utils.IObjectFormatter#toObjectFormatter(pt.bratevex.dif.utils.ObjectFormatter.Format, java.util.List)
	 */
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

		formatter.addItemIfNotNull("order", order);
		formatter.addItemIfNotNull("JSFileName", CSSFileName);
		formatter.addItemIfNotNull("CSSClasses", CSSClasses);
		formatter.addItemIfNotNull("media", media);
		// The unique entry is written only when true; otherwise it is left out.
		if (unique)
			formatter.addItemIfNotNull("unique", "true");
		formatter.addItemIfNotNull("uniqueID", uniqueID);

		return formatter;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// Uses text format with no list of already dumped objects.
		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}
}
