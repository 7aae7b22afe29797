/*
 * Runs a tile game on a 5x5 board between the touch player (currentPlayer 1, tiles 11 to 16
 * starting bottom-right and moving up and left) and the CPU (currentPlayer 0, tiles 1 to 6
 * starting top-left and moving down and right). Each turn rolls a die. showPossibleSourcesToMove
 * marks the own tiles whose numbers lie nearest the roll, and showPossibleDestinationsToMove
 * offers up to three one-cell steps for the chosen tile. MoveTo or MoveToInCpuMode then moves the
 * tile, capturing whatever stood there, checks for a win and passes the turn. The board array is
 * shared state: marks are added to cell values and stripped again with % 100 after every move. The
 * CPU takes the same path without touches; its step cells reach the delayed move logic through the
 * HINT_VALUE preferences.
 */
package caltatro.dice.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Random;

import caltatro.dice.Application.DiceApplication;
import caltatro.dice.R;
import caltatro.dice.Services.SoundEffect;
import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.DiceUtils;
import caltatro.dice.Utils.Util;
import caltatro.dice.Utils.Utility;

/**
 * All game state lives in these fields and starts fresh only when the activity is relaunched, as
 * rematch does.
 */
public class PlayerVsCpu extends AppCompatActivity {
    DiceApplication diceApplication;
    ImageView iv, player0dice;
    LinearLayout player, cpu;
    InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    /**
     * Screen width, the board bitmap size and the cell side sq, all set in onCreate before any
     * drawing.
     */
    float width, bHeight, bWidth, sq;
    Bitmap boardBitmap, upperBitmap;
    Canvas boardCanvas, upperCanvas;
    /**
     * 1 is the touch player's turn and 0 the CPU's; it indexes dice and dieViewIds and sets the
     * move direction.
     */
    int currentPlayer = 1;
    /**
     * Last roll of each side, indexed by currentPlayer.
     */
    int[] dice = {6, 6};

    /**
     * Cells in row-major order, index row * 5 + col. 0 is empty, 1 to 6 a CPU tile, 11 to 16 a
     * player tile; a highlighted source gets 100 added and a destination 200 more, so a
     * destination holding tile 3 reads 303.
     */
    int[] board = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    int[] diceOrder = {1, 2, 3, 4, 5, 6}; // die faces, shuffled for each roll

    /**
     * blockTouch starts true, so board taps do nothing until a roll finishes; blockRoll stops a
     * second roll until CheckWin clears it after the move.
     */
    boolean blockTouch = true, blockRoll = false;
    /**
     * Column and row of the source tile picked for the current move.
     */
    int[] selected = {0, 0};
    /**
     * -1 while the game runs; 0 makes EndingDialog show the win dialog, 1 the CPU-won dialog.
     */
    int winner = -1;

    /**
     * Both entries name the same view, so diePressed accepts player0dice for either side.
     */
    int[] dieViewIds = {R.id.player0dice, R.id.player0dice};
    /**
     * dieTouchListener forwards taps to diePressed; the WhileAnim listener replaces it during the
     * player's roll animation and only warns.
     */
    View.OnTouchListener dieTouchListener;
    View.OnTouchListener dieTouchListenerWhileAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       getSupportActionBar().hide();
        setContentView(R.layout.player_vs_cpu);

        diceApplication = (DiceApplication)getApplication();
        SoundEffect.getInstance().init(this);
        iv = findViewById(R.id.board);


        player0dice = findViewById(R.id.player0dice);

        ImageView profilePic  =findViewById(R.id.player_profile);
        player = findViewById(R.id.player);
        cpu = findViewById(R.id.cpu);


        // Board taps count only on the player's turn, and the listener always consumes the event.
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (currentPlayer == 1)
                    handleTouch(event);

                return true;
            }
        });

        dieTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (currentPlayer == 1) {
                    diePressed(view, event);
                }
                return true;
            }
        };

        dieTouchListenerWhileAnim = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showWarning("Dice is rolling..wait ");

                return true;
            }
        };


        player0dice.setOnTouchListener(dieTouchListener);
        int[] arr = {1, 2, 3, 4, 5, 6}; // tile numbers, placed in random order

        shuffleArray(arr);

        // CPU tiles 1 to 6 go on the top-left triangle of cells 0, 1, 2, 5, 6 and 10, in shuffled
        // order.
        board[0] = arr[0];
        board[1] = arr[1];
        board[2] = arr[2];
        board[5] = arr[3];
        board[6] = arr[4];
        board[10] = arr[5];

        // Shuffled again so the player's layout does not mirror the CPU's; adding 10 turns faces 1
        // to 6 into the player values 11 to 16 on the bottom-right triangle.
        shuffleArray(arr);

        board[14] = arr[0] + 10;
        board[18] = arr[1] + 10;
        board[19] = arr[2] + 10;
        board[22] = arr[3] + 10;
        board[23] = arr[4] + 10;
        board[24] = arr[5] + 10;


        // The board is square: the smaller of screen width and half the screen height, less 50 px.
        // On a 1080 by 2160 screen that gives 1030 px and cells of sq = 206 px.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        bHeight = dm.heightPixels / 2;


        bWidth = min((int) width, (int) bHeight);
        bHeight = bWidth;

        bHeight -= 50;
        bWidth -= 50;


        sq = bWidth / 5;

        boardBitmap = Bitmap.createBitmap((int) bWidth, (int) bHeight, Bitmap.Config.ARGB_8888);
        boardCanvas = new Canvas(boardBitmap);
        // upperBitmap is 80 px larger so the board can be framed with a dashed drawable and
        // painted inside it at offset 30.
        upperBitmap = Bitmap.createBitmap((int) bWidth + 80, (int) bHeight + 80, Bitmap.Config.ARGB_8888);
        upperCanvas = new Canvas(upperBitmap);
        DrawBoard();

        initiateDie();
        // diceOrder is shuffled again before every roll, and its last entry becomes the roll.
        shuffleArray(diceOrder);

        blockRoll = false;
        // The player moves first, so the CPU panel starts dimmed.
        if (currentPlayer == 1) {
            cpu.setAlpha(0.4f);
        }






            // The interstitial is requested here and shown only by displayInterstitial after a
            // game ends.
            mInterstitialAd= new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITAL));
            adRequest=new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);



        //    Fetching display photo of current user
        final String[] picUri = new String[1];
        // The picture loads only for a signed-in account. The listener reloads it whenever picUrl
        // changes, until onDestroy removes it.
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            picUrlRef = FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(Util.getCurrentUserId())
                    .child("picUrl");
            picUrlListener = picUrlRef
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            picUri[0] = (String) dataSnapshot.getValue();
                            if (picUri[0] != null) {
                                Picasso.get().load(picUri[0]).into(profilePic);
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
        }
    }

    DatabaseReference picUrlRef;
    ValueEventListener picUrlListener;

    @Override
    protected void onDestroy() {
        // picUrlRef is assigned together with picUrlListener, so it is set whenever the listener
        // exists.
        if (picUrlListener != null)
            picUrlRef.removeEventListener(picUrlListener);
        super.onDestroy();
    }

    /**
     * Does nothing if the ad has not finished loading.
     */
    public void displayInterstitial()
    {
        if(mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
        }
    }


    /**
     * Repaints the whole board from the board array: background, grid, then a square with its face
     * digit for each non-empty cell, in player colors for values above 10. It ends by framing
     * boardBitmap onto upperBitmap, and this wipes any hint drawn earlier.
     */
    public void DrawBoard() {
        int[] CircleColor = {R.color.player2_board_circle_color, R.color.player1_board_circle_color};
        Paint p = new Paint();
        p.setAntiAlias(true);
        boardCanvas.drawColor(getResources().getColor(R.color.board_background_color));
        DrawGrid();
        p.setStyle(Paint.Style.FILL);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");

        for (int i = 0; i < 25; i++) {
            int j = 0, k = 0;
            // Cell centre from the index: cell 7 is column 2, row 1, so its centre is (2.5 sq, 1.5
            // sq).
            float circleX = i % 5 * sq + sq / 2;
            float circleY = i / 5 * sq + sq / 2;
            // j and k hold the text color of the side found; whichever is still 0 shows which side
            // was not set.
            if (board[i] > 10) {
                p.setColor(getResources().getColor(CircleColor[1]));
                j = R.color.player1_circle_text_color;
            } else if (board[i] > 0) {
                p.setColor(getResources().getColor(CircleColor[0]));
                k = R.color.player2_circle_text_color;
            } else {
                continue;
            }

            // The tile square spans 0.8 sq and is centred in the cell.
            boardCanvas.drawRect(circleX - sq / 2.5f, circleY + sq / 2.5f, circleX + sq / 2.5f, circleY - sq / 2.5f, p);


            p.setTypeface(typeFace);


            if (k != 0) {
                p.setColor(getResources().getColor(k));
            } else {
                p.setColor(getResources().getColor(j));
            }


            p.setTextSize(sq / 2);
            p.setTextAlign(Paint.Align.CENTER);
            // % 10 shows the face alone, so 14 prints as 4; the baseline is lowered by 40 % of the
            // text size to centre the digit vertically.
            boardCanvas.drawText(String.valueOf(board[i] % 10), circleX, circleY + p.getTextSize() / 2.5f, p);
        }

        // The dashed frame fills upperCanvas up to bWidth + 60, and the board is painted inside it
        // at 30 px.
        Drawable d = getResources().getDrawable(R.drawable.dashed1);
        d.setBounds(0, 0, (int) bWidth + 60, (int) bHeight + 60);
        d.draw(upperCanvas);
        Paint p1 = new Paint();
        upperCanvas.drawBitmap(boardBitmap, 30, 30, p1);
        iv.setImageBitmap(upperBitmap);
    }

    /**
     * Shows the tap prompt for the player's first roll.
     */
    public void initiateDie() {


            player0dice.setImageDrawable(getResources().getDrawable(R.drawable.tap_red));

    }

    /**
     * Shown for winner 0. The dialog cannot be cancelled, so the player must choose rematch or
     * main menu.
     */
    public void showRedWonDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_match_result_red_won);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();

        TextView match_result = dialog.findViewById(R.id.redWon);
        TextView ok = dialog.findViewById(R.id.button1);
        TextView cancel = dialog.findViewById(R.id.button2);


        match_result.setText(getString(R.string.you_won));


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                rematch();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                mainMenu();
            }
        });

    }

    /**
     * Finishes and relaunches with the same intent, so onCreate deals a new random layout.
     */
    public void rematch() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void mainMenu() {

        startActivity(new Intent(this, MainActivity.class));
        finish();

    }

    /**
     * Shown for winner 1, with the same layout and buttons as the win dialog.
     */
    public void showGreenWonDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_match_result_green_won);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();

        TextView match_result = dialog.findViewById(R.id.greenWon);
        TextView ok = dialog.findViewById(R.id.button1);
        TextView cancel = dialog.findViewById(R.id.button2);


        match_result.setText(getString(R.string.com_won));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                rematch();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundOnClick();
                dialog.dismiss();
                mainMenu();


            }
        });



    }

    /**
     * Draws the four inner lines each way at multiples of sq, with a 10 px stroke centred on each
     * cell edge. It sets boardBitmap on the view, and callers then replace it with upperBitmap.
     */
    public void DrawGrid() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(getResources().getColor(R.color.board_grid_lines_color));
        p.setStrokeWidth(10);
        for (int i = 1; i < 5; i++) {
            boardCanvas.drawLine(0, i * sq, bWidth, i * sq, p);
            boardCanvas.drawLine(i * sq, 0, i * sq, bHeight, p);
        }
        iv.setImageBitmap(boardBitmap);
    }

    /**
     * Called after currentPlayer has been switched, so nextPlayer here is the side that just
     * moved. When the player moved (nextPlayer 1), the CPU panel lights up and the CPU roll starts
     * 500 ms later. When the CPU moved (nextPlayer 0), the player gets the tap prompt.
     */
    public void changeDieAfterPlayerChanges() {
        // After a win the die stays unavailable and no further roll is scheduled.
        if (winner != -1) {

            player0dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_unavailable));

            return;
        }

        int nextPlayer = (currentPlayer + 1) % 2;

        if (nextPlayer == 1) {


            player0dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_unavailable));
            player.setAlpha(0.4f);
            cpu.setAlpha(1f);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rollDie();
                }
            }, 500);

        }


        if (nextPlayer == 0) {
            player.setAlpha(1f);
            cpu.setAlpha(0.4f);

            player0dice.setImageDrawable(getResources().getDrawable(R.drawable.tap_red));

        }


    }

    /**
     * Red faces are used on the player's turn and green on the CPU's; values outside 1 to 6 leave
     * the image unchanged.
     */
    public void updateDiesImages(int dieValue) {

        if (currentPlayer == 1) {
            switch (dieValue) {
                case 1:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_1));
                    break;
                case 2:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_2));
                    break;
                case 3:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_3));
                    break;
                case 4:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_4));
                    break;
                case 5:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_5));
                    break;
                case 6:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.red_dice_6));
                    break;
            }
        }

        if (currentPlayer == 0) {
            switch (dieValue) {
                case 1:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_1));
                    break;
                case 2:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_2));
                    break;
                case 3:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_3));
                    break;
                case 4:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_4));
                    break;
                case 5:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_5));
                    break;
                case 6:
                    player0dice.setImageDrawable(getResources().getDrawable(R.drawable.green_dice_6));
                    break;
            }

        }
    }

    /**
     * Moves the selected tile to (col, row) and overwrites whatever stood there, so landing on a
     * player tile removes it. Then it hands the turn back to the player.
     */
    public void MoveToInCpuMode(int col, int row) {


        setAt(col, row, at(selected[0], selected[1]));
        setAt(selected[0], selected[1], 0);

        // % 100 strips every source and destination mark before redrawing.
        for (int i = 0; i < 25; i++) {
            board[i] %= 100;

        }


        DrawBoard();

        // Skipped once a winner is set.
        if (winner == -1) {


            CheckWin();


        }

        playSoundOnPick();
        currentPlayer = 1;
        changeDieAfterPlayerChanges();


    }

    /**
     * The player's move, called from handleTouch when a destination is tapped. Setting
     * currentPlayer to 0 afterwards starts the CPU turn through changeDieAfterPlayerChanges.
     */
    public void MoveTo(int col, int row) {


        setAt(col, row, at(selected[0], selected[1]));
        setAt(selected[0], selected[1], 0);

        for (int i = 0; i < 25; i++) {
            board[i] %= 100;

        }

        DrawBoard();


        CheckWin();


        currentPlayer = 0;
        playSoundOnPick();
        changeDieAfterPlayerChanges();


    }

    /**
     * The face is shown after 1000 ms, once the animation has run. Then the sources are
     * highlighted, board taps are re-enabled and the normal die listener is restored.
     */
    public void rollDie() {

        animateDie();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                shuffleArray(diceOrder);
                // After the shuffle, the last entry is a uniform random face from 1 to 6.
                dice[currentPlayer] = diceOrder[5];

                updateDiesImages(dice[currentPlayer]);

                showPossibleSourcesToMove();

                blockTouch = false;
                player0dice.setOnTouchListener(dieTouchListener);


            }
        }, 1000);


    }

    /**
     * The die listener is swapped for the warning one only on the player's turn, and rollDie
     * restores it.
     */
    public void animateDie() {

        if(currentPlayer==1) {



            player0dice.setOnTouchListener(dieTouchListenerWhileAnim);

            player0dice.setImageResource(R.drawable.red_dice_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) player0dice.getDrawable();

            animationDrawable.start();



        }

        if(currentPlayer==0) {
            player0dice.setImageResource(R.drawable.green_dice_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) player0dice.getDrawable();

            animationDrawable.start();

        }
        playSoundOnPick();
    }





    /**
     * A side wins when the other side has no tiles left or when one of its own tiles reaches the
     * opposite corner. Later checks overwrite earlier ones, so the corner checks decide when
     * several conditions hold.
     */
    public void CheckWin() {

        int[] remaining = {0, 0};

        for (int i = 0; i < 25; i++) { // counts the remaining tiles of each side
            // % 100 lets marked cells count by their tile value.
            if (board[i] % 100 > 0 && board[i] % 100 < 10)
                remaining[0]++;
            if (board[i] % 100 > 10)
                remaining[1]++;
        }
        if (remaining[0] == 0) // no CPU tiles left: player won
            winner = 0;

        if (remaining[1] == 0) // no player tiles left: CPU won
            winner = 1;
        if (board[0] % 100 > 10)// player tile reached the top-left corner: player won
            winner = 0;

        if (board[24] % 100 > 0 && board[24] % 100 < 10)// CPU tile reached the bottom-right corner: CPU won
            winner = 1;


        if (winner != -1) {

            EndingDialog();
        } else {
            // No winner: board taps are blocked and the die is re-enabled for the next roll.
            blockTouch = true;
            blockRoll = false;
        }


    }

    /**
     * The ad is shown 1000 ms after the dialog.
     */
    public void EndingDialog() {

        if (winner == 0)
            showRedWonDialog();
        else
            showGreenWonDialog();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                displayInterstitial();
            }
        }, 1000);
    }

    /**
     * Only ACTION_UP counts. The first lift rolls and sets blockRoll, and later lifts only warn
     * until CheckWin clears blockRoll.
     */
    public void diePressed(View view, MotionEvent event) {


        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP && !blockRoll) {
            if (view.getId() == dieViewIds[currentPlayer]) {

                blockRoll = true;

                rollDie();
            } else {
                showWarning("Not your turn");
            }

        } else if (action == MotionEvent.ACTION_UP && blockRoll) {
            if (view.getId() == dieViewIds[currentPlayer]) {
                showWarning("You have rolled the dice, now move your tile..");
            } else {
                showWarning("Not your turn");
            }
        }

    }

    /**
     * Steps from the selected cell one cell toward the opponent's corner: diagonal, then along the
     * row, then along the column. Each step's cell is saved in HINT_VALUE0 to HINT_VALUE2.
     */
    public void showPossibleDestinationsToMove() { // show possible destinations after choosing source to move

        // Values above 200 are destination marks left from an earlier selection and are cleared
        // before redrawing.
        for (int i = 0; i < 25; i++) {
            if (board[i] > 200)
                board[i] %= 100;
        }

        DrawBoard();

        // DrawBoard erased the hint colors, so the sources that are still marked (101 to 199) are
        // repainted.
        for (int i = 0; i < 25; i++) {
            if (board[i] > 100 && board[i] < 200)
                DrawHint(i, R.color.hint_grid_to_move_bg_color, false);

        }

        int[][] arr = new int[3][2];
        int dir, up;

        if (currentPlayer == 1) // player moves up-left, CPU moves down-right
        {
            dir = -1;
            up = -1;
        } else {
            dir = 1;
            up = 1;
        }

        // Example for the player at column 3, row 2: the steps are (2, 1), (2, 2) and (3, 1),
        // which are cells 7, 12 and 8.
        arr[0][0] = selected[0] + dir;
        arr[0][1] = selected[1] + up;
        arr[1][0] = selected[0] + dir;
        arr[1][1] = selected[1];
        arr[2][0] = selected[0];
        arr[2][1] = selected[1] + up;


        for (int i = 0; i < 3; i++) {
            // Column and row are checked separately here because at and setAt check only the
            // combined index.
            if (arr[i][0] > 4 || arr[i][1] > 4 || arr[i][0] < 0 || arr[i][1] < 0) {
                // An off-board step keeps the source's own cell under its key. The CPU never picks
                // it: it holds a CPU tile and lies farther from the corner than any offered step.
                Utility.savePrefInt(getApplicationContext(), "HINT_VALUE" + i, selected[1] * 5 + selected[0]);
                continue;
            }
            int pos = arr[i][1] * 5 + arr[i][0];

            Utility.savePrefInt(getApplicationContext(), "HINT_VALUE"+i, pos);



            if (pos < 0 || pos >= 25)
                continue;

            // DrawHint adds 100 to the cell and 200 more follows, so a destination reads 300 plus
            // its tile value; handleTouch tests at - 200 >= 0 to make a move.
            DrawHint(pos, R.color.hint_possible_grid_move_bg_color, true);

            setAt(arr[i][0], arr[i][1], at(arr[i][0], arr[i][1]) + 200);


        }
        // The CPU does not tap, so its marks are cleared at once and the saved HINT_VALUE cells
        // drive the move.
        if (currentPlayer == 0) {
            for (int i = 0; i < 25; i++) {
                board[i] %= 100;
            }

            calculatePositionToMoveForCpu();
        }


    }

    /**
     * Picks at most two of the current side's tiles: the one equal to side * 10 + roll, or else
     * the smallest own value above that target and the largest own value below it. Example: a
     * player roll of 4 targets 14, and with tiles 11, 13 and 15 the candidates are 15 and 13. Each
     * candidate cell is marked through DrawHint and saved as HINT_VALUE. For the CPU, one marked
     * cell is then selected through handleTouchForCpuMode.
     */
    public void showPossibleSourcesToMove() { // highlights the tiles that may move with the rolled value

        DrawBoard();
        int[] sortedCopy = Arrays.copyOf(board, 25);

        Arrays.sort(sortedCopy);
        int firstIndex = 0;

        // Needs at least one non-zero cell. With at most 12 tiles on 25 cells, at least 13 zeros
        // sort first, so firstIndex is at least 13 and sortedCopy[maxIndex - 1] below stays in
        // range.
        while (sortedCopy[firstIndex] == 0)
            firstIndex++;

        int maxIndex = 0;
        int i = firstIndex;
        for (i = firstIndex; i < 25; i++) {
            if (sortedCopy[i] >= currentPlayer * 10 + dice[currentPlayer]) {
                maxIndex = i;
                break;
            }
        }

        // No value reaches the target, so the largest value on the board, the nearest lower tile,
        // becomes the only candidate.
        if (i >= 25) {
            maxIndex = 24;
        }

        int[] source = {-1, -1};
        // An exact match is the only candidate.
        if (sortedCopy[maxIndex] == currentPlayer * 10 + dice[currentPlayer]) {
            source[0] = sortedCopy[maxIndex];
        } else {
            int ptr = 0;
            // value / 10 gives the side: 0 for CPU tiles and 1 for player tiles.
            if (sortedCopy[maxIndex] / 10 == currentPlayer) {
                if (sortedCopy[maxIndex] % 10 != 0) {
                    source[ptr] = sortedCopy[maxIndex];

                    ptr++;
                }

            }
            if (currentPlayer == 1) {

                // i < 25 fails when no value reached the target; then maxIndex 24 already holds
                // the nearest lower value, and no second candidate is added.
                if (sortedCopy[maxIndex - 1] / 10 == currentPlayer) {
                    if (sortedCopy[maxIndex] % 10 != 0 && i < 25) {
                        source[ptr] = sortedCopy[maxIndex - 1];
                    }
                }
            } else {
                if (sortedCopy[maxIndex - 1] / 10 == currentPlayer) {
                    if (sortedCopy[maxIndex] % 10 != 0 && i < 25) {
                        source[ptr] = sortedCopy[maxIndex - 1];
                    }
                }
            }
        }


        // s1 and s2 record that a first or second CPU candidate exists; firstCell and secondCell
        // are their cells, found by their values with 100 added by DrawHint.
        int s1 = -1, s2 = -1, firstCell = 0, secondCell = 0;
        for (int j = 0; j < 2; j++) {

            if (source[j] > 0) {

                int i1;
                for (i1 = 0; i1 < 25; i1++) {

                    if (board[i1] == source[j])
                        break;

                }

                // With two candidates the second cell overwrites the first, so
                // calculatePositionToMoveForCpu reads the last one marked.
                Utility.savePrefInt(getApplicationContext(), "HINT_VALUE", i1);

                Log.e("pos", "source pos1 " + i1);
                DrawHint(i1, R.color.hint_grid_to_move_bg_color, false);

                if (currentPlayer == 0) {
                    if (j == 0) {
                        for (firstCell = 0; firstCell < 25; firstCell++) {
                            if (board[firstCell] == source[0] + 100)
                                break;

                        }
                        s1 = 0;


                    }
                    if (j == 1) {
                        for (secondCell = 0; secondCell < 25; secondCell++) {
                            if (board[secondCell] == source[1] + 100)
                                break;

                        }
                        s2 = 1;


                    }

                }


            }

        }
        // With a single CPU candidate, it is selected directly.
        if (s1 == 0 && s2 != 1)
            handleTouchForCpuMode(firstCell);
        if (s2 == 1) {
            // A candidate on cell 24 is taken at once if any of cells 18, 19, 23 or 24 holds an
            // unmarked CPU tile, with a value from 1 to 9.
            if (firstCell == 24 && (secondCell != 1 || secondCell != 5 || secondCell != 6)) {

                if (board[18] > 0 && board[18] < 10) {
                    handleTouchForCpuMode(firstCell);
                    return;
                } else if (board[19] > 0 && board[19] < 10) {
                    handleTouchForCpuMode(firstCell);
                    return;
                } else if (board[23] > 0 && board[23] < 10) {
                    handleTouchForCpuMode(firstCell);
                    return;
                } else if (board[24] > 0 && board[24] < 10) {
                    handleTouchForCpuMode(firstCell);
                    return;
                }
            }
            if (secondCell == 24 && (firstCell != 1 || firstCell != 5 || firstCell != 6)) {

                if (board[18] > 0 && board[18] < 10) {
                    handleTouchForCpuMode(secondCell);
                    return;
                } else if (board[19] > 0 && board[19] < 10) {
                    handleTouchForCpuMode(secondCell);
                    return;
                } else if (board[23] > 0 && board[23] < 10) {
                    handleTouchForCpuMode(secondCell);
                    return;
                } else if (board[24] > 0 && board[24] < 10) {
                    handleTouchForCpuMode(secondCell);
                    return;
                }

            }


            // With two CPU candidates, the one nearer the top-left corner (the less advanced tile)
            // is moved, and a tie goes to firstCell.
            float x = sq + firstCell % 5 * sq;
            float y = sq + firstCell / 5 * sq;
            float ex = sq + secondCell % 5 * sq;
            float ey = sq + secondCell / 5*sq;


            // Cell indices become column and row by dividing each cell's lower-right corner in
            // board pixels by the view's cell size.
            int cellHeight = iv.getHeight() / 5;
            int cellWidth = iv.getWidth() / 5;
            int col, row;

            col = (int) (x / cellWidth);
            row = (int) (y / cellHeight);

            double d1, d2;

            // distance of each candidate from the top-left corner
            d1 = (float) Math.sqrt(Math.pow((0 - col), 2) + Math.pow((0 - row), 2));
            col = (int) (ex / cellWidth);
            row = (int) (ey / cellHeight);
            d2 = (float) Math.sqrt(Math.pow((0 - col), 2) + Math.pow((0 - row), 2));
            if (d1 < d2)
                handleTouchForCpuMode(firstCell);
            if (d2 < d1)
                handleTouchForCpuMode(secondCell);
            if (d1 == d2)
                handleTouchForCpuMode(firstCell);
        }

    }

    /**
     * Paints one cell in hintColor and redraws its tile, if any, in hint colors chosen by side;
     * destinations use the already-tile colors. Then it sets the cell to its tile value plus 100
     * and refreshes the framed image.
     */
    public void DrawHint(int index, int hintColor, boolean isDestination) {

        int[] hint_text_color = {R.color.hint_player2_text_color, R.color.hint_player1_text_color};
        int[] hint_circle_color = {R.color.player2_hint_grid_to_move_circle_bg_color, R.color.player1_hint_grid_to_move_circle_bg_color};
        int[] possible_hint_circle_color = {R.color.hint_possible_grid_move_bg_color_already_tile_green, R.color.hint_possible_grid_move_bg_color_already_tile_red};


        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);

        float circleX = index % 5 * sq + sq / 2;
        float circleY = index / 5 * sq + sq / 2;

        Rect rect = new Rect(((int) circleX - ((int) (sq / 2)) + 1), ((int) circleY - ((int) (sq / 2)) + 1), ((int) circleX + ((int) (sq / 2)) - 1), ((int) circleY + ((int) (sq / 2)) - 1));

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");

        p.setColor(getResources().getColor(hintColor));
        boardCanvas.drawRect(rect, p);


        int side = 0;

        if (board[index] % 100 != 0) {
            // (value / 10) % 10 gives the side even on a marked cell: 113 gives 1 and 103 gives 0.
            side = (board[index] / 10) % 10;
            int k = 0, l = 0;
            k = hint_circle_color[side];

            if (isDestination) {
                k = possible_hint_circle_color[side];
            }
            p.setColor(getResources().getColor(k));
            boardCanvas.drawRect(circleX - sq / 2.5f, circleY + sq / 2.5f, circleX + sq / 2.5f, circleY - sq / 2.5f, p);

            p.setTypeface(typeFace);

            l = hint_text_color[(board[index] / 10) % 10];


            p.setColor(getResources().getColor(l));

            p.setTextSize(sq / 2);
            p.setTextAlign(Paint.Align.CENTER);
            boardCanvas.drawText(String.valueOf(board[index] % 10), circleX, circleY + p.getTextSize() / 2.5f, p);

        }

        // Any earlier mark is dropped first, so the cell always ends at tile + 100, or at 100 if
        // empty.
        board[index] %= 100;
        board[index] += 100;


        DrawGrid();

        Drawable d = getResources().getDrawable(R.drawable.dashed1);
        d.setBounds(0, 0, (int) bWidth + 60, (int) bHeight + 60);
        d.draw(upperCanvas);
        Paint p1 = new Paint();
        upperCanvas.drawBitmap(boardBitmap, 30, 30, p1);
        iv.setImageBitmap(upperBitmap);


    }

    /**
     * Selects a cell for the CPU in place of a board tap. Cell pos becomes a column and row by
     * dividing its lower-right corner by the view's cell size. A marked source found there is
     * selected, and its destinations are computed.
     */
    public void handleTouchForCpuMode(int pos) {
        float x = (sq + pos % 5 * sq);
        float y = (sq + pos / 5 * sq);

        int cellHeight = iv.getHeight() / 5;
        int cellWidth = iv.getWidth() / 5;

        int col = (int) (x / cellWidth);
        int row = (int) (y / cellWidth);


        // finish() does not end this method, so the source check below still runs.
        if (winner != -1) {
            finish();

        }

        if (at(col, row) - 100 > 0 && at(col, row) - 100 < 100) { // tile is marked as a possible source

            updateDiesImages(dice[currentPlayer]);
            selected[0] = col;
            selected[1] = row;

            showPossibleDestinationsToMove();
            playSoundOnPick();
        }

    }

    /**
     * After 1400 ms, reads the three step cells and the source cell back from preferences. A
     * source cell above 11 (cell 12 onward) sends the CPU to the nearest-to-corner rule; otherwise
     * it first looks for a capture.
     */
    public void calculatePositionToMoveForCpu() {

        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                int pos1 = Utility.getPrefInt(getApplicationContext(), "HINT_VALUE0");

                int pos2 = Utility.getPrefInt(getApplicationContext(), "HINT_VALUE1");

                int pos3 = Utility.getPrefInt(getApplicationContext(), "HINT_VALUE2");



                int cellHeight = iv.getHeight() / 5;
                int cellWidth = iv.getWidth() / 5;

                float x,y;

                // Each step cell becomes a column and row the same way as in
                // handleTouchForCpuMode.
                x = (sq + pos1 % 5 * sq);
                y = (sq + pos1 / 5 * sq);
                int col1 = (int) (x / cellWidth);
                int row1 = (int) (y / cellWidth);

                x = (sq + pos2 % 5 * sq);
                y = (sq + pos2 / 5 * sq);
                int col2 = (int) (x / cellWidth);
                int row2 = (int) (y / cellWidth);

                x = (sq + pos3 % 5 * sq);
                y = (sq + pos3 / 5 * sq);
                int col3 = (int) (x / cellWidth);
                int row3 = (int) (y / cellWidth);


                int pos = Utility.getPrefInt(getApplicationContext(), "HINT_VALUE");

                if (pos > 11) {
                    CalculateShortestDistanceToMoveForCpu(col1, col2, col3, row1, row2, row3);
                } else {
                    KillOpponentForCpuMode(col1, col2, col3, row1, row2, row3);
                }


            }
        }, 1400);


    }

    /**
     * Order of preference: a step landing on a player tile (value above 10), then an empty step,
     * each time checking the diagonal, then the downward, then the rightward step. If none fits,
     * CalculateShortestDistanceToMoveForCpu decides.
     */
    public void KillOpponentForCpuMode(int col1, int col2, int col3, int row1, int row2, int row3) {

        int pos1 = Utility.getPrefInt(getApplicationContext(), "HINT_VALUE0");

        int pos2 = Utility.getPrefInt(getApplicationContext(), "HINT_VALUE1");

        int pos3 = Utility.getPrefInt(getApplicationContext(), "HINT_VALUE2");

        if (board[pos1] > 0 && board[pos1] > 10) {

            MoveToInCpuMode(col1, row1);
        } else if (board[pos3] > 0 && board[pos3] > 10) {
            MoveToInCpuMode(col3, row3);
        } else if (board[pos2] > 0 && board[pos2] > 10) {
            MoveToInCpuMode(col2, row2);
        } else if (board[pos1] == 0) {
            MoveToInCpuMode(col1, row1);
        } else if (board[pos3] == 0) {
            MoveToInCpuMode(col3, row3);
        } else if (board[pos2] == 0) {
            MoveToInCpuMode(col2, row2);
        } else {
            CalculateShortestDistanceToMoveForCpu(col1, col2, col3, row1, row2, row3);

        }

    }

    /**
     * Distances are measured in column and row units from the point (24, 24), and the smallest
     * wins, with ties going to the diagonal, then the rightward step. Example: from (1, 1), the
     * diagonal (2, 2) gives about 31.1 and the rightward (2, 1) about 31.8, so the diagonal is
     * taken.
     */
    public void CalculateShortestDistanceToMoveForCpu(int col1, int col2, int col3, int row1, int row2, int row3) {


        int i = 24;

        double d1, d2, d3;


        d1 = (float) Math.sqrt(Math.pow((i - col1), 2) + Math.pow((i - row1), 2));


        d2 = (float) Math.sqrt(Math.pow((i - col2), 2) + Math.pow((i - row2), 2));
        d3 = (float) Math.sqrt(Math.pow((i - col3), 2) + Math.pow((i - row3), 2));
        double min = d1;
        if (min > d2) {
            min = d2;
        }
        if (min > d3) {
            min = d3;

        }

        // Acts only on the CPU's turn.
        if (currentPlayer == 0) {

            if (min == d1) {
                MoveToInCpuMode(col1, row1);

            } else if (min == d2) {
                MoveToInCpuMode(col2, row2);
            } else if (min == d3) {
                MoveToInCpuMode(col3, row3);
            }

        }

    }

    /**
     * DiceUtils.cellAt supplies the column and row used below. A tap on a marked source selects it
     * and shows its steps, and a tap on a marked destination moves there.
     */
    public void handleTouch(MotionEvent event) {
        int action = event.getActionMasked();

        int[] cell = DiceUtils.cellAt(iv, event, sq);
        int col = cell[0];
        int row = cell[1];


        if (action == MotionEvent.ACTION_UP && !blockTouch) {

            // finish() does not end this method, so the checks below still run.
            if (winner != -1) {
                finish();

            }

            if (at(col, row) - 100 > 0 && at(col, row) - 100 < 100) { // tile is marked as a possible source

                updateDiesImages(dice[currentPlayer]);
                selected[0] = col;
                selected[1] = row;

                showPossibleDestinationsToMove();
                playSoundOnPick();
            }

            if (at(col, row) - 200 >= 0) { // selected position possible move to

                MoveTo(col, row);
            }


        } else if (action == MotionEvent.ACTION_UP) {
            if (blockTouch) {
            }

        }
    }


    public void shuffleArray(int[] ar) // Fisher-Yates shuffle in place
    {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }

    }


    /**
     * Returns -1 for an index outside 0 to 24. Only the combined index is checked, so column 5,
     * row 0 reads cell 5.
     */
    public int at(int col, int row) {
        int a = row * 5 + col;
        if (a < 0 || a > 24)
            return -1;
        return board[a];
    }

    /**
     * Out-of-range indices are ignored without notice.
     */
    public void setAt(int col, int row, int val) {
        int a = row * 5 + col;
        if (a < 0 || a > 24)
            return;

        board[a] = val;

    }

    /**
     * Shows a short red Snackbar anchored to the board view.
     */
    public void showWarning(String msg) {


        final Snackbar warningSnackbar = Snackbar.make(findViewById(R.id.board),msg,Snackbar.LENGTH_SHORT);
        View snackbarView = warningSnackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this,R.color.red));
        warningSnackbar.show();

        }

    /**
     * Returns b when the two are equal.
     */
    public int min(int a, int b) {

        if (a < b)
            return a;
        return b;


    }

    /**
     * Back always leads to the main menu and ends this game.
     */
    @Override
    public void onBackPressed(){

        playSoundOnClick();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.left_in , R.anim.right_out);
    }
    /**
     * Plays sound 1 only when the Sound preference is on; playSoundOnPick plays sound 2 under the
     * same preference.
     */
    public void playSoundOnClick()
    {
        boolean isEnabled=Utility.getPrefBoolean(getApplicationContext(),DiceConstants.Sound);
        if(isEnabled)
        {
            SoundEffect.getInstance().playSound(1);
        }
    }

    public void playSoundOnPick()
    {
        boolean isEnabled=Utility.getPrefBoolean(getApplicationContext(),DiceConstants.Sound);
        if(isEnabled)
        {
            SoundEffect.getInstance().playSound(2);
        }
    }

    /**
     * With the Music preference on, AppStatus is called on both stop and resume.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if(Utility.getPrefBoolean(getApplicationContext(),DiceConstants.Music))
        diceApplication.AppStatus();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(Utility.getPrefBoolean(getApplicationContext(),DiceConstants.Music))
        {
            diceApplication.AppStatus();

        }
    }
}
