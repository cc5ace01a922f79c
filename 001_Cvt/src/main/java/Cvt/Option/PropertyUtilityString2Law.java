package Cvt.Option;

import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

/**
 * this class is a special case of PropertyUtilitySimple
 * when user is able to define a law
 */
public class PropertyUtilityString2Law extends PropertyUtilitySimple
{
    /**
     * the manager of Law
     */
    protected String _managerName;

    public PropertyUtilityString2Law(OptionItem item, String managerID)
    {
        super(item);
        _managerName = managerID;
    }

    ////////////////////////////////////
    // overrides the PropertyUtilitySimple
    ////////////////////////////////////

    /**
     * check that the user value is valid.
     * if not a dialog is shown and an exception is thrown
     * @throws Util.Exception.DialogException
     */
    @Override
    public void verify() throws DialogException
    {
        assert _item.getOptionProvider() != null;
        OptionsToolsInterface optTools = _item.getOptionsTools();
        //verify validity
        if(optTools != null)
        {
            Law userLaw = (Law)_item.getComponentValue();
            try
            {
                // The law is checked by reparsing its text form with the named manager; the parsed
                // result is discarded.
                LawManager.getManager(_managerName).parseLaw(userLaw.toString());

            }
            catch(LawException e)
            {
                StringBuffer sb = new StringBuffer();
                sb.append(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
                sb.append(" ");
                sb.append(ResCvt.getString(_item.getLabelName()));
                throw new DialogException(sb.toString(), _item.getComponent());
            }
        }
    }
}
