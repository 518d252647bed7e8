package com.pelveren.android.corebase.parser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Maps an XML document onto an object: each field of the class takes the text of the root's child
 * element of the same name (case ignored); a {@code List} field takes every such element, and a
 * field of another class is filled from the element's own children the same way.
 */
public class XmlParser {

    /**
     * @return a new instance of the class (it needs a constructor without parameters)
     * @throws Exception when the text is not XML
     */
    public <T> T parse(String xml, Class<T> type) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        return fill(root, type);
    }

    private <T> T fill(Element element, Class<T> type) throws Exception {
        T object = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            List<Element> matches = new ArrayList<>();
            for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && ((Element) node).getTagName().equalsIgnoreCase(field.getName())) {
                    matches.add((Element) node);
                }
            }
            if (field.getType() == List.class) {
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                List<Object> items = new ArrayList<>();
                for (Element match : matches) {
                    items.add(value(match, itemType));
                }
                field.set(object, items);
            } else if (!matches.isEmpty()) {
                field.set(object, value(matches.get(0), field.getType()));
            }
        }
        return object;
    }

    private Object value(Element element, Class<?> type) throws Exception {
        return type == String.class ? element.getTextContent().trim() : fill(element, type);
    }
}
