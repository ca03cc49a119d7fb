package app.core;

import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Tracks the parsers of nested layouts to tell when a view was inflated through an <include> tag.
 * Entries are weak references, so parsers that are no longer used can be collected.
 */
public class IncludeTracker {

    public final Deque<WeakReference<XmlPullParser>> parserStack = new ArrayDeque<>();

    /**
     * A null parser (never set or already collected), one at an end tag or end of document, or one
     * that throws counts as finished.
     */
    public static boolean isFinished(XmlPullParser parser) {
        try {
            return parser == null
                    || parser.getEventType() == XmlPullParser.END_TAG
                    || parser.getEventType() == XmlPullParser.END_DOCUMENT;
        } catch (XmlPullParserException e) {
            return true;
        }
    }

    /**
     * Pops finished parsers off the top until an active one is found. On an empty or fully
     * finished stack it returns null and leaves the stack empty.
     */
    public static XmlPullParser findActiveParser(Deque<WeakReference<XmlPullParser>> deque) {
        while (!deque.isEmpty()) {
            XmlPullParser parser = deque.peek().get();
            if (!isFinished(parser)) return parser;
            deque.pop();
        }
        return null;
    }

    public static boolean isIncludeTag(XmlPullParser attrs, XmlPullParser otherParser) {
        try {
            if (otherParser != null
                    && attrs != otherParser
                    && otherParser.getEventType() == XmlPullParser.START_TAG) {
                return "include".equals(otherParser.getName());
            }
        } catch (XmlPullParserException ignored) { }
        return false;
    }

    /**
     * Pushes the parser of a root-level tag and reports whether the still active parser
     * below it is positioned on an {@code <include>} start tag.
     *
     * @param supportAttrs the attributes of the view being created
     * @return true if the view comes from an {@code <include layout=.. />} tag
     */
    public boolean trackInclude(AttributeSet supportAttrs) {

        if (!(supportAttrs instanceof XmlPullParser)) return false;

        XmlPullParser currentParser = (XmlPullParser) supportAttrs;

        // Only a layout's root tag (depth 1) can be the target of an include.
        if (currentParser.getDepth() != 1) return false;

        XmlPullParser topParser = findActiveParser(parserStack);

        // Pushed after the lookup, so the lookup never returns the current parser itself.
        parserStack.push(new WeakReference<>(currentParser));

        return isIncludeTag(currentParser, topParser);
    }
}
