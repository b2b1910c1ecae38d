/*
 * Describes one contribution to a page document: its source text, its contribution type, an
 * identifier, and a uniqueness flag.
 */
package pt.bratevex.dif.presentation.views.jsp.interfaces;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributionType;

public interface IDocumentContribution {
	
	public String getContributionSource();
	
	public DocumentContributionType getType();
	
	public String getUniqueID();
	
	public boolean isUnique();

}
