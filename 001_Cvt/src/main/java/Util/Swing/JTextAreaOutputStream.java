package Util.Swing;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * This class intercepts an OutputStream (System.out) and sends the output to
 * a JTextArea.
 */
public class JTextAreaOutputStream extends OutputStream {

    // *************************************************************************************************
    // INSTANCE MEMBERS
    // *************************************************************************************************

    private JTextArea m_textArea = null;

    // *************************************************************************************************
    // CONSTRUCTORS
    // *************************************************************************************************

    /**
     * Creates an instance of JTextAreaOutputStream which writes
     * to the specified instance of javax.swing.JTextArea control.
     *
     * @param aTextArea A javax.swing.JTextArea control to which this
     *        instance of OutputStream writes.
     */
    public JTextAreaOutputStream( JTextArea aTextArea ) {
        m_textArea = aTextArea;
    }

    // *************************************************************************************************
    // INSTANCE METHODS
    // *************************************************************************************************

    /**
     * Writes the  specified byte to this output stream.
     */
    @Override
    public void write(int b) throws IOException {

        // Converts the integer value to a byte and append the resulting
        // character to the JTextArea...

        byte[]bytes = new byte[1];
        // Each byte is decoded alone with the platform charset, so multi-byte characters written
        // one byte at a time are not reassembled.
        bytes[0] = (byte)b;
        String newText = new String(bytes);
        m_textArea.append(newText);

        // The view scrolls only at a line feed, which limits the scroll calls to one per line.
        if (newText.indexOf(10) > -1) {//check if end of line, LF('\n')
          // modelToView needs a laid-out component, so the scroll is skipped while the area still
          // has zero width.
          if (m_textArea.getSize().width != 0) {
            try {
              m_textArea.scrollRectToVisible(m_textArea.modelToView(m_textArea.getDocument().getLength()));
            }
            catch (BadLocationException err) {
              err.printStackTrace();
            }
          }//check if the text area has been laid out
        }//check if line console
    }
    
    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    @Override
    public void write (byte[] b, int off, int len) throws IOException {
        write(Arrays.copyOfRange(b, off, off + len));
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[])
     */
    @Override
    final public void write (byte[] arg0) throws IOException {
        // write(byte[], int, int) passes a copy of its range here, so the chunk is decoded as a
        // whole.
        String txt = new String(arg0);
        m_textArea.append(txt);
        // Unlike the single-byte write, this scrolls after every chunk, whether or not it contains
        // a line feed.
        if (m_textArea.getSize().width != 0) {
          try {
            m_textArea.scrollRectToVisible(m_textArea.modelToView(m_textArea.getDocument().getLength()));
          }
          catch (BadLocationException err) {
            err.printStackTrace();
          }
        }//check if the text area has been laid out
    }
}
