<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="security" uri="http://www.bratevex.pt/dif/tags/security" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<%@ taglib prefix="workflow" uri="http://www.bratevex.pt/dif/tags/workflow" %>
<dif:document title="Pickers">
	<security:userPicker id="user" />
	<security:groupPicker id="group" />
	<utils:languagePicker id="lang" />
	<utils:documentCategoryPicker id="cat" />
	<workflow:workflowPicker id="wf" />
</dif:document>
