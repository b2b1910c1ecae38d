<%-- Stand-in for the framework core's login page (stage "login"): the login form, going on to the stage the caller named --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="security" uri="http://www.bratevex.pt/dif/tags/security" %>
<dif:document>
	<security:login onLoginStageID="${empty param.afterloginstageid ? param.redirectstageid : param.afterloginstageid}" />
</dif:document>
