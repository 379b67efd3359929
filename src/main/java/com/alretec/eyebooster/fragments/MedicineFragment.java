/*
 * Lists remedies for eye complaints, each as a heading and a description, inside the medicineview
 * layout. The list is built once per fragment from getMedicines while fields are initialized.
 * loadMenu turns every Medicine in it into an inflated medicine entry appended to the container.
 * Other objects in the list are skipped, so the list can hold them without breaking the menu.
 */
package com.alretec.eyebooster.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.eyebooster.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onCreateView calls its loadMenu with the container layout from medicineview.
 */
public class MedicineFragment extends AbstractFragment {

    public static final String TAG = "medicine";

    public static final int NUMBER_OF_ADS = 3;
    /**
     * Filled during construction from getMedicines, which reads no other field, so calling it from
     * an initializer works; wrapping in ArrayList makes the fixed-size Arrays.asList view
     * resizable.
     */
    List <Object> medicines = new ArrayList<>(Arrays.asList(getMedicines()));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The medicineview root must be a RelativeLayout holding views with ids container and
        // pBar, or the cast or lookups fail.
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.medicineview, container, false);
        LinearLayout listLayout = rootLayout.findViewById(R.id.container);
        // Shown and hidden within this same call on one thread, so it ends hidden when the view is
        // returned.
        rootLayout.findViewById(R.id.pBar).setVisibility(View.VISIBLE);
        loadMenu(rootLayout, listLayout, inflater);
        rootLayout.findViewById(R.id.pBar).setVisibility(View.GONE);
        return rootLayout;
    }

    @Override
    protected void loadMenu(View fragView, LinearLayout linearLayout, LayoutInflater inflater) {
        // Clearing first keeps a repeated call from adding each entry twice.
        linearLayout.removeAllViews();
        for(int i = 0; i < medicines.size(); i = i + 1) {
            if(medicines.get(i) instanceof Medicine) {
                // Inflated with a null parent; addView gives it the container's default layout
                // params.
                LinearLayout child = (LinearLayout) inflater.inflate(R.layout.medicine, null);
                ((TextView) child.findViewById(R.id.heading)).setText(((Medicine) medicines.get(i)).medicine);
                ((TextView) child.findViewById(R.id.description)).setText(
                        ((Medicine) medicines.get(i)).description);
                // Appended in list order, below entries already added in this pass.
                linearLayout.addView(child);
            }
        }

    }

    /**
     * Returns the live list, not a copy, so a caller's changes show on the next loadMenu.
     */
    protected List <Object> getMenuItemList() {
        return medicines;
    }


    /**
     * Builds a new array on each call, and its order is the display order. Each description is a
     * phrase that continues its remedy name, as "is useful for retinal haemorrhage" under
     * Phosphorus. Pieces of the Hypericum text join with no separator, so they must carry their
     * own spaces and split words.
     */
    public Object[] getMedicines() {
        return new Object[]{
                new Medicine("Aconite", "relieves the pain and inflammation in an eye injury, usually given as " +
                        "the first line of defense as soon as the injury or trauma has occurred. It is also given for pain " +
                        "due to a foreign object in the eye (this does not replace a visit to your eye doctor as needed). " +
                        "Aconite's relief is just temporary and often immediate."),
                new Medicine("Arnica", "is good for bruising, black eyes, and bleeding. It can be taken internally every hour if needed until the eye feels better or when the bruise and swelling is decreased. It is also good for eye socket injuries, and for injury to the soft tissue surrounding the eyes."),
                new Medicine("Alumina", "is useful for dryness due to lack of aqueous"),
                new Medicine("Arsenicum album", "is useful for dryness due to inflammation"),
                new Medicine("Apis", "is useful for pain, swelling, heat, allergy eyes, and pressure sensation."),
                new Medicine("Belladonna", "is good for sudden onset of red, hot, burning, itchy eyes."),
                new Medicine("Calcarea flourica", "is good for capillary integrity"),
                new Medicine("Calcarea phosphorica", "is helpful for the sensation of a foreign body in the eye."),
                new Medicine("Calendula", "is helpful for corneal healing and corneal health and vitality."),
                new Medicine("Causticum", "is used for eye pain and cloudy vision."),
                new Medicine("China", "may help dimming of the vision."),
                new Medicine("Cineraria maritima", "supports circulation within the eye to supply nourishment and drain toxins."),
                new Medicine("Euphrasia", "is helpful for general dryness, redness and irritation of the eye and eyelid."),
                new Medicine("Gelsemium", "is helpful for eye pressure balance"),
                new Medicine("Hypericum",
                        "is used for eye injury, excessively painful eyes or blood shot eyes or any nervous affliction" +
                                " of the eyelids or eyes, such as excessive blinking. Also used for eye pain, which follow" +
                                "s removal of a foreign object from the eye. Also for long-lasting enduring pain."),
                new Medicine("Kalium phosphoricum", "is helpful for weak vision, health of the optic nerve"),
                new Medicine("Ledum", "can be useful for bruising or black eyes if Arnica does not alleviate the problem. The keynote for using ledum is the presence of puncture wounds"),
                new Medicine("Lycopodium", "is helpful for the optic nerve"),
                new Medicine("Mucokehl", "supports blood health and circulation"),
                new Medicine("Natum muriaticum", "is useful for the health of the eye"),
                new Medicine("Nux moschata", "is helpful for aggravation from cold air, dry air."),
                new Medicine("Nux vomica", "for dryness, light intolerance, pain"),
                new Medicine("Phosphorus", "is useful for retinal haemorrhage"),
                new Medicine("Ruta graviolens", "is useful for eyestrain, computer eyes, or close up work. For painful, red, hot eyes. Also for headache due to eyestrain."),
                new Medicine("Senega", "is helpful for cataract, sensation of spots and specks on cornea"),
                new Medicine("Sepia", "supports relief from glare, veiled vision, streaks of light."),
                new Medicine("Silicia", "is helpful for cataract, conjunctiva health"),
                new Medicine("Staphysagria", "is helpful for the sensation of a foreign body in the eye."),
                new Medicine("Sulphur", "is used for dryness, redness of the eye and lid and allergies."),
                new Medicine("Symphytum", "is beneficial for eyeball injuries, such as being hit with a snowball, a tennis or baseball, or any other blunt object striking the eye."),
                new Medicine("Zincum mettalicum", "is used for pain and headache."),
        };
    }

    /**
     * Inner, non-static class, so each instance keeps a reference to its fragment; loadMenu reads
     * the package-private fields directly.
     */
    class Medicine {
        String medicine;
        String description;

        Medicine(String medicine, String description) {
            this.medicine = medicine;
            this.description = description;
        }
    }
}
