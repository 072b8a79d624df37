/*
 * Builds a Typeface from one font family by reflectively calling Typeface's hidden
 * createFromFamiliesWithDefault. The family is placed in a one-element array of the font family
 * class, and "sans-serif" and -1 are passed for the remaining three arguments.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FamilyTypefaceCreator extends TypefaceReflectionBase {
  @Override
  public final Typeface createTypeface(Object family) {
    Object array = Array.newInstance(this.fontFamilyClass, 1);
    Integer ignoredInitialStyle = -1;
    try {
      Object[] args = new Object[] {array, "sans-serif", ignoredInitialStyle, ignoredInitialStyle};
      Array.set(array, 0, family);
      // The target is static, so the receiver is null; the null after the catch is returned only
      // if the wrapping call returns.
      return (Typeface)this.createFromFamiliesMethod.invoke(null, args);
    } catch (IllegalAccessException | InvocationTargetException e) {
      ReactViewManagerProvider.throwWrapped(e);
      return null;
    }
  }

  @Override
  public final Method findCreateMethod(Class fontFamilyClass) throws NoSuchMethodException {
    // The parameter types must match the hidden signature exactly, or getDeclaredMethod throws
    // NoSuchMethodException.
    Class<?>[] paramTypes =
        new Class<?>[] {Array.newInstance(fontFamilyClass, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE};
    Method createMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", paramTypes);
    createMethod.setAccessible(true);
    return createMethod;
  }
}
