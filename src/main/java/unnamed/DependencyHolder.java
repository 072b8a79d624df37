/*
 * Holds six Lazy delegates that the constructor creates from one LazyProvider, all with
 * LazyMode.SYNCHRONIZED, and exposes three of them through typed getters. SupplierImpl,
 * ServiceProvider2 and LazyFactoryC build the suppliers, reused with different trailing integers.
 * Values are read only through getValue and cast to the getter's return type.
 */
package unnamed;

import kotlin.Lazy;

public final class DependencyHolder {
   public final Lazy primaryColorsLazy$delegate;
   public final Lazy secondaryColorsLazy$delegate;
   public final Lazy cornerRadiusLazy$delegate;
   public final Lazy largeSpacingLazy$delegate;
   public final Lazy smallSpacingLazy$delegate;
   public final Lazy themeTokensLazy$delegate;

   public DependencyHolder(LazyProvider imageInfoProvider) {
      SupplierImpl primarySupplier = new SupplierImpl(imageInfoProvider, 1);
      LazyMode mode = LazyMode.SYNCHRONIZED;

      this.primaryColorsLazy$delegate = Lazies.create(mode, primarySupplier);
      // ServiceProvider2 and LazyFactoryC receive this holder while the constructor is still
      // assigning fields.
      this.secondaryColorsLazy$delegate = Lazies.create(mode, new ServiceProvider2(this, imageInfoProvider, 0));
      this.cornerRadiusLazy$delegate = Lazies.create(mode, new SupplierImpl(imageInfoProvider, 2));
      this.largeSpacingLazy$delegate = Lazies.create(mode, new ServiceProvider2(this, imageInfoProvider, 1));
      this.smallSpacingLazy$delegate = Lazies.create(mode, new LazyFactoryC(imageInfoProvider, this));
      this.themeTokensLazy$delegate = Lazies.create(mode, new ServiceProvider2(this, imageInfoProvider, 2));
   }

   /**
    * The cast throws ClassCastException if the delegate yields something other than ThemeTokens.
    */
   public final ThemeTokens getThemeTokens() {
      Object value = this.themeTokensLazy$delegate.getValue();
      return (ThemeTokens) value;
   }

   /**
    * Reads secondaryColorsLazy$delegate, not primaryColorsLazy$delegate; this class has no getter
    * for primaryColorsLazy$delegate, cornerRadiusLazy$delegate or smallSpacingLazy$delegate.
    */
   public final ColorSet getPrimaryColors() {
      return (ColorSet)this.secondaryColorsLazy$delegate.getValue();
   }

   /**
    * Reads largeSpacingLazy$delegate and casts its value to ColorSet.
    */
   public final ColorSet getSecondaryColors() {
      return (ColorSet)this.largeSpacingLazy$delegate.getValue();
   }
}
