package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

/**
 * this class is a special case of PropertyUtilitySimple
 * when user is able to define a double value at his own risks..
 * it can be as well a String
 */
public class PropertyUtilityString2Double extends PropertyUtilitySimple
{
    public PropertyUtilityString2Double(OptionItem item)
    {
       super(item);
    }

    ////////////////////////////////////
    // overrides the PropertyUtilitySimple
    ////////////////////////////////////

    /**
     * save a property according to its properties
     * @return true if the property was saved
     */
    @Override
    public boolean saveProperty()
    {
        assert _item.getOptionProvider() != null;
        OptionsToolsInterface optTools = _item.getOptionsTools();
        if(optTools == null)
            return false;
        // The component is expected to hold a String; any other type fails the cast before
        // parsing.
        String userVal = (String)_item.getComponentValue();
        // transforms the user value in value known in the option
        Double optionVal;
        try
        {
            // An unparsable value is silently not saved and reported only through the false
            // result; verify is meant to catch it first with a dialog.
            optionVal = new Double(userVal);
        }
        catch(NumberFormatException e)   // unchangeable error
        {
            return false;
        }
        optTools.setProperty(_item.getKey(), _item.getID(), optionVal);
        return true;
    }

    /**
     * read a property according to its properties
     * @return the property as a string
     */
    @Override
    public Object readProperty()
    {
        Object prop = super.readProperty();
        if(prop == null)
            return null;
        // The stored Double is shown as text, for example 2.5 becomes "2.5", so the component
        // edits a string.
        return prop.toString();
    }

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
            Object userVal = _item.getComponentValue();
            try
            {
                Double.parseDouble((String)userVal);
            }
            catch(NumberFormatException e)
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
