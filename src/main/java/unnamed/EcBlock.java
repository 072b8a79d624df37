package unnamed;

/**
 * One run of equally sized error-correction blocks in a QR version table: count blocks, each
 * holding dataCodewords data codewords (the group supplies the EC codewords per block).
 */
public final class EcBlock {
    public final int count;
    public final int dataCodewords;

    public EcBlock(int count, int dataCodewords) {
        this.count = count;
        this.dataCodewords = dataCodewords;
    }
}
