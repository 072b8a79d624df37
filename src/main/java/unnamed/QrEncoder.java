/*
 * Turns a string into a rendered QR code. encode first picks the byte encoding and the first
 * version whose level-L data capacity fits. The data then passes through dataBits, interleave and
 * symbol, and finally render. interleave adds Reed-Solomon error correction using rsDivisor,
 * rsRemainder and gfMultiply. symbol builds one candidate grid per mask, and drawFunctionPatterns
 * and drawFormatBits mark their modules in a parallel function grid. drawCodewords and applyMask
 * must run after them, since they only touch unmarked cells. The candidates are scored by summing
 * five penalty terms.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Encodes text as a QR code in byte mode at error-correction level L, using the smallest version
 * (QrVersion's table) that holds it and the mask with the lowest penalty, then renders it with a
 * 4-module quiet zone scaled into the requested size. Text outside ISO-8859-1 is sent as UTF-8
 * after an ECI designator (26).
 */
public final class QrEncoder {
    /** Quiet zone around the symbol, in modules. */
    public static final int QUIET_ZONE = 4;
    /** Index of level L in each QrVersion's groups (L, M, Q, H), and its format-info bits. */
    public static final int LEVEL_L = 0;
    public static final int LEVEL_L_BITS = 1;

    private QrEncoder() {
    }

    /**
     * Runs the whole pipeline; the version loop and dataBits must agree on the header sizes, or
     * the chosen version may not hold the bits written.
     */
    public static QrMatrix encode(int width, int height, String text) {
        if (text.isEmpty()) {
            ErrorReporter.failedRequirement("Found empty contents");
        }
        // A single char above 0xFF switches the whole text to UTF-8 with the ECI header; otherwise
        // each char is one ISO-8859-1 byte.
        boolean latin1 = true;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                latin1 = false;
                break;
            }
        }
        byte[] bytes = text.getBytes(latin1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        QrVersion version = null;
        int dataCodewords = 0;
        // Tries versions from smallest to largest, so the first fit is the smallest symbol.
        for (int number = 1; number <= 40; number++) {
            QrVersion candidate = QrVersion.forNumber(number);
            int capacity = dataCodewords(candidate);
            // The bit count is the ECI header (4-bit mode plus 8-bit designator, only for UTF-8),
            // the 4-bit byte-mode indicator, the count field and 8 bits per byte. For example,
            // "HELLO" in ISO-8859-1 at version 1 needs 4 + 8 + 40 = 52 bits.
            int bits = (latin1 ? 0 : 12) + 4 + (number < 10 ? 8 : 16) + bytes.length * 8;
            if (bits <= capacity * 8) {
                version = candidate;
                dataCodewords = capacity;
                break;
            }
        }
        if (version == null) {
            ErrorReporter.failedRequirement("Data too big");
        }
        byte[] data = dataBits(bytes, latin1, version.number, dataCodewords);
        byte[] codewords = interleave(data, version.ecBlockGroups[LEVEL_L]);
        return render(symbol(version.number, codewords), width, height);
    }

    /**
     * Sums count times data codewords over every level-L block run of the version.
     */
    private static int dataCodewords(QrVersion version) {
        int total = 0;
        for (EcBlock block : (EcBlock[]) version.ecBlockGroups[LEVEL_L].ecBlocks) {
            total += block.count * block.dataCodewords;
        }
        return total;
    }

    /** Mode and count headers, the bytes, the terminator and the 0xEC/0x11 padding. */
    private static byte[] dataBits(byte[] bytes, boolean latin1, int version, int dataCodewords) {
        // Capacity is whole codewords, so the buffer is exactly dataCodewords bytes long and the
        // returned array can be split straight into blocks.
        BitWriter bits = new BitWriter(dataCodewords * 8);
        if (!latin1) {
            bits.append(0x7, 4);
            bits.append(26, 8);
        }
        bits.append(0x4, 4);
        // The count field width here must match the one assumed by encode's version search.
        bits.append(bytes.length, version < 10 ? 8 : 16);
        for (byte b : bytes) {
            bits.append(b & 0xFF, 8);
        }
        int capacity = dataCodewords * 8;
        // The terminator is up to four zero bits, fewer when the data nearly fills the capacity,
        // and none when it fills it exactly.
        bits.append(0, Math.min(4, capacity - bits.length));
        // Pads to a byte boundary; for example, 52 bits plus a 4-bit terminator gives 56, which
        // needs no padding.
        bits.append(0, (8 - bits.length % 8) % 8);
        // The XOR with 0xEC ^ 0x11 toggles pad between 0xEC and 0x11, so padding alternates 0xEC,
        // 0x11, 0xEC and so on until capacity is reached.
        for (int pad = 0xEC; bits.length < capacity; pad ^= 0xEC ^ 0x11) {
            bits.append(pad, 8);
        }
        return bits.bytes;
    }

    /** Splits the data into the level's blocks, adds each block's EC codewords, and interleaves. */
    private static byte[] interleave(byte[] data, EcBlockGroup group) {
        // Blocks are cut from the data in run order, each taking the next run.dataCodewords bytes,
        // so data.length must equal the sum of all runs.
        EcBlock[] runs = (EcBlock[]) group.ecBlocks;
        int blockCount = 0;
        for (EcBlock run : runs) {
            blockCount += run.count;
        }
        byte[][] blocks = new byte[blockCount][];
        byte[][] ec = new byte[blockCount][];
        // Every block shares one generator, since the EC length per block is fixed for the group.
        byte[] divisor = rsDivisor(group.ecCodewordsPerBlock);
        int offset = 0;
        int index = 0;
        int longest = 0;
        for (EcBlock run : runs) {
            for (int i = 0; i < run.count; i++, index++) {
                blocks[index] = java.util.Arrays.copyOfRange(data, offset, offset + run.dataCodewords);
                ec[index] = rsRemainder(blocks[index], divisor);
                offset += run.dataCodewords;
                longest = Math.max(longest, run.dataCodewords);
            }
        }
        byte[] out = new byte[data.length + blockCount * group.ecCodewordsPerBlock];
        int k = 0;
        // The data part goes column by column: byte i of every block in turn, skipping shorter
        // blocks once they run out.
        for (int i = 0; i < longest; i++) {
            for (byte[] block : blocks) {
                if (i < block.length) {
                    out[k++] = block[i];
                }
            }
        }
        // EC codewords are interleaved the same way after all the data; every EC block has the
        // same length, so no check is needed.
        for (int i = 0; i < group.ecCodewordsPerBlock; i++) {
            for (byte[] block : ec) {
                out[k++] = block[i];
            }
        }
        return out;
    }

    /** The Reed-Solomon generator polynomial of the given degree over GF(256) (0x11D), highest term dropped. */
    private static byte[] rsDivisor(int degree) {
        // The coefficients are stored from the highest degree down, with the leading 1 left
        // implicit. The array starts as the constant polynomial 1.
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        // Each pass multiplies by (x - root) with root = 2^i. For example, degree 1 yields [1],
        // that is x + 1.
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    private static byte[] rsRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            // This is long division: factor is the next data byte plus the leading remainder term,
            // since addition is XOR in GF(256).
            int factor = (b ^ result[0]) & 0xFF;
            // Shifts the remainder one degree up and drops the cancelled leading term before
            // subtracting factor times the divisor.
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= (byte) gfMultiply(divisor[i] & 0xFF, factor);
            }
        }
        return result;
    }

    /**
     * Shift-and-add multiplication over GF(256), taking y's bits from the most significant down; x
     * and y must be 0–255 and the result stays in 0–255.
     */
    private static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            // Doubling reduces by 0x11D whenever the old z had bit 7 set. For example,
            // gfMultiply(0x80, 2) gives 0x100 ^ 0x11D = 0x1D.
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    /** Lays out function patterns and codewords, then keeps the mask with the lowest penalty. */
    private static ApiClient symbol(int version, byte[] codewords) {
        // For example, version 1 gives 21 modules per side and version 40 gives 177.
        int size = version * 4 + 17;
        ApiClient best = null;
        int bestPenalty = Integer.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            // Every mask gets a fresh grid, because applyMask changes the modules in place.
            ApiClient matrix = new ApiClient(size, size);
            byte[][] modules = (byte[][]) matrix.modules;
            boolean[][] function = new boolean[size][size];
            drawFunctionPatterns(version, modules, function);
            drawFormatBits(mask, modules, function);
            drawCodewords(codewords, modules, function);
            applyMask(mask, modules, function);
            int penalty = QrRunPenalty.computePenaltyScore(matrix, true) + QrRunPenalty.computePenaltyScore(matrix, false)
                    + blockPenalty(modules) + finderLikePenalty(modules) + balancePenalty(modules);
            // The comparison is strict, so on a tie the lower mask number is kept.
            if (penalty < bestPenalty) {
                bestPenalty = penalty;
                best = matrix;
            }
        }
        return best;
    }

    /**
     * Marks the module as a function module, so drawCodewords and applyMask skip it.
     */
    private static void set(byte[][] modules, boolean[][] function, int x, int y, boolean dark) {
        modules[y][x] = (byte) (dark ? 1 : 0);
        function[y][x] = true;
    }

    private static void drawFunctionPatterns(int version, byte[][] modules, boolean[][] function) {
        int size = modules.length;
        // Timing patterns go on row and column 6, dark at even indexes; the finders drawn next
        // overwrite their ends.
        for (int i = 0; i < size; i++) {
            set(modules, function, 6, i, i % 2 == 0);
            set(modules, function, i, 6, i % 2 == 0);
        }
        int[][] finders = {{3, 3}, {size - 4, 3}, {3, size - 4}};
        for (int[] center : finders) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    int x = center[0] + dx;
                    int y = center[1] + dy;
                    if (x >= 0 && x < size && y >= 0 && y < size) {
                        // Chebyshev distance from the centre: 0–1 is the dark core, 2 the light
                        // ring, 3 the dark ring and 4 the light separator, clipped at the symbol
                        // edge.
                        int dist = Math.max(Math.abs(dx), Math.abs(dy));
                        set(modules, function, x, y, dist != 2 && dist != 4);
                    }
                }
            }
        }
        int[] positions = alignmentPositions(version, size);
        int count = positions.length;
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                // The three corners hold finder patterns instead.
                if (i == 0 && j == 0 || i == 0 && j == count - 1 || i == count - 1 && j == 0) {
                    continue;
                }
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        set(modules, function, positions[i] + dx, positions[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                    }
                }
            }
        }
        // Version information is 6 bits of version plus a 12-bit BCH remainder (generator 0x1F25).
        // It is written in two mirrored 6x3 blocks, near the top-right and the bottom-left.
        if (version >= 7) {
            int rem = version;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean bit = ((bits >>> i) & 1) != 0;
                int a = size - 11 + i % 3;
                int b = i / 3;
                set(modules, function, a, b, bit);
                set(modules, function, b, a, bit);
            }
        }
    }

    private static int[] alignmentPositions(int version, int size) {
        if (version == 1) {
            return new int[0];
        }
        // For example, version 7 gives count 3, size 45 and step (28 + 6 + 1) / 4 * 2 = 16, which
        // places alignment patterns at 6, 22 and 38.
        int count = version / 7 + 2;
        int step = version == 32 ? 26 : (version * 4 + count * 2 + 1) / (count * 2 - 2) * 2;
        int[] result = new int[count];
        result[0] = 6;
        // The positions are filled backward from size - 7 at equal steps, while the first always
        // stays at 6.
        for (int i = count - 1, pos = size - 7; i >= 1; i--, pos -= step) {
            result[i] = pos;
        }
        return result;
    }

    /** Both copies of the 15-bit format information (level and mask, BCH-coded), and the dark module. */
    private static void drawFormatBits(int mask, byte[][] modules, boolean[][] function) {
        int size = modules.length;
        // Five bits: the level L bits followed by the 3-bit mask, so mask 0 gives 8.
        int data = LEVEL_L_BITS << 3 | mask;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            // Appends the 10-bit BCH(15,5) remainder with generator 0x537, then XORs the 15 bits
            // with 0x5412.
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        // The first copy runs around the top-left finder, skipping the timing row and column 6:
        // bits 0–5 and 6–7 go up column 8, and bits 8–14 go along row 8.
        for (int i = 0; i <= 5; i++) {
            set(modules, function, 8, i, bit(bits, i));
        }
        set(modules, function, 8, 7, bit(bits, 6));
        set(modules, function, 8, 8, bit(bits, 7));
        set(modules, function, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(modules, function, 14 - i, 8, bit(bits, i));
        }
        // The second copy puts bits 0–7 on row 8 from the right edge and bits 8–14 down column 8
        // at the bottom.
        for (int i = 0; i < 8; i++) {
            set(modules, function, size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(modules, function, 8, size - 15 + i, bit(bits, i));
        }
        set(modules, function, 8, size - 8, true);
    }

    private static boolean bit(int value, int index) {
        return ((value >>> index) & 1) != 0;
    }

    /** Codeword bits go up and down two-module columns from the right; remainder bits stay light. */
    private static void drawCodewords(byte[] codewords, byte[][] modules, boolean[][] function) {
        int size = modules.length;
        int i = 0;
        // Columns are taken in pairs from the right edge; column 6 holds the timing pattern, so
        // that pair shifts to columns 5 and 4.
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    // Alternates the direction per pair. For size 21, the pair at 20 goes up, 18
                    // goes down, and 5 goes down.
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!function[y][x]) {
                        // Bits are read most significant first; once every codeword is placed, the
                        // leftover cells stay light.
                        boolean dark = i < codewords.length * 8 && ((codewords[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        modules[y][x] = (byte) (dark ? 1 : 0);
                        i++;
                    }
                }
            }
        }
    }

    private static void applyMask(int mask, byte[][] modules, boolean[][] function) {
        int size = modules.length;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (function[y][x]) {
                    continue;
                }
                boolean invert;
                switch (mask) {
                    // Here x is the column and y the row, as in the eight standard mask
                    // conditions.
                    case 0: invert = (x + y) % 2 == 0; break;
                    case 1: invert = y % 2 == 0; break;
                    case 2: invert = x % 3 == 0; break;
                    case 3: invert = (x + y) % 3 == 0; break;
                    case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                    case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                    case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                    default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                }
                if (invert) {
                    modules[y][x] ^= 1;
                }
            }
        }
    }

    /** 3 for each 2x2 block of one colour. */
    private static int blockPenalty(byte[][] modules) {
        int penalty = 0;
        for (int y = 0; y < modules.length - 1; y++) {
            // Blocks overlap, so a 3x3 area of one colour counts four times, for 12 points.
            for (int x = 0; x < modules.length - 1; x++) {
                byte value = modules[y][x];
                if (value == modules[y][x + 1] && value == modules[y + 1][x] && value == modules[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return penalty * 3;
    }

    /** 40 for each 1:1:3:1:1 dark-light pattern with four light modules on either side. */
    private static int finderLikePenalty(byte[][] m) {
        int size = m.length;
        int count = 0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark, light, three dark, light, dark; it counts if four light modules come
                // before it or after it.
                if (x + 6 < size && m[y][x] == 1 && m[y][x + 1] == 0 && m[y][x + 2] == 1 && m[y][x + 3] == 1
                        && m[y][x + 4] == 1 && m[y][x + 5] == 0 && m[y][x + 6] == 1
                        && (lightRun(m, y, x - 4, x, true) || lightRun(m, y, x + 7, x + 11, true))) {
                    count++;
                }
                if (y + 6 < size && m[y][x] == 1 && m[y + 1][x] == 0 && m[y + 2][x] == 1 && m[y + 3][x] == 1
                        && m[y + 4][x] == 1 && m[y + 5][x] == 0 && m[y + 6][x] == 1
                        && (lightRun(m, x, y - 4, y, false) || lightRun(m, x, y + 7, y + 11, false))) {
                    count++;
                }
            }
        }
        return count * 40;
    }

    private static boolean lightRun(byte[][] m, int line, int from, int to, boolean horizontal) {
        // The range is clipped to the symbol, so cells outside count as light, and an empty range
        // such as one starting at column 0 returns true.
        from = Math.max(from, 0);
        to = Math.min(to, m.length);
        for (int i = from; i < to; i++) {
            if ((horizontal ? m[line][i] : m[i][line]) == 1) {
                return false;
            }
        }
        return true;
    }

    /** 10 for every 5% the dark share is away from half. */
    private static int balancePenalty(byte[][] m) {
        int dark = 0;
        int total = m.length * m.length;
        for (byte[] row : m) {
            for (byte value : row) {
                if (value == 1) {
                    dark++;
                }
            }
        }
        // For example, with 441 modules and 265 dark: |530 - 441| * 10 / 441 = 2, giving 20 (60%
        // dark, two whole 5% steps).
        return Math.abs(dark * 2 - total) * 10 / total * 10;
    }

    /** Scales the symbol plus quiet zone into width x height, centred, in whole pixels per module. */
    private static QrMatrix render(ApiClient symbol, int width, int height) {
        byte[][] modules = (byte[][]) symbol.modules;
        int size = symbol.width;
        int full = size + QUIET_ZONE * 2;
        // The output is never smaller than the symbol plus quiet zone, so multiple is at least 1.
        int outputWidth = Math.max(width, full);
        int outputHeight = Math.max(height, full);
        int multiple = Math.min(outputWidth / full, outputHeight / full);
        // The quiet zone comes from the centred margin. For example, size 21 in 200x100 gives
        // multiple 3, left 68 and top 18.
        int left = (outputWidth - size * multiple) / 2;
        int top = (outputHeight - size * multiple) / 2;
        QrMatrix output = new QrMatrix(outputWidth, outputHeight);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only dark modules are painted, since a new QrMatrix starts all light.
                if (modules[y][x] == 1) {
                    output.setRegion(left + x * multiple, top + y * multiple, multiple, multiple);
                }
            }
        }
        return output;
    }

    /** Big-endian bit buffer of a fixed capacity. */
    private static final class BitWriter {
        final byte[] bytes;
        int length;

        BitWriter(int capacityBits) {
            this.bytes = new byte[(capacityBits + 7) / 8];
        }

        /**
         * Writes the low count bits of value, most significant first; appending past the array's
         * bytes fails with an index error.
         */
        void append(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                if (((value >>> i) & 1) != 0) {
                    this.bytes[this.length >>> 3] |= (byte) (0x80 >>> (this.length & 7));
                }
                this.length++;
            }
        }
    }
}
