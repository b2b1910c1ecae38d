<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="security" uri="http://www.bratevex.pt/dif/tags/security" %>
<dif:document title="Menu">
	<dif:breadcrumbs />
	<layout:menu name="main" title="Main">
		<layout:menuItem stageID="shellmenu" label="Menu" parameters="tab=2" />
		<layout:menuItem stageID="shelladmin" label="Admin" />
		<layout:menuItem stageID="shellprivate" label="Private" showWithoutAccess="true" />
		<layout:menuItem url="http://example.com/" label="External" />
		<layout:menuItem url="staff.html" label="Staff" groupListAccess="admins,staff" />
		<layout:menuText><li class="note">Opening hours: 9-17</li></layout:menuText>
		<layout:menuItem label="Tools">
			<layout:menuItem stageID="shelladmin" label="Admin tools" />
			<layout:menuItem label="Reports">
				<layout:menuItem stageID="shelladmin" label="Monthly report" />
			</layout:menuItem>
		</layout:menuItem>
	</layout:menu>
	<security:stageLink stageID="shellprivate" description="Private area" />
	<security:stageLink stageID="shelladmin" description="Admin area" showDescriptionWhenNoAccess="false" />
</dif:document>
