/*
 * Builds the push-notification settings screen as a view tree in code, then wires each checkbox to
 * stored settings. onCreate attaches a root column holding a title bar and a ScrollView. Inside
 * the ScrollView sit one master checkbox (id 11) and a container, kept in mSetting, of four
 * sections, each with a header and three checkbox rows. Once the tree is attached, one setup
 * method per checkbox looks the box up by its id, sets its first state and installs a click
 * listener. The master checkbox shows or hides mSetting, so setupSetting (reached through
 * setupMain) must run before setupAllowedNotification, or updateVisibility would act on a null
 * field.
 */
package jp.cydanor.push;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Settings screen for push notifications, built entirely in code with no layout resource. Each
 * checkbox is found again by a fixed numeric id. Boxes start from the values in
 * CydaNorPushPreferences, and every click is written through CydaNorPushManager.
 */
public class CydaNorPushSetting extends Activity implements CydaNorPushloggable {

	/**
	 * Read only to give each checkbox its first state in the setup methods; assigned in onCreate
	 * before any of them runs.
	 */
	CydaNorPushPreferences pref;
	/**
	 * Takes every change the user makes; the click listeners both read current values from it and
	 * write new values to it.
	 */
	CydaNorPushManager manager;
	/**
	 * Short aliases for the two layout-parameter constants used by every builder below.
	 */
	private final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Set by setupSetting to the container of the four sections; updateVisibility toggles it, so
	 * it stays null until setupMain has run.
	 */
	private LinearLayout mSetting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pref and manager must be assigned before the setup calls below read and write through
		// them.
		pref = CydaNorPushPreferences.getInstance(this);
		manager = CydaNorPushManager.getInstance();
		LinearLayout wrap = setupWrap();
		setContentView(wrap);
		// The header is added before the scroll area, so it stays at the top and does not scroll.
		wrap.addView(setupHeader());
		wrap.addView(setupMain());
		// checkboxes exist only after the layout has been attached
		setupAllowedNotification();
		// Each remaining call wires one section checkbox to its own id and its own section's
		// style, so their order among themselves does not matter.
		setupUseBannerHome();
		setupUseDialogHome();
		setupShowDefaultMessageHome();
		setupUseBannerOwn();
		setupUseDialogOwn();
		setupShowDefaultMessageOwn();
		setupUseBannerOther();
		setupUseDialogOther();
		setupShowDefaultMessageOther();
		setupUseBannerOff();
		setupUseDialogOff();
		setupShowDefaultMessageOff();
	}

	@Override
	public void onPause() {
		// Logs the pause, then calls setupPreferences with this activity before passing on to the
		// platform; onPause also runs when the screen is being closed.
		CydaNorPushLogger.i(this, "onPause");
		CydaNorPushPreferences.setupPreferences(this);
		super.onPause();
	}

	private LinearLayout setupWrap(){
		LinearLayout wrap = new LinearLayout(this);
		wrap.setOrientation(LinearLayout.VERTICAL);
	    // Fills the whole window; the grey shows in the gaps left by the margins around each card.
	    wrap.setLayoutParams(new LinearLayout.LayoutParams(MP, MP));
	    wrap.setBackgroundColor(Color.parseColor("#e6e6e6"));
		return wrap;
	}
	
	private LinearLayout setupHeader(){
		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, WC);
		// Margins and paddings here and below are raw pixels, not density-independent units, so
		// the spacing looks smaller on denser screens.
		layoutParams.bottomMargin = 5;
		header.setLayoutParams(layoutParams);
		header.addView(setupHeaderText());
		return header;
	}

	private TextView setupHeaderText(){
	    TextView text = new TextView(this);
	    text.setBackgroundColor(Color.parseColor("#010F29"));
	    text.setGravity(Gravity.CENTER);
	    text.setPadding(0, 5, 0, 5);
	    text.setTextColor(Color.parseColor("#ffffff"));
	    // The title comes from CydaNorPushText, so it follows the device locale, and a key missing
	    // from its tables gives an empty title.
	    text.setText(CydaNorPushText.getInstance().get("setting_text"));
	    LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, WC);
	    text.setLayoutParams(layoutParams);
	    return text;
    }
	
	private ScrollView setupMain(){
	    ScrollView main = new ScrollView(this);
	    // MATCH_PARENT height lets the scroll area take all the space below the header.
	    LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, MP);
	    main.setLayoutParams(layoutParams);
	    // A ScrollView accepts only one direct child, so everything that scrolls is first gathered
	    // into the inner column.
	    main.addView(setupInner());
    	return main;
	}

	private LinearLayout setupInner(){
    	LinearLayout inner = new LinearLayout(this);
    	inner.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, WC);
    	inner.setLayoutParams(layoutParams);
		inner.addView(setupNotification());
    	inner.addView(setupSetting());
    	return inner;
	}
	
	private LinearLayout setupNotification(){
    	LinearLayout notification = new LinearLayout(this);
    	notification.setGravity(Gravity.CENTER_VERTICAL);
    	notification.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, WC);
		// Side margins of 5 keep the rounded border off the screen edges.
		layoutParams.rightMargin = 5;
		layoutParams.leftMargin = 5;
    	notification.setLayoutParams(layoutParams);
    	// RoundRectShape takes eight outer radii, as x and y pairs for top-left, top-right,
    	// bottom-right and bottom-left; all 5 here rounds every corner, and a null inset gives a
    	// filled shape with no hole.
    	RoundRectShape shape = new RoundRectShape(new float[]{5,5,5,5,5,5,5,5},null,null);
		CydaNorPushCustomShapeDrawable drawable = new CydaNorPushCustomShapeDrawable(shape, Color.parseColor("#ffffff"), Color.parseColor("#696969"), 1);
		notification.setBackgroundDrawable(drawable);
    	notification.addView(setupText(CydaNorPushText.getInstance().get("setting_allow_notification_text")));
    	// Id 11 is the master switch; setupAllowedNotification finds this box again by that
    	// number.
    	notification.addView(setupCheckBox(11));
    	return notification;
    }

	private LinearLayout setupSetting(){
    	LinearLayout setting = new LinearLayout(this);
    	setting.setOrientation(LinearLayout.VERTICAL);
    	setting.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, WC);
    	setting.setLayoutParams(layoutParams);
    	setting.addView(setupHome());
    	setting.addView(setupOwn());
    	setting.addView(setupOther());
    	setting.addView(setupOff());
    	// Kept so that the master checkbox can hide or show all four sections in one step.
    	mSetting = setting;
    	return setting;
    }

	private LinearLayout setupHome(){
	    // Ids in every section follow one scheme: the tens digit is 2 for Home, 3 Own, 4 Other and
	    // 5 Off, and the units digit is 1 for banner, 2 for dialog and 3 for default message; for
	    // example, 32 is the dialog box of the Own section.
	    LinearLayout home = setupSettingLayout();
    	home.addView(setupSettingHeader(CydaNorPushText.getInstance().get("setting_home_text")));
    	home.addView(setupSettingList(21, CydaNorPushText.getInstance().get("setting_use_banner")));
    	home.addView(setupSettingList(22, CydaNorPushText.getInstance().get("setting_use_dialog")));
    	// The last row uses setupSettingLast so that its bottom corners are rounded and close off
    	// the card.
    	home.addView(setupSettingLast(23, CydaNorPushText.getInstance().get("setting_show_default_message")));
	    return home; 
	}

	private LinearLayout setupOwn(){
	    LinearLayout own = setupSettingLayout();
    	own.addView(setupSettingHeader(CydaNorPushText.getInstance().get("setting_own_text")));
    	own.addView(setupSettingList(31, CydaNorPushText.getInstance().get("setting_use_banner")));
    	own.addView(setupSettingList(32, CydaNorPushText.getInstance().get("setting_use_dialog")));
    	own.addView(setupSettingLast(33, CydaNorPushText.getInstance().get("setting_show_default_message")));
        return own; 
	}

	private LinearLayout setupOther(){
	    LinearLayout other = setupSettingLayout();
    	other.addView(setupSettingHeader(CydaNorPushText.getInstance().get("setting_other_text")));
    	other.addView(setupSettingList(41, CydaNorPushText.getInstance().get("setting_use_banner")));
    	other.addView(setupSettingList(42, CydaNorPushText.getInstance().get("setting_use_dialog")));
    	other.addView(setupSettingLast(43, CydaNorPushText.getInstance().get("setting_show_default_message")));
        return other; 
	}

	private LinearLayout setupOff(){
	    LinearLayout off = setupSettingLayout();
    	off.addView(setupSettingHeader(CydaNorPushText.getInstance().get("setting_off_text")));
    	off.addView(setupSettingList(51, CydaNorPushText.getInstance().get("setting_use_banner")));
    	off.addView(setupSettingList(52, CydaNorPushText.getInstance().get("setting_use_dialog")));
    	off.addView(setupSettingLast(53, CydaNorPushText.getInstance().get("setting_show_default_message")));
        return off; 
	}

    /**
     * Section title bar. Outer radii 5,5,5,5,0,0,0,0 round only the top-left and top-right
     * corners, so the bar sits flush on the square first row below it.
     */
    private LinearLayout setupSettingHeader(String label){
    	LinearLayout header = new LinearLayout(this);
    	header.setOrientation(LinearLayout.HORIZONTAL);
    	header.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(MP,WC);
    	header.setLayoutParams(layoutParams);
    	RoundRectShape shape = new RoundRectShape(new float[]{5,5,5,5,0,0,0,0}, null, new float[]{5,5,0,0,5,5,0,0});
    	CydaNorPushCustomShapeDrawable drawable = new CydaNorPushCustomShapeDrawable(shape, Color.parseColor("#666666"), Color.parseColor("#696969"), 1);
    	header.setBackgroundDrawable(drawable);
    	header.addView(setupTextHeader(label));
    	return header;
    }
    
    /**
     * Middle row with every radius zero, so rows stacked between the header and the last row meet
     * with square corners.
     */
    private LinearLayout setupSettingList(int id, String label){
    	LinearLayout main = new LinearLayout(this);
    	main.setOrientation(LinearLayout.HORIZONTAL);
    	main.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, WC);
    	main.setLayoutParams(layoutParams);
    	RoundRectShape shape = new RoundRectShape(new float[]{0,0,0,0,0,0,0,0},null,new float[]{0,0,0,0,0,0,0,0});
		CydaNorPushCustomShapeDrawable drawable = new CydaNorPushCustomShapeDrawable(shape, Color.parseColor("#ffffff"), Color.parseColor("#696969"), 1);
		main.setBackgroundDrawable(drawable);
		// The label goes in first and takes the spare width, which leaves the checkbox at the
		// right end of the row.
		main.addView(setupText(label));
		main.addView(setupCheckBox(id));
		return main;
    }

    /**
     * Mirror of the header: radii 0,0,0,0,5,5,5,5 round only the bottom-right and bottom-left
     * corners.
     */
    private LinearLayout setupSettingLast(int id, String label){
    	LinearLayout main = new LinearLayout(this);
    	main.setOrientation(LinearLayout.HORIZONTAL);
    	main.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, WC);
    	main.setLayoutParams(layoutParams);
    	RoundRectShape shape = new RoundRectShape(new float[]{0,0,0,0,5,5,5,5},null,new float[]{0,0,5,5,0,0,5,5});
		CydaNorPushCustomShapeDrawable drawable = new CydaNorPushCustomShapeDrawable(shape, Color.parseColor("#ffffff"), Color.parseColor("#696969"), 1);
		main.setBackgroundDrawable(drawable);
		main.addView(setupText(label));
		main.addView(setupCheckBox(id));
		return main;
    }
    

	private TextView setupTextHeader(String label){
	    	TextView text = new TextView(this);
	    	text.setPadding(5, 0, 0, 0);
	    	text.setTextColor(Color.parseColor("#ffffff"));
	    	text.setText(label);
	    	// Width 0 with weight 1 makes the label take whatever width the row has left after its
	    	// other children.
	    	LayoutParams layoutParams = new LinearLayout.LayoutParams(0, WC);
	    	layoutParams.weight = 1;
	    	text.setLayoutParams(layoutParams);
	    	return text;
	}
	
	/**
	 * Card for one section; 5-pixel margins on every side separate it from neighbouring cards and
	 * from the screen edges.
	 */
	private LinearLayout setupSettingLayout(){
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, WC);
		layoutParams.setMargins(5, 5, 5, 5);
		layout.setLayoutParams(layoutParams);
	    RoundRectShape shape = new RoundRectShape(new float[]{5,5,5,5,5,5,5,5},null,null);
		CydaNorPushCustomShapeDrawable drawable = new CydaNorPushCustomShapeDrawable(shape, Color.parseColor("#ffffff"), Color.parseColor("#696969"), 1);
		layout.setBackgroundDrawable(drawable);
		return layout;
	}

    /**
     * Same as setupTextHeader but in black, for labels on the white rows.
     */
    private TextView setupText(String label){
    	TextView text = new TextView(this);
    	text.setPadding(5, 0, 0, 0);
    	text.setTextColor(Color.parseColor("#000000"));
    	text.setText(label);
    	LayoutParams layoutParams = new LinearLayout.LayoutParams(0, WC);
    	layoutParams.weight = 1;
    	text.setLayoutParams(layoutParams);
    	return text;
    }

    private CheckBox setupCheckBox(int id){
    	CheckBox checkbox = new CheckBox(this);
    	// findViewById returns only one view per id, so each number must be unique in the tree; a
    	// new row needs an unused id and a matching setup method that uses the same number.
    	checkbox.setId(id);
    	checkbox.setGravity(Gravity.RIGHT);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(WC, WC);		
		checkbox.setLayoutParams(layoutParams);
    	return checkbox;
    }
	
	private void setupAllowedNotification(){
		CheckBox checkbox = findViewById(11);
		// Both values are logged side by side, but the box itself is set from pref only.
		CydaNorPushLogger.i(this, "pref getAllowedNotification" + pref.getAllowedNotification());
		CydaNorPushLogger.i(this, "manager getAllowedNotification" + manager.getAllowedNotification());
		checkbox.setChecked(pref.getAllowedNotification());
		// Also applied at start, so when notifications are not allowed the sections are hidden
		// before the user touches anything.
		updateVisibility(pref.getAllowedNotification());
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				// A CheckBox flips its checked state before the click listener runs, so this is
				// the new state the user chose.
				boolean isChecked = check.isChecked();
				// The master flag is written to manager, and the sections are shown or hidden, in
				// the same click.
				manager.setAllowedNotification(isChecked);
				updateVisibility(isChecked);
			}
		});
	}
	
	private void updateVisibility(boolean isChecked){
		if (isChecked){
			mSetting.setVisibility(View.VISIBLE);
		} else {
			// GONE, unlike INVISIBLE, takes the sections out of the layout, so the scroll area
			// shrinks to just the master row.
			mSetting.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * The twelve methods below share one pattern. The initial state is derived from the section's
	 * style flags in pref. On each click, the style is re-read from manager at that moment, one
	 * flag is changed, and the result is stored back.
	 */
	private void setupUseBannerHome(){
		// Id 21 is the Home banner row; useBanner reads that one flag from the Home style.
		CheckBox checkbox = findViewById(21);
		int style = pref.getNotificationStyleHome();
		checkbox.setChecked(CydaNorPushUtilities.useBanner(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				// updateUseBanner receives the new checkbox state and manager's Home style as it
				// is at click time, and returns the style that is stored back.
				int style = CydaNorPushUtilities.updateUseBanner(isChecked, manager.getNotificationStyleHome());
				manager.setNotificationStyleHome(style);
			}
		});
	}

	private void setupUseDialogHome(){
		// Id 22, the dialog flag of the Home section, handled the same way as the banner flag
		// above.
		CheckBox checkbox = findViewById(22);
		int style = pref.getNotificationStyleHome();
		checkbox.setChecked(CydaNorPushUtilities.useDialog(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateUseDialog(isChecked, manager.getNotificationStyleHome());
				manager.setNotificationStyleHome(style);
			}
		});
	}

	private void setupShowDefaultMessageHome(){
		// Id 23, the default-message flag, closes the Home section.
		CheckBox checkbox = findViewById(23);
		int style = pref.getNotificationStyleHome();
		checkbox.setChecked(CydaNorPushUtilities.showDefaultMessage(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateShowDefaultMessage(isChecked, manager.getNotificationStyleHome());
				manager.setNotificationStyleHome(style);
			}
		});
	}

	private void setupUseBannerOwn(){
		// The Own section starts here: ids 31 to 33 read and write only the Own style.
		CheckBox checkbox = findViewById(31);
		int style = pref.getNotificationStyleOwn();
		checkbox.setChecked(CydaNorPushUtilities.useBanner(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				// Same update as in the Home section, but based on manager's Own style at click
				// time.
				int style = CydaNorPushUtilities.updateUseBanner(isChecked, manager.getNotificationStyleOwn());
				manager.setNotificationStyleOwn(style);
			}
		});
	}

	private void setupUseDialogOwn(){
		// Id 32, the dialog flag of the Own section.
		CheckBox checkbox = findViewById(32);
		int style = pref.getNotificationStyleOwn();
		checkbox.setChecked(CydaNorPushUtilities.useDialog(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateUseDialog(isChecked, manager.getNotificationStyleOwn());
				manager.setNotificationStyleOwn(style);
			}
		});
	}

	private void setupShowDefaultMessageOwn(){
		// Id 33, the default-message flag of the Own section.
		CheckBox checkbox = findViewById(33);
		int style = pref.getNotificationStyleOwn();
		checkbox.setChecked(CydaNorPushUtilities.showDefaultMessage(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateShowDefaultMessage(isChecked, manager.getNotificationStyleOwn());
				manager.setNotificationStyleOwn(style);
			}
		});
	}
	
	private void setupUseBannerOther(){
		// The Other section, ids 41 to 43, uses the Other style for both its first state and its
		// clicks.
		CheckBox checkbox = findViewById(41);
		int style = pref.getNotificationStyleOther();
		checkbox.setChecked(CydaNorPushUtilities.useBanner(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateUseBanner(isChecked, manager.getNotificationStyleOther());
				manager.setNotificationStyleOther(style);
			}
		});
	}

	private void setupUseDialogOther(){
		// Id 42, the dialog flag of the Other section.
		CheckBox checkbox = findViewById(42);
		int style = pref.getNotificationStyleOther();
		checkbox.setChecked(CydaNorPushUtilities.useDialog(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateUseDialog(isChecked, manager.getNotificationStyleOther());
				manager.setNotificationStyleOther(style);
			}
		});
	}

	private void setupShowDefaultMessageOther(){
		// Id 43, the default-message flag of the Other section.
		CheckBox checkbox = findViewById(43);
		int style = pref.getNotificationStyleOther();
		checkbox.setChecked(CydaNorPushUtilities.showDefaultMessage(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateShowDefaultMessage(isChecked, manager.getNotificationStyleOther());
				manager.setNotificationStyleOther(style);
			}
		});
	}

	private void setupUseBannerOff(){
		// The Off section, ids 51 to 53, is the last group; each of its listeners writes through
		// setNotificationStyleOff.
		CheckBox checkbox = findViewById(51);
		int style = pref.getNotificationStyleOff();
		checkbox.setChecked(CydaNorPushUtilities.useBanner(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateUseBanner(isChecked, manager.getNotificationStyleOff());
				manager.setNotificationStyleOff(style);
			}
		});
	}

	private void setupUseDialogOff(){
		// Id 52, the dialog flag of the Off section.
		CheckBox checkbox = findViewById(52);
		int style = pref.getNotificationStyleOff();
		checkbox.setChecked(CydaNorPushUtilities.useDialog(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateUseDialog(isChecked, manager.getNotificationStyleOff());
				manager.setNotificationStyleOff(style);
			}
		});
	}

	private void setupShowDefaultMessageOff(){
		// Id 53, the default-message flag of the Off section and the last checkbox wired by
		// onCreate.
		CheckBox checkbox = findViewById(53);
		int style = pref.getNotificationStyleOff();
		checkbox.setChecked(CydaNorPushUtilities.showDefaultMessage(style));
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				boolean isChecked = check.isChecked();
				int style = CydaNorPushUtilities.updateShowDefaultMessage(isChecked, manager.getNotificationStyleOff());
				manager.setNotificationStyleOff(style);
			}
		});
	}

}
