// Stand-in for the GameFeat ad SDK's GameFeatAppController (an ad service): the offer wall and
// the pop-up ad are plain placeholder dialogs; the pop-up shows once in popupProbability calls.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Random;

public class GameFeatAppController {

	private static final Random sRandom = new Random();
	private static int sPopupProbability = 1;

	private GameFeatAppController() {
	}

	public static void show(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("GameFeat offer wall")
				.show();
	}

	public static void setPopupProbability(int probability) {
		sPopupProbability = probability;
	}

	public static void showPopupAd(Activity activity) {
		if (sRandom.nextInt(sPopupProbability) == 0) {
			new AlertDialog.Builder(activity)
					.setMessage("GameFeat pop-up ad")
					.show();
		}
	}
}
