/*
 * Models a dashboard area: its indicators and dashboards keyed by ID, default group and profile
 * restrictions, and the database settings its connections use. Indicators and dashboards added to
 * it take its manager and area IDs, so the manager ID must be set first. cloneAreaForProfile
 * builds, for one user profile, a new area that holds only the indicators the profile may see,
 * with dashboard indicator lists trimmed to match. AbstractDDMUserProfile.getAreas calls it, and
 * DashboardManager supplies the session's direct-access grants.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.SessionFactoryImplementor;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.model.jdbc.DatabaseSessionFactory;
import pt.bratevex.dif.presentation.ddm.session.DDMUserProfile;
import pt.bratevex.dif.presentation.ddm.session.IDDMUserProfile;
import pt.bratevex.utils.common.StringUtils;

public class Area {
	
	
	private Map<String, DashBoard>				dashBoards 					 = new LinkedHashMap<String, DashBoard>();
	private String								databasePassword;
	private String								databaseURL;
	private String								databaseUsername;
	/**
	 * Default restrictions, where null means none; addIndicator hands them to indicators that
	 * define none of their own.
	 */
	private List<String> 						defaultGroupsToRestrict;
	private List<String>						defaultProfilesToRestrict;
	private String 								id;
	private Map<String, AbstractIndicator>		indicators 					 = new LinkedHashMap<String, AbstractIndicator>();
	private String 								managerID;
	private String 								title;

	
	public Area(String id, String title) {
		this.id 	= id;
		this.title = title;
	}

	
	/**
	 * Stores the dashboard by its ID, so one with an existing ID replaces the earlier one; it
	 * takes the manager ID held at this moment.
	 */
	public void addDashBoard(DashBoard dash) {
		dash.setManagerID(this.getManagerID());
		dash.setAreaID(this.getId());
		getDashBoards().put(dash.getId(), dash);
	}
	
	
	public void addIndicator(AbstractIndicator indicator) {
		
		indicator.setManagerID(getManagerID());
		indicator.setAreaID(this.getId());

		// Area defaults are copied only when the indicator defines none and at least one default
		// list exists; both lists are copied together, so one of them may be null.
		if (!indicator.hasRestrictionsDefined() && (this.defaultGroupsToRestrict != null || this.defaultProfilesToRestrict != null)) { 
			indicator.setRestrictToGroups(this.defaultGroupsToRestrict);
			indicator.setRestrictToProfiles(this.getDefaultProfilesToRestrict());
		}
		
		// A later indicator with the same ID replaces the earlier one and keeps the earlier one's
		// place in insertion order.
		getIndicators().put(indicator.getId(), indicator);
	}

	
	/**
	 * Copies the area's ID, title, manager ID, database settings and default restrictions, then
	 * filters the indicators and rebuilds the dashboards against what was kept.
	 */
	public Area cloneAreaForProfile(IDDMUserProfile profile, IDIFSession session) {

		Area cloneArea = new Area(id, title);

		cloneArea.setManagerID(managerID);

		cloneArea.setDatabaseURL(databaseURL);
		cloneArea.setDatabaseUsername(databaseUsername);
		cloneArea.setDatabasePassword(databasePassword);

		cloneArea.setDefaultGroupsToRestrict(defaultGroupsToRestrict);
		cloneArea.setDefaultProfilesToRestrict(defaultProfilesToRestrict);
		
		// The session's direct grants for this area, as indicator IDs; an indicator among them is
		// kept whatever its restrictions.
		List<String> indicatorsWithDirectAccess = DashboardManager.getInstance(managerID).getIndicatorsWithDirectAccessForArea(session, id);
		
		for (Map.Entry<String, AbstractIndicator> entry : this.indicators.entrySet()) {
			
			// The original indicator object is passed on, not a copy, so addIndicator on the copy
			// sets IDs, and possibly default restrictions, on the same instance that the source
			// area holds.
			AbstractIndicator cloneIndicator = entry.getValue();
			
			Boolean addIndicator = false;
			
			if (indicatorsWithDirectAccess.contains(cloneIndicator.getId())) {
				addIndicator = true;
			} else if (profile.getID().equals(DDMUserProfile.class.getSimpleName())) {
				if (cloneIndicator.getRestrictToGroups() == null) {
					addIndicator = true;
				} else if (profile.getInstanceIDs() != null) {
					
					for (String instanceID : profile.getInstanceIDs()) {
						if (cloneIndicator.getRestrictToGroups().contains(instanceID)) {
							addIndicator = true;
							break;
						}
					}
				}
			} else {
				if (cloneIndicator.getRestrictToProfiles() == null) {
					addIndicator = true;
				} else if (cloneIndicator.getRestrictToProfiles() != null) {
					if (cloneIndicator.getRestrictToProfiles().contains(profile.getClass().getSimpleName())) {
						addIndicator = true;
					}
				}
			}

			if (addIndicator) {
				cloneArea.addIndicator(cloneIndicator);
			}
		}

		for (Map.Entry<String, DashBoard> entry : this.dashBoards.entrySet()) {
			
			DashBoard cloneDashBoard = entry.getValue();
	
			String cloneDashboardIndicators = null;
			
			// Groups are separated by ";" and indicator IDs within a group by ","; each group
			// keeps only the IDs the copy holds and empty groups are dropped, e.g. "a,b;c;d" with
			// a and d kept becomes "a;d", and a dashboard left with nothing is not copied.
			if (StringUtils.isNotEmpty(cloneDashBoard.getIndicatorList())) {
				
				String[] dashboardIndicators = cloneDashBoard.getIndicatorList().split(";");
	
				for(String dashboardIndicator : dashboardIndicators) {
					
					String[] indicatorIDs = dashboardIndicator.split(",");
					String keptIndicatorIDs = null;
					
					for (String indicatorID : indicatorIDs) {
						
						if (cloneArea.getIndicators().containsKey(indicatorID)) {
							
							if (keptIndicatorIDs == null) {
								keptIndicatorIDs = indicatorID.toString();
							} else {
								keptIndicatorIDs += ("," + indicatorID.toString());
							}
						}
					}
					
					if (keptIndicatorIDs != null) {
						
						if (cloneDashboardIndicators == null) {
							cloneDashboardIndicators = keptIndicatorIDs;
						} else {
							cloneDashboardIndicators += (";" + keptIndicatorIDs);
						}
					}
				}
			}
	
			if (cloneDashboardIndicators != null) {
				// A new dashboard is built instead of reusing the source one, so the source keeps
				// its full indicator list; addDashBoard then gives it the copy's manager and area
				// IDs.
				DashBoard newDashBoard = new DashBoard(cloneDashBoard.getAreaID(), cloneDashBoard.getId(), cloneDashBoard.getTitle(), 
													   cloneDashBoard.getTemplate());
				newDashBoard.setIndicatorList(cloneDashboardIndicators);
	
				cloneArea.addDashBoard(newDashBoard);
			}
		}
		
		
		return cloneArea;
	}

	
	/**
	 * Gets a connection from the DatabaseSessionFactory instance for this area's URL, user name
	 * and password.
	 */
	public Connection getConnection() throws SQLException, PropertyVetoException {
		DatabaseSessionFactory databaseSession = DatabaseSessionFactory.getInstance(getDatabaseURL(), getDatabaseUsername(), getDatabasePassword());
		
		return databaseSession.getConnection();
	}
	
	/**
	 * Without a database URL of its own, the area uses a connection of the given session factory.
	 */
	public Connection getConnection(SessionFactory sessionFactory) throws SQLException, PropertyVetoException {
		if (StringUtils.isBlank(getDatabaseURL()))
			return ((SessionFactoryImplementor) sessionFactory).getConnectionProvider().getConnection();
		return getConnection();
	}

	public Map<String, DashBoard> getDashBoards() {
		return dashBoards;
	}
	
	public String getDatabasePassword() {
		return databasePassword;
	}
	
	public String getDatabaseURL() {
		return databaseURL;
	}
	
	public String getDatabaseUsername() {
		return databaseUsername;
	}
	
	public List<String> getDefaultGroupsToRestrict() {
		return defaultGroupsToRestrict;
	}
	
	public List<String> getDefaultProfilesToRestrict() {
		return defaultProfilesToRestrict;
	}
	
	public String getId() {
		return id;
	}
	
	public Map<String, AbstractIndicator> getIndicators() {
		return indicators;
	}
	
	public Map<String, AbstractIndicator> getIndicators(IDDMUserProfile profile) {
		
		return this.indicators;
	}
	
	public String getManagerID() {
		return managerID;
	}

	
	public String getTitle() {
		return title;
	}
	
	
	/**
	 * Only the manager ID is pushed to the dashboards; their area IDs are left as given.
	 */
	public void setDashBoards(Map<String, DashBoard> dashBoards) {
		for (DashBoard dashboard : dashBoards.values()) {
			dashboard.setManagerID(managerID);			
		}
		this.dashBoards = dashBoards;
	}


	/**
	 * Reads the standard Hibernate connection URL, user name and password properties; a property
	 * absent from the configuration sets its field to null.
	 */
	public void setDatabaseConfiguration(Configuration hibernateConfiguration) {
		databaseURL = hibernateConfiguration.getProperty("hibernate.connection.url");
		databaseUsername = hibernateConfiguration.getProperty("hibernate.connection.username");
		databasePassword = hibernateConfiguration.getProperty("hibernate.connection.password");
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}
	public void setDatabaseURL(String databaseURL) {
		this.databaseURL = databaseURL;
	}
	public void setDatabaseUsername(String databaseUsername) {
		this.databaseUsername = databaseUsername;
	}
	public void setDefaultGroupsToRestrict(List<String> defaultGroupsToRestrict) {
		this.defaultGroupsToRestrict = defaultGroupsToRestrict;
	}
	
	public void setDefaultProfilesToRestrict(List<String> defaultProfilesToRestrict) {
		this.defaultProfilesToRestrict = defaultProfilesToRestrict;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Each indicator takes this area's current manager and area IDs before the map replaces the
	 * old one.
	 */
	public void setIndicators(Map<String, AbstractIndicator> indicators) {
		for (AbstractIndicator indicator : indicators.values()) {
			indicator.setManagerID(managerID);
			indicator.setAreaID(this.getId());
		}
		this.indicators = indicators;
	}
	
	public void setManagerID(String managerID) {
		this.managerID = managerID;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

}
