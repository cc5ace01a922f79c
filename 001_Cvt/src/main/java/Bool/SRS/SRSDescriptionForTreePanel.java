package Bool.SRS;

import Bool.SRS.Box.SRSPanelModifierDescription;

import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

import java.awt.BorderLayout;

/**
 * Details of the specification selected in the SRS tree: its description.
 */
public class SRSDescriptionForTreePanel extends PanelLogModifierWithDelegates
{
    @Override
    public void doCreate()
    {
        SRSPanelModifierDescription panelDesc = new SRSPanelModifierDescription();
        addModifier(panelDesc);
        // The panel is registered first so doCreateModifiers includes it.
        doCreateModifiers();
        setLayout(new BorderLayout());
        add(panelDesc, BorderLayout.CENTER);
    }
}
