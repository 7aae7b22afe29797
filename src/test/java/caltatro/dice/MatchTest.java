/*
 * Plays one device's side of an online match against a database that other devices only write to;
 * opponentWrites stands for the other device. Fresh ids per test keep games/<red>-<green> apart
 * between tests. Setup goes through the menu, sign-in and an invite intent as in use. Tests then
 * check Finish codes, snackbars, dialogs, logs and the won count. Timing is driven with idleFor,
 * so countdown numbers such as 15 and 20 seconds come from the screen's timers.
 */
package caltatro.dice;

import static caltatro.dice.TestSupport.field;
import static caltatro.dice.TestSupport.idle;
import static caltatro.dice.TestSupport.idleFor;
import static caltatro.dice.TestSupport.lay;
import static caltatro.dice.TestSupport.read;
import static caltatro.dice.TestSupport.tap;
import static caltatro.dice.TestSupport.tapCell;
import static caltatro.dice.TestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import caltatro.dice.Activities.MainActivity;
import caltatro.dice.Activities.RealTimeMultiplayer;
import caltatro.dice.Utils.Utility;
import caltatro.dice.push_notification.MyReceiver;

/** One device in an online match as red; the other device's part is its writes to the database. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    private String red;
    private String green;
    private String players;
    private String opponent;
    private ActivityController<RealTimeMultiplayer> controller;
    private RealTimeMultiplayer game;

    @Before
    public void servers() {
        TestSupport.hostSetUp();
        ShadowLog.clear();
        red = TestSupport.newId("red");
        green = TestSupport.newId("green");
        // Every match value lives under this Players node, keyed by the red-green game id.
        players = "games/" + red + "-" + green + "/Players";
        opponent = green;
    }

    /** This device's player signs in on the online screen, opened from the menu. */
    private void signIn(String id, String name) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.playRealTime).performClick();
        controller = Robolectric.buildActivity(RealTimeMultiplayer.class, shadowOf(menu).getNextStartedActivity()).setup();
        game = controller.get();
        idle();
        game.findViewById(R.id.button_sign_in).performClick();
        TestSupport.answerSignIn(game, TestSupport.pickedAccount(id, name));
        // Written after sign-in so the screen finds the opponent's name ("Gus" or "Rita") when the
        // game opens.
        write("users/" + opponent, Map.of("id", opponent, "name", opponent.equals(green) ? "Gus" : "Rita", "isOnline", true));
    }

    /** Red signs in, then the accepted invite reaches red's open online screen. */
    private void openGame() {
        signIn(red, "Rita");
        // Simulates the accepted invite arriving at the open screen: player 0 (red) in game
        // red-green against green.
        controller.newIntent(new Intent(game, RealTimeMultiplayer.class)
                .putExtra("me", 0).putExtra("gameId", red + "-" + green).putExtra("withId", green));
        idle();
    }

    private int[] board() {
        return field(game, "board");
    }

    private void layBoard(int... cellsAndValues) {
        lay(board(), cellsAndValues);
        game.DrawBoard();
    }

    private void myMove(int from, int to) {
        // On the online screen the local player's die is player1dice, even when playing red.
        tap(game.findViewById(R.id.player1dice));
        idleFor(1000);
        float cell = field(game, "sq");
        ImageView boardImage = game.findViewById(R.id.board);
        tapCell(boardImage, cell, from);
        tapCell(boardImage, cell, to);
        idle();
    }

    private void opponentWrites(String key, Object value) {
        // lastTurnBy is written first; a Finish with none is dropped, and one naming this device
        // is ignored as its own echo.
        write(players + "/lastTurnBy", opponent);
        write(players + "/" + key, value);
        idle();
    }

    private static List<Integer> listOf(int[] cells) {
        List<Integer> list = new ArrayList<>();
        for (int cell : cells) list.add(cell);
        return list;
    }

    private boolean shown(int screen) {
        return game.findViewById(screen).getVisibility() == View.VISIBLE;
    }

    private String snackbar() {
        return findSnackbar(game.getWindow().getDecorView());
    }

    private static String findSnackbar(View view) {
        if (view.getId() == R.id.snackbar_text) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            // Searching from the last child finds the newest snackbar first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                String text = findSnackbar(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    private boolean logged(String text) {
        // Scores and achievements are checked through their log lines under tag Games.
        return ShadowLog.getLogsForTag("Games").stream().anyMatch(item -> item.msg.startsWith(text));
    }

    @Test
    public void openingShowsBothPlayersAndRedsCountdownRuns() {
        openGame();
        assertTrue(shown(R.id.screen_game));
        assertEquals("Rita", ((TextView) game.findViewById(R.id.red_name)).getText().toString());
        assertEquals("Gus", ((TextView) game.findViewById(R.id.green_name)).getText().toString());
        assertTrue(game.findViewById(R.id.player1dice).isEnabled());
        // At 14 seconds red's countdown hasn't expired; by 15.5 it has, so Finish T is written and
        // red loses.
        idleFor(14000);
        assertNull(read(players + "/Finish"));
        idleFor(1500);
        assertEquals("T", read(players + "/Finish"));
        assertEquals("You lost", snackbar());
        assertTrue(shown(R.id.screen_main));
    }

    @Test
    public void aMoveTravelsTurnedAndTheOpponentsBoardStartsMyTurn() {
        openGame();
        // Red 3 at 18 and green 14 at 2; on this screen the move to 12 heads toward cell 0.
        layBoard(18, 3, 2, 14);
        myMove(18, 12);
        int[] mine = board().clone();
        assertEquals(3, mine[12]);
        assertEquals(red, read(players + "/lastTurnBy"));
        // The board is written in reversed cell order, so the other device reads it in its own
        // orientation. Firebase returns numbers as Long, hence the conversion.
        List<Integer> turned = listOf(mine);
        java.util.Collections.reverse(turned);
        List<Long> sent = new ArrayList<>();
        for (Integer cell : turned) sent.add(cell.longValue());
        assertEquals(sent, read(players + "/Board_data"));
        // The screen ignores its own write, whose lastTurnBy is red; applying it would leave the
        // board reversed.
        assertArrayEquals("my own echo is ignored", mine, board());
        assertFalse(game.findViewById(R.id.player1dice).isEnabled());

        int[] reply = mine.clone();
        reply[2] = 0;
        // Reply: green's tile moves from 2 to 7; it is applied unchanged and hands the turn back.
        reply[7] = 14;
        opponentWrites("Board_data", listOf(reply));
        assertArrayEquals(reply, board());
        assertTrue(game.findViewById(R.id.player1dice).isEnabled());
        idleFor(15500);
        assertEquals("the countdown runs again", "T", read(players + "/Finish"));
    }

    @Test
    public void noAnswerEndsTheMatchAfterAboutTwentySeconds() {
        openGame();
        layBoard(18, 3, 2, 14);
        myMove(18, 12);
        // Without an answer the game stays up at 19 seconds and ends by 22.
        idleFor(19000);
        assertTrue(shown(R.id.screen_game));
        idleFor(3000);
        assertEquals("Match ended due to network issue", snackbar());
        assertTrue(shown(R.id.screen_main));
    }

    @Test
    public void theOpponentRunningOutOfTimeIsMyWin() {
        openGame();
        // The opponent's timeout is this device's win, worth score 10.
        opponentWrites("Finish", "T");
        assertEquals("YOU WON", snackbar());
        assertTrue(shown(R.id.screen_main));
        assertTrue(logged("score 10 submitted"));
    }

    @Test
    public void aWinningMoveWinsAsksForARematchAndAnAcceptRestarts() {
        openGame();
        layBoard(6, 3, 2, 14);
        // Moving red 3 from 6 to 0 wins at once.
        myMove(6, 0);
        Dialog won = ShadowDialog.getLatestDialog();
        assertTrue(won.isShowing());
        assertEquals("YOU WON", ((TextView) ((ViewGroup) won.findViewById(R.id.button1).getParent()).getChildAt(0)).getText().toString());
        assertTrue(logged("score 10 submitted"));
        assertEquals(1, Utility.getPrefInt(game, "MatchWonCount"));

        won.findViewById(R.id.button1).performClick();
        // The won dialog's first button leads to a second dialog whose first button asks for a
        // rematch, written as Finish Y.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        idle();
        assertEquals("Y", read(players + "/Finish"));
        assertFalse("red waits for the answer", game.findViewById(R.id.player1dice).isEnabled());

        opponentWrites("Finish", "Accept");
        assertTrue(game.findViewById(R.id.player1dice).isEnabled());
        // The rematch board starts full: six tiles a side, 12 in all.
        assertEquals(12, java.util.Arrays.stream(board()).filter(cell -> cell != 0).count());
        idleFor(15500);
        assertEquals("red's countdown restarted", "T", read(players + "/Finish"));
    }

    @Test
    public void aLossShowsTheLostDialogAndDecliningTheRematchEndsIt() {
        openGame();
        // The opponent's last board leaves red no tiles, before Finish F arrives.
        int[] lost = new int[25];
        lost[24] = 14;
        write(players + "/lastTurnBy", green);
        write(players + "/Board_data", listOf(lost));
        opponentWrites("Finish", "F");
        Dialog lostDialog = ShadowDialog.getLatestDialog();
        assertEquals("YOU LOST", ((TextView) ((ViewGroup) lostDialog.findViewById(R.id.button1).getParent()).getChildAt(0)).getText().toString());
        lostDialog.findViewById(R.id.button1).performClick();
        // Declining the offered rematch writes R and returns to the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        idle();
        assertEquals("R", read(players + "/Finish"));
        assertTrue(shown(R.id.screen_main));
    }

    @Test
    public void theOpponentAsksForARematchAndDeclinesOne() {
        openGame();
        opponentWrites("Finish", "Y");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Gus wants a rematch", ((TextView) ask.findViewById(R.id.titleDialog)).getText().toString());
        assertEquals("ACCEPT", ((TextView) ask.findViewById(R.id.button1)).getText().toString());
        // Accepting the opponent's request is written as Finish Accept.
        ask.findViewById(R.id.button1).performClick();
        idle();
        assertEquals("Accept", read(players + "/Finish"));

        // R is the opponent declining, which ends the match with the no-rematch message.
        opponentWrites("Finish", "R");
        assertEquals(game.getString(R.string.no_rematch), snackbar());
        assertTrue(shown(R.id.screen_main));
    }

    /** This device is green: red's invite is accepted from its notification. */
    private void acceptRedsInvite() throws Exception {
        // PushRecorder catches the push MyReceiver sends, so the test checks its type is accept.
        try (PushRecorder relay = new PushRecorder()) {
            new MyReceiver().onReceive(game, new Intent("accept").putExtra("withId", red).putExtra("to", "push-red"));
            assertEquals("accept", relay.next().getJSONObject("data").getString("type"));
        }
        // The receiver started the game through the application; the intent is delivered to the
        // existing screen as a new intent.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle();
    }

    @Test
    public void eachNewMatchOfTheSamePairStartsAfreshWithOneDialogAndScorePerEvent() throws Exception {
        // This device plays green this time, so the opponent written by the helpers is red.
        opponent = red;
        signIn(green, "Gus");
        acceptRedsInvite();
        opponentWrites("Finish", "Y");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("the asker is named", "Rita wants a rematch", ((TextView) ask.findViewById(R.id.titleDialog)).getText().toString());
        ask.findViewById(R.id.button1).performClick();
        opponentWrites("Finish", "T");
        assertEquals(1, Utility.getPrefInt(game, "MatchWonCount"));

        acceptRedsInvite();
        // MyReceiver cleared the old record, so the earlier T isn't read again as a new timeout.
        assertTrue("the old game's record is not replayed", shown(R.id.screen_game));
        assertEquals(1, Utility.getPrefInt(game, "MatchWonCount"));
        opponentWrites("Finish", "T");
        assertEquals("YOU WON", snackbar());
        // Exactly one more win is counted, so no listener from the earlier match is still
        // attached.
        assertEquals("one listener, one score", 2, Utility.getPrefInt(game, "MatchWonCount"));
    }

    @Test
    public void aClosedOnlineScreenNoLongerPlaysItsGame() {
        openGame();
        // The destroyed screen must stop listening; otherwise the later T would log a second
        // score.
        controller.pause().stop().destroy();
        // Clears the first match's record before the second screen opens the same game id.
        write(players, null);
        openGame();
        opponentWrites("Finish", "T");
        assertEquals("one score", 1, ShadowLog.getLogsForTag("Games").stream().filter(item -> item.msg.startsWith("score")).count());
    }

    @Test
    public void backAsksBeforeQuitting() {
        openGame();
        game.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.do_you_want_to_quit), ((TextView) quit.findViewById(R.id.titleDialog)).getText().toString());
        quit.findViewById(R.id.button1).performClick();
        idle();
        assertEquals("Q", read(players + "/Finish"));
        assertTrue(shown(R.id.screen_main));
    }

    @Test
    public void theOpponentsQuitIsShown() {
        openGame();
        opponentWrites("Finish", "Q");
        assertEquals(game.getString(R.string.quit_the_game), snackbar());
        assertTrue(shown(R.id.screen_main));
    }

    @Test
    public void aFinishBeforeAnyTurnIsDropped() {
        openGame();
        // Written without lastTurnBy, so the screen keeps the game open.
        write(players + "/Finish", "Q");
        idle();
        assertTrue(shown(R.id.screen_game));
    }

    @Test
    public void theWinThatReachesACountUnlocksItsAchievement() {
        // With nine wins saved, this win is the tenth and unlocks the 10-wins achievement.
        Utility.savePrefInt(RuntimeEnvironment.getApplication(), "MatchWonCount", 9);
        openGame();
        opponentWrites("Finish", "T");
        assertTrue(logged("score 100 submitted"));
        assertTrue(logged("achievement achievement_10_wins unlocked"));
    }

    @Test
    public void onlyTheNearestLowerTileMovesWhenNoneReachesTheRoll() {
        signIn(red, "Rita");
        // Opens as player 1 in game green-red with a roll of 6; only green 15 at 24, the nearest
        // lower tile, may move.
        controller.newIntent(new Intent(game, RealTimeMultiplayer.class)
                .putExtra("me", 1).putExtra("gameId", green + "-" + red).putExtra("withId", green));
        idle();
        layBoard(0, 2, 1, 4, 18, 12, 19, 14, 24, 15);
        ((int[]) field(game, "dice"))[1] = 6;
        game.showPossibleSourcesToMove();
        List<Integer> sources = new ArrayList<>();
        for (int i = 0; i < 25; i++) if (board()[i] > 100 && board()[i] < 200) sources.add(i);
        assertEquals(List.of(24), sources);
    }
}
