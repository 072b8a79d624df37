/*
 * Mutable parameter holder whose copy() builds a new instance linked back to the one it came from.
 */
package unnamed;

public final class ExecParams {
    public Object source;
    public NamedVersion[] arguments;
    public int limit;
    public boolean single;

    public ExecParams copy() {
        // The check fails when source is unset, before anything is copied.
        Checks.check("execute parameter required", this.source != null);
        NamedVersion[] argParams = arguments;
        // single survives only when arguments is non-null. For example, single=true with null
        // arguments copies as false.
        boolean singleParam = argParams != null && single;
        int limitParam = limit;
        ExecParams newInstance = new ExecParams();
        // The copy's source is this object itself, not this.source, so each copy points at its
        // origin.
        newInstance.source = this;
        newInstance.arguments = argParams;
        newInstance.single = singleParam;
        newInstance.limit = limitParam;
        return newInstance;
    }
}
