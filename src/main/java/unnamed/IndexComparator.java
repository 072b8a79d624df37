package unnamed;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Map;

/**
 * Orders line indexes for handing out leftover cents (largest remainder first; equal remainders
 * keep the lower index first). The kind picks where the remainders live:
 * 1: a long[] of remainders by index;
 * 2: a Map from index to BigDecimal remainder;
 * 3: a double[] of exact shares, whose fractional part is the remainder.
 */
public final class IndexComparator implements Comparator<Integer> {
    public final Object values;
    public final int kind;

    public IndexComparator(long[] remainders, int kind) {
        this.values = remainders;
        this.kind = kind;
    }

    public IndexComparator(Map<Integer, BigDecimal> remainders, int kind) {
        this.values = remainders;
        this.kind = kind;
    }

    public IndexComparator(double[] exactShares, int kind) {
        this.values = exactShares;
        this.kind = kind;
    }

    @Override
    public int compare(Integer a, Integer b) {
        int byRemainder;
        switch (kind) {
            case 1: {
                long[] r = (long[]) values;
                byRemainder = Long.compare(r[b], r[a]);
                break;
            }
            case 2: {
                @SuppressWarnings("unchecked")
                Map<Integer, BigDecimal> r = (Map<Integer, BigDecimal>) values;
                byRemainder = r.get(b).compareTo(r.get(a));
                break;
            }
            case 3: {
                double[] exact = (double[]) values;
                byRemainder = Double.compare(exact[b] - Math.floor(exact[b]), exact[a] - Math.floor(exact[a]));
                break;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
        return byRemainder != 0 ? byRemainder : Integer.compare(a, b);
    }
}
