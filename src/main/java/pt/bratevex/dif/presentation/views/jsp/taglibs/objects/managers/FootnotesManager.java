/*
 * Keeps a form's footnotes in an insertion-ordered list and hands out footnote sequence numbers
 * from a counter that starts at 1. Lookups scan the list by id. Clearing resets both the list and
 * the counter, so numbering starts over.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers;

import java.util.List;
import java.util.Vector;

import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;

@SuppressWarnings("serial")
public class FootnotesManager implements IFootnoteContainer {
	
	/**
	 * Duplicates are not rejected, so two notes with the same id can both be stored; lookups then
	 * find the earlier one.
	 */
	private List<FootnoteBean> footNotes = new Vector<FootnoteBean>();

	private int footnoteSequenceNumber = 1;

	public FootnotesManager() {
		super();
	}

	@Override
	public void addFootnote(FootnoteBean note) {
		this.footNotes.add(note);
	}

	@Override
	public void addFootnotes(List<FootnoteBean> footnotes) {

		for (FootnoteBean footnote : footnotes) {
			addFootnote(footnote);
		}
	}

	@Override
	public void clearAllFootnotes() {
		// The counter is reset together with the list, so the first number requested after a clear
		// is 1 again.
		this.footnoteSequenceNumber = 1;
		this.footNotes.clear();
	}

	@Override
	public boolean containsFootnote(String id) {

		for (FootnoteBean footnote : this.footNotes) {
			// The id must not be null, because calling equals on it would throw
			// NullPointerException.
			if (id.equals(footnote.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public FootnoteBean getFootnote(String id) {

		for (FootnoteBean footnote : this.footNotes) {
			// This stops at the first note whose id matches, so a later duplicate is never
			// returned.
			if (id.equals(footnote.getId())) {
				return footnote;
			}
		}
		return null;
	}

	@Override
	public int getFootnoteSequenceNumber() {
		// Post-increment: the first call returns 1 and leaves 2 for the next, so every call uses
		// up a number even if the caller never shows it.
		return footnoteSequenceNumber++;
	}

	@Override
	public List<FootnoteBean> getFootnotesList() {
		// The live list is returned, so a caller that modifies it changes this manager's contents.
		return footNotes;
	}

	@Override
	public boolean hasFootnotes() {
		return !footNotes.isEmpty();
	}
}
