/*
 * Holds a dashboard's ID, title, template and indicator list, plus the manager and area IDs used
 * to find its area.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

public class DashBoard {

	
	private String areaID;
	private String id;
	/**
	 * Indicator IDs, comma-separated within a group, with groups separated by semicolons, as
	 * Area.cloneAreaForProfile reads them.
	 */
	private String indicatorList;
	private String managerID;
	private String template;
	private String title;

	
	public DashBoard(String areaID, String id, String title, String template) {
		
		this.areaID   = areaID;
		this.id        = id;
		this.title     = title;
		this.template  = template;
	}
	

	/**
	 * Resolves the area through the manager registry at call time, so managerID and areaID must
	 * already be set; an unknown manager ID creates an empty manager, and an unknown area gives
	 * null.
	 */
	public Area getArea() {
		return DashboardManager.getInstance(managerID).getAreas().get(areaID);
	}


	public String getAreaID() {
		return areaID;
	}


	public String getId() {
		return id;
	}


	public String getIndicatorList() {
		return indicatorList;
	}

	public String getManagerID() {
		return managerID;
	}

	public String getTemplate() {
		return template;
	}


	public String getTitle() {
		return title;
	}


	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}


	public void setId(String id) {
		this.id = id;
	}

	public void setIndicatorList(String indicatorList) {
		this.indicatorList = indicatorList;
	}


	public void setManagerID(String managerID) {
		this.managerID = managerID;
	}
	
	public void setTemplate(String template) {
		this.template = template;
	}

	public void setTitle(String title) {
		this.title = title;
	}	

}
