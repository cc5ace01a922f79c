/*
 * Shows a case analysis's result tree in a single-selection tree and turns the chosen node path
 * into a slash-separated path string, plus the data type, target and compute type found along it.
 * setCase, and optionally setAllowedComputeTypes, must be called before copyToCtrl, which loads
 * the case if needed, builds the tree model and may filter it. copyFromCtrl then reads the
 * selection into fields that the getters expose. A panel built for leaves rejects any selection
 * with no target.
 */
package Computation.Ihm;

import Computation.Case.CAResultNode;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.ComputeType;

import Cvt.Appl;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Filter;
import Util.Swing.GBC;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;


public class CAResultSelectorPanel extends BoxDialogEXPanel {

	private CvtTree _tree;
	private CaseAnalysis _case;
	
	/**
	 * When true, copyFromCtrl raises a DialogException for an empty selection or for a path that
	 * holds no CATarget.
	 */
	private final boolean _mustBeLeaf; 
	
	/**
	 * Null means no filtering; otherwise only nodes whose nearest compute type is listed stay
	 * visible, whether that type is their own or inherited from an ancestor.
	 */
	private ComputeType[] _allowedTypes;
	



	public CAResultSelectorPanel(boolean searchForLeaf) {
		_mustBeLeaf = searchForLeaf;
	}
	
	@Override
	public void doCreate() {
		_tree = new CvtTree();
		_tree.init();
		_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		add( new JScrollPane( _tree), new GBC( 0, 0).setWeight( 100, 100).setAnchor( GBC.CENTER).setFill( GBC.BOTH).setInsets( 5));
	}

	@Override
	public void copyToCtrl() {
		final Appl appl = Appl.getAppl();
        if (appl == null) {
            return;
        }
        
        
        // _case must already be set through setCase. An unloaded case is loaded through a modal
        // waiting box, so the result provider has data before the model is built.
        if (!_case.isLoaded()) {
            Document doc = appl.getDocument();
            LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, _case, null);
            box.DoModal();
        }
		
		CvtTreeModel model = new CvtTreeModel(_case.createResultProvider().getRoot());
		
		if (_allowedTypes != null) {
			// The array is copied into a set for lookups, and duplicate types collapse.
			final Set<ComputeType> allowedTypes = new HashSet<>(Arrays.asList(_allowedTypes));
			
			// Nodes with no compute type in their path stay visible
			model.setFilter(new Filter() {
				
				@Override
				public boolean test(Object obj) {
					CAResultNode n = (CAResultNode) obj;
					ComputeType type = getComputeType(n);
					if (type != null) {
						return allowedTypes.contains(type);
					}
					
					return true;
				}

				// Walks up from the node. The first ComputeType found, either as the path value or
				// as an element of an array path value, wins; running past the root gives null.
				private ComputeType getComputeType(CAResultNode n) {
					if (n == null) {
						return null;
					}
					Object value = n.getPathValue();
					if (value instanceof ComputeType) {
						return (ComputeType) value;
					}
					else if (value instanceof Object[]) {
						Object[] values = (Object[]) value;
						for (Object o : values) {
							if (o instanceof ComputeType) {
								return (ComputeType) o;
							}
						}
					}
					
					return getComputeType(n.getParent());
				}
			});
		}
		
		_tree.setModel(model);
		
	}
	
	public void setAllowedComputeTypes(ComputeType... types) {
		_allowedTypes = types;
	}
	
	public void setCase(CaseAnalysis ca) {
		_case = ca;
	}

	/**
	 * Defaults kept when nothing is selected and no leaf is required: path "/" and data type 0.
	 * _target and _enumCode are only assigned when the path contains such values, so otherwise
	 * they keep what they held before.
	 */
	String _path = "/";
	Integer _type = 0;
	CATarget _target;
	ComputeType _enumCode;

	@Override
	public void copyFromCtrl() throws DialogException {
		TreePath pathInTree = _tree.getSelectionPath();
		// Index 0 is the tree root, so at least one node below it is needed.
		if (pathInTree != null && pathInTree.getPathCount() >= 2) {
			int i = 1;
			CAResultNode node = (CAResultNode) pathInTree.getPathComponent(i++);
			// An ignored first level is passed over, so the data type is read from its child at
			// index 2.
			if (node.isPathToIgnore()) {
				node = (CAResultNode) pathInTree.getPathComponent(i++);
				if(node.isPathToIgnore()) {
					throw new IllegalArgumentException(ResCvt.msgFormat("DLG_SELECT_CA_ERROR_SELECT_NOT_IGNORE_MF", node.getDisplayedName()));					
				}
			}
			
			// The data-type node's path value is either an Integer or an array whose first element
			// is that Integer.
			Object type = node.getPathValue();
			if (type instanceof Integer) {
				_type = (Integer) type;
			} else {
				Object objects[] = (Object[]) type;
				_type = (Integer)objects[0];
			}
			// Example: selecting root / type 3 / a ComputeType A / a target T gives "/" + short
			// name of 3 + "/A/" + T's engine ID, and sets _enumCode to A and _target to T.
			String typeCode = _case.getTypeShortName(_type);

            StringBuilder sb = new StringBuilder();

            sb.append("/");
            sb.append(typeCode);
			
			// The remaining levels, skipping ignored ones. Enums contribute name(), targets their
			// engine ID, and anything else toString().
			for (; i < pathInTree.getPathCount(); i++) {
				node = (CAResultNode) pathInTree.getPathComponent(i);
				
				if(node.isPathToIgnore()) {
					continue;
				}
				
				sb.append("/");
				Object val = node.getPathValue();
				if (val instanceof Enum) {
					if (val instanceof ComputeType) {			
						_enumCode = (ComputeType) val;
					}

					sb.append(((Enum<?>) val).name());
				
				} else if (val instanceof CATarget) {
					_target = (CATarget) val;
					sb.append(_target.getEngineID());
				}
				else {
					sb.append(val.toString());
				}
			}
			_path = sb.toString();
			
			if (_mustBeLeaf && _target == null) {
				throw new DialogException( ResCvt.getString("DLG_SELECT_CA_ERROR_SELECT_TARGET"), _tree);
			}
			
		} else {
			if (_mustBeLeaf) {
				throw new DialogException( ResCvt.getString("DLG_SELECT_CA_ERROR_SELECT_TARGET"), _tree);
			}
		}
	}

	public String getPath() {
		return _path;
	}

	public Integer getDataType() {
		return _type;
	}

	public CATarget getTarget() {
		return _target;
	}


	public ComputeType getComputeType() {
		return _enumCode;
	}


}
