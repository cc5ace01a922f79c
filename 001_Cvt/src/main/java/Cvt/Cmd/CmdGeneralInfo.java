/*
 * Edits the document's general information (name, version, PID, date, author, comment, the list of
 * user modifications and the image list) through a modal dialog, as one undoable command. firstdo
 * snapshots the current values, then gives the dialog a clone of the image list and per-entry
 * clones of the modifications, so the dialog edits copies. If the user confirms, the dialog's
 * values become the new state: a nested image-list command applies the image change, and
 * redoWithOutImg writes the other fields. If the user cancels, the command is marked without
 * effect. undo and redo first pass the image change to that nested command, then restore or
 * reapply the other fields.
 */
package Cvt.Cmd;

import Cvt.Box.DocInfo.GeneralInfoBox;
import Cvt.Document;
import Cvt.GeneralInfo;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImagesList;
import Cvt.ModificationMadeByUser;

import java.util.ArrayList;
import java.util.List;

//=========================================================================
public class CmdGeneralInfo extends Command
{
    //=========================================================================
    private String _oldName = "";
    private String _oldVersion = "";
    private String _oldPid = "";
    private String _oldDate = "";
    private String _oldAuthor = "";
    private String _oldComment = "";
    /**
     * Keeps the list reference that getModifications returned; undo hands this same list back to
     * the document.
     */
    private List<ModificationMadeByUser> _oldmodifs;;
    private DocImagesList _oldList;
    //=========================================================================
    private String _newName = "";
    private String _newVersion = "";
    private String _newPid = "";
    private String _newDate = "";
    private String _newAuthor = "";
    private String _newComment = "";
    private List<ModificationMadeByUser> _newModifs;;
    private DocImagesList _newList;
    //=========================================================================
    private CmdImagesListChangeNoGUI _cmdImg;
    //=========================================================================
    public CmdGeneralInfo(Document doc)
    {
        super(doc);
    }

    //=========================================================================
    @Override
    public void firstdo()
    {
        GeneralInfo info = _doc.getGenInfo();
        _oldName = info.getName();
        _oldVersion = info.getVersion();
        _oldPid = info.getPID();
        _oldDate = info.getDate();
        _oldAuthor = info.getAuthor();
        _oldComment = info.getComment();
        //-----------------------------------
        _oldList = _doc.getGenInfo().getImages();
        // The dialog edits this clone, while _oldList stays untouched as the undo state;
        // copyListeners then gives the clone the same listeners as the original.
        _newList = _oldList.clone();
        _newList.copyListeners(_oldList);
        //-----------------------------------
        _oldmodifs = info.getModifications();
        //-----------------------------------
        GeneralInfoBox box = new GeneralInfoBox(_doc.getAppl().getFrame());
        box.name = _oldName;
        box.version = _oldVersion;
        box.pid = _oldPid;
        box.date = _oldDate;
        box.author = _oldAuthor;
        box.comment = _oldComment;
        box.file = _doc.getFile().getAbsolutePath();
        box._imageList = _newList;

        List<ModificationMadeByUser> tmpModif = info.getModifications();

        tmpModif = new ArrayList<ModificationMadeByUser>();

        // The dialog gets clones of each entry, so the entries kept in _oldmodifs are the ones
        // undo restores.
        for(ModificationMadeByUser modificationMadeByUser:_oldmodifs)
        {
            tmpModif.add(modificationMadeByUser.clone());
        }

        box.modifs = tmpModif;

        // DoModal returning true means the user confirmed; on cancel nothing is written and
        // _cmdImg stays unset.
        if (box.DoModal())
        {
            _newName = box.name;
            _newVersion = box.version;
            _newPid = box.pid;
            _newDate = box.date;
            _newAuthor = box.author;
            _newComment = box.comment;
            _newModifs = box.modifs;
            //--------------------------
            _cmdImg = new CmdImagesListChangeNoGUI(_doc, _oldList, _newList);
            _cmdImg.firstdo();
            //-----------------------
            redoWithOutImg();
        }
        else
            withoutEffect = true;
    }

    //=========================================================================
    @Override
    public boolean isUndoable()
    {
        return true;
    }

    //=========================================================================
    private void redoWithOutImg()
    {
        GeneralInfo info = _doc.getGenInfo();
        info.setAuthor(_newAuthor);
        info.setComment(_newComment);
        info.setDate(_newDate);
        info.setName(_newName);
        info.setVersion(_newVersion);
        info.setPID(_newPid);
        info.setModifications(_newModifs);
        _doc.setModified(true);
    }

    //=========================================================================
    @Override
    public void redo()
    {
        _cmdImg.redo();
        redoWithOutImg();
        _doc.setModified(true);
    }

    //=========================================================================
    @Override
    public void undo()
    {
        // The image change is undone before the text fields and modifications are restored from
        // the values captured in firstdo.
        _cmdImg.undo();
        GeneralInfo info = _doc.getGenInfo();
        info.setAuthor(_oldAuthor);
        info.setComment(_oldComment);
        info.setDate(_oldDate);
        info.setName(_oldName);
        info.setVersion(_oldVersion);
        info.setPID(_oldPid);
        info.setModifications(_oldmodifs);
        _doc.setModified(true);
    }
}
