/*
 * Wrapper whose accessors read and write fields of a BaseOutputConfig held in value. Equality and
 * hashing come from that value alone.
 */
package unnamed;

public class Holder2 {
    public final Object value;

    public Holder2(Object value) {
        this.value = value;
    }

    public Object getValue() {
        // Only getValue checks the type first. The other accessors cast directly, so any other
        // value type makes them throw ClassCastException.
        Checks2.check(this.value instanceof BaseOutputConfig);
        return ((BaseOutputConfig)((BaseOutputConfig)this.value)).value;
    }

    public String getLabel() {
        return ((BaseOutputConfig)((BaseOutputConfig)this.value)).label;
    }

    public void setTimestamp(long val) {
        ((BaseOutputConfig)((BaseOutputConfig)this.value)).timestamp = val;
    }

    /**
     * setFlags and setDuration ignore their arguments and store nothing.
     */
    public void setFlags(int val) {
    }

    public void setLabel(String label) {
        ((BaseOutputConfig)((BaseOutputConfig)this.value)).label = label;
    }

    @Override
    public final boolean equals(Object object) {
        boolean result;
        if (!(object instanceof Holder2)) {
            result = false;
        } else {
            Holder2 other = (Holder2) object;
            Object otherValue = other.value;
            // Two holders are equal when their values are equal. A null value makes equals and
            // hashCode throw NullPointerException.
            result = this.value.equals(otherValue);
        }
        return result;
    }

    public void setDuration(long val) {
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }
}
