/*
 * Lists named library constants with no fields or methods, so each is known only by its name and
 * declaration order; four constants carry @Deprecated.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

public enum ExtDependencyLibs {
	Alertify,
	CKEditor,
	CodeMirror,
	CodeMirrorSQL,
	DDM,
	DiFComponents,
	DiFElementActions,
	ExtBaseScript,
	ExtCheckColumn,
	ExtComboBox,
	ExtComboBoxMultiSelect,
	ExtDateField,
	Zangdar,
	InternationTelInput,
	Forge,
	Extensible,
	@Deprecated ExtGroupColumn,
	@Deprecated ExtGroupSummary,
	ExtHtmlEditor,
	@Deprecated ExtRowActions,
	@Deprecated ExtRowEditor,
	ExtStatusBar,
	FineUploader,
	LiveFilter,
	Poppers,
	Reports,
	Shepherd,
	StickySideBar,
	BPMNModeler,
	BPMNViewer,
	ColorPicker,
	DateRangePicker,
	Highlight,
	ProgressBar,
	Splide,
	fileDownload,
	jQuery
}
