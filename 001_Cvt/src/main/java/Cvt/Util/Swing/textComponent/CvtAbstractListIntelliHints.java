package Cvt.Util.Swing.textComponent;

import Cvt.Util.Swing.CvtDefaultListCellRenderer;

import Util.Logging.Loggeur;
import Util.Swing.textComponent.AbstractTextCompletionList;
import Util.Swing.textComponent.TextCompletionProvider;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * CvtAbstractListIntelliHints is a singleton used to initialize listener on textCompoment and manage
 * the list of Hints for different texts component. To know how inits the textComponent see
 * {@link Cvt.Util.Swing.textComponent.CvtTextComponentFactory}
 *
 */
public class CvtAbstractListIntelliHints extends AbstractTextCompletionList
{
	/**
	 * Weak keys let a text component that is no longer referenced drop out of the map with its
	 * provider.
	 */
	private final WeakHashMap<JTextComponent, TextCompletionProvider> completionListProviders = new WeakHashMap<>();

	private static CvtAbstractListIntelliHints __instance;

	/**
	 * @return instance created to be reused for others
	 */
	public static CvtAbstractListIntelliHints sharedInstance()
	{
		// Lazy creation with no synchronization; the instance is expected to be used from one
		// thread, such as the Swing event thread.
		if (__instance == null) {
			__instance = new CvtAbstractListIntelliHints();
			__instance.initInstance();
		}
		return __instance;
	}

	public void registerComponent(JTextComponent jTxtComponent, TextCompletionProvider completionListProvider)
	{
		// The component is registered with the superclass first, then its provider is stored;
		// getCompletionList and getIntelliHints need both.
		super.registerComponent(jTxtComponent);
		completionListProviders.put(jTxtComponent, completionListProvider);
	}

	/**
	 * get right completion list from JTextComponent
	 * @param jTxtComponent
	 * @return Collection of completion string
	 */
	protected Collection<Object> getCompletionList(JTextComponent jTxtComponent)
	{
		// Throws NullPointerException for a component that was never registered through this
		// class.
		return completionListProviders.get(jTxtComponent).getCompletionList();
	}

	/**
	 * get right intelliHints from JTextComponent
	 * @param jTxtComponent
	 * @return Map(Class (key) , IntelliHintsHandler (value) )
	 */
	protected Map<Class, IntelliHintsHandler> getIntelliHints(JTextComponent jTxtComponent)
	{
		return completionListProviders.get(jTxtComponent).getMapIntelliHints();
	}

	/**
	 * createList used to set the right cellRenderer for jList
	 * @param jTxtComp
	 * @return jList is the same jList but new cellRenderer setted
	 */
	@Override
	protected JList createList(JTextComponent jTxtComp)
	{
		JList jList = super.createList(jTxtComp);
		jList.setCellRenderer(new ListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				if (value == null)
					return new JLabel();
				Map<Class, IntelliHintsHandler> map = getIntelliHints(jTxtComp);
				CvtDefaultListCellRenderer renderer = null;
				// get the right renderer
				for (Map.Entry<Class, IntelliHintsHandler> entry : map.entrySet()) {
					// The Object.class entry is skipped here so a more specific handler wins; it
					// is only used as the fallback below.
					if (entry.getKey() != Object.class && entry.getKey().isAssignableFrom(value.getClass())) {
						renderer = map.get(entry.getKey()).getRenderer();
						break;
					}
				}
				// check if renderer not found, if true then use default renderer
				if (renderer == null) {
					// Every hints map must hold an Object.class entry, or items that match no
					// other class fail here.
					renderer = map.get(Object.class).getRenderer();
				}
				return renderer.getListCellRendererComponent(jList, value, index, isSelected, cellHasFocus);
			}
		});
		return jList;
	}

	/**
	 * acceptHint inserts the selected hint into the jTextComponent at the current word
	 * @param jTextComponent
	 * @param selected
	 */
	@Override
	public void acceptHint(final JTextComponent jTextComponent, Object selected) {

		// get the full text from JTextComponenent and the position of the caret
		if (selected == null)
			return;
		String fullText = jTextComponent.getText();
		int pos = jTextComponent.getCaretPosition();
		// we're looking for current wordBeginningPos
		int currentWordBeginningPos = positionOfWordBeginning(fullText, pos - 1);

		// after substract, get the size of the current written word
		pos = jTextComponent.getSelectionEnd();
		// Length of the typed word from its start up to the selection end.
		int size = pos - currentWordBeginningPos;

		// check if what user wrote is finished by the selected hint
		String selectedStr = selected.toString();
		// Shorter typed text is treated as a prefix, and only the rest of the hint is appended
		// after it; otherwise the whole word is replaced.
		if (size < selectedStr.length()) {
			// get the rest of the hint string and put on the jtextComponent into the fullText
			String selectedHintToAdd = selected.toString().substring(pos - currentWordBeginningPos);
			try {
				jTextComponent.getDocument().insertString(pos, selectedHintToAdd, null);
			} catch (Exception e) {
				Loggeur.log(Level.SEVERE, e.getMessage());
			}

		} else {
			// in this case selected hint string will be replace the bad string written by
			// the user
			try {
				jTextComponent.getDocument().remove(currentWordBeginningPos, size);
				jTextComponent.getDocument().insertString(currentWordBeginningPos, selectedStr, null);
			} catch (Exception e) {
				Loggeur.log(Level.SEVERE, e.getMessage());
			}
		}
		// change the caretPostion after replace String by the user based with selected
		// hint
		jTextComponent.setCaretPosition(currentWordBeginningPos + selected.toString().length());
	}


	/**
	 * updateHints is used to complete jList display which gives suggestion to user
	 * @param jTextComponent
	 * @param currentWord
	 * @param forceUpdate
	 */
	@Override
	public boolean updateHints(final JTextComponent jTextComponent, String currentWord, boolean forceUpdate)
	{
		if (currentWord == null)
			return false;

		currentWord = currentWord.trim();
		// Hints are shown only when the first character of the trimmed word counts as a word
		// character, unless forceUpdate is true.
		if (currentWord.length() >= 1 && isCaracterForWord(currentWord.charAt(0)) || forceUpdate) {
			List possibleHints = new ArrayList();
			final Collection list = getCompletionList(jTextComponent);
			if (list != null) {
				// An empty word (reachable only through forceUpdate) lists every completion.
				if (currentWord.trim().equals("")) {
					possibleHints.addAll(list);
				}
				else {
					for (Object o : list) {
						if (sameStart(jTextComponent, currentWord, o))
							possibleHints.add(o);
					}
				}
			}

			Object[] objects = possibleHints.toArray();
			List<Object> listObj = new ArrayList<Object>();

			for (Object obj : objects) {
				listObj.add(obj);
			}
			// Sorting is case-insensitive on the text from each item's name function, with the
			// Object.class handler as fallback.
			Collections.sort(listObj, new Comparator<Object>() {
				@Override
				public int compare(Object obj1, Object obj2) {
					Map<Class, IntelliHintsHandler> map = getIntelliHints(jTextComponent);
					Function<Object, String> funcObj1 = null;
					Function<Object, String> funcObj2 = null;

					for (Map.Entry<Class, IntelliHintsHandler> entry : map.entrySet()) {
						if (entry.getKey() == Object.class)
							continue;
						if (entry.getKey().isAssignableFrom(obj1.getClass()))
							funcObj1 = entry.getValue().getFuncNameToCheck();
						if (entry.getKey().isAssignableFrom(obj2.getClass()))
							funcObj2 = entry.getValue().getFuncNameToCheck();
					}
					// check if function not found, if true then use default function
					if (funcObj1 == null) {
						funcObj1 = getIntelliHints(jTextComponent).get(Object.class).getFuncNameToCheck();
					}
					if (funcObj2 == null) {
						funcObj2 = getIntelliHints(jTextComponent).get(Object.class).getFuncNameToCheck();
					}
					return funcObj1.apply(obj1).compareToIgnoreCase(funcObj2.apply(obj2));
				}
			});

			setListData(listObj.toArray());

			// The return value tells whether any hint matched; an empty list still replaces the
			// shown data.
			return (objects.length > 0);
		}
		return false;
	}

	/**
	 * sameStart is used to determine if the objectInList startWith contextString
	 * @param txtComp
	 * @param contextString
	 * @param objectInList
	 * @return true if the string from objectInList startWith contextString
	 */
	private boolean sameStart(final JTextComponent txtComp, String contextString, Object objectInList) {
		Map<Class, IntelliHintsHandler> map = getIntelliHints(txtComp);
		Function<Object, String> func = null;
		for (Map.Entry<Class, IntelliHintsHandler> entry : map.entrySet()) {
			if (entry.getKey() == Object.class)
				continue;
			// No break here, so when several classes match, the last one found in map order wins,
			// unlike the renderer lookup.
			if (entry.getKey().isAssignableFrom(objectInList.getClass()))
				func = entry.getValue().getFuncNameToCheck();
		}
		// check if function not found, if true then use default function
		if (func == null) {
			func = map.get(Object.class).getFuncNameToCheck();
		}

		String textObjectInList = objectInList == null ? "" : func.apply(objectInList);
		int contextSubStringLenght = contextString.length();
		// Matching is case-sensitive, while the sort order is not.
		if (contextSubStringLenght <= textObjectInList.length()) {
			if (textObjectInList.startsWith(contextString))
				return true;
		}
		return false;
	}

	/**
	 * Get the selectedHint from jList, this hint will be prepared to be put into jTextComponent by functionnality writen
	 */
	@Override
	public Object getSelectedHint(JTextComponent jTextComponent) {
		Object selectedHint = super.getSelectedHint(jTextComponent);
		Map<Class, IntelliHintsHandler> map = getIntelliHints(jTextComponent);
		Function<Object, String> func = null;
		for (Map.Entry<Class, IntelliHintsHandler> entry : map.entrySet()) {
			// The superclass value is used without a null check, so a null selection fails here.
			if (entry.getKey() != Object.class && entry.getKey().isAssignableFrom(selectedHint.getClass())) {
				func = map.get(entry.getKey()).getFuncResultToWrite();
				break;
			}
		}
		// check if function not found, if true then use default function
		if (func == null) {
			func = map.get(Object.class).getFuncResultToWrite();
		}
		// The value returned is the text to insert, not the hint object, and acceptHint receives
		// that text.
		return func.apply(selectedHint);
	}

}
