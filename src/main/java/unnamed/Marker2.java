package unnamed;

/**
 * Marker type of a descriptor property: only its class is used, as the key that a field
 * descriptor maps to the property's value (Registry.bind, Registry.buildMap).
 */
public final class Marker2 {
    private Marker2() {
    }
}
