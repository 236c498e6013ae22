/*
 * A two-method callback that reports success or failure without any details.
 */
package jp.cydanor.push;

public interface CydaNorPushListener {
	public void onSuccess();
	public void onFail();
}
