/*
 * JSP tag handler that collects form-customizer attributes through its setters, copies them into a
 * FormCustomizerDefinition when the tag ends, and prints the HTML returned by the shared web UI
 * generator to the page. cleanUp runs the superclass cleanup first and then nulls every attribute,
 * so values from one use of this handler do not carry into the next.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormCustomizerDefinition;

public class FormCustomizer extends AbstractInnerDIFTag {
	

	private static final long serialVersionUID = 99827670522956097L;
		private String id;
		private String title;
		private String description;
		private String cssClass;
		private String stageID;
		private String formName;
		private String businessID;

		@Override
		protected void cleanUp(){

			super.cleanUp();

			id = null;
			title = null;
			description = null;
			cssClass = null;
			stageID = null;
			formName = null;
			businessID = null;
		}

		/**
		 * Prints the tag.
		 */
		@Override
		protected void customDoEndTag() throws JspException {
			
			// Allocate memory
			FormCustomizerDefinition definition = new FormCustomizerDefinition();
			
			// Populate
			definition.setId(id);
			// Every attribute is copied as it stands, so any attribute the page never set reaches
			// the definition as null.
			definition.setBusinessID(businessID);
			definition.setCssClass(cssClass);
			definition.setDescription(description);
			definition.setFormName(formName);
			definition.setStageID(stageID);
			definition.setTitle(title);
			
			// Generate and output
			try {
				JspWriter out = pageContext.getOut();				
				// The generator is given this tag as well as the definition, so it can read the
				// tag's own state besides the copied attributes.
				out.println( AbstractDIFTag.getWebUIHTMLGenerator().getFormCustomizer(this, definition) );
			} catch( IOException exception ) {
				// The IOException is wrapped because this method may only throw JspException.
				throw new JspException("Could not write to the page!",exception);
			}
				
		}

		/**
		 * @return the businessID
		 */
		public String getBusinessID() {
		
			return businessID;
		}

		public String getCssClass() {
			return cssClass;
		}

		public String getDescription() {
			return description;
		}

		public String getFormName() {
			return formName;
		}
		
		public String getId() {
			return id;
		}

		/**
		 * Overrides the superclass accessor, so callers that go through the base type also get the
		 * stageID set on this tag.
		 */
		@Override
		public String getStageID(){
			return stageID;
		}
		
		public String getTitle() {
			return title;
		}
		
		/**
		 * @param businessID the businessID to set
		 */
		public void setBusinessID(String businessID) {
		
			this.businessID = businessID;
		}

		public void setCssClass(String cssClass) {
			this.cssClass = cssClass;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setFormName(String formName) {
			this.formName = formName;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setStageID(String stageID) {
			this.stageID = stageID;
		}

		public void setTitle(String title) {
			this.title = title;
		}
		
	}
