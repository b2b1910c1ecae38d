<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="security" uri="http://www.bratevex.pt/dif/tags/security" %>
<dif:document title="Login">
	<security:login />
	<security:userInfo layout="header" />
	<security:logout onLogoutStageID="shellmenu" cssClass="bye" />
</dif:document>
