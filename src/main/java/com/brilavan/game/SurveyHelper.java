package com.brilavan.game;

import app.sdk.core.CoreManager;

import com.brilavan.tj.TJManager;

/**
 * Reports whether the player finished the questionnaire.
 */
public class SurveyHelper {
    private static final SurveyHelper INSTANCE = new SurveyHelper();

    public static SurveyHelper getInstance() {
        return INSTANCE;
    }

    public void reportSurveyResult(boolean submitted) {
        TJManager.getInstance().event(CoreManager.instance().getContext(), "survey_result", submitted ? "1" : "0");
    }
}
