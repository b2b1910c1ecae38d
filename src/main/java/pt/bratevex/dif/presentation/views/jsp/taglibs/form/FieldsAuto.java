/*
 * Tag that generates a form's inputs from a bean class instead of declaring them one by one. At
 * end tag it finds the enclosing form, declares any listed managed relations, asks the model
 * analyser for an input list, and lets a customizer reshape that list. Each resulting field gets a
 * tab index, is added to the form, may add a label-width CSS rule, and writes its own HTML
 * straight to the page. Large field lists switch on the form's live filter unless the form already
 * set it. Every attribute is reset in cleanUp so a reused tag instance carries nothing over.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.codegen.templates.TemplateResources;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.model.ModelEntityAnalyzer;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class FieldsAuto extends AbstractInnerDIFTag {
	private static final long							serialVersionUID	= 7697030587873425692L;

	@SuppressWarnings("rawtypes")
	private Class<? extends IBeanAttributesDataSet>	beanClass;
	/**
	 * When set, it is used instead of a stage that implements the customizer interface.
	 */
	private IGeneratedFieldsCustomizer				customizerInstance	= null;
	private String									id;
	/**
	 * Comma-separated relation names; each piece is passed on exactly as split, with no trimming.
	 */
	private String									manageRelations;

	@Override
	protected void cleanUp() {
		super.cleanUp();
		id = null;
		beanClass = null;
		customizerInstance = null;
		manageRelations = null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException,
			UnsupportedEncodingException {
		// The tag must sit inside a form component: form is dereferenced below without a null
		// check.
		AbstractFormComponent form = getFormParentTag();

		List<AbstractInputDefinition> autoFields = null;

		try {
			JspWriter out = pageContext.getOut();

			if (StringUtils.isNotBlank(this.manageRelations)) {
				String[] relations = this.manageRelations.split(",");

				for (String relation : relations) {
					TemplateResources.declareFormBeanManagedRelation(getStageID(), form.getName(), relation);
				}
			}

			// The id falls back to the form name when none was given.
			autoFields = ModelEntityAnalyzer.buildFieldInputList(getStageInstance().getContext(), form,
					getBeanClass(), null, StringUtils.nvl(getId(), form.getName()));

			// customize the list if necessary
			if (getCustomizerInstance() != null) {
				// Precedence is the explicit customizer first, then the stage itself; the list is
				// wrapped so the customizer can look fields up and remove them by attribute name.
				autoFields = getCustomizerInstance().customizeFieldList(new InputDefinitionList(autoFields)).getList();
			} else if (getStageInstance() instanceof IGeneratedFieldsCustomizer) {
				autoFields = ((IGeneratedFieldsCustomizer) getStageInstance())
						.customizeFieldList(new InputDefinitionList(autoFields)).getList();
			}

			// Only applies when the form left liveFilter unset: 21 fields turn it on, 20 leave it
			// off, and an explicit false is kept.
			if ((form.getLiveFilter() == null) && (autoFields.size() > 20)) {
				form.setLiveFilter(true);
			}

			for (AbstractInputDefinition field : autoFields) {
				field.setTabIndex(getTabIndexNumber());
				form.addFieldToForm(field);

				// check for custom labelWidth
				if (field.getLabelWidth() != null) {
					CSSDocumentContribution contrib = new CSSDocumentContribution(
							"labelWidth" + field.getLabelWidth().toString());
					contrib.addClass(".labelWidth" + field.getLabelWidth().toString() + " { width: "
							+ field.getLabelWidth().toString() + "px }");
					getContributions().addContribution(contrib);
					form.getFormManager().setLabelWidth(field.getLabelWidth().intValue());
				}

				// Before and after markup are written back to back because generated fields have
				// no body content between them.
				out.print(field.generateSpecificHTMLBeforeContent(this, form, false));
				out.print(field.generateSpecificHTMLAfterContent(this, form, false));
			}
		} catch (IllegalAccessException e) {
			throw new JspException(e);
		} catch (InstantiationException e) {
			throw new JspException(e);
		} catch (NoSuchFieldException e) {
			throw new JspException(e);
		} catch (ParameterException e) {
			throw new JspException(e);
		} catch (IOException e) {
			throw new JspException(e);
		} catch (DataSetException e) {
			throw new JspException(e);
		}
	}

	public Class<? extends IBeanAttributesDataSet> getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(Class<? extends IBeanAttributesDataSet> beanClass) {
		this.beanClass = beanClass;
	}

	public IGeneratedFieldsCustomizer getCustomizerInstance() {
		return customizerInstance;
	}

	public void setCustomizerInstance(IGeneratedFieldsCustomizer customizerInstance) {
		this.customizerInstance = customizerInstance;
	}

	public AbstractFormComponent getFormParentTag() {
		return findAncestorWithClass(AbstractFormComponent.class);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getManageRelations() {
		return manageRelations;
	}

	public void setManageRelations(String manageRelations) {
		this.manageRelations = manageRelations;
	}

}
