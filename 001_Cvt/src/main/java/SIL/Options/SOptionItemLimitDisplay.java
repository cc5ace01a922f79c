/*
 * Stores the six display limits of SLimitDisplayPanel as one slash-separated string, such as
 * "5/-1/10/-1/-1/20", where -1 marks a limit that is switched off. setComponentValue spreads such
 * a string into the panel, and getComponentValue rebuilds it. verify runs the parent check and
 * then the panel's range check. The static getLimit reads the saved "Display"/"LimitsDisplay"
 * property and picks the entry for a logical object's part and level.
 */
package SIL.Options;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;
import Cvt.Option.PropertyUtility;
import Cvt.Option.PropertyUtilitySimple;

import SIL.Doc.SChanel;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class SOptionItemLimitDisplay extends OptionItem
{

    public SOptionItemLimitDisplay(String ongletName, int optionType, String labelName, String key, String id)
    {
        super(ongletName, optionType, labelName, key, id);
    }

    // ---------------------------------------------------------------
    // ---------------------- Methodes
    // ---------------------------------------------------------------


    public void initPanel()
    {
        // The same new panel serves as both the item's panel and its option component.
        _panel = new SLimitDisplayPanel();
        _optionComponent = _panel;
    }


    /**
     * The string is split on '/'. A part that is "-1" or empty unticks and disables slot i; any
     * other part ticks the slot and shows the text. With "7/-1/12", slot 0 shows 7, slot 1 is off
     * and empty, slot 2 shows 12, and slots 3 to 5 keep their state. More than six parts runs past
     * the arrays.
     */
    protected void setComponentValue(Object val)
    {
        String values = (String) val;
        String[] limits = values.split("/");
        int i = 0;
        for(String value : limits )
        {
            if ( value.equals("-1") )
                value = "";
            boolean selected = !value.isEmpty();
            getLimitPanel().getLimitsCb()[i].setSelected(selected);
            getLimitPanel().getLimitsLbl()[i].setEnabled(selected);
            getLimitPanel().getLimitsJtf()[i].setEnabled(selected);
            getLimitPanel().getLimitsJtf()[i++].setText(value);
        }
    }


    /**
     * Always writes six parts, one per text field. An empty or unticked field becomes "-1", so
     * text in an unticked field is lost. With only slot 0 ticked and holding "8", the result is
     * "8/-1/-1/-1/-1/-1".
     */
    public Object getComponentValue()
    {
        StringBuilder sb = new StringBuilder();

        JCheckBox[] boxes = getLimitPanel().getLimitsCb();
        int i = 0;
        for(JTextField field : getLimitPanel().getLimitsJtf() )
        {
            String value = field.getText();
            // An unchecked limit is stored as disabled
            if (value.isEmpty() || !boxes[i++].isSelected())
                value = "-1";
            sb.append(value);
            sb.append('/');
        }

        // Drops the final '/'; with six fields there is always one to drop.
        sb.setLength(sb.length()-1);

        return sb.toString();
    }


    protected PropertyUtility createPropertyUtility()
    {
        return new PropertyUtilitySimple(this);
    }


    public void verify() throws DialogException
    {
        //--- Teste si le panel est deja implementee
        OptionsToolsInterface optTools = getOptionsTools();
        if (optTools == null)   // Normalement devrait etre toujours != null
            return;

        // Appel de la procedure mere pour la verifi sur le text
        super.verify();

        // After the parent's check, each ticked limit must be an integer inside the panel's
        // interval, or a DialogException is thrown here.
        getLimitPanel().copyFromCtrl();

    }


    private SLimitDisplayPanel getLimitPanel()
    {
        return (SLimitDisplayPanel) getPanel();
    }





    /**
     * Returns -1 for objects that are not SLogWithSons or that have no document. Returns
     * Integer.MAX_VALUE, meaning no limit, when the entry is negative or anything fails: a missing
     * property, too few parts, or non-numeric text. SPart and SChanel supply their own part; other
     * objects count as sensors. With "5/-1/10/-1/-1/20", a solver SPart that is not SIF_CHANEL
     * reads index 2 and gets 10. A solver channel reads index 3, finds -1, and gets
     * Integer.MAX_VALUE.
     */
    public static int getLimit(Logical log)
    {
        if ( !(log instanceof SLogWithSons)  )
            return -1;
        Document doc = log.getDoc();

        if ( doc == null )
            return -1;

        OptionsTools opts = doc.getDocOptions();

        SPart.PartID partID;

        if (log instanceof SPart )
            partID = ((SPart) log).getPartID();
        else if ( log instanceof SChanel )
            partID = ((SChanel) log).getPartID();
        else
            partID = SPart.PartID.SENSORS;

        int indexInStringProp = getIdx(log.getDataType(), partID );

        int limit;
        try
        {
            String optLimit = opts.getStrProperty("Display", "LimitsDisplay");
            String[] limits = optLimit.split("/");
            String limitStr = limits[indexInStringProp];
            limit = Integer.parseInt(limitStr);
            if ( limit < 0 )
                limit = Integer.MAX_VALUE;
        }
        catch (Exception e)
        {
            limit = Integer.MAX_VALUE;
        }
        return limit;
    }

    // dataType 503 designates a channel
    private static int getIdx(int dataType, SPart.PartID partID)
    {
        int idx;
        // Channels take the odd index of their part's pair and everything else takes the even one.
        // A part outside the three falls back to index 0.
        if ( partID == SPart.PartID.SENSORS )
            idx = dataType == DataTypes.SIF_CHANEL ? IDX_LIMIT_IN_SENSOR_CHANEL : IDX_LIMIT_IN_SENSOR_PART;
        else if ( partID == SPart.PartID.SOLVERS )
            idx = dataType == DataTypes.SIF_CHANEL ? IDX_LIMIT_IN_SOLVER_CHANEL : IDX_LIMIT_IN_SOLVER_PART;
       else if ( partID == SPart.PartID.ACTUATORS )
            idx = dataType == DataTypes.SIF_CHANEL ? IDX_LIMIT_IN_ACTUATOR_CHANEL : IDX_LIMIT_IN_ACTUATOR_PART;
        else
                idx = IDX_LIMIT_IN_SENSOR_PART;
        return idx;
    }




    // ---------------------------------------------------------------
    // ---------------------- Donnees membres
    // ---------------------------------------------------------------


    //--- Index dans le vecteur de limites
    private static final int IDX_LIMIT_IN_SENSOR_PART = 0;
    /**
     * This order matches the panel slots: each group's pair starts at 0, 2 or 4, with the part
     * limit first and the channel limit second.
     */
    private static final int IDX_LIMIT_IN_SENSOR_CHANEL = 1;
    private static final int IDX_LIMIT_IN_SOLVER_PART = 2;
    private static final int IDX_LIMIT_IN_SOLVER_CHANEL = 3;
    private static final int IDX_LIMIT_IN_ACTUATOR_PART = 4;
    private static final int IDX_LIMIT_IN_ACTUATOR_CHANEL = 5;



}
