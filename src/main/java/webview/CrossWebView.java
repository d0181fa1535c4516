/*
 * Three int fields, each set through its own setter, and each stays 0 until that setter runs.
 */
package webview;

/**
 * The mark range of a selection in an explanation, in visible characters of its text: where the
 * selection starts, where it ends (inclusive) and the offset of the part shown. Built by
 * SelectionHighlighter.markSelection and handed to the cross-search popup.
 */
public class CrossWebView {
    private int selectionStart;
    private int selectionEnd;
    private int selectionOffset;

    /**
     * Index of the first marked character.
     */
    public void setSelectionStart(int selectionStart) {
        this.selectionStart = selectionStart;
    }

    /**
     * The end is inclusive, so a one-character selection has its end equal to its start.
     */
    public void setSelectionEnd(int selectionEnd) {
        this.selectionEnd = selectionEnd;
    }

    public void setSelectionOffset(int selectionOffset) {
        this.selectionOffset = selectionOffset;
    }
}
