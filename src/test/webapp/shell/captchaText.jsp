<%-- Stands in for kaptcha's image servlet when a test must know the text: keeps the given text under kaptcha's session key --%>
<% session.setAttribute(com.google.code.kaptcha.Constants.KAPTCHA_SESSION_KEY, request.getParameter("text")); %>
