/*
 * Holds the settings for an error message box as a plain mutable bean. The settings are flags for
 * custom reports, issue reporting and viewing error details, plus styling, title, message text, a
 * destination mail address with its privacy flag, and two ordered string maps. Setters and getters
 * store and return values as given, with no validation. The service identification map has no
 * setter, so it is filled through addServiceIdentificationParameter or by changing the map its
 * getter returns.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorMessageBoxDefinition {
	
	/**
	 * All three permission flags start false, so each feature stays off until its setter enables
	 * it.
	 */
	private boolean allowCustomReport = false;
	private boolean allowReportIssue  = false;
	private boolean allowViewErrorDetails = false;

	private String  cssClass;
	private String  destinationMailAddress;
	/**
	 * The LinkedHashMap keeps panels in insertion order; setInfoPanels swaps in the caller's map,
	 * whose own ordering then applies.
	 */
	private Map<String, String>    infoPanels = new LinkedHashMap<>();
	/**
	 * Default layout name, used until setLayout replaces it.
	 */
	private String  layout = "messagebox";
	private String  messageContent;
	private Map<String,String> serviceIdentificationParameters = new LinkedHashMap<>();
	private String  title;

	/**
	 * Starts true, so the address counts as private unless set otherwise.
	 */
	private boolean privateDestinationMailAddsress = true;


	/**
	 * Writes into the live map; a repeated key replaces its value but keeps its first position in
	 * the iteration order.
	 */
	public void addServiceIdentificationParameter(String key, String value){
		getServiceIdentificationParameters().put(key,value);
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getDestinationMailAddress() {
		return destinationMailAddress;
	}

	public void setDestinationMailAddress(String destinationMailAddress) {
		this.destinationMailAddress = destinationMailAddress;
	}

	public Map<String, String> getInfoPanels() {
		return infoPanels;
	}

	public void setInfoPanels(Map<String, String> infoPanels) {
		this.infoPanels = infoPanels;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public Map<String, String> getServiceIdentificationParameters() {
		return serviceIdentificationParameters;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isAllowCustomReport() {
		return allowCustomReport;
	}

	public void setAllowCustomReport(boolean allowCustomReport) {
		this.allowCustomReport = allowCustomReport;
	}

	public boolean isAllowReportIssue() {
		return allowReportIssue;
	}

	public void setAllowReportIssue(boolean allowReportIssue) {
		this.allowReportIssue = allowReportIssue;
	}

	public boolean isAllowViewErrorDetails() {
		return allowViewErrorDetails;
	}

	public void setAllowViewErrorDetails(boolean allowViewErrorDetails) {
		this.allowViewErrorDetails = allowViewErrorDetails;
	}

	public boolean isPrivateDestinationMailAddsress() {
		return privateDestinationMailAddsress;
	}

	public void setPrivateDestinationMailAddress(boolean privateDestinationMailAddsress) {
		this.privateDestinationMailAddsress = privateDestinationMailAddsress;
	}
}
