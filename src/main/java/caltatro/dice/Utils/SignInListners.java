/*
 * Declares three callbacks, each given Boolean flags, for sign-in, sign-out and leaderboard
 * display.
 */
package caltatro.dice.Utils;

public interface SignInListners {
    void onSignInsuccess(Boolean successFlag, Boolean newUser);

    void signOutSucces(Boolean successFlag);

    void showLeaderBoards(Boolean show);

}
