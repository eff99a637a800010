/*
 * Launches the bubble game's launcher activity under Robolectric and checks its bubbles, click
 * sounds and rounds. Before each test, the click clip is registered with ShadowMediaPlayer and
 * every MediaPlayer the game creates is collected. The tests check the first layout, a single pop,
 * and that nine pops start a new round on one of seven layouts. The last test also checks that
 * click players are released, either after playing or when the activity is destroyed.
 */
package quavebex.com.bubblepop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

    /**
     * The tests look bubbles up by these ids on every layout they reach, so each layout must reuse
     * them.
     */
    private static final int[] BUBBLES = {R.id.id1, R.id.id2, R.id.id3, R.id.id4, R.id.id5,
            R.id.id6, R.id.id7, R.id.id8, R.id.id9};

    /**
     * Filled by the create listener, so tests can inspect the playing and released state of every
     * click player.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private ActivityController<? extends Activity> controller;
    private Activity game;

    /** Starts the game as the launcher would, from the manifest's MAIN/LAUNCHER entry. */
    @Before
    public void launch() throws Exception {
        // ShadowMediaPlayer stands in for the device's player; MediaPlayer.create needs the clip's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://quavebex.com.bubblepop/"
                + R.raw.click), new ShadowMediaPlayer.MediaInfo(40, 0));
        // Registered before setup so that players created while the activity starts are captured
        // too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Resolving the launcher intent tests whichever activity the manifest marks as launcher,
        // not a fixed class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("quavebex.com.bubblepop");
        // setup() runs create, start and resume, so views exist and accept clicks.
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        game = controller.get();
    }

    /**
     * Counts players whose shadow state is not END, the state after release; nine created and none
     * released gives 9.
     */
    private long unreleasedPlayers() {
        return players.stream().filter(player -> Shadows.shadowOf(player).getState()
                != ShadowMediaPlayer.State.END).count();
    }

    /**
     * The root view of the current content; a new object here means a new layout is shown.
     */
    private View shownLayout() {
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startsOnLayoutOneWithNineBubbles() {
        // Only layout one holds levelCount.
        assertEquals(" 1", ((TextView) game.findViewById(R.id.levelCount)).getText().toString());
        for (int id : BUBBLES) {
            assertEquals(View.VISIBLE, game.findViewById(id).getVisibility());
        }
    }

    @Test
    public void popClicksAndHidesOnlyThatBubble() {
        game.findViewById(R.id.id5).performClick();
        // One pop plays exactly one click.
        assertEquals(1, players.stream().filter(MediaPlayer::isPlaying).count());
        for (int id : BUBBLES) {
            assertEquals(id == R.id.id5 ? View.INVISIBLE : View.VISIBLE, game.findViewById(id).getVisibility());
        }
    }

    @Test
    public void ninePopsStartAWorkingRoundOnAnyOfTheSevenLayouts() {
        Set<View> shown = new HashSet<View>();
        // 200 rounds give each of the seven layouts many chances to appear.
        for (int round = 0; round < 200; round++) {
            View layout = shownLayout();
            shown.add(layout);
            for (int id : BUBBLES) {
                // The round ends on the ninth pop alone.
                assertSame(layout, shownLayout());
                View bubble = game.findViewById(id);
                // Each bubble of a new round must be visible again before its pop.
                assertEquals(View.VISIBLE, bubble.getVisibility());
                bubble.performClick();
            }
        }
        // Views are compared by identity, so seven distinct root views must have been shown.
        assertEquals(7, shown.size());
        // Played clicks are released once they finish, and the round's unplayed ones on leaving.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The 40 ms clip has long finished after one second, so the nine remaining players belong
        // to the current round.
        assertEquals(9, unreleasedPlayers());
        controller.destroy();
        assertEquals(0, unreleasedPlayers());
    }
}
