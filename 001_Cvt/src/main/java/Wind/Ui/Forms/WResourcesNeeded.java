/*
 * Edits a logical's needed resources with a resource-type combo that switches between two views: a
 * single vendor combo, or the vessels, technicians and spares groups side by side. doCreate lays
 * every control out on the grid and then registers them through doCreateModifiers. copyToCtrl
 * loads the values and then reapplies the visibility rule. copyFromCtrl writes the values back and
 * turns any message from WithResource.checkRessources into a DialogException.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithResourceType;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.WSpare.WSpares;
import Wind.Ui.WTechnician.WTechnicians;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;

public class WResourcesNeeded extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;
    private JComboEnumLogModifier cboRessourceType;
    private JComponent vesselsNeededContainer;
    private JComponent techniciansContainer;
    private JComponent sparesContainer;
    private JComponent vendorsContainer;

    public WResourcesNeeded(LogTypeDefine logTypeDefine) {
        // getTitle returns a constant, so the name is "Resources_needed_LogModifierDLG" even
        // though the field below is not yet set.
        setName(getTitle() + "_LogModifierDLG");
        _logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

        cboRessourceType = new JComboEnumLogModifier("neededResourcesType", WithResourceType.values());
        // Only user picks fire this listener; values loaded programmatically get their visibility
        // from copyToCtrl instead.
        cboRessourceType.addUserActionListener(u -> selectionChanged());
        int y = 0;

        factory.addWithLbl(cboRessourceType, 0, y, 2, 1);

        vendorsContainer = factory.addWithLbl(new JComboLogModifierFL("needVendor", 620), new GBC(0, ++y, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 100.0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2));

        WVesselsNeeded vesselsNeededPanel = new WVesselsNeeded(_logTypeDefine);
        // A preferred height of 26 with zero width keeps the vessels group one row tall, while
        // horizontal fill stretches it; its vertical weight in the constraints below is 0.
        vesselsNeededPanel.setPreferredSize(new Dimension(0, 26));
        vesselsNeededContainer = factory.addWithGroup(vesselsNeededPanel, vesselsNeededPanel.getTitle(), vesselsNeededPanel.getTitle(), false, false, new GBC(0, ++y, 2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2), true);

        WTechnicians techniciansPanel = new WTechnicians(_logTypeDefine);
        techniciansContainer = factory.addWithGroup(techniciansPanel, techniciansPanel.getTitle(), techniciansPanel.getTitle(), true, false, new GBC(0, ++y, 1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setInsets(2), true);

        WSpares sparesPanel = new WSpares(_logTypeDefine);
        // The row is not incremented here, so spares share the technicians' row in column 1 and
        // both fill the remaining height.
        sparesContainer = factory.addWithGroup(sparesPanel, sparesPanel.getTitle(), sparesPanel.getTitle(), true, false, new GBC(1, y, 1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setInsets(2), true);

        doCreateModifiers();
    }

    public void selectionChanged() {
        // Any selection other than VENDORS, including no selection, shows the three groups and
        // hides the vendor combo.
        boolean vendors = cboRessourceType.getSelectedItem() == WithResourceType.VENDORS;
        vesselsNeededContainer.setVisible(!vendors);
        techniciansContainer.setVisible(!vendors);
        sparesContainer.setVisible(!vendors);
        vendorsContainer.setVisible(vendors);
        // Revalidate so the grid recomputes sizes after components were hidden or shown.
        revalidate();
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // Runs after the superclass has loaded the controls, so the combo already holds the stored
        // type when visibility is decided.
        selectionChanged();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // The intersection cast gives checkRessources a logical that is also a WithResource; a
        // null result means no error, and any other string is reported against this panel.
        String err = WithResource.checkRessources((Logical & WithResource) getLogical());
        if (err != null)
            throw new DialogException(err, this);
    }

    @Override
    public String getTitle() {
        return "Resources_needed";
    }
}
