/*
 * On class load, adds a startup listener to shared state's listeners.
 */
package unnamed;

public abstract class ServiceRegistry {
  public static volatile QuirkSource instance;

  static {
    StateHolder2.INSTANCE.state
        .addListener(DispatchExecutor2Holder.get(), new Context2(new StartupAction(4)));
  }
}
