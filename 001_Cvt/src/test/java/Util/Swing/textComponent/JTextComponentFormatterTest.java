/*
 * Installs the formatter on a text area and runs its "Format" action from the action map. The
 * block body is indented one tab, and the line after the closing brace goes back to depth 0.
 */
package Util.Swing.textComponent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** Ctrl+Shift+F in a code editor. */
class JTextComponentFormatterTest
{
	@Test
	void linesAfterAClosedBlockGoBackToTheirDepth()
	{
		JTextArea area = new JTextArea("if (a) {\nb = 1;\n}\nc = 2;");
		new JTextComponentFormatter(area).installDecorator();
		area.getActionMap().get("Format").actionPerformed(null);
		assertEquals("if (a) {\n\tb = 1;\n}\nc = 2;", area.getText());
	}
}
