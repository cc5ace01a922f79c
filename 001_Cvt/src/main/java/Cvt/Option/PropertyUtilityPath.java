/*
 * Checks and loads an option whose value is a path. verify takes the text typed in the item's
 * component and throws a DialogException tied to that component when the path is missing or of the
 * wrong kind, naming the item's label in most messages. readProperty fetches the stored string
 * from the item's OptionsToolsInterface and passes it through FileUtility.toSystemPath when
 * relative paths are allowed. Saving is left to the inherited behaviour.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.File.FileUtility;

import java.io.File;

public class PropertyUtilityPath extends PropertyUtilitySimple
{
    /**
     * FILE rejects a directory, DIR requires a directory, FILE_OR_DIR only needs the path to
     * exist, and CMD skips every check on disk.
     */
    public enum PathType { FILE, DIR, FILE_OR_DIR, CMD }
    private final PathType _pathtype;
    /**
     * When true, verify does no check on disk and readProperty converts the stored string with
     * FileUtility.toSystemPath.
     */
    private final boolean _canBeRelativ;
    /**
     * Lets a blank or whitespace-only entry pass verify before any other test.
     */
    private final boolean _emptyAllowed;

    public PropertyUtilityPath(final OptionItem item, final boolean emptyAllowed,final PathType type, final boolean canBeRelativ)
    {
        super(item);
        _emptyAllowed = emptyAllowed;
        _pathtype = type;
        _canBeRelativ = canBeRelativ;
    }

    ///////////////////////////////////////
    // overrides the PropertyUtilitySimple
    ///////////////////////////////////////

    /**
     * check that the user value is an existing path of the expected type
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
            String userVal = _item.getComponentValue().toString();
            // This test runs first, so an allowed blank entry is accepted instead of being
            // reported as not found; new File("").exists() is false.
            if(_emptyAllowed && (userVal==null || userVal.trim().isEmpty()))
                return;
            // Relative paths and commands are accepted as typed, with no look-up on disk.
            if(_canBeRelativ || _pathtype == PathType.CMD)
                return;
            File file = new File(userVal);
            if(!file.exists())
            {
                throw new DialogException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", userVal), _item.getComponent());
            }
            if(!file.exists())
            {
                StringBuilder sb = new StringBuilder();
                sb.append(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", userVal));
                sb.append(" ");
                sb.append(ResCvt.getString(_item.getLabelName()));
                throw new DialogException(sb.toString(), _item.getComponent());
            }
            // Example: for DIR, an existing file "/tmp/a.txt" passes the existence test and then
            // fails here with DLG_MSG_DIR_NOT_DIR followed by the item's label.
            if(_pathtype == PathType.DIR && !file.isDirectory())
            {
                StringBuilder sb = new StringBuilder();
                sb.append(ResCvt.getString("DLG_MSG_DIR_NOT_DIR"));
                sb.append(" ");
                sb.append(ResCvt.getString(_item.getLabelName()));
                throw new DialogException(sb.toString(), _item.getComponent());
            }
            if(_pathtype == PathType.FILE && file.isDirectory())
            {
                StringBuilder sb = new StringBuilder();
                sb.append(ResCvt.getString("DLG_MSG_FILE_NOT_FILE"));
                sb.append(" ");
                sb.append(ResCvt.getString(_item.getLabelName()));
                throw new DialogException(sb.toString(), _item.getComponent());
            }
        }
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
        return super.saveProperty();
    }

    /**
     * read a property according to its properties
     * @return the path, converted to a system path if it can be relative
     */
    @Override
    public Object readProperty()
    {
        if(_item.getOptionProvider() == null)
            return null;   //no default value associated
        OptionsToolsInterface optTools = _item.getOptionsTools();
        if(optTools == null)
            return null;

        // The stored value is cast to String and returned unchanged unless relative paths are
        // allowed.
        String path = (String)optTools.getProperty(_item.getKey(), _item.getID());
        if(!_canBeRelativ){
            return path;
        }
        return FileUtility.toSystemPath(path);
    }
}
