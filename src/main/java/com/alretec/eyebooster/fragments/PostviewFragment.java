/*
 * Builds the screen shown after an exercise from the fragment's argument bundle, choosing button
 * labels, visibility and click actions by the type stored under Resource.TYPE_TAG, which is
 * compared by reference against the Resource.TYPE values. FAB runs also read a round count under
 * Resource.FAB_TAG: rounds 1 and 2 continue into the preview again, and round 3 is labelled done.
 * Astigmatism turns the two buttons into a yes/no quiz, where yes opens a dialog offering the
 * app's store page. Every other type can repeat the exercise through the preview or go back.
 */
package com.alretec.eyebooster.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.utils.Resource;
import com.alretec.eyebooster.utils.ViewUtils;

public class PostviewFragment extends Fragment {

    public static final String TAG = "postview";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.postview, container, false);
        // Precondition: the fragment must be created with an arguments bundle holding TYPE_TAG,
        // since the bundle is read below with no null check.
        final Bundle bundle = getArguments();

        // FAB runs hide the repeat button; other types reopen the preview with the same bundle, so
        // the same exercise runs again.
        if (bundle.get(Resource.TYPE_TAG) == Resource.TYPE.FAB) {
            view.findViewById(R.id.repeat).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.openPreviewFragment(getActivity(), bundle);
                }
            });
        }

        // For FAB only round 3 relabels continue as done (count 1 keeps the layout's label); every
        // other type shows done.
        if (bundle.get(Resource.TYPE_TAG) == Resource.TYPE.FAB) {
            if (bundle.getInt(Resource.FAB_TAG) == 3) {
                Button postview = view.findViewById(R.id.continueme);
                postview.setText(R.string.done);
            }
        } else {
            Button postview = view.findViewById(R.id.continueme);
            postview.setText(R.string.done);
        }
        // This block runs after the labels above, so its yes/no text and click listeners replace
        // what was set there for astigmatism.
        if (bundle.get(Resource.TYPE_TAG) == Resource.TYPE.ASTIGMATISM) {
            ((Button) view.findViewById(R.id.repeat)).setText(R.string.yes);
            ((Button) view.findViewById(R.id.continueme)).setText(R.string.no);
            ((TextView)view.findViewById(R.id.customPostMsg)).setText(R.string.astigQuiz);

            view.findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setIcon(R.mipmap.cbicon)
                            .setTitle(R.string.astig_result_title)
                            .setMessage(getString(R.string.astig_result_msg))
                            .setPositiveButton(R.string.install_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.alretec.eyebooster"));
                                        // NEW_TASK lets the store page open as its own task
                                        // outside this activity's back stack.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancel closes the dialog and also leaves this screen, like
                                    // pressing no.
                                    getActivity().onBackPressed();
                                }
                            })
                            .create().show();
                }
            });

            view.findViewById(R.id.continueme).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            // The quiz message is shown only for astigmatism.
            view.findViewById(R.id.customPostMsg).setVisibility(View.GONE);

            view.findViewById(R.id.continueme).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Bundle.getInt gives 0 when the key is absent. Example: a FAB count of 2
                    // opens the preview again, while 3 or 0 falls through to back.
                    if (bundle.get(Resource.TYPE_TAG) == Resource.TYPE.FAB && bundle.getInt(Resource.FAB_TAG) > 0 && bundle.getInt(Resource.FAB_TAG) < 3) {
                        ViewUtils.openPreviewFragment(getActivity(), bundle);
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        return view;
    }
}
