/*
 * Runs a bubble-popping screen in which each of seven inflated layouts holds nine image buttons.
 * setBubbles shows one layout, calls init to look up that layout's buttons, and gives each button
 * a click sound and a listener that hides it and calls clicked. clicked counts pops in countNum
 * and, at nine, has setBubbles show a random layout and start over. The IMGS and mp arrays are
 * shared by these methods, and onDestroy releases the players.
 */
package quavebex.com.bubblepop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class MainGame extends Activity{

    /**
     * Holds the seven inflated layouts in order, so setBubbles accepts indices 0 to 6.
     */
    private ArrayList<View> views = new ArrayList<View>();

    private ImageButton iv1;
    private ImageButton iv2;
    private ImageButton iv3;
    private ImageButton iv4;
    private ImageButton iv5;
    private ImageButton iv6;
    private ImageButton iv7;
    private ImageButton iv8;
    private ImageButton iv9;

    MediaPlayer mp1;
    MediaPlayer mp2;
    MediaPlayer mp3;
    MediaPlayer mp4;
    MediaPlayer mp5;
    MediaPlayer mp6;
    MediaPlayer mp7;
    MediaPlayer mp8;
    MediaPlayer mp9;

    /**
     * The mp1 to mp9 fields are still null when this runs, so the array starts as nine nulls until
     * init fills every slot.
     */
    private MediaPlayer[] mp = {mp1, mp2, mp3, mp4, mp5, mp6, mp7, mp8, mp9};

    TextView levelCount;

    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout linearLayout;

    AnimationDrawable frameAnimation;
    AnimationDrawable frameAnimation2;
    AnimationDrawable frameAnimation3;
    AnimationDrawable frameAnimation4;
    AnimationDrawable frameAnimation5;
    AnimationDrawable frameAnimation6;
    AnimationDrawable frameAnimation7;
    AnimationDrawable frameAnimation8;
    AnimationDrawable frameAnimation9;

    private AnimationDrawable[] anim = {frameAnimation, frameAnimation2, frameAnimation3, frameAnimation4, frameAnimation5, frameAnimation6, frameAnimation7, frameAnimation8, frameAnimation9};

    /**
     * Also starts as nine nulls; init refills it for each shown layout because every layout has
     * its own button objects.
     */
    private ImageButton[] IMGS = {iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9};

    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;

    /**
     * Pops since the current layout was shown; nine of them trigger the next layout.
     */
    private int countNum = 0;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each layout is inflated once and kept, so showing it again reuses buttons hidden
        // earlier, which is why setBubbles makes them visible again.
        view1 = getLayoutInflater().inflate(R.layout.activity_main_game, null);
        view2 = getLayoutInflater().inflate(R.layout.activity_main_game_two, null);
        view3 = getLayoutInflater().inflate(R.layout.activity_main_game_three, null);
        view4 = getLayoutInflater().inflate(R.layout.activity_main_game_four, null);
        view5 = getLayoutInflater().inflate(R.layout.activity_main_game_five, null);
        view6 = getLayoutInflater().inflate(R.layout.activity_main_game_six, null);
        view7 = getLayoutInflater().inflate(R.layout.activity_main_game_seven, null);

        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        views.add(view5);
        views.add(view6);
        views.add(view7);

        setContentView(view1);
        setBubbles(0);

        // Looked up once while view1 is shown, so this refers to the label inside view1.
        levelCount = findViewById(R.id.levelCount);
        SharedPreferences sharedPreferences = getSharedPreferences("MyData", MODE_PRIVATE);

        levelCount.setText(" " + 1);

    }

    public void setBubbles(final int ran) {
        Log.d("setBubbles","aufgerufen");
        // Must come before init, since findViewById searches the current content view.
        setContentView(views.get(ran));
        init();
        for (int i = 0; i < 9; i++) {
            Log.d("forBubbles","aufgerufen" + i);
            IMGS[i].setVisibility(View.VISIBLE);
            IMGS[i].setEnabled(true);
            IMGS[i].setBackgroundResource(R.drawable.bubbleblueanim);
            // The listener needs a fixed copy of i, because an anonymous class can only capture
            // effectively final locals.
            final int finalI = i;
            // Frees the empty player made by init before replacing it with one loaded with the
            // click sound.
            mp[i].release();
            mp[i] = MediaPlayer.create(MainGame.this, R.raw.click);
            mp[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp[i].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each player is released after a single full play.
                    mp.release();
                }
            });
            IMGS[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mp[finalI].start();
                    // The button is hidden before clicked runs, so on the ninth pop the layout
                    // change happens after this button is gone.
                    IMGS[finalI].setVisibility(View.INVISIBLE);
                    clicked();

                }
            });
        }
        // Reset after the listeners are set; for example, the ninth pop makes countNum 9,
        // setBubbles sets it back to 0, and the new layout again needs nine pops.
        countNum = 0;
    }

    @Override
    protected void onDestroy() {
        // Releases the player held in each slot when the screen is destroyed.
        for (MediaPlayer player : mp) {
            player.release();
        }
        super.onDestroy();
    }

    public void clicked() {
        countNum++;
        Log.d("Count",countNum + "");
        if (countNum >= 9 ) {
            // nextInt(7) gives 0 to 6, so this picks from all seven layouts.
            setBubbles(new Random().nextInt(7));
        }
    }

    public void init() {
        // Requires every layout to define id1 to id9; a missing id leaves a null in IMGS.
        iv1 = findViewById(R.id.id1);
        iv2 = findViewById(R.id.id2);
        iv3 = findViewById(R.id.id3);
        iv4 = findViewById(R.id.id4);
        iv5 = findViewById(R.id.id5);
        iv6 = findViewById(R.id.id6);
        iv7 = findViewById(R.id.id7);
        iv8 = findViewById(R.id.id8);
        iv9 = findViewById(R.id.id9);

        IMGS[0] = iv1;
        IMGS[1] = iv2;
        IMGS[2] = iv3;
        IMGS[3] = iv4;
        IMGS[4] = iv5;
        IMGS[5] = iv6;
        IMGS[6] = iv7;
        IMGS[7] = iv8;
        IMGS[8] = iv9;

        // These fresh players give setBubbles something to release in each slot.
        mp1 = new MediaPlayer();
        mp2 = new MediaPlayer();
        mp3 = new MediaPlayer();
        mp4 = new MediaPlayer();
        mp5 = new MediaPlayer();
        mp6 = new MediaPlayer();
        mp7 = new MediaPlayer();
        mp8 = new MediaPlayer();
        mp9 = new MediaPlayer();

        mp[0] = mp1;
        mp[1] = mp2;
        mp[2] = mp3;
        mp[3] = mp4;
        mp[4] = mp5;
        mp[5] = mp6;
        mp[6] = mp7;
        mp[7] = mp8;
        mp[8] = mp9;

    }
}
