package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts;

import java.text.DateFormat;
import java.text.NumberFormat;

import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;

/**
 * Generator that doesn't print the value if it's null or 0
 */
public class StandardCategoryItemLabelDIFCustomGenerator extends
	StandardCategoryItemLabelGenerator {

	private static final long serialVersionUID = -2553708192626756886L;

	public StandardCategoryItemLabelDIFCustomGenerator() {
		super();
	}

	/**
	 * @param labelFormat
	 * @param formatter
	 */
	public StandardCategoryItemLabelDIFCustomGenerator(String labelFormat, DateFormat formatter) {
		super(labelFormat, formatter);
	}

	/**
	 * @param labelFormat
	 * @param formatter
	 */
	public StandardCategoryItemLabelDIFCustomGenerator(String labelFormat, NumberFormat formatter) {
		super(labelFormat, formatter);
	}

	/**
	 * @param labelFormat
	 * @param numberFormat
	 * @param percentFormat
	 */
	public StandardCategoryItemLabelDIFCustomGenerator(String labelFormat,
			NumberFormat numberFormat, NumberFormat percentFormat) {
		super(labelFormat, numberFormat, percentFormat);
	}

	/**
	 * Returning null means the item is drawn without a label.
	 */
	@Override
	protected String generateLabelString(CategoryDataset dataset, int row, int column) {
		Number value = dataset.getValue(row, column);
		// The test is on the numeric value, so a zero of any number type (Integer, Long, Double...)
		// is hidden.
		if ((value != null) && (value.doubleValue() != 0)) {
			return super.generateLabelString(dataset,row,column);
				
		} else {
			return null;
		}
	}
	
}
