package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

/**
 * A footnote registered in a footnote container (built by the Footnote tag, or by a grid or form for their notes):
 * its text and number, and whether the footnotes block has already written it.
 */
public class FootnoteBean {

	private String  id         = null;
	private String  label;
	private int     noteSequenceNumber;
	private boolean rendered   = false;
	private boolean unnumbered = false;

	public FootnoteBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getNoteSequenceNumber() {
		return noteSequenceNumber;
	}

	public void setNoteSequenceNumber(int noteSequenceNumber) {
		this.noteSequenceNumber = noteSequenceNumber;
	}

	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public boolean isUnnumbered() {
		return unnumbered;
	}

	public void setUnnumbered(boolean unnumbered) {
		this.unnumbered = unnumbered;
	}
}
