/*
 * Mutable settings for a message board over one conversation. The conversation id is fixed by the
 * constructor; the builder sets the other fields through the setters, and the board reads them
 * back. The flags start with defaults: search, content, grid and preformatted text on; the
 * add-message form, page refresh on comment, full page on side and small layout off.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

/**
 * The definition of a message board over one conversation (built by the MessageBoard tag and the workflow summary).
 */
public class MessageBoardDefinition {

	/**
	 * No default: null until set.
	 */
	private String  addMessageJavaScriptCode;
	private boolean allowPreformattedText    = true;
	/**
	 * Has no setter, so the board cannot be moved to another conversation after construction.
	 */
	private Long    conversationId;
	private Long    limit                    = null;
	/**
	 * Starts as an empty string, not null; a setter call may still put null here.
	 */
	private String  refreshFunctionOnComment = "";
	private boolean refreshPageOnComment     = false;
	private boolean search                   = true;
	/**
	 * Off by default, so the add-message form shows only when a builder turns it on.
	 */
	private boolean showAddMessage           = false;
	private boolean showContent              = true;
	private boolean showFullPageOnSide       = false;
	private boolean showGrid                 = true;
	private boolean smallLayout              = false;
	private String  title;

	/**
	 * The id is stored as given, null included; nothing here checks that the conversation exists.
	 */
	public MessageBoardDefinition(Long conversationId) {
		this.conversationId = conversationId;
	}

	public String getAddMessageJavaScriptCode() {
		return addMessageJavaScriptCode;
	}

	public void setAddMessageJavaScriptCode(String addMessageJavaScriptCode) {
		this.addMessageJavaScriptCode = addMessageJavaScriptCode;
	}

	public Long getConversationId() {
		return conversationId;
	}

	/**
	 * How many of the last messages are shown; null or -1 keeps the board's default.
	 */
	public Long getLimit() {
		return limit;
	}

	public void setLimit(Long limit) {
		// Any value is stored as given, with no range check.
		this.limit = limit;
	}

	public String getRefreshFunctionOnComment() {
		return refreshFunctionOnComment;
	}

	public void setRefreshFunctionOnComment(String refreshFunctionOnComment) {
		this.refreshFunctionOnComment = refreshFunctionOnComment;
	}

	/**
	 * The board's title; null gives the default title.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isAllowPreformattedText() {
		return allowPreformattedText;
	}

	public void setAllowPreformattedText(boolean allowPreformattedText) {
		this.allowPreformattedText = allowPreformattedText;
	}

	public boolean isRefreshPageOnComment() {
		return refreshPageOnComment;
	}

	public void setRefreshPageOnComment(boolean refreshPageOnComment) {
		// This flag and refreshFunctionOnComment are kept separately, so both may be set at once.
		this.refreshPageOnComment = refreshPageOnComment;
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public boolean isShowAddMessage() {
		return showAddMessage;
	}

	public void setShowAddMessage(boolean showAddMessage) {
		this.showAddMessage = showAddMessage;
	}

	public boolean isShowContent() {
		return showContent;
	}

	public void setShowContent(boolean showContent) {
		this.showContent = showContent;
	}

	public boolean isShowFullPageOnSide() {
		return showFullPageOnSide;
	}

	public void setShowFullPageOnSide(boolean showFullPageOnSide) {
		this.showFullPageOnSide = showFullPageOnSide;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isSmallLayout() {
		return smallLayout;
	}

	public void setSmallLayout(boolean smallLayout) {
		this.smallLayout = smallLayout;
	}
}
