/*
 * Holds the user-facing strings for the push screens in two fixed tables, English and Japanese,
 * reached through one shared instance. get picks the table by the default locale on every call, so
 * a locale change shows at the next lookup, and it turns an unknown key into an empty string.
 */
package jp.cydanor.push;

import java.util.HashMap;
import java.util.Locale;

public final class CydaNorPushText implements CydaNorPushloggable {
	
	private static CydaNorPushText instance_ = null;
	private HashMap<String, String> map = new HashMap<String, String>();
	private HashMap<String, String> mapJa;
	
	public static CydaNorPushText getInstance(){
		// Created on the first call and returned unchanged on every later one.
		if (instance_ == null){
			instance_ = new CydaNorPushText();
		}
		return instance_;
	}
	
	private CydaNorPushText(){
		map.put("progress_message",  "Roading...");
		map.put("dialog_positive_button", "Open");
		map.put("dialog_negative_button", "Close");
		map.put("icon_description",  "Icon");
		map.put("push_default_message",  "Received Message");
		map.put("setting_allow_notification_text",  "Allow Notification");
		map.put("setting_text",  "Setting");
		map.put("setting_home_text",  "Home");
		map.put("setting_own_text",  "Own");
		map.put("setting_other_text",  "Other");
		map.put("setting_off_text",  "Off");
		map.put("setting_use_banner",  "Use Banner");
		map.put("setting_use_dialog",  "Use Dialog");
		map.put("setting_show_default_message",  "Show Default Message");
		// The Japanese table repeats the same fourteen keys, so a key found in one table is found
		// in the other.
		mapJa = new HashMap<String, String>();
		mapJa.put("progress_message",  "読み込み中...");
		mapJa.put("dialog_positive_button", "表示");
		mapJa.put("dialog_negative_button", "閉じる");
		mapJa.put("icon_description",  "Icon");
		mapJa.put("push_default_message",  "新着メッセージが届きました");
		mapJa.put("setting_allow_notification_text",  "Push通知を許可する");
		mapJa.put("setting_text",  "Push通知設定");
		mapJa.put("setting_home_text",  "ホーム画面を表示している場合");
		mapJa.put("setting_own_text",  "アプリを表示している場合");
		mapJa.put("setting_other_text",  "その他のアプリを表示している場合");
		mapJa.put("setting_off_text",  "スタンバイ・ロック画面の場合");
		mapJa.put("setting_use_banner",  "通知バーに表示する");
		mapJa.put("setting_use_dialog",  "ダイアログで表示する");
		mapJa.put("setting_show_default_message",  "通知内容にデフォルト文言を使用する");

	}
	
	public String get(String key){
		String ret;
		// Locale equality compares language, country and the other fields, so only ja_JP picks
		// Japanese; a plain ja locale, or ja with another region, falls back to English.
		if (Locale.JAPAN.equals(Locale.getDefault())){
			ret = mapJa.get(key);
		} else {
			ret = map.get(key);
		}
		// Callers such as setText never receive null; an unknown key yields an empty string.
		if (ret == null){
			ret = "";
		}
		return ret;
	}
	
}
