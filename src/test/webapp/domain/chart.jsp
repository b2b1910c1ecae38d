<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="chart" uri="http://www.bratevex.pt/dif/tags/chart" %>
<dif:document title="Chart">
	<chart:chart id="sales" dataEventID="sales" type="COLUMN" width="400" height="300" label="Sales" />
</dif:document>
