/*
 * Reads a font-family XML resource into one of two results. When authority, package and query are
 * all set, it builds a provider font request; otherwise it builds a list of font file entries from
 * the family's font children. Attributes are read and recycled before the children are walked, and
 * skipSubtree consumes any element that is not used. readCertificates turns a resource array of
 * Base64 strings into certificate byte sets for the provider request.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.core.provider.FontRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class FontResourceParser {
    public static FamilyResourceEntry parseFontFamily(
            XmlResourceParser parser, Resources resources
    ) throws XmlPullParserException, IOException {
        // Skips prolog events up to the first start tag; reaching the end of the document first
        // leads to the exception below.
        int eventType;
        do { eventType = parser.next(); }
        while (eventType != XmlPullParser.START_TAG &&
                eventType != XmlPullParser.END_DOCUMENT);


        if (eventType == XmlPullParser.START_TAG) {
            // require throws if the root start tag is anything other than font-family.
            parser.require(2, (String) null, "font-family");
            if (parser.getName().equals("font-family")) {
                TypedArray typedArray =
                        resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleable.FONT_FAMILY);
                String authority = typedArray.getString(0);
                String packageName = typedArray.getString(4);
                String query = typedArray.getString(5);
                // Defaults when an attribute is unset: no certificate array (0), fetch strategy 1
                // and a 500 ms timeout.
                int certificates = typedArray.getResourceId(1, 0);
                int fetchStrategy = typedArray.getInteger(2, 1);
                int timeoutMillis = typedArray.getInteger(3, 500);
                String selectionAttr = typedArray.getString(6);
                typedArray.recycle();

                if (authority != null && packageName != null && query != null) {
                    // Font provider referenced source font
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skipSubtree(parser);
                    }

                    // Certificates are read only after the family's children have been skipped; an
                    // id of 0 gives an empty list.
                    List<List<byte[]>> hashFromCertResources = readCertificates(resources,
                            certificates);
                    return new ProviderEntry(new FontRequest(authority, packageName, query,
                            hashFromCertResources), fetchStrategy, timeoutMillis, selectionAttr);
                }

                ArrayList<FontFileEntry> files = new ArrayList<>();
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (parser.getName().equals("font")) {
                        TypedArray a = resources.obtainAttributes(Xml.asAttributeSet(parser),
                                FontStyleable.FONT_FAMILY_FONT);
                        // Each attribute has two indices; the first one is used when it is set
                        int weight = a.getInt(a.hasValue(8) ? 8 : 1, 400);
                        // Italic only when the attribute value is exactly 1; any other value,
                        // including the default 0, reads as upright.
                        boolean italic = 1 == a.getInt(a.hasValue(6) ? 6 : 2, 0);
                        // The TTC index defaults to 0, just as weight defaults to 400 above.
                        int ttcIndex = a.getInt(a.hasValue(9) ? 9 : 3, 0);
                        String varSettings;
                        int resPath = a.hasValue(7) ? 7 : 4;
                        varSettings = a.getString(resPath);
                        // One chosen index supplies both the resource id and the path string, so
                        // an entry can carry either or both.
                        int hasResIdPath = a.hasValue(5) ? 5 : 0;
                        int resId = a.getResourceId(hasResIdPath, 0);
                        String path = a.getString(hasResIdPath);
                        a.recycle();
                        // Any children nested inside a font element are ignored.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            skipSubtree(parser);
                        }
                        files.add(new FontFileEntry(weight, ttcIndex, resId, path, varSettings, italic));
                    } else {
                        skipSubtree(parser);
                    }
                }
                // A family with no font children yields null rather than an empty entry.
                if (files.isEmpty()) {
                    return null;
                }
                return new FontFilesEntry(files.toArray(new FontFileEntry[0]));
            }
            skipSubtree(parser);
            return null;
        } else {
            throw new XmlPullParserException("No start tag found");
        }
    }

    /**
     * Returns one list per certificate set. If the first item is a reference, each item names its
     * own string array of Base64 certificates; otherwise the array itself is a single set.
     */
    public static List<List<byte[]>> readCertificates(Resources res, int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = res.obtainTypedArray(certsId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // The type of item 0 decides the layout for the whole array.
            if (TypedArrayHelper.getType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certId = typedArray.getResourceId(i, 0);
                    // Reference items that resolve to 0 are skipped, so the result can hold fewer
                    // sets than the array has items.
                    if (certId != 0) {
                        String[] certsArr = res.getStringArray(certId);
                        List<byte[]> certEntry = new ArrayList<>();

                        for (String certArr : certsArr) {
                            byte[] rawCert = Base64.decode(certArr, Base64.DEFAULT);
                            certEntry.add(rawCert);
                        }
                        result.add(certEntry);
                    }

                }
            } else {
                String[] certsArr = res.getStringArray(certsId);
                List<byte[]> certEntry = new ArrayList<>();

                for (String certArr : certsArr) {
                    byte[] rawCert = Base64.decode(certArr, Base64.DEFAULT);
                    certEntry.add(rawCert);
                }
                result.add(certEntry);
            }
            return result;
        } finally {
            // Runs on every path, including the early return for an empty array.
            typedArray.recycle();
        }
    }

    /**
     * Consumes events until the end tag that matches the start tag the parser is on. Event 2 is
     * START_TAG and event 3 is END_TAG, so depth counts nesting.
     */
    public static void skipSubtree(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int next = parser.next();
            switch (next) {
                case 2:
                    depth++;
                    break;
                case 3:
                    depth--;
                    break;
            }
        }
    }
}
