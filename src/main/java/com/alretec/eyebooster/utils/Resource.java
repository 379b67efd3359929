/*
 * Process-wide catalogue of the app's list items: eye tests, exercises and large game items, each
 * built fresh from the activity's string and colour resources. Entries titled "ad" (compared
 * ignoring case) are placeholder rows. The three ad-position getters scan the matching array once,
 * record those indexes and cache the set for the rest of the process. Adapters such as HomeTab's
 * match list indexes against these sets, so adding, removing or reordering entries moves the ad
 * rows.
 */
package com.alretec.eyebooster.utils;

import android.app.Activity;
import android.os.Build;

import com.alretec.eyebooster.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Resource {
    private Resource() {

    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static Resource resource = new Resource();

    public static Resource getInstance() {
        return resource;
    }

    /**
     * Each ad-position set stays null until its getter first runs; after that the same set
     * instance is returned to every caller.
     */
    private Set<Integer> AD_POSITIONS = null;
    private Set<Integer> EXERCISE_AD_POSITIONS = null;
    private Set<Integer> GAME_AD_POSITIONS = null;
    public static final String TYPE_TAG = "type";
    public static final String FAB_TAG = "ftype";

    /**
     * The lock on the singleton lets only one thread build the cache, and later calls ignore the
     * activity argument. Worked example: getEyeTests has "ad" at indexes 1 and 7, so the result is
     * {1, 7}.
     */
    public Set<Integer> getHomeAdPositionSet(Activity activity) {
        synchronized (this) {
            if (AD_POSITIONS == null) {
                Set<Integer> adPositions = new HashSet<>();
                EyeTest tests[] = getEyeTests(activity);
                for (int i = 0; i < tests.length; i++) {
                    if (tests[i].getTitle().equalsIgnoreCase("ad")) {
                        adPositions.add(i);
                    }
                }
                AD_POSITIONS = adPositions;
                return adPositions;
            } else {
                return AD_POSITIONS;
            }
        }
    }

    /**
     * Same caching as the home set, over getEyeExercises: "ad" sits at indexes 1 and 8, giving {1,
     * 8}. The extra item that getExcerciseList appends at index 10 is not part of this scan.
     */
    public Set<Integer> getExercisesAdPositionSet(Activity activity) {
        synchronized (this) {
            if (EXERCISE_AD_POSITIONS == null) {
                Set<Integer> adPositions = new HashSet<>();
                Excercise tests[] = getEyeExercises(activity);
                for (int i = 0; i < tests.length; i++) {
                    if (tests[i].getTitle().equalsIgnoreCase("ad")) {
                        adPositions.add(i);
                    }
                }
                EXERCISE_AD_POSITIONS = adPositions;
                return adPositions;
            } else {
                return EXERCISE_AD_POSITIONS;
            }
        }
    }

    /**
     * Same caching over getEyeLargeItems; no large item is titled "ad", so the cached set is
     * empty.
     */
    public Set<Integer> getGameAdPositionSet(Activity activity) {
        synchronized (this) {
            if (GAME_AD_POSITIONS == null) {
                Set<Integer> adPositions = new HashSet<>();
                LargeItem tests[] = getEyeLargeItems(activity);
                for (int i = 0; i < tests.length; i++) {
                    if (tests[i].getTitle().equalsIgnoreCase("ad")) {
                        adPositions.add(i);
                    }
                }
                GAME_AD_POSITIONS = adPositions;
                return adPositions;
            } else {
                return GAME_AD_POSITIONS;
            }
        }
    }

    /**
     * textColor holds a colour resource ID, not a resolved colour, so callers must resolve it
     * before drawing.
     */
    class LargeItem {
        private String title;
        private int textColor;
        private int imageViewId;
        private int iconViewId;
        private TYPE type;

        /**
         * The icon ID comes before the image ID in the parameters, the reverse of the field order;
         * for the pedometer entry, R.mipmap.pedo is the icon and R.mipmap.pedombk is the image.
         */
        public LargeItem(String title, int textColor, int iconViewId, int imageViewId,
                         TYPE type) {
            this.title = title;
            this.textColor = textColor;
            this.iconViewId = iconViewId;
            this.imageViewId = imageViewId;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getImageViewId() {
            return imageViewId;
        }

        public void setImageViewId(int imageViewId) {
            this.imageViewId = imageViewId;
        }

        public TYPE getType() {
            return type;
        }

        public void setType(TYPE type) {
            this.type = type;
        }

        public int getIconViewId() {
            return iconViewId;
        }

        public void setIconViewId(int iconViewId) {
            this.iconViewId = iconViewId;
        }
    }

    /**
     * Identifies which screen an item leads to; HomeTab passes the card's TYPE to
     * ViewUtils.openEyeActivity when the card is clicked.
     */
    public enum TYPE {
        PALM,
        BLINK,
        ZIGZAG,
        FLOWER,
        LEAF,
        STAR,
        CD,
        LINES,
        ILLUSION,
        BTEST,
        BTEST_ANIMAL,
        BTEST_SHAPE,
        BTEST_COLOR,
        FAB,
        ASTIGMATISM,
        ASTIGMATISM2,
        AMSLER_GRID,
        BRICK_BREAK,
        SUDOKU,
        PEDOMETER,
        EYE_TRAINER,
        JUMP_BALL,
        COLOR_GAME,
    }

    ;

    /**
     * backgroundColor is a resolved colour int from getColorCode, while textColor is still a
     * colour resource ID.
     */
    public class EyeTest {
        private String title;
        private int textColor;
        private int backgroundColor;
        private int imageViewId;
        private TYPE type;

        public EyeTest(String title, int textColor, int backgroundColor, int imageViewId, TYPE type) {
            this.title = title;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.imageViewId = imageViewId;
            this.type = type;
        }

        public TYPE getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getImageViewId() {
            return imageViewId;
        }


    }

    /**
     * Same colour convention as EyeTest: the background is resolved and the text colour is a
     * resource ID.
     */
    public class Excercise {
        private String title;
        private int textColor;
        private int backgroundColor;
        private int imageViewId;
        private TYPE type;

        public Excercise(String title, int textColor, int backgroundColor, int imageViewId,
                         TYPE type) {
            this.title = title;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.imageViewId = imageViewId;
            this.type = type;
        }

        public Excercise(String title, int textColor, int backgroundColor, int imageViewId,
                         TYPE type, String typeString) {
            this.title = title;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.imageViewId = imageViewId;
            this.type = type;
        }

        public TYPE getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getImageViewId() {
            return imageViewId;
        }


    }

    /**
     * Ten entries. The two "ad" placeholders at indexes 1 and 8 reuse the palming entry's colours,
     * image and type.
     */
    private Excercise[] getEyeExercises(Activity activity) {
        return new Excercise[]{
                new Excercise(activity.getString(R.string.palming), R.color.palmText,
                        getColorCode(R.color.five, activity), R.mipmap.palm2, TYPE.PALM),
                new Excercise("ad", R.color.palmText,
                        getColorCode(R.color.five, activity), R.mipmap.palm2, TYPE.PALM),
                new Excercise(activity.getString(R.string.blinking), R.color.palmText,
                        getColorCode(R.color.three, activity), R.mipmap.eyex48, TYPE.BLINK),
                new Excercise(activity.getString(R.string.zigzag),
                        R.color.background_color_black, getColorCode(R.color.two, activity),
                        R.mipmap.zigzag2, TYPE.ZIGZAG),
                new Excercise(activity.getString(R.string.flower), R.color.flowerText,
                        getColorCode(R.color.one, activity), R.mipmap.redflower, TYPE.FLOWER),
                new Excercise(activity.getString(R.string.leaf), R.color.leafText,
                        getColorCode(R.color.five, activity), R.mipmap.leaf3, TYPE.LEAF),
                new Excercise(activity.getString(R.string.star), R.color.leafText,
                        getColorCode(R.color.black, activity), R.mipmap.star, TYPE.STAR),
                new Excercise(activity.getString(R.string.cd), R.color.leafText,
                        getColorCode(R.color.blue, activity), R.mipmap.cd, TYPE.CD),
                new Excercise("ad", R.color.palmText,
                        getColorCode(R.color.five, activity), R.mipmap.palm2, TYPE.PALM),
                new Excercise(activity.getString(R.string.lines), R.color.leafText,
                        getColorCode(R.color.grey, activity), R.mipmap.linepng, TYPE.LINES),

        };
    }

    /**
     * Appended after the exercise array by getExcerciseList, so it sits at index 10, after every
     * ad position.
     */
    private Excercise getExcercisesExtra(Activity activity) {
        return new Excercise(activity.getResources().getString(R.string.more),
                R.color.iluCard,
                getColorCode(R.color.iluCard, activity),
                R.mipmap.eyex114, TYPE.EYE_TRAINER);
    }

    /**
     * From API 23 this uses Context.getColor, which applies the activity's theme. Older versions
     * fall back to Resources.getColor; both return an ARGB int.
     */
    private int getColorCode(int colorId, Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.getColor(colorId);
        } else {
            return activity.getResources().getColor(colorId);
        }
    }

    /**
     * Builds a new array of nine tests on every call, with "ad" placeholders at indexes 1 and 7.
     * getHomeAdPositionSet caches those indexes, so edits here move the home ad rows only in a new
     * process.
     */
    public EyeTest[] getEyeTests(Activity activity) {
        return new EyeTest[]{
                new EyeTest(activity.getString(R.string.blindtest), R.color.leafText,
                        getColorCode(R.color.five, activity), R.mipmap.plate12, TYPE.BTEST),
                new EyeTest("ad", R.color.leafText,
                        getColorCode(R.color.four, activity), R.mipmap.a11, TYPE.BTEST_ANIMAL),
                new EyeTest(activity.getString(R.string.blindtestAnimal),
                        R.color.leafText,
                        getColorCode(R.color.four, activity), R.mipmap.a11, TYPE.BTEST_ANIMAL),
                new EyeTest(activity.getString(R.string.blindtestShape),
                        R.color.leafText,
                        getColorCode(R.color.three, activity), R.mipmap.s1, TYPE.BTEST_SHAPE),
                new EyeTest(activity.getString(R.string.blindtestColor),
                        R.color.leafText,
                        getColorCode(R.color.one, activity), R.mipmap.n1, TYPE.BTEST_COLOR),
                new EyeTest(activity.getString(R.string.astigmat), R.color.leafText,
                        getColorCode(R.color.two, activity), R.mipmap.astigmatism, TYPE.ASTIGMATISM),
                new EyeTest(activity.getString(R.string.astigmat2), R.color.leafText,
                        getColorCode(R.color.six, activity), R.drawable.ast4, TYPE.ASTIGMATISM2),
                new EyeTest("ad", R.color.leafText,
                        getColorCode(R.color.four, activity), R.mipmap.a11, TYPE.BTEST_ANIMAL),
                new EyeTest(activity.getString(R.string.amsler_test), R.color.leafText,
                        getColorCode(R.color.four, activity), R.drawable.grid1, TYPE.AMSLER_GRID),
        };
    }

    /**
     * Not part of getEyeTests, so it takes no index and cannot shift the ad positions.
     */
    public EyeTest getExtraTest(Activity activity) {
        return new EyeTest(activity.getString(R.string.empty), R.color.leafText,
                getColorCode(R.color.two, activity), R.drawable.grid1, TYPE.AMSLER_GRID);
    }

    /**
     * Five items, none titled "ad"; the text colours here are resource IDs, as in LargeItem.
     */
    public LargeItem[] getEyeLargeItems(Activity activity) {
        return new LargeItem[]{
                new LargeItem(activity.getString(R.string.pedometer), R.color.grey,
                        R.mipmap.pedo, R.mipmap.pedombk, TYPE.PEDOMETER),
                new LargeItem(activity.getString(R.string.sudoku), R.color.gameCard,
                        R.mipmap.sudoku, R.mipmap.sudoku1024, TYPE.SUDOKU),
                new LargeItem(activity.getString(R.string.brickBreak),
                        R.color.gameCard,
                        R.mipmap.bricks, R.mipmap.bbb, TYPE.BRICK_BREAK),
                new LargeItem(activity.getString(R.string.colorgame), R.color.gameCard,
                        R.mipmap.oddcolor, R.mipmap.oddcolor, TYPE.COLOR_GAME),
                new LargeItem(activity.getString(R.string.illusion), R.color.iluCard,
                        R.mipmap.eyeboost, R.drawable.rotsixredsnakes, TYPE.ILLUSION),

        };
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the new array; callers that need to add or
     * remove items must copy it first.
     */
    public List<EyeTest> getTestList(Activity activity) {
        return Arrays.asList(getEyeTests(activity));
    }


    /**
     * Returns a growable list of eleven items: the ten exercises followed by the extra entry.
     */
    public List<Excercise> getExcerciseList(Activity activity) {
        List<Excercise> all = new ArrayList<Excercise>();
        all.addAll(Arrays.asList(getEyeExercises(activity)));
        all.addAll(Collections.singletonList(getExcercisesExtra(activity)));
        return all;
    }
}
