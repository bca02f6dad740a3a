/*
 * SAX handler that turns a property-list XML document into nested Java collections. Open
 * containers sit on a stack alongside a matching stack of pending dict keys. startElement opens a
 * dict or array and attaches it to the enclosing container; endElement records keys, adds scalar
 * text to the innermost container and pops finished containers. characters collects text between
 * tags, and the first dict opened becomes the result. For example,
 * <dict><key>a</key><array><string>x</string></array></dict> yields {a=[x]}.
 */
package com.elvonex.android.elehui.agenda;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 读 plist（如 assets/cityCode.plist）的 SAX 解析器：dict 成 HashMap，array 成 ArrayList，
 * string/integer/real/date 成字符串。getMapResult() 是最外层的 dict。
 */
public class PlistHandler extends DefaultHandler {
	/** 正在读的 dict/array，最里面的在前 */
	private final LinkedList<Object> stack = new LinkedList<Object>();
	/** 每层 dict 还没用掉的 key，与 stack 对应（array 层为 null） */
	private final LinkedList<String> keys = new LinkedList<String>();
	/**
	 * Cleared at every start and end tag, so it holds only the text inside the element just
	 * closed.
	 */
	private final StringBuilder text = new StringBuilder();
	private HashMap<String, Object> root;

	public HashMap<String, Object> getMapResult() {
		return root;
	}

	/** 不去网上取 plist 的 DTD */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// Any external entity, including the DOCTYPE's DTD, is read as empty, so parsing needs no
		// network.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() throws SAXException {
		// Resetting here lets one handler parse several documents.
		stack.clear();
		keys.clear();
		root = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		String name = name(localName, qName);
		if ("dict".equals(name)) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			// Only the first dict becomes the root; a document whose top level is an array leaves
			// getMapResult returning null.
			if (root == null) {
				root = dict;
			}
			open(dict);
		} else if ("array".equals(name)) {
			open(new ArrayList<Object>());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = name(localName, qName);
		if ("dict".equals(name) || "array".equals(name)) {
			stack.removeFirst();
			keys.removeFirst();
		} else if ("key".equals(name)) {
			// The key waits in the innermost slot until the next value or container takes it.
			keys.set(0, text.toString());
		} else if ("string".equals(name) || "integer".equals(name) || "real".equals(name) || "date".equals(name)) {
			// Other value tags such as true, false or data add nothing.
			add(text.toString());
		}
		text.setLength(0);
	}

	/** 新的 dict/array 先放进外层，再成为当前层 */
	private void open(Object container) {
		if (!stack.isEmpty()) {
			// A nested container goes into its parent before it is pushed, so it takes the key
			// read just before it.
			add(container);
		}
		stack.addFirst(container);
		keys.addFirst(null);
	}

	@SuppressWarnings("unchecked")
	private void add(Object value) {
		if (stack.isEmpty()) {
			return;
		}
		Object current = stack.getFirst();
		if (current instanceof HashMap) {
			String key = keys.getFirst();
			// In a dict, a value with no pending key is dropped. The key is cleared after use, so
			// each key takes one value.
			if (key != null) {
				((HashMap<String, Object>) current).put(key, value);
				keys.set(0, null);
			}
		} else {
			((List<Object>) current).add(value);
		}
	}

	private static String name(String localName, String qName) {
		// localName is empty when the parser is not namespace-aware, so qName is used instead.
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
