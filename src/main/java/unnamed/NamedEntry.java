package unnamed;

public abstract class NamedEntry {

  /**
   * Public and mutable, and null until something assigns it.
   */
  public String name;
}
