package Cvt.Import;

import Cvt.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a document file section by section. Each element under the root opens a section (its
 * state), the element itself goes to start&lt;Section&gt;s/end&lt;Section&gt;s and its sub-elements to
 * start&lt;Section&gt;/end&lt;Section&gt;:
 * gen (infos), proto-init, options, attributs, pages-manager (graphics, state 2), logicals-manager
 * (logicals, state 3), mediator, printer, bank (banks, state 9), other; any other element is
 * unknown. initState/endState give the states read (0: the whole document); a handler put in a
 * state before the parsing of a file that does not start with a document root (e.g. the params
 * of a case analysis) reads all its elements in that state.
 */
public abstract class XMLDocumentHandler extends XMLHelperReader
{
	/**
	 * 0 is root level, between sections; -1 is an element name not listed in SECTIONS.
	 */
	private static final int STATE_ROOT = 0;
	private static final int STATE_UNKNOWN = -1;

	/**
	 * These numbers are the states given to initState/endState and the cases of every switch
	 * below; they must stay in step.
	 */
	private static final Map<String, Integer> SECTIONS = new HashMap<>();
	static
	{
		SECTIONS.put("options", 1);
		SECTIONS.put("pages-manager", 2);
		SECTIONS.put("logicals-manager", 3);
		SECTIONS.put("mediator", 4);
		SECTIONS.put("printer", 5);
		SECTIONS.put("gen", 6);
		SECTIONS.put("proto-init", 7);
		SECTIONS.put("attributs", 8);
		SECTIONS.put("bank", 9);
		SECTIONS.put("other", 10);
	}

	private int _state = STATE_ROOT;
	/** the element that opened the current section, null at root level */
	private Map _sectionRoot = null;
	/** the element of a section that is not read, null when reading */
	private Map _skipRoot = null;
	/** the element being ended, whose sons getSonsAttribut looks in */
	private Map _endedElement = null;

	public XMLDocumentHandler(Document doc, String version, String baseVersion)
	{
		super(doc, version, baseVersion);
	}

	public XMLDocumentHandler(XMLHelperReader helper, String version, String baseVersion)
	{
		super(helper, version, baseVersion);
	}

	/*****************************************************************************/
	// states

	public int getState()
	{
		return _state;
	}

	public void changeState(int newState)
	{
		_state = newState;
	}

	/** Reads the document from this state (0: the whole document) */
	public void initState(int state)
	{
		_startingState = state;
		changeState(state);
	}

	/** Reads the document up to this state */
	public void endState(int state)
	{
		_endingState = state;
	}

	private boolean isRead(int state)
	{
		// Starting state 0 reads everything, whatever the ending state. Otherwise the range is
		// inclusive: initState(2) with endState(3) reads pages-manager and logicals-manager. With
		// the ending state left at 0, a positive starting state reads no section, and unknown
		// sections are never read.
		return _startingState == 0 || (state >= _startingState && state <= _endingState);
	}

	/** Releases the objects read */
	public void clean(boolean all)
	{
		// clean(false) keeps the id maps, which handlers built from this one share.
		_elementsStack.clear();
		_sectionRoot = null;
		_skipRoot = null;
		_endedElement = null;
		if (all)
		{
			_logicalsMap.clear();
			_graphicsMap.clear();
			_pagesMap.clear();
		}
	}

	/*****************************************************************************/
	// parsing

	public String createRealName(String localName, String rawName)
	{
		return getRealName(localName, rawName);
	}

	@Override
	public Map createAttributsMap(Attributes attributs)
	{
		return super.createAttributsMap(attributs);
	}

	/** A document file starts at root level; a handler reading elements of a pushed one keeps its state */
	@Override
	public void startDocument() throws SAXException
	{
		// A state set before parsing is reset here unless elements are already stacked. A part
		// gets its starting state back in startEntity, through _startingState.
		if (_elementsStack.isEmpty())
		{
			changeState(STATE_ROOT);
		}
	}

	/** The element is a son of its father when the father needs its sons */
	@Override
	public void pushElement(String name, Map attribs)
	{
		// The father is the top of the stack before the push. Only a father that asked for its
		// sons has a list to receive them.
		if (!_elementsStack.isEmpty())
		{
			List sons = (List) _elementsStack.getFirst().get(SONS_KEY);
			if (sons != null)
			{
				sons.add(attribs);
			}
		}
		super.pushElement(name, attribs);
		if (needSon(name, attribs))
		{
			// The list is filled by the elements pushed next and dropped at the end of this
			// element.
			attribs.put(SONS_KEY, new ArrayList());
		}
	}

	@Override
	public Map popElement(String name)
	{
		return super.popElement(name);
	}

	/**
	 * @return the value of the key in the first son (in the document order) of the element being
	 *         ended that holds it, null if none
	 */
	public Object getSonsAttribut(String key)
	{
		// During an end callback the ended element is used, otherwise the top of the stack. The
		// first son with a non-null value wins.
		Map element = _endedElement != null ? _endedElement : _elementsStack.peekFirst();
		List<Map> sons = element == null ? null : (List<Map>) element.get(SONS_KEY);
		if (sons != null)
		{
			for (Map son : sons)
			{
				Object val = son.get(key);
				if (val != null)
				{
					return val;
				}
			}
		}
		return null;
	}

	/** @return the name of the element that holds the element being read (or ended), "" if none */
	protected String getParentEntityName()
	{
		// While ending, the element is no longer on the stack, so its holder is the top. While
		// starting, it is the top and its holder is the second.
		Map parent = _endedElement != null ? _elementsStack.peekFirst()
				: (_elementsStack.size() > 1 ? _elementsStack.get(1) : null);
		return parent == null ? "" : String.valueOf(parent.get(NAME_KEY));
	}

	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException
	{
		// Nothing inside a skipped section is dispatched.
		if (_skipRoot != null)
		{
			return;
		}
		if (_sectionRoot == null && _state == STATE_ROOT)
		{
			Integer section = SECTIONS.get(name);
			// The root element and dtd-version go to the version handler, which records the root
			// and the versions.
			if (_elementsStack.size() == 1 || "dtd-version".equals(name))
			{
				super.startEntity(name, attribMap);
				return;
			}
			// a part (Document.saveAsModel) holds under its root the elements of the state read
			if (section == null && _startingState != STATE_ROOT && Document.XML_GRIF_PART.equals(getRootElement()))
			{
				// The part's root becomes the section root, so everything in the part is read in
				// the starting state. Its end brings the state back to root. The call below then
				// reads this element as a member of that section.
				_sectionRoot = _elementsStack.getLast();
				changeState(_startingState);
				startEntity(name, attribMap);
				return;
			}
			int state = section == null ? STATE_UNKNOWN : section;
			if (!isRead(state))
			{
				// The map itself is kept: the skip ends only at the end of this same element.
				_skipRoot = attribMap;
				return;
			}
			_sectionRoot = attribMap;
			changeState(state);
			// The section element gets the plural call; its sub-elements get the singular one in
			// the switch above.
			startSection(name, attribMap);
			return;
		}
		switch (_state)
		{
			case 1: startOption(name, attribMap); break;
			case 2: startGraphic(name, attribMap); break;
			case 3: startLogical(name, attribMap); break;
			case 4: startMediator(name, attribMap); break;
			case 5: startPrinter(name, attribMap); break;
			case 6: startInfo(name, attribMap); break;
			case 7: startProtoInit(name, attribMap); break;
			case 8: startAttribut(name, attribMap); break;
			case 9: startBank(name, attribMap); break;
			case 10: startOther(name, attribMap); break;
			default: startUnknow(name, attribMap);
		}
	}

	private void startSection(String name, Map attribMap) throws SAXException
	{
		switch (_state)
		{
			case 1: startOptions(name, attribMap); break;
			case 2: startGraphics(name, attribMap); break;
			case 3: startLogicals(name, attribMap); break;
			case 4: startMediators(name, attribMap); break;
			// The printer section uses startPrinter both for its own element and for its
			// sub-elements; endPrinter is shared the same way.
			case 5: startPrinter(name, attribMap); break;
			case 6: startInfos(name, attribMap); break;
			case 7: startProtoInits(name, attribMap); break;
			case 8: startAttributs(name, attribMap); break;
			case 9: startBanks(name, attribMap); break;
			case 10: startOthers(name, attribMap); break;
			default: startUnknow(name, attribMap);
		}
	}

	@Override
	protected void endEntity(String name, Map attribMap) throws SAXException
	{
		if (_skipRoot != null)
		{
			// Compared by reference, so a nested element equal in content does not end the skip
			// early.
			if (_skipRoot == attribMap)
			{
				_skipRoot = null;
			}
			if (attribMap != null)
			{
				attribMap.remove(SONS_KEY);
			}
			return;
		}
		if (_sectionRoot == null && _state == STATE_ROOT)
		{
			super.endEntity(name, attribMap);
			return;
		}
		// Lets getSonsAttribut and getParentEntityName see the ended element during the end
		// callbacks. The finally clears it even when a callback throws.
		_endedElement = attribMap;
		try
		{
			// Compared by reference, like the skip root.
			if (attribMap != null && attribMap == _sectionRoot)
			{
				endSection(name, attribMap);
				_sectionRoot = null;
				// Back at root level, so the next element is looked up again in SECTIONS.
				changeState(STATE_ROOT);
				return;
			}
			switch (_state)
			{
				case 1: endOption(name, attribMap); break;
				case 2: endGraphic(name, attribMap); break;
				case 3: endLogical(name, attribMap); break;
				case 4: endMediator(name, attribMap); break;
				case 5: endPrinter(name, attribMap); break;
				case 6: endInfo(name, attribMap); break;
				case 7: endProtoInit(name, attribMap); break;
				case 8: endAttribut(name, attribMap); break;
				case 9: endBank(name, attribMap); break;
				case 10: endOther(name, attribMap); break;
				default: endUnknow(name, attribMap);
			}
		}
		finally
		{
			_endedElement = null;
			// the sons are read only at the end of their father
			if (attribMap != null)
			{
				// Once removed, the sons are gone: getSonsAttribut gives them only from within the
				// father's end callback.
				attribMap.remove(SONS_KEY);
			}
		}
	}

	private void endSection(String name, Map attribMap) throws SAXException
	{
		switch (_state)
		{
			case 1: endOptions(name, attribMap); break;
			case 2: endGraphics(name, attribMap); break;
			case 3: endLogicals(name, attribMap); break;
			case 4: endMediators(name, attribMap); break;
			case 5: endPrinter(name, attribMap); break;
			case 6: endInfos(name, attribMap); break;
			case 7: endProtoInits(name, attribMap); break;
			case 8: endAttributs(name, attribMap); break;
			case 9: endBanks(name, attribMap); break;
			case 10: endOthers(name, attribMap); break;
			default: endUnknow(name, attribMap);
		}
	}

	/*****************************************************************************/
	// adjustments once read

	public void adjustModelBeforeEndDocument()
	{
	}

	/**
	 * Empty by default, like the hooks around it, for subclasses to override.
	 */
	public void adjustModel(boolean specificToModule)
	{
	}

	protected void adjustBankResult()
	{
	}

	/*****************************************************************************/
	// sections

	/** @return true to keep the sons of the element for getSonsAttribut */
	protected abstract boolean needSon(String name, Map attribs);

	protected abstract void startInfos(String realName, Map attribMap) throws SAXException;
	protected abstract void startInfo(String realName, Map attribMap) throws SAXException;
	protected abstract void endInfo(String realName, Map attribMap) throws SAXException;
	protected abstract void endInfos(String realName, Map attribMap) throws SAXException;

	protected abstract void startProtoInits(String realName, Map attribMap) throws SAXException;
	protected abstract void startProtoInit(String realName, Map attribMap) throws SAXException;
	protected abstract void endProtoInit(String realName, Map attribMap) throws SAXException;
	protected abstract void endProtoInits(String realName, Map attribMap) throws SAXException;

	protected abstract void startOptions(String realName, Map attribMap) throws SAXException;
	protected abstract void startOption(String realName, Map attribMap) throws SAXException;
	protected abstract void endOption(String realName, Map attribMap) throws SAXException;
	protected abstract void endOptions(String realName, Map attribMap) throws SAXException;

	protected abstract void startGraphics(String realName, Map attribMap) throws SAXException;
	protected abstract void startGraphic(String realName, Map attribMap) throws SAXException;
	protected abstract void endGraphic(String realName, Map attribMap) throws SAXException;
	protected abstract void endGraphics(String realName, Map attribMap) throws SAXException;

	protected abstract void startAttributs(String realName, Map attribMap) throws SAXException;
	protected abstract void startAttribut(String realName, Map attribMap) throws SAXException;
	protected abstract void endAttribut(String realName, Map attribMap) throws SAXException;
	protected abstract void endAttributs(String realName, Map attribMap) throws SAXException;

	protected abstract void startLogicals(String realName, Map attribMap) throws SAXException;
	protected abstract void startLogical(String realName, Map attribMap) throws SAXException;
	protected abstract void endLogical(String realName, Map attribMap) throws SAXException;
	protected abstract void endLogicals(String realName, Map attribMap) throws SAXException;

	protected abstract void startMediators(String realName, Map attribMap) throws SAXException;
	protected abstract void startMediator(String realName, Map attribMap) throws SAXException;
	protected abstract void endMediator(String realName, Map attribMap) throws SAXException;
	protected abstract void endMediators(String realName, Map attribMap) throws SAXException;

	protected abstract void startBanks(String realName, Map attribMap) throws SAXException;
	protected abstract void startBank(String realName, Map attribMap) throws SAXException;
	protected abstract void endBank(String realName, Map attribMap) throws SAXException;
	protected abstract void endBanks(String realName, Map attribMap) throws SAXException;

	protected abstract void startOthers(String realName, Map attribMap) throws SAXException;
	protected abstract void startOther(String realName, Map attribMap) throws SAXException;
	protected abstract void endOther(String realName, Map attribMap) throws SAXException;
	protected abstract void endOthers(String realName, Map attribMap) throws SAXException;

	protected abstract void startUnknow(String realName, Map attribMap) throws SAXException;
	protected abstract void endUnknow(String realName, Map attribMap) throws SAXException;

	/** The printer section: the printer element and its sub-elements */
	protected abstract void startPrinter(String realName, Map attribMap) throws SAXException;
	protected abstract void endPrinter(String realName, Map attribMap) throws SAXException;
}
