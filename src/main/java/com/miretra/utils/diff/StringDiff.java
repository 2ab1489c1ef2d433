package com.miretra.utils.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Line diff of two arrays of strings (the left and the right text), based on their longest common
 * subsequence of equal lines. The blocks of differing lines are read one after the other:
 * <pre>
 * StringDiff diff = new StringDiff(left, right);
 * while (diff.more() != StringDiff.DONE) {
 *     // diff.leftDiff / diff.rightDiff: the differing lines of the block (either may be empty)
 *     // diff.getLeftIndex() / getRightIndex(): the index just past the block on each side
 * }
 * </pre>
 */
public class StringDiff {

    /** more(): the block has lines on both sides (lines were changed). */
    public static final int CHANGED = 0;
    /** more(): the block has lines on the left side only (lines were deleted). */
    public static final int DELETED = 1;
    /** more(): the block has lines on the right side only (lines were inserted). */
    public static final int INSERTED = 2;
    /** more(): there are no more blocks. */
    public static final int DONE = 3;

    /** Above this many line pairs the middle part is reported as one block instead of being aligned. */
    private static final long MAX_TABLE_SIZE = 4000000L;

    /** The differing lines of the current block on the left side. */
    public Vector leftDiff = new Vector();

    /** The differing lines of the current block on the right side. */
    public Vector rightDiff = new Vector();

    private final String[] left;
    private final String[] right;

    /** Blocks as int[4]: left start, left end (exclusive), right start, right end (exclusive). */
    private final List blocks = new ArrayList();
    private int nextBlock = 0;
    private int leftIndex = 0;
    private int rightIndex = 0;

    /**
     * Compares two texts given as lines.
     *
     * @param left the lines of the left text (null is taken as no lines)
     * @param right the lines of the right text (null is taken as no lines)
     */
    public StringDiff(String[] left, String[] right) {
        this.left = (left == null) ? new String[0] : left;
        this.right = (right == null) ? new String[0] : right;
        computeBlocks();
    }

    /**
     * Moves to the next block of differing lines: leftDiff, rightDiff and the indexes then describe
     * it.
     *
     * @return CHANGED, DELETED or INSERTED for a block, DONE when there is none left
     */
    public int more() {
        leftDiff = new Vector();
        rightDiff = new Vector();
        if (nextBlock >= blocks.size()) {
            leftIndex = left.length;
            rightIndex = right.length;
            return DONE;
        }
        int[] block = (int[]) blocks.get(nextBlock++);
        for (int i = block[0]; i < block[1]; i++) {
            leftDiff.add(left[i]);
        }
        for (int i = block[2]; i < block[3]; i++) {
            rightDiff.add(right[i]);
        }
        leftIndex = block[1];
        rightIndex = block[3];
        if (leftDiff.isEmpty()) {
            return INSERTED;
        }
        if (rightDiff.isEmpty()) {
            return DELETED;
        }
        return CHANGED;
    }

    /**
     * @return the index in the left lines just past the current block
     */
    public int getLeftIndex() {
        return leftIndex;
    }

    /**
     * @return the index in the right lines just past the current block
     */
    public int getRightIndex() {
        return rightIndex;
    }

    private void computeBlocks() {
        int n = left.length;
        int m = right.length;
        // equal lines at the start and at the end need no alignment
        int start = 0;
        while (start < n && start < m && equal(left[start], right[start])) {
            start++;
        }
        int endLeft = n;
        int endRight = m;
        while (endLeft > start && endRight > start && equal(left[endLeft - 1], right[endRight - 1])) {
            endLeft--;
            endRight--;
        }
        int rows = endLeft - start;
        int columns = endRight - start;
        if (rows == 0 && columns == 0) {
            return;
        }
        if (rows == 0 || columns == 0 || (long) (rows + 1) * (columns + 1) > MAX_TABLE_SIZE) {
            blocks.add(new int[] { start, endLeft, start, endRight });
            return;
        }
        // lcs[i][j]: length of the longest common subsequence of the suffixes from i and j
        int[][] lcs = new int[rows + 1][columns + 1];
        for (int i = rows - 1; i >= 0; i--) {
            for (int j = columns - 1; j >= 0; j--) {
                if (equal(left[start + i], right[start + j])) {
                    lcs[i][j] = lcs[i + 1][j + 1] + 1;
                } else {
                    lcs[i][j] = Math.max(lcs[i + 1][j], lcs[i][j + 1]);
                }
            }
        }
        int i = 0;
        int j = 0;
        int blockLeft = 0;
        int blockRight = 0;
        while (i < rows || j < columns) {
            if (i < rows && j < columns && equal(left[start + i], right[start + j])) {
                addBlock(start + blockLeft, start + i, start + blockRight, start + j);
                i++;
                j++;
                blockLeft = i;
                blockRight = j;
            } else if (j >= columns || (i < rows && lcs[i + 1][j] >= lcs[i][j + 1])) {
                i++;
            } else {
                j++;
            }
        }
        addBlock(start + blockLeft, start + rows, start + blockRight, start + columns);
    }

    private void addBlock(int leftStart, int leftEnd, int rightStart, int rightEnd) {
        if (leftStart < leftEnd || rightStart < rightEnd) {
            blocks.add(new int[] { leftStart, leftEnd, rightStart, rightEnd });
        }
    }

    private static boolean equal(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
