/*
 * Builds a PNG chart image as a document response. The constructor fixes the file extension and
 * content type. The addDataSeries overloads collect named series into an insertion-ordered map.
 * The chart definition is read from the request on first use and then cached. writeData hands the
 * collected series to that definition, renders it with ChartGenerator and streams the result as
 * PNG, so series must be added before writeData runs.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jfree.chart.ChartUtilities;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.documents.AbstractDocumentResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.chart.ChartDefinitionUtility;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartDataSeries;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ChartDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.ChartGenerator;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Represents a document response with a chart
 *
 */
public class DocumentResponseChartImpl extends AbstractDocumentResponse {

  private ChartDefinition               chartDefinition;
  /**
   * LinkedHashMap keeps series in the order they were first added; reusing a name replaces the
   * series but keeps its original position.
   */
  private Map<String, ChartDataSeries>  dataSeries = new LinkedHashMap<>();
  private IDIFRequest                request;

  public DocumentResponseChartImpl(IDIFRequest request, String fileName) {

    // The suffix check ignores case, so "sales" becomes "sales.png" while "Sales.PNG" is kept
    // unchanged.
    super(fileName.toLowerCase().endsWith(".png") ? fileName : fileName + ".png");
    this.setDocumentType("image/png");
    this.request = request;
  }

  public void addDataSeries(Map<String, ChartDataSeries> dataSeries) {

    this.dataSeries.putAll(dataSeries);
  }

  public void addDataSeries(String name, ChartDataSeries dataSeries) {

    this.dataSeries.put(name, dataSeries);
  }

  public void addDataSeries(String name, Map<String, BigDecimal> data) {

    this.addDataSeries(name, new ChartDataSeries(data));
  }

  /**
   * If building the series from the query throws, the map is left untouched.
   */
  public void addDataSeries(String name, Query<IBeanAttributes> dataQuery, String nameAttribute, String valueAttribute) throws NumberFormatException, DataSetException {

    this.addDataSeries(name, new ChartDataSeries(dataQuery, nameAttribute, valueAttribute));
  }

  public ChartDefinition getChartDefinition() {

    // Computed once and cached, so every later call returns the same instance and changes made to
    // it persist.
    if (chartDefinition == null) {
      chartDefinition = ChartDefinitionUtility.getChartDefinition(request);
    }

    return chartDefinition;
  }

  public Map<String, ChartDataSeries> getDataSeries() {

    return dataSeries;
  }

  public void writeData(OutputStream out) throws IOException,
      ConfigurationException {

    // The image is generated from getChartDefinition(), drawing the data series held in this object.
    getChartDefinition().setDataSeries(getDataSeries());
    // This second getChartDefinition call returns the cached instance, so the series set just
    // above are the ones drawn.
    ChartUtilities.writeBufferedImageAsPNG(out, ChartGenerator.getChart(getChartDefinition()));
  }
}
