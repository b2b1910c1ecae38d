/*
 * Collects FootnoteBean entries for a container tag: single or bulk adds, lookup and a membership
 * test by a string key, a sequence number, listing, clearing and a check for any entries.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;

public interface IFootnoteContainer {
	
	public void addFootnote(FootnoteBean footnote);

	public void addFootnotes(List<FootnoteBean> footnotes);
	
	public void clearAllFootnotes();

	public boolean containsFootnote(String footnote);
	
	public FootnoteBean getFootnote(String footnote);

	public int getFootnoteSequenceNumber();

	public List<FootnoteBean> getFootnotesList();
	
	public boolean hasFootnotes();
}
