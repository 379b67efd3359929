package com.alretec.eyebooster;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the test's charts one at a time under its instruction; next moves on, and after the last
 * chart the advice shows with a done button that closes the test.
 */
public class AmslerGridTest extends Activity {

    protected int[] charts = {R.drawable.grid1, R.drawable.grid2, R.drawable.grid3, R.drawable.grid4, R.drawable.grid5};
    protected int instruction = R.string.amsler_grid_test;
    protected int advice = R.string.amsler_grid_suggestion;

    private int chart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_test);
        TextView text = findViewById(R.id.test_instructions);
        ImageView image = findViewById(R.id.imageView);
        Button next = findViewById(R.id.next);
        text.setText(instruction);
        image.setImageResource(charts[chart]);
        next.setOnClickListener(view -> {
            chart++;
            if (chart < charts.length) {
                image.setImageResource(charts[chart]);
            } else if (chart == charts.length) {
                image.setVisibility(ImageView.GONE);
                text.setText(advice);
                next.setText(R.string.done);
            } else {
                finish();
            }
        });
    }
}
