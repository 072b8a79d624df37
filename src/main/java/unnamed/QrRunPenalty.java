/*
 * Scores runs of five or more identical modules along rows or columns, as chosen by isHorizontal,
 * adding the run length minus two for each such run and summing over every row or column.
 */
package unnamed;

public abstract class QrRunPenalty {
    public static int computePenaltyScore(ApiClient code, boolean isHorizontal) {
        int numRuns = isHorizontal ? code.height : code.width;
        int runLength = isHorizontal ? code.width : code.height;
        byte[][] modules = (byte[][]) code.modules;
        int score = 0;
        for (int i = 0; i < numRuns; i++) {
            byte last = -1;
            int runLenSoFar = 0;
            for (int j = 0; j < runLength; j++) {
                // modules is indexed [y][x]: horizontal scoring walks across row i, vertical
                // scoring walks down column i.
                byte curr = isHorizontal ? modules[i][j] : modules[j][i];
                if (curr == last) {
                    runLenSoFar++;
                } else {
                    // A run is scored only when it ends: a run of 7 adds 5, while a run of 4 adds
                    // nothing.
                    if (runLenSoFar >= 5) {
                        int addScore = runLenSoFar - 2;
                        score += addScore;
                    }
                    runLenSoFar = 1;
                    last = curr;
                }
            }
            // Scores a run that reaches the end of the row or column, since the inner loop never
            // closes it.
            if (runLenSoFar >= 5) {
                int addScore = runLenSoFar - 2;
                score += addScore;
            }
        }
        return score;
    }
}
