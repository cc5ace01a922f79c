/*
 * Supplies the FlatLaf style class name that the components shown here put in their
 * "FlatLaf.styleClass" client property.
 */
package Wind.Ui.Component;

public interface Stylable
{
	String getStyle();
}
