/*
 * Collects the column elements that nested tags register through addInnerElement, then on end tag
 * wraps this tag's title and that list in a GridColumnGroup and passes it to the nearest enclosing
 * IGridColumnGroup tag. Because this class also implements IGridColumnGroup, groups can nest, with
 * each inner group reporting to the next one out. doStartTag buffers the body so the nested tags
 * run, and fill the list, before customDoEndTag reads it. cleanUp resets the title and the list so
 * a reused tag instance starts empty.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumnGroup;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;

public class ColumnGroup extends AbstractInnerDIFTag implements IGridColumnGroup  {
	
	private static final long serialVersionUID = -6371681992655041303L;
	
	private List<IGridColumnElement> innerElements	= new ArrayList<IGridColumnElement>();
	
	private String title;
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup#addInnerElement(pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement)
	 */
	@Override
	public void addInnerElement(IGridColumnElement element) {
		innerElements.add(element);
	}
	
	@Override
	protected void cleanUp() {
		super.cleanUp();

		this.title = null;
		// The field is replaced rather than cleared, so this call does not empty the list object
		// already handed to the GridColumnGroup.
		this.innerElements = new ArrayList<IGridColumnElement>();
	}

	@Override
	protected void customDoEndTag() throws JspException {
		// findAncestorWithClass starts from this tag's parent, so the group never finds itself and
		// needs an enclosing group or grid tag that implements IGridColumnGroup.
		getColumnGroupTag().addInnerElement(new GridColumnGroup(getTitle(), this.getInnerElements()));
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		// Evaluating the body is what lets the inner column tags call addInnerElement before the
		// end tag.
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	public IGridColumnGroup getColumnGroupTag() {
		return (IGridColumnGroup) findAncestorWithClass(this, IGridColumnGroup.class);
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup#getInnerElements()
	 */
	@Override
	public List<IGridColumnElement> getInnerElements() {
		return innerElements;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
