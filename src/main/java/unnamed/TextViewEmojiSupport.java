/*
 * Adapter that routes a TextView's emoji input filters, enabled state and transformation method
 * through an EmojiHelperImpl built for that view. Each call is gated on whether
 * InitController.instance has been set.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

/**
 * Every method checks InitController.instance first. While it is null, filters and transformation
 * methods pass through unchanged.
 */
public final class TextViewEmojiSupport extends EmojiHelperBase {
   public final EmojiHelperImpl helper;

   public TextViewEmojiSupport(TextView view) {
      EmojiHelperImpl impl = new EmojiHelperImpl(view);
      this.helper = impl;
   }

   @Override
   public final InputFilter[] applyFilters(InputFilter[] filters) {
      boolean configured;
      if(InitController.instance != null) {
         configured = true;
      } else {
         configured = false;
      }

      InputFilter[] result;
      if(!configured) {
         result = filters;
      } else {
         result = this.helper.applyFilters(filters);
      }

      return result;
   }

   @Override
   public final boolean isEnabled() {
      // Reads the helper's flag directly, so it reflects a value stored by updateEnabled even
      // before initialization.
      return this.helper.enabled;
   }

   @Override
   public final void setEnabled(boolean enabled) {
      // setEnabled does nothing at all until InitController.instance is set.
      boolean configured;
      if(InitController.instance != null) {
         configured = true;
      } else {
         configured = false;
      }

      if(configured) {
         this.helper.setEnabled(enabled);
      }
   }

   /**
    * Unlike setEnabled, a value passed before initialization is not dropped; it is kept in the
    * helper's enabled field.
    */
   @Override
   public final void updateEnabled(boolean enabled) {
      boolean configured;
      if(InitController.instance != null) {
         configured = true;
      } else {
         configured = false;
      }

      EmojiHelperImpl impl = this.helper;
      // Before initialization only the flag is stored, bypassing the helper's update logic; after
      // it, the helper's own updateEnabled runs.
      if(!configured) {
         impl.enabled = enabled;
      } else {
         impl.updateEnabled(enabled);
      }
   }

   @Override
   public final TransformationMethod wrapTransformationMethod(TransformationMethod method) {
      boolean configured;
      if(InitController.instance != null) {
         configured = true;
      } else {
         configured = false;
      }

      TransformationMethod result;
      if(!configured) {
         result = method;
      } else {
         result = this.helper.wrapTransformationMethod(method);
      }

      return result;
   }
}
