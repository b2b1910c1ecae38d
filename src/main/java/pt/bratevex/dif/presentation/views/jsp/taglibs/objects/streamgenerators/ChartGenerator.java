/*
 * Renders chart definitions to images with JFreeChart and writes the HTML and JavaScript that
 * embeds those images in a page. getChart is the drawing entry point. When the definition names a
 * dashboard indicator, it first fills in the title, type, 3D flag and orientations from that
 * indicator, then dispatches by type to one of four create methods. Each create method builds a
 * dataset from the definition's data series, calls a ChartFactory method, applies shared styling
 * and draws a BufferedImage at the definition's width and height. getChartImage draws nothing: it
 * emits an img tag whose URL points to a chart endpoint keyed by stage and chart ID, and in
 * rich-client mode it registers JavaScript contributions on the tag for fade-in, debounced resize
 * reloads and a zoom window. Both entry points write back into the passed ChartDefinition, so its
 * state afterwards can differ from what the caller set.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PieLabelLinkStyle;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.ChartType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.dataminer.definition.IIndicator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.chart.ChartDefinitionUtility;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.PageContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.AbstractPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Panel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartDataSeries;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartLabelOrientation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartOrientation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ChartDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.MultiColorBarRenderer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.MultiColorBarRenderer3d;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.MultiColorLineRenderer3d;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.RendererConstants;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.StandardCategoryItemLabelDIFCustomGenerator;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class ChartGenerator {

    /**
     * Axis settings for the category-based charts (area, bar and line), always called after
     * applyDefaultCustomization. A non-standard label orientation rotates the category labels, and
     * a non-null minimum pins the range axis lower bound; a null minimum leaves JFreeChart's
     * automatic bound in place.
     */
    private static void applyCategoryCustomizations(JFreeChart chart, ChartDefinition chartDefinition) {

    	if (chartDefinition.getCategoryLabelOrientation() != ChartLabelOrientation.STANDARD)
    		chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(chartDefinition.getCategoryLabelOrientation().getCategoryLabelPosition());

    	if (chartDefinition.getMinumumValue() != null)
    		chart.getCategoryPlot().getRangeAxis().setLowerBound(chartDefinition.getMinumumValue());

        chart.getCategoryPlot().getDomainAxis().setLabelFont(new java.awt.Font("Tahoma", Font.PLAIN, 16));
        chart.getCategoryPlot().getRangeAxis().setLabelFont(new java.awt.Font("Tahoma", Font.PLAIN, 16));
        // Adds minor gridlines between the major range ticks on every category chart.
        chart.getCategoryPlot().setRangeMinorGridlinesVisible(true);

        // Only the BAR type gets 15% headroom above the largest value, leaving room for the value
        // labels set in createBarChart.
        if (chartDefinition.getType() == ChartType.BAR){
        	chart.getCategoryPlot().getRangeAxis().setUpperMargin(0.15);
        }
    }

    /**
     * Styling shared by every chart type: title font, border and alignment, the grey plot
     * background, and chart padding and background. It must run before any type-specific change
     * that overrides these settings, as createPieChart does with the plot background.
     */
    private static void applyDefaultCustomization(JFreeChart chart, ChartDefinition chartDefinition) {
        java.awt.Font textFont = new java.awt.Font("Arial", Font.PLAIN, 18);

        // A chart created with a null title has no TextTitle, so the title styling is skipped
        // rather than applied to null.
        if (chart.getTitle() != null) {
            org.jfree.chart.title.TextTitle title = chart.getTitle();

            title.setFont(textFont);
            // The insets are top, left, bottom and right, so this draws a one-unit rule under the
            // title only.
            title.setBorder(0, 0, 1, 0);
            title.setExpandToFitSpace(true);
            
           // Pie titles get 10 units of bottom margin and category charts get 20, giving the axes
           // more space below the title.
           if (chartDefinition.getType() ==  ChartType.PIE)
        	   title.setMargin(0,10,10,10);
           else
        	   title.setMargin(0,10,20,10);
            
            title.setHorizontalAlignment(HorizontalAlignment.LEFT);

        }

        Plot plot = chart.getPlot();
        plot.setForegroundAlpha(1.0f);
        plot.setBackgroundPaint(new Color(235, 235, 235));
        plot.setBackgroundAlpha(1.0f);
        // A null outline stroke removes the frame around the plot area.
        plot.setOutlineStroke(null);

        // Adds 10 units of padding below the whole chart and none on the other sides.
        chart.setPadding(new RectangleInsets(0, 0, 10, 0));
        chart.setBackgroundPaint(chartDefinition.getChartBackgroundColor());
        chart.setBorderVisible(false);

    }

    /**
     * Builds a stacked or plain area chart. It returns null when width or height is 0, and, unlike
     * the other create methods, also when the series map is null.
     */
    private static BufferedImage createAreaChart (ChartDefinition chartDefinition, IIndicator indicator) throws ConfigurationException {

        if (chartDefinition.getWidth() != 0 && chartDefinition.getHeight() != 0) {
            JFreeChart chart;

            if (chartDefinition.getDataSeries() != null) {

                if (chartDefinition.isStacked()){
                    // Factory arguments in order: title, the two axis titles, dataset,
                    // orientation, legend flag, tooltips on and URLs off; every create method here
                    // uses the same pattern.
                    chart = ChartFactory.createStackedAreaChart(chartDefinition.getTitle(), chartDefinition.getTitleXAxis(), chartDefinition.getTitleYAxis(),
                                                                getCategoryDataset(chartDefinition.getDataSeries()), chartDefinition.getChartOrientation().getPlotOrientation(), chartDefinition.getShowLegend(),
                                                                true, false);
                } else {
                    chart = ChartFactory.createAreaChart(chartDefinition.getTitle(), chartDefinition.getTitleXAxis(), chartDefinition.getTitleYAxis(),
                                                                getCategoryDataset(chartDefinition.getDataSeries()), chartDefinition.getChartOrientation().getPlotOrientation(), chartDefinition.getShowLegend(),
                                                                true, false);
                }

                // Shared styling comes first and axis settings second, and both must happen before
                // the image is drawn on the return line.
                applyDefaultCustomization(chart, chartDefinition);
                applyCategoryCustomizations(chart, chartDefinition);

                return chart.createBufferedImage(chartDefinition.getWidth(), chartDefinition.getHeight());
            }
        }

        return null;

    }

    /**
     * Builds one of four bar variants (stacked or not, 3D or flat). It serves both COLUMN and BAR,
     * which getChart separates only by orientation. After creation, the renderer is replaced,
     * per-series value labels are set up, and for non-stacked charts the labels are placed outside
     * the bars.
     */
    private static BufferedImage createBarChart(ChartDefinition chartDefinition, IIndicator indicator) throws ConfigurationException {

        if (chartDefinition.getWidth() != 0 && chartDefinition.getHeight() != 0) {
            JFreeChart chart;

            if (chartDefinition.isStacked()){
            	if (chartDefinition.isRender3d())
                    chart = ChartFactory.createStackedBarChart3D(chartDefinition.getTitle(), chartDefinition.getTitleXAxis(), chartDefinition.getTitleYAxis(),
                                                            getCategoryDataset(chartDefinition.getDataSeries()), chartDefinition.getChartOrientation().getPlotOrientation(), chartDefinition.getShowLegend(),
                                                            true, false);
                else
                	chart = ChartFactory.createStackedBarChart(chartDefinition.getTitle(), chartDefinition.getTitleXAxis(), chartDefinition.getTitleYAxis(),
                    		getCategoryDataset(chartDefinition.getDataSeries()), chartDefinition.getChartOrientation().getPlotOrientation(), chartDefinition.getShowLegend(),
                    		true, false);
            } else {
            	if (chartDefinition.isRender3d())
            		chart = ChartFactory.createBarChart3D(chartDefinition.getTitle(), chartDefinition.getTitleXAxis(), chartDefinition.getTitleYAxis(),
                                                                    getCategoryDataset(chartDefinition.getDataSeries()), chartDefinition.getChartOrientation().getPlotOrientation(), chartDefinition.getShowLegend(),
                                                                    true, false);
            	else
            		chart = ChartFactory.createBarChart(chartDefinition.getTitle(), chartDefinition.getTitleXAxis(), chartDefinition.getTitleYAxis(),
                    		getCategoryDataset(chartDefinition.getDataSeries()), chartDefinition.getChartOrientation().getPlotOrientation(), chartDefinition.getShowLegend(),
                    		true, false);
            }

            // The renderer is swapped before getRenderer() below reads it back, so every label setting
            // below lands on the multi-colour renderer. Moving the label setup above this swap would
            // drop it with the factory renderer.
            if (chartDefinition.isRender3d())
            	chart.getCategoryPlot().setRenderer(new MultiColorBarRenderer3d());
            else
            	chart.getCategoryPlot().setRenderer(new MultiColorBarRenderer());

            CategoryItemRenderer renderer = chart.getCategoryPlot().getRenderer();

            // Sets up one label per series index. Index i matches the dataset row order that
            // getCategoryDataset produces from map iteration; for example, two series give indices
            // 0 and 1, and each gets its own generator, font, visibility flag and black paint.
            for (int i = 0; i < chartDefinition.getDataSeries().size(); i++) {
                StandardCategoryItemLabelDIFCustomGenerator labelGenerator;

                if (chartDefinition.getChartOrientation() == ChartOrientation.VERTICAL) {
                    // The leading spaces in the format offset the label text from its anchor.
                    // Horizontal bars use more spaces and a 13-point font, against 11 points for
                    // vertical bars.
                    labelGenerator = new StandardCategoryItemLabelDIFCustomGenerator("   {2}", NumberFormat.getNumberInstance());
                    renderer.setSeriesItemLabelFont(i, new java.awt.Font("arial", Font.BOLD, 11 ));
                } else {
                    labelGenerator = new StandardCategoryItemLabelDIFCustomGenerator("       {2}", NumberFormat.getNumberInstance());
                    renderer.setSeriesItemLabelFont(i, new java.awt.Font("arial", Font.BOLD, 13 ));
                }

                renderer.setSeriesItemLabelGenerator(i, labelGenerator);
                renderer.setSeriesItemLabelsVisible(i, true);
                renderer.setSeriesItemLabelPaint(i, Color.BLACK);

            }

            // Stacked charts keep the renderer's default label position; only single-segment bars
            // get outside positions.
            if (!chartDefinition.isStacked()){
                if (chartDefinition.getChartOrientation() == ChartOrientation.VERTICAL) {
                    // Vertical bars anchor rotated labels above the bar top, and the 20% upper
                    // margin keeps the labels of the tallest bar inside the plot.
                    renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BOTTOM_LEFT, TextAnchor.BOTTOM_LEFT, -45.0));
                    chart.getCategoryPlot().getRangeAxis().setUpperMargin(0.2);
                } else {
                    // Horizontal bars anchor labels just beyond the bar end.
                    renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE2, TextAnchor.TOP_CENTER));
                }
            }

            // Neither styling helper touches the renderer, so the label settings made above
            // survive these calls.
            applyDefaultCustomization(chart, chartDefinition);
            applyCategoryCustomizations(chart, chartDefinition);

            return chart.createBufferedImage(chartDefinition.getWidth(), chartDefinition.getHeight());
        }

        return null;

    }

    /**
     * Builds a flat or 3D line chart. A width or height of 0 returns null.
     */
    private static BufferedImage createLineChart (ChartDefinition chartDefinition, IIndicator indicator) throws ConfigurationException {

        if (chartDefinition.getWidth() != 0 && chartDefinition.getHeight() != 0) {
            JFreeChart chart;

            if (chartDefinition.isRender3d())
                chart = ChartFactory.createLineChart3D(chartDefinition.getTitle(), chartDefinition.getTitleXAxis(), chartDefinition.getTitleYAxis(),
                                    getCategoryDataset(chartDefinition.getDataSeries()), chartDefinition.getChartOrientation().getPlotOrientation(), chartDefinition.getShowLegend(),
                                    true, false);
            else
            	chart = ChartFactory.createLineChart(chartDefinition.getTitle(), chartDefinition.getTitleXAxis(), chartDefinition.getTitleYAxis(),
                    			getCategoryDataset(chartDefinition.getDataSeries()), chartDefinition.getChartOrientation().getPlotOrientation(), chartDefinition.getShowLegend(),
                    			true, false);



            applyDefaultCustomization(chart, chartDefinition);
            applyCategoryCustomizations(chart, chartDefinition);

            // For 3D charts, the factory renderer is replaced after styling. Any renderer setting
            // added before this point would be lost, so renderer changes belong after this line.
            if (chartDefinition.isRender3d())
            	chart.getCategoryPlot().setRenderer(new MultiColorLineRenderer3d());

            return chart.createBufferedImage(chartDefinition.getWidth(), chartDefinition.getHeight());
        }

        return null;

    }

    /**
     * Builds a flat or 3D pie chart from the first data series only. The 3D variant gets a shallow
     * depth and a 5% interior gap, although the later setInteriorGap(0.001) replaces that gap for
     * both variants.
     */
    private static BufferedImage createPieChart(ChartDefinition chartDefinition, IIndicator indicator) throws ConfigurationException {

        if (chartDefinition.getWidth() != 0 && chartDefinition.getHeight() != 0) {
            JFreeChart chart;

            if (chartDefinition.isRender3d()){
                chart = ChartFactory.createPieChart3D(chartDefinition.getTitle(), getPieDataset(chartDefinition.getDataSeries()), chartDefinition.getShowLegend(),
                                                                    true, false);

                PiePlot3D p = (PiePlot3D) chart.getPlot();

                p.setDepthFactor(0.05);
                p.setInteriorGap(0.05);

            } else {
                chart = ChartFactory.createPieChart(chartDefinition.getTitle(), getPieDataset(chartDefinition.getDataSeries()), chartDefinition.getShowLegend(),
                                                                    true, false);
            }

            // This sets the shared grey plot background. plot.setBackgroundPaint below must run after
            // it so the pie plot takes the chart background colour instead.
            applyDefaultCustomization(chart, chartDefinition);

            PiePlot plot = (PiePlot) chart.getPlot();
            plot.setForegroundAlpha(1.0f);
            // Keeps the plot's current label font family and changes only the style and size, to
            // plain 11 points.
            plot.setLabelFont(new java.awt.Font(plot.getLabelFont().getFontName(), Font.PLAIN, 11));
            plot.setCircular(true);
            // Sections with null values are left out of the drawing instead of being drawn as
            // empty slices.
            plot.setIgnoreNullValues(true);
            // Start angle in degrees, taken from the definition, so callers control where the
            // first section begins.
            plot.setStartAngle(chartDefinition.getPieRenderOrigin());
            plot.setBackgroundPaint(chartDefinition.getChartBackgroundColor());

            // Colour keys come from the first series, the same one getPieDataset plots, so each
            // section is coloured by its key's position. The map must hold at least one series,
            // since next() is called on its iterator.
            List<String> keys = new ArrayList<String> (chartDefinition.getDataSeries().values().iterator().next().keySet());

            for (int i = 0; i < keys.size(); i++) {
                // The modulo wraps the palette: with a palette of length n, the key at index n
                // reuses the first colour.
                plot.setSectionPaint(keys.get(i), RendererConstants.rainbowColors[i % RendererConstants.rainbowColors.length]);
            }

            String labelFormat;

            // In the label format, {0} is the section key, {1} its value and {2} its percentage.
            // Without a unit a label reads like "A: (25%)"; with the unit "kg" it reads like "A:
            // (12 kg)".
            if (chartDefinition.getValuesUnit() == null) {
                labelFormat = "{0}: ({2})";
            } else {
                labelFormat = "{0}: ({1} " + chartDefinition.getValuesUnit() + ")";
            }

            plot.setLabelBackgroundPaint(new Color (235, 235, 235));
            plot.setLabelGenerator(new StandardPieSectionLabelGenerator(labelFormat));
            // Overrides the 0.05 gap set for 3D pies, so both variants fill almost the whole plot
            // area.
            plot.setInteriorGap(0.001);
            // Caps label width at a quarter of the plot width, so long keys wrap instead of
            // squeezing the pie.
            plot.setMaximumLabelWidth(0.25);
            plot.setLabelLinkStyle(PieLabelLinkStyle.CUBIC_CURVE);

            return chart.createBufferedImage(chartDefinition.getWidth(), chartDefinition.getHeight());

        }

        return null;
    }

    /**
     * Flattens the series map into a category dataset. Each outer key becomes a row (series) and
     * each inner key a column (category). For example, {"S": {"A": 3, "B": 5}} gives row S with 3
     * at A and 5 at B. A category key repeated across series forms one shared column.
     */
    private static DefaultCategoryDataset getCategoryDataset (Map<String, ChartDataSeries> dataSeries) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        for (Map.Entry<String, ChartDataSeries> seriesEntry : dataSeries.entrySet()) {

            for (Map.Entry<String, BigDecimal> dataEntry : seriesEntry.getValue().entrySet()) {
                dataset.setValue(dataEntry.getValue(), seriesEntry.getKey(), dataEntry.getKey());
            }
        }

        return dataset;
    }

    /**
     * Returns a drawn chart, or null for a null definition, for data that fails both conditions
     * below, for a zero width or height, or for a type outside the five handled branches.
     */
    public static BufferedImage getChart(ChartDefinition chartDefinition) throws ConfigurationException {

        BufferedImage result = null;

        if (chartDefinition != null) {
            // All three IDs are needed to reach an indicator through the dashboard manager, area
            // and indicator maps.
            boolean hasDimensions = (StringUtils.isNotBlank(chartDefinition.getManagerID()) && StringUtils.isNotBlank(chartDefinition.getAreaID()) && StringUtils.isNotBlank(chartDefinition.getIndicatorID()));
            boolean hasLabelAndSize = (chartDefinition.getHeight() > 0 && chartDefinition.getWidth() > 0);
            boolean hasDataSeries = (chartDefinition.getDataSeries() != null && !chartDefinition.getDataSeries().isEmpty());
            IIndicator indicator = null;

            if (hasDimensions) {
                // This chained lookup expects a manager, an area and an indicator to exist for the
                // given IDs.
                indicator = DashboardManager.getInstance(chartDefinition.getManagerID()).getAreas().get(chartDefinition.getAreaID()).getIndicators().get(chartDefinition.getIndicatorID());

                // Guarantee that the chart has the indicator title if a different one was not desired

                if (!StringUtils.isNotBlank(chartDefinition.getTitle())) {
                	chartDefinition.setTitle(indicator.getTitle());
                }

                // The chart type always comes from the indicator's first series, replacing any
                // type the caller set.
                chartDefinition.setType(indicator.getSeries().get(0).getChartType());

                // Every indicator type is drawn in 3D except LINE and AREA.
                if (chartDefinition.getType() == ChartType.LINE || chartDefinition.getType() == ChartType.AREA)
                	chartDefinition.setRender3d(false);
                else
                	chartDefinition.setRender3d(true);

                chartDefinition.setChartOrientation(ChartOrientation.VERTICAL);

                // Every indicator-driven type except BAR gets UP_45 category labels.
                if (chartDefinition.getType() != ChartType.BAR)
                	chartDefinition.setCategoryLabelOrientation(ChartLabelOrientation.UP_45);

            }

            // A chart is drawn when both dimensions are positive and it has a data series map, or
            // when it has data and indicator IDs. The create methods still return null if width or
            // height is 0. Any type outside these five branches also yields null.
            if ((hasLabelAndSize && chartDefinition.getDataSeries() != null) || (hasDataSeries && hasDimensions)) {
                if (chartDefinition.getType() == ChartType.PIE) {
                    result = createPieChart(chartDefinition, indicator);
                } else if (chartDefinition.getType() == ChartType.COLUMN) {
                	// COLUMN and BAR share createBarChart and differ only in the orientation
                	// forced here. This overrides the vertical default set above.
                	chartDefinition.setChartOrientation(ChartOrientation.VERTICAL);
                	result = createBarChart(chartDefinition, indicator);
                } else if (chartDefinition.getType() == ChartType.BAR) {
                	// BAR is drawn with horizontal bars, overriding the vertical orientation set
                	// for indicator charts.
                	chartDefinition.setChartOrientation(ChartOrientation.HORIZONTAL);
                	result = createBarChart(chartDefinition, indicator);
                } else if (chartDefinition.getType() == ChartType.AREA) {
                    result = createAreaChart(chartDefinition, indicator);
                } else if (chartDefinition.getType() == ChartType.LINE) {
                    result = createLineChart(chartDefinition, indicator);
                }
            }
        }

        // Stays null when no type branch ran or when the create method declined to draw.
        return result;
    }

    /**
     * Emits the markup that displays a chart; the image itself is drawn when the browser requests
     * the chart URL. Besides the returned HTML, the rich-client branch adds JavaScript
     * contributions to the tag, and both branches may mutate the definition's resize flag.
     */
    public static StringBuffer getChartImage(AbstractInnerDIFTag tag, ServletRequest request, ChartDefinition chartDefinition) {

        StringBuffer htmlBuffer = new StringBuffer();
        String width 		    = "";
        String height           = "";
        // The base URL is followed by chart?id= and the unique ID built from the tag's stage and
        // the chart ID. The resize and zoom scripts append &width= and &height= to this same URL.
        String imgUrl = HttpUtils.getBaseURL((HttpServletRequest)request) + "chart?id=" + ChartDefinitionUtility.getUniqueChartID(tag.getStageID(), chartDefinition.getId());

        // Chrome clients always get fixed-size charts. Because this writes to the definition,
        // every later isDynamicResize read in this method sees false.
        if (tag.getDIFRequest().getClient().getName().equals("Chrome"))
        	chartDefinition.setDynamicResize(false);

        if (tag.getUILevel() == UILevel.RICH_CLIENT) {

            // A fixed 400 by 300 chart gives "width: 400px; height: 300px"; a dynamic chart fills
            // its container instead.
            String divStyle = (chartDefinition.isDynamicResize() ? "width: 100%; height: 100%" : "width: " + chartDefinition.getWidth() + "px; height: " + chartDefinition.getHeight() + "px");
            // The "loading" class stays on the container until the showImage callback switches it
            // to "loaded".
            htmlBuffer.append ("<div id=\"" + chartDefinition.getId() + "Container\" class=\"loading\" style=\"" + divStyle + "\">\n");

            htmlBuffer.append(  "  <a class=\"borderNone\" title=\"" + tag.getTagMessage("clickZoom") + "\" id=\"" + chartDefinition.getId() + "Link\" href=\"#\">" +
                                "<img style=\"visible: false\" ");
            htmlBuffer.append(  "id=\"" + chartDefinition.getId() + "\" src=\"" + imgUrl + "\" ");
            htmlBuffer.append(  "alt=\"" + chartDefinition.getLabel() + "\" ");
            htmlBuffer.append(  "width=\"100%\" height=\"100%\"");
            // The onload handler triggers the fade-in defined in the shared showImage function
            // below.
            htmlBuffer.append(" onload=\"showImage('" + chartDefinition.getId() + "')\"");

            htmlBuffer.append(" /></a>");

            if (chartDefinition.isExportToExcel()) {
                // The export link carries the same unique chart ID and the tag's security token to
                // the exportToExcel event of the difservicesutil stage.
                String url = AbstractDIFTag.getStageLink("difservicesutil", HTTPControllerConfiguration.getInstance().getListenerDocName(), "_event=exportToExcel&chartID="+ChartDefinitionUtility.getUniqueChartID(tag.getStageID(), chartDefinition.getId())+"&securityToken="+tag.getSecurityToken());
                htmlBuffer.append("<br/><a class=\"mimexls\" href=\""+url+"\" title=\""+tag.getTagMessage("exportExcelTitle")+"\">"+tag.getTagMessage("exportExcelDesc")+"</a>");
            }

            htmlBuffer.append("</div>");

            if (chartDefinition.isDynamicResize()) {
                // The nearest Panel ancestor and its enclosing panel container decide which events
                // trigger reloads below.
                Panel parentPanel = (Panel) TagSupport.findAncestorWithClass(tag, Panel.class);
                AbstractPanelContainer panelContainer = null;

                if (parentPanel != null) {
                    panelContainer = (AbstractPanelContainer) TagSupport.findAncestorWithClass(parentPanel, AbstractPanelContainer.class);
                }

                JavaScriptDocumentContribution resizeEvent = new JavaScriptDocumentContribution();
                resizeEvent.setScope(ScriptletScope.ON_LOAD);

                // Defines a DelayedTask named after the chart ID that reloads the image at the
                // current width and height of the element or its container.
                resizeEvent.addJavaScriptSnippet(chartDefinition.getId() + "ResizeTask = new Ext.util.DelayedTask(" +
                		"function(){\nwith (Ext.get('" + chartDefinition.getId() + "')){\n" +
                        "dom.src = '" + imgUrl + "&width='+dif.ui.Actions.getWidthOrContainerWidth(dom)+'" +
                        "&height='+dif.ui.Actions.getHeightOrContainerHeight(dom);}}, this);");

                // Each event cancels the pending reload and schedules a new one, so a burst of
                // resize events collapses into a single reload 500 ms after the last event.
                String handlerCaller = "function() {" + chartDefinition.getId() + "ResizeTask.cancel();" + chartDefinition.getId() + "ResizeTask.delay(500);}";

                resizeEvent.setOrder(1001);
                // Also schedules one reload shortly after load, so the first image matches the
                // real container size.
                resizeEvent.addJavaScriptSnippet(chartDefinition.getId() + "ResizeTask.delay(500);");

                // Inside a Panel whose container is not a PageContainer, the chart follows that
                // panel's layout and resize events; otherwise it listens to the browser window's
                // resize.
                if (parentPanel != null && panelContainer != null && !(panelContainer instanceof PageContainer)){
                    resizeEvent.addJavaScriptSnippet(parentPanel.getId() + "Comp.on('afterlayout', " + handlerCaller + ");");
                    resizeEvent.addJavaScriptSnippet(parentPanel.getId() + "Comp.on('resize', " + handlerCaller + ");");
                } else {
                    resizeEvent.addJavaScriptSnippet("window.attachEvent('onresize', " + handlerCaller + ");");
                }

                tag.getContributions().addContribution(resizeEvent);

            }

            // The hidden zoom image gets a src only when the zoom opens, so the large image is not
            // fetched with the page.
            htmlBuffer.append(  "  <img style=\"display: none\" ");
            htmlBuffer.append(  "id=\"" + chartDefinition.getId() + "Zoom\" ");
            htmlBuffer.append(  "alt=\"" + chartDefinition.getLabel() + "\" ");
            htmlBuffer.append(  "width=\"100%\" height=\"100%\"");
            htmlBuffer.append(" />");

            /*
             * Auxiliary functions
             */
            StringBuffer jsFunction = new StringBuffer();
            // showImage is registered under a fixed name because every chart calls it. Its
            // callback marks the container div as loaded and clears onload, so later src changes
            // from resizing do not run the fade again.
            jsFunction.append("function showImage(imgID) {\n");
            jsFunction.append("    var element = Ext.get(imgID);\n");
            jsFunction.append("    element.fadeIn({opacity: 1,easing: 'easeIn',duration: 500, \n" +
                                "callback: function() {\n");
            jsFunction.append("        element.dom.parentNode.parentNode.className = 'loaded';\n");
            jsFunction.append("    element.dom.onload = null;\n");
            jsFunction.append("    }});\n");
            jsFunction.append ("}\n");

            JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution("showImage");
            jsContribution.setScope(ScriptletScope.HEAD);
            jsContribution.addJavaScriptSnippet (jsFunction.toString());
            tag.getContributions().addContribution(jsContribution);

            jsFunction = new StringBuffer();
            // A per-chart function loads an 800x600 render into the zoom image and then calls
            // zoom<id>, the window creator function named further down.
            jsFunction.append("function showImageZoom" + chartDefinition.getId() + "() {\n");
            jsFunction.append("   Ext.get('" + chartDefinition.getId() + "Zoom').dom.src=\"" + imgUrl + "&width=800&height=600\";\n");
            jsFunction.append("  zoom" + chartDefinition.getId() + "();\n");

            jsFunction.append("}\n");

            jsContribution = new JavaScriptDocumentContribution();
            jsContribution.setScope(ScriptletScope.HEAD);
            jsContribution.addJavaScriptSnippet (jsFunction.toString());
            tag.getContributions().addContribution(jsContribution);

            // The zoom window is slightly larger than the 800x600 zoom image, is non-modal and
            // maximizable, and opens animated from the chart element.
            WindowDefinition window = new WindowDefinition();
            window.setModal(false);
            window.setMaximizable(true);
            window.setWidth(816);
            window.setHeight(667);
            window.setAnimationTargetComponentID(chartDefinition.getId());
            window.setButtons("ok");
            window.setContentElementID(chartDefinition.getId() + "Zoom");
            // Resizing the window reloads the zoom image at the window's new width and height.
            window.addEvent("resize", "function(){with (Ext.get('" + chartDefinition.getId() + "Zoom').dom"+
                    "){src = '" + imgUrl + "&width='+width+'" +
                    "&height='+height;}}");
            // Without a title, the zoom caption falls back to the chart ID converted from camel
            // case.
            window.setTitle("Zoom: " + (chartDefinition.getTitle() == null ? StringUtils.camelCaseToString(chartDefinition.getId()) : chartDefinition.getTitle()));
            window.setWindowCreatorJSFunctionName("zoom" + chartDefinition.getId());

            // Registers the window creation script, then binds both click and afterlayout on the
            // chart link to showImageZoom<id>.
            tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getWindow(tag, window));
            tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), chartDefinition.getId() + "Link", "click", "showImageZoom" + chartDefinition.getId()));
            tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), chartDefinition.getId() + "Link", "afterlayout", "showImageZoom" + chartDefinition.getId()));

        } else {
        	// Non-rich clients get a single img tag. Dynamic charts stretch to 100% of their
        	// container, and fixed charts use pixel attributes such as width="400".
        	if (chartDefinition.isDynamicResize()) {
            	width   = " width=\"100%\"";
            	height  = " height=\"100%\"";
            } else {
                width   = " width=\"" + chartDefinition.getWidth() + "\"";
                height  = " height=\"" + chartDefinition.getHeight() + "\"";
            }

            htmlBuffer.append(  "<img src=\"" + imgUrl + "\" "+
                                "alt=\"" + chartDefinition.getLabel() + "\"" +
                                width + height +
                                " />");
        }

        return htmlBuffer;
    }

    /**
     * Builds the pie dataset from the first entry in map iteration order only, logging a warning
     * when more series are present. An empty map yields an empty dataset. Each inner key becomes a
     * section whose value is that key's number.
     */
    private static DefaultPieDataset getPieDataset (Map<String, ChartDataSeries> dataSeries) {

        DefaultPieDataset dataset = new DefaultPieDataset();

        if (dataSeries.size() > 1) {
            DIFLogger.getLogger().warn("BAD Usage: Pie Charts can only handle one data series. Remaining will be ignored");
        }

        Iterator<Map.Entry<String, ChartDataSeries>> iterator = dataSeries.entrySet().iterator();

        if (iterator.hasNext()) {
            Map.Entry<String, ChartDataSeries> seriesEntry = iterator.next();

            for (Map.Entry<String, BigDecimal> dataEntry : seriesEntry.getValue().entrySet()) {
                dataset.setValue(dataEntry.getKey(), dataEntry.getValue());
            }

        }

        return dataset;
    }

}
