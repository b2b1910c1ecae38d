/*
 * Loads the domainsignature page and checks its generated HTML and script for the signature field,
 * the single configuration editor and the sign PDF dialog. It then requests the editor and signing
 * stages directly with other ids and business ids. The data behind the names and signers comes
 * from the configurations 31, 32 and 33 that SignatureStage inserts, so changing those values
 * changes the expected text here.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.signatureconfiguration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * The signature configuration field shows the chosen configuration with links to edit, choose or clear it through
 * the embedded configuration editor stage; the editor tag embeds that stage for one configuration; the sign PDF dialog
 * embeds the signing stage in a window. Those stages (the core's stand-ins) show the configuration and signers, or the
 * document to sign, that their callers name.
 */
class SignatureTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		// Registers only SignatureStage; the editor and signing stages it embeds are requested by
		// id without being registered here.
		register(SignatureStage.class);
	}

	@Test
	void signatureFieldEditorAndSignDialog() throws Exception {
		String page = get("page?stage=domainsignature");
		// The hidden input holds the chosen id 31, and the desc input next to it shows its name
		// read-only.
		assertTrue(page.contains("<input type=\"hidden\" name=\"signers\" id=\"signers\" value=\"31\" />"), page);
		assertTrue(page.contains("<input type=\"text\" name=\"signersdesc\" id=\"signersdesc\""));
		assertTrue(page.contains("readonly=\"true\" value=\"Two signers\""));
		// The edit link reads the hidden input's value when clicked, so it edits whatever
		// configuration is chosen at that time rather than a fixed 31.
		assertTrue(page.contains("onclick=\"javascript:refreshSignatureConfiguration(Ext.get(signers).dom.value, 'signers', true);return false;\""));
		assertTrue(page.contains("onclick=\"javascript:selectSignatureConfiguration('signers');return false;\""));
		assertTrue(page.contains("onclick=\"javascript:clearSignatureConfiguration('signers', "));
		// No create link may appear, because creating configurations is off for this field.
		assertFalse(page.contains("CreateLink"), "creating configurations was turned off");
		// Guards against a null value being written out just before an embedded stage's div.
		assertFalse(page.contains("null<div"));
		// The field's embedded editor is scoped to the contracts business id.
		assertTrue(page.contains("url: 'page?stage=SignatureConfigurationEditorStage&SignatureConfigurationBusinessID=contracts&"));

		// The editor tag embeds the same stage in single mode for configuration 31.
		assertTrue(page.contains("url: 'page?stage=SignatureConfigurationEditorStage&singleConfigurationEditor=true&signatureConfigurationID=31&"));

		// The signing stage sits in a hidden div, and the dialog window below takes that div as
		// its contentEl.
		assertTrue(page.contains("<div id=\"mainstagesign\" style=\"display:none\">\n<div id=\"signpdfInnerStage\">"));
		assertTrue(page.contains("url: 'page?stage=signpdf&&succesCallBackFunc=signed&digitalSignatureBusinessId=contracts&"));
		assertTrue(page.contains("contentEl: 'mainstagesign',"));
	}

	@Test
	void editorAndSigningStagesShowWhatTheirCallersName() throws Exception {
		String page = get("page?stage=domainsignature");
		// The embedded editor renders 31's name and its signers split into list items, in the
		// order they were stored.
		assertTrue(page.contains("<p class=\"signatureConfigurationName\">Two signers</p>\n<ul class=\"signers\"><li>Ana Silva</li><li>Rui Costa</li></ul>"), page);
		assertTrue(page.contains("refreshSignatureConfiguration = function(signatureConfigurationID, field, edit) {"));
		String editor = "page?stage=SignatureConfigurationEditorStage&singleConfigurationEditor=true&signatureConfigurationID=";
		assertTrue(get(editor + "33").contains("<p class=\"signatureConfigurationName\">Landlord</p>\n<ul class=\"signers\"><li>Rosa Dias</li></ul>"));
		// An id with no stored configuration, such as 99, gives an error paragraph instead of an
		// empty list.
		assertTrue(get(editor + "99").contains("<p class=\"error\">No signature configuration 99</p>"));
		// Listing by business id contracts offers 31 and 32 but not 33, which belongs to leases.
		// Each choice passes the field, the id and the name.
		assertTrue(get("page?stage=SignatureConfigurationEditorStage&SignatureConfigurationBusinessID=contracts&field=signers").contains(
				"<ul class=\"signatureConfigurations\"><li><a href=\"#\" onclick=\"javascript:chooseSignatureConfiguration('signers', 31, 'Two signers');return false;\">"
						+ "Two signers</a></li><li><a href=\"#\" onclick=\"javascript:chooseSignatureConfiguration('signers', 32, 'Director');return false;\">Director</a></li></ul>"));

		// The signing stage lists the signers of every contracts configuration together: 31's two,
		// then 32's Eva Lopes.
		assertTrue(page.contains("<p class=\"signDocument\">contracts</p>\n<ul class=\"signers\"><li>Ana Silva</li><li>Rui Costa</li><li>Eva Lopes</li></ul>"));
		// The Sign button calls the function named by succesCallBackFunc with the business id.
		assertTrue(page.contains("<button type=\"button\" id=\"signPDFSign\" onclick=\"signed('contracts');\">Sign</button>"));
		assertTrue(get("page?stage=signpdf&succesCallBackFunc=signed&digitalSignatureBusinessId=leases").contains("<li>Rosa Dias</li></ul>"));
		// A business id with no configurations gives an error paragraph.
		assertTrue(get("page?stage=signpdf&succesCallBackFunc=signed&digitalSignatureBusinessId=none").contains("<p class=\"error\">No document to sign for none</p>"));
	}
}
