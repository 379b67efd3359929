/*
 * Shows the love, trust and gratitude exercise in the shared medicine layouts: the heading comes
 * from a string resource, while the long description is written inline in English. As in the
 * disclaimer screen, the scroll view is emptied and given one entry.
 */
package com.alretec.eyebooster.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alretec.eyebooster.R;

/**
 * Holds no state and reads no arguments; every view is rebuilt on each onCreateView.
 */
public class LoveFragment extends Fragment {

    public static final String TAG = "love";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The framework attaches the returned view, so attachToRoot is false.
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.medicineview, container, false);
        ScrollView scrollView = rootLayout.findViewById(R.id.scrollViewId);
        // A ScrollView holds only one direct child, so the content inflated with medicineview is
        // removed before the entry is added.
        scrollView.removeAllViews();
        // The inline text joins its pieces with no separator, so each piece must carry its own
        // spaces, and one word is split across two pieces. A single newline breaks a paragraph and
        // a double one leaves a blank line. Because it is not a string resource, this text is not
        // localized like the heading.
        LinearLayout child = (LinearLayout) inflater.inflate(R.layout.medicine, null);
        ((TextView) child.findViewById(R.id.heading)).setText(R.string.love_trust_grat);
        ((TextView) child.findViewById(R.id.description)).setText("Try the following visualization. You can do this visualization at any time, even without " +
                "palming. It takes just a moment when you get good at it. \n" +
                "Remember a person or animal for whom you have a strong love. Recall an actual event or make one up. " +
                "Stay in the scene allowing the feeling of loving that person, place or thing to grow until you experience an " +
                "outflow of energy from your body towards the object of your love. Once you feel this bodily shift, let it " +
                "build. Now you are ready for trust. \n" +
                "Develop trust feelings by recalling the many times you succeeded beyond your expectations even though at some time in the process of getting there you were convinced that you would fail. Regardless of the real truth -- you almost always succeed, -- during times of struggle you still see doom rather than victory. Say to yourself," +
                "\" How can I predict failure with such certainty when with so many examples that my anxiety was premature. Who am I, from my lowly perspective, to doubt that some larger force helps and blesses me in my efforts.\" " +
                "Remember a time of great success. Experience the sense of accomplishment and a connection beyond yourself. Let your body sense a fullness and certitude about yourself and that a love and commitment is extended to you from a higher power.\n \n" +
                "When you experience this in your body, go back to your love pictures. When the love streaming come, shift again to fill yourself with trust. Go back and forth until both physical sensations blend, the peace of trust and the joy of love. Bath yourself in love and trust for a few moments.\n" +
                "\n" +
                "From deep inside let a bubble of gratitude expand and burst and flow out to blend with love and trust. " +
                "Experience the clarity and grace of the love, trust and gratitude consciousness. This feeling is you and you can attain it by playing with the above images as often as you will. The more you play, the more you will sing.\n" +
                "\n" +
                "Learn to look with love in your eyes. It's easy to see emotion in a person's eyes. Actors learn to make their" +
                " eyes angry or fearful. They also learn to make them loving or trusting. So can you. Angry eyes appear less rela" +
                "xed than loving, trusting or grateful eyes. These are healthier ways to use your eyes. Practice looking in ways that produce wellness." +
                " Practice by consciously gazing with love, trust and/or gratitude at something easy: a pet, a photo of a loved one, or if you're" +
                " lucky, at an actual loved one. Expand your practice to include everyday objects like your computer, a book you are reading," +
                " and the TV newscaster. Eventually you will even be able to do it with your tax forms. Now try it with co-workers, family members, service people or, if you dare, strangers and people with whom you are in conflict.");
        // The scroll view lays out this single entry and scrolls it when it is taller than the
        // screen.
        scrollView.addView(child);
        return rootLayout;
    }
}
