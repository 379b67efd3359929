/*
 * Shows snackbars and drives navigation between screens. The three snackbar helpers differ only in
 * duration, and each returns the shown Snackbar so callers can dismiss or update it. The fragment
 * openers add a new fragment into the excerciseFL container with a back stack entry. The exercise
 * flow runs preview, then exercise, then postview, and each step first removes the previous step's
 * fragment if it is visible. openEyeActivity and openExtraActivity start activities instead,
 * routing by exercise type or passing a string key.
 */
package com.alretec.eyebooster.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alretec.eyebooster.EyeExcercise;
import com.alretec.eyebooster.GameActivity;
import com.alretec.eyebooster.R;
import com.alretec.eyebooster.colorcode.ColorGameActivity;
import com.alretec.eyebooster.fragments.DisclaimerFragment;
import com.alretec.eyebooster.fragments.ExerciseFragment;
import com.alretec.eyebooster.fragments.LoveFragment;
import com.alretec.eyebooster.fragments.MedicineFragment;
import com.alretec.eyebooster.fragments.PostviewFragment;
import com.alretec.eyebooster.fragments.PreviewFragment;
import com.alretec.eyebooster.fragments.SunningFragment;
import com.alretec.eyebooster.fragments.VitaminFragment;
import com.google.android.material.snackbar.Snackbar;

public class ViewUtils {

    /**
     * Indefinite duration: the bar stays until dismissed by code or by its action, which is why
     * the instance is returned. An action is attached only when actionText is non-null.
     */
    public static Snackbar displaySnackBarINF(View view, String displayMsg, String actionText, View.OnClickListener onClickListener){
        Snackbar snackbar = Snackbar.make(view, displayMsg, Snackbar.LENGTH_INDEFINITE);
        if(actionText != null ){
            snackbar.setAction(actionText, onClickListener);
        }
        snackbar.show();
        return snackbar;
    }

    /**
     * Same as displaySnackBarINF, but it dismisses itself after the short duration.
     */
    public static Snackbar displaySnackBarShort(View view, String displayMsg, String actionText, View.OnClickListener onClickListener){
        Snackbar snackbar = Snackbar.make(view, displayMsg, Snackbar.LENGTH_SHORT);
        if(actionText != null ){
            snackbar.setAction(actionText, onClickListener);
        }
        snackbar.show();
        return snackbar;
    }

    /**
     * Same again, with the long duration.
     */
    public static Snackbar displaySnackBarLong(View view, String displayMsg, String actionText, View.OnClickListener onClickListener){
        Snackbar snackbar = Snackbar.make(view, displayMsg, Snackbar.LENGTH_LONG);
        if(actionText != null ){
            snackbar.setAction(actionText, onClickListener);
        }
        snackbar.show();
        return snackbar;
    }

    /**
     * Order matters here: a visible preview is removed, then the host's postExcerciseFragment and
     * initResource run, then the exercise fragment is added with the given args. The activity must
     * be an EyeExcercise, or the cast throws ClassCastException.
     */
    public static void openExerciseFragment(Bundle args,FragmentManager fm,  Activity activity){

        PreviewFragment previewFragment = (PreviewFragment)fm.findFragmentByTag(PreviewFragment.TAG);
        if(previewFragment != null && previewFragment.isVisible()){
            // The removal is committed in its own transaction with no back stack entry. Pressing
            // Back after the exercise opens pops only the add and does not bring the preview back.
            fm.beginTransaction().remove(previewFragment).commit();
        }

        EyeExcercise parentActivity = (EyeExcercise) activity;
        parentActivity.postExcerciseFragment();
        parentActivity.initResource();

        FragmentTransaction ft = fm.beginTransaction();
        ExerciseFragment exerciseFragment = new ExerciseFragment();
        exerciseFragment.setArguments(args);
        ft.add(R.id.excerciseFL, exerciseFragment, ExerciseFragment.TAG);
        // Recording the add on the back stack lets Back remove the exercise fragment again.
        ft.addToBackStack(null);
        ft.commit();

    }

    /**
     * Brick break and color game open activities in this app. Sudoku, pedometer, eye trainer and
     * jump ball open store listings through ACTION_VIEW. Every other type opens EyeExcercise with
     * the type serialized under Resource.TYPE_TAG. All launches go through the application
     * context, which is why each intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openEyeActivity(Resource.TYPE type){
        if(type.equals(Resource.TYPE.BRICK_BREAK)){
            Intent activityIntent = new Intent(Utils.getApplicationContext(), GameActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApplicationContext().startActivity(activityIntent);
        }else if(type.equals(Resource.TYPE.COLOR_GAME)){
            Intent activityIntent = new Intent(Utils.getApplicationContext(), ColorGameActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApplicationContext().startActivity(activityIntent);
        }else if(type.equals(Resource.TYPE.SUDOKU)){
            Intent i = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.alretec.super.killer.free.sudoku.master"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApplicationContext().startActivity(i);

        }else if(type.equals(Resource.TYPE.PEDOMETER)){
            Intent i = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.alretec.pedometer"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApplicationContext().startActivity(i);

        }else if(type.equals(Resource.TYPE.EYE_TRAINER)){
            Intent i = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.alretec.eyebooster"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApplicationContext().startActivity(i);

        }else if(type.equals(Resource.TYPE.JUMP_BALL)){
            Intent i = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.alretec.ball"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApplicationContext().startActivity(i);

        }else {
            Intent activityIntent = new Intent(Utils.getApplicationContext(), EyeExcercise.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(Resource.TYPE_TAG, type);
            activityIntent.putExtras(bundle);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApplicationContext().startActivity(activityIntent);
        }
    }

    /**
     * Removes a visible postview first, so restarting the flow does not stack the preview over it.
     * The preview is then added to excerciseFL with a back stack entry. Unlike
     * openPostviewFragment, this needs a non-null activity.
     */
    public static void openPreviewFragment(Activity activity, Bundle args){
        FragmentManager fm = activity.getFragmentManager();
        PostviewFragment postviewFragment = (PostviewFragment) fm.findFragmentByTag(PostviewFragment.TAG);
        if(postviewFragment != null && postviewFragment.isVisible()){
            fm.beginTransaction().remove(postviewFragment).commit();
        }

        FragmentTransaction ft = fm.beginTransaction();
        PreviewFragment previewFragment = new PreviewFragment();
        previewFragment.setArguments(args);
        ft.add(R.id.excerciseFL, previewFragment, PreviewFragment.TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Does nothing for a null activity. Otherwise it removes a visible exercise fragment, in a
     * transaction kept off the back stack, and adds the postview with the given args.
     */
    public static void openPostviewFragment(Activity activity, Bundle args){
        if(activity == null){
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        ExerciseFragment exerciseFragment = (ExerciseFragment) fm.findFragmentByTag(ExerciseFragment.TAG);
        if(exerciseFragment != null && exerciseFragment.isVisible()){
            fm.beginTransaction().remove(exerciseFragment).commit();
        }

        FragmentTransaction ft = fm.beginTransaction();
        PostviewFragment postviewFragment = new PostviewFragment();
        postviewFragment.setArguments(args);
        ft.add(R.id.excerciseFL, postviewFragment, PostviewFragment.TAG);
        ft.addToBackStack(null);
        ft.commit();
    }



    /**
     * Adds the medicine fragment over whatever already occupies excerciseFL, removing nothing;
     * Back pops it through its back stack entry.
     */
    public static void openMedicineFragment(Activity activity, Bundle args){
        FragmentManager fm = activity.getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        MedicineFragment medicineFragment = new MedicineFragment();
        ft.add(R.id.excerciseFL, medicineFragment, MedicineFragment.TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Same pattern for the sunning fragment: it is layered over the container's current content,
     * and Back pops it.
     */
    public static void openSunningFragment(Activity activity, Bundle args){
        FragmentManager fm = activity.getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        SunningFragment sunningFragment = new SunningFragment();
        ft.add(R.id.excerciseFL, sunningFragment, SunningFragment.TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Same pattern for the vitamin fragment.
     */
    public static void openVitaminFragment(Activity activity, Bundle args){
        FragmentManager fm = activity.getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        VitaminFragment vitaminFragment = new VitaminFragment();
        ft.add(R.id.excerciseFL, vitaminFragment, VitaminFragment.TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Same pattern for the love fragment.
     */
    public static void openLoveFragment(Activity activity, Bundle args){
        FragmentManager fm = activity.getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        LoveFragment loveFragment = new LoveFragment();
        ft.add(R.id.excerciseFL, loveFragment, LoveFragment.TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Same pattern for the disclaimer fragment.
     */
    public static void openDisclaimerFragment(Activity activity, Bundle args){
        FragmentManager fm = activity.getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
        ft.add(R.id.excerciseFL, disclaimerFragment, DisclaimerFragment.TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Starts EyeExcercise from the given activity with the string stored under "key" rather than
     * Resource.TYPE_TAG, so this intent carries no type extra. FLAG_ACTIVITY_NEW_TASK is set here
     * as well, even though the launch comes from an activity.
     */
    public static void openExtraActivity(Activity parent, String key){
        Intent activityIntent = new Intent(parent, EyeExcercise.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", key);
        activityIntent.putExtras(bundle);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        parent.startActivity(activityIntent);
    }


}
