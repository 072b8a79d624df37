/*
 * Forwards its two ints unchanged to the visitor method chosen by opType. Types 0, 1 and 2 go to
 * the first three handlers, and any other value goes to handleDefault.
 */
package unnamed;

// An operation carrying two ints, dispatched by its type to one of the visitor's handlers.
public final class ProcessOp extends OpBase {
    public final int opType;
    public final int x;
    public final int y;

    @Override
    public void apply(OpVisitor visitor) {
        switch (this.opType) {
            case 0:
                visitor.handleFirst(this.x, this.y);
                break;
            case 1:
                visitor.handleSecond(this.x, this.y);
                break;
            case 2:
                visitor.handleThird(this.x, this.y);
                break;
            default:
                visitor.handleDefault(this.x, this.y);
                break;
        }
    }

    /**
     * The argument order is x, y, opType, which is not the order the fields are assigned in.
     */
    public ProcessOp(int x, int y, int opType) {
        this.opType = opType;
        this.x = x;
        this.y = y;
    }
}
