/*
 * Holds one HTML meta element for a page document: getContributionSource wraps the stored
 * attribute text in a self-closing meta tag, and toString renders the set fields through
 * toObjectFormatter. Constructors that take an ID mark the contribution unique.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;

public class MetaDocumentContribution implements IDocumentContribution,IObjectFormatter {

	private String	metaTag;
	private boolean unique;
	private String 	uniqueID;
	
	public MetaDocumentContribution() {
		uniqueID = null;
		unique   = false;
	}
	
	/**
	 * Marks the contribution unique, but leaves metaTag unset until setMetaTag is called.
	 */
	public MetaDocumentContribution(String uniqueID) {
		this.uniqueID = uniqueID;
		this.unique   = true;
	}
	
	public MetaDocumentContribution(String uniqueID, String metaTag) {
		this.uniqueID = uniqueID;
		this.unique   = true;
		
		this.metaTag  = metaTag;
	}

	public String getContributionSource() {
		// The attribute text is inserted as-is, so name="robots" content="none" becomes <meta
		// name="robots" content="none" />.
		return  "<meta " + getMetaTag() + " />\n";
	}

	public String getMetaTag() {
		return this.metaTag;
	}

	public DocumentContributionType getType() {
		return DocumentContributionType.META_TAG;
	}

	public String getUniqueID() {
		return uniqueID;
	}
	
	public boolean isUnique() {
		return unique;
	}

	public void setMetaTag(String metaTag) {
		this.metaTag = metaTag;
	}

	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format) {
		ObjectFormatter formatter = new ObjectFormatter(format);
				
		formatter.addItemIfNotNull("metaTag", metaTag);
		// The unique entry is written only when it is true, so a false value leaves no entry.
		if(unique) {
			formatter.addItemIfNotNull("unique", "true");
		}
		formatter.addItemIfNotNull("uniqueID", uniqueID);
		
		return formatter;		
	}
	
	@Override
	public String toString() {
		return toObjectFormatter(ObjectFormatter.Format.TEXT).getFormatedObject();
	}
}
