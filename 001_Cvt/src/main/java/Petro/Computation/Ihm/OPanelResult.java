/*
 * Base result panel whose create and copy-to-control hooks do nothing. copyFromCtrl and
 * optionChanged walk the child panes, which default to an empty list, so subclasses supply
 * children by overriding getChildPanes and setSelectedComponent.
 */
package Petro.Computation.Ihm;

import Cvt.Box.BoxDialogEXPanel;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

import java.util.ArrayList;
import java.util.List;

public class OPanelResult extends BoxDialogEXPanel{

    @Override
    public void doCreate() {

    }

    @Override
    public void copyToCtrl() {

    }

    protected List<OPanelResult> getChildPanes() {
        return new ArrayList<>();
    }

    protected void setSelectedComponent(OPanelResult panel) {}

    @Override
    public void copyFromCtrl() throws DialogException {
        // Each child is selected before its values are copied; a DialogException from one child
        // ends the loop and skips the rest.
        for(OPanelResult panel: getChildPanes()) {
            setSelectedComponent(panel);
            panel.copyFromCtrl();
        }
    }

    public void optionChanged(OptionsToolsInterface opts) {
        for(OPanelResult panel: getChildPanes()) {
            panel.optionChanged(opts);
        }
    }

}
