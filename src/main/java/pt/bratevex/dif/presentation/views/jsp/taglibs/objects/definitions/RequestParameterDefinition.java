/*
 * Holds one request parameter as a mutable pair of name and value, plus a RequestParameterType and
 * two boolean flags, includeInLinks and includeInComponentMode. The three-argument constructor
 * delegates to the four-argument one, and the five-argument constructor sets every field directly.
 * Getters and setters expose each field without any checks.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class RequestParameterDefinition {

	/**
	 * Both flags start as true and stay that way unless a constructor or setter overrides them.
	 */
	private boolean includeInComponentMode	= true;
	private boolean includeInLinks			= true;
	private String parameterName			= null;
	private String parameterValue			= null;
	/**
	 * LITERAL only holds until a constructor runs, because every constructor assigns type from its
	 * argument, so passing null leaves type null.
	 */
	private RequestParameterType type		= RequestParameterType.LITERAL;

	/**
	 * Leaves includeInLinks and includeInComponentMode at their defaults of true.
	 */
	public RequestParameterDefinition(String parameterName, String parameterValue, RequestParameterType type) {

		this(parameterName, parameterValue, type, true);
	}

	/**
	 * Only includeInLinks is assigned here, so includeInComponentMode keeps its initial value of
	 * true.
	 */
	public RequestParameterDefinition(String parameterName, String parameterValue, RequestParameterType type, boolean includeInLinks) {

		this.parameterName = parameterName;
		this.parameterValue = parameterValue;
		this.includeInLinks = includeInLinks;
		this.type = type;
	}

	public RequestParameterDefinition(String parameterName, String parameterValue, RequestParameterType type, boolean includeInLinks,
			boolean includeInComponentMode) {

		this.includeInLinks = includeInLinks;
		this.parameterName = parameterName;
		this.parameterValue = parameterValue;
		this.type = type;
		this.includeInComponentMode = includeInComponentMode;
	}

	public String getParameterName() {

		return parameterName;
	}

	public void setParameterName(String parameterName) {

		this.parameterName = parameterName;
	}

	public String getParameterValue() {

		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {

		this.parameterValue = parameterValue;
	}

	public RequestParameterType getType() {

		return type;
	}

	public void setType(RequestParameterType type) {

		this.type = type;
	}

	public boolean isIncludeInComponentMode() {

		return includeInComponentMode;
	}

	public void setIncludeInComponentMode(boolean includeInComponentMode) {

		this.includeInComponentMode = includeInComponentMode;
	}

	public boolean isIncludeInLinks() {

		return includeInLinks;
	}

	public void setIncludeInLinks(boolean includeInLinks) {

		this.includeInLinks = includeInLinks;
	}

}
