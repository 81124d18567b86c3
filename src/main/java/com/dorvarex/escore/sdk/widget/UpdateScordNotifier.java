package com.dorvarex.escore.sdk.widget;

/**
 * Receives the outcome of an SDK call: a score query or spend, an initialisation, a plaque.
 */
public interface UpdateScordNotifier {

	/**
	 * In the plaque tests, type 5 is a load and type 6 a close.
	 */
	void updateScoreSuccess(int type, int currentScore, int changeScore, String unit);

	void updateScoreFailed(int type, int code, String error);
}
