/*
 * Builds Typeface objects from a family name, weight and style, and shifts weights by the system
 * font-weight adjustment. loadTypeface returns early for a null family or one in
 * FontCache.customFonts; otherwise it uses a per-family FontStyleCache slot, tries two asset files
 * under fonts/, then falls back to the system family of that name, caching the result.
 * parseFontWeight produces the weights loadTypeface takes, and getFontWeightAdjustment the
 * adjustment applyWeightAdjustment takes.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseArray;

import java.util.LinkedHashMap;

public abstract class FontUtils
{
    public static final Typeface applyWeightAdjustment( Typeface typeface, int adjustment )
    {
        // Before API 31, or for an adjustment of 0 or Integer.MAX_VALUE, the given typeface
        // (possibly null) comes back unchanged.
        if ( Build.VERSION.SDK_INT < 31 || adjustment == 0 || adjustment == 0x7FFFFFFF)
            return typeface;
        Typeface base;
        base = typeface == null ? Typeface.DEFAULT : typeface;
        // The weight is clamped to 1..1000 and the italic bit (2) kept: weight 400 with adjustment
        // 300 gives 700, and adjustment -500 gives 1.
        return Typeface.create( base, Math.min( Math.max(base.getWeight() + adjustment, 1), 1000), ( base.getStyle() &  2) != 0 );
    }

    public static final Typeface loadTypeface( Typeface typeface, int style, int weight, String fontFamilyName, AssetManager assets )
    {
        String assetPath;
        assets.getClass();

        FontCache fontCache;
        fontCache = FontCache.INSTANCE;
        // -1 means no style and becomes 0; bit 1 is bold and bit 2 is italic.
        if ( style == -1)
            style = 0;
        boolean italic01 = false;
        if ((style & 2) != 0){
            italic01 = true;
        }
        else {
            italic01 = false;
        }

        // An unspecified weight follows the bold bit: 700 (0x2BC) if bold, else 400 (0x190).
        if ( weight == -1)
            weight = (style & 1) != 0 ? 0x2BC : 0x190;
        if ( fontFamilyName == null )
        {
            Typeface f3 = typeface;
            if ( typeface == null )
                f3 = Typeface.DEFAULT;
            if ( Build.VERSION.SDK_INT >= 28 ){
                return Typeface.create((Typeface)f3, weight, italic01);
            }
            // Before API 28 the weight collapses to a bold flag at 700 or above: weight 600 italic
            // gives style 2, weight 700 italic gives 3.
            return Typeface.create((Typeface)f3, weight < 0x2BC ? italic01 ? 2 : 0 : italic01 ? 3 : 1);
        }

        LinkedHashMap customFonts = fontCache.customFonts;
        if( customFonts.containsKey( fontFamilyName  ) )
        {
            Typeface cachedFont = (Typeface)customFonts.get( fontFamilyName );
            if ( !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ){
                return Typeface.create(cachedFont, weight < 0x2BC ? italic01 ? 2 : 0 : italic01 ? 3 : 1);
            }
            return Typeface.create(cachedFont, weight, italic01);
        }

        LinkedHashMap styleCaches = fontCache.styleCaches;
        Object fontStyleCache = styleCaches.get( fontFamilyName );
        FontStyleCache fallBackCache = (FontStyleCache)fontStyleCache;
        // Creates the family's style cache on first use so later calls reuse its slots.
        if ( fontStyleCache == null )
        {
            fallBackCache = new FontStyleCache();
            styleCaches.put( fontFamilyName, fallBackCache );
        }

        // 0 = regular, 1 = bold, 2 = italic, 3 = bold italic
        int index = weight >= 0x2BC ? italic01 ? 3 : 1 : italic01 ? 2 : 0 ;

        SparseArray typefaces = fallBackCache.typefaces;
        Typeface fontStyle = (Typeface)typefaces.get(index);
        if ( fontStyle != null )
            return fontStyle;

        int attempt = 0;
        // The slot index picks the file-name suffix and attempt picks one of two extensions, so at
        // most two asset paths are tried; a throwing load moves to the next.
        String suffix = (String)fontCache.styleSuffixes[index];

        // try each asset file extension before falling back to the system font
        while ( attempt < 2 )
        {
            assetPath=Errors.concat( "fonts/",fontFamilyName ,suffix,fontCache.fileExtensions[attempt]);

            try
            {
                Typeface t = Typeface.createFromAsset( assets, assetPath );
                typefaces.put(index, t);

                return t ;
            }
            catch ( RuntimeException e )
            {
                attempt ++;
            }
        }

        // After both assets fail, the slot index is passed as the style, matching Typeface's
        // NORMAL, BOLD, ITALIC and BOLD_ITALIC values 0 to 3, and the result is cached.
        Typeface t = Typeface.create((String) fontFamilyName,(int) index);

        typefaces.put(index, t);
        return t;

    }

    public static final int getFontWeightAdjustment( Context context )
    {
        context.getClass();
        if ( Build.VERSION.SDK_INT >= 31 )
            return context.getResources().getConfiguration().fontWeightAdjustment;
        return 0;
    }

    public static final int parseFontWeight( String fontWeightString  )
    {

        // Null or an unrecognised string gives -1, which loadTypeface treats as no weight.
        if ( fontWeightString == null)
            return -1;
        switch ( fontWeightString )
        {
            case "normal": return 0x190;
            case "100": return 0x64;
            case "200": return 0xC8;
            case "300": return 0x12C;
            case "400": return 0x190;
            case "500": return 0x1F4;
            case "600": return 0x258;
            case "700":
            case "bold": return 0x2BC;
            case "800": return 0x320;
            case "900": return 0x384;
            default: break;

        }

        return -1;
    }
}
