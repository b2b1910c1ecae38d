package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;

/*
 * This class represents the group of contributions from a component in JSP.
 */
public class ComponentContributions implements IObjectFormatter {

	/**
	 * Keeps insertion order and does not check for duplicates.
	 */
	List<IDocumentContribution> contributions = new ArrayList<IDocumentContribution>();

	StringBuffer                htmlOutput    = new StringBuffer();

	/**
	 * Add the contribution to the list.
	 * 
	 * @param contrib
	 */
	public void addContribution(IDocumentContribution contrib) {

		contributions.add(contrib);
	}

	/**
	 * Add a list of contributions to the current contributions.
	 * 
	 * @param list
	 */
	public void addContributions(List<IDocumentContribution> list) {

		// A null list is ignored.
		if (list != null) {
			for (IDocumentContribution contrib : list)
				addContribution(contrib);
		}
	}

	/**
	 * Appends a string to the HTML generated
	 * 
	 * @param html
	 */
	public void appendHtml(String html) {

		htmlOutput.append(html);
	}

	/**
	 * Appends a string buffer to the HTML generated
	 * 
	 * @param html
	 */
	public void appendHtml(StringBuffer html) {

		htmlOutput.append(html);
	}

	/**
	 * Returns the list of contributions from this instance.
	 * 
	 * @return the contributions
	 */
	public List<IDocumentContribution> getContributions() {

		return contributions;
	}

	public StringBuffer getHtmlOutput() {

		return htmlOutput;
	}

	/**
	 * Merges with another ComponentContributions object the contributions and html output.
	 * 
	 * @param compContrib
	 */
	public void merge(ComponentContributions compContrib) {

		// Appends the other object's HTML and contributions after this one's. The other object is
		// not cleared.
		htmlOutput.append(compContrib.getHtmlOutput());
		contributions.addAll(compContrib.getContributions());

	}

	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

		formatter.addItem("Contributions", contributions);
		formatter.addItem("HtmlOutput", htmlOutput);

		return formatter;
	}

	@Override
	public String toString() {

		// Text format with no list of already dumped objects.
		return this.toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}

}
