// Stand-in for the i-mobile ad SDK's ImobileSdkAdListener (an ad service): what a spot reports.
package jp.co.imobile.sdkads.android;

public interface ImobileSdkAdListener {

	void onAdReadyCompleted();

	void onAdShowCompleted();

	void onFailed(FailNotificationReason reason);
}
