/*
 * Composite panel that forwards each lifecycle call to its child modifiers in registration order.
 * copyToCtrl first hands its logical, manager and command register to every child, so children
 * need no setup of their own. copyFromCtrl stops at the first child that throws. A map looks up a
 * child by the single property it edits.
 */
package Cvt.Box.Modifiers;

import Util.Exception.DialogException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class PanelLogModifierWithDelegates extends PanelLogModifier {

	private List<ILogModifierWithRessource> _modifiers = new ArrayList<ILogModifierWithRessource>();
	/**
	 * A later modifier for the same property replaces the earlier one here, while both stay in the
	 * list.
	 */
	private Map<String, ILogModifierWithRessource> _modifiersByProp = new HashMap<String, ILogModifierWithRessource>();
	
	public void addModifier(ILogModifierBox modifier, JComponent lbl, String lblKey, String tipKey) {
		ILogModifierWithRessource mod = new ILogModifierWithRessource(modifier, lbl, lblKey, tipKey);
		_modifiers.add(mod);
		if (modifier instanceof ILogModifierBoxOneProp)
			_modifiersByProp.put(((ILogModifierBoxOneProp) modifier).getProperty(), mod);
	}
	
	public void addModifier(ILogModifierBox modifier) {
		addModifier(modifier, null, null, null);
	}
	
	/**
	 * The loop returns right after removing, so the list is never iterated after it changes.
	 */
	public void removeModifier(ILogModifierBox modifier) {
		if (modifier instanceof ILogModifierBoxOneProp)
			_modifiersByProp.remove(((ILogModifierBoxOneProp) modifier).getProperty());
		for (ILogModifierWithRessource mod: _modifiers) {
			if (mod.getModifier() == modifier) {
				_modifiers.remove(mod);
				return;
			}
		}
	}

	public ILogModifierWithRessource getModifierForProp(String logPropKey) {
		return _modifiersByProp.get(logPropKey);
	}
	
	protected ILogModifierWithRessource getModifierForRow(int row) {
		return _modifiers.get(row);
	}
	
	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		for (ILogModifierWithRessource p : _modifiers)
			copyToCtrl(p.getModifier());
	}
	
	public void copyToCtrl(ILogModifierBox modifier) {
		modifier.setLogical(_log);
		modifier.setLogicalManager(_mng);
		modifier.setCmdRegister(_cmdRegister);
		modifier.copyToCtrl();
	}
	
	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		for (ILogModifierWithRessource p : _modifiers)
			p.getModifier().copyFromCtrl();
	}
	
	@Override
	public void onClosing() {
		for (ILogModifierWithRessource p : _modifiers)
			p.getModifier().onClosing();
		super.onClosing();
	}
	
	@Override
	public void onCancel() {
		for (ILogModifierWithRessource p : _modifiers)
			p.getModifier().onCancel();
		super.onCancel();
	}
	

	@Override
	public void doCreate() {
		doCreateModifiers();
		if (getName() == null)
			setName(getTitle());
	}
	
	/**
	 * Each child receives this panel's focus-loss setting before it builds its controls.
	 */
	protected final void doCreateModifiers() {
		for (ILogModifierWithRessource p : _modifiers) {
			p.getModifier().setSaveOnFocusLoss(_saveOnFocusLoss);
			p.getModifier().doCreate();
		}
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		for (ILogModifierWithRessource p : _modifiers)
			p.refreshUI();
	}

	/**
	 * True only if every child that is a PanelLogModifier supports focus-loss saving. Other
	 * children are ignored, and an empty list gives true.
	 */
	@Override
	public boolean focusLossImplemented() {
		for (ILogModifierWithRessource p : _modifiers) {
			if (p.getModifier() instanceof PanelLogModifier) {
				if (((PanelLogModifier) p.getModifier()).focusLossImplemented() == false)
					return false;
			}
		}
		return true;
	}
	

}
