/*
 * Lets the user edit a breadcrumb's path as plain text. refresh loads the parent breadcrumb's
 * current path, selects it and takes focus. Enter, Tab or losing focus then submits the text
 * through validateTextField. The breadcrumb tries to apply the path; if it takes the whole text,
 * the value is remembered and switchMode(0) is called, otherwise the text is reselected for
 * correction. The _isUserAction flag makes the focus-lost handler skip validation while a
 * validation is running.
 */
package Util.Swing.Breadcrumb;

import Util.Swing.CvtJTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;

public class CvtBreadcrumbTextField extends CvtJTextField {

    private static final long serialVersionUID = 6581093406783453178L;
    private CvtBreadcrumb _parentBreadrumb;

    private String _lastValue;

    private boolean _isUserAction = true;
	
	public CvtBreadcrumbTextField(CvtBreadcrumb parentBreadrumb) {
	    _parentBreadrumb = parentBreadrumb;
	    // Without this, Tab would move focus away and never reach the key listener below.
	    setFocusTraversalKeysEnabled(false);
	    setBorder(BorderFactory.createEmptyBorder());
	    addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (_isUserAction)
                    validateTextField();
            }
        });
	    addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_TAB) {
                    validateTextField();
                    // Consuming the event keeps Enter or Tab from being handled further after
                    // validation.
                    e.consume();
                }
            }
        });
	}
	
	public void refresh() {
        String breadcrumbPath = _parentBreadrumb.getBreadcrumbPath();
        _lastValue = breadcrumbPath;
        setText(breadcrumbPath);
        setToolTipText(breadcrumbPath);
        selectAll();
        requestFocusInWindow();
    }
	
	private void validateTextField() {
        // Cleared for the whole validation, so a focus loss caused by the steps below does not
        // start a second validation.
        _isUserAction = false;
        String text = getText();
        boolean performSwitch = true;
        if (text != null) {
            // Unchanged text skips the call to setBreadcrumbPath, and performSwitch stays true.
            if (!text.equals(_lastValue) && !_parentBreadrumb.getBreadcrumbPath().equals(text)) {
                String settedPath = _parentBreadrumb.setBreadcrumbPath(text, true);
                // A different length means the breadcrumb did not take the text as typed, so the
                // field keeps edit mode.
                performSwitch = settedPath.length() == text.length();
            }
        }
        if (performSwitch) {
            _lastValue = text;
            _parentBreadrumb.switchMode(0);
        }
        else {
            selectAll();
        }
        _isUserAction = true;
    }
	
}
