/*
 * Places one footnote inside an enclosing footnote container. When the tag starts, it picks a
 * sequence number, prints the footnote marker and registers a bean describing the note with the
 * container. A footnote whose id the container already knows reuses that note's number instead of
 * taking a new one. Unnumbered notes print no marker and keep whatever number the field already
 * holds.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;

public class Footnote extends AbstractInnerDIFTag {

    private static final long serialVersionUID = 5175554710790591161L;
    private String            id               = null;
    private String            label;
    private int               noteSequenceNumber;
    private boolean           unnumbered       = false;

    @Override
    protected void customDoEndTag() throws JspException {
        // nothing to do here
    }

    @Override
    public int doStartTag() throws JspException {
        IFootnoteContainer parentTag = getParentFootnoteContainerTag();
        if (!isUnnumbered()) {
            // A repeated id yields the same number: two notes with id "a" both show marker 1, not
            // 1 and 2. A null id always takes a fresh number from the container.
            if (getId() != null && parentTag.containsFootnote(getId())) {
                setNoteSequenceNumber(parentTag.getFootnote(getId()).getNoteSequenceNumber());
            } else {
                setNoteSequenceNumber(parentTag.getFootnoteSequenceNumber());
            }
            try {
                JspWriter out = pageContext.getOut();
                out.print(getWebUIHTMLGenerator().getFootnoteFlag(noteSequenceNumber));
            } catch (IOException ioException) {
                throw new JspException("Could not write to the page!", ioException);
            }
        }
        // The bean is registered even for a repeated id or an unnumbered note, so the container
        // receives every occurrence.
        FootnoteBean footnote = new FootnoteBean();
        footnote.setId(getId());
        footnote.setLabel(getLabel());
        footnote.setNoteSequenceNumber(getNoteSequenceNumber());
        footnote.setUnnumbered(isUnnumbered());
        parentTag.addFootnote(footnote);
        return Tag.SKIP_BODY;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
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

    public boolean isUnnumbered() {
        return unnumbered;
    }

    public void setUnnumbered(boolean unnumbered) {
        this.unnumbered = unnumbered;
    }

}
