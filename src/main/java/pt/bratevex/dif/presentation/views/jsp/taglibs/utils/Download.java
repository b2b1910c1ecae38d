package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * A tag that represents a download, either inside a {@link DownloadList} or by
 * itself. If it's inside a {@link DownloadList}, the {@link DownloadList} might
 * supply a message and a description for this Download.
 */
// tagdocs-stop
public class Download extends AbstractInnerDIFTag {

	/**
	 * The lowest-trace layout ({@value}).
	 */
	public static final String	INLINE_LAYOUT	= "inline";

	/**
	 * The layout using less text ({@value}).
	 */
	public static final String	MINIMAL_LAYOUT	= "minimal";

	/**
	 * The layout ({@value}).
	 */
	public static final String	NORMAL_LAYOUT	= "normal";

	private static final long	serialVersionUID	= 1L;

	/**
	 * The layout using less text ({@value}).
	 */
	public static final String	SIMPLE_LAYOUT	= "simple";

	// tagdocs-start
	private String				description;
	private String				id;

	/**
	 * The layout is not checked here. Any string, including null, is passed to the generator
	 * unchanged.
	 */
	private String				layout;

	private String				message;

	private String				mimetype;

	/**
	 * This is one comma-delimited string. It is not split or validated in this class.
	 */
	private String				urls;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void customDoEndTag( ) throws JspException {
		// Not in use.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int doStartTag( ) throws JspException {
		try {
			JspWriter out = pageContext.getOut( );
			// Unset attributes reach the generator as null. The nesting flag lets the output
			// differ inside a DownloadList, which may supply the message and description.
			out.println( getWebUIHTMLGenerator( ).getDownload( this, this.getId( ), this.getUrls( ), this.getMessage( ), this.getDescription( ), this.getLayout( ), null, this.getMimetype( ), isInsideDownloadList( ), null ) );
		}
		catch( IOException exception ) {
			// The IOException is wrapped so the container gets a JspException, with the original
			// kept as the cause.
			throw new JspException( "Could not write to the page!", exception );
		}
		return SKIP_BODY;
	}

	public String getDescription( ) {
		return this.description;
	}

	/**
	 * Get the id of this Download, so that eventually it might be removed from
	 * a {@link DownloadList}.
	 * 
	 * @return the id of this Download.
	 */
	public String getId( ) {
		return this.id;
	}

	/**
	 * @see #setLayout(String)
	 */
	public String getLayout( ) {
		return this.layout;
	}

	public String getMessage( ) {
		return this.message;
	}

	/**
	 * The mime type of the resources downloadable.
	 * 
	 * @return The mime type of the resources downloadable.
	 */
	public String getMimetype( ) {
		return this.mimetype;
	}

	/**
	 * Get the urls for this download. If many are supplied, they are
	 * comma-delimited.
	 * 
	 * @return the urls of this download.
	 */
	public String getUrls( ) {
		return this.urls;
	}

	/**
	 * @return {@code true} if this tag is nested in a {@link DownloadList}.
	 */
	public boolean isInsideDownloadList( ) {
		// This searches all ancestors, not just the direct parent, so a Download wrapped in other
		// tags inside a list still counts as nested.
		return ( findAncestorWithClass( this, DownloadList.class ) != null );
	}

	public void setDescription( String description ) {
		this.description = description;
	}

	/**
	 * Set the id, so that eventually it might be removed from a
	 * {@link DownloadList}.
	 * 
	 * @param id
	 */
	public void setId( String id ) {
		this.id = id;
	}

	/**
	 * @param layout
	 *            Optionally supply the type of layout to use to render. Several
	 *            values are accepted:
	 *            <ul>
	 *            <li><em>normal</em> - regular presentation.</li>
	 *            <li><em>minimal</em> - skip some description occurences.</li>
	 *            <li><em>simple</em> - simple linking.</li>
	 *            <li><em>inline</em> - try to minimize the trace left on the
	 *            page.</li>
	 *            </ul>
	 */
	public void setLayout( String layout ) {
		this.layout = layout;
	}

	public void setMessage( String message ) {
		this.message = message;
	}

	/**
	 * The mime type of the resources downloadable.
	 * 
	 * @param mimetype
	 *            The mime type of the resources downloadable.
	 */
	public void setMimetype( String mimetype ) {
		this.mimetype = mimetype;
	}

	/**
	 * Comma delimited urls of the resources to download.
	 * 
	 * @param urls
	 *            Comma delimited urls.
	 */
	public void setUrls( String urls ) {
		this.urls = urls;
	}

}
// tagdocs-stop
