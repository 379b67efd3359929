/*
 * Feeds a view pager with one page per colour-vision test plate, choosing the plate set from the
 * test type given at construction and ending every set with a score page. getItem builds each
 * plate page from a hard-coded table of texts, image, three answer choices and the number of the
 * right choice. It hands each page the adapter's single score map and swipe view, so answers
 * recorded on any plate page land in the one map. At the final position the adapter sums that map
 * into a Score and returns a ScoreFragment instead, which shows the ratio and a pass or fail
 * message. Because getItemPosition marks only score pages as stale, notifyDataSetChanged rebuilds
 * the score page from the map's current contents while plate pages keep their state.
 */
package com.alretec.eyebooster.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.fragments.BlindTestCaseViewFragment;
import com.alretec.eyebooster.utils.Resource;
import com.alretec.eyebooster.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Page count and page content both depend on mType, which getCount and getItem check in the same
 * order. The last position of each set is the score page, so a set of N positions shows N - 1
 * plates.
 */
public class ColorPlatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Each count includes the closing score page: Ishihara positions 0 to 37 are plates and 38 is
     * the score; animal uses 0 to 10 and 11; shape 0 to 14 and 15; colour 0 to 2 and 3.
     */
    private static final int ISHIHARA_PLATE_COUNT = 39;
    private static final int ANIMAL_PLATE_COUNT = 12;
    private static final int SHAPE_PLATE_COUNT = 16;
    private static final int COLOR_PLATE_COUNT = 4;
    private static final String TAG = "ColorPlatePagerAdapter";

    /**
     * Used for page titles and for those answer-choice strings that are fetched through it.
     */
    private Context mContext;
    /**
     * Chooses the plate set and count; a null type is treated as Ishihara both by getCount and by
     * getItem's last-page check.
     */
    private Resource.TYPE mType;
    /**
     * Held by this adapter alone, so it goes with the adapter and its activity.
     */
    private ViewGroup swipeView;
    /**
     * Shared by reference with every plate fragment made in getItem. It is created once in the
     * constructor and never replaced, so the reference handed out stays valid. getTestScore adds
     * its values and counts its entries, so each entry counts as one answered plate.
     */
    private Map<Integer, Integer> scoreMap;

    /**
     * Returns the live map, not a copy, so callers see and change the same entries the fragments
     * write to.
     */
    public Map<Integer, Integer> getScoreMap() {
        return scoreMap;
    }

    /**
     * The fragment manager goes to FragmentStatePagerAdapter, which keeps saved state for pages
     * that scroll away.
     */
    public ColorPlatePagerAdapter(FragmentManager fragmentManager, Resource.TYPE type, Context context) {
        super(fragmentManager);
        mContext = context;
        mType = type;
        scoreMap = new HashMap<>();
    }

    /**
     * Builds the page for one position: the score page at the set's last position, otherwise a
     * plate page whose arguments come from the table that matches mType.
     */
    @Override
    public Fragment getItem(int position) {

        // A fresh fragment is built on each call, and the pager calls this only for positions it
        // holds no fragment for, so the map and swipe view are attached when a page is created.
        BlindTestCaseViewFragment blindTestCaseViewFragment = new BlindTestCaseViewFragment();
        blindTestCaseViewFragment.setScoreMap(scoreMap);
        // Reads the field as it is at this moment, so setNativeAdSwipeView must run before the
        // pager creates pages for them to receive the view; pages made earlier keep null or the
        // older view.
        blindTestCaseViewFragment.setSwipeView(swipeView);
        Bundle bundle = new Bundle();

        // Starts from the Ishihara table for every type; the branches below replace it for the
        // other three tests, and only the final else keeps it. For Ishihara, position 5 gives
        // plate5 with choices 57, 35 and 25 and right choice 1.
        BlindTestCase caseView = getBlindTestCaseView(position);
        // The last page of each test shows the score
        if (mType != null && mType.equals(Resource.TYPE.BTEST_ANIMAL)) {
            if (position == ANIMAL_PLATE_COUNT - 1) {
                // The score is a snapshot taken when the pager creates this page; getItemPosition
                // lets notifyDataSetChanged rebuild it once the last plate is answered.
                return getScoreFragment(getTestScore());
            }
            // Reached for positions 0 to 10; position 0 falls into that method's default and gets
            // the anmplate11 case.
            caseView = getBlindTestCaseViewForAnimalPlates(position);

        } else if (mType != null && mType.equals(Resource.TYPE.BTEST_SHAPE)) {
            // Position 15 is the score page, so shape plates occupy positions 0 to 14.
            if (position == SHAPE_PLATE_COUNT - 1) {
                return getScoreFragment(getTestScore());
            }
            // Position 0 falls into that method's default and gets the splate15 case.
            caseView = getBlindTestCaseViewForShape(position);
        } else if (mType != null && mType.equals(Resource.TYPE.BTEST_COLOR)) {
            // Position 3 is the score page, so only positions 0 to 2 are colour plates.
            if (position == COLOR_PLATE_COUNT - 1) {
                return getScoreFragment(getTestScore());
            }
            caseView = getBlindTestCaseViewForColor(position);
        } else {
            if (position == ISHIHARA_PLATE_COUNT - 1) {
                return getScoreFragment(getTestScore());
            }
        }

        // Every plate page gets the same set of keys. The fragment reads them back through the
        // constants on BlindTestCaseViewFragment, so a key changed on one side only would lose its
        // value.
        bundle.putString(BlindTestCaseViewFragment.NORMAL, caseView.getNormalViewText());
        bundle.putString(BlindTestCaseViewFragment.DEFICIENCY, caseView.getDeficiencyViewText());
        bundle.putInt(BlindTestCaseViewFragment.IMAGE_ID, caseView.getImageId());
        // Each table sets this to 1, 2 or 3, pointing at the text stored under RADIOMSG1,
        // RADIOMSG2 or RADIOMSG3 below.
        bundle.putInt(BlindTestCaseViewFragment.CORRECT_RADIO, caseView.getCorrectRadio());
        // The type travels as its enum name in a Serializable slot, so the reader gets a String,
        // not a Resource.TYPE.
        bundle.putSerializable(BlindTestCaseViewFragment.FTYPE, mType.toString());
        // Passed so the fragment knows its own place in the pager.
        bundle.putInt(BlindTestCaseViewFragment.POSITION, position);
        bundle.putString(BlindTestCaseViewFragment.RADIOMSG1, caseView.getRadio1());
        bundle.putString(BlindTestCaseViewFragment.RADIOMSG2, caseView.getRadio2());
        bundle.putString(BlindTestCaseViewFragment.RADIOMSG3, caseView.getRadio3());
        blindTestCaseViewFragment.setArguments(bundle);
        return blindTestCaseViewFragment;
    }

    /**
     * Plate pages report POSITION_UNCHANGED, so they survive notifyDataSetChanged with their
     * state. Only score pages report POSITION_NONE, which makes the pager drop them and call
     * getItem again for that position.
     */
    @Override
    public int getItemPosition(Object object) {
        return object instanceof ScoreFragment ? POSITION_NONE : POSITION_UNCHANGED;
    }

    /**
     * Copies the two numbers into arguments under TOTAL and SCORE, the keys
     * ScoreFragment.onCreateView reads. Fragment arguments are kept when the framework re-creates
     * a fragment, unlike values set through constructors.
     */
    private Fragment getScoreFragment(Score score) {
        ScoreFragment scoreFragment = new ScoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TOTAL", score.getTotal());
        bundle.putInt("SCORE", score.getScore());
        scoreFragment.setArguments(bundle);
        return scoreFragment;
    }

    /**
     * Must agree with the last-position checks in getItem: the pager never asks beyond getCount()
     * - 1, which is where the score page sits. A null or unmatched type falls to the Ishihara
     * count of 39.
     */
    @Override
    public int getCount() {
        if (mType != null && mType.equals(Resource.TYPE.BTEST_ANIMAL)) {
            return ANIMAL_PLATE_COUNT;
        } else if (mType != null && mType.equals(Resource.TYPE.BTEST_SHAPE)) {
            return SHAPE_PLATE_COUNT;
        } else if (mType != null && mType.equals(Resource.TYPE.BTEST_COLOR)) {
            return COLOR_PLATE_COUNT;
        }
        return ISHIHARA_PLATE_COUNT; //ishihara default
    }

    /**
     * The title is the test_sheet string with a one-based number appended: position 0 ends in 1
     * and position 38 ends in 39, the score page included.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(R.string.test_sheet) + (position + 1);
    }

    public ViewGroup getSwipeView() {
        return swipeView;
    }

    /**
     * The only setter for swipeView; getItem explains when it must be called.
     */
    public void setNativeAdSwipeView(ViewGroup swipeV) {
        this.swipeView = swipeV;
    }

    /**
     * Adds every value in the shared map to get the score and takes the number of entries as the
     * total, so plates with no entry yet are left out of both. With entries {0: 1, 1: 0, 2: 1} the
     * result is 2 out of 3; an empty map gives 0 out of 0.
     */
    private Score getTestScore() {
        int score = 0;
        if (scoreMap != null && !scoreMap.isEmpty()) {
            for (Map.Entry<Integer, Integer> pair : scoreMap.entrySet()) {
                score += pair.getValue();
            }
        }
        // The sum goes first and the entry count second, matching the Score(score, total)
        // parameter order.
        return new Score(score, scoreMap != null ? scoreMap.size() : 0);
    }

    // Position 0 and any unmatched position fall through to the last plate
    private BlindTestCase getBlindTestCaseView(int position) {
        // Cases 1 to 37 map position n to plate n, its image and its three answer texts, and the
        // last argument picks the right answer. Plate 1 offers 12, 10 and 18 with right choice 1,
        // so 12 is expected; plate 4 offers 60, 70 and 29 with right choice 3, so 29 is expected.
        switch (position) {
            case 1:
                return new BlindTestCase(getString(R.string.plate1), getString(R.string.aplate1), R.mipmap.plate1, "12", "10", "18", 1);
            case 2:
                return new BlindTestCase(getString(R.string.plate2), getString(R.string.aplate2), R.mipmap.plate2, "3", "8", "9", 2);
            case 3:
                return new BlindTestCase(getString(R.string.plate3), getString(R.string.aplate3), R.mipmap.plate3, "8", "5", "6", 3);
            case 4:
                return new BlindTestCase(getString(R.string.plate4), getString(R.string.aplate4), R.mipmap.plate4, "60", "70", "29", 3);
            case 5:
                return new BlindTestCase(getString(R.string.plate5), getString(R.string.aplate5), R.mipmap.plate5, "57", "35", "25", 1);
            case 6:
                return new BlindTestCase(getString(R.string.plate6), getString(R.string.aplate6), R.mipmap.plate6, "3", "2", "5", 3);
            case 7:
                return new BlindTestCase(getString(R.string.plate7), getString(R.string.aplate7), R.mipmap.plate7, "5", "3", "8", 2);
            case 8:
                return new BlindTestCase(getString(R.string.plate8), getString(R.string.aplate8), R.mipmap.plate8, "17", "15", "12", 2);
            case 9:
                return new BlindTestCase(getString(R.string.plate9), getString(R.string.aplate9), R.mipmap.plate9, "21", "74", "45", 2);
            case 10:
                // Choices can mix digits with localized texts fetched through mContext.
                return new BlindTestCase(getString(R.string.plate10), getString(R.string.aplate10), R.mipmap.plate10, mContext.getString(R.string.dont_see_anything), "2", mContext.getString(R.string.unknown), 2);
            case 11:
                return new BlindTestCase(getString(R.string.plate11), getString(R.string.aplate11), R.mipmap.plate11, mContext.getString(R.string.dont_see_anything), "9", "6", 3);
            case 12:
                return new BlindTestCase(getString(R.string.plate12), getString(R.string.aplate12), R.mipmap.plate12, "97", "56", mContext.getString(R.string.dont_see_anything), 1);
            case 13:
                return new BlindTestCase(getString(R.string.plate13), getString(R.string.aplate13), R.mipmap.plate13, "45", "65", mContext.getString(R.string.unknown), 1);
            case 14:
                return new BlindTestCase(getString(R.string.plate14), getString(R.string.aplate14), R.mipmap.plate14, "7", "5", mContext.getString(R.string.dont_see_anything), 2);
            case 15:
                return new BlindTestCase(getString(R.string.plate15), getString(R.string.aplate15), R.mipmap.plate15, "12", mContext.getString(R.string.dont_see_anything), "7", 3);
            case 16:
                return new BlindTestCase(getString(R.string.plate16), getString(R.string.aplate16), R.mipmap.plate16, "14", "16", mContext.getString(R.string.dont_see_anything), 2);
            case 17:
                return new BlindTestCase(getString(R.string.plate17), getString(R.string.aplate17), R.mipmap.plate17, mContext.getString(R.string.dont_see_anything), "78", "73", 3);
            case 18:
                return new BlindTestCase(getString(R.string.plate18), getString(R.string.aplate18), R.mipmap.plate18, "5", mContext.getString(R.string.nothing), "8", 2);
            case 19:
                return new BlindTestCase(getString(R.string.plate19), getString(R.string.aplate19), R.mipmap.plate19, mContext.getString(R.string.nothing), "2", "3", 1);
            case 20:
                return new BlindTestCase(getString(R.string.plate20), getString(R.string.aplate20), R.mipmap.plate20, mContext.getString(R.string.nothing), "45", "34", 1);
            case 21:
                return new BlindTestCase(getString(R.string.plate21), getString(R.string.aplate21), R.mipmap.plate21, mContext.getString(R.string.nothing), "73", "23", 1);
            case 22:
                return new BlindTestCase(getString(R.string.plate22), getString(R.string.aplate22), R.mipmap.plate22, "6", "2", "26", 3);
            case 23:
                return new BlindTestCase(getString(R.string.plate23), getString(R.string.aplate23), R.mipmap.plate23, "2", "42", "4", 2);
            case 24:
                return new BlindTestCase(getString(R.string.plate24), getString(R.string.aplate24), R.mipmap.plate24, "35", "5", "3", 1);
            case 25:
                return new BlindTestCase(getString(R.string.plate25), getString(R.string.aplate25), R.mipmap.plate25, "6", "96", "9", 2);
            case 26:
                return new BlindTestCase(getString(R.string.plate26), getString(R.string.aplate26), R.mipmap.plate26, mContext.getString(R.string.purple_red), mContext.getString(R.string.only_red), mContext.getString(R.string.only_purple), 1);
            case 27:
                return new BlindTestCase(getString(R.string.plate27), getString(R.string.aplate27), R.mipmap.plate27, mContext.getString(R.string.only_red), mContext.getString(R.string.purple_red), mContext.getString(R.string.only_purple), 2);
            case 28:
                return new BlindTestCase(getString(R.string.plate28), getString(R.string.aplate28), R.mipmap.plate28, mContext.getString(R.string.a_line), mContext.getString(R.string.two_lines), mContext.getString(R.string.nothing), 3);
            case 29:
                return new BlindTestCase(getString(R.string.plate29), getString(R.string.aplate29), R.mipmap.plate29, mContext.getString(R.string.nothing), mContext.getString(R.string.a_line), mContext.getString(R.string.two_lines), 1);
            case 30:
                return new BlindTestCase(getString(R.string.plate30), getString(R.string.aplate30), R.mipmap.plate30, mContext.getString(R.string.nothing), mContext.getString(R.string.blue_green_line), mContext.getString(R.string.blue_line), 2);
            case 31:
                return new BlindTestCase(getString(R.string.plate31), getString(R.string.aplate31), R.mipmap.plate31, mContext.getString(R.string.blue_green_line), mContext.getString(R.string.nothing), mContext.getString(R.string.red_line), 1);
            case 32:
                return new BlindTestCase(getString(R.string.plate32), getString(R.string.aplate32), R.mipmap.plate32, mContext.getString(R.string.nothing), mContext.getString(R.string.false_line), mContext.getString(R.string.orange_line), 3);
            case 33:
                return new BlindTestCase(getString(R.string.plate33), getString(R.string.aplate33), R.mipmap.plate33, mContext.getString(R.string.orange_line), mContext.getString(R.string.nothing), mContext.getString(R.string.false_line), 1);
            case 34:
                return new BlindTestCase(getString(R.string.plate34), getString(R.string.aplate34), R.mipmap.plate34, mContext.getString(R.string.gygl), mContext.getString(R.string.rgvl), mContext.getString(R.string.nothing), 1);
            case 35:
                return new BlindTestCase(getString(R.string.plate35), getString(R.string.aplate35), R.mipmap.plate35, mContext.getString(R.string.bgvl), mContext.getString(R.string.gygl), mContext.getString(R.string.nothing), 2);
            case 36:
                return new BlindTestCase(getString(R.string.plate36), getString(R.string.aplate36), R.mipmap.plate36, mContext.getString(R.string.bgvl), mContext.getString(R.string.nothing), mContext.getString(R.string.orange_line), 3);
            case 37:
                return new BlindTestCase(getString(R.string.plate37), getString(R.string.aplate37), R.mipmap.plate37, mContext.getString(R.string.orange_line), mContext.getString(R.string.bgvl), mContext.getString(R.string.nothing), 1);
        }
        // plate38 therefore opens the Ishihara pager; position 38 never reaches this return
        // because getItem returns the score page first.
        return new BlindTestCase(getString(R.string.plate38), getString(R.string.aplate38), R.mipmap.plate38, mContext.getString(R.string.single_line), mContext.getString(R.string.two_lines), mContext.getString(R.string.nothing), 1);
    }

    /**
     * Cases 1 to 10 give animal plates 1 to 10. The empty default only leaves the switch so that
     * the shared return below runs.
     */
    private BlindTestCase getBlindTestCaseViewForAnimalPlates(int position) {
        switch (position) {
            case 1: {
                return new BlindTestCase(getString(R.string.anmplate1), getString(R.string.anmaplate1), R.mipmap.a11, mContext.getString(R.string.butterfly), mContext.getString(R.string.fly), mContext.getString(R.string.nothing), 1);
            }
            case 2: {
                return new BlindTestCase(getString(R.string.anmplate2), getString(R.string.anmaplate2), R.mipmap.a22, mContext.getString(R.string.cat), mContext.getString(R.string.nothing), mContext.getString(R.string.dog), 3);
            }
            case 3: {
                return new BlindTestCase(getString(R.string.anmplate3), getString(R.string.anmaplate3), R.mipmap.a33, mContext.getString(R.string.fly), mContext.getString(R.string.bird), mContext.getString(R.string.nothing), 2);
            }
            case 4: {
                return new BlindTestCase(getString(R.string.anmplate4), getString(R.string.anmaplate4), R.mipmap.a44, mContext.getString(R.string.dear), mContext.getString(R.string.nothing), mContext.getString(R.string.bear), 3);
            }
            case 5: {
                return new BlindTestCase(getString(R.string.anmplate5), getString(R.string.anmaplate5), R.mipmap.a55, mContext.getString(R.string.rabbit), mContext.getString(R.string.cat), mContext.getString(R.string.nothing), 1);
            }
            case 6: {
                return new BlindTestCase(getString(R.string.anmplate6), getString(R.string.anmaplate6), R.mipmap.a66, mContext.getString(R.string.bear), mContext.getString(R.string.nothing), mContext.getString(R.string.dear), 3);
            }
            case 7: {
                return new BlindTestCase(getString(R.string.anmplate7), getString(R.string.anmaplate7), R.mipmap.a77, mContext.getString(R.string.turtle), mContext.getString(R.string.rabbit), mContext.getString(R.string.nothing), 1);
            }
            case 8: {
                return new BlindTestCase(getString(R.string.anmplate8), getString(R.string.anmaplate8), R.mipmap.a88, mContext.getString(R.string.rat), mContext.getString(R.string.squirrel), mContext.getString(R.string.nothing), 2);
            }
            case 9: {
                return new BlindTestCase(getString(R.string.anmplate9), getString(R.string.anmaplate9), R.mipmap.a99, mContext.getString(R.string.rat), mContext.getString(R.string.nothing), mContext.getString(R.string.bat), 3);
            }
            case 10: {
                return new BlindTestCase(getString(R.string.anmplate10), getString(R.string.anmaplate10), R.mipmap.a111, mContext.getString(R.string.rope), mContext.getString(R.string.snake), mContext.getString(R.string.nothing), 2);
            }
            default: {

            }
        }
        // Returned for position 0 and for positions 11 and up; position 11 is the score page, so
        // within the pager this serves only position 0.
        return new BlindTestCase(getString(R.string.anmplate11), getString(R.string.anmaplate11), R.mipmap.a222, mContext.getString(R.string.fish), mContext.getString(R.string.fan), mContext.getString(R.string.nothing), 1);
    }

    /**
     * Cases 1 to 14 give shape plates 1 to 14; some choices are single letters or digits written
     * as plain strings.
     */
    private BlindTestCase getBlindTestCaseViewForShape(int position) {
        switch (position) {
            case 1: {
                return new BlindTestCase(getString(R.string.splate1), getString(R.string.saplate1), R.mipmap.s1, mContext.getString(R.string.plus), mContext.getString(R.string.star_text), mContext.getString(R.string.nothing), 2);
            }
            case 2: {
                return new BlindTestCase(getString(R.string.splate2), getString(R.string.saplate2), R.mipmap.s2, mContext.getString(R.string.circle), mContext.getString(R.string.rect), mContext.getString(R.string.nothing), 1);
            }
            case 3: {
                return new BlindTestCase(getString(R.string.splate3), getString(R.string.saplate3), R.mipmap.s3, "+", mContext.getString(R.string.nothing), "x", 3);
            }
            case 4: {
                return new BlindTestCase(getString(R.string.splate4), getString(R.string.saplate4), R.mipmap.s4, mContext.getString(R.string.triangle), mContext.getString(R.string.plus), mContext.getString(R.string.nothing), 1);
            }
            case 5: {
                return new BlindTestCase(getString(R.string.splate5), getString(R.string.saplate5), R.mipmap.s5, mContext.getString(R.string.circle), mContext.getString(R.string.oval), mContext.getString(R.string.nothing), 2);
            }
            case 6: {
                return new BlindTestCase(getString(R.string.splate6), getString(R.string.saplate6), R.mipmap.s6, "8", "3", mContext.getString(R.string.nothing), 2);
            }
            case 7: {
                return new BlindTestCase(getString(R.string.splate7), getString(R.string.saplate7), R.mipmap.s7, mContext.getString(R.string.left_arr), mContext.getString(R.string.right_arr), mContext.getString(R.string.nothing), 1);
            }
            case 8: {
                return new BlindTestCase(getString(R.string.splate8), getString(R.string.saplate8), R.mipmap.s8, mContext.getString(R.string.oval_shape), mContext.getString(R.string.circle_shape), mContext.getString(R.string.nothing), 2);
            }
            case 9: {
                return new BlindTestCase(getString(R.string.splate9), getString(R.string.saplate9), R.mipmap.s9, "4", "8", mContext.getString(R.string.nothing), 1);
            }
            case 10: {
                return new BlindTestCase(getString(R.string.splate10), getString(R.string.saplate10), R.mipmap.s10, mContext.getString(R.string.plus), mContext.getString(R.string.nothing), mContext.getString(R.string.star_text), 3);
            }
            case 11: {
                return new BlindTestCase(getString(R.string.splate11), getString(R.string.saplate11), R.mipmap.s11, "K", "F", mContext.getString(R.string.nothing), 1);
            }
            case 12: {
                return new BlindTestCase(getString(R.string.splate12), getString(R.string.saplate12), R.mipmap.s12, "9", "2", mContext.getString(R.string.nothing), 2);
            }
            case 13: {
                return new BlindTestCase(getString(R.string.splate13), getString(R.string.saplate13), R.mipmap.s13, "A", "H", mContext.getString(R.string.nothing), 1);
            }
            case 14: {
                return new BlindTestCase(getString(R.string.splate14), getString(R.string.saplate14), R.mipmap.s14, "P", mContext.getString(R.string.nothing), "E", 3);
            }
            default: {
            }
        }
        // Serves position 0, because position 15 belongs to the score page.
        return new BlindTestCase(getString(R.string.splate15), getString(R.string.saplate15), R.mipmap.s15, "J", "T", mContext.getString(R.string.nothing), 1);
    }

    /**
     * Cases 1 and 2 give colour plates 1 and 2; with a count of 4 only positions 0 to 2 ever reach
     * this method.
     */
    private BlindTestCase getBlindTestCaseViewForColor(int position) {
        switch (position) {
            case 1: {
                return new BlindTestCase(getString(R.string.nplate1), getString(R.string.naplate1), R.mipmap.n1, mContext.getString(R.string.mpbyg), mContext.getString(R.string.mpbpyg), mContext.getString(R.string.nothing), 2);
            }
            case 2: {
                return new BlindTestCase(getString(R.string.nplate2), getString(R.string.naplate2), R.mipmap.n2, mContext.getString(R.string.gp), mContext.getString(R.string.bv), mContext.getString(R.string.nothing), 1);
            }
            default: {
            }
        }
        // Serves position 0, so nplate3 is the first colour page.
        return new BlindTestCase(getString(R.string.nplate3), getString(R.string.naplate3), R.mipmap.n3, mContext.getString(R.string.gymp), mContext.getString(R.string.gymp2), mContext.getString(R.string.nothing), 1);
    }

    /**
     * Resolves through the application context from Utils rather than mContext, so plate texts
     * come from the application's resources while choice texts that call mContext.getString come
     * from the given context.
     */
    private String getString(int ref) {
        return Utils.getApplicationContext().getResources().getString(ref);
    }

    /**
     * Holder built by getTestScore and read by getScoreFragment. It is an inner, non-static class,
     * so each instance keeps a reference to its adapter.
     */
    private class Score {
        private int total;
        private int score;

        public int getTotal() {
            return total;
        }

        public int getScore() {
            return score;
        }

        /**
         * The parameters come as (score, total) while the fields are declared total first, so
         * callers must pass the sum before the count.
         */
        Score(int score, int total) {
            this.total = total;
            this.score = score;
        }
    }

    /**
     * One row of a plate table: the two explanation texts, the image resource, three answer
     * choices and correctRadio, a one-based index into those choices. It has no setters, so the
     * values stay as they were built.
     */
    private class BlindTestCase {
        private String normalViewText;
        private String deficiencyViewText;
        private String radio1;
        private String radio2;
        private String radio3;
        private int imageId;
        private int correctRadio;

        public String getNormalViewText() {
            return normalViewText;
        }

        public String getDeficiencyViewText() {
            return deficiencyViewText;
        }

        public int getImageId() {
            return imageId;
        }

        public String getRadio1() {
            return radio1;
        }

        public String getRadio2() {
            return radio2;
        }

        public String getRadio3() {
            return radio3;
        }

        public int getCorrectRadio() {
            return correctRadio;
        }

        /**
         * The parameter order differs from the getters: the image id comes third, before the three
         * choice texts, and correctRadio comes last.
         */
        public BlindTestCase(String normalText, String defText, int img, String radioText1, String radioText2, String radioText3, int correctRadio) {
            this.normalViewText = normalText;
            this.deficiencyViewText = defText;
            this.radio1 = radioText1;
            this.radio2 = radioText2;
            this.radio3 = radioText3;
            this.imageId = img;
            this.correctRadio = correctRadio;
        }
    }

    /**
     * Public and static so the framework can re-create it through its no-argument constructor. It
     * gets its numbers only from the arguments set by getScoreFragment.
     */
    public static class ScoreFragment extends Fragment {
        private int total;
        private int score;
        private View scoreView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            scoreView = inflater.inflate(R.layout.scoreboard, container, false);

            // These keys must match the ones written by getScoreFragment.
            total = bundle.getInt("TOTAL");
            score = bundle.getInt("SCORE");
            // The three result views start hidden; showScoreResult fills them in and makes them
            // visible again before the view is returned.
            scoreView.findViewById(R.id.scoreId).setVisibility(View.INVISIBLE);
            scoreView.findViewById(R.id.msg).setVisibility(View.INVISIBLE);
            scoreView.findViewById(R.id.headerResult).setVisibility(View.INVISIBLE);

            showScoreResult(scoreView, score, total);
            return scoreView;
        }

        /**
         * Writes score/total, chooses the fail or pass text, and on a pass also turns the message
         * blue and starts confetti.
         */
        private void showScoreResult(View view, int score, int total) {
            view.findViewById(R.id.watchVideoButton).setVisibility(View.INVISIBLE);
            TextView scoreView = view.findViewById(R.id.scoreId);
            scoreView.setText(score + "/" + total);
            // A pass needs more than nine tenths, with integer division rounding the bar down. A
            // total of 38 gives 342 / 10 = 34, so 35 or more passes; 11 gives 9, so 10 passes; 3
            // gives 2, so only 3 passes. A total of 0 gives 0 <= 0 and shows the fail message.
            if (score <= (total * 9 / 10)) {
                ((TextView) view.findViewById(R.id.msg)).setText(R.string.cbtresultmsg);
            } else {
                ((TextView) view.findViewById(R.id.msg)).setTextColor(getResources().getColor(R.color.blue));
                ((TextView) view.findViewById(R.id.msg)).setText(R.string.passed);
                // Only the pass branch sets the blue colour and starts confetti; the fail branch
                // keeps the layout's text colour.
                celebrate(view.findViewById(R.id.viewKonfetti));
            }
            // Shown only after the text is set, so the result never appears with stale content.
            scoreView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.msg).setVisibility(View.VISIBLE);
            view.findViewById(R.id.headerResult).setVisibility(View.VISIBLE);
        }

        /**
         * Streams rectangles and circles in six colours from a band 50 units above the view that
         * extends 50 units past each side. The pieces fly in any direction from 0 to 359 degrees
         * at speeds 1 to 5, and each lives 3000 ms and fades out.
         */
        private void celebrate(KonfettiView konfetti) {
            // The view's width is read when this call runs, so the band spans whatever width the
            // view has at that moment; emission runs at 150 pieces per second for 5000 ms.
            konfetti.build()
                    .addColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(3000L)
                    .addShapes(Shape.RECT, Shape.CIRCLE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(-50f, konfetti.getWidth() + 50f, -50f, -50f)
                    .streamFor(150, 5000L);
        }
    }
}
