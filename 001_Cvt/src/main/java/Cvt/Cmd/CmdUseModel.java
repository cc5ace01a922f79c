/*
 * Applies a model read from an XML file to the selected logicals of a document, as one undoable
 * command. firstdo picks the first model logical whose class is exactly that of the first selected
 * logical. A filtered compile pass collects the logicals the model refers to through properties
 * the copy cannot modify, and, when some clash by name with the document, asks the user whether to
 * reuse, duplicate or connect them. Each selected logical then gets its own map from model
 * logicals to document logicals: missing ones are cloned and added, references are switched, and a
 * CmdLogCopyFromLog copies the model onto it. Every executed sub-command is kept in _cmds, which
 * undo and redo replay.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxUseModel;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompilerForSwitchMap;
import Cvt.Logical.FormatLogicals.LogFinderCompiler;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Util.ConflictRename;

import Util.Bean.CvtLong;
import Util.File.FileChooserUtility;
import Util.Filter;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CmdUseModel extends Command
{
	private Component _parentComponent;
	protected List<Logical>	_selection;
	protected CmdArray _cmds;
	protected File _modelFile = null;
	private File _defaultModelDir = null;


	/**
	 * Keeps only tool graphs for which the mediator finds a logical, so the selection may end up
	 * empty, in which case firstdo has no effect.
	 */
	public CmdUseModel(Document doc, List<ToolGraph> selection)
	{
		super(doc);
		_cmds = new  CmdArray(doc);
		_selection = new ArrayList<Logical>();
		Mediator med = doc.getMediator();
		for (ToolGraph tg : selection)
		{
			Logical log = med.getLogical(tg);
			if (log != null)
			{
				_selection.add(log);
			}
		}
	}
	
	public CmdUseModel(Document doc, ToolGraph tg){
        this(doc, doc.getMediator().getLogical(tg));
	}

    /**
     * Starts from an empty tool graph list and adds log only if it is not null; the ToolGraph
     * constructor resolves its graph through the mediator and lands here.
     */
    public CmdUseModel(Document doc, Logical log){
        this(doc, new ArrayList<ToolGraph>());
        if(log!=null)
            _selection.add(log);
    }

	public void setModelFile(File f)
	{
		_modelFile = f;
	}

	public void setDefaultModelDir(File f)
	{
		_defaultModelDir = f;
	}

	public void setParentComponent(Component parent)
	{
		_parentComponent = parent;
	}

	
	
	
	/**
	 * Dialog shared by all instances; _codeRefresh records the application refresh code it was
	 * built for, -1 before the first build.
	 */
	protected static BoxUseModel _dlg = null;
	protected static int _codeRefresh = -1;
	/**
	 * Rebuilds the dialog, parented to the focused window, only when the application reports that
	 * the cached one needs a refresh, and sets the title on every call.
	 */
	public static BoxUseModel getDlg(Document doc)
	{
		if (doc.getAppl().needRefresh(_dlg, _codeRefresh))
		{
			Window parent = doc.getAppl().getCurrentWindowFocusOwner();
			_dlg = new BoxUseModel(parent);
			_codeRefresh = doc.getAppl().getCodeRefresh();
		}
		_dlg.setTitle(ResCvt.getString("DLG_MODEL_TITLE"));
		return _dlg;
	}
	
	/**
	 * Temporary document the model file is read into, so model logicals are not added to the
	 * edited document; like the import flag and the copy command factory, subclasses may override
	 * it.
	 */
	protected Document createTmpDoc()
	{
		return Appl.getAppl().createDocumentTmp();
	}
	
	protected int getImportFlag()
	{
		return DocumentProvider.DEFAULT_IMPORT_FLAG;
	}

	
	public  void firstdo()
	{
        if(_parentComponent==null)
            _parentComponent = getDoc().getAppl().getCurrentWindowFocusOwner();
        
		// A file set through setModelFile skips the chooser; a cancelled choice or a path that
		// does not exist ends the command with no effect.
		if (_modelFile == null)
		{
			File file = FileChooserUtility.chooserOpenFile(_parentComponent, "*.xml", 
					_defaultModelDir == null ? null : _defaultModelDir.getAbsolutePath() );
			if (file == null || file.exists() == false)
			{
				// le fichier n'a pas ete renseigne / est incorrect
				withoutEffect = true;
				return ;
			}
			_modelFile = file;
		}
		if (_selection == null || _selection.isEmpty())
		{
			withoutEffect = true;
			return ;
		}
		
		// construction du filtre pour l'import
		final Class logClass = _selection.get(0).getClass();
		
		// chargement du modele
		int[] imported = new int[]{0};
		// imported is a one-element array the reader can fill in; a null result means the file
		// could not be read as a model.
		Set<Logical> logs = DocumentProvider.readModel(createTmpDoc(), getImportFlag(), _modelFile, imported);
		if (logs == null)
		{
			CvtOptionPane.showMessageDialog(_parentComponent, ResCvt.msgFormat("DLG_MODEL_USE_BAD_MODEL_MF",_modelFile.getAbsolutePath()));
			withoutEffect = true;
			return ;
		}
		
		
		Logical logModel = null;
		for (Logical log : logs)
		{
			// Exact class match, not a subclass; only the first selected logical's class is used,
			// and the other selected logicals are not checked.
			if (log.getClass() == logClass)
			{
				logModel = log;
				break;
			}
		}
		
		if (logModel == null)
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.msgFormat("DLG_MODEL_USE_BAD_MODEL_MF",_modelFile.getAbsolutePath()));
			withoutEffect = true;
			return ;
		}
		// logs is reused as the output set of the finder and is filled during
		// logModel.compilFormat below.
		logs = new HashSet<Logical>();

        LogFinderCompiler finder = new LogFinderCompiler(logs, false);
        
        CmdLogCopyFromLog cmdLogCopyFromLog = createCmdLogCopyFromLog(getDoc());
        
        // Union, over all selected logicals, of the property keys the copy command cannot modify;
        // model logicals referenced through these keys are the ones applyModelForLog brings in
        // separately.
        Set<String> unmodifiable = new TreeSet<String>();
        // ajout de toutes les proprietes insensibles au modele
        for(Logical toBeModified : _selection)
        	unmodifiable.addAll(cmdLogCopyFromLog.getNotModifiablePropertiesKeys(toBeModified, logModel));
        
        // Accepts a format whose parent holds that very format object, compared by identity, under
        // one of the unmodifiable keys. A parentless format that includes no logicals is skipped
        // quietly; one that does trips the assertion, is logged as severe, then rejected.
        finder.setFilter(new Filter()
		{
			public boolean test(Object obj)
			{
				FormatLogicals fl = (FormatLogicals)obj;
				Logical parent = fl.getParent();
				if(parent == null)
				{
					if(fl.useLogs() == false)
					{
						// Ce n'est pas une inclusion de logs
						return false;
					}
					StringBuilder err = new StringBuilder();
					err.append("Une donnée utilisant le FL ");
					err.append(fl.getFormatedText());
					err.append(" possède un parent null !");
					assert false : err.toString();
					Loggeur.log(Loggeur.SEVERE, err.toString());
					return false;
				}
				
				for(String key : unmodifiable)
				{
					Object prop = parent.getProperty(key);
					if(prop == fl)
					{
						return true;
					}
				}
				return false;
			}
		});
		
		logModel.compilFormat(finder);
		
		if(logs.isEmpty() == false)
		{
			// les objets du modele sont exclusivement utilises par le modele
			Map<Logical,ConflictRename> conflicts = new HashMap<Logical, ConflictRename>();
			for (Logical log : logs)
			{
				// A clash is any document logical with the same type and name; the map values
				// start as null and are left to the dialog.
				Logical existingLog = getDoc().getLogicalManager().findByName(log.getDataType(), (String) log.getProperty("Name") );
				if (existingLog!= null)
				{
					conflicts.put(log, null);
				}
			}
			BoxUseModel dlg = null;
			if (conflicts.isEmpty() == false)
			{
				dlg = getDlg(_doc);
				dlg.init(_doc, conflicts, new HashMap());
				// No sub-command has run yet at this point, so cancelling leaves the document
				// unchanged.
				if (dlg.DoModal() == false)
				{
					withoutEffect = true;
					return ;
				}
			}
			
			// Application du modele sur chaque objet
			for(Logical refDocLog : _selection)
			{
				applyModelForLog(_doc, _cmds, dlg, logModel, logs, refDocLog);				
			}
		}
		else
		{
			// With no separately used model logicals, one copy command covers the whole selection
			// with an empty switch map.
			List<Logical> logsToModify = new ArrayList<Logical>(); 
			for(Logical refDocLog : _selection)
			{
				logsToModify.add(refDocLog);
			}
			
			// Appel de la commande de copie
			CmdLogCopyFromLog cmd = createCmdLogCopyFromLog(_doc);
			cmd.setReferenceLog(logModel);
			cmd.setToBeModifiedLog(logsToModify);
			cmd.setSwitchMap(new LinkedHashMap<Logical, Logical>());
			cmd.firstdo();
			_cmds.add(cmd);
		}
	}
	
	private void applyModelForLog(Document doc, CmdArray cmds, BoxUseModel dlg,
			Logical modelLog, Set<Logical> directyUsedModelDatas, Logical refDocLog) 
	{
		DataManager dstMng = doc.getLogicalManager();
		
		// Built afresh for each selected logical, so in duplicate mode every selected logical gets
		// its own clones.
		Map<Logical, Logical> switchMapOldToNew = new HashMap<Logical, Logical>();
		
		// ajout des logs utilisés
		if (dlg == null || dlg.useExisting())
		{
			// With useExisting, or with no dialog because no name clashed, each model logical maps
			// to the document logical of the same type and name when one exists and is cloned
			// otherwise.
			for (Logical dataLog : directyUsedModelDatas)
			{

				int dataType = dataLog.getDataType();
				String dataName = dataLog.getProperty("Name").toString();
				Logical docLog = dstMng.findByName(dataType, dataName);
				useLog(dstMng, cmds, switchMapOldToNew, refDocLog, dataLog, docLog); 
			}
		}
		else if (dlg.useDuplicate())
		{
			for (Logical dataLog : directyUsedModelDatas)
			{
				useLog(dstMng, cmds, switchMapOldToNew, refDocLog, dataLog, null); // on utilisera des clones
			}
		}
		else // connecter
		{
			for (Logical dataLog : directyUsedModelDatas)
			{
				// Connect mode decides per logical: the dialog supplies the document logical to
				// connect to, otherwise a clone is made.
				if (dlg.isConnectToDest(dataLog))
				{
					Logical docLog = dlg.getExistingLog(dataLog);
					useLog(dstMng, cmds, switchMapOldToNew, refDocLog, dataLog, docLog);
				}
				else
				{
					useLog(dstMng, cmds, switchMapOldToNew, refDocLog, dataLog, null); // on utilisera des clones
				}
			}
		}
		
		// ajout des datas chainees
		for (Logical dataLog : directyUsedModelDatas)
		{
			// TODO : optimiser cette recherche commune aux iterations
			Set<Logical> indirectLogUsed = new HashSet<Logical>();
			// Logicals reached indirectly through the directly used ones are always cloned, except
			// those already mapped above.
			dataLog.findLogicalsUsed(indirectLogUsed);
			for (Logical indirectLog : indirectLogUsed)
			{
				useLog(dstMng, cmds, switchMapOldToNew, refDocLog, indirectLog, null);
			}
		}
				
		// Parents are fixed first, then the switcher rewrites format references from model
		// logicals to their mapped document logicals, for every mapped value including reused
		// document logicals.
		FormatLogCompilerFixParent lfc = new FormatLogCompilerFixParent(false);
		for (Logical log : switchMapOldToNew.values())
		{
			lfc.setParent(log);
			log.compilFormat(lfc);
		}
		
		FormatLogsCompilerForSwitchMap switcher = new FormatLogsCompilerForSwitchMap(switchMapOldToNew, _doc);
		for (Logical log : switchMapOldToNew.values())
		{
			log.compilFormat(switcher);
		}
		
		List<Logical> logsToModify = new ArrayList<Logical>(); 
		logsToModify.add(refDocLog);
		
		// Appel de la commande de copie
		CmdLogCopyFromLog cmd = createCmdLogCopyFromLog(doc);
		cmd.setReferenceLog(modelLog);
		cmd.setToBeModifiedLog(logsToModify);
		cmd.setSwitchMap(switchMapOldToNew);
		cmd.firstdo();
		cmds.add(cmd);
	}

	private void useLog(DataManager mng,
			CmdArray cmds, Map<Logical, Logical> switchMap,
			Logical refDocLog,
			Logical dataLog,
			Logical docLog) 
	{
		// The first mapping of a model logical wins, so a logical reached both directly and
		// indirectly is added only once per selected logical.
		if (switchMap.containsKey(dataLog))
		{
			return ; // deja traite
		}
		if (docLog == null)
		{
			docLog = createNewLog(mng, refDocLog, dataLog);
			// The add command runs now and is kept in cmds so that undo removes the clone.
			CmdLogDataAdd cmdadd= new CmdLogDataAdd(mng.getDoc(), mng, docLog);
			cmdadd.firstdo();
			cmds.add(cmdadd);
		}
		switchMap.put(dataLog, docLog);
	}

	private Logical createNewLog(DataManager mng, Logical refDocLog, Logical modelDataToClone)
	{
		Logical clone  = modelDataToClone.clone();
		int dataType   = modelDataToClone.getDataType();
		// The clone takes the ID from getLastIDSpace for its type and a name built as reference
		// name, underscore, model name, passed through getNewName; for example, reference Pump1
		// and model Speed give the candidate Pump1_Speed.
		long id        = mng.getLastIDSpace(dataType);
		String dataName = modelDataToClone.getProperty("Name").toString();
		String refLogName = refDocLog.getProperty("Name").toString();
		String composedName = refLogName + "_" + dataName; 
		String newName  = mng.getNewName(composedName, dataType);
		clone.setProperty("ID", new CvtLong(id));
		clone.setProperty("Name", newName);
		
		return clone;
	}

	public  void undo()
	{
		_cmds.undo();
		
	}
	
	public  void redo()
	{
		_cmds.redo();
	}
	
	public boolean isUndoable()
	{
		return true;
	}
	
	/**
	 * Factory for the copy command, used both to read the unmodifiable keys and for the actual
	 * copies, so an override changes both.
	 */
	protected CmdLogCopyFromLog createCmdLogCopyFromLog(Document doc)
	{
		return new CmdLogCopyFromLog(doc);
	}
}
