package Cvt.Option;

import Util.Exception.DialogException;

/**
 * this interface allows to define how a property is read and saved from the OptionsToolsInterface interface
 */
public interface PropertyUtility
{
    /**
     * save a property according to its properties
     * @return true if the property was saved
     */
    boolean saveProperty();

    /**
     * read a property according to its properties
     * @return the property value
     */
    Object readProperty();

    /**
     * check that the user value is valid.
     * if not a dialog is shown and an exception is thrown
     * @throws Util.Exception.DialogException if the user value is not valid
     */
    void verify() throws DialogException;
}
