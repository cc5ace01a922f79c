package Petri12.Function.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Petri12.Function.QLogFunction;

import Util.Bean.CvtLong;

/*
Create new function
*/

public class QCmdCreateFunction extends Command 
{
/** Une sequence d'actions */
private CmdArray _cmds;

/** Fonction creee */
private QLogFunction _createLog;

/** Nom par defaut de la nouvelle fonction */
private String _defaultName;

//---------------------------------------------------------------------------

/** Contructeur */
public QCmdCreateFunction(Document doc)
{
    super(doc);

    // Pas de commandes encore
    _cmds = new CmdArray(doc);

	// Utilise le nom par defaut
    _defaultName = null;
}

/** Nom a utiliser a la creation. Si null utilise un nom par defaut */
public void setName(String name)
{
	_defaultName = name;
}

/**
 Acces a la fonction creee
 */
public QLogFunction getCreatedLog() {
    return _createLog;
}

/**
 * Cree le bon type de donnee
 */
protected QLogFunction createNewLog()
{
	// Creation de la fonction
    DataManager mng = _doc.getLogicalManager();
	 
    // Definition de l'id
    long id = mng.getLastID(DataTypes.FUNCTION) + 1;
    QLogFunction function = new QLogFunction();
    // The ID is one more than the largest ID of type 34, so it is taken from the manager at
    // creation time.
    function.setProperty("ID", new CvtLong(id));

    // Definition du nom
    String newName;

    // Initialisation du nom de la propriete
    if (_defaultName == null)  {
        // A free name is built from the base name and the ID, so two new functions do not clash.
        newName = mng.findAvailableName(function.getBaseName(), DataTypes.FUNCTION, (int)id);
    }
    else {
        newName = _defaultName;
    }
    function.setProperty("Name", newName);

    // The automatic name is updated after ID and Name are set, since both are needed first.
    function.updateAutoname();
    
    return function;
}

/** Creation de la fonction
Demande a creer une nouvelle fonction, puis a l'editer */
@Override
public void firstdo()
{
    // Creation de la fonction
	 _createLog = createNewLog();

    // On l'ajoute au DataManager
    DataManager mng = _doc.getLogicalManager();
    CmdLogDataAdd cmdadd = new CmdLogDataAdd(_doc, mng, _createLog);
    // The function is added to the manager before editing, so the editor works on a registered
    // log.
    cmdadd.firstdo();
    
    // On memorise la commande
    _cmds.add(cmdadd);

    // Edition de la fonction
    CmdEditLogFunction cmdEd = new CmdEditLogFunction(_doc, _createLog);
    cmdEd.firstdo();

    // Si canceled, remplace le tout par withoutEffect
    if (cmdEd.isCanceled()) {
        // On cancel, only the add command is in _cmds, so undoing it removes the new function
        // again.
        _cmds.undo();
        // A cancelled creation has no effect, so the command leaves no undo step.
        withoutEffect = true; // on signale l'annulation
        return;
    }

    // Sinon ajoute a la liste
    _cmds.add(cmdEd);
}

/** Annulation
 */
@Override
public void undo()
{
    _cmds.undo();
}

/** Redo
 */
@Override
public void redo()
{
    _cmds.redo();
}

/**
 Command is undoable
 Invoked by CommandManager.
 Warning ! Ask confirmation would be a very stupid idea
*/
@Override
public boolean isUndoable()
{
    return true;
}

}
