/*
 * Turns XML streams into app model objects: disable types and question tracks are read with a DOM
 * parser, and profile UI groups with an Android pull parser. Each DOM method builds the whole
 * tree, collects matching elements at any depth below the root in document order, and copies
 * attributes and first-child text into new model objects. The pull-parser method walks the events
 * once, tracking the current group and item, and fills a map from group key to item list. Only the
 * profile method closes its stream.
 */
package com.zalroria.rsa.utils;

import android.util.Xml;

import com.zalroria.rsa.models.DisableType;
import com.zalroria.rsa.models.Option;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.Question;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

public class XmlParser  {

	/**
	 * read disable type
	 * 
	 * @param inStream open xml input stream
	 * @return the parsed disable types
	 */
	public static List<DisableType> getDisableType(InputStream inStream)
			throws ParserConfigurationException, SAXException, IOException {
		List<DisableType> disableTypeList = new LinkedList<DisableType>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// 读取xml文件InputStream是已经打开的xml输入流
		Document document = builder.parse(inStream);
		// 获取根元素节点
		Element root = document.getDocumentElement();
		// 获取所有的DisableType的子元素
		NodeList nodes = root.getElementsByTagName("DisableType");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			// 判断属性元素是否是元素节点
			if (element.getNodeType() == Node.ELEMENT_NODE) {
				// 获取元素节点的相应的属性值
				String type = element.getAttribute("Type");
				// DOM getAttribute returns an empty string, not null, for an absent attribute, so
				// DisableType never receives null fields.
				String title = element.getAttribute("Title");
				String callReasonName = element.getAttribute("CallReasonName");
				String question = element.getAttribute("Question");
				DisableType disableType = new DisableType(type, title, callReasonName, question);
				disableTypeList.add(disableType);
			}
		}
		return disableTypeList;
	}

	/**
	 * read question track
	 * 
	 * @param inStream open xml input stream
	 * @return the parsed questions with their options
	 */
	public static List<Question> parseXml(InputStream inStream)
			throws ParserConfigurationException, SAXException, IOException {
		List<Question> questionList = new LinkedList<Question>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// 读取xml文件InputStream是已经打开的xml输入流
		Document document = builder.parse(inStream);
		// 获取根元素节点
		Element root = document.getDocumentElement();
		// 获取所有的Question的子元素
		NodeList nodes = root.getElementsByTagName("Question");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			// 判断属性元素是否是元素节点
			if (element.getNodeType() == Node.ELEMENT_NODE) {
				// 获取元素节点的相应的属性值
				String id = element.getAttribute("id").trim();
				// The question text must be the element's first child node; its trimmed value
				// becomes the question text.
				String value = element.getFirstChild().getNodeValue().trim();
				String hiddenStr = element.getAttribute("hidden");
				// Boolean.valueOf is true only for "true" in any letter case, so a missing hidden
				// attribute (empty string) gives false.
				boolean hidden = Boolean.valueOf(hiddenStr);

				List<Option> optionList = new LinkedList<Option>();
				
				// 获取当前节点的子节点option
				NodeList nodeList = element.getElementsByTagName("option");
				for (int k = 0; k < nodeList.getLength(); k++) {
					Element childElement = (Element) nodeList.item(k);
					if (childElement.getNodeType() == Node.ELEMENT_NODE) {
						String next = childElement.getAttribute("next");
						String icon = childElement.getAttribute("icon");
						String title =childElement.getAttribute("title");
						// As with the question, the option's label must be its first child node,
						// and it is trimmed.
						String optionValue = childElement.getFirstChild()
								.getNodeValue().trim();
						Option option = new Option(next, icon, optionValue,title);
						optionList.add(option);
					}
				}
				Question question = new Question(id, value, optionList);
				question.setHidden(hidden);
				questionList.add(question);

			}
		}
		return questionList;

	}
	
	/**
	 * read profile UI groups, keyed by the first attribute of each group
	 */
	public static HashMap<String, Object> parseProfileUIXML(InputStream is) throws Exception {
		XmlPullParser xp = Xml.newPullParser();
		xp.setInput(is, "utf-8");
		int eventType = xp.getEventType();
		// The map is created on START_DOCUMENT, which is the first event after setInput, so it
		// exists before any group end tag stores into it.
		HashMap<String, Object> hashMap = null;
		String currentGroup = null;
		List<ProfileItem> items = null;
		ProfileItem item = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				hashMap = new HashMap<String, Object>();
				break;
			case XmlPullParser.START_TAG:
				if ("group".equals(xp.getName())) {
					// The group key is whatever attribute comes first, whatever its name; e.g.
					// <group id="contact"> is keyed "contact". Each group start begins a fresh
					// item list.
					currentGroup = xp.getAttributeValue(0);
					items = new ArrayList<ProfileItem>();
				}
				if ("item".equals(xp.getName())) {
					item = new ProfileItem();
				} else if (item != null) {
					if ("name".equals(xp.getName())) {
						item.setName(xp.nextText());
					} else if ("valueTag".equals(xp.getName())) {
						item.setValueTag(xp.nextText());
					} else if ("type".equals(xp.getName())) {
						item.setType(xp.nextText());
					} else if ("minLength".equals(xp.getName())) {
						// Non-numeric length text throws NumberFormatException out of the method,
						// leaving the stream unclosed.
						item.setMinLength(new Integer(xp.nextText()));
					} else if ("maxLength".equals(xp.getName())) {
						item.setMaxlength(new Integer(xp.nextText()));
					} else if ("readonly".equals(xp.getName())) {
						item.setReadonly(Boolean.valueOf(xp.nextText()));
					} else if ("hintText".equals(xp.getName())) {
						item.setHintText(xp.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("group".equals(xp.getName())) {
					// A repeated group key replaces the earlier group's list in the map.
					if (items != null && currentGroup != null)
						hashMap.put(currentGroup, items);
				} else if ("item".equals(xp.getName()) && item != null && items != null) {
					items.add(item);
					// Clearing item stops field tags outside an item from changing an item that
					// was already added.
					item = null;
				}
				break;
			}
			eventType = xp.next();
		}
        // Reached only when parsing completes; any exception above skips this close.
        is.close();
		return hashMap;
	}
}
