/*
 * Abstract parcel base with no descriptor and zero flags, for stub interfaces.
 */
package unnamed;

public abstract class BaseStub extends ParcelBase implements StubInterface {

    public static final int DEFAULT_FLAGS;

    protected BaseStub() {
        super(null, 0);
    }

    static {
        DEFAULT_FLAGS = 0;
    }
}
