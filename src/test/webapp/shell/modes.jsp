<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="security" uri="http://www.bratevex.pt/dif/tags/security" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="Modes">
	<dif:webUIModeSelector cssClass="uimodes" />
	<dif:languageSelector cssClass="languages" />
	<utils:responsiveUIModeSelector cssClass="responsive" />
	<dif:modeConditional>
		<dif:mode webUIMode="ACCESSIBILITY"><p id="accessContent">A</p></dif:mode>
		<dif:mode webUIMode="STATIC_HTML"><p id="htmlContent">H</p></dif:mode>
		<dif:modeOthers><p id="otherContent">O</p></dif:modeOthers>
	</dif:modeConditional>
	<security:featureDependant featureID="shellfeature"><p id="featureContent">F</p></security:featureDependant>
</dif:document>
