/*
 * Shows the how-to-play pages in a swipeable pager with a rotating page transition and a green dot
 * indicator, and plays the click sound on back. Like the main menu, it calls
 * DiceApplication.AppStatus on resume and on stop, but only while the Music preference is on.
 */
package caltatro.dice.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.viewpagerindicator.CirclePageIndicator;

import caltatro.dice.Adapters.TutorialAdapter;
import caltatro.dice.Application.DiceApplication;
import caltatro.dice.R;
import caltatro.dice.Services.SoundEffect;
import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.Utility;

public class Tutorial_Screen extends AppCompatActivity {

    ViewPager pager;
    TutorialAdapter adapter;
    CirclePageIndicator circleIndicator;
    DiceApplication diceApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_screen);
        diceApplication=(DiceApplication) getApplication();
        SoundEffect.getInstance().init(this);
        getSupportActionBar().hide();
        pager = findViewById(R.id.pager);

        adapter = new TutorialAdapter(this);
        pager.setAdapter(adapter);
        // Passing true reverses the order in which pages are drawn while the transformer is
        // applied.
        pager.setPageTransformer(true, new RotateUpTransformer());
        circleIndicator = findViewById(R.id.indicator);
        circleIndicator.setFillColor(getResources().getColor(R.color.green));
        // The indicator is bound only after the adapter is set, because it reads the page count
        // from the pager's adapter and fails without one.
        circleIndicator.setViewPager(pager);


    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, so the reverse slide animation replaces the default
        // exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        playSoundOnClick();
    }

    public void playSoundOnClick() {
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Sound)) {
            SoundEffect.getInstance().playSound(1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Music)) {
            diceApplication.AppStatus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Music)) {
            diceApplication.AppStatus();

        }
    }

    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }
}
