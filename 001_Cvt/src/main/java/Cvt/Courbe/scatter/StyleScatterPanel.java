/*
 * A JPanel with no components, whose constructor, init and copyFromControl all have empty bodies
 * and change no state.
 */
package Cvt.Courbe.scatter;

import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbesStyleOptions;

import java.util.List;

import javax.swing.JPanel;

public class StyleScatterPanel extends JPanel {

    public StyleScatterPanel(CourbesStyleOptions options) {}

    public void init(List<CourbeData> datas) {}

    public void copyFromControl(){}

}
