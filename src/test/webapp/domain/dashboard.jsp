<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="chart" uri="http://www.bratevex.pt/dif/tags/chart" %>
<dif:document title="Dashboard">
	<chart:dashboardBrowser managerID="domainsales" configurationID="regional">
		<chart:dashboardBrowserProfile id="region" value="north" />
	</chart:dashboardBrowser>
	<chart:indicator id="byRegion" managerID="domainsales" areaID="sales" indicatorID="byRegion" title="By region" />
	<chart:chart id="regions" managerID="domainsales" areaID="sales" indicatorID="byRegion" width="400" height="300" />
	<chart:chart id="regionList" managerID="domainsales" areaID="sales" indicatorID="byRegionList" width="400" height="300" />
</dif:document>
