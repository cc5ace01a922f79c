package Cvt.TableLog.GroupableCol;

import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Swing.Table.TableModelWithHeaderDefines;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Modèle permettant la présentation en groupe des colonnes.<br/>
 * Les groupes sont formés de délégués colonnes dont la clef est composée de la clef de groupe,
 * du caractère '#' et d'un indice.
 */

public interface ModelTableLogWithDelegateWithGroupedCol extends TableModelWithHeaderDefines,ModelTableLogInterface
{
	/**
	 * Obtenir le délégué à partir de la colonne (brute)
	 * @param col indice de colonne
	 * @return délégué ou <code>null</code> si invalide
	 */
	ModelTableLogDelegateInterface getDelegate(int col);
	/**
	 * Obtenir le délégué à partir de sa clef
	 * @param key clef d'identification du délégué
	 * @return délégué ou <code>null</code> si invalide
	 */
	ModelTableLogDelegateInterface	getDelegate(String key);

	/** Indice de la première colonne du délégué */
	int getDelegateStartingIdx(ModelTableLogDelegateInterface deleg);

	/**
	 * Obtenir la clef du délégué à partir du délégué
	 * @param deleg délégué
	 * @return clef du délégué
	 */
	String getDelegateKey(ModelTableLogDelegateInterface deleg);

	/**
	 * Table des groupes de colonnes
	 * @return une liste de clef de groupe liée à la liste des clefs des délégués colonnes
	 */
	Map<String,List<String>> getGroups();

	/**
	 * Indique si la colonne  doit être groupée.
	 * @param col Colonne à tester
	 * @return <code>true</code> si elle doit être dans un groupe
	 */
	default boolean isGrouped(int col) {return true;}

	/**
	 * Obtenir la clef de groupe à partir de la colonne (brute)
	 *
	 * @param col indice de colonne
	 * @return groupe ou <code>null</code> si la colonne n'est pas groupée
	 */
	default String getGroupKey(int col) {
		ModelTableLogDelegateInterface deleg=getDelegate(col);
		if(isGrouped(col))
			return getGroupKey(deleg);
		return null;
	}

	/** Obtenir le nom du groupe à partir de la clef de groupe.*/
	default String getGroupName(String groupKey) {
		return ResCvt.getString(groupKey);
	}

	/**
	 * Delegate keys are built as group key, '#', index, so the text before the last '#' is the
	 * group key, e.g. "COLS#2" gives "COLS"; a key without '#' makes substring throw.
	 */
	default String getGroupKey(ModelTableLogDelegateInterface deleg) {
		String delegateKey=getDelegateKey(deleg);
		return delegateKey.substring(0, delegateKey.lastIndexOf('#'));
	}

	static String getDelegateKey(String groupKey, int index) {
		return groupKey+"#"+index; //$NON-NLS-1$
	}

	/**
	 * The group's delegate keys in insertion order; each added delegate is registered on the model
	 * under key "groupResKey#n", n being its position, e.g. 0 for the first.
	 */
	public static class Group extends ArrayList<String>
	{
		private ModelTableLogWithDelegates _model;
		private String	_groupResKey;

		public Group(ModelTableLogWithDelegates model, String groupResKey) {
			_model=model;
			_groupResKey=groupResKey;
		}

		public void addDelegate(ModelTableLogDelegateInterface deleg) {
			String key=getDelegateKey(_groupResKey, size());
			add(key);
			_model.addDelegate(key, deleg);
		}

		public String getKey() {return _groupResKey;}
	}

	/** Obtenir les colonnes correspondantes au groupe.*/
	default Set<Integer> getGroupColumns(String grpKey) {
		Map<String, List<String>> colsGroups=getGroups();
		Set<Integer> cols=new TreeSet<>();
		List<String> delegates=colsGroups.get(grpKey);
		if(delegates==null)
			return cols;
		for(String delKey : delegates) {
			ModelTableLogDelegateInterface del=getDelegate(delKey);
			int col0=getDelegateStartingIdx(del);
			int colEnd=col0+del.getColumnCount();
			for(int i=col0; i<colEnd; i++)
				cols.add(i);
		}
		return cols;
	}
}
