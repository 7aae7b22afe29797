/*
 * Drives the offline Board screen under Robolectric, starting it from the menu's play button as a
 * user would. Tests write tile layouts straight into the board array, then check the cells the
 * screen marks or changes. Tile values are 1 to 6 for red and 11 to 16 for green. A source mark
 * adds 100 to a cell and a destination mark 200 or more, so marked ranges tell the hints apart.
 * Helpers set currentPlayer, dice and selected by reflection so each rule is tested without
 * rolling.
 */
package caltatro.dice;

import static caltatro.dice.TestSupport.field;
import static caltatro.dice.TestSupport.idle;
import static caltatro.dice.TestSupport.idleFor;
import static caltatro.dice.TestSupport.lay;
import static caltatro.dice.TestSupport.set;
import static caltatro.dice.TestSupport.tap;
import static caltatro.dice.TestSupport.tapCell;
import static caltatro.dice.TestSupport.tapInCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import caltatro.dice.Activities.Board;
import caltatro.dice.Activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    private Board game;
    /**
     * The screen's own board array, read by reflection, so writes here change the live game.
     */
    private int[] board;

    @Before
    public void startFromMenu() {
        TestSupport.hostSetUp();
        // The screen is built from the intent the menu actually started, so its extras match real
        // use.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.playBtn).performClick();
        game = Robolectric.buildActivity(Board.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        board = field(game, "board");
    }

    /**
     * Lists cells whose value lies in [from, to), in cell order, e.g. 101 to 200 for source marks.
     */
    private List<Integer> marked(int from, int to) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            if (board[i] >= from && board[i] < to) cells.add(i);
        }
        return cells;
    }

    /**
     * Forces the player and the roll instead of rolling, then returns the cells marked as sources.
     */
    private List<Integer> sourcesFor(int player, int roll) {
        set(game, "currentPlayer", player);
        ((int[]) field(game, "dice"))[player] = roll;
        game.showPossibleSourcesToMove();
        return marked(101, 200);
    }

    /**
     * A cell index is row times 5 plus column: cell 18 gives column 3 and row 3.
     */
    private List<Integer> destinationsFrom(int player, int cell) {
        set(game, "currentPlayer", player);
        ((int[]) field(game, "selected"))[0] = cell % 5;
        ((int[]) field(game, "selected"))[1] = cell / 5;
        game.showPossibleDestinationsToMove();
        return marked(200, 400);
    }

    /**
     * Lays cell and value pairs, then returns the winner field CheckWin set, -1 when none.
     */
    private int winnerAfter(int... cellsAndValues) {
        lay(board, cellsAndValues);
        game.CheckWin();
        return field(game, "winner");
    }

    @Test
    public void redRollsPicksMovesTakesAndWinsAtTheFarCorner() {
        // Red 5 at 18; green 13 at 24 and green 11 at 4. With a single red tile, any roll marks
        // cell 18.
        lay(board, 18, 5, 24, 13, 4, 11);
        game.DrawBoard();
        ImageView boardImage = game.findViewById(R.id.board);
        float cell = field(game, "sq");

        // The roll is random, so the test reads it back and checks the die shows the matching red
        // face.
        tap(game.findViewById(R.id.player0dice));
        idleFor(1000);
        int roll = ((int[]) field(game, "dice"))[0];
        assertEquals(game.getResources().getIdentifier("red_dice_" + roll, "drawable", "caltatro.dice"),
                shadowOf(((ImageView) game.findViewById(R.id.player0dice)).getDrawable()).getCreatedFromResId());
        assertEquals(List.of(18), marked(101, 200));

        tapCell(boardImage, cell, 18);
        // From cell 18, red may step right to 19, down to 23 or diagonally to 24.
        assertEquals(List.of(19, 23, 24), marked(200, 400));
        tapCell(boardImage, cell, 24);
        // Landing on 24 takes the green 13 and reaches red's far corner, so the result dialog
        // follows.
        assertEquals(5, board[24]);
        assertEquals(0, board[18]);

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("RED WON", ((TextView) result.findViewById(R.id.redWon)).getText().toString());
        // The first dialog button finishes this screen and starts a new Board.
        result.findViewById(R.id.button1).performClick();
        assertTrue(game.isFinishing());
        Intent rematch = shadowOf(game).getNextStartedActivity();
        assertEquals(Board.class.getName(), rematch.getComponent().getClassName());
    }

    @Test
    public void aTapAnywhereInsideADrawnCellPicksItAndOneOnTheFramePicksNothing() {
        lay(board, 18, 5, 4, 11);
        game.DrawBoard();
        ImageView boardImage = game.findViewById(R.id.board);
        float cell = field(game, "sq");
        tap(game.findViewById(R.id.player0dice));
        idleFor(1000);
        // Taps 4 pixels inside each corner of cell 18; every one must pick the tile.
        for (float[] corner : new float[][]{{4, 4}, {cell - 4, 4}, {4, cell - 4}, {cell - 4, cell - 4}}) {
            // Modulo 200 drops destination marks but keeps the source mark (105), so each corner
            // starts from the same state.
            for (int i = 0; i < 25; i++) board[i] %= 200;
            tapInCell(boardImage, cell, 18, corner[0], corner[1]);
            assertEquals("corner " + corner[0] + "," + corner[1], List.of(19, 23, 24), marked(200, 400));
        }
        // An x offset past the cell's width on the last column lands on the board's frame; the
        // tile must stay on 18.
        tapInCell(boardImage, cell, 24, cell + 15, cell / 2);
        assertEquals("the frame beside cell 24", 5, board[18] % 100);
        tapInCell(boardImage, cell, 24, cell - 4, 4);
        assertEquals(5, board[24]);
    }

    @Test
    public void turnMessagesPauseAndResetDialogs() {
        // Green's die is disabled on red's turn, so a tap never reaches it; its handler still
        // answers a press of the wrong die.
        game.diePressed(game.findViewById(R.id.player1dice), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("Not your turn", ShadowToast.getTextOfLatestToast());
        tap(game.findViewById(R.id.player0dice));
        idleFor(1000);
        tap(game.findViewById(R.id.player0dice));
        // A second roll before moving is refused with this message.
        assertEquals("You have rolled the dice, now move your tile..", ShadowToast.getTextOfLatestToast());

        game.findViewById(R.id.pause).performClick();
        // Pause's first button resumes, so the screen keeps running.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(!game.isFinishing());
        game.findViewById(R.id.reset).performClick();
        // Reset's second button restarts the game as a new Board.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertTrue(game.isFinishing());
        assertEquals(Board.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseDialogMainMenuLeavesTheGame() {
        game.findViewById(R.id.pause).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void onlyTheRolledTileOrItsNearestNeighboursMayMove() {
        // Red 2, 4, 6 at cells 0, 1, 2; green 12, 14, 15 at 18, 19, 24. Each case lays the board
        // again so the previous case's marks don't carry over.
        lay(board, 0, 2, 1, 4, 2, 6, 18, 12, 19, 14, 24, 15);
        assertEquals("exact roll", List.of(1), sourcesFor(0, 4));
        lay(board, 0, 2, 1, 4, 2, 6, 18, 12, 19, 14, 24, 15);
        // A roll of 5 has no exact tile, so the nearest higher (6 at cell 2) and nearest lower (4
        // at cell 1) both qualify.
        assertEquals("red: nearest higher and lower", List.of(1, 2), sourcesFor(0, 5));
        lay(board, 0, 2, 1, 4, 18, 12, 19, 14, 24, 15);
        assertEquals("red: none at or above, nearest lower only", List.of(1), sourcesFor(0, 6));
        lay(board, 0, 2, 1, 4, 18, 12, 19, 14, 24, 15);
        // Green's values read as 2, 4, 5; nothing reaches 6, so only the nearest lower, 15 at cell
        // 24, is offered.
        assertEquals("green: none at or above, nearest lower only", List.of(24), sourcesFor(1, 6));
        lay(board, 0, 2, 1, 4, 18, 12, 19, 14, 24, 15);
        // Nothing lies below a roll of 1, so only green's nearest higher, 12 at 18, is offered.
        assertEquals("green: none below, nearest higher only", List.of(18), sourcesFor(1, 1));
    }

    @Test
    public void eachSideStepsTowardItsFarCorner() {
        lay(board, 6, 3, 18, 13);
        // Red moves right, down or diagonally down-right: from 6 that is 7, 11 and 12.
        assertEquals("red from (1,1)", List.of(7, 11, 12), destinationsFrom(0, 6));
        lay(board, 6, 3, 18, 13);
        // Green moves the mirror way, left, up or up-left: from 18 that is 17, 13 and 12.
        assertEquals("green from (3,3)", List.of(12, 13, 17), destinationsFrom(1, 18));
        lay(board, 9, 3, 15, 13);
        // Cell 9 is in the last column, so only the step down to 14 stays on the board.
        assertEquals("red at the right edge", List.of(14), destinationsFrom(0, 9));
        lay(board, 9, 3, 15, 13);
        assertEquals("green at the left edge", List.of(10), destinationsFrom(1, 15));
    }

    @Test
    public void aHintDrawnAgainOnAnEmptyCellDrawsNoTile() {
        Canvas canvas = field(game, "boardCanvas");
        // Hinting an empty cell raises it to 100; a second hint must neither add another 100 nor
        // draw a tile number.
        game.DrawHint(7, R.color.hint_possible_grid_move_bg_color, true);
        int texts = shadowOf(canvas).getTextHistoryCount();
        game.DrawHint(7, R.color.hint_possible_grid_move_bg_color, true);
        assertEquals(texts, shadowOf(canvas).getTextHistoryCount());
        assertEquals(100, board[7]);
    }

    @Test
    public void landingOnATileTakesIt() {
        lay(board, 6, 3, 12, 13, 24, 14);
        game.DrawBoard();
        ((int[]) field(game, "selected"))[0] = 1;
        ((int[]) field(game, "selected"))[1] = 1;
        game.MoveTo(2, 2);
        assertEquals(3, board[12]);
        assertEquals(0, board[6]);
        // Only green 14 at 24 remains in the green range 11 to 16.
        assertEquals(1, marked(11, 17).size());
    }

    @Test
    public void eachWinCondition() {
        assertEquals("red reaches cell 24", 0, winnerAfter(24, 2, 0, 1, 13, 14));
        set(game, "winner", -1);
        assertEquals("green reaches cell 0", 1, winnerAfter(0, 12, 24, 14, 6, 3));
        set(game, "winner", -1);
        // Only red 3 is left, so red (0) wins.
        assertEquals("green has no tiles left", 0, winnerAfter(6, 3));
        set(game, "winner", -1);
        assertEquals("red has no tiles left", 1, winnerAfter(18, 13));
        set(game, "winner", -1);
        assertEquals("no winner yet", -1, winnerAfter(6, 3, 18, 13));
    }
}
