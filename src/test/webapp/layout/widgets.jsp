<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="panels" uri="http://www.bratevex.pt/dif/tags/panels" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="Widgets">
	<panels:calendar id="agenda" ajaxEvent="meetings" mode="week" startHour="8" endHour="18">
		<utils:requestParameter name="room" value="A1" />
	</panels:calendar>
	<layout:timeline id="story" ajaxEvent="history" title="Our story" limitEvents="2" />
	<panels:tree id="nav" title="Navigation">
		<panels:treeItem id="home" title="Home" stageID="layoutdialogs">
			<panels:treeItem id="sub" title="Sub" url="http://example.org/sub" />
		</panels:treeItem>
		<panels:treeItem id="other" title="Other" />
	</panels:tree>
	<panels:tree id="remote" ajaxEvent="menu" />
	<utils:dateTime id="clock" showDate="true" showTime="true" />
	<layout:switch id="mode" value="b" options="${stage.modes}" onClick="changed()" />
	<layout:liveFilter id="filter" selector=".item" filterClass="hidden"><span class="item">a</span></layout:liveFilter>
	<utils:search id="finder" />
	<layout:animatedBackground id="bg" />
	<panels:newsArea id="news" queryHeadlines="${stage.headlines}" queryNews="${stage.news}" titleFieldName="title" descriptionFieldName="summary" urlFieldName="link" maxHeadlines="1" maxNews="1" />
</dif:document>
