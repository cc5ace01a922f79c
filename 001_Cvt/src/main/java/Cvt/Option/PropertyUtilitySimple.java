package Cvt.Option;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

/**
 * this class allows to define how a property is read and saved from the OptionsToolsInterface interface
 */
public class PropertyUtilitySimple implements PropertyUtility
{
    /**
     * the item which is edited
     */
     protected OptionItem _item;

    ///////////////
    // construction
    ///////////////

    public PropertyUtilitySimple(OptionItem item)
    {
        _item = item;
    }

    ///////////////////////////////////
    // implements the PropertyUtility
    ///////////////////////////////////

    /**
     * save a property according to its properties
     */
    @Override
    public boolean saveProperty()
    {
        // Returns false without saving when no options tool is available, so callers can tell the
        // value was not stored.
        assert _item.getOptionProvider() != null;
        OptionsToolsInterface optTools = _item.getOptionsTools();
        if(optTools == null)
            return false;
        optTools.setProperty(_item.getKey(), _item.getID(), _item.getComponentValue());

        return true;
    }

    /**
     * read a property according to its properties
     */
    @Override
    public Object readProperty()
    {
        // Null means no provider or no tool, which callers cannot tell apart from a stored null.
        if(_item.getOptionProvider() == null)
            return null;   //no default value associated
        OptionsToolsInterface optTools = _item.getOptionsTools();
        if(optTools == null)
            return null;
        return optTools.getProperty(_item.getKey(), _item.getID());
    }

    /**
     * check that the user value is valid.
     * if not a dialog is shown and an exception is thrown
     * this implementation does nothing
     * @throws Util.Exception.DialogException if the user value is not valid
     */
    @Override
    public void verify() throws DialogException
    {
    }
}
