package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxCreateLocalData;
import Cvt.Document;
import Cvt.Graphic.ToolData;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

/**
 * AddLocaldata Cmd who define the creation of a new localdata (linked to a graph)
 * specialise for a geometry specification.<br>
 * Add work : manage the creation of a new data if is possible and necessary
 * (when dialog box "BoxCreateLocalData" is answer "new data")
 */
public class CmdCreateLocalData extends CmdCreateGraph
{

    /**
     * logical data link to the graph observer (BoxCreateLocalData dialog box can
     * give a new data or an existing one)
     */
    protected LogVar _data;

    /**
     * Command to undo/redo the creation of the _data firstdo() when _data must be
     * create in the dialog box
     */
    protected CmdLogDataAdd _cmdLogCreation;

    /**
     * Constructor.<br>
     *
     * @param doc Document who owned the viewer
     * @param graf observer of the data to add
     */
    public CmdCreateLocalData(Document doc, ToolData graf)
    {
        super(doc, graf);
    }

    /**
     * With data given here, firstdo() skips the dialog.
     */
    public CmdCreateLocalData(Document doc, ToolData graf, LogVar data)
    {
        super(doc, graf);
        _data = data;
    }

    public void setLogicalData(LogVar data)
    {
        _data = data;
    }

    /**
     * Get the dialog box. In families this method override this one
     */
    protected BoxCreateLocalData getDlg()
    {
        return null;
    }

    /**
     * See Command#firstdo().<br>
     * Iff logical is null display a box dialog (boxselectData) omit dialog if
     * _logical define in constructor.<br>
     * Iff box give a new data add it<br>
     * Finally connect the graph with the local data
     */
    @Override
    public void firstdo()
    {
        DataManager mng = _doc.getLogicalManager();
        BoxCreateLocalData dlg = getDlg();

        // With no dialog and no preset data there is nothing to connect. The assert fails when
        // assertions are enabled; otherwise the command is just marked as having no effect.
        if (dlg == null && _data == null)
        {
            assert false;
            withoutEffect = true;
            return;
        }


        // A preset _data skips the dialog completely. Otherwise the dialog reopens until the user
        // picks a usable data or cancels.
        while (_data == null)
        {
            dlg.setDatamanager(mng);
            // Cancelling leaves the document untouched.
            if (!dlg.DoModal())
            {
                withoutEffect = true;
                return;
            }

            // Add a new local data
            if (dlg._newData)
            {
                _data = dlg._selectedData;
            }
            else
            {
                ToolGraph grf = _doc.getMediator().getGraph(dlg._selectedData); // Choose a data have already a graphic linked

                // A local data may be bound to one graph only. Picking existing data that already
                // has a graph shows an error and reopens the dialog.
                if (grf != null)
                {
                    CvtOptionPane.showMessageDialog(Appl
                                                  .getAppl()
                                                  .getFrame(), ResCvt.getString("DLG_MSG_LOCAL_DATA_ONLY_ONE_GRAPH"), ResCvt.getString("GLOBAL_ERROR"),
                                                  0);
                    continue;
                }
                _data = dlg._selectedData;
            }
        }

        // The data is registered only if no logical of the same type and name exists. Otherwise
        // _cmdLogCreation stays null, and undo/redo leave the data manager alone.
        Logical alreadyLog = mng.findByNamespace(_data.getDataType(), (String) _data.getProperty("Name"));
        // add and autorize the new varaiable
        if (alreadyLog == null)
        {
            _cmdLogCreation = new CmdLogDataAdd(_doc, mng, _data);
            _cmdLogCreation.firstdo();
        }

        _doc.getMediator().addConnect(_graf, _data);// Binding graphic with logical

        super.firstdo();
        _doc.setModified(true);
        refresh();

    }

    /*
     * (non-Javadoc)
     * @see Cvt.Cmd.CmdCreateGraph#undo()
     */
    @Override
    public void undo()
    {
        // Undo runs in the reverse order of firstdo: graph, then binding, then the data creation
        // last.
        super.undo();
        _doc.getMediator().removeConnect(_graf, _data);
        if (_cmdLogCreation != null)
        {
            _cmdLogCreation.undo();
        }
        _doc.setModified(true);
        refresh();
    }

    /**
     * Redo the creation of the logical data if it was created in firstdo(),
     * then connect again the graph with the data
     */
    @Override
    public void redo()
    {
        if (_cmdLogCreation != null)
        {
            _cmdLogCreation.redo();
        }
        _doc.getMediator().addConnect(_graf, _data);
		super.redo();
        _doc.setModified(true);
        refresh();
    }

}
