/*
 * Runs the odd-tile color game: a full-screen grid from ColorCodeAdapter, a running score kept in
 * shared preferences, a three-miss retry counter and a sound toggle. A tap on the faded tile plays
 * a sound, raises and saves the score, and deals a new grid. A wrong tap spends a retry, and the
 * last one opens a game-over dialog. The score persists across sessions, while retries start at 3
 * each time the activity is created.
 */
package com.alretec.eyebooster.colorcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.utils.FileOperations;
import com.alretec.eyebooster.utils.PreferencesConstants;
import com.alretec.eyebooster.utils.Utils;

public class ColorGameActivity extends Activity {
    /**
     * Misses left in the current game. It resets to 3 on restart but not on a correct tap.
     */
    private int retryCount = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.grid);

        ((TextView) findViewById(R.id.retryCount)).setText(String.valueOf(retryCount));
        ((TextView) findViewById(R.id.scoreVal)).setText(String.valueOf(FileOperations.getIntPreferences(this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.COLOR_ODD_SCORE)));
        // The SOUND flag means muted when true. Sounds play only while it is false, and the icon
        // then shows the unmute drawable.
        if (!FileOperations.getBooleanPreferences(this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.SOUND)) {
            ((ImageView) findViewById(R.id.sound)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.unmute, null));
        } else {
            ((ImageView) findViewById(R.id.sound)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.mute, null));
        }
        findViewById(R.id.sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag and swaps the icon to match. The preference is read at
                // each tap rather than cached, so a change made elsewhere is picked up.
                if (!FileOperations.getBooleanPreferences(ColorGameActivity.this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.SOUND)) {
                    ((ImageView) findViewById(R.id.sound)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.mute, null));
                    FileOperations.setPreferences(ColorGameActivity.this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.SOUND, true);
                } else {
                    ((ImageView) findViewById(R.id.sound)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.unmute, null));
                    FileOperations.setPreferences(ColorGameActivity.this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.SOUND, false);
                }
            }
        });
        final GridView gridview = findViewById(R.id.gridview);
        gridview.setAdapter(new ColorCodeAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter is read from the grid at tap time because reloadNewGame swaps in a
                // new one each round. A reference captured earlier would check the old faded
                // position.
                ColorCodeAdapter colorCodeAdapter = ((ColorCodeAdapter) parent.getAdapter());
                if (position == colorCodeAdapter.getDefectivePosition()) {
                    if (!FileOperations.getBooleanPreferences(ColorGameActivity.this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.SOUND)) {
                        Utils.playRaw(R.raw.winspace);
                    }
                    // Read, increment, write: a score of 7 becomes 8, both in preferences and on
                    // screen.
                    int score = FileOperations.getIntPreferences(ColorGameActivity.this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.COLOR_ODD_SCORE);
                    score = score + 1;
                    FileOperations.setPreferences(ColorGameActivity.this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.COLOR_ODD_SCORE, score);
                    ((TextView) findViewById(R.id.scoreVal)).setText(String.valueOf(score));
                    reloadNewGame(gridview);
                } else {
                    retryCount--;
                    ((TextView) findViewById(R.id.retryCount)).setText(String.valueOf(retryCount));
                    // Game over only when the last retry is used. The dialog's exit button
                    // finishes the activity; restart refills the retries and deals a new grid.
                    // Back or a tap outside does not close it, so no miss counts past zero.
                    if (retryCount == 0) {
                        if (!FileOperations.getBooleanPreferences(ColorGameActivity.this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.SOUND)) {
                            Utils.playRaw(R.raw.goodend);
                        }
                        new AlertDialog.Builder(ColorGameActivity.this)
                                .setMessage(R.string.game_over)
                                .setCancelable(false)
                                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Restart refills the retries but keeps the saved score.
                                        retryCount = 3;
                                        ((TextView) findViewById(R.id.retryCount)).setText(String.valueOf(retryCount));
                                        reloadNewGame(gridview);
                                    }
                                })
                                .create().show();
                    }else{
                        if (!FileOperations.getBooleanPreferences(ColorGameActivity.this, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.SOUND)) {
                            Utils.playRaw(R.raw.wrongbuzzer);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replacing the adapter, rather than changing the old one, rerolls both the color and the
     * faded tile, since those are fixed in its constructor.
     */
    private void reloadNewGame(GridView gridview) {
        getWindow().setExitTransition(new Explode());
        gridview.setAdapter(new ColorCodeAdapter(ColorGameActivity.this));
        gridview.requestLayout();
    }

    /**
     * Back always closes the game. The score needs no saving here because each hit has already
     * stored it.
     */
    @Override
    public void onBackPressed(){
        finish();
    }
}
