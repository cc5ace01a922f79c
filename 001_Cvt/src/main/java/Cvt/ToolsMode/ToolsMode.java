package Cvt.ToolsMode;

import Cvt.Action.GrifAbstractAction;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Classe gérant les outils d'un mode donné.
 */
public class ToolsMode implements ChangeListener, ItemListener {
	/** 
	 * Id du mode create.
	 */
	public static final String CREATE_MODE = "create";
	/** 
	 * Id du mode select.
	 */
	public static final String SELECT_TOOL_MODE = "Select"; //$NON-NLS-1$
	/** 
	 * Id du mode simul.
	 */
	public static final String SIMUL_MODE = "simul"; //$NON-NLS-1$
	/** 
	 * Id du mode stats.
	 */
	public static final String STATS_MODE = "stats"; //$NON-NLS-1$
	/** 
	 * Id du mode compute.
	 */
	public static final String COMPUTE_MODE = "compute"; //$NON-NLS-1$
	
	/** 
	 * Liste d'outils à proprement dit. Possède les outils mais n'est pas exactement celle mise en place,
	 * s'il y a une séparation de base alors _usertools est vide.<br>
	 * Acquisition: addTool.<br>
	 * Communication: aucune.
	 */
	private ArrayList<Tool> _tools= new ArrayList<>();
	/** 
	 * Liste des outils qui sera affichée, utilisée et sauvée dans le param.xml.
	 * C'est celle qui est éditée dans les préférences pour permettre la personnalisation d'un utilisateur.<br>
	 * Acquisition: addUserTool, ou copie de _tools à l'affichage si elle est vide.<br>
	 * Communication: aucune.
	 */
	private ArrayList<Tool> _usertools = new ArrayList<>();
	/** 
	 * Liste des boutons qui ont été ajoutés avec addAbstractButton.<br>
	 * Acquisition: addAbstractButton.<br>
	 * Communication: aucune.
	 */
	private ArrayList<AbstractButton> _buttonsOfMode = new ArrayList<>();
	/** 
	 * Index courant dans la liste d'outils.
	 */
	private int _curIdx = -1;
	/**
	 * identifiant de mode
	 */
	private String _id;
	/**
	 * identifiant de nom
	 */
	private String _nameKey;

	/**
	 * type de document associé à ce mode.
	 */
	private int _pgType;

	/**
	 * Mode centralisé auxquels les classes de mode sont associées.
	 */
	CentralizedMode _centralMode;

	/**
	 * Crée un nouveau mode associé au mode centralisé.
	 * @param id identifiant
	 * @param name nom
	 * @param modes mode
	 */
	public ToolsMode(String id,String name, CentralizedMode modes) {
		_id=id;
		_nameKey=name;
		_centralMode= modes;
		_curIdx= -1;
	}
	
	/**
	 * Ajoute un outil au mode, ou remplace celui ayant le même id.
	 * @param id identifiant
	 * @param tool outil
	 * @param name nom
	 * @param helpID id de l'aide
	 * @param toolTipKey clé du tooltip
	 * @param icon icône 
	 */
	public void addTool(String id,ToolGraph tool,String name,String helpID ,String toolTipKey,Icon icon) {
		addTool(id, tool, name, helpID, toolTipKey, icon, null);
	}

	/**
	 * Ajoute un outil au mode, ou remplace celui ayant le même id.
	 * @param id identifiant
	 * @param tool outil
	 * @param name nom
	 * @param helpID id de l'aide
	 * @param toolTipKey clé du tooltip
	 * @param icon icône 
	 * @param keyStroke keyStroke
	 */
	public void addTool(String id,ToolGraph tool,String name, String helpID,String toolTipKey,Icon icon, KeyStroke keyStroke) {	
		Tool add= new DefaultTool(this,id,tool,name,helpID, toolTipKey, icon, keyStroke);
		for (int i=0;i<_tools.size();i++) {
			// Null entries are separators and are skipped; a tool with the same id is replaced in
			// place, so it keeps its position in the bar and _curIdx still points to the same
			// slot.
			if (_tools.get(i)!=null  && Objects.equals(_tools.get(i).getToolId(), id)) {
				_tools.set(i, add);
				return;
			}
		}
		_tools.add(add);
	}

	/**
	 * Ajoute un outil modifiable par l'utilisateur dans le param.xml. Un outil est créé à partir du Tool associé à an id.
	 * @param toolID Identifiant de l'outil
	 */
	public void addUserTool(String toolID) {
		// A null id adds a separator slot to the user list, mirroring addSeparator on _tools.
		if (toolID== null) {
			_usertools.add(null);
			return;
		}

		int idx= getIdxOfTool(toolID);
		// Unknown ids are dropped without error, so a stale id in the saved parameters simply
		// disappears from the bar.
		if (idx<0) return;
		Tool tool= _tools.get(idx);
		_usertools.add(tool);
	}
	
	
	/**
	 * Ajoute un groupe d'outils modifiable par l'utilisateur dans le param.xml. Un outil est créé à partir du Tool associé à an id.
	 * @param ids Identifiants des outils
	 */
	public void addUserTool(String[] ids) {
		List<Tool> newMultiTools=new ArrayList<>();
		for (String id : ids) {
			int idx = getIdxOfTool(id);
			// Unknown ids are skipped; if none match, the MultiTool is still added with an empty
			// list.
			if(idx<0) continue;
			newMultiTools.add(_tools.get(idx));
		}
		MultiTool multiToolsTool= new MultiTool(newMultiTools);
		_usertools.add(multiToolsTool);
	}
	
	
	/**
	 * Ajoute un séparateur de barre.
	 */
	public void addSeparator() {
		_tools.add(null);
	}

	/**
	 * Supprime l'outil dont l'id correspond.
	 * @param id identifiant de l'outil à supprimer
	 */
	public void removeTool(String id) {
		for (int i=0;i<_tools.size();i++) {
			if (_tools.get(i)==null || !Objects.equals(_tools.get(i).getToolId(), id)) continue;
		
			_tools.remove(i);
			// Keeps _curIdx aligned with the shifted list: removing index 2 while _curIdx is 5
			// leaves it at 4, and removing the current tool resets it to -1.
			if (_curIdx==i) _curIdx=-1;
			else if (_curIdx>i) _curIdx--; 
			// Only the first match is removed.
			break;
		}
	}
	
	/**
	 * Supprime tous les outils.
	 */
	public void removeAllTools() {
		_tools.clear();
		_curIdx=-1;
	}
	
	/**
	 * Active l'outil ayant un certain id et désactive l'outil courant si sont id ne correspond pas.
	 * @param id identifiant de l'outil
	 */
	public void setCurrentTool(String id) {
		// Selecting the tool that is already current returns early, so it is not deselected and
		// reselected.
		Tool oldTool = getCurrentTool();
		if(oldTool!=null && oldTool.getToolId().equals(id))
			return;
		
		if(oldTool!=null)
			oldTool.setSelected(false);
		
		// A null or unknown id leaves _curIdx negative, so passing null deselects everything.
		_curIdx= getIdxOfTool(id);
		if (_curIdx<0) return;
		Tool tool = _tools.get(_curIdx);
		tool.setSelected(true);
	}  
	
	/**
	 * Retourne l'index d'un outil depuis son id.
	 * @param id Identifiant de l'outil
	 * @return l'index ou -1 si null ou -2 si non trouvé.
	 */
	private int getIdxOfTool(String id) {
		// Both -1 and -2 mean "not found"; callers only test for a negative value.
		if(id==null)
			return -1;
		for (int i=0;i<_tools.size();i++) {
			if (_tools.get(i)!=null  && id.equals(_tools.get(i).getToolId())) {
				return i;
			}
		}
		return -2;
	}
	
	/**
	 * Retourne l'outil courant.
	 */
	public ToolGraph getCurrentToolGraph() {
		if (_curIdx<0) return null;
		Tool cur = _tools.get(_curIdx);
		return cur!=null?cur.getToolGraph():null;
	}
	
	/**
	 * Retourne l'outil courant.
	 */
	private Tool getCurrentTool() {
		if (_curIdx<0) return null;
		return _tools.get(_curIdx);
	}
	
	/**
	 * Retourne l'outil s'il existe.
	 * @param id Identifiant de l'outil à chercher
	 * @return l'outil correspondant à l'id sinon null
	 */
	public ToolGraph getTool(String id) {
		int idx= getIdxOfTool(id);
		if (idx<0) return null;
		Tool cur = _tools.get(idx);
		return cur!=null?cur.getToolGraph():null;
	}
	
	/**
	 * Retourne l'outil s'il existe, en cherchant d'abord l'outile id+mngType
	 * @param id Identifiant de l'outil à chercher
	 * @param mngType type de gestionnaire
	 * @return l'outil correspondant à l'id sinon null
	 */
	public ToolGraph getTool(String id,int mngType) {
		// The manager-specific variant takes priority: id "Select" with mngType 3 first looks for
		// "Select3", then falls back to "Select".
		ToolGraph tg = getTool(id+mngType);
		if (tg!=null) {
			return tg;
		} else {
			return getTool(id);
		}
	}

	/**
	 * Active ou désactive les boutons du mode.
	 */
	@Override
	public void stateChanged(ChangeEvent e) { 
		boolean select= _centralMode.getMode()==(this);
		if (select) {
			// The first tool becomes current on activation. If the first entry is a separator
			// (null), this call throws.
			if (_curIdx==-1 && !_tools.isEmpty()) 
				setCurrentTool(_tools.get(0).getToolId());
		}
		else {
			// Deactivating the mode deselects its current tool.
			setCurrentTool(null);
		}
		// Mode buttons mirror whether this mode is the active one in the centralized mode.
		for(int j=0;j<_buttonsOfMode.size();j++){
			AbstractButton but= _buttonsOfMode.get(j);
			but.setSelected(select);
		}
	}
	
	/**
	 * Change le mode centralisé.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only selection changes the central mode. Deselection is ignored, because another mode's
		// selection drives the change.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			_centralMode.setValue(this);
		}
	}
	
	/**
	 * Ajoute un bouton à la liste des boutons du mode.
	 * @param item ItemButton
	 */
	public void addAbstractButton(AbstractButton item) {
		_buttonsOfMode.add(item);
		item.addItemListener(this);
	}

	/**
	 * Ajoute dans la barre, les boutons représentant chacun des outils.
	 * @param bar barre à mettre à jour
	 */
	public void add(JComponent bar) {
		// When no user list was loaded, the full tool list is copied once. Later changes to _tools
		// are then no longer reflected in the bar.
		if(_usertools.isEmpty())
			_usertools.addAll(_tools);
		for (int i=0;i<_usertools.size();i++) {
			if (_usertools.get(i)!=null) {
				Tool tool = _usertools.get(i);
				JToggleButton button = tool.createToogleButton(false,false);
				if(_curIdx>=0) {
					Tool currentTool = _tools.get(_curIdx);
					// _curIdx indexes _tools, not _usertools, so the current tool is matched by
					// equality rather than by position.
					if (currentTool.equals(tool) && _centralMode.getMode()==(this)) {
						button.setSelected(true);
					} 
				}
				if(bar instanceof CvtJTabbedPaneToolBar tabbedPane){
					tabbedPane.addBtn(button,true);
				}
				else bar.add(button);
			}
		}
	}

	/**
	 * Ajoute dans la menuBar, les boutons représentant chacun des outils.
	 * @param menu la menu à mettre à jour
	 */
	public void add(JMenu menu) {
		// The menu always uses _tools, including separators, not the user-customized list.
		for (int i=0;i<_tools.size();i++) {
			if (_tools.get(i)==null)
				menu.addSeparator();
			else {
				Tool tool = _tools.get(i);
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(ResCvt.getString(tool.getName()));
				// The action does nothing itself; it carries the name key and accelerator. The
				// tool receives the click through addActionListener.
				item.setAction(new GrifAbstractAction(tool.getName()) {
					@Override
					public void actionPerformed(ActionEvent e) {
						//rien à faire
					}
				});
				item.getAction().putValue(Action.ACTION_COMMAND_KEY, tool.getName());
				KeyStroke keystroke = tool.getKeyStroke();
				if (keystroke!=null) item.getAction().putValue(Action.ACCELERATOR_KEY, keystroke);
				if (i==_curIdx && _centralMode.getMode()==(this)) {
					item.setSelected(true);
				}
				item.addActionListener(tool);
				menu.add(item);
				// The menu item is registered with the tool so that refreshUI and
				// refreshEnabledTools update it later.
				tool.getButtonsOfTool().add(item);
			}
		}
	}

	/**
	 * Rafraichit l'UI et en particulier les ToolTips en y mettant la traduction.
	 */
	public void refreshUI() {
		// JRadioButtonMenuItem is tested before JToggleButton because it is a subclass. Its text
		// is re-translated from the action command key, while toggle buttons use their component
		// name as the key.
		Iterator iter = _buttonsOfMode.iterator();
		while (iter.hasNext()) {
			AbstractButton but = (AbstractButton)iter.next();		
			if ( but instanceof JRadioButtonMenuItem) {
				Action action = but.getAction();
				if (action!=null) {
					String name = (String) action.getValue(Action.ACTION_COMMAND_KEY);
					if ( but.getText()!=null)
						but.setText( ResCvt.getString(name));
					but.setToolTipText( ResCvt.getString(name));
				}
			}
			else if (but instanceof JToggleButton) {
				String name = but.getName();
				but.setToolTipText( ResCvt.getString(name));
			}
			but.repaint();
		}

		iter = _tools.iterator();
		while (iter.hasNext()) {
			Tool tool = (Tool)iter.next();
			if (tool ==null) continue;
			Iterator it = tool.getButtonsOfTool().iterator();
			while (it.hasNext()) {
				AbstractButton but= (AbstractButton) it.next();
				// JCheckBoxMenuItem is tested before JToggleButton because it is a subclass.
				if ( but instanceof JCheckBoxMenuItem) {
					Action action = but.getAction();
					if (action!=null) {
						String name = (String) action.getValue(Action.ACTION_COMMAND_KEY);
						if ( but.getText()!=null)
							but.setText( ResCvt.getString(name));
						but.setToolTipText( ResCvt.getString(name));
					}
				}
				else if (but instanceof JToggleButton) {
					String name = but.getName();
					but.setToolTipText( ResCvt.getString(name));
				}
				but.repaint();
			}
		}
	}
	
	/**
	 * Active ou désactive les outils utilisateur et les boutons du mode.
	 * @param enable true pour activer
	 */
	public void setEnabled(boolean enable) {
		if(_usertools!=null)
			_usertools.forEach(tool -> {
				if(tool!=null)
					tool.setEnable(enable);
			});
		if(_buttonsOfMode!=null)
			_buttonsOfMode.forEach(btn -> {
				if(btn!=null)
					btn.setEnabled(enable);
			});
	}

	/**
	 * Gére l'etat Enabled des boutons de chaque tool, selon que son ToolGraph peut être actif.
	 */
	public void refreshEnabledTools() {
		if (_tools==null) return;
		for (int i=0;i<_tools.size();i++) {
			if (_tools.get(i)!=null) {
				Tool tool = _tools.get(i);
				for( int j=0;j<tool.getButtonsOfTool().size();j++) {
					AbstractButton but= tool.getButtonsOfTool().get(j);
					but.setEnabled(tool.getToolGraph().canBeEnable());
				}
			}
		}
	}
	
	/**
	 * Vérifie si id de mode et doc correspondent.
	 * @param doc document
	 * @param string mode (create simul compute stats) 
	 * @return true s'ils correspondent vraiment sinon false
	 */
	public boolean isMode(Document doc, String string) {
		// Without a document, only the mode id is compared.
		if (doc==null) return string.equals(_id);
		if (ToolsMode.CREATE_MODE.equals(string)) { 
			// Any document mode starting with "create" matches, covering plugin-specific create
			// modes.
			return doc.getDocMode().startsWith(ToolsMode.CREATE_MODE);
		} else if (ToolsMode.SIMUL_MODE.equals(string)) {
			return ToolsMode.SIMUL_MODE.equals(doc.getDocMode());
		} else {
			return string.equals(_id);
		}
	
	}

	/**
	 * Getter sur l'id
	 * @return l'id
	 */
	public String getID() {
		return _id;
	}

	/**
	 * retourne Vrai si l'id commence par create ("create" + plugin)
	 * @return true si c'est un mode de création
	 */
	public boolean isCreateMode() {
		// Matches "create" followed by a plugin suffix, as well as plain "create".
		return _id.startsWith(CREATE_MODE);
	}
	
	/**
	 * Getter sur le pgType
	 * @return le pgType
	 */
	public int getPgType() {
		return _pgType;
	}
	
	/**
	 * Setter sur le pgType
	 * @param modType le pgType
	 */
	public void setPgType(int modType) {
		_pgType=modType;
	}
	
	/**
	 * Getter sur le nom
	 * @return le nom
	 */
	public String getNameKey() {
		return _nameKey;
	}

	@Override
	public String toString() {
		return  ResCvt.getString(getNameKey());
	}

	/**
	 * Drops the buttons recorded on every tool, for example before the bars and menus are rebuilt.
	 */
	public void clearButtonsOfToolMode() {
		if (_tools==null) return;
		for (int i=0;i<_tools.size();i++) {
			if (_tools.get(i)!=null) {
				Tool tool = _tools.get(i);
				tool.clearButtonsOfTool();
			}
		}
	}



	/**
	 * Retourne la liste des outils
	 * @return la liste des outils
	 */
	public List<Tool> getTools(){
		// Returns the live list, so changes made by the caller affect this mode directly.
		return this._tools;
	}

	
	
}
