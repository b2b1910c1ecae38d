package pt.bratevex.dif.presentation.views.jsp.taglibs.signatureconfiguration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * J45: the signature configuration field shows the chosen configuration with links to edit, choose or clear it through
 * the embedded configuration editor stage; the editor tag embeds that stage for one configuration; the sign PDF dialog
 * embeds the signing stage in a window.
 */
class SignatureTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(SignatureStage.class);
	}

	@Test
	void signatureFieldEditorAndSignDialog() throws Exception {
		String page = get("page?stage=domainsignature");
		assertTrue(page.contains("<input type=\"hidden\" name=\"signers\" id=\"signers\" value=\"31\" />"), page);
		assertTrue(page.contains("<input type=\"text\" name=\"signersdesc\" id=\"signersdesc\""));
		assertTrue(page.contains("readonly=\"true\" value=\"Two signers\""));
		assertTrue(page.contains("onclick=\"javascript:refreshSignatureConfiguration(Ext.get(signers).dom.value, 'signers', true);return false;\""));
		assertTrue(page.contains("onclick=\"javascript:selectSignatureConfiguration('signers');return false;\""));
		assertTrue(page.contains("onclick=\"javascript:clearSignatureConfiguration('signers', "));
		assertFalse(page.contains("CreateLink"), "creating configurations was turned off");
		assertFalse(page.contains("null<div"));
		assertTrue(page.contains("url: 'page?stage=SignatureConfigurationEditorStage&SignatureConfigurationBusinessID=contracts&"));

		assertTrue(page.contains("url: 'page?stage=SignatureConfigurationEditorStage&singleConfigurationEditor=true&signatureConfigurationID=31&"));

		assertTrue(page.contains("<div id=\"mainstagesign\" style=\"display:none\">\n<div id=\"signpdfInnerStage\">"));
		assertTrue(page.contains("url: 'page?stage=signpdf&&succesCallBackFunc=signed&digitalSignatureBusinessId=contracts&"));
		assertTrue(page.contains("contentEl: 'mainstagesign',"));
	}
}
