/*
 * Shows one plate of a colour-blindness test, built from the argument bundle: a question chosen by
 * test type, a briefly spun image, three answer buttons and two hidden interpretation texts.
 * Tapping an answer stores 1 or 0 for this page's position in a score map that the host can share
 * through setScoreMap. The check button reveals the interpretations only once that position has an
 * entry. setScoreMap has to run before onCreateView, because the answer listener keeps the map
 * held at view creation.
 */
package com.alretec.eyebooster.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.utils.Resource;
import com.alretec.eyebooster.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class BlindTestCaseViewFragment extends Fragment {

    /**
     * Argument keys: NORMAL and DEFICIENCY hold the interpretation texts, CORRECT_RADIO the
     * 1-based number of the right answer, POSITION the score map key, RADIOMSG1 to RADIOMSG3 the
     * answer labels, FTYPE a Resource.TYPE name and IMAGE_ID an image resource id.
     */
    public static final String NORMAL = "normal";
    public static final String DEFICIENCY = "def";
    public static final String CORRECT_RADIO = "ans";
    public static final String POSITION = "pos";
    public static final String RADIOMSG1 = "rm1";
    public static final String RADIOMSG2 = "rm2";
    public static final String RADIOMSG3 = "rm3";
    public static final String FTYPE = "ftype";
    public static final String IMAGE_ID = "imageId";

    private ViewGroup swipeView;
    /**
     * Page position to score, 1 for right and 0 for wrong; a position with no entry means no
     * answer yet.
     */
    private Map<Integer, Integer> scoreMap = new HashMap<>();

    /**
     * Copies answers already recorded here into the given map, where they win over same-key
     * entries, then adopts that map so later answers reach the caller's copy.
     */
    public void setScoreMap(final Map<Integer, Integer> scoreMap) {
        scoreMap.putAll(this.scoreMap);
        this.scoreMap = scoreMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.blindnesstest, container, false);
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(R.id.description)).setText(R.string.btestques);
        // A type-specific question replaces the generic one when FTYPE matches a Resource.TYPE
        // name; a null or unknown type keeps the generic text.
        if(args.getString(FTYPE) != null && args.getString(FTYPE).equals(Resource.TYPE.BTEST_ANIMAL.toString())) {
            ((TextView) rootView.findViewById(R.id.description)).setText(R.string.btestques_anim);
        } else if(args.getString(FTYPE) != null && args.getString(FTYPE).equals(Resource.TYPE.BTEST_SHAPE.toString())) {
            ((TextView) rootView.findViewById(R.id.description)).setText(R.string.btestques_shape);
        } else if(args.getString(FTYPE) != null && args.getString(FTYPE).equals(Resource.TYPE.BTEST_COLOR.toString())) {
            ((TextView) rootView.findViewById(R.id.description)).setText(R.string.btestques_color);
        }

        rootView.findViewById(R.id.normal).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.defic).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.normal)).setText(args.getString(NORMAL));
        ((TextView) rootView.findViewById(R.id.defic)).setText(args.getString(DEFICIENCY));
        // Rotates from 0 to 350 degrees about the pixel point 15,15, 100 ms per run, played twice
        // because the repeat count is 1.
        RotateAnimation rotate = new RotateAnimation(
                0, 350,
                15, 15
        );
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(1);
        rotate.setDuration(100);
        // If the image id is absent or invalid the error is swallowed and the plate keeps its
        // layout image.
        try {
            ((ImageView) rootView.findViewById(R.id.imagePlate)).setImageResource(args.getInt(IMAGE_ID));
        } catch(Throwable t) {}
        rootView.findViewById(R.id.imagePlate).setAnimation(rotate);
        View.OnClickListener radioClickListener = getRadioClickListener(scoreMap, args.getInt(CORRECT_RADIO), args.getInt(POSITION));
        ((RadioButton) rootView.findViewById(R.id.radio1)).setText(args.getString(RADIOMSG1));
        ((RadioButton) rootView.findViewById(R.id.radio2)).setText(args.getString(RADIOMSG2));
        ((RadioButton) rootView.findViewById(R.id.radio3)).setText(args.getString(RADIOMSG3));
        rootView.findViewById(R.id.radio1).setOnClickListener(radioClickListener);
        rootView.findViewById(R.id.radio2).setOnClickListener(radioClickListener);
        rootView.findViewById(R.id.radio3).setOnClickListener(radioClickListener);

        rootView.findViewById(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No entry for this position means no answer was tapped yet, so only a prompt is
                // shown and the answers stay visible.
                if(scoreMap.get(args.getInt(POSITION)) == null) {
                    Toast.makeText(Utils.getApplicationContext(), R.string.select_option, Toast.LENGTH_SHORT).show();
                    return;
                }
                rootView.findViewById(R.id.normal).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.defic).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.radio).setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    /**
     * Maps the tapped button to 1, 2 or 3 and stores 1 when it equals correctRadio, else 0; with
     * correctRadio 2, tapping radio3 stores 0. Each tap overwrites the last, so only the final
     * choice counts.
     */
    private View.OnClickListener getRadioClickListener(final Map <Integer,Integer> scoreMap, final int correctRadio, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton) v).setChecked(true);
                if(v.getId() == R.id.radio1) {
                    scoreMap.put(position, correctRadio == 1 ? 1 : 0);
                } else if(v.getId() == R.id.radio2) {
                    scoreMap.put(position, correctRadio == 2 ? 1 : 0);
                } else if(v.getId() == R.id.radio3) {
                    scoreMap.put(position, correctRadio == 3 ? 1 : 0);
                } else {
                    scoreMap.put(position, 0);
                }
            }
        };
    }

    public void setSwipeView(ViewGroup view) {
        swipeView = view;
    }
}
