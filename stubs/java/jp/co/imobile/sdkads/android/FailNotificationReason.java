// Stand-in for the i-mobile ad SDK's FailNotificationReason (an ad service): why a spot failed.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	PARAM,
	AUTHORITY,
	RESPONSE,
	NETWORK_NOT_READY,
	NETWORK,
	AD_NOT_READY,
	NOT_DELIVERY_AD
}
