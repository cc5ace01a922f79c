package Util.Swing;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * JCRLabel is a panel acting as a multiline label: each line of the text
 * (separated by '\n') is shown in its own JLabel, next to an optional icon.
 */
@Deprecated
public class JCRLabel extends JPanel {
  Box _hBox, _vBox;
  JLabel _lblIcon;
  
  FlowLayout _layout;
  
  ArrayList<JLabel> _texts;
  
  /**
   * Creates a JCRLabel with, text, Icon and Horizontal Alignment.
   *
   * @param text               the text
   * @param icon               the icon with which to decorate the label
   * @param horizontalAlignment one of SwingConstants LEFT, CENTER or RIGHT
   */
  public JCRLabel (String text, Icon icon, int horizontalAlignment) {
    init(text, icon, horizontalAlignment);
  }
  
  /**
   * Creates a JCRLabel with text and Horizontal Alignment.
   *
   * @param text               the text
   * @param horizontalAlignment one of SwingConstants LEFT, CENTER or RIGHT
   */
  public JCRLabel (String text, int horizontalAlignment) {
    init(text, null, horizontalAlignment);
  }
  
  /**
   * Creates a JCRLabel instance with the specified text. The label is left
   * aligned by default.
   *
   * @param text The text to be specified label.
   */
  public JCRLabel (String text) {
    init(text, null, SwingConstants.LEFT);
  }
  
  /**
   * Creates a JCRLabel instance with the image and horizontal Alignment.
   *
   * @param image              the image
   * @param horizontalAlignment one of SwingConstants LEFT, CENTER or RIGHT
   */
  public JCRLabel (Icon image, int horizontalAlignment) {
    init("", image, horizontalAlignment);
  }
  
  /**
   * Creates a JCRLabel instance with the specified image. The label is left
   * aligned by default.
   *
   * @param image The image to be specified label.
   */
  public JCRLabel (Icon image) {
    init("", image, SwingConstants.LEFT);
  }
  
  /**
   * Creates a JCRLabel with an empty string for the text, but no image. */
  public JCRLabel () {
    init("", null, SwingConstants.LEFT);
  }
  
  /**
   * Builds the icon label and the vertical box holding the text lines.
   *
   * @param text the text, lines separated by '\n'
   * @param icon the icon, may be null
   * @param horizontalAlignment one of SwingConstants LEFT, CENTER or RIGHT
   */
  protected void init (String text, Icon icon, int horizontalAlignment) {
    // The layout must be created before setHorizontalAlignment runs at the end of init, because
    // that method sets the FlowLayout alignment.
    _layout = new FlowLayout();
    setLayout(_layout);
    
    _hBox = Box.createHorizontalBox();
    _vBox = Box.createVerticalBox();
    
    // An empty JLabel stands in for a missing icon so that _lblIcon is never null and the icon
    // getters and setters can delegate to it.
    _lblIcon = (icon != null ? new JLabel(icon) : new JLabel(""));
    
    
    add(_hBox);
    _hBox.add(_lblIcon);
    _hBox.add(_vBox);
    
    
    // This placeholder line gives setText a first label to read the mnemonic and alignments from;
    // it is replaced once setText clears the list.
    JLabel lbl = new JLabel("Text");
    
    _texts = new ArrayList<JLabel>();
    
    _texts.add(lbl);
    _vBox.add(lbl);
    
    setText(text);
    
    setHorizontalAlignment(horizontalAlignment);
  
    doLayout();
  }
  public void setText(String text) {
    _vBox.removeAll();

    // These values are read from the old first line before _texts is cleared, so the new lines
    // inherit them.
    int aChar = this.getDisplayedMnemonic();
    int hAlig = this.getHorizontalAlignment();
    int vAlig = this.getVerticalAlignment();
    
    
    _texts.clear();
    
    // StringTokenizer skips empty tokens, so blank lines and leading or trailing '\n' are dropped.
    // An empty text leaves a single empty line, so _texts.get(0) stays valid.
    StringTokenizer st = new StringTokenizer(text, "\n");
    do {
      String txt = st.hasMoreTokens() ? st.nextToken() : "";
      JLabel lbl = new JLabel(txt);
      lbl.setBorder(new EmptyBorder(0, 0, 0, 0));
      lbl.setDisplayedMnemonic(aChar);
      
      lbl.setHorizontalAlignment(hAlig);
      lbl.setVerticalAlignment(vAlig);
      
      _texts.add(lbl);
      _vBox.add(lbl);
    } while (st.hasMoreTokens());
    
    doLayout();
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#getDisabledIcon()
   */
  public Icon getDisabledIcon () {
    return _lblIcon.getDisabledIcon();
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#getDisplayedMnemonic()
   */
  public int getDisplayedMnemonic () {
    // The mnemonic and alignment getters all read the first line only, and they assume at least
    // one line exists.
    return _texts.get(0).getDisplayedMnemonic();
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#getDisplayedMnemonicIndex()
   */
  public int getDisplayedMnemonicIndex () {
    return _texts.get(0).getDisplayedMnemonicIndex();
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#getHorizontalAlignment()
   */
  public int getHorizontalAlignment () {
    return _texts.get(0).getHorizontalAlignment();
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#getIcon()
   */
  public Icon getIcon () {
    return _lblIcon.getIcon();
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#getText()
   */
  public String getText () {
    // The capacity of 40 characters per line is only a sizing guess. Lines are joined with '\n'
    // and no trailing separator is added.
    StringBuffer sb = new StringBuffer(_texts.size() * 40);
    int size = _texts.size();
    for (int i = 0; i < size; i++) {
      sb.append(_texts.get(i).getText());
      if (i < size - 1) {
        sb.append("\n");
      }
    }//for all texts
    
    return sb.toString();
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#getVerticalAlignment()
   */
  public int getVerticalAlignment () {
    return _texts.get(0).getVerticalAlignment();
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#setDisabledIcon(javax.swing.Icon)
   */
  public void setDisabledIcon (Icon disabledIcon) {
    _lblIcon.setDisabledIcon(disabledIcon);
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#setIcon(javax.swing.Icon)
   */
  public void setIcon (Icon icon) {
    _lblIcon.setIcon(icon);
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#setDisplayedMnemonic(char)
   */
  public void setDisplayedMnemonic (char aChar) {
    // The mnemonic setters affect only the first line.
    _texts.get(0).setDisplayedMnemonic(aChar);
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#setDisplayedMnemonic(int)
   */
  public void setDisplayedMnemonic (int key) {
    _texts.get(0).setDisplayedMnemonic(key);
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#setDisplayedMnemonicIndex(int)
   */
  public void setDisplayedMnemonicIndex (int index) throws IllegalArgumentException {
    _texts.get(0).setDisplayedMnemonicIndex(index);
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#setHorizontalAlignment(int)
   */
  public void setHorizontalAlignment (int alignment) {
    // The SwingConstants value is mapped to the matching FlowLayout constant. Any other value
    // leaves the layout alignment unchanged but is still passed on to the labels.
    switch (alignment) {
    case SwingConstants.LEFT:
      _layout.setAlignment(FlowLayout.LEFT);
      break;
      
    case SwingConstants.CENTER:
      _layout.setAlignment(FlowLayout.CENTER);
      break;
      
    case SwingConstants.RIGHT:
      _layout.setAlignment(FlowLayout.RIGHT);
      break;
    }
    
    doLayout();
    
    int size = _texts.size();
    for (int i = 0; i < size; i++) {
      JLabel lbl = _texts.get(i);
      lbl.setHorizontalAlignment(alignment);
    }
    _lblIcon.setHorizontalAlignment(alignment);
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JLabel#setVerticalAlignment(int)
   */
  public void setVerticalAlignment (int alignment) {
    int size = _texts.size();
    for (int i = 0; i < size; i++) {
      JLabel lbl = _texts.get(i);
      lbl.setVerticalAlignment(alignment);
    }
    _lblIcon.setVerticalAlignment(alignment);
  }
  
  @Override
  public void setVisible (boolean visible) {
    int size = _texts.size();
    for (int i = 0; i < size; i++) {
      _texts.get(i).setVisible(visible);
    }
    _lblIcon.setVisible(visible);
  }
  
  @Override
  public boolean isVisible () {
    // Visibility and enabled state are reported from the icon label, which always receives the
    // same flag as the text lines.
    return _lblIcon.isVisible();
  }
  
  @Override
  public void setEnabled (boolean aflag) {
    int size = _texts.size();
    for (int i = 0; i < size; i++) {
      _texts.get(i).setEnabled(aflag);
    }
    _lblIcon.setEnabled(aflag);
  }
  
  @Override
  public boolean isEnabled () {
    return _lblIcon.isEnabled();
  }
  
}
