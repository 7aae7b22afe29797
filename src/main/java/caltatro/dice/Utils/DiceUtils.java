/*
 * Draws and reads a 5x5 board kept as a 25-int array indexed row*5+column, where a nonzero value
 * holds a piece whose last digit is the number shown. DrawGrid and DrawBoard paint the grid and
 * pieces, and DrawHint repaints single cells and marks them by adding 100. cellAt turns a touch
 * into a cell, which at and setAt then read or write by index. The sound helpers play effects only
 * while the Sound preference is on.
 */
package caltatro.dice.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Random;

import caltatro.dice.R;
import caltatro.dice.Services.SoundEffect;

public class DiceUtils {

    /**
     * Draw the board members as in the board array `board`.
     */
    public static void DrawBoard(float widthPixels, float heightPixels, Paint paint, float cellSize,
                                 Canvas canvas, Typeface face, int[] board, int player, int[] playerColors,
                                 Context context) {
        // Values above 10 take playerColors[1], values 1 to 10 take playerColors[0], and 0 or
        // below draw nothing. Each piece is a square of side 0.8 cellSize centred in its cell:
        // cellSize 100 and i 7 (column 2, row 1) put the centre at (250, 150) and the square from
        // 210 to 290 across and 110 to 190 down.
        for (int i = 0; i < 25; i++) {
            if (board[i] > 10) {
                paint.setColor(context.getResources().getColor(playerColors[1]));
                canvas.drawRect(i % 5 * cellSize + cellSize / 2 - cellSize / 2.5f,
                        i / 5 * cellSize + cellSize / 2 + cellSize / 2.5f,
                        i % 5 * cellSize + cellSize / 2 + cellSize / 2.5f,
                        i / 5 * cellSize + cellSize / 2 - cellSize / 2.5f, paint);
                paint.setTypeface(face);
                paint.setColor(context.getResources().getColor(R.color.player1_circle_text_color));
                paint.setTextSize(cellSize / 2);
                paint.setTextAlign(Paint.Align.CENTER);
                // The digit is value % 10, so 13 shows 3 and 10 shows 0; the baseline sits
                // textSize/2.5 below the centre, 170 for the example above with textSize 50.
                canvas.drawText("" + board[i] % 10,
                        i % 5 * cellSize + cellSize / 2,
                        i / 5 * cellSize + cellSize / 2 + paint.getTextSize() / 2.5f,
                        paint);
            } else if (board[i] > 0) {
                paint.setColor(context.getResources().getColor(playerColors[0]));
                canvas.drawRect(i % 5 * cellSize + cellSize / 2 - cellSize / 2.5f,
                        i / 5 * cellSize + cellSize / 2 + cellSize / 2.5f,
                        i % 5 * cellSize + cellSize / 2 + cellSize / 2.5f,
                        i / 5 * cellSize + cellSize / 2 - cellSize / 2.5f, paint);
                paint.setTypeface(face);
                paint.setColor(context.getResources().getColor(R.color.player2_circle_text_color));
                paint.setTextSize(cellSize / 2);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("" + board[i] % 10,
                        i % 5 * cellSize + cellSize / 2,
                        i / 5 * cellSize + cellSize / 2 + paint.getTextSize() / 2.5f,
                        paint);
            }
        }
    }

    /**
     * Draw the 5x5 board grid lines.
     */
    public static void DrawGrid(Canvas canvas, float cellSize, float widthPixels,
                                float heightPixels, Context context) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getResources().getColor(R.color.board_grid_lines_color));
        paint.setStrokeWidth(10);
        // Only the four inner lines each way are drawn, at 1 to 4 cellSize; the outer edges get no
        // line.
        for (int i = 1; i < 5; i++) {
            canvas.drawLine(0, i * cellSize, widthPixels, i * cellSize, paint);
            canvas.drawLine(i * cellSize, 0, i * cellSize, heightPixels, paint);
        }
    }

    /**
     * Fills cell i with movesColor, redraws any piece on top, then sets the value to value % 100 +
     * 100, so 13 becomes 113, 0 becomes 100 and 113 stays 113. The tens digit of value % 100 picks
     * the player for fill and text, and hasHint switches the fill to secondaryRedPieceColor.
     */
    public static void DrawHint(float widthPixels, float heightPixels, float cellSize,
                                Canvas canvas, int[] board, int i, int movesColor,
                                int[] playersTextColor, boolean hasHint, int[] playersColor,
                                int[] secondaryRedPieceColor, Context context) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The rect covers the whole cell less 1 px on each side: cellSize 100 and i 7 give 201,
        // 101, 299, 199.
        Rect rect = new Rect((int) (i % 5 * cellSize + cellSize / 2) - (int) (cellSize / 2) + 1,
                (int) (i / 5 * cellSize + cellSize / 2) - (int) (cellSize / 2) + 1,
                (int) (i % 5 * cellSize + cellSize / 2) + (int) (cellSize / 2) - 1,
                (int) (i / 5 * cellSize + cellSize / 2) + (int) (cellSize / 2) - 1);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
        paint.setColor(context.getResources().getColor(movesColor));
        canvas.drawRect(rect, paint);

        // % 100 ignores the mark of an earlier call, so an empty cell hinted again stays empty.
        if (board[i] % 100 != 0) {
            int player = (board[i] / 10) % 10;
            paint.setColor(context.getResources().getColor(hasHint ? secondaryRedPieceColor[player] : playersColor[player]));
            canvas.drawRect(i % 5 * cellSize + cellSize / 2 - cellSize / 2.5f,
                    i / 5 * cellSize + cellSize / 2 + cellSize / 2.5f,
                    i % 5 * cellSize + cellSize / 2 + cellSize / 2.5f,
                    i / 5 * cellSize + cellSize / 2 - cellSize / 2.5f, paint);
            paint.setTypeface(face);
            paint.setColor(context.getResources().getColor(playersTextColor[(board[i] / 10) % 10]));
            paint.setTextSize(cellSize / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("" + board[i] % 10,
                    i % 5 * cellSize + cellSize / 2,
                    i / 5 * cellSize + cellSize / 2 + paint.getTextSize() / 2.5f,
                    paint);
        }

        // Removing an earlier mark before adding 100 keeps repeated hints from stacking.
        board[i] = board[i] % 100;
        board[i] += 100;


    }

    /**
     * Shuffles in place by Fisher–Yates: each position from the end swaps with a random index at
     * or before it, giving every order the same chance as far as Random allows; arrays of length 0
     * or 1 stay as they are.
     */
    public static void shuffleArray(int[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);

            // Simple swap
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    /**
     * The cell {column, row} under a touch on the board image: cells of sq px drawn 30 px inside
     * the frame, the image shown as the view draws it. A touch on the frame gives {-1, -1}, which
     * at() reads as outside the board.
     */
    public static int[] cellAt(ImageView view, MotionEvent event, float sq) {
        // Padding comes off first because the image matrix maps drawable pixels into the view's
        // content area; its inverse takes the touch back to drawable pixels.
        float[] point = {event.getX(0) - view.getPaddingLeft(), event.getY(0) - view.getPaddingTop()};
        Matrix viewToImage = new Matrix();
        view.getImageMatrix().invert(viewToImage);
        viewToImage.mapPoints(point);
        // floor, not an int cast, sends points inside the 30 px frame negative: with sq 100, x 20
        // gives (20 - 30) / 100 = -0.1, floor -1 and so outside, where a cast would give column 0.
        int column = (int) Math.floor((point[0] - 30) / sq), row = (int) Math.floor((point[1] - 30) / sq);
        return column < 0 || column > 4 || row < 0 || row > 4 ? new int[]{-1, -1} : new int[]{column, row};
    }

    /**
     * Only the combined index is checked, so callers must keep cellX within 0 to 4; {-1, -1} from
     * cellAt gives index -6 and so -1.
     */
    public static int at(int cellX, int cellY, int[] board) {
        int idx = cellY * 5 + cellX;
        if (idx < 0 || idx > 24)
            return -1;
        else
            return board[idx];
    }

    /**
     * Writes are dropped without notice when the index falls outside 0 to 24.
     */
    public static void setAt(int cellX, int cellY, int val, int[] board) {
        int idx = cellY * 5 + cellX;
        if (idx < 0 || idx > 24)
            return;
        else
            board[idx] = val;
    }

    /**
     * getPrefBoolean defaults to true, so sound plays until the Sound preference is saved as
     * false.
     */
    public static void playSoundOnClick(Context context) {
        if (Utility.getPrefBoolean(context, DiceConstants.Sound))
            SoundEffect.getInstance().playSound(1);

    }

    public static void playSoundOnPick(Context context) {
        if (Utility.getPrefBoolean(context, DiceConstants.Sound))
            SoundEffect.getInstance().playSound(2);

    }

    public static int min(int px1, int px2) {
        if (px1 < px2)
            return px1;
        else
            return px2;
    }
}
