/*
 * Holds a 2 by 2 integer matrix with a width and height, describing one of the eight rotations and
 * flips named by the constants. Matrices can be composed by multiplication, inverted, transposed
 * and compared. mapPoint uses the matrix and size to move a point into the transformed frame,
 * adding width - 1 or height - 1 so flipped coordinates land back in range. transpose, invert and
 * multiplyMatrix leave width and height alone; only the constructor, copyFrom and swapDimensions
 * change them.
 */
package com.zenvinix.radscaper;

import java.awt.Point;

public final class TileOrientation {

  public static final int[][] IDENTITY = { {1,0},{0,1} },
                              ROTATE_180 = { {-1,0},{0,-1} },
                              ROTATE_90 = { {0,-1},{1,0} },
                              ROTATE_270 = { {0,1},{-1,0} },
                              MIRROR_X = { {-1,0},{0,1} },
                              MIRROR_Y = { {1,0},{0,-1} },
                              TRANSPOSE = { {0,1},{1,0} },
                              ANTI_TRANSPOSE = { {0,-1},{-1,0} };
  
  private int width;
  private int height;
  /**
   * Owned copy of the matrix. setMatrix copies entries into it, so the public constant arrays are
   * never aliased and later transpose or multiply calls cannot alter them.
   */
  private int[][] matrix = new int[2][2];

  public TileOrientation(int[][] matrix, int width, int height) {
    this.width = width;
    this.height = height;
    setMatrix(matrix);
  }
  
  public final void copyFrom(TileOrientation other) {
    width = other.width;
    height = other.height;
    setMatrix(other.matrix);
  }

  public final void setMatrix(int[][] matrix) {
    for(int r = 0; r < 2; r++) {
      for(int c = 0; c < 2; c++) {
        this.matrix[r][c] = matrix[r][c];
      }
    }
  }
  
  public final void transpose() {
    int tmp = matrix[0][1];
    matrix[0][1] = matrix[1][0];
    matrix[1][0] = tmp;
  }

  public final boolean sameAs(TileOrientation other) {
    return width == other.width && height == other.height && matrixEquals(other.matrix);
  }
  
  public final boolean matrixEquals(int[][] matrix) {
    for(int r = 0; r < 2; r++) {
      for(int c = 0; c < 2; c++) {
        if(this.matrix[r][c] != matrix[r][c]) return false;
      }
    }

    return true;
  }

  public final void invert() {
  
    // The constants hold only 0 and ±1, so the determinant is 1 or -1 and the inverse is the
    // adjugate, negated when the determinant is -1. ROTATE_90 has determinant 1 and becomes
    // ROTATE_270; TRANSPOSE has -1 and stays as it is.
    int determinant = matrix[0][0] * matrix[1][1] - matrix[0][1] * matrix[1][0];
    
    // The old top-left entry is saved because matrix[0][0] is overwritten before matrix[1][1] is
    // set.
    int a = matrix[0][0];
    
    matrix[0][1] = determinant > 0 ? - matrix[0][1] : matrix[0][1];
    matrix[1][0] = determinant > 0 ? - matrix[1][0] : matrix[1][0];
    matrix[0][0] = determinant > 0 ? matrix[1][1] : -matrix[1][1];
    matrix[1][1] = determinant > 0 ? a : -a;
  }

  // Geometric transformation operations
  public final void compose(TileOrientation other) {
    multiplyMatrix(other.matrix);
  }
  
  public final void multiplyMatrix(int[][] matrix) {
    // Products go to tmp first so no entry of this.matrix is overwritten while it is still needed.
    // The result is this times the argument, so ROTATE_90 times ROTATE_90 gives ROTATE_180.
    int[][] tmp = { {0,0}, {0,0} };
    
    for(int r = 0; r < 2; r++) {
      for(int c = 0; c < 2; c++) {
        for(int i = 0; i < 2; i++) {
          tmp[r][c] += this.matrix[r][i] * matrix[i][c];
        }
      }
    }
    
    setMatrix(tmp);
  }
  
  public final void swapDimensions() {
    int tmp = width;
    width = height;
    height = tmp;
  }
  
  public final Point mapPoint(Point point) {
    
    int x = Utils.applySign(point.x, matrix[0][0]) + Utils.applySign(point.y, matrix[1][0]);
    // The new x comes from column 0 of the matrix. If its x entry is negative, width - 1 is added
    // (9 for width 10); otherwise a negative y entry adds height - 1. The y line does the same
    // with column 1.
    x += matrix[0][0] < 0 ? width - 1 : (matrix[1][0] < 0 ? height - 1 : 0);

    int y = Utils.applySign(point.x, matrix[0][1]) + Utils.applySign(point.y, matrix[1][1]);
    y += matrix[0][1] < 0 ? width - 1 : (matrix[1][1] < 0 ? height - 1 : 0);

    return new Point(x, y);
  }
}
