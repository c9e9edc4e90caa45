/*
 * Locates a rectangular code in a binary image and samples it into a grid of modules. The
 * RectangleSampler supplies four corners; detect() counts black/white transitions along each side
 * with transitionsBetween and picks the two sides with the fewest. Their shared corner becomes the
 * pivot, and the corner on neither side becomes the fourth. Dimensions are estimated from the
 * transitions toward that fourth corner. The corner is then refined with estimateAlignment or
 * estimateAlignmentBounded, depending on whether the shape is near-square, and sampleGrid maps the
 * quadrilateral onto a bit grid. The image and sampler are set once in the constructor and read by
 * every later step.
 */
package app.scan.detector;

import app.scan.bounds.Geometry;
import app.scan.bounds.RectangleSampler;
import app.scan.error.DetectionException;
import app.scan.geom.Point;
import app.scan.grid.BitGrid;
import app.scan.grid.DetectionResult;
import app.scan.grid.Transform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Detector {
  /**
   * Binary grid read by the transition counts, the bounds checks and the final sampling.
   */
  private final BitGrid image;
  private final RectangleSampler sampler;
  
  public Detector(BitGrid image) throws DetectionException {
    this.image = image;
    // The sampler is built over the same grid, so the corners it reports are in this image's
    // coordinates.
    this.sampler = new RectangleSampler(image);
  }
  
  /**
   * <p>Detects a rectangular code in the image.</p>
   *
   * @return {@link DetectionResult} encapsulating results of detecting a rectangular code
   * @throws DetectionException if no code can be found
   */
  public DetectionResult detect() throws DetectionException {
    
    // The corners are read as topLeft, topRight, bottomLeft, bottomRight, so the array must hold
    // at least four points in that order.
    Point[] corners = sampler.getCorners();
    
    Point topLeft = corners[0];
    Point topRight = corners[1];
    Point bottomLeft = corners[2];
    Point bottomRight = corners[3];
    
    // Count the transitions along each side of the rectangle
    List<Transition> transitions = new ArrayList<Transition>(4);
    transitions.add(transitionsBetween(topLeft, topRight));
    transitions.add(transitionsBetween(topLeft, bottomLeft));
    transitions.add(transitionsBetween(topRight, bottomRight));
    transitions.add(transitionsBetween(bottomLeft, bottomRight));
    // The sort is ascending by transition count, and Collections.sort is stable, so tied sides
    // keep the order in which they were added.
    Collections.sort(transitions, new TransitionComparator());
    
    Transition firstTransition = transitions.get(0);
    Transition secondTransition = transitions.get(1);
    
    // Counts how often each corner ends one of the two chosen sides; the same Point instances are
    // passed in, so equal corners share a key. For example, sides topLeft–topRight and
    // topLeft–bottomLeft give topLeft=2, topRight=1 and bottomLeft=1. Two opposite sides give four
    // entries of 1 and no pivot.
    Map<Point,Integer> pointMap = new HashMap<Point,Integer>();
    increment(pointMap, firstTransition.getFrom());
    increment(pointMap, firstTransition.getTo());
    increment(pointMap, secondTransition.getFrom());
    increment(pointMap, secondTransition.getTo());
    
    Point pivotPoint = null;
    Point rest1 = null;
    Point rest2 = null;
    // HashMap iteration order is unspecified, so which end becomes rest1 and which rest2 is
    // arbitrary; the ordering step below settles the roles.
    for (Map.Entry<Point,Integer> entry : pointMap.entrySet()) {
      Point point = entry.getKey();
      Integer value = entry.getValue();
      if (value == 2) {
        pivotPoint = point;
      } else {
        if (rest1 == null) {
          rest1 = point;
        } else {
          rest2 = point;
        }
      }
    }
    
    // Thrown when the two sides with the fewest transitions share no corner, as with opposite
    // sides.
    if (pivotPoint == null || rest1 == null || rest2 == null) {
      throw DetectionException.create();
    }
    
    // Put the three points into a consistent order
    Point[] pivotTopRightPoints = { rest1, pivotPoint, rest2 };
    Point.order(pivotTopRightPoints);
    
    // The roles are reassigned from the array after Point.order, so pivotPoint may no longer be
    // the corner that had count 2; later steps depend only on these positions.
    pivotPoint = pivotTopRightPoints[0];
    rest1 = pivotTopRightPoints[1];
    rest2 = pivotTopRightPoints[2];
    
    // The fourth corner is the one that is not an end of the two sides with the fewest transitions
    if (!pointMap.containsKey(topLeft)) {
      // The map holds exactly three corners here, so at most one test matches; if none does,
      // bottomRight keeps corners[3], which is then the corner left out.
      bottomRight = topLeft;
    } else if (!pointMap.containsKey(topRight)) {
      bottomRight = topRight;
    } else if (!pointMap.containsKey(bottomLeft)) {
      bottomRight = bottomLeft;
    }
    
    // Estimate the dimensions from the transitions towards the fourth corner
    Transition horizontalTransition = transitionsBetween(rest2, bottomRight);
    Transition verticalTransition = transitionsBetween(pivotPoint, bottomRight);
    int dimHorizontal = horizontalTransition.getTransitions();
    int dimVertical = verticalTransition.getTransitions();
    // Each estimate is the transition count rounded up to even, plus 2: 9 transitions give 10,
    // then 12; 10 transitions give 12.
    if ((dimHorizontal & 0x01) == 1) {
      // round an odd count up to an even one
      dimHorizontal++;
    }
    dimHorizontal += 2;
    if ((dimVertical & 0x01) == 1) {
      // round an odd count up to an even one
      dimVertical++;
    }
    dimVertical += 2;
    
    BitGrid bits;
    // Neither dimension is much larger than the other, so the code is treated as square
    if (dimHorizontal * 4 < dimVertical * 7 && dimVertical * 4 < dimHorizontal * 7) {
      int dimension = Math.min(dimVertical, dimHorizontal);
      // Refines the fourth corner using the smaller estimate; a null result keeps the current
      // corner.
      Point potentialBottomRight = estimateAlignment(rest1, pivotPoint, rest2, bottomRight, dimension);
      if (potentialBottomRight != null) {
        bottomRight = potentialBottomRight;
      }
      Transition hT = transitionsBetween(rest2, bottomRight);
      Transition vT = transitionsBetween(pivotPoint, bottomRight);
      // Recounts from the refined corner and takes the larger count plus one, rounded up to even:
      // counts 13 and 14 give 15, then 16.
      dimension = Math.max(hT.getTransitions(), vT.getTransitions()) + 1;
      if ((dimension & 0x01) == 1) {
        // round an odd count up to an even one
        dimension++;
      }
      // Both grid dimensions are equal here, and rest2 and rest1 fill the topLeft and topRight
      // slots of sampleGrid.
      bits = sampleGrid(image, rest2, rest1, pivotPoint, bottomRight,
              dimension, dimension);
    } else {
      Point potentialBottomRight = estimateAlignmentBounded(rest1, pivotPoint, rest2, bottomRight, dimHorizontal, dimVertical);
      if (potentialBottomRight != null) {
        bottomRight = potentialBottomRight;
      }
      Transition hT = transitionsBetween(rest2, bottomRight);
      Transition vT = transitionsBetween(pivotPoint, bottomRight);
      // In the rectangular case each count is only rounded up to even, with no +1 or +2 added: 11
      // becomes 12 and 12 stays 12.
      int hDimDiff = (hT.getTransitions() & 0x01) == 1 ? hT.getTransitions() + 1 : hT.getTransitions();
      int vDimDiff = (vT.getTransitions() & 0x01) == 1 ? vT.getTransitions() + 1 : vT.getTransitions();
      
      dimHorizontal = hDimDiff;
      dimVertical = vDimDiff;
      
      bits = sampleGrid(image, rest2, rest1, pivotPoint, bottomRight,
              dimHorizontal, dimVertical);
    }
    // The corners are returned in the same order in which they were passed to sampleGrid.
    return new DetectionResult(bits, new Point[]{rest2, rest1, pivotPoint, bottomRight});
  }
  
  /**
   * Estimates the fourth corner of a square code from the other three corners.
   * Returns null if no candidate lies inside the image.
   */
  private Point estimateAlignment(Point a,
                                  Point b,
                                  Point c,
                                  Point reference,
                                  int argument) {
    
    // Module size along a–b: that side's length divided by the module count.
    float distance = distance(a, b) / (float) argument;
    int referenceX = distance(c, reference);
    // Unit direction from c toward reference, using the integer length computed by distance.
    float dx = (reference.getX() - c.getX()) / referenceX;
    float dy = (reference.getY() - c.getY()) / referenceX;
    float x = reference.getX() + (dx * distance);
    float y = reference.getY() + (dy * distance);
    // First candidate: reference pushed one module further along the c→reference direction.
    Point candidate1 = new Point(x, y);
    
    // Second candidate: reference pushed along the b→reference direction by the module size of
    // side a–c.
    float distance2 = distance(a, c) / (float) argument;
    int f = distance(b, reference);
    float dx2 = (reference.getX() - b.getX()) / f;
    float dy2 = (reference.getY() - b.getY()) / f;
    float x2 = reference.getX() + (dx2 * distance2);
    float y2 = reference.getY() + (dy2 * distance2);
    Point candidate2 = new Point(x2, y2);
    
    // When only one candidate lies inside the image it is used, and when neither does the result
    // is null.
    if (!isInside(candidate1)) {
      if (isInside(candidate2)) {
        return candidate2;
      }
      return null;
    }
    if (!isInside(candidate2)) {
      return candidate1;
    }
    
    // Both candidates are inside, so the one whose transition counts from b and from c are closer
    // is kept, and a tie goes to candidate1. Counts of 10 and 12 (difference 2) against 11 and 11
    // (difference 0) pick candidate2.
    int left = transitionsBetween(b, candidate1).getTransitions();
    int right = transitionsBetween(c, candidate1).getTransitions();
    if (Math.abs(left - right) <= Math.abs(transitionsBetween(b, candidate2).getTransitions() - transitionsBetween(c, candidate2).getTransitions())) {
      return candidate1;
    }
    return candidate2;
  }
  
  /**
   * Estimates the fourth corner of a rectangular code with the given dimensions
   * from the other three corners. Returns null if no candidate lies inside the image.
   */
  private Point estimateAlignmentBounded(Point a,
                                  Point b,
                                  Point c,
                                  Point reference,
                                  int referenceX,
                                  int argument) {
    
    // referenceX is the horizontal module count and argument the vertical one; each candidate is
    // stepped by the module size of its own side.
    float distance = (float)distance(a, b) / referenceX;
    int samplesX = distance(c, reference);
    float dx = (reference.getX() - c.getX()) / samplesX;
    float dy = (reference.getY() - c.getY()) / samplesX;
    float x = reference.getX() + (dx * distance);
    float y = reference.getY() + (dy * distance);
    Point candidate1 = new Point(x, y);
    
    float distance2 = (float)distance(a, c) / argument;
    int f = distance(b, reference);
    float dx2 = (reference.getX() - b.getX()) / f;
    float dy2 = (reference.getY() - b.getY()) / f;
    float x2 = reference.getX() + (dx2 * distance2);
    float y2 = reference.getY() + (dy2 * distance2);
    Point candidate2 = new Point(x2, y2);
    
    if (!isInside(candidate1)) {
      if (isInside(candidate2)) {
        return candidate2;
      }
      return null;
    }
    if (!isInside(candidate2)) {
      return candidate1;
    }
    
    // Scores each candidate by how far its counts are from the expected dimensions, and the lower
    // total wins, with ties going to candidate1. With expected 12 and 20, counts 12 and 18 score 2
    // while counts 11 and 20 score 1, so candidate2 is chosen.
    int left = Math.abs(referenceX - transitionsBetween(c, candidate1).getTransitions());
    int right = Math.abs(argument - transitionsBetween(b, candidate1).getTransitions());
    if (left + right <= Math.abs(referenceX - transitionsBetween(c, candidate2).getTransitions()) + Math.abs(argument - transitionsBetween(b, candidate2).getTransitions())) {
      return candidate1;
    }
    return candidate2;
  }
  
  /**
   * Integer length of the vector from b to a, as returned by Geometry.length.
   */
  private static int distance(Point a, Point b) {
    return Geometry.length(Point.subtract(a, b));
  }
  
  /**
   * A key that is not yet present starts at 1.
   */
  private static void increment(Map<Point,Integer> table, Point key) {
    Integer value = table.get(key);
    table.put(key, value == null ? 1 : value + 1);
  }
  
  /**
   * Rejects candidate corners outside the image by comparing their float coordinates with the grid
   * width and height.
   */
  private boolean isInside(Point point) {
    return point.getX() >= 0f && point.getX() < image.getWidth() && point.getY() > 0f && point.getY() < image.getHeight();
  }


  /**
   * Maps the image quadrilateral onto a grid whose corner points sit half a module in from each
   * edge, so the image corners land on module centres. dimVisible gives the first grid size and
   * the far x coordinate, and dimHidden gives the second size and the far y coordinate.
   */
  private static BitGrid sampleGrid(BitGrid image, Point topLeft,
                                      Point topRight,
                                      Point pivotPoint,
                                      Point bottomRight,
                                      int dimVisible,
                                      int dimHidden) {
    
    Transform transform = Transform.getInstance();
    
    // For a dimension of 12 the destination runs from 0.5 to 11.5.
    float dimension = dimHidden - 0.5f;
    float highDimension = dimVisible - 0.5f;
    
    return transform.mapQuad(image,
                             dimVisible,
                             dimHidden,
                             0.5f,
                             0.5f,
                             highDimension,
                             0.5f,
                             highDimension,
                             dimension,
                             0.5f,
                             dimension,
                             topLeft.getX(),
                             topLeft.getY(),
                             bottomRight.getX(),
                             bottomRight.getY(),
                             pivotPoint.getX(),
                             pivotPoint.getY(),
                             topRight.getX(),
                             topRight.getY());
  }
  
  /**
   * Counts the number of black/white transitions between two points, using something like Bresenham's algorithm.
   */
  private Transition transitionsBetween(Point from, Point to) {
    // Coordinates are truncated to int. The reference values are the start point and the from
    // values are the end point, despite their names.
    int referenceX = (int) from.getX();
    int referenceY = (int) from.getY();
    int fromX = (int) to.getX();
    int fromY = (int) to.getY();
    int deltaY = Math.abs(fromY - referenceY);
    int deltaX = Math.abs(fromX - referenceX);
    
    // Swapping axes for steep lines makes the loop always step one pixel along the axis that
    // changes more.
    boolean steep = deltaY > deltaX;
    
    int xStep;
    int yStep;
    
    if (steep) {
      int referenceYtmp = referenceX;
      referenceX = referenceY;
      referenceY = referenceYtmp;
      int fromYtmp = fromX;
      fromX = fromY;
      fromY = fromYtmp;
    }
    
    deltaX = Math.abs(fromX - referenceX);
    deltaY = Math.abs(fromY - referenceY);
    
    // The error starts at minus half the major delta, so the minor axis steps near the midpoint of
    // each run.
    int referenceError = -deltaX / 2;
    if (referenceY < fromY) {
      yStep = 1;
    } else {
      yStep = -1;
    }
    
    if (referenceX < fromX) {
      xStep = 1;
    } else {
      xStep = -1;
    }
    
    int transitions = 0;
    // Colour of the starting pixel
    boolean inBlack = sampleState(steep ? referenceY : referenceX, steep ? referenceX : referenceY);
    // The end pixel itself is never sampled, and points that truncate to the same pixel give 0
    // transitions. Tracing (0,0) to (4,1): error goes −1, 0, 1, so y steps at x=2, and the samples
    // are (0,0), (1,0), (2,0), (3,1).
    for (int x = referenceX, y = referenceY; x != fromX; x += xStep) {
      boolean thisState = sampleState(steep ? y : x, steep ? x : y);
      if (thisState != inBlack) {
        inBlack = thisState;
        transitions++;
      }
      referenceError += deltaY;
      if (referenceError > 0) {
        // The walk stops once the minor axis has already reached its target.
        if (y == fromY) {
          break;
        }
        y += yStep;
        referenceError -= deltaX;
      }
    }
    return new Transition(from, to, transitions);
  }
  
  private boolean sampleState(int x, int y) {
    return image.get(x, y);
  }
  
  
  /**
   * A comparator that orders by the number of transitions
   * in increasing order.
   */
  private static final class TransitionComparator implements Serializable, Comparator<Transition> {
    @Override
    public int compare(Transition p1, Transition p2) {
      // Counts are non-negative, so the subtraction cannot overflow.
      return p1.getTransitions() - p2.getTransitions();
    }
  }
  
  /**
   * Holds two points and the number of black/white transitions between them
   */
  private static final class Transition {
    
    private final Point from;
    private final Point to;
    private final int transitions;
    
    Point getFrom() {
      return from;
    }
    
    Point getTo() {
      return to;
    }
    
    int getTransitions() {
      return transitions;
    }
    
    @Override
    public String toString() {
      return from + "/" + to + '/' + transitions;
    }
    
    private Transition(Point from, Point to, int transitions) {
      this.from = from;
      this.to = to;
      this.transitions = transitions;
    }
  }
}
