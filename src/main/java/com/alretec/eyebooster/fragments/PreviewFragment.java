/*
 * Builds the preview screen shown before an exercise or vision test starts. It inflates the
 * preview layout, starts a banner ad load, then fills the description, benefit and image
 * containers with views chosen by the exercise type stored in the fragment arguments. preview
 * dispatches on that type to one helper per exercise, and each helper builds its content from
 * addTitle, addHeading and addInstruction plus one or two ImageViews. The same arguments bundle is
 * later handed to ViewUtils.openExerciseFragment when the next button is pressed, so anything
 * preview writes into it, such as the FAB step counter, reaches the exercise screen. Test types
 * relabel the next button, and the converge-diverge type installs its own listener that first asks
 * for confirmation in a dialog.
 */
package com.alretec.eyebooster.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.ad.GoogleAdManager;
import com.alretec.eyebooster.utils.Resource;
import com.alretec.eyebooster.utils.Utils;
import com.alretec.eyebooster.utils.ViewUtils;

import java.util.Locale;

/**
 * Fragment to display exercise preview. In here we handle display of exercise preview for all the exercises by
 * dynamically adding preview contents to the main exercise view.
 */
public class PreviewFragment extends Fragment {

    /**
     * Public string constant; nothing in this class reads it.
     */
    public static final String TAG = "preview";

    /**
     * The Bundle parameter is the saved state and is never consulted; the exercise choice comes
     * from getArguments() instead, so the fragment must be created with arguments that carry a
     * value under Resource.TYPE_TAG.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle bundle) {


        // Inflated without attaching (false) because the fragment framework adds the returned view
        // to the container itself; attaching here as well would give the view a parent twice.
        View mainView = inflater.inflate(R.layout.preview, container, false);

        // The ad load is started before any preview content is built; none of the content helpers
        // below touch this container.
        LinearLayout ad = mainView.findViewById(R.id.banner_300);
        GoogleAdManager.loadWorkoutBannerAd(ad, getActivity());

        //get the exercise type from the bundle and display the corresponding exercise's preview.
        preview(getArguments(), mainView, getActivity());

        // Back defers entirely to the host activity's back handling, so this fragment does no
        // cleanup of its own; getActivity() is read at click time, while the fragment is attached.
        mainView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });

        return mainView;
    }

    /**
     * Dynamically add preview contents to the main exercise preview view.
     *
     * @param bundle   the bundle recevied to start exercise
     * @param mainView the main exercise view preview view
     * @param activity the activity used to read the default button text
     */
    private void preview(final Bundle bundle, View mainView, Activity activity) {

        // Default label for the next button. Test cases overwrite it only after their helper
        // returns, so if a helper throws, the label stays at this default.
        String nextButtonText = activity.getString(R.string.next);

        try
        {
            // The value is read as a plain Object and cast. A missing key gives null and the
            // switch below throws NullPointerException; a value of another type throws
            // ClassCastException. Both are caught below, leaving the containers without preview
            // content.
            Resource.TYPE exerciseType = (Resource.TYPE)bundle.get(Resource.TYPE_TAG);
            switch (exerciseType)
            {
                case PALM:
                    palmPreview(mainView);
                    break;
                case BLINK:
                    blinkPreview(mainView);
                    break;
                case ZIGZAG:
                    zigZagPreview(mainView);
                    break;
                case FLOWER:
                    flowerPreview(mainView);
                    break;
                case LEAF:
                    leafPreview(mainView);
                    break;
                case STAR:
                    starWalkPreview(mainView);
                    break;
                case CD:
                    convergeDivergePreview(mainView, bundle);
                    break;
                case LINES:
                    lineCountPreview(mainView);
                    break;
                case ILLUSION:
                    illusionPreview(mainView);
                    break;
                // The seven cases from BTEST to AMSLER_GRID differ from the ones above only in
                // also relabelling the next button with the start-test string.
                case BTEST:
                    bTestPreview(mainView);
                    nextButtonText = getString(R.string.start_test);
                    break;

                case BTEST_ANIMAL:
                    bTestPreviewAnimal(mainView);
                    nextButtonText = getString(R.string.start_test);
                    break;

                case BTEST_SHAPE:
                    bTestPreviewShape(mainView);
                    nextButtonText = getString(R.string.start_test);
                    break;

                case BTEST_COLOR:
                    bTestPreviewColor(mainView);
                    nextButtonText = getString(R.string.start_test);
                    break;
                case ASTIGMATISM:
                    astigPreview(mainView);
                    nextButtonText = getString(R.string.start_test);
                    break;
                case ASTIGMATISM2:
                    astigPreview2(mainView);
                    nextButtonText = getString(R.string.start_test);
                    break;
                case AMSLER_GRID:
                    amslerPreview(mainView);
                    nextButtonText = getString(R.string.start_test);
                    break;
                // FAB steps through three previews in turn, using an int under Resource.FAB_TAG in
                // the arguments as a counter. Bundle.getInt returns 0 for a missing key, so a
                // bundle without it starts at the palm step. Each step stores the next value
                // before showing its preview: 0 shows palm and stores 1, 1 shows zigzag and stores
                // 2, 2 shows star walk and stores 3. Any other value, such as 3, adds no content,
                // yet the button below is still wired with the default label.
                case FAB:
                    if(bundle.getInt(Resource.FAB_TAG) == 0)
                    {
                        // Written into the same bundle object the next button later passes to
                        // ViewUtils.openExerciseFragment, so the exercise screen receives the
                        // advanced step; each new onCreateView call on this fragment advances the
                        // counter again.
                        bundle.putInt(Resource.FAB_TAG, 1);
                        palmPreview(mainView);
                    }
                    else if(bundle.getInt(Resource.FAB_TAG) == 1)
                    {
                        bundle.putInt(Resource.FAB_TAG, 2);
                        zigZagPreview(mainView);
                    }
                    else if(bundle.getInt(Resource.FAB_TAG) == 2)
                    {
                        bundle.putInt(Resource.FAB_TAG, 3);
                        starWalkPreview(mainView);
                    }
                    break;
                // Any type without its own case falls back to the palm preview.
                default:
                    palmPreview(mainView);
            }

        } catch (Exception e) {
            // Any exception from the switch or a helper is printed and swallowed, so the screen
            // still shows whatever views were added before the failure, and the button wiring
            // below still runs.
            e.printStackTrace();
        }
        // CD is excluded because convergeDivergePreview has already set its own listener on the
        // same button, and a second setOnClickListener call would replace it and drop the
        // confirmation dialog. For CD the button text is not set here. Enum constants are
        // singletons, so the reference comparison is enough.
        if (bundle.get(Resource.TYPE_TAG) != Resource.TYPE.CD) {

            //For any type of the exercise change the text of the start exercise button and start that exercise when you click.
            ((Button) mainView.findViewById(R.id.next)).setText(nextButtonText);
            // The listener captures the arguments bundle, so changes made to it above, such as the
            // FAB counter, travel to the exercise screen; the fragment manager and activity are
            // fetched at click time.
            mainView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.openExerciseFragment(bundle, getFragmentManager(), getActivity());
                }
            });

        }
    }

    /**
     * Amsler grid preview: one heading, one instruction and a single grid image. Unlike palm or
     * blink it adds no title row and leaves the benefit container empty.
     */
    private void amslerPreview(View mainView) {
        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        // String.format with Locale.US only builds the path fonts/robotobold.ttf; every helper
        // reloads the font from assets rather than sharing one instance.
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        // The inflater comes from the application context, not the fragment's activity, and is
        // handed to every row-building helper so all rows of a preview use the same one.
        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.amsler_grid_test, inf, regularBoldFont));


        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        // Width is 400 dp converted to pixels by Utils.dpTopx, and the height wraps the image.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(400.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting gravity in the params makes the parent LinearLayout centre the image on its
        // cross axis; the zigzag, flower, leaf and star previews skip this step.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image = new ImageView(Utils.getApplicationContext());
        image.setImageResource(R.drawable.grid1);
        image.setLayoutParams(lp);
        image_layout.addView(image);

    }

    /**
     * Second astigmatism test preview, built exactly like the Amsler one with its own instruction
     * string and drawable.
     */
    private void astigPreview2(View mainView) {
        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.ast_test2, inf, regularBoldFont));


        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(400.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image = new ImageView(Utils.getApplicationContext());
        image.setImageResource(R.drawable.ast2);
        image.setLayoutParams(lp);
        image_layout.addView(image);

    }

    /**
     * Add preview contents for Astigamtism exercise.
     *
     * @param mainView the main exercise view
     */
    private void astigPreview(View mainView) {

        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The heading is followed by eight instruction rows appended in numeric order,
        // astigDescription1 through astigDescription8.
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.astigDescription1, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.astigDescription2, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.astigDescription3, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.astigDescription4, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.astigDescription5, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.astigDescription6, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.astigDescription7, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.astigDescription8, inf, regularBoldFont));

        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        // 400 dp, the same width as the Amsler and second astigmatism images.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(400.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.astigmatism);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);
    }

    /**
     * Add preview contents for LineCount exercise.
     *
     * @param mainView the main exercise view
     */
    private void lineCountPreview(View mainView) {

        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        // Two instruction rows, appended after the heading in order.
        description_layout.addView(addInstruction(R.string.lineCountDescription1, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.lineCountDescription2, inf, regularBoldFont));


        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        // 300 dp wide and centred, the same width as the converge-diverge image.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(300.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.linecount);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);
    }

    /**
     * Add preview contents for Illusion exercise.
     *
     * @param mainView the main exercise view
     */
    private void illusionPreview(View mainView) {

        // Illusion preview: heading, two instruction rows and one centred image.
        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.illuDescription1, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.illuDescription2, inf, regularBoldFont));

        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        // 800 dp, the same width used by the four blind-test previews.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(800.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.eyeboost);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);
    }

    /**
     * Add preview contents for Blind Test exercise.
     *
     * @param mainView the main exercise view
     */
    private void bTestPreview(View mainView) {

        // Single-instruction preview; preview() pairs it with the start-test label.
        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.blindTestDescription1, inf, regularBoldFont));


        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(800.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.ishihara);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);

    }

    /**
     * Add preview contents for Blind Test for animals exercise.
     *
     * @param mainView the main exercise view
     */
    private void bTestPreviewAnimal(View mainView) {

        // Animal blind-test preview, one heading, one instruction and one image, like the shape
        // and colour variants.
        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.animalBlindTestDescription1, inf, regularBoldFont));


        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(800.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        // Any Throwable raised while setting this image, errors included, is swallowed. The
        // ImageView is still sized and added, just without a picture, so the rest of the preview
        // is unaffected. This is the only image load in the class guarded this way.
        try {
            image1.setImageResource(R.mipmap.a22);
        } catch (Throwable e) {

        }
        image1.setLayoutParams(lp);
        image_layout.addView(image1);

    }

    /**
     * Add preview contents for Blind Test for shapes exercise.
     *
     * @param mainView the main exercise view
     */
    private void bTestPreviewShape(View mainView) {

        // Shape variant built like the animal preview but with no guard around the image load, so
        // a failure there reaches the try in preview().
        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.shapeBlindTestDescription1, inf, regularBoldFont));


        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(800.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.s2);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);

    }

    /**
     * Add preview contents for Blind Test for colors exercise.
     *
     * @param mainView the main exercise view
     */
    private void bTestPreviewColor(View mainView) {

        // Colour variant, built exactly like the shape preview with its own string and image.
        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.colorBlindTestDescription1, inf, regularBoldFont));


        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(800.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.n1);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);

    }

    /**
     * Add preview contents for Palm exercise.
     *
     * @param mainView the main exercise view
     */
    private void palmPreview(View mainView) {

        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Palm is one of five previews that start with a title row, along with blink, zigzag, leaf
        // and star; the title is plain text, while the heading below carries a bullet image.
        description_layout.addView(addTitle(R.string.palming, inf, regularBoldFont));
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.palmingDescription1, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.palmingDescription2, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.palmingDescription3, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.palmingDescription4, inf, regularBoldFont));

        // Palm and blink are the only previews that fill the separate benefit container, each with
        // its own heading and one instruction row.
        LinearLayout benefit_layout = mainView.findViewById(R.id.benefit);
        benefit_layout.addView(addHeading(R.string.BenefitHeading, inf, regularBoldFont));
        benefit_layout.addView(addInstruction(R.string.palmingBenefit, inf, regularBoldFont));

        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        // 250 dp wide and centred, the same as the blink image.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(250.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.palmingdes);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);

    }

    /**
     * Add preview contents for blink exercise.
     *
     * @param mainView the main exercise view
     */
    private void blinkPreview(View mainView) {

        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addTitle(R.string.blinking, inf, regularBoldFont));
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.blinkDescription1, inf, regularBoldFont));
        // The second instruction row uses the string blindTestDescription3, placed between
        // blinkDescription1 and blinkDescription2.
        description_layout.addView(addInstruction(R.string.blindTestDescription3, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.blinkDescription2, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.blinkDescription4, inf, regularBoldFont));

        LinearLayout benefit_layout = mainView.findViewById(R.id.benefit);
        benefit_layout.addView(addHeading(R.string.BenefitHeading, inf, regularBoldFont));
        benefit_layout.addView(addInstruction(R.string.blinkBenefit, inf, regularBoldFont));


        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(250.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.eyex512);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);


    }

    /**
     * Add preview contents for ZigZag exercise.
     *
     * @param mainView the main exercise view
     */
    private void zigZagPreview(View mainView) {

        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addTitle(R.string.zigzag, inf, regularBoldFont));
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.zigzagDescription1, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.zigzagDescription2, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.zigzagDescription3, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.zigzagDescription4, inf, regularBoldFont));

        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        // 150 dp wide with no gravity set, so the image falls back to the container's own gravity
        // instead of being centred.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(150.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.eyeball);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);


    }
    /**
     * Flower preview: heading, four instruction rows and two images appended in order, xpat first
     * and then pluspat.
     */
    private void flowerPreview(View mainView) {

        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.flowerDescription1, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.flowerDescription2, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.flowerDescription3, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.flowerDescription4, inf, regularBoldFont));

        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        // One LayoutParams object is shared by both images. Neither image changes it afterwards,
        // but editing lp for one image would change the other as well.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(150.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.xpat);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);

        ImageView image2 = new ImageView(Utils.getApplicationContext());
        image2.setImageResource(R.mipmap.pluspat);
        image2.setLayoutParams(lp);
        image_layout.addView(image2);


    }

    /**
     * Leaf preview: title, heading, four instruction rows and one 150 dp image without centring
     * gravity.
     */
    private void leafPreview(View mainView) {

        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addTitle(R.string.leaf, inf, regularBoldFont));
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.leafDescription1, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.leafDescription2, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.leafDescription3, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.leafDescription4, inf, regularBoldFont));

        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(150.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.bwp);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);


    }
    /**
     * Add preview contents for Star Walk exercise.
     *
     * @param mainView the main exercise view
     */
    private void starWalkPreview(View mainView) {

        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addTitle(R.string.star, inf, regularBoldFont));
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.starDescription1, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.starDescription2, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.starDescription3, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.starDescription4, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.starDescription5, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.starDescription6, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.starDescription7, inf, regularBoldFont));
        // Sets the description container's scroll bar size to 70% of the value
        // Utils.getScreenHeight returns, truncated to int; for 2000 that is (int)(2000 * 0.7) =
        // 1400. No other preview sets this.
        description_layout.setScrollBarSize((int)(Utils.getScreenHeight(Utils.getApplicationContext()) * 0.7));

        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        // 150 dp with no centring gravity, like zigzag, flower and leaf.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(150.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.star);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);

    }

    /**
     * Add preview contents for Converge Diverge exercise.
     *
     * @param mainView the main exercise view
     * @param bundle   the bundle received to start the exercise
     */
    private void convergeDivergePreview(View mainView, final Bundle bundle) {

        AssetManager assetManager = Utils.getApplicationContext().getAssets();
        LinearLayout description_layout = mainView.findViewById(R.id.description);
        Typeface regularBoldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "robotobold.ttf"));

        LayoutInflater inf = (LayoutInflater) Utils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_layout.addView(addHeading(R.string.DescriptionHeading, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.cdDescription1, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.cdDescription2, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.cdDescription3, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.cdDescription4, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.cdDescription5, inf, regularBoldFont));
        description_layout.addView(addInstruction(R.string.cdDescription6, inf, regularBoldFont));


        //preview images
        LinearLayout image_layout = mainView.findViewById(R.id.images);

        // 300 dp wide and centred, the same width as the line-count image.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dpTopx(300.0f, Utils.getApplicationContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        ImageView image1 = new ImageView(Utils.getApplicationContext());
        image1.setImageResource(R.mipmap.cd);
        image1.setLayoutParams(lp);
        image_layout.addView(image1);

        // This listener stays in place only because preview() skips its own button wiring for CD.
        // A click does not open the exercise directly; it first shows a dialog with the landscape
        // message.
        mainView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start the exercise once the popup is confirmed.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.hi)
                        .setMessage(R.string.landscape_msg)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            // Only the positive button starts the exercise, using the arguments
                            // bundle captured through the final parameter. No negative button is
                            // set, so dismissing the dialog in any other way leaves the user on
                            // the preview.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ViewUtils.openExerciseFragment(bundle, getFragmentManager(), getActivity());
                            }
                        })
                        .create().show();


            }
        });

    }

    /**
     * Builds a standalone title row from the shared textdescription layout. Inflating with a null
     * parent means the XML root's layout params are ignored and the container's defaults apply
     * when it is added. Text is 20 sp, two larger than headings, in the heading colour, with no
     * bullet image.
     */
    private View addTitle(int text, LayoutInflater inf, Typeface regularBoldFont) {

        TextView t = (TextView) inf.inflate(R.layout.textdescription, null);
        t.setTypeface(regularBoldFont);
        t.setTextSize(20.0f);
        t.setText(text);
        t.setElegantTextHeight(true);
        // setElevation takes pixels, so this is 20 px, unlike the sizes elsewhere that go through
        // Utils.dpTopx.
        t.setElevation(20.0f);
        // getResources() needs the fragment to be attached; these helpers only run from
        // onCreateView, where it is.
        t.setTextColor(getResources().getColor(R.color.instrHeading));
        return t;
    }

    /**
     * Add preview heading for exercise preview.
     *
     * @param text              the text for heading
     * @param inf               the layout inflater
     * @param regularBoldFont   the font to be used to display the heading content
     * @return                  the view that contain the heading content
     */
    private View addHeading(int text, LayoutInflater inf, Typeface regularBoldFont) {
        TextView t = (TextView) inf.inflate(R.layout.textdescription, null);
        t.setTypeface(regularBoldFont);
        t.setTextSize(18.0f);
        t.setText(text);
        t.setElegantTextHeight(true);
        t.setElevation(20.0f);
        t.setTextColor(getResources().getColor(R.color.instrHeading));

        // The 18 sp heading text is wrapped in a full-width horizontal row whose content is
        // centred, so the bullet and text sit together in the middle rather than at the left edge.
        LinearLayout l = new LinearLayout(Utils.getApplicationContext());
        l.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        l.setOrientation(LinearLayout.HORIZONTAL);
        l.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(Utils.getApplicationContext());

        // The bullet is a fixed 50 by 50 dp square, with 5 dp margins on the left, top and bottom
        // and 10 dp on the right, which leaves a wider gap before the text.
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(Utils.dpTopx(50.0f, Utils.getApplicationContext()), Utils.dpTopx(50.0f, Utils.getApplicationContext()));
        imgparams.setMargins(Utils.dpTopx(5.0f, Utils.getApplicationContext()), Utils.dpTopx(5.0f, Utils.getApplicationContext()), Utils.dpTopx(10.0f, Utils.getApplicationContext()), Utils.dpTopx(5.0f, Utils.getApplicationContext()));

        image.setImageResource(R.mipmap.bulletpoint);
        image.setLayoutParams(imgparams);
        // The bullet is added before the text, so it appears to the left of it in this horizontal
        // row.
        l.addView(image);
        l.addView(t);
        // Returns the wrapper row, not the TextView, so callers add bullet and text to their
        // container as one view.
        return l;
    }

    /**
     * Add the preview content for exercise.
     *
     * @param text              the preview content to be displayed
     * @param inf               the layout inflater
     * @param regularBoldFont   the font to be used to display the preview content
     * @return                  the view that contain the preview content.
     */
    private TextView addInstruction(int text, LayoutInflater inf, Typeface regularBoldFont) {

        TextView t = (TextView) inf.inflate(R.layout.textdescription, null);
        t.setTypeface(regularBoldFont);
        // The second call applies the bold style on top of the asset font just set, so instruction
        // text is styled bold while titles and headings use the same font without this call.
        t.setTypeface(t.getTypeface(), Typeface.BOLD);
        // 17 sp, the smallest of the three text sizes (title 20, heading 18), in the instruction
        // colour rather than the heading colour.
        t.setTextSize(17.0f);
        t.setTextColor(getResources().getColor(R.color.instrText));
        t.setText(text);

        // Returned bare, without a wrapper row or bullet, unlike headings.
        return t;
    }
}
