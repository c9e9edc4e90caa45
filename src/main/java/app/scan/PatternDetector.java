/*
 * Searches a binary image for a pair of bar patterns: rows are sampled five apart for alternating
 * black/white runs fitting FIRST_WIDTHS, the match is followed to its top and bottom edges, and a
 * pattern fitting SECOND_WIDTHS is then sought from the first one's top-right corner. Each
 * candidate's eight corners share one array; findPatterns collects candidates band by band, and
 * detect retries on a cloned matrix rotated 180 degrees when nothing is found.
 */
package app.scan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.scan.common.BinaryBitmap;
import app.scan.common.BitMatrix;
import app.scan.common.ColorStop;

public abstract class PatternDetector {
    /**
     * Slots for each pattern's top-left, top-right, bottom-left and bottom-right corners: 0/1 and
     * 4/5 are the first pattern's left and right edges, 6/7 and 2/3 the second's, so 0 to 3 bound
     * the pair.
     */
    private static final int[] FIRST_ORDER = new int[]{0, 4, 1, 5};
    private static final int[] SECOND_ORDER = new int[]{6, 2, 7, 3};
    /**
     * Relative run widths starting with black: 8 runs of 17 units end on white, 9 runs of 18 units
     * end on black.
     */
    private static final int[] FIRST_WIDTHS = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] SECOND_WIDTHS = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};

    private static void scatterInto(ColorStop[] destination, ColorStop[] source, int[] indexes) {
        for(int i = 0; i < indexes.length; ++i) {
            destination[indexes[i]] = source[i];
        }

    }

    public static DetectorResult detect(BinaryBitmap image, Map hints, boolean multiple) {
        BitMatrix matrix = image.getBlackMatrix();
        // Coordinates refer to whichever matrix the patterns came from, the rotated clone when the
        // second pass ran.
        List patterns = findPatterns(multiple, matrix);
        if (patterns.isEmpty()) {
            matrix = matrix.clone();
            matrix.rotate180();
            patterns = findPatterns(multiple, matrix);
        }

        return new DetectorResult(matrix, patterns);
    }

    private static List findPatterns(boolean searchAll, BitMatrix matrix) {
        ArrayList accum = new ArrayList();
        int searchFrom = 0;
        int searchX = 0;
        boolean foundInRow = false;

        while(searchFrom < matrix.getHeight()) {
            ColorStop[] corners = locateCandidate(matrix, searchFrom, searchX);
            // Slot 0 is null only when the first pattern failed and slot 3 only when the second
            // did, because locatePattern clears all four corners on failure.
            if (corners[0] == null && corners[3] == null) {
                if (!foundInRow) {
                    break;
                }
                // Places the next band five rows below the lowest bottom corner (slots 1 and 3) of
                // every candidate so far.
                Iterator index = accum.iterator();

                while(true) {
                    if (!index.hasNext()) {
                        searchFrom += 5;
                        searchX = 0;
                        foundInRow = false;
                        break;
                    }

                    ColorStop[] patternData = (ColorStop[])index.next();
                    if (patternData[1] != null) {
                        searchFrom = (int)Math.max(searchFrom, patternData[1].getY());
                    }

                    if (patternData[3] != null) {
                        searchFrom = Math.max(searchFrom, (int)patternData[3].getY());
                    }
                }
            } else {
                accum.add(corners);
                if (!searchAll) {
                    break;
                }
                foundInRow = true;
                // Continues right of this candidate from the second pattern's top-right corner, or
                // the first's; slot 4 is set whenever slot 2 is null here, since one pattern was
                // found.
                if (corners[2] != null) {
                    searchX = (int)corners[2].getX();
                    searchFrom = (int)corners[2].getY();
                } else {
                    searchX = (int)corners[4].getX();
                    searchFrom = (int)corners[4].getY();
                }
            }
        }

        return accum;
    }


    /**
     * Returns {first run's start column, column where the last run ends} for the first window in
     * the row fitting targetRuns, or null; runs start with black and scanWindow holds their
     * counts.
     */
    private static int[] findRunRange(BitMatrix matrix, int left, int scanRow, int maxX, boolean wantBlack, int[] targetRuns, int[] scanWindow) {
        int col;
        for(col = 0; col < scanWindow.length; ++col) {
            scanWindow[col] = 0;
        }

        // step back over at most three set pixels to the left
        int searched = 0;
        // Backs up over at most three set pixels so a black run already underway counts from
        // nearer its start.
        for(; matrix.get(left, scanRow) && left > 0 && searched++ < 3; --left) {
        }

        col = left;
        int startX = 0;

        int finalSize = targetRuns.length;
        for(; left < maxX; ++left) {
            if (matrix.get(left, scanRow) != wantBlack) {
                ++scanWindow[startX];
            } else {
                float error;
                // With all runs filled, a color change ends the window: accept it, or drop the
                // leading black/white pair, shift the rest down and advance col past them, keeping
                // color parity with one run left to collect.
                if (startX == finalSize - 1) {
                    error = patternError(scanWindow, targetRuns, 0.8F);
                    if (error < 0.42F) {
                        return new int[]{col, left};
                    }

                    col += scanWindow[0] + scanWindow[1];
                    int newRunCount = startX - 1;
                    System.arraycopy(scanWindow, 2, scanWindow, 0, newRunCount);
                    scanWindow[newRunCount] = 0;
                    scanWindow[startX] = 0;
                    --startX;
                } else {
                    ++startX;
                }

                scanWindow[startX] = 1;
                wantBlack = !wantBlack;
            }
        }

        // The row ended with the last run still open; it is scored as is.
        if (startX == finalSize - 1) {
            float error = patternError(scanWindow, targetRuns, 0.8F);
            if (error < 0.42F) {
                return new int[]{col, left - 1};
            }
        }

        return null;
    }

    private static ColorStop[] locatePattern(BitMatrix matrix, int maxY, int maxX, int startY, int startX, int[] targetRuns) {
        ColorStop[] result = new ColorStop[4];
        int[] scanWindow = new int[targetRuns.length];
        boolean startFound = false;
        int lastY;
        // Tries rows five apart, then climbs while the row above still matches, so corners 0 and 1
        // sit on the top edge.
        for(lastY = startY; lastY < maxY; lastY += 5) {
            int[] range = findRunRange(matrix, startX, lastY, maxX, false, targetRuns, scanWindow);
            if (range != null) {
                int[] xrange = range;

                // move up while the pattern is still found in the row above
                while (lastY > 0) {
                    int[] previous = findRunRange(matrix, startX, lastY - 1, maxX, false, targetRuns, scanWindow);
                    if (previous == null) {
                        break;
                    }
                    xrange = previous;
                    --lastY;
                }

                result[0] = new ColorStop((float)xrange[0], (float)lastY);
                result[1] = new ColorStop((float)xrange[1], (float)lastY);
                startFound = true;
                break;
            }
        }

        int topY = lastY;
        lastY = topY + 1;
        if (startFound) {
            int skippedRows = 0;

            int[] lastRange = new int[]{(int)result[0].getX(), (int)result[1].getX()};
            for(; lastY < maxY; ++lastY) {
                int[] range = findRunRange(matrix, lastRange[0], lastY, maxX, false, targetRuns, scanWindow);
                // A lower row extends the pattern only if both ends lie within four pixels of the
                // last matching row.
                if (range != null && Math.abs(lastRange[0] - range[0]) < 5 && Math.abs(lastRange[1] - range[1]) < 5) {
                    lastRange = range;
                    skippedRows = 0;
                } else {
                    if (skippedRows > 25) {
                        break;
                    }

                    ++skippedRows;
                }
            }

            // Lands on the last matching row either way: after a match on row 60, misses on rows
            // 61 to 87 break at 87, and 87 minus 27 is 60.
            lastY -= skippedRows + 1;
            result[2] = new ColorStop((float)lastRange[0], (float)lastY);
            result[3] = new ColorStop((float)lastRange[1], (float)lastY);
        }

        // Patterns under ten rows tall, and failed searches where lastY is topY + 1, yield four
        // nulls.
        if (lastY - topY < 10) {
            Arrays.fill(result, null);
        }

        return result;
    }

    private static ColorStop[] locateCandidate(BitMatrix matrix, int startY, int startX) {
        int maxY = matrix.getHeight();
        int maxX = matrix.getWidth();
        ColorStop[] all = new ColorStop[8];
        ColorStop[] firstPattern = locatePattern(matrix, maxY, maxX, startY, startX, FIRST_WIDTHS);
        scatterInto(all, firstPattern, FIRST_ORDER);
        if (all[4] != null) {
            startX = (int)all[4].getX();
            startY = (int)all[4].getY();
        }

        ColorStop[] secondPattern = locatePattern(matrix, maxY, maxX, startY, startX, SECOND_WIDTHS);
        scatterInto(all, secondPattern, SECOND_ORDER);
        return all;
    }

    /**
     * Scores run counts against the pattern scaled to their total: for FIRST_WIDTHS, counts
     * {17,2,2,2,2,2,2,5} give unit 2, deviations 1 and 1, score 2/34, about 0.06; any run off by
     * over 0.8 units, or fewer pixels than units, scores infinity.
     */
    private static float patternError(int[] counts, int[] pattern, float maxIndividualVariance) {
        int numCounts = counts.length;

        int total = 0;
        int patternLength = 0;
        for(int i = 0; i < numCounts; ++i) {
            total += counts[i];
            patternLength += pattern[i];
        }

        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        } else {
            float unitBarWidth = (float)total / (float)patternLength;
            maxIndividualVariance *= unitBarWidth;
            float totalVariance = 0.0F;

            for(int x = 0; x < numCounts; ++x) {
                int counter = counts[x];
                float scaledPattern = (float)pattern[x] * unitBarWidth;
                float variance = (float)counter > scaledPattern ? (float)counter - scaledPattern : scaledPattern - (float)counter;
                if (variance > maxIndividualVariance) {
                    return Float.POSITIVE_INFINITY;
                }

                totalVariance += variance;
            }

            return totalVariance / (float)total;
        }
    }
}
