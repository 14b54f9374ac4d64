package app.core;

/**
 * Text with its title plus paragraph spacing, line height and paging flags.
 */
public class TextStyle {
	public float paragraphSpacing = 0.0f;
	public float lineHeight = 0.0f;
	public boolean pageBreak;
	public boolean acrossPage;

	public String title;
	public String text;

	/** A page break inside the text: where it lies, as fractions of the text's length. */
	public boolean hasPageTail;
	public float pageTailStart;
	public float pageTailEnd;

	public TextStyle(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public void setAcrossPage(boolean acrossPage) {
		this.acrossPage = acrossPage;
	}

}
