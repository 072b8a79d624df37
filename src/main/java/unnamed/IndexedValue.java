/*
 * Pairs a JobKeys value with an int index.
 */
package unnamed;

public final class IndexedValue {
  public final int index;
  public final JobKeys value;
  
  public IndexedValue(JobKeys value, int index) {
    this.index = index;
    this.value = value;
  }
}
