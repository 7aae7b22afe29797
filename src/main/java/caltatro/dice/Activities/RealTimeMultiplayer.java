/*
 * Runs the online two-player mode of a dice-driven tile game on a 5x5 board, from sign-in and
 * picking an online opponent to playing and ending a match. Both devices open the same database
 * node games/{gameId}/Players. broadcastScore writes a move there as lastTurnBy, a reversed
 * Board_data list and a Finish flag. Each device reads those children back through setGame and
 * getDataSnapshot, its own writes included. A turn runs rollDie, showPossibleSourcesToMove,
 * handleTouch selecting a tile, showPossibleDestinationsToMove, handleTouch moving it, then
 * broadcastScore and CheckWin, all sharing the board array that DrawBoard and DrawHint paint onto
 * cached bitmaps.
 */
package caltatro.dice.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.natasa.progressviews.CircleProgressBar;
import com.squareup.picasso.Picasso;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import caltatro.dice.Adapters.UserListAdapter;
import caltatro.dice.Application.DiceApplication;
import caltatro.dice.R;
import caltatro.dice.Services.SoundEffect;
import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.DiceUtils;
import caltatro.dice.Utils.SignInListners;
import caltatro.dice.Utils.Util;
import caltatro.dice.Utils.Utility;
import caltatro.dice.model.User;

/**
 * Screens are swapped only through switchToScreen over SCREENS. The sign-in callbacks and
 * connection callbacks move between the sign-in, main and wait screens, while getNewIntent and
 * startGame bring up the game screen.
 */
public class RealTimeMultiplayer extends BaseClassActivity
        implements View.OnClickListener, SignInListners {

    final static String TAG = "RealTimeMultiplayer";

    /**
     * Number of matches this device has won, loaded from preferences in onCreate and raised by one
     * for each win in submitScoreUnlockAchievements.
     */
    int MatchWonCount;
    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;

    /**
     * onConnectionFailed clears this together with mSignInClicked on the first failure it handles.
     */
    private boolean mAutoStartSignInFlow = true;

    // Are we playing in multiplayer mode?
    boolean mMultiplayer = false;

    // My player index in the current game (0 = red, 1 = green)
    int myIndex = 0;

    // Views that get this activity as their click listener
    static final int[] CLICKABLES = {
            R.id.button_invite_players, R.id.button_sign_in,
            R.id.button_sign_out, R.id.button_how_to_play, R.id.how_to_play
    };
    // All the individual screens; only one is visible at a time
    static final int[] SCREENS = {
            R.id.screen_game, R.id.screen_main, R.id.screen_sign_in,
            R.id.layUserList, R.id.screen_wait, R.id.layNoActiveUsers,R.id.layNoConnection
    };
    ImageView boardV,player1dice;
    TextView redName, greenName, currentUserName;
    /**
     * mCurScreen holds the id last passed to switchToScreen, -1 before the first call.
     * currentPlayer is set to myIndex before each roll, touch or hint pass and flipped after a
     * move.
     */
    int currentPlayer, mCurScreen = -1;
    CircleProgressBar RedProgressBar,GreenProgressBar;
    LinearLayout Red,Green;
    ImageView redProfile,greenProfile,badge,redDashedImage,greenDashedImage;
    View.OnTouchListener dieTouchListenerWhileAnim;
    View.OnTouchListener dieTouchListener;
    /**
     * boardBitmap holds the bare 5x5 board. upperBitmap is 80 px larger each way and receives the
     * dashed frame plus a copy of boardBitmap at offset 30, which is what the board view shows.
     */
    Bitmap boardBitmap,upperBitmap;
    Canvas boardCanvas,upperCanvas;
    /**
     * sq is the side of one cell, a fifth of bWidth.
     */
    float width,bWidth,bHeight,sq;
    /**
     * dice[p] holds the last roll of player p, 1 to 6; both start at 6.
     */
    int dice[] = new int[]{6,6};
    /**
     * A fresh 25-cell array is built for each Board_data snapshot and then becomes board itself.
     */
    int  boardData[] = new int[]{};
    /**
     * Id of whoever wrote lastTurnBy most recently, this device's own id included; null until the
     * first lastTurnBy snapshot.
     */
    String lastTurn;
    /**
     * Cell codes: 0 is empty, 1 to 6 are player 0's tiles and 11 to 16 player 1's, so the tens
     * digit names the owner and the units digit the tile value. 100 is added to mark a tile that
     * may be picked, and 200 to mark a cell it may move to.
     */
    int board[] = new int[]{
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0
    };
    /**
     * After each During_Match broadcast this names the same array as board, not a copy.
     */
    int temp_board[] = new int[]{
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0
    };
    /**
     * Shuffled before each roll; its last element becomes the die value.
     */
    int diceOrder[] = new int[]{1,2,3,4,5,6};
    /**
     * blockRoll stops a second roll in the same turn until CheckWin clears it or createBoard runs.
     * blockTouch keeps board touches inert until a roll has settled.
     */
    boolean blockTouch = true, blockRoll = false;
    String gameId;
    Dialog dialogRematch;
    Dialog lostDialog;
    Dialog wonDialog;
     /**
      * Column and row of the tile picked for the coming move.
      */
     int selected[] = new int[]{0,0};
    Handler handler = new Handler();
    /**
     * -1 while the match runs, else the winning player index set by CheckWin.
     */
    int winner = -1;
    DiceApplication diceApplication;
    InterstitialAd mInterstitialAd;
    int []dieViewIds = {R.id.player1dice,R.id.player1dice};
    AdView mAdView;
    private Handler turnHandler;
    private Runnable turnTimer;
    /**
     * time counts network-wait ticks of setTurnTimer; progress counts countdown ticks of
     * setProgressBarTimer.
     */
    protected int time;
    protected int progress;
    /**
     * Only the countdown for the local colour is ever started: red for index 0, green for index 1.
     */
    private CountDownTimer redCtTimer =null;
    private CountDownTimer greenCtTimer = null;
    /**
     * me and opponent are filled from the users node by getNewIntent. The invite list load in
     * onClick may also replace me with this user's own record.
     */
    User me = new User();
    /**
     * Delay before an accepting index 0 player starts its countdown after agreeing to a rematch.
     */
    int milliseconds = 100;
    public User opponent = new User();
    /**
     * data lets showLostDialog run once per Finish F, and invite lets showAcceptCancelDialog run
     * once per Finish Y. showMovesSound is true from a roll until the move is sent. All three are
     * cleared when a move is broadcast.
     */
    boolean data = false;
    boolean invite = false;
    boolean showMovesSound = false;

    /**
     * Views are looked up before createBoard, because createBoard draws into the board view and
     * wires the die. The board is built here with myIndex still 0, then built again by
     * getNewIntent once the intent extras give the real index.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.real_time_multiplayer);
        boardV = findViewById(R.id.board);
        player1dice = findViewById(R.id.player1dice);
        RedProgressBar = findViewById(R.id.red_progressbar);
        GreenProgressBar = findViewById(R.id.green_progressbar);
        redName = findViewById(R.id.red_name);
        greenName = findViewById(R.id.green_name);
        redProfile = findViewById(R.id.red_profile);
        greenProfile = findViewById(R.id.green_profile);
        redDashedImage = findViewById(R.id.red_dashed_outline);
        greenDashedImage = findViewById(R.id.green_dashed_outline);
        Red= findViewById(R.id.redPlayer);
        Green = findViewById(R.id.greenPlayer);

        createBoard();
        diceApplication = ((DiceApplication) getApplication());
        SoundEffect.getInstance().init(this);

        // The stored count is used only when positive; any other stored value starts the count
        // from 0.
        if (Utility.getPrefInt(getApplicationContext(), DiceConstants.MatchWonCount) > 0)
            MatchWonCount = Utility.getPrefInt(getApplicationContext(), DiceConstants.MatchWonCount);
        else
            MatchWonCount = 0;
        // Opening the online screen clears the menu's invite badge.
        Utility.savePrefBoolean(getApplicationContext(), DiceConstants.NoRealTimeInvitation, true);
        // The extras of the starting intent carry the player index and game id. Without extras no
        // game is set up, and the activity stays on its menu screens.
        getNewIntent(getIntent().getExtras());
        mAdView = findViewById(R.id.adView_menu);
        AdRequest adRequest = new AdRequest.Builder().build();

        currentUserName = findViewById(R.id.name_field);
        if (Util.getCurrentUserName() != null){
            currentUserName.setText(getResources().getString(R.string.user_name,Util.getCurrentUserName()));
        }
    }



    /**
     * Restarts the local player's 15-second turn countdown. 15000 ms with a tick every 150 ms
     * gives about 100 ticks, each adding 1 to the bar. When it runs out the local player loses:
     * the game resets, Finish T goes to the opponent (who then shows a win) and this device
     * returns to the main screen. A myIndex other than 0 or 1 starts nothing.
     */
    private void setProgressBarTimer(){
        if(myIndex == 0){
            RedProgressBar.setProgress(0);
            progress = 0;
            // Cancelling the previous countdown first keeps two timers from both advancing
            // progress and both firing onFinish.
            if(redCtTimer != null) {
                redCtTimer.cancel();
            }
            redCtTimer = new CountDownTimer(15000,150) {
                @Override
                public void onTick(long l) {
                    progress += 1;
                    RedProgressBar.setProgress(progress);
                }

                @Override
                public void onFinish() {
                    resetGameVars();
                    broadcastScore("Timer");
                    showWarning("You lost");
                    switchToScreen(R.id.screen_main);
                    redCtTimer.cancel();
                }
            }.start();
        }
        else if (myIndex == 1){
            GreenProgressBar.setProgress(0);
            progress = 0;
            if(greenCtTimer != null) {
                greenCtTimer.cancel();
            }
            greenCtTimer = new CountDownTimer(15000,150) {
                @Override
                public void onTick(long l) {
                    progress += 1;
                    GreenProgressBar.setProgress(progress);
                }

                @Override
                public void onFinish() {
                    resetGameVars();
                    broadcastScore("Timer");
                    showWarning("You lost");
                    switchToScreen(R.id.screen_main);
                    greenCtTimer.cancel();
                }
            }.start();
        }
    }


    /**
     * Starts the network wait after this device sends a move. The runnable first runs after 1000
     * ms and then every 100 ms, so time reaches 200 after 1000 + 199 × 100 = 20900 ms. At that
     * tick the match is left for the main screen with a warning. getDataSnapshot removes the
     * callback when the opponent's board arrives. turnHandler is only created in onResume, so this
     * must run after it.
     */
    public void setTurnTimer(){
        time  = 0;
        turnTimer = new Runnable() {
            @Override
            public void run() {
                time++;
                // Past 200 the runnable keeps reposting itself but changes nothing until
                // removeCallbacks stops it.
                if(time <= 200) {

                    runOnUiThread(()-> {
                                if(time == 200){
                                    switchToMainScreen();
                                    showWarning("Match ended due to network issue");

                                }

                    });
                }
                turnHandler.postDelayed(this,100);
            }
        };
        turnHandler.postDelayed(turnTimer, 1000);
    }

    /**
     * Wires the touch listeners, places a fresh shuffled starting layout, sizes the bitmaps for
     * this screen and draws the board. Only twelve cells are written here, so resetGameVars zeros
     * board before calling it. Each call also loads a new interstitial and re-attaches the click
     * listeners.
     */
    public void createBoard() {

        boardV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                return true;
            }
        });

        dieTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                diePressed(v, event);
                return true;
            }
        };
        dieTouchListenerWhileAnim = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showWarning("Dice is rolling..wait ");
                return true;
            }
        };
        player1dice.setOnTouchListener(dieTouchListener);
        // Each side gets the values 1 to 6 in shuffled order. Cells 0, 1, 2, 5, 6 and 10 form the
        // top-left corner, and 14, 18, 19, 22, 23 and 24 the bottom-right. The local player's
        // tiles therefore always start bottom-right and the other side's top-left; only the +10
        // moves between the two branches.
        int[] Arrayofboard = new int[]{1, 2, 3, 4, 5, 6};
        // For index 0 the local tiles are 1 to 6, and the opponent's, top-left, carry +10.
        if(myIndex == 0) {
            shuffleArray(Arrayofboard);
            board[0] = Arrayofboard[0] + 10;
            board[1] = Arrayofboard[1] + 10;
            board[2] = Arrayofboard[2] + 10;
            board[5] = Arrayofboard[3] + 10;
            board[6] = Arrayofboard[4] + 10;
            board[10] = Arrayofboard[5] + 10;
            shuffleArray(Arrayofboard);
            board[14] = Arrayofboard[0];
            board[18] = Arrayofboard[1];
            board[19] = Arrayofboard[2];
            board[22] = Arrayofboard[3];
            board[23] = Arrayofboard[4];
            board[24] = Arrayofboard[5];
        }
        // For index 1 the local tiles carry +10 and the opponent's are plain.
        if(myIndex == 1) {
            shuffleArray(Arrayofboard);
            board[0] = Arrayofboard[0];
            board[1] = Arrayofboard[1];
            board[2] = Arrayofboard[2];
            board[5] = Arrayofboard[3];
            board[6] = Arrayofboard[4];
            board[10] = Arrayofboard[5];
            shuffleArray(Arrayofboard);
            board[14] = Arrayofboard[0] + 10;
            board[18] = Arrayofboard[1] + 10;
            board[19] = Arrayofboard[2] + 10;
            board[22] = Arrayofboard[3] + 10;
            board[23] = Arrayofboard[4] + 10;
            board[24] = Arrayofboard[5] + 10;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;
        // heightPixels / 2 is integer division, so half the height rounds down.
        bHeight = metrics.heightPixels / 2;


        // The board is square: the smaller of screen width and half the height, less 50 px. On a
        // 1080 × 2340 screen half the height is 1170, so bWidth = bHeight = 1080 − 50 = 1030 and
        // sq = 206.
        bWidth = min((int) width, (int) bHeight);
        bHeight = bWidth;
        bHeight -= 50;
        bWidth -= 50;
        sq = bWidth / 5;
        boardBitmap = Bitmap.createBitmap((int) bWidth, (int) bHeight, Bitmap.Config.ARGB_8888);
        boardCanvas = new Canvas(boardBitmap);

        // 80 px larger than the board so the frame, drawn 60 px larger with the board inset 30 px,
        // fits inside it: 1110 × 1110 in the example above.
        upperBitmap = Bitmap.createBitmap(((int) bWidth + 80), (int) bHeight + 80, Bitmap.Config.ARGB_8888);
        upperCanvas = new Canvas(upperBitmap);

        DrawBoard();
        shuffleArray(diceOrder);
        blockRoll = false;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITAL));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        for (int id : CLICKABLES) {
            findViewById(id).setOnClickListener(this);
        }

    }

    /**
     * Handles the views listed in CLICKABLES. Inviting first shows the wait screen and then reads
     * the users node once. Every other user whose isOnline is true fills the list, this user's own
     * record replaces me, and the screen ends on the list or on the no-active-users screen.
     */
    @Override
    public void onClick(View v) {
        DatabaseReference root = null;
        DatabaseReference child = null;
        switch (v.getId()) {
            case R.id.button_how_to_play:
            case R.id.how_to_play:
                playSoundOnClick();
                Intent vi = new Intent(RealTimeMultiplayer.this, VideoPlayer.class);
                vi.putExtra("VIDEO_ID", "9_eNwIDDI3A");
                startActivity(vi);
                break;
                case R.id.button_invite_players:
                    playSoundOnClick();
                switchToScreen(R.id.screen_wait);
                // User list
                RecyclerView mRecyclerViewUserList = findViewById(R.id.list);
                List<User> userList = new ArrayList<>();
                UserListAdapter userListAdapter = new UserListAdapter(this, userList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                mRecyclerViewUserList.setLayoutManager(linearLayoutManager);
                mRecyclerViewUserList.setAdapter(userListAdapter);
                // Without network the database is never read, and the no-connection screen shows
                // instead.
                if(Util.isNetworkAvailable(RealTimeMultiplayer.this)){
                     root = FirebaseDatabase.getInstance().getReference();
                    child = root.child("users");

                    child.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                                // A record that throws while being read or checked is logged and
                                // skipped, so the rest of the list still loads.
                                try {
                                    User user = childSnapshot.getValue(User.class);
                                    if (!childSnapshot.getKey().equals(Util.getCurrentUserId())) {
                                        if (user.getIsOnline()) {
                                            userList.add(user);
                                        }
                                    } else if (childSnapshot.getKey().equals(Util.getCurrentUserId())) {
                                        me = user;
                                    }
                                } catch (Exception e) {
                                    Log.e("Exception", "onDataChange: " + e);
                                }
                            }
                            userListAdapter.notifyDataSetChanged();
                            if (userList.size() > 0)
                                switchToScreen(R.id.layUserList);
                            else
                                switchToScreen(R.id.layNoActiveUsers);
                        }

                        // A cancelled read leaves the wait screen up.
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }else {
                    switchToScreen(R.id.layNoConnection);
                }
                break;
                case R.id.button_sign_in:
                    playSoundOnClick();
                mSignInClicked = true;
                    signIn();
                break;
                // The online flag is cleared in the database before signOut runs, so other
                // players' invite lists stop showing this user.
                case R.id.button_sign_out:
                    playSoundOnClick();
                    mSignInClicked = false;
                    gso = null;
                    FirebaseDatabase.getInstance().getReference().child("users").child(Util.getCurrentUserId()).child("isOnline").setValue(false);
                    signOut();
                break;
        }
    }
    /**
     * Shows a short red snackbar anchored to the main screen view, whichever screen is visible,
     * with its text centred.
     */
    public void showWarning(String warning) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.screen_main), warning, Snackbar.LENGTH_SHORT);


        //------------customise snackbar-------------

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(RealTimeMultiplayer.this, R.color.red));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * A valid user moves to the main screen; the name label updates whenever Util has a name.
     */
    @Override
    public void onSignInsuccess(Boolean isSucess, Boolean isUserValid) {
        if (isUserValid) {
            switchToMainScreen();
        }
        if (Util.getCurrentUserName() != null){
            currentUserName.setText(getResources().getString(R.string.user_name,Util.getCurrentUserName()));
        }
    }

    @Override
    public void signOutSucces(Boolean isSuccess) {
        switchToScreen(R.id.screen_sign_in);
    }

    @Override
    public void showLeaderBoards(Boolean isUserValid) {

    }

    /**
     * onStop shows the sign-in screen when no Google account is signed in, else the wait screen.
     * onStart then chooses main or sign-in from the Firebase user, so a match screen is not
     * restored when the activity comes back.
     */
    @Override
    public void onStop() {
        stopKeepingScreenOn();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if (account == null) {
            switchToScreen(R.id.screen_sign_in);
        } else {
            switchToScreen(R.id.screen_wait);
        }
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Music))
            diceApplication.AppStatus();
        super.onStop();
    }

    @Override
    public void onStart() {
        if (mAuth.getCurrentUser() != null) {
            switchToScreen(R.id.screen_main);
        } else {
            switchToScreen(R.id.screen_sign_in);
        }
        super.onStart();
    }

    // Sets the flag to keep this screen on.
    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Clears the flag that keeps the screen on.
    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        return super.onKeyDown(keyCode, e);
    }

    /**
     * A connection hint carrying an invitation with an id leaves the current screen alone; any
     * other successful connection goes to the main screen.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "Sign-in succeeded.");


        if (bundle != null) {
            Log.d(TAG, "onConnected: connection hint provided. Checking for invite.");
            Invitation inv = bundle.getParcelable("invitation");
            if (inv != null && inv.getInvitationId() != null) {
                Log.d(TAG, "onConnected: connection hint has a room invite!");
                return;
            }
        }
        switchToMainScreen();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
    }

    /**
     * A failure already being resolved is ignored. Otherwise both sign-in flags are cleared and
     * the sign-in screen shows.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);

        if (mResolvingConnectionFailure) {
            // already resolving this error
            Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // Sign in has failed. So show the user the sign-in button.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
        }

            switchToScreen(R.id.screen_sign_in);
    }


    // Sends my move or the game state to the opponent through the database.
    void broadcastScore(String flag) {

        // The UI hands the turn to the other side before anything is sent: the local colour is
        // dimmed, its dashed outline hidden and its bar zeroed. This runs even when mMultiplayer
        // is false.
        if(myIndex == 1){

            Green.setAlpha(.4f);
            Red.setAlpha(1.0f);
            greenDashedImage.setVisibility(View.INVISIBLE);
            redDashedImage.setVisibility(View.VISIBLE);
            redName.setTextColor(getResources().getColor(R.color.white));
            greenName.setTextColor(getResources().getColor(R.color.text_green));
            GreenProgressBar.setProgress(0);
        }
        else if(myIndex == 0){
            Red.setAlpha(.4f);
            Green.setAlpha(1.0f);
            redDashedImage.setVisibility(View.INVISIBLE);
            greenDashedImage.setVisibility(View.VISIBLE);
            redName.setTextColor(getResources().getColor(R.color.text_red));
            greenName.setTextColor(getResources().getColor(R.color.white));
            RedProgressBar.setProgress(0);
        }

        // gameId must already be set by getNewIntent, since every branch below writes under this
        // node.
        DatabaseReference root = FirebaseDatabase.getInstance().getReference().child("games").child(gameId).child("Players");

        if (!mMultiplayer)
            return; // playing single-player mode
        // Finish tells the other device how the exchange ends: null during play, F when the sender
        // won, T when the sender's countdown ran out, R when the sender declined a rematch. The
        // values Y, Q and Accept are written by the dialogs further down.
        switch (flag) {
            case "During_Match": {
                    ArrayList<Integer> intlist = new ArrayList<>();  // Initialising the list object
                    // Starting the network wait here means a silent opponent ends the match after
                    // about 21 seconds.
                    setTurnTimer();
                    ByteBuffer byteBuffer = ByteBuffer.allocate(board.length * 4);
                    //convert byte buffer to int buffer
                    IntBuffer intBuffer = byteBuffer.asIntBuffer();
                    //copy int array to buffer
                    intBuffer.put(board);
                    //get byte array from byte buffer
                    byte[] array = byteBuffer.array();
                    //print byte array data
                    for (int i = 0; i < array.length; i++) {
                        System.out.println(i + ": " + array[i]);
                    }
                    if (intlist.size() > 0)
                        intlist.clear();
                    for (int i : board) {   // Adding every board cell to the list
                        intlist.add(i);
                    }
                    // Reversing maps cell i to 24 − i, a half turn of the board, so the receiver
                    // sees its own tiles bottom-right as createBoard laid them out. For example,
                    // the sender's tile on cell 24 lands on the receiver's cell 0, the corner
                    // CheckWin tests there.
                    Collections.reverse(intlist);  // Reversing the order of the list
                // lastTurnBy is written before Board_data. getDataSnapshot decides whose turn it
                // is from lastTurn at the moment Board_data arrives.
                root.child("lastTurnBy").setValue(Util.getCurrentUserId());
                root.child("Board_data").setValue(intlist);
                // Setting Finish to null deletes it, so listeners get a removal, which setGame
                // ignores, rather than a Finish value.
                root.child("Finish").setValue(null);
                // The local countdown stops once the move is sent.
                cancelTimers();
                temp_board= board;
                // Clearing these lets the lost, rematch and move-sound handling fire again in the
                // next exchange.
                data = false;
                invite = false;
                showMovesSound = false;
                break;
            }
            case "After_Match":
                    cancelTimers();
                root.child("lastTurnBy").setValue(Util.getCurrentUserId());
                root.child("Finish").setValue("F");
                break;
            case "Timer":
                    cancelTimers();
                root.child("lastTurnBy").setValue(Util.getCurrentUserId());
                    root.child("Finish").setValue("T");
                break;
            case "Rematch":
                    cancelTimers();
                        root.child("lastTurnBy").setValue(Util.getCurrentUserId());
                        root.child("Finish").setValue("R");
                break;
        }
    }

    /**
     * Prepares a new match on this device and sends nothing to the database. It clears the winner,
     * sets currentPlayer back to myIndex and zeroes both bars. Red is highlighted on both indexes
     * because red moves first. The die is set by initiateDie, then an empty board gets a new
     * shuffled layout from createBoard.
     */
    void resetGameVars() {
        winner = -1;
        if(myIndex == 0){
            currentPlayer = 0;
            Red.setAlpha(1.0f);
            Green.setAlpha(.4f);
            greenDashedImage.setVisibility(View.INVISIBLE);
            redDashedImage.setVisibility(View.VISIBLE);
            redName.setTextColor(getResources().getColor(R.color.white));
            greenName.setTextColor(getResources().getColor(R.color.text_green));
            GreenProgressBar.setProgress(0);
            RedProgressBar.setProgress(0);

        }
        else if (myIndex == 1){
            currentPlayer = 1;
            player1dice.setImageResource(R.drawable.green_dice_unavailble);
            Red.setAlpha(1.0f);
            Green.setAlpha(.4f);
            greenDashedImage.setVisibility(View.INVISIBLE);
            redDashedImage.setVisibility(View.VISIBLE);
            redName.setTextColor(getResources().getColor(R.color.white));
            greenName.setTextColor(getResources().getColor(R.color.text_green));
            GreenProgressBar.setProgress(0);
            RedProgressBar.setProgress(0);
        }
        initiateDie();
        // board must be zeroed before createBoard, which writes only the twelve starting cells. A
        // new array is allocated here, so temp_board keeps the old one.
        board = new int[]{
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0
        };
        createBoard();
    }

    DatabaseReference gamePlayers;
    ChildEventListener gameListener;

    void setGame(String gId) {
        initiateDie();

        // Every change under Players (lastTurnBy, Board_data, Finish) goes through
        // getDataSnapshot. Removals are ignored. One game at a time: the earlier game's listener
        // is dropped.
        if (gameListener != null)
            gamePlayers.removeEventListener(gameListener);
        gamePlayers = FirebaseDatabase.getInstance().getReference().child("games").child(gId).child("Players");
        // onChildAdded also fires once for each child already stored when the listener attaches,
        // so values left from an earlier exchange are replayed through getDataSnapshot.
        gameListener = gamePlayers.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                        getDataSnapshot(snapshot);
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                        getDataSnapshot(snapshot);
                        Log.e("Firebase_onChildChanged", "onChildChanged: " );
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot snapshot) {    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {    }
                });
    }

    /**
     * Routes one Players child by its key. lastTurnBy only records the writer. Board_data starts
     * the local turn when the opponent wrote last. Every other key is treated as Finish and drives
     * the end of a match, rematch and quit.
     */
    void getDataSnapshot(DataSnapshot snapshot) {
        if (snapshot.getKey().equals("lastTurnBy")) {
            lastTurn = snapshot.getValue().toString();
            Log.e("Last Turn", lastTurn);
        }

        else if (snapshot.getKey().equals("Board_data")) {
            // Database numbers come back as Long, so each is narrowed to int. A list longer than
            // 25 is cut, and a shorter one leaves the trailing cells at 0.
            ArrayList<Long> list = (ArrayList<Long>) snapshot.getValue();
            boardData = new int[25];
            int count = Math.min(list.size(), boardData.length);
            for (int i = 0; i < count; i++) {
                boardData[i] = list.get(i).intValue();
            }
            // The echo of this device's own move is skipped; only the opponent's board starts the
            // local turn.
            if (lastTurn != null && !lastTurn.equals(Util.getCurrentUserId())) {
                if(myIndex == 0) {

                    Green.setAlpha(.4f);
                    Red.setAlpha(1.0f);
                    greenDashedImage.setVisibility(View.INVISIBLE);
                    redDashedImage.setVisibility(View.VISIBLE);
                    redName.setTextColor(getResources().getColor(R.color.white));
                    greenName.setTextColor(getResources().getColor(R.color.text_green));
                }
                else if(myIndex == 1){
                    Red.setAlpha(.4f);
                    Green.setAlpha(1.0f);
                    redDashedImage.setVisibility(View.INVISIBLE);
                    greenDashedImage.setVisibility(View.VISIBLE);
                    redName.setTextColor(getResources().getColor(R.color.text_red));
                    greenName.setTextColor(getResources().getColor(R.color.white));
                }
                Log.e(getClass().getName(), "getDataSnapshot: Inside IF statement");
                // The local countdown starts and the network wait stops, since the opponent has
                // answered.
                setProgressBarTimer();
                turnHandler.removeCallbacks(turnTimer);
                player1dice.setEnabled(true);
                if(myIndex == 1)
                player1dice.setImageDrawable(getResources().getDrawable(R.drawable.tap_green));
                if(myIndex == 0)
                player1dice.setImageDrawable(getResources().getDrawable(R.drawable.tap_red));
                playSoundOnPick();
                // The received board, already reversed by the sender, replaces the local one.
                board = boardData;
                DrawBoard();
            }
            else {
                Log.e(getClass().getName(), "getDataSnapshot: Inside ELSE statement" );
            }
            Log.i("Inside For Loop", "Board Data : " + snapshot);
        }

        else {
            // Only Finish reaches this branch; my own lastTurnBy echo must not cancel the network
            // wait that my move started. Finish values that arrive before any lastTurnBy are dropped.
            if(lastTurn == null)
                return;
            // The value is not null here, because a null Finish arrives as a removal and never
            // reaches onChildAdded or onChildChanged.
            String value =  snapshot.getValue().toString();
            DatabaseReference root = FirebaseDatabase.getInstance().getReference().child("games").child(gameId);

                // Any Finish value stops both countdowns and the network wait, including this
                // device's own echoes.
                cancelTimers();

                turnHandler.removeCallbacks(turnTimer);
                showMovesSound = false;
                switch (value) {
                    // R means a rematch was declined. Both sides return to the main screen and
                    // reset, and only the side that did not decline sees the warning.
                    case "R":
                        switchToScreen(R.id.screen_main);
                        if(dialogRematch != null && dialogRematch.isShowing()) {
                            dialogRematch.dismiss();
                        }
                        if(lostDialog !=null && lostDialog.isShowing()) {
                            lostDialog.dismiss();
                        }
                        if(wonDialog !=null && wonDialog.isShowing()) {
                            wonDialog.dismiss();
                        }
                        resetGameVars();
                        if(lastTurn != null && !lastTurn.equals(Util.getCurrentUserId())) {
                            showWarning(getString(R.string.no_rematch));
                        }
                        break;
                    // Y means the opponent asks for a rematch. Open result dialogs close, and the
                    // accept dialog opens only once, guarded by invite.
                    case "Y":
                        if(dialogRematch != null && dialogRematch.isShowing()) {
                            dialogRematch.dismiss();
                        }
                        if(lostDialog !=null && lostDialog.isShowing()) {
                            lostDialog.dismiss();
                        }
                        if(wonDialog !=null && wonDialog.isShowing()) {
                            wonDialog.dismiss();
                        }
                        if(lastTurn != null && !lastTurn.equals(Util.getCurrentUserId())) {
                            if (!invite)
                                showAcceptCancelDialog();
                            invite = true;
                        }
                        break;
                    // F means the opponent won. The lost dialog opens only once, guarded by data.
                    // Finish is then deleted, so a later F arrives as a new child.
                    case "F":
                        if (!lastTurn.equals(Util.getCurrentUserId())) {
                            if(!data)
                                showLostDialog(RealTimeMultiplayer.this);
                            data = true;
                        }
                        root.child("Players").child("Finish").setValue(null);
                        break;
                    // T means a countdown ran out. The opponent's expiry counts as a win here and
                    // is submitted. The device whose own timer expired only resets, its loss
                    // having been shown by the timer.
                    case "T":
                        switchToScreen(R.id.screen_main);
                        resetGameVars();
                        if(lastTurn != null && !lastTurn.isEmpty() && !lastTurn.equals(Util.getCurrentUserId())) {
                            showWarning(getString(R.string.you_won));
                            submitScoreUnlockAchievements();
                        }
                        break;
                    // Q means someone quit from the confirm dialog. Both sides reset to the main
                    // screen, and only the remaining player sees the warning.
                    case "Q":
                        switchToScreen(R.id.screen_main);
                        resetGameVars();
                        if(lastTurn != null && !lastTurn.isEmpty() && !lastTurn.equals(Util.getCurrentUserId())){
                            showWarning(getString(R.string.quit_the_game));
                        }
                        break;
                    // Accept means the opponent accepted a rematch. Only the side with
                    // currentPlayer 0, which is myIndex 0 after resetGameVars, enables its die and
                    // starts its countdown, since red moves first.
                    case "Accept":
                        if(lastTurn != null && !lastTurn.equals(Util.getCurrentUserId())) {
                            if (currentPlayer == 0){
                               player1dice.setEnabled(true);
                               player1dice.setImageResource(R.drawable.tap_red);
                               setProgressBarTimer();
                            }
                        }
                        break;
                }
        }
    }

    /**
     * Shows the game screen for a match. Both indexes highlight red, which moves first, and index
     * 1 also greys its die. Setting mMultiplayer to true is what lets broadcastScore write to the
     * database. Names and pictures come from me and opponent, so getNewIntent loads those first.
     */
    void startGame(boolean multiplayer) {

        if(myIndex == 0) {
            DrawBoard();
            Green.setAlpha(.4f);
            Red.setAlpha(1.0f);
            greenDashedImage.setVisibility(View.INVISIBLE);
            redDashedImage.setVisibility(View.VISIBLE);
            redName.setTextColor(getResources().getColor(R.color.white));
            greenName.setTextColor(getResources().getColor(R.color.text_green));
            GreenProgressBar.setProgress(0);
            RedProgressBar.setProgress(0);
        }
        else if(myIndex == 1){
            DrawBoard();
            Green.setAlpha(.4f);
            Red.setAlpha(1.0f);
            greenDashedImage.setVisibility(View.INVISIBLE);
            redDashedImage.setVisibility(View.VISIBLE);
            redName.setTextColor(getResources().getColor(R.color.white));
            greenName.setTextColor(getResources().getColor(R.color.text_green));
            player1dice.setImageResource(R.drawable.green_dice_unavailble);
            GreenProgressBar.setProgress(0);
            RedProgressBar.setProgress(0);
        }
        mMultiplayer = multiplayer;
        switchToScreen(R.id.screen_game);
        findViewById(R.id.screen_game).setVisibility(View.VISIBLE);
        redName.setText(me.getName());
        greenName.setText(opponent.getName());
        Picasso.get().load(me.getPicUrl()).into(redProfile);
        Picasso.get().load(opponent.getPicUrl()).into(greenProfile);
    }

    /**
     * Shows the one screen in SCREENS whose id matches and hides every other; an id outside
     * SCREENS hides them all. The banner ad is hidden only on the game screen.
     */
    void switchToScreen(int screenId) {
            if(screenId == R.id.screen_game){
                mAdView.setVisibility(View.GONE);
            }else {
                mAdView.setVisibility(View.VISIBLE);
            }
        // make the requested screen visible; hide all others.
        for (int id : SCREENS) {
            findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
        }
        mCurScreen = screenId;
    }

    /**
     * Stops the network wait, then picks the main screen when a Firebase user is signed in, else
     * the sign-in screen.
     */
    void switchToMainScreen() {
        turnHandler.removeCallbacks(turnTimer);
        if (mAuth.getCurrentUser() != null)
            switchToScreen(R.id.screen_main);
        else
            switchToScreen(R.id.screen_sign_in);
    }

    /**
     * Shows the interstitial only once it has loaded; otherwise nothing happens.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void  DrawBoard()
    {
        // Index 0 colours player 0's tiles and index 1 player 1's.
        int[] player_tile_color = {R.color.player1_board_circle_color,R.color.player2_board_circle_color};
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Drawing order matters: background, then grid, then tiles on boardCanvas. After that the
        // frame goes on upperCanvas and boardBitmap is copied into it, so any later hint drawn on
        // boardCanvas needs this copy repeated.
        boardCanvas.drawColor(getResources().getColor(R.color.board_background_color));
        DrawGrid();
        p.setStyle(Paint.Style.FILL);
        // The font is loaded from assets on every draw.
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        DiceUtils.DrawBoard(0,0,p,sq,boardCanvas,typeFace,board,0,player_tile_color,getApplicationContext());

        Drawable d = getResources().getDrawable(R.drawable.dashed1);

        // The frame is 60 px larger than the board, and the board is copied 30 px in, leaving 30
        // px of frame on each side.
        d.setBounds(0, 0, (int)bWidth + 60, (int)bHeight + 60);
        d.draw(upperCanvas);

        Paint paint = new Paint();
        upperCanvas.drawBitmap(boardBitmap, 30, 30, paint);
        ImageView iv = findViewById(R.id.board);
        iv.setImageBitmap(upperBitmap);
    }
    /**
     * Same background, grid and frame as DrawBoard, but without tiles.
     */
    public void  DrawBoardSecondPlayer()
    {
        Paint p = new Paint();
        p.setAntiAlias(true);
        boardCanvas.drawColor(getResources().getColor(R.color.board_background_color));
        DrawGrid();
        p.setStyle(Paint.Style.FILL);
        Drawable d = getResources().getDrawable(R.drawable.dashed1);

        d.setBounds(0, 0, (int)bWidth + 60, (int)bHeight + 60);
        d.draw(upperCanvas);

        Paint paint = new Paint();
        upperCanvas.drawBitmap(boardBitmap, 30, 30, paint);
        ImageView iv = findViewById(R.id.board);
        iv.setImageBitmap(upperBitmap);
    }

    /**
     * Index 0 starts with a live die because red moves first. Index 1 waits with a disabled,
     * greyed die until the opponent's board arrives.
     */
    public void initiateDie(){
        if(myIndex == 0){
            player1dice.setEnabled(true);
            player1dice.setImageDrawable(getResources().getDrawable(R.drawable.tap_red));

        }else if (myIndex == 1){
            player1dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_unavailble));
            player1dice.setEnabled(false);
        }
    }
    /**
     * Shows the win dialog, which touch outside and back cannot dismiss; its button leads to the
     * rematch question. The network wait is stopped so it cannot end the finished match.
     */
    public void showWonDialog(){
        wonDialog = new Dialog(this);
        wonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wonDialog.setContentView(R.layout.dialog_real_time_won);
        wonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(wonDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        wonDialog.getWindow().setAttributes(layoutParams);
        wonDialog.setCanceledOnTouchOutside(false);
        wonDialog.setCancelable(false);
        turnHandler.removeCallbacks(turnTimer);
        wonDialog.show();
        TextView exitGame = wonDialog.findViewById(R.id.button1);
        exitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSoundOnClick();
                wonDialog.dismiss();
                showRematchDailog();
            }
        });
    }

    /**
     * Built like showWonDialog but with the lost layout; it is shown only while the activity is
     * not finishing.
     */
    public void showLostDialog(Activity activity){
        lostDialog = new Dialog(this);
        lostDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lostDialog.setContentView(R.layout.dialog_real_time_lost);
        lostDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(lostDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        lostDialog.getWindow().setAttributes(layoutParams);
        lostDialog.setCanceledOnTouchOutside(false);
        lostDialog.setCancelable(false);

        TextView exitGame = lostDialog.findViewById(R.id.button1);
        exitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSoundOnClick();
                lostDialog.dismiss();

                showRematchDailog();
            }
        });

        turnHandler.removeCallbacks(turnTimer);

        if (!isFinishing()) {
            if (lostDialog.isShowing()) {
                lostDialog.show();
            }
            lostDialog.show();
        }

    }

    /**
     * Asks for a rematch after a finished match. Yes deletes Board_data and writes Finish Y, so
     * the opponent opens showAcceptCancelDialog. No sends Finish R through broadcastScore and
     * returns to the main screen.
     */
    public void showRematchDailog(){
        dialogRematch = new Dialog(this);
        dialogRematch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRematch.setContentView(R.layout.dialog_real_time_rematch);
        dialogRematch.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogRematch.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogRematch.getWindow().setAttributes(layoutParams);
        dialogRematch.setCanceledOnTouchOutside(false);
        dialogRematch.setCancelable(false);
        TextView btnYes = dialogRematch.findViewById(R.id.button1);
        TextView btnNo = dialogRematch.findViewById(R.id.button2);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseReference root = FirebaseDatabase.getInstance().getReference().child("games").child(gameId).child("Players");
                root.child("lastTurnBy").setValue(Util.getCurrentUserId());
                root.child("Board_data").setValue(null);
                root.child("Finish").setValue("Y");
                resetGameVars();
                // On index 0, resetGameVars has just re-enabled the die. It is disabled again
                // until the opponent's Accept re-enables it in getDataSnapshot.
                if(currentPlayer == 0) {
                    player1dice.setEnabled(false);
                    player1dice.setImageResource(R.drawable.red_dice_unavailable);
                }
                dialogRematch.dismiss();
                if (lostDialog != null) {
                    lostDialog.dismiss();
                    lostDialog.cancel();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                broadcastScore("Rematch");
                resetGameVars();
                dialogRematch.dismiss();
                switchToScreen(R.id.screen_main);
                if (lostDialog != null) {
                    lostDialog.dismiss();
                    lostDialog.cancel();
                }
            }

        });
        dialogRematch.show();
    }

    /**
     * Answers the opponent's rematch request. Accept writes Finish Accept and resets; on index 0
     * it then starts the countdown after milliseconds. When the requester is index 0, that side
     * starts its countdown once Accept reaches getDataSnapshot. Cancel answers with Finish R.
     */
    public void showAcceptCancelDialog(){
        Dialog dialogAccept = new Dialog(this);
        dialogAccept.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAccept.setContentView(R.layout.dialog_real_time_rematch);
        dialogAccept.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogAccept.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogAccept.getWindow().setAttributes(layoutParams);
        dialogAccept.setCanceledOnTouchOutside(false);
        dialogAccept.setCancelable(false);
        TextView btnYes = dialogAccept.findViewById(R.id.button1);
        TextView btnNo = dialogAccept.findViewById(R.id.button2);
        TextView titleName = dialogAccept.findViewById(R.id.titleDialog);
        btnYes.setText(R.string.accept);
        btnNo.setText(R.string.cancel);
        // me is red on both devices, so the one who asked is the other player on this one.
        titleName.setText(getResources().getString(R.string.other_player_want_rematch,(myIndex == 0 ? opponent : me).getName()));
        titleName.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        btnYes.setOnClickListener(view -> {

            DatabaseReference root = FirebaseDatabase.getInstance().getReference().child("games").child(gameId).child("Players");
            root.child("lastTurnBy").setValue(Util.getCurrentUserId());
            root.child("Finish").setValue("Accept");
            resetGameVars();
            dialogAccept.dismiss();
            handler.postDelayed(() -> {
                if (myIndex == 0)
                    setProgressBarTimer();
            }, milliseconds);
        });
        btnNo.setOnClickListener(view -> {
            broadcastScore("Rematch");
            resetGameVars();
            dialogAccept.dismiss();
            switchToScreen(R.id.screen_main);
        });
        dialogAccept.show();

    }

    /**
     * Draws the grid lines onto boardCanvas and shows the bare board bitmap; callers then put the
     * framed upperBitmap on the same view.
     */
    public void DrawGrid () {
        DiceUtils.DrawGrid(boardCanvas,sq,bWidth,bHeight,getApplicationContext());
        ImageView iv = findViewById(R.id.board);
        iv.setImageBitmap(boardBitmap);
    }
    /**
     * Shows the die face for a value from 1 to 6 in the local colour; any other value or index
     * leaves the image as it is.
     */
    public void updateDiesImages(int dieValue){

        if(myIndex == 0) {
            switch (dieValue) {
                case 1:
                    player1dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_1));
                    break;
                case 2:
                    player1dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_2));
                    break;
                case 3:
                    player1dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_3));
                    break;
                case 4:
                    player1dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_4));
                    break;
                case 5:
                    player1dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_5));
                    break;
                case 6:
                    player1dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_6));
                    break;

            }
        }

            if(myIndex == 1) {
                switch (dieValue) {
                    case 1:
                        player1dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_1));
                        break;
                    case 2:
                        player1dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_2));
                        break;
                    case 3:
                        player1dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_3));
                        break;
                    case 4:
                        player1dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_4));
                        break;
                    case 5:
                        player1dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_5));
                        break;
                    case 6:
                        player1dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_6));
                        break;

                }
            }
        }

    /**
     * Copies the selected cell's code onto (x, y) and empties the source, so a tile already on the
     * destination is replaced. The copied code still carries its +100 mark, which handleTouch then
     * strips. For example, moving 113 onto 205 leaves 113 there, and 13 after the % 100 pass.
     */
    public void MoveTo(int x, int y) {
        setAt(x,y,at(selected[0],selected[1]));

        setAt(selected[0],selected[1],0);
        playSoundOnPick();
        DrawBoard();
    }

    /**
     * Plays the roll animation now and settles the value after 1000 ms: diceOrder is shuffled and
     * its last element becomes dice[currentPlayer]. Then its face is shown, the movable tiles are
     * hinted and board touches are allowed. The die's normal listener comes back only then, so
     * taps during that second only show the rolling warning.
     */
    public void rollDie () {

        currentPlayer = myIndex;
        animateDie();
        playSoundOnPick();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                shuffleArray(diceOrder);
                dice[currentPlayer] = diceOrder[5];
                updateDiesImages(dice[currentPlayer]);

                showPossibleSourcesToMove();
                blockTouch = false;
                player1dice.setOnTouchListener(dieTouchListener);
            }
        }, 1000);
        showMovesSound = true;
    }

    /**
     * Swaps in the listener that only warns, then starts the frame animation for the local colour.
     * getDrawable is cast to AnimationDrawable, so these drawable resources must be animation
     * lists.
     */
    public void animateDie()
    {
        if(myIndex == 0) {
            player1dice.setOnTouchListener(dieTouchListenerWhileAnim);
            player1dice.setImageResource(R.drawable.red_dice_animation);
            ((AnimationDrawable)player1dice.getDrawable()).start();
        }

        if(myIndex == 1) {
            player1dice.setOnTouchListener(dieTouchListenerWhileAnim);
            player1dice.setImageResource(R.drawable.green_dice_animation);

            ((AnimationDrawable)player1dice.getDrawable()).start();
        }
    }
    /**
     * Decides the match after a local move. A side with no tiles left loses; codes 1 to 9 count
     * for player 0 and codes above 10 for player 1. The local player also wins by reaching cell 0,
     * the top-left corner: on index 0 with a code from 1 to 9 there, on index 1 with a code above
     * 10. On a win the network wait stops and EndingDialog runs; otherwise rolling is allowed
     * again.
     */
    public void CheckWin () {
        int redCount = 0;
        int greenCount = 0;
        int t;
        for(int i = 0; i < 25; ++i) {
            // % 100 drops hint marks, so a marked tile still counts.
            t = board[i]%100;
            if(t > 0 && t < 10)
                redCount++;
            if(t > 10)
                greenCount++;
        }
        if(redCount == 0)
            winner = 1;
        if(greenCount == 0)
            winner = 0;

        if(myIndex == 0) {
            t = board[0] % 100;
            if (t > 0 && t < 10)
                winner = 0;
        }else {
            t = board[0]%100;
            if(t > 0 && t > 10)
                winner = 1;
        }



        if(winner != -1){
            turnHandler.removeCallbacks(turnTimer);
            EndingDialog();
        }
        else{
            blockTouch =  true;
            {
                blockRoll = false;
            }
        }
    }

    /**
     * Either winner value leads to the same three steps: the won dialog, Finish F for the opponent
     * and a score submission.
     */
    public void EndingDialog() {

        if (winner == 0) {
            showWonDialog();
            broadcastScore("After_Match");
            submitScoreUnlockAchievements();
        } else {
            showWonDialog();
            broadcastScore("After_Match");
            submitScoreUnlockAchievements();
        }
    }

    public void submitScoreUnlockAchievements() {
        // MatchWonCount counts the matches won, 0 before the first, so the first win is saved as
        // 1 and submits 10. The leaderboard always gets count * 10.
        MatchWonCount++;
        Utility.savePrefInt(getApplicationContext(), DiceConstants.MatchWonCount, MatchWonCount);
        // requireNonNull throws when no Google account is signed in, so submitting needs a
        // signed-in account.
        Games.getLeaderboardsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this)))
                .submitScore(getString(R.string.leaderboard), MatchWonCount * 10);
        Log.e("Submit score", "EndingDialog: "+ MatchWonCount *10);
        unlockAchievements();
    }

    /**
     * Reacts only on ACTION_UP. The first tap of a turn rolls and sets blockRoll. Later taps only
     * warn until CheckWin clears blockRoll after the move.
     */
    public void diePressed(View view, MotionEvent event) {

        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP && blockRoll == false) {
            // Both entries of dieViewIds name the same view, so either player index maps to this
            // single die.
            if(view.getId() == dieViewIds[currentPlayer]) {
                blockRoll = true;
                rollDie();
            }
            else
                        showWarning("Not your turn");
        }
        else if (action == MotionEvent.ACTION_UP && blockRoll) {
            if(view.getId() == dieViewIds[currentPlayer]){
                showWarning("You have rolled the dice, now move your tile..");
            }
            else {
                showWarning("Not your turn");
            }
        }
    }
    /**
     * Marks where the selected tile may go. Codes above 200 are brought back under 100, the board
     * is redrawn and the source hints (101 to 199) repainted. Then up to three neighbours toward
     * the top-left corner (up-left, left and up) get a hint and +200. For selected (0, 2), the
     * candidates (−1, 1) and (−1, 2) are off the board, so only (0, 1), cell 5, is marked.
     */
    public void showPossibleDestinationsToMove() {
        currentPlayer = myIndex;
        for(int i = 0; i < 25; ++i)
            if(board[i] > 200)
                board[i] %= 100;

        DrawBoard();

        for(int i = 0 ; i < 25; ++i)
            if(board[i] > 100 && board[i] < 200)
            DrawHint(i,R.color.hint_grid_to_move_bg_color,false);

        int temp[][] = new int[][]{
                new int[]{selected[0]-1,selected[1]-1},
                new int[]{selected[0]-1,selected[1]},
                new int[]{selected[0],selected[1]-1}

        };

        for(int i = 0; i < 3; ++i)
        {
            if(temp[i][0] <= 4 && temp[i][1] <= 4 && temp[i][0] >= 0 && temp[i][1] >= 0)
            {
                // Cells are numbered row × 5 + column.
                int pos = temp[i][1]*5+temp[i][0];
                if(pos >= 0 && pos < 25) {
                    DrawHint(pos,R.color.hint_possible_grid_move_bg_color,true); // green circle to Move tied to it
                    // +200 lets handleTouch recognise the cell as a destination, whether it is
                    // empty or holds a tile that will be replaced.
                    setAt(temp[i][0],temp[i][1],at(temp[i][0],temp[i][1])+200);
                }
            }
        }
    }

    /**
     * Hints the tiles the roll allows to move. The own tile whose value equals the roll is the
     * only choice when present. Otherwise the choices are the own tiles just above and just below
     * the roll in sorted order. Example: player 0 rolls 3 with own tiles 1, 5, 6 and opponent
     * tiles 11, 14. The first code of at least 3 is 5, which is not an exact match, so 5 and 1 are
     * hinted.
     */
    public void showPossibleSourcesToMove()
    {
        currentPlayer = myIndex;
        DrawBoard();

        int sortedCopy[] = Arrays.copyOf(board,25);
        Arrays.sort(sortedCopy);

        // Empty cells sort to the front and are skipped.
        int i = 0;
        while(sortedCopy[i] == 0) ++i;

        while(i < 25)
        {
            // The copy is sorted, so this finds the first tile whose code is at least the rolled code.
            // For example, player 1 rolling 3 looks for 13.
            if (sortedCopy[i] >= currentPlayer*10+dice[currentPlayer] )
                break;
            ++i;
        }
        // When no code reaches the target, the last and largest sorted code is used.
        if(i >= 25)
            i = 24;

        int[] source = new int[]{-1,-1};
        if(sortedCopy[i] == (currentPlayer*10+dice[currentPlayer]))
            source[0] = sortedCopy[i];
        else {
            int j = 0;
            // The tens digit names the owner and a units digit of 0 is no tile, so only own tiles
            // are kept. Example: player 0 rolls 6 with own tiles 1, 2 and opponent tile 11. i
            // lands on 11, which is not an own tile, and 2 just before it is taken as the lower
            // choice.
            if ((sortedCopy[i] / 10 == currentPlayer) && (sortedCopy[i]%10 != 0))
                source[j++] = sortedCopy[i];
            if ((sortedCopy[i - 1] / 10 == currentPlayer) && (sortedCopy[i]%10 != 0) && sortedCopy[i] > currentPlayer*10+dice[currentPlayer])
                source[j++] = sortedCopy[i-1];
        }

        for(i = 0; i < 2; ++i) {
            if (source[i] > 0) {
                int pos = 0;
                // Each value occurs at most once per player, since moves only relocate tiles, so
                // the first equal cell is that tile.
                while (board[pos] != source[i])
                    ++pos;
                Log.e("pos","source pos1 "+pos);
                DrawHint(pos, R.color.hint_grid_to_move_bg_color, false);
            }
        }

    }

    public void DrawHint(int pos,int bgcolor,boolean circle) // for showPossibleDestinationsToMove() and showPossibleSourcesToMove()
    {
        int[] player_text_color  = {R.color.hint_player1_text_color,R.color.hint_player2_text_color};
        int[] grid_to_hint_player_circle_color = {R.color.player1_hint_grid_to_move_circle_bg_color,R.color.player2_hint_grid_to_move_circle_bg_color};
        int[] hint_possible_grid_move_bg_color_already_tile = {R.color.hint_possible_grid_move_bg_color_already_tile_red,R.color.hint_possible_grid_move_bg_color_already_tile_green};

        // Hints are painted over the current boardCanvas contents. Callers redraw the board first
        // so that hints from earlier selections disappear.
        DiceUtils.DrawHint(0,0,sq,boardCanvas,board,pos,bgcolor,player_text_color,circle,grid_to_hint_player_circle_color,hint_possible_grid_move_bg_color_already_tile,getApplicationContext());

        // The grid is redrawn over the hint, then the frame and a fresh copy of boardBitmap go
        // onto upperBitmap, as in DrawBoard.
        DrawGrid();

        Drawable d = getResources().getDrawable(R.drawable.dashed1);

        d.setBounds(0, 0, (int)bWidth + 60, (int)bHeight + 60);
        d.draw(upperCanvas);

        Paint paint = new Paint();
        upperCanvas.drawBitmap(boardBitmap, 30, 30, paint);
        ImageView iv = findViewById(R.id.board);
        iv.setImageBitmap(upperBitmap);

    }

    /**
     * Turns a lifted finger on the board into a selection or a move, and ignores touches while
     * blockTouch is set. A cell coded 101 to 199 becomes the selected tile and shows its
     * destinations. A cell coded 200 or more completes the move: marks are stripped, the board is
     * sent with During_Match, the die greys and CheckWin decides the match.
     */
    public void handleTouch(MotionEvent event)
    {
        currentPlayer = myIndex;


        ImageView view = findViewById(R.id.board);

        // Turns a touch into a cell column and row, or -1 and -1 on the frame.
        int[] cell = DiceUtils.cellAt(view, event, sq);
        int x  = cell[0];
        int y  = cell[1];

        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP && !blockTouch)
        {
            if(winner != -1)
                finish();

            // The selection range and the destination range do not overlap, so one touch either
            // selects or moves.
            if(at(x,y)-100 > 0 && at(x,y)-100 < 100)
            {
                updateDiesImages(dice[currentPlayer]);
                selected[0] = x;
                selected[1] = y;
                showPossibleDestinationsToMove();
                if (showMovesSound)
                    playSoundOnPick();
            }


            if(at(x,y)-200 >= 0)
            {

                MoveTo(x,y);

                // % 100 removes every hint mark before the board is sent, so the opponent receives
                // plain tile codes.
                for(int i = 0; i < 25; ++i)
                    board[i] %= 100;

              DrawBoard();
              currentPlayer++;
            currentPlayer %= 2;

                // Sending comes before CheckWin, so on a winning move the opponent gets the final
                // board first and then Finish F from EndingDialog.
                broadcastScore("During_Match");
                if(myIndex == 0)
                    player1dice.setImageResource(R.drawable.red_dice_unavailable);
                else if (myIndex == 1)
                    player1dice.setImageResource(R.drawable.green_dice_unavailble);

            CheckWin();
            blockTouch=false;
            // The die stays disabled until the opponent's board re-enables it in getDataSnapshot.
            player1dice.setEnabled(false);
            }
        }

    }
    public void shuffleArray(int[] arr)
    {
        DiceUtils.shuffleArray(arr);
    }
    /**
     * at and setAt read and write the shared board array through DiceUtils.
     */
    public int at(int x,int y)
    {
        return DiceUtils.at(x,y,board);
    }
    public void setAt(int x,int y,int val)
    {
       DiceUtils.setAt(x,y,val,board);
    }
    public int min(int a, int b)
    {
        return DiceUtils.min(a,b);
    }
    public void playSoundOnClick(){
        DiceUtils.playSoundOnClick(getApplicationContext());
    }

    public void playSoundOnPick(){
        DiceUtils.playSoundOnPick(getApplicationContext());
    }

    /**
     * Unlocks an achievement only when the stored win count equals exactly 10, 50, 100, 150 or
     * 200. It reads the value that submitScoreUnlockAchievements has just saved.
     */
    public void unlockAchievements() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if (Utility.getPrefInt(getApplicationContext(), DiceConstants.MatchWonCount) == 10) {
            Games.getAchievementsClient(this, account).unlock(getString(R.string.Scores_10));
        }

        if (Utility.getPrefInt(getApplicationContext(), DiceConstants.MatchWonCount) == 50) {
            Games.getAchievementsClient(this, account).unlock(getString(R.string.Scores_50));
        }
        if (Utility.getPrefInt(getApplicationContext(), DiceConstants.MatchWonCount) == 100) {
            Games.getAchievementsClient(this, account).unlock(getString(R.string.Scores_100));
        }
        if (Utility.getPrefInt(getApplicationContext(), DiceConstants.MatchWonCount) == 150) {
            Games.getAchievementsClient(this, account).unlock(getString(R.string.Scores_150));
        }
        if (Utility.getPrefInt(getApplicationContext(), DiceConstants.MatchWonCount) == 200) {
            Games.getAchievementsClient(this, account).unlock(getString(R.string.Scores_200));
        }
    }

    /**
     * The banner ad loads on every resume. turnHandler is created here, so setTurnTimer and every
     * removeCallbacks on it need onResume to have run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Music)) {
            diceApplication.AppStatus();
        }
        mAdView = findViewById(R.id.adView_menu);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        turnHandler =new Handler();
    }

    /**
     * Replaces the stored intent so later getIntent calls see the new game, then sets that game
     * up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getNewIntent(intent.getExtras());
    }

    /**
     * Joins the game named by the extras. myIndex comes from the "me" extra (0 when absent), and
     * the board is rebuilt for it. All users are read once, and the two ids in gameId pick me and
     * opponent before setGame and startGame run. A gameId without '-' makes name[1] throw; the
     * exception is caught, and setGame and startGame are skipped.
     */
    public void getNewIntent(Bundle extras) {
        if (extras != null) {

            myIndex = extras.getInt("me",0);
            gameId = extras.getString("gameId");

            createBoard();
            FirebaseDatabase.getInstance().getReference().child("users")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (gameId == null)
                                return;

                            try {
                                // the game id is made of both player ids joined by '-'
                                String name[] = gameId.split("-");
                                for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                                    User user = childSnapshot.getValue(User.class);
                                    if(childSnapshot.getKey().equals(name[0]))
                                        me = user;

                                    if (childSnapshot.getKey().equals(name[1]))
                                        opponent = user;

                                }
                                setGame(gameId);
                                startGame(true);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            // Red moves first, so index 0 starts its countdown at once, before the users have
            // loaded.
            if (myIndex == 0) {
                setProgressBarTimer();
            }
        }
    }

    /**
     * Stops the network wait while paused; the 15-second countdown keeps running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        turnHandler.removeCallbacks(turnTimer);

    }

    @Override
    protected void onDestroy() {
        // A closed screen no longer plays its game: the next screen for the same pair listens alone.
        if (gameListener != null)
            gamePlayers.removeEventListener(gameListener);
        super.onDestroy();
    }

    /**
     * Back during a match asks whether to quit. On the user list or either empty-state screen it
     * returns to the main screen. Elsewhere the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        playSoundOnClick();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        if (findViewById(R.id.screen_game).getVisibility() == View.VISIBLE) {
            showWarningDialog();
        }else if (findViewById(R.id.layUserList).getVisibility() == View.VISIBLE) {
            switchToScreen(R.id.screen_main);
        }else if (findViewById(R.id.layNoActiveUsers).getVisibility() == View.VISIBLE) {
            switchToScreen(R.id.screen_main);
        }else if (findViewById(R.id.layNoConnection).getVisibility() == View.VISIBLE) {
            switchToScreen(R.id.screen_main);
        }else
            super.onBackPressed();
    }
    /**
     * Cancels both countdowns, skipping any that was never created.
     */
    public void cancelTimers(){
        if(redCtTimer !=null) {
            redCtTimer.cancel();
        }
        if(greenCtTimer !=null) {
            greenCtTimer.cancel();
        }
    }
    /**
     * Confirms quitting a match. Yes writes Finish Q; the echo of that write through
     * getDataSnapshot resets this device, and the opponent gets the quit warning. No just closes
     * the dialog.
     */
    public  void showWarningDialog() {
        Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_real_time_rematch);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog1.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(layoutParams);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);
        TextView btnYes = dialog1.findViewById(R.id.button1);
        TextView btnNo = dialog1.findViewById(R.id.button2);
        TextView titleName = dialog1.findViewById(R.id.titleDialog);
        titleName.setText(R.string.do_you_want_to_quit);
        btnYes.setOnClickListener(view -> {
            DatabaseReference root = FirebaseDatabase.getInstance().getReference().child("games").child(gameId).child("Players");
            root.child("lastTurnBy").setValue(Util.getCurrentUserId());
            root.child("Finish").setValue("Q");
            cancelTimers();
            switchToScreen(R.id.screen_main);
            dialog1.dismiss();
        });
        btnNo.setOnClickListener(view -> {
            dialog1.dismiss();
        });
        dialog1.show();
    }
}
