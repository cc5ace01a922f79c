package Petri12.Tables;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Petri12.Cmd.QCmdConfigVarComputeFromMap;
import Petri12.Doc.WithEtatStat;
import Petri12.Res.ResPetri12;
import Petri12.Utils.EtatStatUtils;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.table.TableCellEditor;

/**
 * Single "Observed" column shown as a check box, but edited and pasted as a map of statistics
 * properties.
 */
class QModelTableLogObserved2 extends ModelTableLogDelegate {

	public QModelTableLogObserved2(ModelTableLogAbstract baseModel) {
		super(baseModel);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		// double clic dans une cellule
		// le editor s'occupe de transformer la Map<property, value> en String seulement s'il y a modification
		return new QVarComputeEditor(this);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getColumnClass(int column) {
		// le rendu est toujours un checkBox donc pas besoin du mapping
		// sinon le type de données (collection type string value)
		return Boolean.class;
	}

	@Override
	public String getColumnName(int column) {
		return ResPetri12.getString("DLG_VAR_OBSERVED");
	}

	@Override
	public String getProperty(int columnIndex) {
		return "Observed";
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public int getColPreferedSize(int col) {
		return 35;
	}

	/**
	 * Ordre d'appel : <br>
	 * 1) S'il y a modification de la cellule c'est à dire que la valeur est stockée dans le TableCellEditorHelper alors ModelTable#getModificationCommand <br>
	 * 2) S'il y a édition de la cell + au moins une sélection alors c'est ModelTable#getModificationCommand<br>
	 * CmdArray contient le composite d'une édition mupltiples et ne possède pas la valeur à stocker <br>
	 * Comme s'il y a un CmdArray qui contient un CmdCfg alors priorité 1) au stockage de la valeur
	 */
	@SuppressWarnings("unchecked")
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
		throws GrifException, GrifRuntimeException {

		// A map item comes from a multi-selection edit or a paste and carries the values itself.
		if (item instanceof Map) {
			// 2) Multi-sélection
			return new QCmdConfigVarComputeFromMap(log.getDoc(), (WithEtatStat) log, (Map) item);
		}

		// 1) gestion de l'UNDO / REDO
		Map<String, Object> map = (Map<String, Object>) TableCellEditorHelper.getInstance().get("Observed");
		// A single-cell edit reads its values from the helper under "Observed"; if none were
		// stored the cell was not changed and no command is made.
		if (map == null)
			return null;

		return new QCmdConfigVarComputeFromMap(log.getDoc(), (WithEtatStat) log, map);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// The check box shows only the observed flag, not the rest of the properties.
		return log.getBoolProperty("Observed");
	}

	@Override
	public boolean isColumnSearchable(int modelCol) {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		Logical log = getLogical(modelRowIdx);
		// Copying puts the full property map in the text instead of the boolean shown in the cell.
		Map<String, Object> map = EtatStatUtils.getProperties(log);
		return super.convertModelObjectToString(map, modelRowIdx, modelColIdx);
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx)
		throws GrifException {

		// cas raccourcie {K1=V1, ..., Kn=Vn}
		// {K1=V1, K2=, K3=V3}
		if (value != null && value.startsWith("{") && value.endsWith("}")) {
			// Example: "{K1=V1, K2=}" becomes "K1=V1, K2=".
			value = value.substring(1, value.length() - 1);
		}

		// si l'utilisateur est tordu donc il faudrait un automate
		// le code ci-dessous ne s'occupe pas des valeurs avec ","
		// void : K1=V1, V2, K3=inf((),)
		// solution : societe=Au(a,b)Au(c,d) : ne pas mettre le CommonSeparator en résultat
		Map<String, String> tmpMap;
		try {
			// "K2=" gives an empty value; keys are trimmed, but values are not; a duplicate key
			// makes toMap throw, and the whole paste then falls back to an empty map.
			tmpMap = Arrays.stream(value.split(","))
				.map(def -> def.split("\\="))
				.collect(Collectors.toMap(pair -> pair[0].trim(), pair -> pair.length > 1 ? pair[1] : ""));
		}
		catch (Exception e) {
			// A null value also lands here, through the NullPointerException from split.
			tmpMap = new HashMap<>();
		}

		return WithEtatStat.createPropertiesMap(tmpMap);
	}

	/**
	 * Ordre d'appel : <br>
	 * 1) getColumnCellEditor <br>
	 * 2) TableCellEditor#getTableCellEditorComponent <br>
	 * | si EditorDialog --> clic sur la cellule + stockage dans le helper <br>
	 * | si DefaultCellEditor --> double clic sur la cellule pour que se placer en mode édition <br>
	 * 3) ModelTable#getModificationCommand <br>
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// si false alors getColumnCellEditor n'est pas appelé
		// nécessaire pour le clic sur une cellule (mode default) alors getTableCellEditorComponent pourra être appelé
		return true;
	}

}
