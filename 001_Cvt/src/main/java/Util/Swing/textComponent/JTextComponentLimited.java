package Util.Swing.textComponent;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Decorator to set a limit to the text of a component
 * 
 */
public class JTextComponentLimited implements JTextComponentDecorator {

    private final JTextComponent _textComponent;
    private final int _limit;

    public JTextComponentLimited(JTextComponent textComponent, int limit) {
        _textComponent = textComponent;
        _limit = limit;
    }

    @Override
    public void installDecorator() {
        // Replacing the document discards the current text and anything listening to the old
        // document.
        _textComponent.setDocument(new CvtPlainDocumentWithLimit());
        _textComponent.revalidate();
    }

    @Override
    public void removeDecorator() {
        // can not restore the default
    }

    /**
     * Only insertions are checked; removals always go through.
     */
    private class CvtPlainDocumentWithLimit extends PlainDocument {

        @Override
        public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException {
            // A negative limit means no limit. When the insertion would make the text exceed the
            // limit, the insertion is silently dropped.
            if (_limit < 0 || getLength() + (text == null ? 0 : text.length()) <= _limit) {
                super.insertString(offs, text, attrs); //call the original doc method
            }

        }
    }
}
