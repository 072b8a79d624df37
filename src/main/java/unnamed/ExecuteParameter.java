package unnamed;

/** Marks the source an ExecParams copy is made from. */
public interface ExecuteParameter {
}
