/*
 * Renders an image grid panel as HTML for a JSP tag. The single static method gathers context from
 * the tag's body and ancestors, then passes it all to the grid renderer inherited from
 * AbstractGridGenerator.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import javax.servlet.jsp.tagext.TagSupport;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FormText;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ImageGridDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class ImageGridGenerator extends AbstractGridGenerator {


    /**
     * Returns the rendered markup, and a ConfigurationException from the called helpers propagates
     * to the calling tag.
     */
    public static StringBuffer getGrid(AbstractInnerDIFTag currentTag, GridPanelDefinition<ImageGridDefinition> imageGridPanelDefinition) throws ConfigurationException {

        // Stays null when the tag has no body content, so the renderer gets null rather than an
        // empty string.
        String body = null;
        if (currentTag.getBodyContent() != null) {
            body = currentTag.getBodyContent().getString();
        }

        IPanelContainer panelContainerTag = getPanelContainerTag(currentTag);

        // Only an ancestor that actually acts as a panel container is used as the parent panel
        if (panelContainerTag != null && !panelContainerTag.isPanelContainer()) {
            panelContainerTag = null;
        }
        AbstractPanelDefinition parentPanel = (panelContainerTag == null ? null : panelContainerTag.getPanelContainerDefinition());
        // Both lookups walk up the tag tree and give null when no matching ancestor exists.
        AbstractFormComponent parentForm = (AbstractFormComponent) TagSupport.findAncestorWithClass(currentTag, AbstractFormComponent.class);
        FormText parentFormText = (FormText) TagSupport.findAncestorWithClass(currentTag, FormText.class);

        // The flag after the form is true only when the tag sits inside a FormText tag.
        return renderGrid(currentTag, imageGridPanelDefinition, body, parentPanel, parentForm, (parentFormText == null ? false : true), false);
    }
}
