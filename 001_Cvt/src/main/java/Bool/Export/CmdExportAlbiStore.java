/*
 * Exports the document to a file in a chosen writable dialect. firstdo checks that export is
 * allowed and asks for a destination when none is set. It then builds the store through
 * CmdCreateAlbiStore with this command's export options, saves it, and may open the file. All
 * messages gather in one GRIFMessages shown at the end.
 */
package Bool.Export;

import Bool.Computation.AlbiziaMessages;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Util.File.FileUtility;
import Util.Logging.GRIFMessages;

import com.total.albizia.Resources;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiStore;

import java.io.IOException;

public class CmdExportAlbiStore extends CmdExportBoolFormula
{
    protected AlbiStore.Format _dialect;
    protected boolean _withGraphicalAttribute = true;
    
    /**
     * Opens the file after export by default.
     */
    public CmdExportAlbiStore(Document doc, AlbiStore.Format dialect)
    {
    	this(doc, dialect, true);
    }
    public CmdExportAlbiStore(Document doc, AlbiStore.Format dialect, boolean openFile)
    {
        super(doc);
        assert dialect.isWritable();
		_dialect = dialect;
		setOpenFile(openFile);
    }

    public final void setGraphicalAttr(boolean withGraphicalAttr)
    {
        _withGraphicalAttribute = withGraphicalAttr;
    }
    
	@Override
	public void firstdo()
	{
        GRIFMessages msgs = new GRIFMessages();
        if (_doc.isExportForbiden(msgs))
        {
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentWindowFocusOwner(), msgs);
            return;
        }

        // The extension follows the dialect, with xml for any dialect not listed. Cancelling the
        // chooser leaves no destination, and the command returns.
        if (getDestFile() == null)
        {
        	String fileExtension;
        	switch (_dialect)
        	{
        	case ARALIA:
        		fileExtension = "dag";
        		break;
        	case SIMTREE21:
        		fileExtension = "simtree.dag";
        		break;
        	case OPENPSA:
        		fileExtension = "xml";
        		break;
        	case OPENPSA_ALBI:
        		fileExtension = "albizia.xml";
        		break;
        	case FT9 :
        		fileExtension = "ft9x";
        		break;
        	case OPENPSA_XFTA :
        		fileExtension = "xfta.xml";
        		break;
        	default:
        		fileExtension = "xml";
        		break;
        	}
            setDestFile( _doc.getAppl().chooserSaveAsFile(fileExtension, null, false));
        }
        
        if (getDestFile() == null)
        {
            return;
        }    
                
	        // We export the document in Aralia format first
        	AlbiStore store = createStore(msgs);
    		// A null store means verification or DAG writing failed; a store with load errors is
    		// not null and is still saved.
    		if (store == null)
    		{
    			withoutEffect = true;
    			return;
    		}

            AlbiErrorHandler writingErrorHandler = new AlbiErrorHandler();
            try
            {
				// The encoding is set as a JVM-wide system property keyed by
				// Resources.PROP_ENCODING and stays set after this call.
				System.setProperty(Resources.PROP_ENCODING, getPreferedXMLEncoding(_dialect));
                store.saveFile(_dialect, getDestFile().getAbsolutePath(), writingErrorHandler);
            }
            catch (IOException e)
            {
                msgs.addException(e);
            }
            msgs.addMessages(new AlbiziaMessages(writingErrorHandler));
            
            // If the message box returns -1, the method returns before the file can be opened.
            if (GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), msgs) == -1)
                return;
            
            if (isOpenFile())
                FileUtility.open(getDestFile());
    }
    
	private String getPreferedXMLEncoding(AlbiStore.Format dialect)
	{
		// FT9 and OPENPSA use ISO-8859-15, OPENPSA_ALBI uses ISO-8859-1, and every other dialect
		// uses UTF-8.
		switch (dialect)
		{
		case OPENPSA: return "ISO-8859-15"; 
		case OPENPSA_ALBI: return "ISO-8859-1"; 
		case FT9: return "ISO-8859-15"; 
		case OPENPSA_XFTA: return "UTF-8"; 
		case OPENPSA_AA: return "UTF-8"; 
		}
		return "UTF-8";
	}
    
    /**
     * Runs the creating command at once, sharing this command's messages, export options and
     * graphics setting. Subclasses may override it to supply another store.
     */
    protected AlbiStore createStore(GRIFMessages msgs)
    {
    	CmdCreateAlbiStore cmdCreateStore = new CmdCreateAlbiStore(getDoc(), _dialect, msgs);
		cmdCreateStore.copyExportOptions(this);
		cmdCreateStore.isWithGraphicalAttribute(_withGraphicalAttribute);
		cmdCreateStore.firstdo();
		return cmdCreateStore.getCreatedStore();
    }
}
