package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

/**
 * this class is a special case of PropertyUtilitySimple
 * when user define a list of key/value
 */
public class PropertyUtilityString2Table extends PropertyUtilitySimple
{
    /**
     * Separator placed after every entry, including the last one.
     */
    private static final String _sep = "##";

    public PropertyUtilityString2Table(OptionItem item)
    {
       super(item);
    }

    /**
     * create the data from a table of string
     * @param datas the string table to transform
     * @return the created object
     */
    public static String createObject(String[] datas)
    {
        StringBuffer optionVal = new StringBuffer();
        // Example: {"a","b"} becomes "a##b##"; an empty array gives "".
        for (int i = 0; i < datas.length; i++) 
        {
            optionVal.append(datas[i]);
            optionVal.append(_sep);
        }
        return optionVal.toString();
    }

    /**
     * create the data table from a
     * datas concatenated
     * @param data string to transform
     * @return the created object
     */
    public static String[] createObject(final String data)
    {
        // String.split drops trailing empty strings, so "a##b##" gives {"a","b"}; empty entries at
        // the end are lost.
        return data.split(_sep);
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
        String[] userVals = (String[])_item.getComponentValue();
        // transforms the user value in value known in the option
        optTools.setProperty(_item.getKey(), _item.getID(), createObject(userVals));
        return true;
    }

    /**
     * read a property according to its properties
     * @return the property, split into a table if stored as a string
     */
    @Override
    public Object readProperty()
    {
        if(_item.getOptionProvider() == null)
            return null;   //no default value associated
        OptionsToolsInterface optTools = _item.getOptionsTools();
        if(optTools == null)
            return null;
        Object obj = optTools.getProperty(_item.getKey(), _item.getID());
        if(obj instanceof String)
        {
            // A stored String is split back into entries; any other stored type is returned as is.
            return ((String)obj).length() == 0 ? new String[0] : ((String)obj).split(_sep);
        }
        return obj;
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
            String[] userVals = (String[])_item.getComponentValue();
            for (int i = 0; i < userVals.length; i++) 
            {
                // Null entries and entries containing the separator are rejected, since either
                // would break the joined form on reload.
                if(userVals[i] != null && !userVals[i].contains(_sep))
                    continue;
                StringBuffer sb = new StringBuffer();
                sb.append(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
                sb.append(" ");
                sb.append(ResCvt.getString(_item.getLabelName()));
                throw new DialogException(sb.toString(), _item.getComponent());
            }
        }
    }
}
