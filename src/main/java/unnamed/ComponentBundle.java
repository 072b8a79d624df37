/*
 * Copies six components out of a ViewConfig2 into typed final fields, casting each one; a value of
 * the wrong type fails its cast in the constructor.
 */
package unnamed;

public final class ComponentBundle {
  public final ComponentSource first;
  public final ComponentRegistry second;
  public final ComponentFactory third;
  public final ComponentLoader fourth;
  public final ConfigSnapshot fifth;
  public final ComponentScheduler sixth;
  
  public ComponentBundle(ViewConfig2 viewConfig2) {
    this.first = (ComponentSource) viewConfig2.source;
    this.second = (ComponentRegistry) viewConfig2.registry;
    this.third = (ComponentFactory) viewConfig2.factory;
    this.fourth = (ComponentLoader) viewConfig2.loader;
    this.fifth = (ConfigSnapshot) viewConfig2.snapshot;
    this.sixth = (ComponentScheduler) viewConfig2.scheduler;
  }
}
