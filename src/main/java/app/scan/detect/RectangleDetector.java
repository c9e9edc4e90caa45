package app.scan.detect;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

/**
 * <p>Detects a candidate barcode-like rectangular region within an image. It
 * starts around the center of the image, increases the size of the candidate
 * region until it finds a white rectangular region. By keeping track of the
 * last black points it encountered, it determines the corners of the barcode.
 */
public final class RectangleDetector {

  private final BitMatrix image;
  private final int left;
  private final int top;
  private final int right;
  private final int bottom;
  private final int imageWidth;
  private final int imageHeight;

  public RectangleDetector(BitMatrix image) throws NotFoundException {
    // Default start is a 10 pixel square centred in the image.
    this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
  }

  public RectangleDetector(BitMatrix image,
                           int initSize,
                           int x,
                           int y) throws NotFoundException {
    this.image = image;
    imageHeight = image.getHeight();
    imageWidth = image.getWidth();
    // Example: initSize 10 at (50, 40) gives left 45, right 55, top 35, bottom 45. Any side
    // outside the image throws at construction.
    int halfsize = initSize / 2;
    left = x - halfsize;
    right = x + halfsize;
    top = y - halfsize;
    bottom = y + halfsize;
    if (top < 0 || left < 0 || bottom >= imageHeight || right >= imageWidth) {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  /**
   * <p>
   * Detects a candidate barcode-like rectangular region within an image. It
   * starts around the center of the image, increases the size of the candidate
   * region until it finds a white rectangular region.
   * </p>
   *
   * @return {@link ResultPoint}[] describing the corners of the rectangular
   * region
   * @throws NotFoundException if no such region can be found
   */
  public ResultPoint[] detect() throws NotFoundException {
    // Works on local copies, so every call starts again from the square set in the constructor.
    int left = this.left;
    int right = this.right;
    int top = this.top;
    int bottom = this.bottom;
    boolean sizeExceeded = false;
    boolean aBlackPointFoundOnBorder = true;
    boolean atLeastOneBlackPointFoundOnBorder = false;
    boolean foundBlackPointOnRightBorder = false;
    boolean foundBlackPointOnBottomBorder = false;
    boolean foundBlackPointOnLeftBorder = false;
    boolean foundBlackPointOnTopBorder = false;
    // Each pass pushes the borders outward in the order right, bottom, left, top. Another pass
    // runs while any border still met black.
    while (aBlackPointFoundOnBorder) {
      aBlackPointFoundOnBorder = false;

      // move the right border outwards while it still touches black points
      boolean rightBorderNotWhite = true;
      // A border moves while it touches black, or until it first meets black. Once it has seen
      // black, a white border stops. The bound keeps the scanned column inside the image.
      while ((rightBorderNotWhite || !foundBlackPointOnRightBorder) && right < imageWidth) {
        rightBorderNotWhite = containsBlack(top, bottom, right, false);
        if (rightBorderNotWhite) {
          right++;
          foundBlackPointOnRightBorder = true;
          aBlackPointFoundOnBorder = true;
        } // if not, keep growing until the first black point was met
        else if (!foundBlackPointOnRightBorder) {
          right++;
        }
      }
      // A border reaching the image edge ends the search, and detect() then throws.
      if (right >= imageWidth) {
        sizeExceeded = true;
        break;
      }

      boolean bottomBorderNotWhite = true;
      while ((bottomBorderNotWhite || !foundBlackPointOnBottomBorder) && bottom < imageHeight) {
        bottomBorderNotWhite = containsBlack(left, right, bottom, true);
        if (bottomBorderNotWhite) {
          bottom++;
          foundBlackPointOnBottomBorder = true;
          aBlackPointFoundOnBorder = true;
        } // if not, keep growing until the first black point was met
        else if (!foundBlackPointOnBottomBorder) {
          bottom++;
        }
      }
      if (bottom >= imageHeight) {
        sizeExceeded = true;
        break;
      }

      boolean leftBorderNotWhite = true;
      while ((leftBorderNotWhite || !foundBlackPointOnLeftBorder) && left >= 0) {
        leftBorderNotWhite = containsBlack(top, bottom, left, false);
        if (leftBorderNotWhite) {
          left--;
          foundBlackPointOnLeftBorder = true;
          aBlackPointFoundOnBorder = true;
        } // if not, keep growing until the first black point was met
        else if (!foundBlackPointOnLeftBorder) {
          left--;
        }
      }
      if (left < 0) {
        sizeExceeded = true;
        break;
      }

      boolean topBorderNotWhite = true;
      while ((topBorderNotWhite || !foundBlackPointOnTopBorder) && top >= 0) {
        topBorderNotWhite = containsBlack(left, right, top, true);
        if (topBorderNotWhite) {
          top--;
          foundBlackPointOnTopBorder = true;
          aBlackPointFoundOnBorder = true;
        } // if not, keep growing until the first black point was met
        else if (!foundBlackPointOnTopBorder) {
          top--;
        }
      }
      if (top < 0) {
        sizeExceeded = true;
        break;
      }

      if (aBlackPointFoundOnBorder) {
        atLeastOneBlackPointFoundOnBorder = true;
      }
    }

    // Succeeds only if at least one border met black and no border left the image.
    if (!sizeExceeded && atLeastOneBlackPointFoundOnBorder) {

      // The final box width caps the length of each corner search below.
      int maxSize = right - left;

      ResultPoint z = null;
      for (int i = 1; i < maxSize; i++) {
        // Diagonals of growing length cut across the bottom left corner; the first black pixel
        // found becomes that corner.
        z = sampleAlongLine(left, bottom - i, left + i, bottom);
        if (z != null) {
          break;
        }
      }

      if (z == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint t = null;
      //go down right chase
      for (int i = 1; i < maxSize; i++) {
        // Same search across the top left corner.
        t = sampleAlongLine(left, top + i, left + i, top);
        if (t != null) {
          break;
        }
      }

      if (t == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint x = null;
      //go down left chase
      for (int i = 1; i < maxSize; i++) {
        // Same search across the top right corner, stepping leftwards.
        x = sampleAlongLine(right, top + i, right - i, top);
        if (x != null) {
          break;
        }
      }

      if (x == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint y = null;
      //go down left chase
      for (int i = 1; i < maxSize; i++) {
        // Same search across the bottom right corner.
        y = sampleAlongLine(right, bottom - i, right - i, bottom);
        if (y != null) {
          break;
        }
      }

      if (y == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      // Passed as bottom right, bottom left, top right and top left.
      return expandCorners(y, z, x, t);
    } else {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  /**
   * Walks from (x1, y1) towards (x2, y2) in steps of about one pixel, excluding the end point. It
   * returns the first black pixel, or null if none is found.
   */
  private ResultPoint sampleAlongLine(float x1, float y1, float x2, float y2) {
    float distance = MathUtils.distance(x1, y1, x2, y2);
    int numSteps = MathUtils.round(distance);
    float xStep = (x2 - x1) / numSteps;
    float yStep = (y2 - y1) / numSteps;
    for (int i = 0; i < numSteps; i++) {
      int x = MathUtils.round(x1 + (i * xStep));
      int y = MathUtils.round(y1 + (i * yStep));
      if (image.get(x, y)) {
        return new ResultPoint(x, y);
      }
    }
    return null;
  }

  /**
   * Moves each corner one pixel outward. The output order and offset signs depend on which half of
   * the image a lies in.
   */
  private ResultPoint[] expandCorners(ResultPoint a, ResultPoint b, ResultPoint c, ResultPoint d) {
    float ax = a.getX();
    float ay = a.getY();
    float bx = b.getX();
    float by = b.getY();
    float cx = c.getX();
    float cy = c.getY();
    float dx = d.getX();
    float dy = d.getY();

    // Example: in a 100 pixel wide image, a at x 40 takes this branch and a at x 50 takes the
    // other.
    if (ax < imageWidth / 2f) {
      return new ResultPoint[]{new ResultPoint(dx - 1, dy + 1),
          new ResultPoint(bx + 1, by + 1),
          new ResultPoint(cx - 1, cy - 1),
          new ResultPoint(ax + 1, ay - 1),};
    } else {
      return new ResultPoint[]{new ResultPoint(dx + 1, dy + 1),
          new ResultPoint(bx + 1, by - 1),
          new ResultPoint(cx - 1, cy + 1),
          new ResultPoint(ax - 1, ay - 1),};
    }
  }

  /**
   * @param a          first coordinate of the scanned range
   * @param b          last coordinate of the scanned range
   * @param fixed      the coordinate that stays the same along the line
   * @param horizontal true to scan a horizontal line
   * @return true if a black point was found on the line, false otherwise
   */
  private boolean containsBlack(int a, int b, int fixed,
                                boolean horizontal) {
    // Both ends of the range are inclusive.
    if (horizontal) {
      for (int x = a; x <= b; x++) {
        if (image.get(x, fixed)) {
          return true;
        }
      }
    } else {
      for (int y = a; y <= b; y++) {
        if (image.get(fixed, y)) {
          return true;
        }
      }
    }

    return false;
  }
}
