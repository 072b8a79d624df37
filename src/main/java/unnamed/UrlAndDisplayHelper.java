/*
 * Groups several unrelated helpers: pointer-event dispatch and filtering for React Native views,
 * percent-encoding and decoding of URL components, splitting and joining query strings, parsing
 * overflow values, a recovery step for native library loading, and a display bounds calculator.
 * The static helpers need no instance. The interface methods run on one of three preset instances
 * or on the one getInstance() creates lazily under the class lock. The bounds calculator starts
 * from the window's bounds and widens them over the navigation bar and display cutout when the gap
 * matches their size exactly.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.PointerEvent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class UrlAndDisplayHelper implements TaskContext, WindowBoundsCalculator, RecoveryStep, IndexProvider, ByteArrayFunction, MappedMarker {
    /**
     * Created on first use by getInstance(), and separate from DEFAULT, SHARED and COMMON.
     */
    public static UrlAndDisplayHelper instance;
    public static final UrlAndDisplayHelper DEFAULT = new UrlAndDisplayHelper();
    public static final UrlAndDisplayHelper SHARED = new UrlAndDisplayHelper();
    public static final UrlAndDisplayHelper COMMON = new UrlAndDisplayHelper();

    /**
     * Sends one event per entry, in list order, targeting the view id stored in each entry's tag.
     * The event name, state and motion event are the same for every entry.
     */
    public static final void dispatchTouchEvents(String event, PointerEvent.PointerEventState state, MotionEvent source, ArrayList views, EventDispatcher dispatcher) {
        int size = views.size();
        int i = 0;
        while (i < size) {
            Object viewEntry = views.get(i);
            i++;
            int id = ((ViewEntry) viewEntry).tag;
            dispatcher.dispatchEvent(TouchEventFactory.obtain(event, id, state, source, null));
        }
    }

    /**
     * Drops trailing entries that accept neither event type, working from the last entry back.
     * Once an entry accepts parentFallback, it and every earlier entry are kept. An entry that
     * accepts only fallback is kept but does not end the dropping. Example: [A, B, C] where C
     * accepts nothing, B accepts parentFallback and A accepts nothing gives [A, B]. When
     * parentStopped is true, an unchanged copy is returned.
     */
    public static final ArrayList filterViews(List views, PointerEventType fallback, PointerEventType parentFallback, boolean parentStopped) {
        // The method removes from a copy while reading the original. Walking backwards keeps every
        // index below i valid in the copy after each removal.
        ArrayList result = new ArrayList(views);
        if (!parentStopped) {
            boolean foundDispatch = false;

            for (int i = views.size() - 1; -1 < i; --i) {
                View view = ((ViewEntry) views.get(i)).view;
                if (!foundDispatch && !PointerEventsHelper.shouldDispatchPointerEvent(view, parentFallback) && !PointerEventsHelper.shouldDispatchPointerEvent(view, fallback)) {
                    result.remove(i);
                } else if (!foundDispatch && PointerEventsHelper.shouldDispatchPointerEvent(view, parentFallback)) {
                    foundDispatch = true;
                }
            }
        }

        return result;
    }

    /**
     * Returns true as soon as any entry accepts either event type; an empty list gives false.
     */
    public static final boolean containsAnyView(List views, PointerEventType fallback, PointerEventType parentFallback) {
        for (Object element : views) {
            ViewEntry viewEntry = (ViewEntry) element;
            if (PointerEventsHelper.shouldDispatchPointerEvent(viewEntry.view, fallback) || PointerEventsHelper.shouldDispatchPointerEvent(viewEntry.view, parentFallback)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Flag bit 1 forces start to 0 and bit 2 forces end to the input length. Bits 8, 16, 32 and 64
     * each turn off one of the four options below, and each option is on while its bit is clear.
     * The method first scans for a code point that needs escaping. If there is none, it returns
     * the plain substring; otherwise it copies the clean prefix and encodes the rest.
     */
    public static String encodeComponent(String input, int start, int end, String encodeSet, int flags) {
        if ((flags & 1) != 0) {
            start = 0;
        }
        if ((flags & 2) != 0) {
            end = input.length();
        }
        boolean alreadyEncoded = (flags & 8) == 0;
        boolean strict = (flags & 0x10) == 0;
        boolean plusIsSpace = (flags & 0x20) == 0;
        boolean unicodeAllowed = (flags & 0x40) == 0;

        int i = start;
        while (i < end) {
            int codePoint = input.codePointAt(i);
            // A code point passes unchanged when all of these hold: it is printable ASCII, or
            // non-ASCII while unicodeAllowed is on; it is not in encodeSet; if it is '%',
            // alreadyEncoded is on and, under strict, a valid %XX starts there; and it is not '+'
            // while plusIsSpace is on.
            if (codePoint >= 32 && codePoint != 127 && (codePoint < 128 || unicodeAllowed)
                    && !StringFormat.contains(encodeSet, (char) codePoint)
                    && (codePoint != 37 || alreadyEncoded && (!strict || isEscapeAt(i, end, input)))
                    && (codePoint != 43 || !plusIsSpace)) {
                i += Character.charCount(codePoint);
                continue;
            }
            // Something needs escaping: copy the clean prefix, then encode the rest.
            Utf8Buffer out = new Utf8Buffer();
            out.writeUtf8Range(start, i, input);
            Utf8Buffer utf8 = null;
            int next;
            for (; i < end; i += Character.charCount(next)) {
                next = input.codePointAt(i);
                // With alreadyEncoded on, tab, line feed, form feed and carriage return are left
                // out of the output entirely.
                if (!alreadyEncoded || next != 9 && next != 10 && next != 12 && next != 13) {
                    if (next == 43 && plusIsSpace) {
                        // '+' stays literal when alreadyEncoded is on, and becomes %2B otherwise.
                        out.writeUtf8(alreadyEncoded ? "+" : "%2B");
                    } else if (next >= 32 && next != 127 && (next < 128 || unicodeAllowed)
                            && !StringFormat.contains(encodeSet, (char) next)
                            && (next != 37 || alreadyEncoded && (!strict || isEscapeAt(i, end, input)))) {
                        out.writeUtf8CodePoint(next);
                    } else {
                        if (utf8 == null) {
                            // The scratch buffer is created once and reused, and it is drained
                            // after each code point.
                            utf8 = new Utf8Buffer();
                        }
                        // Each UTF-8 byte becomes its own escape. For example, with unicodeAllowed
                        // off, é turns into two escapes, one for the byte 0xC3 and one for 0xA9.
                        utf8.writeUtf8CodePoint(next);
                        while (!utf8.exhausted()) {
                            byte b = utf8.readByte();
                            out.writeByte(37);
                            char[] hex = HexDigits.HEX_CHARS;
                            // The high nibble is written first, then the low one. Masking with
                            // 0xff first keeps a negative byte from sign-extending into the table
                            // index.
                            out.writeByte(hex[(b & 0xff) >> 4 & 0xf]);
                            out.writeByte(hex[b & 0xf]);
                        }
                    }
                }
            }
            return out.readUtf8();
        }
        return input.substring(start, end);
    }

    /**
     * Only http and https have a known port; any other scheme gives -1. A null scheme makes the
     * string switch throw NullPointerException.
     */
    public static int defaultPort(String scheme) {
        switch (scheme) {
            case "http":
                return 80;
            case "https":
                return 443;
            default:
                return -1;
        }
    }

    /**
     * Lowercasing with the root locale keeps the match independent of the device language, so
     * "HIDDEN" gives HIDDEN. Null or unrecognised values return fallback.
     */
    public static Overflow parseOverflow(String value, Overflow fallback) {
        String lower;
        if (value != null) {
            lower = value.toLowerCase(Locale.ROOT);
        } else {
            lower = null;
        }

        if (lower != null) {
            switch (lower) {
                case "hidden":
                    return Overflow.HIDDEN;
                case "scroll":
                    return Overflow.SCROLL;
                case "visible":
                    return Overflow.VISIBLE;
                default:
                    break;
            }
        }
        return fallback;
    }

    public static Overflow parseOverflowOrVisible(UrlAndDisplayHelper helper, String value) {
        // helper is not read; VISIBLE is the fallback.
        return parseOverflow(value, Overflow.VISIBLE);
    }

    public static synchronized UrlAndDisplayHelper getInstance() {
        if (instance == null) {
            instance = new UrlAndDisplayHelper();
        }

        return instance;
    }

    /**
     * True when pos starts a complete %XX escape that fits inside limit. A "%2" at the end of the
     * range fails because pos + 2 is not below limit.
     */
    public static boolean isEscapeAt(int pos, int limit, String value) {
        int last = pos + 2;
        return last < limit && value.charAt(pos) == '%' && CharParsing.parseHexDigit(value.charAt(pos + 1)) != -1 && CharParsing.parseHexDigit(value.charAt(last)) != -1;
    }

    /**
     * Bits 1 and 2 work as in encodeComponent, and bit 4 stops '+' from being read as a space.
     * Input with no '%' or '+' in the range comes back as a plain substring.
     */
    public static String decodeComponent(int start, int end, int flags, String value) {
        if ((flags & 1) != 0) {
            start = 0;
        }

        if ((flags & 2) != 0) {
            end = value.length();
        }

        boolean plusIsSpace = (flags & 4) == 0;

        for (int i = start; i < end; ++i) {
            char c = value.charAt(i);
            if (c == '%' || (c == '+' && plusIsSpace)) {
                Utf8Buffer buffer = new Utf8Buffer();
                buffer.writeUtf8Range(start, i, value);

                while (i < end) {
                    int codePoint = value.codePointAt(i);
                    int high;
                    // A '%' followed by two hex digits becomes one raw byte, so "%41" yields 'A',
                    // and a pair such as %C3%A9 becomes é once the buffer is read back as UTF-8. A
                    // '%' that lacks two valid digits before end is copied literally.
                    if (codePoint == 37 && i + 2 < end) {
                        high = CharParsing.parseHexDigit(value.charAt(i + 1));
                        int low2 = CharParsing.parseHexDigit(value.charAt(i + 2));
                        if (high != -1 && low2 != -1) {
                            // high is at most 15, so shifting it by 4 and adding low2 gives a byte
                            // value from 0 to 255.
                            buffer.writeByte((high << 4) + low2);
                            i += Character.charCount(codePoint) + 2;
                            continue;
                        }
                    } else if (codePoint == 43 && plusIsSpace) {
                        buffer.writeByte(32);
                        ++i;
                        continue;
                    }

                    buffer.writeUtf8CodePoint(codePoint);
                    i += Character.charCount(codePoint);
                }

                return buffer.readUtf8();
            }
        }

        return value.substring(start, end);
    }

    /**
     * Splits a query into a flat list of alternating names and values. Only the first '=' in a
     * part splits it, and a part without '=' gets a null value. Example: "a=1&b" gives [a, 1, b,
     * null]; an empty string gives ["", null], and a trailing '&' adds one more empty name.
     */
    public static ArrayList parseQuery(String value) {
        ArrayList names = new ArrayList();

        for (int pos = 0; pos <= value.length(); ++pos) {
            int ampersandOffset = StringFormat.indexOf(value, '&', pos, 4);
            if (ampersandOffset == -1) {
                ampersandOffset = value.length();
            }

            int equalsOffset = StringFormat.indexOf(value, '=', pos, 4);
            // An '=' found past the next '&' belongs to a later part, so this part counts as
            // having no value.
            if (equalsOffset != -1 && equalsOffset <= ampersandOffset) {
                names.add(value.substring(pos, equalsOffset));
                names.add(value.substring(equalsOffset + 1, ampersandOffset));
            } else {
                names.add(value.substring(pos, ampersandOffset));
                names.add(null);
            }

            // Moving to the '&' lets the loop increment step past it; once pos passes the length,
            // the loop ends.
            pos = ampersandOffset;
        }

        return names;
    }

    /**
     * Reverse of parseQuery: joins pairs with '&', writing name=value, or only the name when the
     * value is null. The list must hold an even number of items, because each step reads i and i +
     * 1.
     */
    public static void buildQuery(List namesAndValues, StringBuilder out) {
        IntStepRange range = RangeUtil.step(RangeUtil.until(0, namesAndValues.size()), 2);
        int i = range.first;
        int last = range.last;
        int step = range.step;
        // When the progression is empty, nothing is appended. Otherwise the loop stops right after
        // the pair at last.
        if (step >= 0 ? i <= last : i >= last) {
            while (true) {
                String name = (String) namesAndValues.get(i);
                String value = (String) namesAndValues.get(i + 1);
                // Only pairs after the first get a leading '&', so [a, 1, b, null] becomes
                // "a=1&b".
                if (i > 0) {
                    out.append('&');
                }

                out.append(name);
                if (value != null) {
                    out.append('=');
                    out.append(value);
                }

                if (i == last) {
                    return;
                }

                i += step;
            }
        }
    }

    @Override
    public boolean recover(UnsatisfiedLinkError error, LibrarySource[] sources) {
        for (LibrarySource source : sources) {
            if (source instanceof UnpackingSoSource) {
                DirectorySoSource unpackSource = (UnpackingSoSource) source;
                Log.e("SoLoader", "Waiting on SoSource ".concat(source.getName()));
                File parent = unpackSource.soDirectory;
                File childFile = new File(parent, "dso_lock");

                // Taking and releasing the lock waits until unpacking has finished.
                try {
                    // Taking the lock blocks while another holder has it; closing it right away
                    // releases it, so only the wait matters.
                    FileDeleter.acquireLock(parent, childFile).close();
                } catch (Exception exception) {
                    Log.e("fb-UnpackingSoSource",
                            "Encountered exception during wait for unpacking trying to acquire file lock for "
                            + unpackSource.getClass().getName() + " (" + parent + "): ", exception);
                }
            }
        }
        return true;
    }

    @Override
    public ViewportResult computeInsets(Activity activity, BrightnessProvider densityProvider) {
        Rect rect = DisplayHelper.getCalculator().getVisibleDisplayRect(activity);
        ViewportRect bounds = new ViewportRect(rect);
        float density = densityProvider.getBrightness(activity);
        return new ViewportResult(bounds, density);
    }

    @Override
    public Object apply(Object value) {
        return (byte[]) value;
    }

    @Override
    public Rect getVisibleDisplayRect(Activity activity) {
        Rect rect = new Rect();
        Configuration configuration = activity.getResources().getConfiguration();
        DisplayCutout cutout = null;
        try {
            Field windowConfigField = Configuration.class.getDeclaredField("windowConfiguration");
            windowConfigField.setAccessible(true);
            Object windowConfig = windowConfigField.get(configuration);
            if (activity.isInMultiWindowMode()) {
                Object bounds = windowConfig.getClass().getDeclaredMethod("getBounds").invoke(windowConfig);
                rect.set((Rect) bounds);
            } else {
                Object bounds = windowConfig.getClass().getDeclaredMethod("getAppBounds").invoke(windowConfig);
                rect.set((Rect) bounds);
            }
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(DisplayHelper.TAG, e);
            activity.getWindowManager().getDefaultDisplay().getRectSize(rect);
        }

        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        if (!activity.isInMultiWindowMode()) {
            // Extend the bounds over the navigation bar when they stop just short of it.
            Resources resources = activity.getResources();
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight;
            if (identifier > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(identifier);
            } else {
                navigationBarHeight = 0;
            }
            // The navigation bar is tried at the bottom, then on the right, then on the left. For
            // example, a bottom of 2208 plus a 132 px bar equals a real height of 2340, so bottom
            // becomes 2340.
            int bottom = rect.bottom + navigationBarHeight;
            if (bottom == realSize.y) {
                rect.bottom = bottom;
            } else {
                int right = rect.right + navigationBarHeight;
                if (right == realSize.x) {
                    rect.right = right;
                } else if (rect.left == navigationBarHeight) {
                    rect.left = 0;
                }
            }
        }

        // Cutout handling runs only while the rect is still smaller than the real display, and
        // never in multi-window mode.
        if ((rect.width() < realSize.x || rect.height() < realSize.y) && !activity.isInMultiWindowMode()) {
            // Read the display cutout through the hidden DisplayInfo to cover the cutout area too.
            try {
                Constructor<?> constructor = Class.forName("android.view.DisplayInfo").getConstructor();
                constructor.setAccessible(true);
                Object displayInfo = constructor.newInstance();
                Method getDisplayInfo = defaultDisplay.getClass().getDeclaredMethod("getDisplayInfo", displayInfo.getClass());
                getDisplayInfo.setAccessible(true);
                getDisplayInfo.invoke(defaultDisplay, displayInfo);
                Field cutoutField = displayInfo.getClass().getDeclaredField("displayCutout");
                cutoutField.setAccessible(true);
                Object cutoutValue = cutoutField.get(displayInfo);
                if (cutoutValue instanceof DisplayCutout) {
                    cutout = (DisplayCutout) cutoutValue;
                }
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | IllegalAccessException
                    | InvocationTargetException | InstantiationException e) {
                Log.w(DisplayHelper.TAG, e);
            }

            if (cutout != null) {
                // Each side moves out by its safe inset only when the remaining gap equals that
                // inset exactly. For example, a top of 80 with a safe top inset of 80 becomes 0.
                if (rect.left == cutout.getSafeInsetLeft()) {
                    rect.left = 0;
                }
                if (realSize.x - rect.right == cutout.getSafeInsetRight()) {
                    int right = rect.right;
                    rect.right = cutout.getSafeInsetRight() + right;
                }
                if (rect.top == cutout.getSafeInsetTop()) {
                    rect.top = 0;
                }
                if (realSize.y - rect.bottom == cutout.getSafeInsetBottom()) {
                    int bottom = rect.bottom;
                    rect.bottom = cutout.getSafeInsetBottom() + bottom;
                }
            }
        }

        return rect;
    }

    @Override
    public int priorityOf(Object item) {
        return ((Prioritized) item).getPriority();
    }
}
