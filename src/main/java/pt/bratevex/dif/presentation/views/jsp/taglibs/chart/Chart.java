/*
 * A JSP tag that gathers chart attributes and, at its end tag, builds the ChartDefinition to
 * render. It starts from a definition passed in through chartDefinition, or else creates one from
 * the stage, id, data event and indicator IDs. Attributes that are allowed to be absent override
 * the definition only when they are non-null, while the rest are always copied. The result is
 * stored in the session under a key built from the stage ID and chart id, and the markup returned
 * by ChartGenerator.getChartImage is then printed into the page. cleanUp restores every field to
 * its initial value between uses.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import java.awt.Color;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.ChartType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartLabelOrientation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartOrientation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ChartDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.ChartGenerator;

/**
 * <p>
 * Chart tag.
 * </p>
 */

public class Chart extends AbstractInnerDIFTag {

	private static final long		serialVersionUID			= 1915773569587519228L;

	/**
	 * An optional definition supplied by the page; when set, it is used as the base instead of
	 * creating a new one.
	 */
	private ChartDefinition			chartDefinition;

	private String					dataEventID;

	private boolean					dynamicResize				= false;

	private ChartLabelOrientation	categoryLabelOrientation;

	private Color					chartBackgroundColor;
	ChartOrientation				chartOrientation;

	/**
	 * Null means no minimum; the value is passed to the definition unchanged, null included.
	 */
	private Double					minumumValue				= null;
	private Double					pieRenderOrigin;

	private boolean					render3d					= false;

	/**
	 * A Boolean rather than a boolean, so that null can mean "leave the definition's setting as it
	 * is".
	 */
	private Boolean					showLegend					= null;

	private boolean					stacked						= false;

	private String					title;

	private String					titleXAxis;

	private String					titleYAxis;

	/**
	 * Height and width default to 0 and are always copied, so a supplied definition gets 0 unless
	 * the tag sets a size.
	 */
	private int						height;
	private String					id;
	private String					managerID;
	private String					areaID;
	private String					indicatorID;
	private String					label;
	private Integer					limitToFirst;

	private String					othersDescription;
	private boolean					showOthersElement;

	private ChartType				type;
	private String					unit;
	private int						width;
	private boolean					exportToExcel				= false;
	
	/**
	 * Each field is reset to the same value as its initializer, or to the type default where there
	 * is none, so a tag instance that is reused does not keep attributes from its previous use.
	 */
	@Override
    protected void cleanUp() {

		super.cleanUp();
		
		this.chartDefinition = null;
		this.dataEventID = null;
		this.dynamicResize = false;
		this.categoryLabelOrientation = null;
		this.chartBackgroundColor = null;
		this.chartOrientation = null;
		this.minumumValue = null;
		this.pieRenderOrigin = null;
		this.render3d = false;
		this.showLegend = null;
		this.stacked = false;
		this.title = null;
		this.titleXAxis = null;
		this.titleYAxis = null;
		this.height = 0;
		this.id = null;
		this.managerID = null;
		this.areaID = null;
		this.indicatorID = null;
		this.label = null;
		this.limitToFirst = null;
		this.othersDescription = null;
		this.showOthersElement = false;
		this.type = null;
		this.unit = null;
		this.width = 0;
		this.exportToExcel = false;
		
	}

    @Override
	protected void customDoEndTag() throws JspException {
		// A supplied definition is changed in place by the setters below. A new one receives the
		// tag's own IDs and a null final argument.
		ChartDefinition chartRequest;
		if (this.getChartDefinition() != null) {
			chartRequest = this.getChartDefinition();
		} else {
			chartRequest = new ChartDefinition(this.getStageInstance(), this.getId(), this.getDataEventID(), this.managerID, this.areaID, this.indicatorID, null);
		}

		// This is needed only for a supplied definition, whose id is replaced by the tag's id when
		// one is set.
		if (this.getId() != null) {
			chartRequest.setId(this.getId());
		}

		// Type, orientations, colour, pie origin and legend are applied only when non-null, so a
		// supplied definition keeps its own values for any of these the tag leaves unset.
		if (this.getType() != null) {
			chartRequest.setType(this.getType());
		}

		if (this.getCategoryLabelOrientation() != null) {
			chartRequest.setCategoryLabelOrientation(this.getCategoryLabelOrientation());
		}

		if (this.getChartBackgroundColor() != null) {
			chartRequest.setChartBackgroundColor(this.getChartBackgroundColor());
		}

		if (this.getChartOrientation() != null) {
			chartRequest.setChartOrientation(this.getChartOrientation());
		}

		if (this.getPieRenderOrigin() != null) {
			chartRequest.setPieRenderOrigin(this.getPieRenderOrigin());
		}

		if (this.getShowLegend() != null) {
			chartRequest.setShowLegend(this.getShowLegend());
		}
		// From here on every value is copied unconditionally, so a supplied definition's width,
		// title, unit and similar settings are replaced even by the defaults 0, false or null.
		chartRequest.setWidth(this.getWidth());
		chartRequest.setHeight(this.getHeight());
		chartRequest.setDynamicResize(this.isDynamicResize());
		chartRequest.setValuesUnit(this.getUnit());
		chartRequest.setLimitToFirst(this.getLimitToFirst());
		chartRequest.setShowOthersElement(this.isShowOthersElement());
		chartRequest.setOthersDescription(this.getOthersDescription());
		chartRequest.setMinumumValue(this.getMinumumValue());
		chartRequest.setRender3d(this.isRender3d());
		chartRequest.setStacked(this.isStacked());
		chartRequest.setTitle(this.getTitle());
		chartRequest.setTitleXAxis(this.getTitleXAxis());
		chartRequest.setTitleYAxis(this.getTitleYAxis());
		chartRequest.setLabel(this.getLabel());
		chartRequest.setExportToExcel(this.isExportToExcel());
		
		// The key is lowercased and prefixed, so stage "Home" with chart id "Sales" is stored
		// under "chartid:home:sales"; the same key replaces any earlier definition with that stage
		// and id.
		ChartDefinitionUtility.saveChartDefinition(this.getStageInstance(), chartRequest);

		JspWriter out = this.pageContext.getOut();
		try {
			// Any IOException from writing is wrapped in a JspException, which ends the tag with
			// an error.
			out.print(ChartGenerator.getChartImage(this, this.pageContext.getRequest(), chartRequest));
		} catch (IOException exception) {
			throw new JspException("Could not write to the page!", exception);
		}
	}

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public ChartLabelOrientation getCategoryLabelOrientation() {
		return this.categoryLabelOrientation;
	}

	public void setCategoryLabelOrientation(ChartLabelOrientation categoryLabelOrientation) {
		this.categoryLabelOrientation = categoryLabelOrientation;
	}

	public Color getChartBackgroundColor() {
		return this.chartBackgroundColor;
	}

	public void setChartBackgroundColor(Color chartBackgroundColor) {
		this.chartBackgroundColor = chartBackgroundColor;
	}

	public ChartDefinition getChartDefinition() {
		return this.chartDefinition;
	}

	public void setChartDefinition(ChartDefinition chartDefinition) {
		this.chartDefinition = chartDefinition;
	}

	public ChartOrientation getChartOrientation() {
		return this.chartOrientation;
	}

	public void setChartOrientation(ChartOrientation chartOrientation) {
		this.chartOrientation = chartOrientation;
	}

	public String getDataEventID() {
		return this.dataEventID;
	}

	public void setDataEventID(String dataEventID) {
		this.dataEventID = dataEventID;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * This returns the tag's own id field rather than the inherited one; cleanUp clears it.
	 */
	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getIndicatorID() {
		return indicatorID;
	}

	public void setIndicatorID(String indicatorID) {
		this.indicatorID = indicatorID;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getLimitToFirst() {
		return this.limitToFirst;
	}

	public void setLimitToFirst(Integer limitToFirst) {
		this.limitToFirst = limitToFirst;
	}
	
	/**
	 * Does the same as setLimitToFirst.
	 */
	public void limitToFirst(Integer limitToFirst) {
		this.limitToFirst = limitToFirst;
	}

	public String getManagerID() {
		return managerID;
	}

	public void setManagerID(String managerID) {
		this.managerID = managerID;
	}

	public Double getMinumumValue() {
		return this.minumumValue;
	}

	public void setMinumumValue(Double minumumValue) {
		this.minumumValue = minumumValue;
	}

	public String getOthersDescription() {
		return this.othersDescription;
	}

	public void setOthersDescription(String othersDescription) {
		this.othersDescription = othersDescription;
	}

	public Double getPieRenderOrigin() {
		return this.pieRenderOrigin;
	}

	public void setPieRenderOrigin(Double pieRenderOrigin) {
		this.pieRenderOrigin = pieRenderOrigin;
	}

	public Boolean getShowLegend() {
		return this.showLegend;
	}

	public void setShowLegend(Boolean showLegend) {
		this.showLegend = showLegend;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleXAxis() {
		return this.titleXAxis;
	}

	public void setTitleXAxis(String titleXAxis) {
		this.titleXAxis = titleXAxis;
	}

	public String getTitleYAxis() {
		return this.titleYAxis;
	}

	public void setTitleYAxis(String titleYAxis) {
		this.titleYAxis = titleYAxis;
	}

	public ChartType getType() {
		return this.type;
	}

	public void setType(ChartType type) {
		this.type = type;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isDynamicResize() {
		return this.dynamicResize;
	}

	public void setDynamicResize(boolean dynamicResize) {
		this.dynamicResize = dynamicResize;
	}
	
	public boolean isExportToExcel() {
		return this.exportToExcel;
	}
	
	public void setExportToExcel(boolean exportToExcel) {
		this.exportToExcel = exportToExcel;
	}

	public boolean isRender3d() {
		return this.render3d;
	}

	public void setRender3d(boolean render3d) {
		this.render3d = render3d;
	}

	public boolean isShowOthersElement() {
		return this.showOthersElement;
	}

	public void setShowOthersElement(boolean showOthersElement) {
		this.showOthersElement = showOthersElement;
	}

	public boolean isStacked() {
		return this.stacked;
	}

	public void setStacked(boolean stacked) {
		this.stacked = stacked;
	}
}
