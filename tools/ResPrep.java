/*
 * Rewrites Android resource folders in place, or patches generated R.java files, depending on the
 * first argument. In prep, every folder argument is handled in turn with one shared set of attr
 * names. A name defined in an earlier folder therefore turns later definitions of it into bare
 * references or removes them. Inside a res folder, subfolders come in listFiles order. Values
 * files are parsed into a DOM and written back only when something changed.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build tool, run by tools/aapt-res.sh with the JDK's single-file launcher.
 * prep DIR...: makes the AARs' res readable by Debian's aapt v1 (API 29 framework): an enum/flag attr
 * is defined once (the first in -S order wins) and a framework attr not at all, {@code <id>} becomes
 * {@code <item type="id">}, a layout's forward {@code @id/} becomes {@code @+id/}, and attributes and
 * qualifiers newer than the framework are dropped.
 * fixr GEN: adds to the generated R classes the constants that the dropped attributes had.
 */
public class ResPrep {
    /**
     * Matches -v30 to -v39 as a whole qualifier: "values-v31" and "drawable-v30-night" match,
     * while "values-v29" and "values-v300" do not.
     */
    static final Pattern NEWER_QUALIFIER = Pattern.compile("-v(3\\d)(\\b|$)");
    static final String[] NEWER_ATTRS = {"android:lStar"};

    /**
     * Any first argument other than "prep" runs fixR on args[1]; with no arguments, args[0]
     * throws.
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("prep")) {
            Set<String> defined = new HashSet<>();
            for (int i = 1; i < args.length; i++) {
                prep(new File(args[i]), defined);
            }
        } else {
            fixR(Path.of(args[1]));
        }
    }

    static void prep(File res, Set<String> defined) throws Exception {
        File[] dirs = res.listFiles();
        // listFiles gives null when res is not a readable directory, and that argument is then
        // skipped.
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (NEWER_QUALIFIER.matcher(dir.getName()).find()) {
                deleteTree(dir);
                continue;
            }
            if (dir.getName().startsWith("layout")) {
                for (File f : dir.listFiles()) {
                    String xml = Files.readString(f.toPath());
                    // Only quoted references change, so layout_below="@id/title" becomes
                    // "@+id/title", and an id used before its declaration is created where it is
                    // first used.
                    if (xml.contains("\"@id/")) {
                        Files.writeString(f.toPath(), xml.replace("\"@id/", "\"@+id/"));
                    }
                }
            }
            if (!dir.getName().startsWith("values")) {
                continue;
            }
            for (File f : dir.listFiles()) {
                if (f.getName().endsWith(".xml")) {
                    prepValues(f, defined);
                }
            }
        }
    }

    static void prepValues(File f, Set<String> defined) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
        Element root = doc.getDocumentElement();
        boolean changed = false;
        // children() returns a copied list, not a live NodeList, so replacing and removing nodes
        // while looping skips none.
        for (Element e : children(root)) {
            String tag = e.getTagName();
            // Only the name is carried over to the new item.
            if (tag.equals("id")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", e.getAttribute("name"));
                root.replaceChild(item, e);
                changed = true;
            } else if (tag.equals("attr")) {
                // Only definitions, with a format or child values, register a name; the first one
                // seen stays and later ones are removed, while bare references are kept and never
                // register.
                if (isDefinition(e) && !defined.add(e.getAttribute("name"))) {
                    root.removeChild(e);
                    changed = true;
                }
            } else if (tag.equals("declare-styleable")) {
                for (Element a : children(e)) {
                    String name = a.getAttribute("name");
                    // Inside a styleable, the listed newer attrs are removed outright, and a
                    // definition of an android: name or of an already defined name is cut down to
                    // a reference, so <attr name="orientation" format="enum"> with its <enum>
                    // children becomes <attr name="orientation"/>. The android: test comes first,
                    // so such names never enter the set.
                    if (List.of(NEWER_ATTRS).contains(name)) {
                        e.removeChild(a);
                        changed = true;
                    } else if (isDefinition(a) && (name.startsWith("android:") || !defined.add(name))) {
                        a.removeAttribute("format");
                        for (Element c : children(a)) {
                            a.removeChild(c);
                        }
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            var t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            t.transform(new DOMSource(doc), new StreamResult(f));
        }
    }

    static boolean isDefinition(Element attr) {
        return attr.hasAttribute("format") || !children(attr).isEmpty();
    }

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static void deleteTree(File f) {
        // Works depth first, so a folder is emptied before its own delete; failed deletes go
        // unreported.
        File[] list = f.listFiles();
        if (list != null) {
            for (File c : list) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /** ColorStateListItem_android_lStar is read by androidx.core; it gets the index of ColorStateListItem_lStar. */
    static void fixR(Path gen) throws Exception {
        // Group 1 keeps an optional "final " and group 2 the index, so "public static final int
        // ColorStateListItem_lStar = 3;" gives "final " and "3".
        Pattern lStar = Pattern.compile("public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\d+);");
        try (var files = Files.walk(gen)) {
            for (Path p : (Iterable<Path>) files.filter(x -> x.getFileName().toString().equals("R.java"))::iterator) {
                String s = Files.readString(p);
                Matcher m = lStar.matcher(s);
                // Only the first match in each file counts, and a file that already has the
                // android constant is left alone, so reruns never add it twice.
                if (m.find() && !s.contains("ColorStateListItem_android_lStar")) {
                    // The new constant goes straight after the match with the same modifiers; for
                    // the example above it is " public static final int
                    // ColorStateListItem_android_lStar=3;".
                    s = s.substring(0, m.end()) + " public static " + (m.group(1) == null ? "" : m.group(1))
                            + "int ColorStateListItem_android_lStar=" + m.group(2) + ";" + s.substring(m.end());
                    Files.writeString(p, s);
                }
            }
        }
    }
}
