package com.alretec.eyebooster;

/**
 * The second astigmatism test: the AmslerGridTest flow with the astigmatism charts and texts.
 */
public class AstigmatismTest extends AmslerGridTest {

    public AstigmatismTest() {
        charts = new int[]{R.drawable.ast1, R.drawable.ast2, R.drawable.ast3, R.drawable.ast4, R.drawable.ast5};
        instruction = R.string.ast_test2;
        advice = R.string.astig_suggestion;
    }
}
