/*
 * Turns the camera's XML reply text into the link's entity objects. Each public method first
 * parses the whole text through root, which also checks the root element's name. It then reads
 * only direct children through children, child and text. Where a required element is missing or a
 * number does not parse, the method returns null for the whole reply, not a partial result.
 */
package unnamed;

import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.FileInfo;
import com.pelveren.android.corebase.unifiedlink.entity.Option;
import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaCapture;
import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaStatus;
import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaWifiInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads the camera's XML replies. Every method returns null when the text is not XML, has another
 * root element or lacks what the reply must carry; ResponseValidator turns that null into an error.
 */
public final class ResponseParser {
    private ResponseParser() {
    }

    /**
     * {@code <Function><Cmd/><Status/>[<Value/>][<String/>][<Total/>]</Function>}
     */
    public static NovaStatus toStatus(String xml) {
        // Only Status is required; Cmd, Value, String and Total stay null when absent.
        Element root = root(xml, "Function");
        if (root == null || text(root, "Status") == null) {
            return null;
        }
        return new NovaStatus(text(root, "Cmd"), text(root, "Status"), text(root, "Value"), text(root, "String"), text(root, "Total"));
    }

    /**
     * {@code <Function>} holding repeated {@code <Cmd/><Status/>} pairs, in order.
     */
    public static List<NovaStatus> toStatusList(String xml) {
        Element root = root(xml, "Function");
        if (root == null) {
            return null;
        }
        // A Function with no Cmd or Status children gives an empty list, not null.
        List<NovaStatus> list = new ArrayList<>();
        // Holds the Cmd that waits for its Status, since pairing goes by order: Cmd 2002, Status
        // 2, Cmd 2003, Status 1 gives (2002, 2) and (2003, 1).
        String cmd = null;
        for (Element element : children(root, null)) {
            if ("Cmd".equals(element.getTagName())) {
                // A second Cmd before any Status replaces the pending one, so the earlier Cmd is
                // dropped.
                cmd = element.getTextContent().trim();
            } else if ("Status".equals(element.getTagName())) {
                if (cmd == null) {
                    // A Status with no pending Cmd makes the whole reply unreadable.
                    return null;
                }
                list.add(new NovaStatus(cmd, element.getTextContent().trim(), null, null, null));
                // Cleared so the next Status needs its own Cmd; a trailing Cmd with no Status is
                // left out, and other tags are ignored.
                cmd = null;
            }
        }
        return list;
    }

    /**
     * The menu: {@code <LIST>} of {@code <Item>}s, keyed by the mapped code of each Cmd.
     */
    public static Map<String, Command> toCommandMap(String xml) {
        Element root = root(xml, "LIST");
        if (root == null) {
            return null;
        }
        // LinkedHashMap keeps the camera's item order; when two items map to the same key, the
        // later one replaces the earlier but keeps its position.
        Map<String, Command> commands = new LinkedHashMap<>();
        for (Element item : children(root, "Item")) {
            Command command = toCommand(item);
            if (command == null) {
                // One malformed item discards the whole menu.
                return null;
            }
            commands.put(command.getMappedCmd(), command);
        }
        return commands;
    }

    /**
     * The first {@code <Item>} of a {@code <LIST>}.
     */
    public static Command toCommand(String xml) {
        Element root = root(xml, "LIST");
        // Items after the first are ignored.
        Element item = root == null ? null : child(root, "Item");
        return item == null ? null : toCommand(item);
    }

    /**
     * {@code <LIST><ALLFile><File><NAME/><FPATH/><SIZE/><TIME/></File></ALLFile>...</LIST>}
     */
    public static List<FileInfo> toFileList(String xml) {
        Element root = root(xml, "LIST");
        if (root == null) {
            return null;
        }
        List<FileInfo> files = new ArrayList<>();
        try {
            // Files of every ALLFile group are joined into one list in document order.
            for (Element all : children(root, "ALLFile")) {
                for (Element file : children(all, "File")) {
                    // A missing SIZE becomes Long.parseLong(null), which throws
                    // NumberFormatException, so it fails the whole list just like non-numeric
                    // text; NAME, FPATH and TIME may be null.
                    files.add(new FileInfo(text(file, "NAME"), text(file, "FPATH"), Long.parseLong(text(file, "SIZE")),
                            text(file, "TIME")));
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return files;
    }

    /**
     * The live view links by CommandConstant.LiveStreamUrlType: PHOTO from PhotoLiveViewLink, VIDEO
     * from MovieLiveViewLink.
     */
    public static Map<Integer, String> toStreamUrls(String xml) {
        Element root = root(xml, "LIST");
        if (root == null) {
            return null;
        }
        // A LIST with neither link gives an empty map, not null; an empty link element still adds
        // an empty string.
        Map<Integer, String> urls = new HashMap<>();
        if (text(root, "PhotoLiveViewLink") != null) {
            urls.put(CommandConstant.LiveStreamUrlType.PHOTO, text(root, "PhotoLiveViewLink"));
        }
        if (text(root, "MovieLiveViewLink") != null) {
            urls.put(CommandConstant.LiveStreamUrlType.VIDEO, text(root, "MovieLiveViewLink"));
        }
        return urls;
    }

    /**
     * {@code <LIST><SSID/><PASSPHRASE/></LIST>}
     */
    public static NovaWifiInfo toWifiInfo(String xml) {
        Element root = root(xml, "LIST");
        // SSID is not read: only the passphrase is kept, and the reply fails without it.
        if (root == null || text(root, "PASSPHRASE") == null) {
            return null;
        }
        return new NovaWifiInfo(text(root, "PASSPHRASE"));
    }

    /**
     * {@code <Function><Cmd/><Status/>...</Function>}
     */
    public static NovaCapture toCapture(String xml) {
        Element root = root(xml, "Function");
        // Same check as toStatus: Status is required and Cmd may be null.
        if (root == null || text(root, "Status") == null) {
            return null;
        }
        return new NovaCapture(text(root, "Cmd"), text(root, "Status"));
    }

    /**
     * One menu item: Cmd, the options of MenuList, the relations of RelationList and the Rule.
     */
    private static Command toCommand(Element item) {
        String cmd = text(item, "Cmd");
        // An item without Cmd cannot be keyed, so it fails, and toCommandMap with it.
        if (cmd == null) {
            return null;
        }
        List<Option> options = new ArrayList<>();
        Element menu = child(item, "MenuList");
        try {
            // No MenuList gives a command with no options; a missing or non-numeric Index throws
            // here and fails the item.
            for (Element option : menu == null ? new ArrayList<Element>() : children(menu, "Option")) {
                options.add(new Option(Integer.parseInt(text(option, "Index")), text(option, "Value"),
                        text(option, "Param"), text(option, "Display")));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        Command command = new Command(cmd, CommandCodeMapper.toCommandKey(cmd), options);

        Element relationList = child(item, "RelationList");
        // setRelations is called only when RelationList exists, so an absent list leaves relations
        // untouched, while an empty one sets an empty list.
        if (relationList != null) {
            List<CommandRelation> relations = new ArrayList<>();
            for (Element relation : children(relationList, "Relation")) {
                relations.add(new CommandRelation(text(relation, "Target"), text(relation, "Value")));
            }
            command.setRelations(relations);
        }

        Element rule = child(item, "Rule");
        if (rule != null) {
            // Type, Min and Max are passed on as text and may each be null.
            command.setRule(new CommandRule(text(rule, "Type"), text(rule, "Min"), text(rule, "Max")));
        }
        return command;
    }

    /**
     * The document's root element when it has the given name, else null.
     */
    private static Element root(String xml, String name) {
        if (xml == null) {
            return null;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The default handler would print parse errors to stderr; this one only throws.
            builder.setErrorHandler(new DefaultHandler());
            // Trimming first matters, because text before an XML declaration is a parse error, so
            // a reply with a leading newline would be rejected.
            Element root = builder.parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
            return name.equals(root.getTagName()) ? root : null;
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Malformed XML and read errors give null, as a wrong root name does.
            return null;
        }
    }

    /**
     * The direct child elements with the given name (all of them when name is null), in order.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> elements = new ArrayList<>();
        // Walks direct children only, not deeper descendants, and skips text, comment and other
        // non-element nodes.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(((Element) node).getTagName()))) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static Element child(Element parent, String name) {
        List<Element> elements = children(parent, name);
        // The first matching direct child, or null when there is none.
        return elements.isEmpty() ? null : elements.get(0);
    }

    /**
     * The trimmed text of the first direct child with the given name; null when there is none.
     */
    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        // getTextContent joins the text of all descendants, so nested markup is flattened; an
        // empty element gives an empty string, which the null checks above count as present.
        return element == null ? null : element.getTextContent().trim();
    }
}
