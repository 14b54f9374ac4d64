/*
 * Describes a cell spanning startX to endX with a bucket and a value, and derives a row number
 * from them; -1 means no row has been set yet.
 */
package app.core;

public final class SudokuCell {
    public static final int NONE_VALUE = -1;
    public final int bucket;
    public final int endX;
    public int rowNumber = -1;
    public final int startX;
    public final int value;

    public SudokuCell(int startX, int endX, int bucket, int value) {
        this.startX = startX;
        this.endX = endX;
        this.bucket = bucket;
        this.value = value;
    }

    public boolean isValueValid() {
        return matchesBucket(this.rowNumber);
    }

    public boolean matchesBucket(int row) {
        // Row 8 gives (8 % 3) * 3 = 6, so only bucket 6 matches. No row can match a bucket other
        // than 0, 3 or 6.
        return row != -1 && this.bucket == (row % 3) * 3;
    }

    public void computeRowNumber() {
        // Uses integer division. Value 65 with bucket 6 gives 2 * 3 + 2 = 8, which then passes
        // matchesBucket.
        this.rowNumber = (this.value / 30 * 3) + (this.bucket / 3);
    }

    public int getBucket() {
        return this.bucket;
    }

    public int getEndX() {
        return this.endX;
    }

    public int getRowNumber() {
        return this.rowNumber;
    }

    public int getStartX() {
        return this.startX;
    }

    public int getValue() {
        return this.value;
    }

    public int getWidth() {
        return this.endX - this.startX;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    @Override
    public String toString() {
        return this.rowNumber + "|" + this.value;
    }
}
