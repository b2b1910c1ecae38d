package pt.bratevex.dif.presentation.views.jsp.taglibs.signatureconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * Rules: a read-only signature field offers no links; an empty one shows no configuration; the configuration editor
 * stage is embedded once per page, for the first field's business id.
 */
class SignatureRulesTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(SignatureRulesStage.class);
	}

	@Test
	void readonlyFieldHasNoLinksEmptyFieldNoConfigurationAndOneEditorPerPage() throws Exception {
		String page = get("page?stage=domainsignaturerules");
		assertTrue(page.contains("id=\"approveddesc\""), page);
		assertTrue(page.contains("value=\"Two signers\""));
		assertFalse(page.contains("approvedEditLink") || page.contains("approvedChooseLink") || page.contains("approvedClearLink"));

		assertTrue(page.contains("<input type=\"hidden\" name=\"witnesses\" id=\"witnesses\" value=\"\" />"));
		assertTrue(page.contains("id=\"witnessesdesc\""));
		assertTrue(page.contains("javascript:selectSignatureConfiguration('witnesses');"));

		assertEquals(1, page.split("<div id=\"SignatureConfigurationEditorStageInnerStage\">", -1).length - 1);
		assertTrue(page.contains("url: 'page?stage=SignatureConfigurationEditorStage&SignatureConfigurationBusinessID=approvals&"));
	}
}
