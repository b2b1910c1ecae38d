/*
 * Holds a field layout's column definitions, width limits, footnote settings and equal column
 * width flag, filled through setters or copied from a FieldLayout2 tag. Its one computed value is
 * the least common multiple of every column definition's column count. That value is derived with
 * Euclid's gcd and a pairwise lcm fold, and it gives a single column grid that each definition's
 * count divides evenly.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.FieldLayout2;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;

public class FieldLayout2Definition {

	private List<ColumnDefinitionDefinition> columnDefinitions;
	/**
	 * A fresh manager by default; the tag constructor replaces it with whatever manager the tag
	 * returns.
	 */
	private FootnotesManager footnotesManager = new FootnotesManager();
	private Integer maxWidth;
	private Integer minWidth;
	private boolean renderFootnotes = true;
	private Boolean sameIndividualColumnsWidth = false;

	public FieldLayout2Definition() {

	}

	public FieldLayout2Definition(FieldLayout2 fieldLayoutTag) {
		this.columnDefinitions = fieldLayoutTag.getColumnDefinitions();
		this.footnotesManager = fieldLayoutTag.getFootnotesManager();
		this.maxWidth = fieldLayoutTag.getMaxWidth();
		this.minWidth = fieldLayoutTag.getMinWidth();
		this.renderFootnotes = fieldLayoutTag.isRenderFootnotes();
		this.sameIndividualColumnsWidth = fieldLayoutTag.getSameIndividualColumnsWidth();
	}

	/**
	 * Find the greatest common divisor
	 */
	private static Integer gcd(Integer a, Integer b) {
		// Euclid's algorithm: for 12 and 8, b goes 8, 4, 0 and a ends at 4. If b starts at 0 or
		// below, the loop is skipped and a is returned unchanged.
		while (b > 0) {
			Integer temp = b;
			b = a % b; // % is remainder
			a = temp;
		}
		return a;
	}

	/**
	 * Find the greatest common divisor for a list
	 */
	private static long gcd(List<Integer> input) {
		// Starts from the first element, so an empty list throws IndexOutOfBoundsException;
		// folding that element with itself leaves it unchanged.
		Integer result = input.get(0);
		for(Integer num: input) result = gcd(result, num);
		return result;
	}

	/**
	 * Find the least common multiple
	 */
	private static Integer lcm(Integer a, Integer b) {
		// Dividing b by the gcd before multiplying keeps the intermediate value no larger than the
		// result, so lcm(6, 4) is 6 * (4 / 2) = 12.
		return a * (b / gcd(a, b));
	}

	/**
	 * Find the least common multiple for a list
	 */
	private static Integer lcm(List<Integer> input) {
		// The same fold as the list gcd: for 2, 3, 4 the result goes 2, 6, 12.
		Integer result = input.get(0);
		for(Integer num: input) result = lcm(result, num);
		return result;
	}

	public List<ColumnDefinitionDefinition> getColumnDefinitions() {
		return columnDefinitions;
	}

	public void setColumnDefinitions(List<ColumnDefinitionDefinition> columnDefinitions) {
		this.columnDefinitions = columnDefinitions;
	}

	public FootnotesManager getFootnotesManager() {
		return footnotesManager;
	}

	public void setFootnotesManager(FootnotesManager footnotesManager) {
		this.footnotesManager = footnotesManager;
	}

	/**
	 * Collects each column definition's column count and folds them with lcm, so counts 2 and 3
	 * give a 6-column grid. columnDefinitions must be set and non-empty.
	 */
	public Integer getLeastCommonMultipleForColCount() {
		List<Integer> colCounts = new ArrayList<>();
		for (ColumnDefinitionDefinition colDef : columnDefinitions) {
			colCounts.add(colDef.getColumns());
		}
		return FieldLayout2Definition.lcm(colCounts);
	}

	public Integer getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(Integer maxWidth) {
		this.maxWidth = maxWidth;
	}

	public Integer getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(Integer minWidth) {
		this.minWidth = minWidth;
	}

	public Boolean getSameIndividualColumnsWidth() {
		return sameIndividualColumnsWidth;
	}

	public void setSameIndividualColumnsWidth(Boolean sameIndividualColumnsWidth) {
		this.sameIndividualColumnsWidth = sameIndividualColumnsWidth;
	}

	public boolean isRenderFootnotes() {
		return renderFootnotes;
	}

	public void setRenderFootnotes(boolean renderFootnotes) {
		this.renderFootnotes = renderFootnotes;
	}

}
