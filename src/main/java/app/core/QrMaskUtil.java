/*
 * Scores a QR module matrix for mask selection and decides which modules a given mask pattern
 * flips. Every scorer reads QrMatrix.getArray as [row][column] with 1 as a dark module.
 * calculatePenalty combines only the row and column run penalties; the 2x2 block, finder-like
 * pattern and dark-balance penalties are separate public methods.
 */
package app.core;

public final class QrMaskUtil {

    public static final int PENALTY_RUN = 3;
    public static final int PENALTY_BLOCK = 3;
    public static final int PENALTY_FINDER = 40;
    public static final int PENALTY_BALANCE = 10;

    /**
     * 计算惩罚（行与列的连续同色惩罚之和）
     *
     * @param matrix 矩阵
     */
    public static int calculatePenalty(QrMatrix matrix) {
        return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);
    }

    /**
     * 惩罚行或者列
     *
     * @param matrix 矩阵
     * @param isRow  行还是列，true行
     */
    public static int penaltyRuns(QrMatrix matrix, boolean isRow) {

        // 得到宽或者高
        int result = 0;
        // For rows, a is the row count and b the cells per row; for columns they swap, and the
        // index order flips at the read below.
        int a = isRow ? matrix.getHeight() : matrix.getWidth();
        int b = isRow ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();

        // 循环高或者宽
        for (int i = 0; i < a; i++) {
            int length = 0;
            // -1 matches neither 0 nor 1, so the first cell of each line always opens a new run.
            byte current = -1;
            // 循环长或者宽
            for (int j = 0; j < b; j++) {
                byte cell = isRow ? array[i][j] : array[j][i];
                if (cell == current) {
                    ++length;
                } else {
                    // A run of five or more scores 3 plus one per cell past five, so a run of 7
                    // adds 7 - 5 + 3 = 5.
                    if (length >= 5) {
                        result += length - 5 + PENALTY_RUN;
                    }
                    current = cell;
                    length = 1;
                }
            }
            // The last run of a line never meets a color change inside the loop, so it is scored
            // here.
            if (length >= 5) {
                result += length - 5 + PENALTY_RUN;
            }
        }
        return result;
    }

    /**
     * 计算 2x2 同色块惩罚
     *
     * @param matrix 矩阵
     */
    public static int penaltyBlocks(QrMatrix matrix) {
        int penalty = 0;

        byte[][] array = matrix.getArray();

        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // Each 2x2 window anchored at row j, column i is checked and windows overlap: a solid 3x3
        // area holds four windows and scores 4 * 3 = 12.
        for (int j = 0; j < height - 1; j++) {
            byte[] arrayY = array[j];
            for (int i = 0; i < width - 1; i++) {

                int batteryTimes = 0;

                byte value = arrayY[i];

                if (value == arrayY[i + 1]) {
                    ++batteryTimes;
                }
                if (value == array[j + 1][i]) {
                    ++batteryTimes;
                }
                if (value == array[j + 1][i + 1]) {
                    ++batteryTimes;
                }
                // Only a window whose three other cells all equal the top-left cell counts.
                if (batteryTimes == 3) {
                    ++penalty;
                }
            }
        }
        return PENALTY_BLOCK * penalty;
    }

    /**
     * 计算类定位图形惩罚
     */
    public static int penaltyFinderPatterns(QrMatrix matrix) {
        int penalty = 0;

        byte[][] array = matrix.getArray();

        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] tempArrayY = array[y];

                // Looks for dark, light, dark, dark, dark, light, dark across seven cells with
                // four light cells before or after; x + 6 < width keeps the reads in range, and
                // isClearRow clamps a window running off an edge, so the edge counts as light.
                if (x + 6 < width && tempArrayY[x] == 1 &&
                        tempArrayY[x + 1] == 0 &&
                        tempArrayY[x + 2] == 1 &&
                        tempArrayY[x + 3] == 1 &&
                        tempArrayY[x + 4] == 1 &&
                        tempArrayY[x + 5] == 0 &&
                        tempArrayY[x + 6] == 1 && (isClearRow(tempArrayY, x - 4, x) || isClearRow(tempArrayY, x + 7, x + 11))) {
                    penalty++;
                }

                // The same test runs down the column from this cell, so each cell is checked in
                // both directions and every match adds 40.
                if (y + 6 < height && array[y][x] == 1 &&
                        array[y + 1][x] == 0 &&
                        array[y + 2][x] == 1 &&
                        array[y + 3][x] == 1 &&
                        array[y + 4][x] == 1 &&
                        array[y + 5][x] == 0 &&
                        array[y + 6][x] == 1 && (isClearColumn(array, x, y - 4, y) || isClearColumn(array, x, y + 7, y + 11))) {
                    penalty++;
                }
            }
        }
        return penalty * PENALTY_FINDER;
    }

    /**
     * 计算深浅模块比例惩罚
     */
    public static int penaltyBalance(QrMatrix matrix) {
        byte[][] array = matrix.getArray();

        int sum = 0;
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for (int j = 0; j < height; j++) {
            byte[] tempArrayX = array[j];
            for (int i = 0; i < width; i++) {

                if (tempArrayX[i] == 1) {
                    sum += 1;
                }
            }
        }
        // Scores how far the dark share is from half in whole 10% steps: with 441 modules and 300
        // dark, |600 - 441| * 10 / 441 = 3, giving 30; 200 dark gives 410 / 441 = 0.
        int k = matrix.getHeight() * matrix.getWidth();
        int result2 = 2 * sum;
        result2 = Math.abs(result2 - k);
        result2 = 10 * result2;
        result2 = result2 / k;
        return PENALTY_BALANCE * result2;
    }

    /**
     * 判断遮罩
     *
     * @param pattern 遮罩模版
     * @param x       列
     * @param y       行
     */
    public static boolean shouldMask(int pattern, int x, int y) {
        int result;
        // The module is masked when the pattern's expression of row y and column x equals 0:
        // pattern 0 masks (1,1) since 2 & 1 = 0, and pattern 5 masks x = 2, y = 3 since 6 is even
        // and divisible by 3; values outside 0 to 7 throw.
        switch (pattern) {
            case 0:
                result = (y + x) & 1;
                break;
            case 1:
                result = y & 1;
                break;
            case 2:
                result = x % 3;
                break;
            case 3:
                result = (y + x) % 3;
                break;
            case 4:
                result = (y / 2 + x / 3) & 1;
                break;
            case 5: {
                int product = y * x;
                result = (product & 1) + product % 3;
                break;
            }
            case 6: {
                int product = y * x;
                result = ((product & 1) + product % 3) & 1;
                break;
            }
            case 7:
                result = (y * x % 3 + ((y + x) & 1)) & 1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: ".concat(String.valueOf(pattern)));
        }
        return result == 0;
    }

    public static boolean isClearRow(byte[] array, int lowX, int highX) {

        // Bounds are clamped to the array, so a range partly outside it checks only the overlap
        // and a range fully outside returns true.
        lowX = Math.max(lowX, 0);
        highX = Math.min(highX, array.length);

        for (int x = lowX; x < highX; ++x) {
            if (array[x] == 1) {
                return false;
            }
        }
        return true;
    }

    public static boolean isClearColumn(byte[][] array, int x, int lowY, int highY) {
        lowY = Math.max(lowY, 0);
        highY = Math.min(highY, array.length);

        for (int y = lowY; y < highY; ++y) {
            if (array[y][x] == 1) {
                return false;
            }
        }
        return true;
    }
}
