/*
 * Robolectric tests of the services the game reaches through Cydanor: the native dialog and its
 * button callbacks, and analytics hits. They also cover the ad calls and how those depend on
 * meta-data, the network and the activity lifecycle, plus timer pause and resume and logging.
 * Results are read from ShadowLog tags and from the shadow list of shown dialogs, after idling the
 * main looper so posted work has run. Every test launches through launch, which resets the host
 * first.
 */
package jp.cydanor.sdk;

import static android.content.DialogInterface.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.elvito.imoutoroom.AppHost;
import com.elvito.imoutoroom.ImoutoRoom;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The native dialog, analytics, ads, timers and log. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	/** ImoutoRoom created and resumed after the test host's reset, the main looper left as it is. */
	private static ActivityController<ImoutoRoom> launch() throws Exception {
		// Resetting first keeps state from an earlier test out of the new activity.
		AppHost.reset();
		// The lifecycle stops after resume, and callers continue it from the controller with
		// pause, recreate or destroy.
		return Robolectric.buildActivity(ImoutoRoom.class, new Intent(Intent.ACTION_MAIN)).create().start().postCreate(null).resume();
	}

	/** The lines logged under the tag that match the pattern. */
	private static String logs(String tag, String pattern) {
		// Idling first lets posted callbacks log before the lines are read. The pattern must match
		// the whole message, since String.matches is anchored at both ends.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.matches(pattern)).collect(Collectors.toList()).toString();
	}

	/** The words of the dialogs shown so far. */
	private static String shown() {
		shadowOf(Looper.getMainLooper()).idle();
		// Each shown dialog is cast to AlertDialog and its message text is compared. A null
		// message reads as "null".
		return ShadowDialog.getShownDialogs().stream().map(d -> "" + shadowOf((AlertDialog) d).getMessage()).collect(Collectors.toList()).toString();
	}

	private static AlertDialog dialog(String title, String positive, String neutral, String negative) {
		Cydanor.openDialog(title, "Msg", positive, neutral, negative);
		// The dialog appears only after the main looper runs, so the latest alert dialog is then
		// the one just opened.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void dialogButtonsReportToGame() throws Exception {
		launch();
		// Each pass opens a new dialog and presses one button, so the callbacks arrive in this
		// button order.
		for (int button : new int[] { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL }) {
			AlertDialog d = dialog("Title", "Yes", "Later", "No");
			assertEquals("Title Msg", shadowOf(d).getTitle() + " " + shadowOf(d).getMessage());
			d.getButton(button).performClick();
		}
		// The callback codes are 1 for positive, 0 for negative and 2 for neutral.
		assertEquals("[openDialogCallback 1, openDialogCallback 0, openDialogCallback 2]", logs("cocos2dcpp", "openDialog.*"));
	}

	@Test
	public void emptyLabelsAreLeftOut() throws Exception {
		launch();
		// With empty labels only the neutral Ok button carries a handler, so of the three clicks
		// just one callback, code 2, reaches the game.
		AlertDialog d = dialog("", "", "Ok", "");
		for (int button : new int[] { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL }) {
			d.getButton(button).performClick();
		}
		assertEquals("[openDialogCallback 2]", logs("cocos2dcpp", "openDialog.*"));
	}

	@Test
	public void analyticsSendsScreenAndEventHits() throws Exception {
		launch();
		Cydanor.initGoogleAnalytics("UA-1", 30);
		Cydanor.sendScreenTrackToGoogleAnalytics("Title");
		Cydanor.sendEventTrackToGoogleAnalytics("Game", "Clear", "Stage1", 2.9f);
		// The dispatch period is logged first, then the hits in order. The event value 2.9 arrives
		// as 2, so it is cut to a whole number rather than rounded.
		assertEquals("[local dispatch period 30 s, hit UA-1 {t=appview, cd=Title}, hit UA-1 {t=event, ec=Game, ea=Clear, el=Stage1, ev=2}]", logs("GoogleAnalytics", ".*"));
	}

	@Test
	public void adsShow() throws Exception {
		ImoutoRoom activity = launch().get();
		// Idling lets the ads prepared on launch become ready before they are asked to show.
		shadowOf(Looper.getMainLooper()).idle();
		Cydanor.showGameFeatOfferWallAd();
		Cydanor.showGameFeatPopUpAd();
		Cydanor.showIMobilePopUpAd();
		Cydanor.showAidPopUpAd();
		Cydanor.showAidDialogAd();
		// Each ad shows as a dialog whose message names it. The i-mobile and AID messages also
		// carry the ids the app reads.
		assertEquals("[GameFeat offer wall, GameFeat pop-up ad, i-mobile pop-up ad YOUR_IMOBILE_SPOT_ID, "
				+ "AID pop-up ad YOUR_AID_MEDIA_CODE_POPUP, AID dialog ad YOUR_AID_MEDIA_CODE_DIALOG]", shown());
		Cydanor.showAppliPromotion();
		// Promotion starts the AMoAd wall activity instead of showing a dialog.
		assertEquals(AMoAdSdkWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adsSkippedWithoutMetaData() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Each ad's keys emptied as the PackageManager reports them in the application's meta-data.
		android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		for (String key : new String[] { "gamefeat_site_id", "AID_MEDIA_CODE_POPUP", "AID_MEDIA_CODE_DIALOG", "IMOBILE_MEDIA_ID_POPUP" }) {
			// An empty value, not a missing key, is enough for all five show calls below to show
			// nothing.
			meta.putString(key, "");
		}
		launch();
		Cydanor.showGameFeatOfferWallAd();
		Cydanor.showGameFeatPopUpAd();
		Cydanor.showAidPopUpAd();
		Cydanor.showAidDialogAd();
		Cydanor.showIMobilePopUpAd();
		assertEquals("[]", shown());
	}

	@Test
	public void aidPreloadsOnlyWhileResumed() throws Exception {
		// Pausing right after launch leaves the AID ads unprepared, so both show calls fail and
		// log.
		ActivityController<ImoutoRoom> controller = launch().pause();
		shadowOf(Looper.getMainLooper()).idle();
		Cydanor.showAidPopUpAd();
		Cydanor.showAidDialogAd();
		assertEquals("[]", shown());
		// Each AID failure is logged under the name of the call that failed.
		assertEquals("[AID Error: No Pop-up Ad]", logs("showAidPopUpAd", ".*"));
		assertEquals("[AID Error: No Dialog Ad]", logs("showAidDialogAd", ".*"));
		// After resume the AID ads are prepared again, so the dialog ad now shows.
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		Cydanor.showAidDialogAd();
		assertEquals("[AID dialog ad YOUR_AID_MEDIA_CODE_DIALOG]", shown());
	}

	/** An activity created anew (a configuration change) shows the AID ad itself. */
	@Test
	public void aidShowsOnTheRecreatedActivity() throws Exception {
		// recreate replaces the activity with a new instance, and the ad must attach to that new
		// one.
		ImoutoRoom activity = launch().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		Cydanor.showAidPopUpAd();
		assertEquals("[AID pop-up ad YOUR_AID_MEDIA_CODE_POPUP]", shown());
		// The dialog's context wraps the recreated activity itself, not the one it replaced.
		assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void iMobileFailsWithoutNetworkAndEndsOnDestroy() throws Exception {
		// The show made after destroy logs no onFailed line, as the single line expected below
		// shows.
		launch().destroy();
		Cydanor.showIMobilePopUpAd();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next launch's i-mobile ad cannot connect.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		Cydanor.showIMobilePopUpAd();
		assertEquals("[]", shown());
		// Exactly one failure line, coming from the second launch.
		assertEquals("[i-mobile Pop-up Ad Error: Cannot Connect]", logs("onFailed", ".*"));
	}

	@Test
	public void timersFollowActivityAndLogWrites() throws Exception {
		ActivityController<ImoutoRoom> controller = launch();
		// Clearing drops the launch's own log lines, so only the pause and resume appear.
		ShadowLog.clear();
		controller.pause().resume();
		Cydanor.log("written");
		// Cydanor.log writes under a tag equal to the calling method's name, here the test method.
		assertEquals("[written]", logs("timersFollowActivityAndLogWrites", ".*"));
		// Pause and resume appear as pauseAllTimer and resumeAllTimer. The debug-flag query,
		// logged with 1, follows from the Cydanor.log call made after them.
		assertEquals("[pauseAllTimer, resumeAllTimer, getCocos2dDebug 1]", logs("cocos2dcpp", ".*"));
	}
}
