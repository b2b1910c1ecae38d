/*
 * Sets up, once for the whole class, a dashboard manager "domainrestricted" with an open area and
 * a sellers-only area, then checks which areas, indicators and dashboard indicator lists a profile
 * built from a session gets for its user's groups. A separate test builds a chart definition from
 * an indicator of the dashboard stage and checks that it takes the indicator's series, and that
 * the chart generator sets the type, 3D and label orientation. All the access tests read the
 * manager state built in the setup, so that setup must keep the areas, indicators and board shown
 * here.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.presentation.ddm.session.DDMUserProfile;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartLabelOrientation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Area;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.ChartType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashBoard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.IndicatorData;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ChartDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.ChartGenerator;

/** Rules: indicator series as chart series, and the areas, indicators and dashboards a user's groups may see. */
class DashboardRulesTest {

	/**
	 * Registers the dashboard stage so that the chart test can build a definition against stage
	 * "domaindashboard" and manager "domainsales".
	 */
	@BeforeAll
	static void dashboards() {
		DEMRegistryImpl.register(DashboardStage.class);

		// Area "open" has no default group restriction, so every user sees it; "sellers" is
		// limited to group "sellers" on the next lines.
		Area open = new Area("open", "Open");
		Area sellers = new Area("sellers", "Sellers only");
		// A user in "managers" only therefore gets the key set [open], while a user in "sellers"
		// gets [open, sellers].
		sellers.setDefaultGroupsToRestrict(List.of("sellers"));
		DashboardManager manager = DashboardManager.getInstance("domainrestricted");
		manager.addArea(open);
		manager.addArea(sellers);
		// Indicators are added in the order total, margins, count, and the profile's indicator
		// maps keep that order in the assertions.
		open.addIndicator(new IndicatorData("total", "Total", null));
		IndicatorData margins = new IndicatorData("margins", "Margins", null);
		// Only "margins" is restricted within the open area, so a seller sees the open area but
		// without this indicator.
		margins.setRestrictToGroups(List.of("managers"));
		open.addIndicator(margins);
		open.addIndicator(new IndicatorData("count", "Count", null));
		DashBoard board = new DashBoard("open", "main", "Main", null);
		// Commas and semicolons both separate ids here; for a seller "margins" is dropped together
		// with its comma, giving "total;count".
		board.setIndicatorList("total,margins;count");
		open.addDashBoard(board);
		// "quota" is reached only through the sellers area, or by the direct grant "sellers:quota"
		// in the last test.
		sellers.addIndicator(new IndicatorData("quota", "Quota", null));
	}

	/**
	 * Builds a session whose id joins the group names, e.g. userOf("sellers") gives session
	 * "domainsellers" with user "u1", so each group set gets its own session id.
	 */
	private static DIFSession userOf(String... groups) {
		DIFSession session = new DIFSession("domain" + String.join("", groups));
		DIFUserInSession user = new DIFUserInSession("u" + groups.length, "User");
		user.setGroupIDs(Set.of(groups));
		session.setUser(user);
		return session;
	}

	@Test
	void indicatorSeriesBecomeTheChartSeriesAndType() throws Exception {
		// The definition reads indicator "byRegion" of area "sales" in manager "domainsales", and
		// its series come from the indicator's records.
		ChartDefinition chart = new ChartDefinition(ChartRulesTest.stage("domaindashboard", new DIFSession("domaindashboardrules")),
				"regions", null, "domainsales", "sales", "byRegion", null);
		// by value field ("value" before "value2"), named by unit, with the records' "desc" as categories
		assertEquals("{Sales={North=5, South=3}, Returns={North=1, South=2}}", chart.getDataSeries().toString());

		// Width and height are set before the generator runs; type, 3D and label orientation are
		// only checked after getChart has filled them in.
		chart.setWidth(300);
		chart.setHeight(200);
		ChartGenerator.getChart(chart);
		assertEquals(ChartType.COLUMN, chart.getType());
		assertTrue(chart.isRender3d());
		assertEquals(ChartLabelOrientation.UP_45, chart.getCategoryLabelOrientation());
	}

	@Test
	void groupRestrictedAreasAndIndicatorsAreHiddenFromOtherUsers() throws Exception {
		DIFSession seller = userOf("sellers");
		// The seller's group matches the default restriction of "sellers", so both areas are
		// returned, in the order they were added.
		assertEquals("[open, sellers]", new DDMUserProfile(seller).getAreas(seller, "domainrestricted").keySet().toString());

		DIFSession manager = userOf("managers");
		Map<String, Area> managerAreas = new DDMUserProfile(manager).getAreas(manager, "domainrestricted");
		assertEquals("[open]", managerAreas.keySet().toString());
		Area open = managerAreas.get("open");
		// A member of "managers" passes the restriction on "margins", so all three indicators and
		// the board's list are kept unchanged.
		assertEquals("[total, margins, count]", open.getIndicators().keySet().toString());
		assertEquals("total,margins;count", open.getDashBoards().get("main").getIndicatorList());

		// The same open area, seen by a seller, loses "margins" both from its indicators and from
		// the board's indicator list.
		Area openToSeller = new DDMUserProfile(seller).getAreas(seller, "domainrestricted").get("open");
		assertEquals("[total, count]", openToSeller.getIndicators().keySet().toString());
		assertEquals("total;count", openToSeller.getDashBoards().get("main").getIndicatorList());
	}

	@Test
	void directAccessShowsARestrictedIndicator() throws Exception {
		// This session has no user and so no groups; only the grant on the next line gives it the
		// sellers area.
		DIFSession anonymous = new DIFSession("domainanonymous");
		// The grant is given as "area:indicator", here the "quota" indicator of area "sellers".
		DashboardManager.getInstance("domainrestricted").grantDirectAccessToIndicator(anonymous, "sellers:quota");
		assertEquals("[open, sellers]", new DDMUserProfile(anonymous).getAreas(anonymous, "domainrestricted").keySet().toString());
	}
}
