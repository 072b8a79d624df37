/*
 * Interface for types that supply an array of NamedVersion optional features.
 */
package unnamed;

public interface FeatureProvider {
  NamedVersion[] getOptionalFeatures();
}
