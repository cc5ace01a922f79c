/*
 * Builds the capacity section of a boat form, and the data type of the LogTypeDefine decides its
 * layout. Daughter-craft and mixed CTV boats get two fixed totals. Every other type gets a
 * variable list of WSparesRow panels, one per capacity entry, managed by WPanelMultiRow through
 * the row creator, entity and add-button key supplied here.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Resource.WSpareType;
import Wind.Log.Vehicule.WCapacityRequirement;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelMultiRow;

import java.util.function.Function;

import javax.swing.JComponent;

public class WBoatCapacity extends WPanelMultiRow<WCapacityRequirement>
{

    public WBoatCapacity(LogTypeDefine logTypeDefine)
    {
        // The row editors below build their properties under the same "capacity" key with
        // getComplexProperty, so the two must stay in step.
        super(logTypeDefine, "capacity", WCapacityRequirement.class);
    }

    @Override
    public void doCreate()
    {
        // The factory goes into the inherited _factory field, which must be set before anything is
        // added or doCreateModifiers runs.
        _factory = new WLogModifierFactory(_logTypeDefine, this);

        // Only WIND_BOAT_DC and WIND_BOAT_CTV_MIXED take this branch: two positive doubles and no
        // rows.
        if (_logTypeDefine.getDataType() == DataTypes.WIND_BOAT_DC || _logTypeDefine.getDataType() == DataTypes.WIND_BOAT_CTV_MIXED)
        {
            _factory.addWithLbl(new JTFLogModifierFL("cap_max_spare", JTFLogModifierFL.Checker.DOUBLE_POSITIVE));
            _factory.addWithLbl(new JTFLogModifierFL("cap_max_tech", JTFLogModifierFL.Checker.DOUBLE_POSITIVE));
        }
        else
            _factory.addPanelRows(this.getBtnAddDescKey(), getRowPanelCreator(), getLogRowCreator(), getLogRowDeletor());

        doCreateModifiers();
    }

    @Override
    public String getTitle()
    {
        return "Capacity";
    }


    @Override
    protected String getBtnAddDescKey()
    {
        return "NEEDSPAREPART_ADD";
    }    


    @Override
    protected Function<Integer, JComponent> getRowPanelCreator()
    {
        return (rowIdx) -> new WSparesRow((int) rowIdx);
    }
    
    @Override
    protected WCapacityRequirement createEntity()
    {
        return new WCapacityRequirement();
    }

    /**
     * Being an inner class, a row reads the enclosing panel's _logTypeDefine. One instance edits
     * one capacity entry on a single grid row.
     */
    public class WSparesRow extends PanelLogModifierWithDelegates implements ILogModifierBox
    {
        private int _rowIdx;

        public WSparesRow(int rowIdx)
        {
            _rowIdx = rowIdx;
            // doCreate runs inside the constructor, so _rowIdx has to be assigned first or the
            // fields would bind to index 0.
            doCreate();
        }

        @Override
        public void doCreate()
        {
            WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
            // Fields fill row y = 0 left to right: spare type in column 0, maximum capacity in
            // column 1 and, for SOV boats only, the initial count in column 2.
            int x = 0, y = 0;
            factory.addWithLbl(new JComboEnumLogModifier(CvtProperties.getComplexProperty("capacity", _rowIdx, "type_spare"), WSpareType.values()),
                    "CAPACITY_TYPE_SPARE", "CAPACITY_TYPE_SPARE_TIP", x, y);
            factory.addWithLbl(new JTFLogModifierNumber(CvtProperties.getComplexProperty("capacity", _rowIdx, "cap_max_spare_i")),
                    "CAPACITY_CAP_MAX_SPARE_I", "CAPACITY_CAP_MAX_SPARE_I_TIP", ++x, y);
            
            if(_logTypeDefine.getDataType() == DataTypes.WIND_BOAT_SOV)
                factory.addWithLbl(new JTFLogModifierNumber(CvtProperties.getComplexProperty("capacity", _rowIdx, "nb_spare_i_initial")),
                    "CAPACITY_NB_SPARE_I_INITIAL", "CAPACITY_NB_SPARE_I_INITIAL_TIP", ++x, y);
        }    
    }


}
