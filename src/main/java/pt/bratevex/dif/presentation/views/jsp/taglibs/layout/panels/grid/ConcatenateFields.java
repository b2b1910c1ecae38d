/*
 * Computes a grid cell by joining several attributes of a record, with a separator between values
 * and blank values left out. The constructors split a comma list of attribute names and pad the
 * separator list so that each gap between names has its own separator.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class ConcatenateFields extends AbstractCalcField {

	private List<String>  attributeNames;
	private List<String>  attributeSeparators;

	public ConcatenateFields(String attributeNames, List<String> attributeSeparators) {
		this.attributeNames      = Arrays.asList(attributeNames.split(","));
		this.attributeSeparators = attributeSeparators;

		// With one separator and more than two names, that separator is repeated for every gap:
		// names "a,b,c,d" and [" - "] give [" - ", " - ", " - "]. The caller's list is padded in
		// place.
		if (this.attributeSeparators.size() == 1 && this.attributeNames.size() > 2)
			while (this.attributeSeparators.size() < this.attributeNames.size() - 1) 
				this.attributeSeparators.add(this.attributeSeparators.get(0));

		// With several separators but fewer than the gaps, the missing ones become empty strings:
		// "a,b,c,d" with [",", ";"] gives [",", ";", ""].
		if (this.attributeSeparators.size() > 1 && this.attributeSeparators.size() < this.attributeNames.size() - 1 && this.attributeNames.size() > 2)
			while (this.attributeSeparators.size() < this.attributeNames.size() - 1) 
				this.attributeSeparators.add("");
	}

	public ConcatenateFields(String attributeNames, String attributeSeparators) {
		// Growable copy, since the other constructor may pad the separator list
		this(attributeNames, new ArrayList<String>(Arrays.asList(attributeSeparators.split("\\,"))));
	}

	@Override
	public String getOrderByField() {
		if (attributeNames.isEmpty())
			return null;
		else
			return CollectionUtils.listToCommaSeparatedString(attributeNames);
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		if (record == null)
			return null;

		StringBuffer buffer = new StringBuffer();
		IBeanAttributes bean = null;
		boolean first = true;

		if (record instanceof IBeanAttributes)
			bean = (IBeanAttributes) record;

		// The separator used is the one for the gap before item i, not after the last item
		// printed: for names a,b,c with separators ["/", "-"], values "x", blank and "z" give
		// "x-z".
		for (int i = 0; i < attributeNames.size(); i++) {
			String item = bean == null ? BeanInspector.getValueAsString(record, attributeNames.get(i)) : bean.getAttributeAsString(attributeNames.get(i));
			if (StringUtils.isNotBlank(item)) {
				if (!first)
					buffer.append(attributeSeparators.get(i - 1));
				buffer.append(item);
				first = false;
			}
		}
		return buffer.toString();
	}

}
