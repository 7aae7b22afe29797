/*
 * Starts the player-versus-computer screen from the menu and checks its board rules. These cover
 * which cells are offered as sources for a roll, that the computer answers a move by itself and
 * only to a cell offered in its own turn, which corner wins for whom, and how the signed-in
 * player's picture behaves. Tests reach the game's board array, dice array and currentPlayer by
 * name, place tiles with TestSupport.lay, and let time pass with idleFor so delayed computer moves
 * run.
 */
package caltatro.dice;

import static caltatro.dice.TestSupport.field;
import static caltatro.dice.TestSupport.idle;
import static caltatro.dice.TestSupport.idleFor;
import static caltatro.dice.TestSupport.lay;
import static caltatro.dice.TestSupport.set;
import static caltatro.dice.TestSupport.tap;
import static caltatro.dice.TestSupport.tapCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import caltatro.dice.Activities.MainActivity;
import caltatro.dice.Activities.PlayerVsCpu;
import caltatro.dice.Utils.Utility;

@RunWith(RobolectricTestRunner.class)
public class PlayerVsCpuTest {
    private MainActivity menu;
    private ActivityController<PlayerVsCpu> controller;
    private PlayerVsCpu game;
    /**
     * The game's own 25-cell array is held by reference, so lay() and the assertions act on live
     * game state.
     */
    private int[] board;

    @Before
    public void openMenu() {
        TestSupport.hostSetUp();
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void startGame() {
        menu.findViewById(R.id.cpu).performClick();
        controller = Robolectric.buildActivity(PlayerVsCpu.class, shadowOf(menu).getNextStartedActivity()).setup();
        game = controller.get();
        idle();
        board = field(game, "board");
    }

    /**
     * A cell counts as offered when showPossibleSourcesToMove has left its value strictly between
     * 100 and 200. Destinations are marked at 200 or more, as playerMoves checks.
     */
    private List<Integer> sourcesFor(int player, int roll) {
        set(game, "currentPlayer", player);
        ((int[]) field(game, "dice"))[player] = roll;
        game.showPossibleSourcesToMove();
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            if (board[i] > 100 && board[i] < 200) cells.add(i);
        }
        return cells;
    }

    /** Rolls the player's die and moves its only tile from one cell to another. */
    private void playerMoves(int from, int to) {
        tap(game.findViewById(R.id.player0dice));
        // Waits for the roll to finish before the board is tapped.
        idleFor(1000);
        ImageView boardImage = game.findViewById(R.id.board);
        // sq is the size of one board cell, which tapCell uses to turn a cell index into a tap
        // point.
        float cell = field(game, "sq");
        tapCell(boardImage, cell, from);
        assertTrue("destination offered", board[to] >= 200);
        tapCell(boardImage, cell, to);
    }

    @Test
    public void playerMovesComputerAnswersByItselfPlayerWins() {
        startGame();
        // Cell 6 gets tile 13 and cell 20 gets tile 4. DrawBoard redraws after these direct
        // writes.
        lay(board, 6, 13, 20, 4);
        game.DrawBoard();

        playerMoves(6, 5);
        assertEquals(13, board[5]);
        // No call starts the computer's turn; three seconds of idling let it move tile 4 from cell
        // 20 to 21 on its own.
        idleFor(3000);
        assertEquals("the computer moved its tile", 4, board[21]);
        assertEquals(0, board[20]);

        playerMoves(5, 0);
        // Reaching cell 0 ends the game for the player, and button2 on the result dialog returns
        // to the menu.
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("YOU WON", ((TextView) result.findViewById(R.id.redWon)).getText().toString());
        result.findViewById(R.id.button2).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void computerMovesOnlyToADestinationOfferedThisTurn() {
        startGame();
        // A cell left under the key by an earlier turn, where a capture would tempt the computer.
        Utility.savePrefInt(game, "HINT_VALUE0", 24);
        lay(board, 9, 4, 24, 15, 3, 12);
        game.DrawBoard();
        set(game, "currentPlayer", 0);
        ((int[]) field(game, "dice"))[0] = 4;
        game.showPossibleSourcesToMove();
        idleFor(1500);
        // With a roll of 4, tile 4 goes from cell 9 to 14, and cell 24 keeps its 15, so the stale
        // hint cell was not used.
        assertEquals(4, board[14]);
        assertEquals(15, board[24]);
    }

    @Test
    public void tilesThatMayMoveForARoll() {
        startGame();
        lay(board, 0, 2, 1, 5, 18, 12, 19, 14);
        assertEquals("player: none at or above, nearest lower only", List.of(19), sourcesFor(1, 6));
        // The board is laid again because showing sources rewrites cell values with markers. With
        // roll 6 only cell 19 is offered; with roll 3, cells 18 and 19.
        lay(board, 0, 2, 1, 5, 18, 12, 19, 14);
        assertEquals("player: nearest higher and lower", List.of(18, 19), sourcesFor(1, 3));
        lay(board, 7, 3, 24, 12);
        set(game, "currentPlayer", 0);
        ((int[]) field(game, "dice"))[0] = 5;
        game.showPossibleSourcesToMove();
        idleFor(1500);
        assertEquals("the computer still moves when the player has one tile left", 0, board[7]);
    }

    @Test
    public void aHintDrawnAgainOnAnEmptyCellDrawsNoTile() {
        startGame();
        Canvas canvas = field(game, "boardCanvas");
        game.DrawHint(7, R.color.hint_possible_grid_move_bg_color, true);
        // Counts the text drawn so far, including any from the first hint. The second, identical
        // hint must add none.
        int texts = shadowOf(canvas).getTextHistoryCount();
        game.DrawHint(7, R.color.hint_possible_grid_move_bg_color, true);
        assertEquals(texts, shadowOf(canvas).getTextHistoryCount());
    }

    @Test
    public void computerWinsAtItsFarCorner() {
        startGame();
        lay(board, 24, 3, 6, 13);
        // CheckWin is called directly on the laid board, with no move played.
        game.CheckWin();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("COMPUTER WON", ((TextView) result.findViewById(R.id.greenWon)).getText().toString());
    }

    @Test
    public void signedInPlayersPictureAndBackToMenu() throws InterruptedException {
        String ann = TestSupport.newId("ann");
        // Signing in from the menu's leaderboard button is what gives the game a signed-in player
        // with a picture.
        menu.findViewById(R.id.show_leaderboards).performClick();
        TestSupport.answerSignIn(menu, TestSupport.pickedAccount(ann, "Ann"));
        startGame();
        ImageView picture = game.findViewById(R.id.player_profile);
        // The picture only appears after real time passes, so this polls for up to 250 rounds of a
        // short sleep plus idle.
        for (int i = 0; i < 250 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            idleFor(50);
        }
        assertNotNull(picture.getDrawable());
        game.onBackPressed();
        assertTrue(game.isFinishing());
        Intent back = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        controller.pause().stop().destroy();
        picture.setImageDrawable(null);
        String url = (String) TestSupport.read("users/" + ann + "/picUrl");
        // After the screen is destroyed, picUrl is cleared and written back so the stored value
        // changes. Idle then runs whatever that change triggers, and the cleared image must stay
        // empty.
        TestSupport.write("users/" + ann + "/picUrl", null);
        TestSupport.write("users/" + ann + "/picUrl", url);
        idle();
        assertNull("a closed screen loads no picture", picture.getDrawable());
    }
}
