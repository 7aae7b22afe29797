/*
 * Runs one two-player game on a 5x5 board: red holds tiles 1 to 6 and green tiles 11 to 16,
 * starting in opposite corners, and players take turns to roll a die and step one tile toward the
 * far corner. onCreate deals a random layout and builds the drawing bitmaps, then everything
 * happens in touch callbacks. diePressed starts rollDie, whose delayed callback picks the roll and
 * highlights the tiles allowed to move. handleTouch then selects a highlighted tile, marks its
 * destinations and, on a second tap, moves the tile, checks for a win and passes the turn. All
 * methods share the board array, where 0 is empty and a value raised by 100 or 200 is read as a
 * movable tile or a destination, while blockRoll and blockTouch keep each turn in roll-then-move
 * order.
 */
package caltatro.dice.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

import caltatro.dice.Application.DiceApplication;
import caltatro.dice.R;
import caltatro.dice.Services.SoundEffect;
import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.DiceUtils;
import caltatro.dice.Utils.Utility;

public class Board extends AppCompatActivity {


    //  global variables
    int currentPlayer = 0;                                 //  player turn (0,1)(red,green)
    /**
     * Indexed by currentPlayer; rollDie writes only the current player's slot, which is read when
     * sources are found and when the die face is refreshed.
     */
    int dice[] = {6, 6};                                   //  current dice value of each player
    /**
     * Cell (x, y) sits at index y*5 + x, as showPossibleDestinationsToMove computes it; every move
     * ends with all values reduced modulo 100, so no marks remain when the next roll is evaluated.
     */
    int[] board = {0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0};                                //  board random puzzle
    /**
     * Reshuffled on every roll, with its last element taken as the rolled value, so a roll is
     * always one of 1 to 6.
     */
    int[] diceOrder = {1, 2, 3, 4, 5, 6};                   //  dice sequence (to be shuffled)
    /**
     * Starts true so the board ignores taps until the first roll; rollDie clears it once the value
     * is shown, and CheckWin sets it again after each move that does not end the game.
     */
    boolean blockTouch = true;                             //  block user from touching the board
    /**
     * Set by diePressed when a roll starts and cleared by CheckWin after a finished move, so each
     * turn accepts at most one roll.
     */
    boolean blockRoll = false;                             //  block user from rolling again
    /**
     * Grid (x, y) of the tile last picked in handleTouch; MoveTo reads it as the source, and
     * showPossibleDestinationsToMove computes neighbours from it.
     */
    int selected[] = {0, 0};                               //  selected coordinates of the grid
    /**
     * Set only by CheckWin; once it is not -1, changeDieAfterPlayerChanges greys out both dice and
     * a later board tap closes the activity.
     */
    int winner = -1;                                       //  who won the game (-1,0,1)(no one,red,green)


    //  screen variables
    float width;
    float bHeight;
    float bWidth;
    /**
     * Side in pixels of one of the 25 cells, a fifth of bWidth; it is passed to DiceUtils both for
     * drawing and for turning a touch into a cell.
     */
    float sq;



    //  images
    ImageView ivRed,ivGreen,pause,reset;


    // application
    DiceApplication diceApplication;



    /**
     * Maps a player index to that player's die view id, so diePressed can tell whether the tapped
     * die belongs to the player whose turn it is.
     */
    int[] dieViewIds = new int[]{R.id.player0dice,  R.id.player1dice};


    // admob
    private AdRequest adRequest;
    /**
     * Created and loaded in onCreate and shown only through displayInterstitial.
     */
    InterstitialAd mInterstitialAd;



    //////////////////////////////////////////////////////// On Create /////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme supplies no action bar, so this line
        // relies on the activity's theme having one.
        actionBar.hide();

        setContentView(R.layout.board_layout);



        // music and sound effect
        diceApplication = (DiceApplication) getApplication();
        SoundEffect.getInstance().init(this);



        ImageView iv = findViewById(R.id.board);
        ivRed = findViewById(R.id.player0dice);
        ivGreen = findViewById(R.id.player1dice);


        // Every board touch goes to handleTouch, which acts only on ACTION_UP; returning true
        // consumes ACTION_DOWN, so the later events of the same gesture still reach this listener.
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                return true;
            }
        });



        // Normal die listener; animateDie swaps dieTouchListenerWhileAnim onto the rolling die,
        // and rollDie's delayed callback puts this one back on both dice.
        dieTouchListener=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                diePressed(v,event);
                return true;
            }
        };


        // Active only during the one-second roll animation, so a tap then gives a message instead
        // of starting another roll.
        dieTouchListenerWhileAnim=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Toast.makeText(Board.this, "Dice is rolling..please wait ", Toast.LENGTH_SHORT).show();
                return true;
            }
        };


        ivRed.setOnTouchListener(dieTouchListener);
        ivGreen.setOnTouchListener(dieTouchListener);





        pause = findViewById(R.id.pause);
        reset=findViewById(R.id.reset);



        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                showPauseDialog();
            }
        });


        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                showResetDialog();
            }
        });






        //generate random puzzle :
        int[] order = {1, 2, 3, 4, 5, 6};
        // The six red values are shuffled into the top-left triangle: cells (0,0), (1,0), (2,0),
        // (0,1), (1,1) and (0,2).
        shuffleArray(order);
        board[0] = order[0];
        board[1] = order[1];
        board[2] = order[2];
        board[5] = order[3];
        board[6] = order[4];
        board[10] = order[5];

        shuffleArray(order);
        // A fresh shuffle places green in the mirrored bottom-right triangle, offset by 10 so that
        // value / 10 gives the owner: 0 for red, 1 for green.
        board[14] = 10 + order[0];
        board[18] = 10 + order[1];
        board[19] = 10 + order[2];
        board[22] = 10 + order[3];
        board[23] = 10 + order[4];
        board[24] = 10 + order[5];


        //get the device screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        width = displayMetrics.widthPixels;
        bHeight = (displayMetrics.heightPixels) / 2;
        // The board side is the smaller of the screen width and half the screen height, less 50
        // px; a 1080 x 1920 screen gives min(1080, 960) = 960, so bWidth = bHeight = 910 and sq =
        // 182.
        bWidth = min((int) width, (int) bHeight);
        bHeight = bWidth;
        bHeight = bHeight - 50;
        bWidth = bWidth - 50;
        sq = bWidth / 5;

        // boardBitmap holds only the grid and tiles; upperBitmap is 80 px larger on each axis, so
        // the dashed frame drawn to side + 60 and the board inset by 30 px both fit.
        boardBitmap = Bitmap.createBitmap((int) bWidth, (int) bHeight, Bitmap.Config.ARGB_8888);

        boardCanvas = new Canvas(boardBitmap);


        upperBitmap = Bitmap.createBitmap((int) bWidth + 80, (int) bHeight + 80, Bitmap.Config.ARGB_8888);

        upperCanvas = new Canvas(upperBitmap);


        // Drawing needs sq and both canvases, so it must come after the sizing and bitmap setup
        // above.
        DrawBoard();

        initiateDie();


        // Shuffled once here as well, although rollDie shuffles again before each read.
        shuffleArray(diceOrder);

        blockRoll = false;


        mInterstitialAd= new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITAL));



        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }



    public void displayInterstitial() {
        // Skips the ad when loading has not finished, so the game never waits for it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * boardCanvas draws into boardBitmap, which is then copied onto upperCanvas inside the frame;
     * both pairs are created once in onCreate and reused by every redraw.
     */
    Canvas boardCanvas, upperCanvas;
    Bitmap boardBitmap, upperBitmap;
    View.OnTouchListener dieTouchListener, dieTouchListenerWhileAnim;




    //Draw the board Puzzle
    public void DrawBoard() {

        // Redraws from scratch: background, grid, then every tile from the board array, and
        // finally the framed result on the view; callers rely on this to wipe all hint highlights.
        int[] playerCircleColor = new int[]{R.color.player1_board_circle_color, R.color.player2_board_circle_color};
        Paint p = new Paint();
        p.setAntiAlias(true);
        int backgroundColor = getResources().getColor(R.color.board_background_color);

        boardCanvas.drawColor(backgroundColor);

        DrawGrid();


        p.setStyle(Paint.Style.FILL);
        Typeface tf = Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        DiceUtils.DrawBoard(0, 0, p, sq, boardCanvas, tf, board, 0, playerCircleColor, getApplicationContext());




        Drawable frame = getResources().getDrawable(R.drawable.dashed1);
        frame.setBounds(0, 0, (int) bWidth + 60, (int) bHeight + 60);
        frame.draw(upperCanvas);

        Paint paint = new Paint();
        // The 30, 30 offset centres the board inside the frame, whose bounds are 60 px wider and
        // taller than the board.
        upperCanvas.drawBitmap(boardBitmap, 30, 30, paint);

        ImageView iv = findViewById(R.id.board);
        iv.setImageBitmap(upperBitmap);


    }


    //Initiate the dice
    public void initiateDie(){


        // Red always moves first: its die shows the tap prompt, while green's is greyed out and
        // disabled.
        ivRed.setImageDrawable(getResources().getDrawable( R.drawable.tap_red ) );
        ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.green_dice_unavailble ) );


        ivGreen.setEnabled(false);

    }



    // show dialog when red player won
    public void showRedWonDialog(){
        // Result dialog that neither back nor an outside tap can dismiss, so the players must
        // choose rematch (button1) or main menu (button2).
        final Dialog dialog = new Dialog(Board.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_match_result_red_won);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // A full-width window with a transparent background lets the layout's own content set the
        // visible shape.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();

        TextView tv1 = dialog.findViewById(R.id.button1);
        TextView tv2 = dialog.findViewById(R.id.button2);


        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                rematch();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                mainMenu();
            }
        });


    }



    // rematch (start new game)
    public void rematch(){
        // Restarting with the same intent builds a new activity, so onCreate deals a new random
        // layout and every field starts over.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }


    // main menu( end game and go to main menu )
    public void mainMenu(){
        // Finishing returns to the activity that launched the board.
        finish();
    }


    // show dialog when green player won
    public void showGreenWonDialog(){
        // Same as showRedWonDialog apart from its layout.
        final Dialog dialog = new Dialog(Board.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_match_result_green_won);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));



        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();

        TextView tv1 = dialog.findViewById(R.id.button1);
        TextView tv2 = dialog.findViewById(R.id.button2);


        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                rematch();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                mainMenu();
            }
        });


    }


    // show pause dialog
    public void showPauseDialog(){
        // Unlike the result dialogs it stays cancelable: button1 just closes it and play resumes,
        // button2 leaves for the main menu.
        final Dialog dialog = new Dialog(Board.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pause);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));



        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Bounce;


        dialog.show();

        TextView tv1 = dialog.findViewById(R.id.button1);
        TextView tv2 = dialog.findViewById(R.id.button2);


        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                mainMenu();
            }
        });


    }


    // show reset dialog
    public void showResetDialog(){
        // button1 closes the dialog and keeps the game; button2 discards it through rematch.
        final Dialog dialog = new Dialog(Board.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reset);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));



        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Bounce;


        dialog.show();

        TextView tv1 = dialog.findViewById(R.id.button1);
        TextView tv2 = dialog.findViewById(R.id.button2);


        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                rematch();
            }
        });


    }




    // DrawGrid is the grid of the board between numbers
    public void DrawGrid() {
        // Besides drawing the grid lines on boardCanvas, this shows the bare boardBitmap on the
        // view; DrawBoard and DrawHint replace that with the framed upperBitmap afterwards.
        DiceUtils.DrawGrid(boardCanvas, sq, bWidth, bHeight, getApplicationContext());


        ImageView iv = findViewById(R.id.board);

        iv.setImageBitmap(boardBitmap);
    }


    //changeDieAfterPlayerChanges
    public void changeDieAfterPlayerChanges() {

        // Once someone has won, both dice are greyed out and neither is re-enabled.
        if (winner != -1){

            ivRed.setImageDrawable(getResources().getDrawable( R.drawable.red_dice_unavailable ) );
            ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.green_dice_unavailble ) );

        } else {

            // handleTouch has already advanced currentPlayer before this call, so newPlayer is the
            // player who has just moved: newPlayer 0 means green rolls next, newPlayer 1 means red
            // does.
            int newPlayer = (currentPlayer + 1) % 2;

            if (newPlayer == 0) {

                // Red has just moved: grey out and disable red, enable green and show its tap
                // prompt.
                ivRed.setImageDrawable(getResources().getDrawable( R.drawable.red_dice_unavailable ) );


                ivRed.setEnabled(false);

                ivGreen.setEnabled(true);

                ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.tap_green ) );

            }
            if (newPlayer == 1) {

                // Green has just moved: grey out and disable green, enable red and show its tap
                // prompt.
                ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.green_dice_unavailble ) );

                ivRed.setEnabled(true);
                ivGreen.setEnabled(false);


                ivRed.setImageDrawable(getResources().getDrawable( R.drawable.tap_red ) );

            }
        }




    }

    // updateDiesImages
    public void updateDiesImages(int num){

        // Shows face num on the current player's die; a value outside 1 to 6 leaves the image as
        // it was.
        if (currentPlayer==0) {
            switch (num) {
                case 1:
                    ivRed.setImageDrawable(getResources().getDrawable( R.drawable.red_dice_1 ) );
                    break;
                case 2:
                    ivRed.setImageDrawable(getResources().getDrawable( R.drawable.red_dice_2 ) );
                    break;
                case 3:
                    ivRed.setImageDrawable(getResources().getDrawable( R.drawable.red_dice_3 ) );
                    break;
                case 4:
                    ivRed.setImageDrawable(getResources().getDrawable( R.drawable.red_dice_4 ) );

                    break;
                case 5:
                    ivRed.setImageDrawable(getResources().getDrawable( R.drawable.red_dice_5 ) );

                    break;
                case 6:
                    ivRed.setImageDrawable(getResources().getDrawable( R.drawable.red_dice_6 ) );

                    break;
            }
        }

        if (currentPlayer==1) {
            switch (num) {
                case 1:
                    ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.green_dice_1 ) );
                    break;
                case 2:
                    ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.green_dice_2 ) );
                    break;
                case 3:
                    ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.green_dice_3 ) );
                    break;
                case 4:
                    ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.green_dice_4 ) );

                    break;
                case 5:
                    ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.green_dice_5 ) );

                    break;
                case 6:
                    ivGreen.setImageDrawable(getResources().getDrawable( R.drawable.green_dice_6 ) );

                    break;
            }
        }
    }


    // MoveTo move the number cell to destination cell when the user move the number
    public void MoveTo(int x, int y) {
        // The moved value still carries its +100 source mark (for example 104), and any tile on
        // the destination, of either colour, is overwritten and leaves the game; handleTouch
        // strips the marks right after.
        setAt(x, y, at(selected[0], selected[1]));
        setAt(selected[0], selected[1], 0);
        playSoundOnPick();
        DrawBoard();
    }


    // roll die
    public void rollDie() {
        // The animation starts at once, but the value is picked only after 1000 ms, so the face
        // shown replaces the animation when it ends.
        animateDie();
        playSoundOnPick();

        //Here I put delay to get the animation time and then render the board with the new value
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Taking the last element of a freshly shuffled 1 to 6 sequence gives one of the
                // six faces.
                shuffleArray(diceOrder);
                dice[currentPlayer] = diceOrder[5];
                updateDiesImages(dice[currentPlayer]);
                showPossibleSourcesToMove();   //  all the time
                // Only from here on can a tile be picked; both dice also get their normal listener
                // back, undoing animateDie.
                blockTouch = false;

               ivRed.setOnTouchListener(dieTouchListener);
               ivGreen.setOnTouchListener(dieTouchListener);

            }
        }, 1000);
    }


    // animate die
    public void animateDie(){
        // Swaps the rolling die's listener so taps during the animation only show a message; the
        // resource set here must be an AnimationDrawable for the cast below to hold.
        if (currentPlayer==0) {

            ivRed.setOnTouchListener(dieTouchListenerWhileAnim);
            ivRed.setImageResource(R.drawable.red_dice_animation);

            AnimationDrawable frameAnimation =
                    (AnimationDrawable) ivRed.getDrawable();
            frameAnimation.start();

        }

        if (currentPlayer==1) {

           ivGreen.setOnTouchListener(dieTouchListenerWhileAnim);
            ivGreen.setImageResource(R.drawable.green_dice_animation);
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) ivGreen.getDrawable();
            frameAnimation.start();

        }

    }

    // CheckWin
    public void CheckWin() {
        // Counts the tiles each side has left, ignoring marks through % 100: values 1 to 9 are red
        // and values above 10 are green. A side with no tiles loses, and a tile reaching the
        // opposite corner wins. The corner checks run last, so they decide the result whenever
        // they apply.
        int[] remaining = new int[]{0, 0};
        for (int i = 0; i < 25; i++) {

            if (board[i] % 100 > 0 && board[i] % 100 < 10) remaining[0]++;
            if (board[i] % 100 > 10) remaining[1]++;
        }
        if (remaining[0] == 0) winner = 1;
        if (remaining[1] == 0) winner = 0;
        if (board[0] % 100> 10) winner = 1;
        if (board[24] % 100 > 0 && board[24] % 100 < 10) winner = 0;

        // After a win blockRoll stays set, so no further roll is accepted.
        if (winner != -1) EndingDialog();
        else{
            // No winner: lock the board until the next player has rolled, and allow that roll.
            blockTouch = true;
            blockRoll = false;
        }

    }

    //EndingDialog
    public void EndingDialog() {
        // The ad is delayed 1000 ms so that the result dialog appears first.
        if (winner == 0) showRedWonDialog();
        else showGreenWonDialog();

        //Here I put delay to get the red or green dialogs appear
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayInterstitial();       // display interstitial
            }
        }, 1000);

    }


    // diePressed
    public void diePressed(View v, MotionEvent event){

        // Acts only on ACTION_UP. A roll starts only when none has been made this turn and the
        // tapped die is the current player's; blockRoll is set before rollDie so a second tap
        // cannot start another roll.
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP && !blockRoll){
            if (v.getId() == dieViewIds[currentPlayer]){
                blockRoll = true;
                rollDie();
            } else   Toast.makeText(getApplicationContext(), "Not your turn",
                    Toast.LENGTH_SHORT).show();
        }
        else if (action == MotionEvent.ACTION_UP && blockRoll){
            // A roll was already made this turn, so the current player is told to move a tile
            // instead.
            if (v.getId() == dieViewIds[currentPlayer]){
                Toast.makeText(getApplicationContext(), "You have rolled the dice, now move your tile..",
                        Toast.LENGTH_SHORT).show();
            }

            else   Toast.makeText(getApplicationContext(), "Not your turn",
                    Toast.LENGTH_SHORT).show();
        }

    }


    // showPossibleDestinationsToMove
    public void showPossibleDestinationsToMove() {

        // Removes destination marks left by an earlier selection, so picking a different source
        // shows only the new destinations.
        for (int i = 0; i < 25; i++) {
            //clear the previous destination marks
            if (board[i] > 200) board[i] = board[i] % 100;
        }

        // Redrawing wipes every highlight, so the movable sources (values 101 to 199) are
        // highlighted again.
        DrawBoard();

        for (int i = 0; i < 25; i++) {
            if (board[i] > 100 && board[i] < 200) {
                DrawHint(i, R.color.hint_grid_to_move_bg_color, false);

            }
        }

        int shiftx, shifty;
        //check possible moves on screen and save it into temporary based on human coordinates
        if (currentPlayer == 0) {
            shiftx = 1;
            shifty = 1;
        } else {
            shiftx = -1;
            shifty = -1;
        }

        // The three candidates are the diagonal, horizontal and vertical neighbours in the
        // player's direction; red at (1,1) gets (2,2), (2,1) and (1,2).
        int[][] temp = new int[][]{
                new int[]{selected[0] + shiftx, selected[1] + shifty},
                new int[]{selected[0] + shiftx, selected[1]},
                new int[]{selected[0], selected[1] + shifty}
        };


        for (int i = 0; i < 3; i++) {
            // Cells off the 5x5 grid are dropped, while an occupied cell of either colour remains
            // a candidate.
            if (temp[i][0] <= 4 && temp[i][1] <= 4 && temp[i][0] >= 0 && temp[i][1] >= 0) {

                int index = temp[i][1] * 5 + temp[i][0];

                if (index>=0 && index<25) {

                    DrawHint(index, R.color.hint_possible_grid_move_bg_color, true);
                    // +200 marks the cell as a destination for handleTouch; an opponent tile 13
                    // becomes 213.
                    setAt(temp[i][0], temp[i][1], at(temp[i][0], temp[i][1]) + 200);

                }

            }
        }

    }



    //show possible sources to move from
    public void showPossibleSourcesToMove() {
        // Finds which of the current player's tiles may move for this roll: the tile with the
        // rolled number if it remains, otherwise its nearest remaining neighbours in value.
        // Sorting a copy puts empty cells first; the first loop skips them, and the second stops
        // at the first value not below the target player*10 + roll.
        int[] source= new int[] {-1,-1};
        DrawBoard();
        int[] sortedCopy = Arrays.copyOf(board, 25);
        Arrays.sort(sortedCopy);
        int counter = 0;
        while (sortedCopy[counter] == 0) counter++;
        while (counter < 25 && sortedCopy[counter] < currentPlayer * 10 + dice[currentPlayer])
            counter++;   //starting number that's between our desired number

        // No value reaches the roll: the largest value is then the nearest lower tile, and the only one that may move.
        if (counter >= 25)
            counter = 24;   //in case dice is 6 and there is 0 in the board array, use the 24th element

        // For example, red rolls 4 and holds 1, 2 and 6: the scan stops at 6, which is not 4, so 6
        // is taken as the next higher tile and 2, just before it, as the next lower; had red held
        // 4, only 4 would be offered.
        if (sortedCopy[counter] == dice[currentPlayer] + currentPlayer * 10)
            source[0] = sortedCopy[counter];
        else {
            int count = 0;
            // value / 10 equal to the player index checks ownership, so a green value next to
            // red's target is not offered to red.
            if (sortedCopy[counter] / 10 == currentPlayer && sortedCopy[counter] % 10 != 0)
                source[count++] = sortedCopy[counter];
            if (sortedCopy[counter - 1] / 10 == currentPlayer && sortedCopy[counter] % 10 != 0 && sortedCopy[counter] > dice[currentPlayer] + currentPlayer * 10)
                source[count++] = sortedCopy[counter - 1];
        }
        for (int i = 0; i < 2; i++) {    //if there is a number between it's corresponding to current user
            // Tile values on the board are distinct, so the search finds the single cell that
            // holds each chosen source.
            if (source[i] > 0) {
                //search for the number to draw it's hint
                int pos = 0;
                while (board[pos] != source[i]) pos++;
                Log.e("pos","source pos1 " + pos);
                DrawHint(pos, R.color.hint_grid_to_move_bg_color, false);
            }
        }

    }


    // DrawHint
    public void DrawHint(int sqNum, int hintColor, boolean possible) {
        // Adds one cell's highlight on boardCanvas without clearing earlier ones, then shows the
        // framed result; callers pass true for destinations and false for movable sources.
        int[] hintTextColors = new int[]{R.color.hint_player1_text_color, R.color.hint_player2_text_color};
        int[] hintPlayerColor = new int[]{R.color.player1_hint_grid_to_move_circle_bg_color, R.color.player2_hint_grid_to_move_circle_bg_color};
        int[] hintPossibleColor = new int[]{R.color.hint_possible_grid_move_bg_color_already_tile_red, R.color.hint_possible_grid_move_bg_color_already_tile_green};
        DiceUtils.DrawHint(0, 0, sq, boardCanvas, board, sqNum, hintColor, hintTextColors, possible, hintPlayerColor, hintPossibleColor, getApplicationContext());

        // The grid lines are drawn again over the highlight before the frame and board are copied
        // onto upperCanvas.
        DrawGrid();

        Drawable d = getResources().getDrawable(R.drawable.dashed1);
        d.setBounds(0, 0, (int) bWidth + 60, (int) bHeight + 60);
        d.draw(upperCanvas);

        Paint pa = new Paint();
        upperCanvas.drawBitmap(boardBitmap, 30, 30, pa);

        ImageView iv = findViewById(R.id.board);
        iv.setImageBitmap(upperBitmap);

    }


    // handleTouch
    public void handleTouch(MotionEvent event) {
        // Converts the tap into grid coordinates and acts only on ACTION_UP while blockTouch is
        // clear.
        ImageView ivBoard = findViewById(R.id.board);
        int action = event.getActionMasked();
        int GX, GY;
        int[] cell = DiceUtils.cellAt(ivBoard, event, sq);
        GX = cell[0];
        GY = cell[1];

        if (action == MotionEvent.ACTION_UP && !blockTouch) {
            //this will happen when the user lifts his hand from the screen
            if (winner != -1) {
                // finish() returns normally, so the checks below still run for the same tap.
                finish();       //return to main activity
            }
            // A value from 101 to 199 is a tile highlighted as movable; tapping it selects that
            // tile and marks its destinations.
            if (at(GX, GY) - 100 > 0 && at(GX, GY) - 100 < 100) {

                // Puts the rolled face back on the die.
                updateDiesImages(dice[currentPlayer]);
                selected[0] = GX;
                selected[1] = GY;
                showPossibleDestinationsToMove();
                playSoundOnPick();
            }
            // 200 and above is a destination set by showPossibleDestinationsToMove; an empty
            // destination is 300, as DrawHint has marked it 100 first.
            if (at(GX, GY) - 200 >= 0) {
                // Tapping a marked destination ends the turn: move the tile, strip every mark with
                // % 100, redraw, check for a win, then pass the turn; changeDieAfterPlayerChanges
                // needs currentPlayer to be advanced first.
                MoveTo(GX, GY);
                for (int i = 0; i < 25; i++)
                    board[i] %= 100 ;
                DrawBoard();
                CheckWin();
                currentPlayer += 1;
                currentPlayer = currentPlayer % 2;
                changeDieAfterPlayerChanges();
            }
        }
        else if (action == MotionEvent.ACTION_UP && blockTouch) {
            //this will happen when the user lifts his hand from the screen

        }


    }


    // DiceUtils
    public void shuffleArray(int[] ar) {
        DiceUtils.shuffleArray(ar);
    }

    public int min(int a, int b) {
        return  DiceUtils.min(a,b);
    }

    /**
     * Board access goes through DiceUtils with this activity's board, where x is the column and y
     * the row, the same convention used when showPossibleDestinationsToMove computes index = y*5 +
     * x.
     */
    public int at(int x, int y) {
        return DiceUtils.at(x, y, board);
    }

    public void setAt(int x, int y, int val) {
        DiceUtils.setAt(x, y, val, board);
    }



    // back pressed
    @Override
    public void onBackPressed() {
        // super finishes the activity first; the click sound and the slide transition are then
        // applied as it leaves.
        super.onBackPressed();
        playSoundOnClick();
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }



    public void playSoundOnClick(){
        DiceUtils.playSoundOnClick(getApplicationContext());
    }

    public void playSoundOnPick(){
        DiceUtils.playSoundOnPick(getApplicationContext());
    }

    // validate app status [playing or not]
    @Override
    protected void onStop() {
        super.onStop();
        // The application is told through AppStatus only while the music preference is on;
        // onResume makes the same call, so both leaving and returning are reported.
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Music)) {
            diceApplication.AppStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Music)) {
            diceApplication.AppStatus();
        }
    }
}
