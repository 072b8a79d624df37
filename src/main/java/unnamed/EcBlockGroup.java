package unnamed;

/**
 * One class for three roles, picked by the constructor used:
 * (1) QR_BLOCKS: one error-correction level of a QR version (EC codewords per block and its block
 *     runs), as listed in QrVersion's table;
 * (2) PATH_HISTORY: the record of the app's source directories, shared by native-library recovery
 *     steps; generation counts the recorded paths;
 * (3) STEP_CHAIN: recovery steps tried in order.
 * Members of one role are meaningless in the others.
 */
public final class EcBlockGroup {
    public static final int PATH_HISTORY = 0;
    public static final int STEP_CHAIN = 1;
    /** QrVersion's table passes 6 as the kind of every level entry. */
    public static final int QR_BLOCKS = 6;
    /** How many recent source directories are remembered. */
    public static final int HISTORY_SIZE = 5;

    public final int kind;
    /** QR_BLOCKS: error-correction codewords in every block of this level. */
    public final int ecCodewordsPerBlock;
    /** QR_BLOCKS: EcBlock[] runs; PATH_HISTORY: String[] ring of recorded paths; STEP_CHAIN: the steps array. */
    public final Object ecBlocks;
    /** PATH_HISTORY: number of paths recorded so far; read under this object's lock. */
    public int generation;

    // (1) QR error-correction level
    public EcBlockGroup(int ecCodewordsPerBlock, int kind, EcBlock[] ecBlocks) {
        this.ecCodewordsPerBlock = ecCodewordsPerBlock;
        this.kind = kind;
        this.ecBlocks = ecBlocks;
    }

    // (2) Source-directory history
    public EcBlockGroup() {
        this.kind = PATH_HISTORY;
        this.ecCodewordsPerBlock = 0;
        this.ecBlocks = new String[HISTORY_SIZE];
    }

    // (3) Recovery steps, tried in array order
    public EcBlockGroup(Object[] steps) {
        this.kind = STEP_CHAIN;
        this.ecCodewordsPerBlock = 0;
        this.ecBlocks = steps;
    }

    /**
     * PATH_HISTORY: records path unless it is among the last HISTORY_SIZE recorded ones. Returns
     * true when it was new, i.e. the source directory moved since it was last seen.
     */
    public synchronized boolean update(String path) {
        String[] paths = (String[]) ecBlocks;
        for (String known : paths) {
            if (path.equals(known)) {
                return false;
            }
        }
        paths[generation % paths.length] = path;
        generation++;
        return true;
    }
}
