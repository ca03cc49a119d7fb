/*
 * Lets the user place and size a red LED preview over a full-screen layout, and stores the result
 * globally or, when an AppInfo extra is passed, under per-app keys built from its package name.
 * onCreate loads the stored values, preferring per-app ones unless the per-app X key holds the
 * -2018 marker, then builds the preview bitmap through applySize and wires the drag and button
 * handlers. Each finished position or size edit follows the same order: change the translation or
 * bitmap, snap when LedSettingsHelper enables it, then updateLabels and saveSettings, so the
 * preferences match the preview. LED size is not kept in a field; every handler reads it back from
 * the drawable's intrinsic width and height. Random-position mode disables the move buttons.
 */
package com.cydero.activity.preferences;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import app.core.LedSettingsHelper;
import app.core.PrefKeys;
import com.cydero.service.CydeRoMainService;
import com.cydero.R;
import app.core.StringResourceIds;
import util.CollectionUtil;
import app.core.AppInfo;
import x.AppHelper;
import core.ActivityTracker;
import app.core.IconShape;

public class ScreenCustomizationActivity extends AppCompatActivity
{
	/**
	 * Screen size from LedSettingsHelper; used as the bound for snapping, for the drag split line
	 * and for the default text Y.
	 */
	public Point screenSize;
	public ImageView layoutImage;
	public TextView horizontalLabel, verticalLabel, widthLabel, heightLabel;
	/**
	 * Null means the global LED is being edited; non-null switches every position and size key to
	 * the per-app keys.
	 */
	public AppInfo appInfo;
	public TextView timeDateText;
	/**
	 * Measured width of the time text, set one second after creation in center mode only.
	 */
	public int textOffset;

	@Override public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Full screen like the blink screen, and the layout's own toolbar lies over the preview, so
		// that the stored screen coordinates show where the LED will be drawn.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.screen_customization);

		// With no extra this is null, and the screen edits the global values.
		appInfo = (AppInfo) getIntent().getSerializableExtra("APP_INFO_GUI_KEY");
		screenSize = LedSettingsHelper.getScreenSize(getWindowManager());
		AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
		layoutImage = findViewById(R.id.newLayoutImage);
		horizontalLabel = findViewById(R.id.horizontal);
		verticalLabel = findViewById(R.id.vertical);
		widthLabel = findViewById(R.id.widthLabel);
		heightLabel = findViewById(R.id.heightLabel);

		int posX = AppHelper.getIntPref(this, "CUSTOM_LED_POS_X9",
				LedSettingsHelper.getDefaultOffset(this));
		int posY = AppHelper.getIntPref(this, "CUSTOM_LED_POS_Y9",
				LedSettingsHelper.getDefaultOffset(this));

		// -2018 marks a missing per-app value
		if (appInfo != null && AppHelper.getIntPref(this, PrefKeys.getPosXKey(appInfo.packageName), -2018) != -2018)
		{
			// Only the X key is tested for the marker; the Y key falls back to the global posY if
			// it is absent.
			posX = AppHelper.getIntPref(this, PrefKeys.getPosXKey(appInfo.packageName), posX);
			posY = AppHelper.getIntPref(this, PrefKeys.getPosYKey(appInfo.packageName), posY);
		}

		// Stored positions are screen pixels used directly as translation; no snapping is applied
		// on load.
		layoutImage.setTranslationX(posX);
		layoutImage.setTranslationY(posY);

		timeDateText = findViewById(R.id.timeDateBatteryText);
		// The stored text size is in pixels, hence COMPLEX_UNIT_PX.
		timeDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AppHelper.getIntPref(this, "SCREEN_LED_CUSTOM_TEXT_SIZE",
						AppHelper.getDefaultTextSize(this)));
		timeDateText.setTextColor(AppHelper.getTextColor(this));
		timeDateText.setRotation(AppHelper
				.getFloat(this, "SCREEN_LED_CUSTOM_TEXT_ROTATION", 0f));

		boolean centerTextMode = AppHelper.getTextOptions(this)
				.contains("center_text_mode");
		if (centerTextMode)
			timeDateText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		else
			timeDateText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		timeDateText.setTranslationX(AppHelper.getIntPref(this,
				"SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_X",
				LedSettingsHelper.getDefaultOffset(this)));
		// The default text Y is the screen height minus three default offsets, e.g. 1920 - 3 * 50
		// = 1770.
		timeDateText.setTranslationY(AppHelper.getIntPref(this,
				"SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_Y",
				(screenSize.y - LedSettingsHelper.getDefaultOffset(this) * 3)));

		int width = AppHelper.getIntPref(this, "CUSTOM_LED_WIDTH9",
				CollectionUtil.dpToPx(40, this));
		int height = AppHelper.getIntPref(this, "CUSTOM_LED_HEIGHT9",
				CollectionUtil.dpToPx(40, this));

		// The per-app size is used only while the per-app width key exists; reset removes it, and
		// the global size applies again.
		if (appInfo != null && AppHelper.getIntPref(this, PrefKeys.getWidthKey(appInfo.packageName), -2018) != -2018)
		{
			width = AppHelper.getIntPref(this, PrefKeys.getWidthKey(appInfo.packageName), width);
			height = AppHelper.getIntPref(this, PrefKeys.getHeightKey(appInfo.packageName), height);
		}
		// Must run before updateLabels and any handler, since they all read the drawable's
		// intrinsic size.
		applySize(width, height);

		((ToggleButton) findViewById(R.id.randomToggle))
				.setChecked(AppHelper.getBooleanPrefOrDefault(this,
						"AOD_MODE_RANDOM_POSITION",
						false));
		updateLabels();

		layoutImage.setOnTouchListener(new View.OnTouchListener() {
			// Captured on ACTION_DOWN and reused for each MOVE of the same gesture.
			int layoutHeight, splitY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layoutHeight = layoutImage.getDrawable().getIntrinsicHeight();
					// Two thirds down the screen, e.g. 1920 - 640 = 1280.
					splitY = (screenSize.y - screenSize.y / 3);
					break;
				// Only lifting the finger snaps and saves; MOVE events update just the preview and
				// labels.
				case MotionEvent.ACTION_UP:
					snapImage();
					updateLabels();
					saveSettings();
					break;
				case MotionEvent.ACTION_MOVE:
					layoutImage.setTranslationX(event.getRawX());
					// Below splitY the LED sits half its height under the finger, above it a full
					// height over it. E.g. layoutHeight 120, splitY 1280: raw Y 1500 gives 1560,
					// raw Y 600 gives 480.
					float translation = event.getRawY();
					// keep the LED beside the finger instead of under it
					layoutImage.setTranslationY(
							translation + (event.getRawY() > splitY ? layoutHeight / 2 : -layoutHeight));
					updateLabels();
					break;
				}

				// Consuming ACTION_DOWN keeps the MOVE and UP events of the gesture coming to this
				// listener.
				return true;
			}
		});

		setupButtons();
		updateControlsEnabled();

		if (centerTextMode)
		{
			// Waits a second for the text to be laid out, then moves it left by half its measured
			// width so the stored X marks its center, e.g. width 300 shifts X by 150.
			new Handler().postDelayed(new Runnable()
			{
				@Override public void run()
				{
					textOffset = timeDateText.getMeasuredWidth();
					timeDateText.setTranslationX(
							timeDateText.getTranslationX() - textOffset / 2);
					updateLabels();
				}
			}, 1000);
		}

		Toast.makeText(this, StringResourceIds.led_move_touch, Toast.LENGTH_LONG).show();
	}

	/**
	 * Fine moves step 1 pixel and coarse ones 50; size steps are 1 and 10. Y grows downward, so
	 * bottom buttons add and top buttons subtract.
	 */
	public final void setupButtons()
	{
		// Read once here, so every handler below uses the shape current at setup.
		boolean circle = IconShape.current(this) == IconShape.CIRCLE;

		findViewById(R.id.leftHorizontal).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						moveHorizontally(-1);
					}
				});

		findViewById(R.id.leftHorizontalFactor).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						moveHorizontally(-50);
					}
				});

		findViewById(R.id.rightHorizontal).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						moveHorizontally(1);
					}
				});

		findViewById(R.id.rightHorizontalFactor).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						moveHorizontally(50);
					}
				});

		findViewById(R.id.bottomVertical).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						moveVertically(1);
					}
				});

		findViewById(R.id.bottomVerticalFactor).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						moveVertically(50);
					}
				});

		findViewById(R.id.topVertical).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						moveVertically(-1);
					}
				});

		findViewById(R.id.topVerticalFactor).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						moveVertically(-50);
					}
				});

		findViewById(R.id.widthMinus).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Starts from the current bitmap width; for a circle the height follows,
						// e.g. 120 becomes 119 by 119. It re-snaps because the size used for
						// snapping has changed.
						int width = layoutImage.getDrawable().getIntrinsicWidth() - 1;
						applySize(width,
								circle ? width : layoutImage.getDrawable().getIntrinsicHeight());
						snapImage();
						updateLabels();
						saveSettings();
					}
				});

		findViewById(R.id.widthPlus).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						int width = layoutImage.getDrawable().getIntrinsicWidth() + 1;
						applySize(width,
								circle ? width : layoutImage.getDrawable().getIntrinsicHeight());
						snapImage();
						updateLabels();
						saveSettings();
					}
				});

		findViewById(R.id.widthMinus10).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						int width = layoutImage.getDrawable().getIntrinsicWidth() - 10;
						applySize(width,
								circle ? width : layoutImage.getDrawable().getIntrinsicHeight());
						snapImage();
						updateLabels();
						saveSettings();
					}
				});

		findViewById(R.id.widthPlus10).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						int width = layoutImage.getDrawable().getIntrinsicWidth() + 10;
						applySize(width,
								circle ? width : layoutImage.getDrawable().getIntrinsicHeight());
						snapImage();
						updateLabels();
						saveSettings();
					}
				});

		// A circle's height always equals its width, so the height label and buttons are hidden.
		heightLabel.setVisibility(circle ? View.GONE : View.VISIBLE);

		findViewById(R.id.heightMinus).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						applySize(layoutImage.getDrawable()
										.getIntrinsicWidth(),
								layoutImage.getDrawable().getIntrinsicHeight() - 1);
						snapImage();
						updateLabels();
						saveSettings();
					}
				});

		findViewById(R.id.heightMinus).setVisibility(circle ? View.GONE : View.VISIBLE);

		findViewById(R.id.heightPlus).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						applySize(layoutImage.getDrawable()
										.getIntrinsicWidth(),
								layoutImage.getDrawable().getIntrinsicHeight() + 1);
						snapImage();
						updateLabels();
						saveSettings();
					}
				});

		findViewById(R.id.heightPlus).setVisibility(circle ? View.GONE : View.VISIBLE);

		findViewById(R.id.heightMinus10).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						applySize(layoutImage.getDrawable()
										.getIntrinsicWidth(),
								layoutImage.getDrawable().getIntrinsicHeight() - 10);
						snapImage();
						updateLabels();
						saveSettings();
					}
				});

		findViewById(R.id.heightMinus10).setVisibility(circle ? View.GONE : View.VISIBLE);

		findViewById(R.id.heightPlus10).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						applySize(layoutImage.getDrawable()
										.getIntrinsicWidth(),
								layoutImage.getDrawable().getIntrinsicHeight() + 10);
						snapImage();
						updateLabels();
						saveSettings();
					}
				});

		findViewById(R.id.heightPlus10).setVisibility(circle ? View.GONE : View.VISIBLE);

		findViewById(R.id.reset).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Resetting
						if (appInfo != null)
						{
							// A per-app reset puts the preview at the stored global position.
							int posX = AppHelper.getIntPref(
									ScreenCustomizationActivity.this,
									"CUSTOM_LED_POS_X9",
									LedSettingsHelper.getDefaultOffset(ScreenCustomizationActivity.this));
							int posY = AppHelper.getIntPref(
									ScreenCustomizationActivity.this,
									"CUSTOM_LED_POS_Y9",
									LedSettingsHelper.getDefaultOffset(ScreenCustomizationActivity.this));

							layoutImage.setTranslationX(posX);
							layoutImage.setTranslationY(posY);

							applySize(CollectionUtil
											.dpToPx(40, ScreenCustomizationActivity.this),
									CollectionUtil.dpToPx(40, ScreenCustomizationActivity.this));

							updateLabels();
							saveSettings();

							// This must run after saveSettings(), which has just written the
							// defaults under the per-app keys. Writing -2018 only to the per-app X
							// key is enough for onCreate to skip the per-app position on the next
							// open and fall back to the global one; the per-app size keys are
							// removed, so the editor and the screen LED use the global size.
							AppHelper.setIntPref(ScreenCustomizationActivity.this,
									PrefKeys.getPosXKey(appInfo.packageName),
									-2018); // marks the per-app values as unset
							AppHelper.getPreferences(ScreenCustomizationActivity.this).edit()
									.remove(PrefKeys.getWidthKey(appInfo.packageName))
									.remove(PrefKeys.getHeightKey(appInfo.packageName)).apply();
						}
						else
						{
							// Resetting default
							layoutImage.setTranslationX(LedSettingsHelper.getDefaultOffset(ScreenCustomizationActivity.this));
							layoutImage.setTranslationY(LedSettingsHelper.getDefaultOffset(ScreenCustomizationActivity.this));

							applySize(
									CollectionUtil.dpToPx(40, ScreenCustomizationActivity.this),
									CollectionUtil.dpToPx(40, ScreenCustomizationActivity.this));

							// Turning random mode off through performClick flips the toggle and
							// runs its listener, which stores false and re-enables the move
							// buttons.
							ToggleButton randomToggle = findViewById(R.id.randomToggle);
							if (randomToggle.isChecked())
								randomToggle.performClick();

							updateControlsEnabled();
							updateLabels();
							saveSettings();
						}
					}
				});

		findViewById(R.id.save).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Every edit has already been saved, so this only reports RESULT_OK with
						// the incoming intent and closes.
						setResult(RESULT_OK, getIntent());
						finish();
					}
				});

		findViewById(R.id.randomToggle).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Runs after the click has flipped the toggle, so isChecked is the new
						// state.
						AppHelper.setBooleanPref(
								ScreenCustomizationActivity.this,
								"AOD_MODE_RANDOM_POSITION",
								((ToggleButton) findViewById(R.id.randomToggle)).isChecked());
						updateControlsEnabled();
					}
				});
	}

	/**
	 * Only the eight move buttons follow the random toggle; the size buttons stay enabled.
	 */
	public final void updateControlsEnabled()
	{
		boolean buttonsEnabled = !((ToggleButton) findViewById(R.id.randomToggle)).isChecked();
		findViewById(R.id.leftHorizontal)
				.setEnabled(buttonsEnabled);
		findViewById(R.id.leftHorizontalFactor)
				.setEnabled(buttonsEnabled);
		findViewById(R.id.rightHorizontal)
				.setEnabled(buttonsEnabled);
		findViewById(R.id.rightHorizontalFactor)
				.setEnabled(buttonsEnabled);
		findViewById(R.id.topVertical)
				.setEnabled(buttonsEnabled);
		findViewById(R.id.topVerticalFactor)
				.setEnabled(buttonsEnabled);
		findViewById(R.id.bottomVertical)
				.setEnabled(buttonsEnabled);
		findViewById(R.id.bottomVerticalFactor)
				.setEnabled(buttonsEnabled);
	}

	/**
	 * Takes the translation truncated to ints; with snapping on it is snapped against the current
	 * drawable size and screenSize, otherwise the truncated point is applied as it is.
	 */
	public final void snapImage()
	{
		Point imageOrigo = new Point((int) layoutImage.getTranslationX(),
				(int) layoutImage.getTranslationY());

		if (LedSettingsHelper.isSnapEnabled(ScreenCustomizationActivity.this))
		{
			Point snapped = LedSettingsHelper.snapToBounds(imageOrigo, new Point(
					layoutImage.getDrawable().getIntrinsicWidth(),
					layoutImage.getDrawable().getIntrinsicHeight()), screenSize);
			LedSettingsHelper.applyTranslation(layoutImage, snapped);
		}
		else
			LedSettingsHelper.applyTranslation(layoutImage, imageOrigo);
	}

	/**
	 * Writes all four values on every call, to the global keys when appInfo is null and to the
	 * per-app keys otherwise; translations are truncated to int.
	 */
	public final void saveSettings()
	{
		String posXKey = "CUSTOM_LED_POS_X9";
		String posYKey = "CUSTOM_LED_POS_Y9";

		if (appInfo != null)
		{
			posXKey = PrefKeys.getPosXKey(appInfo.packageName);
			posYKey = PrefKeys.getPosYKey(appInfo.packageName);
		}

		AppHelper.setIntPref(this, posXKey, (int) layoutImage.getTranslationX());
		AppHelper.setIntPref(this, posYKey, (int) layoutImage.getTranslationY());

		String widthKey = "CUSTOM_LED_WIDTH9";
		String heightKey = "CUSTOM_LED_HEIGHT9";

		if (appInfo != null)
		{
			widthKey = PrefKeys.getWidthKey(appInfo.packageName);
			heightKey = PrefKeys.getHeightKey(appInfo.packageName);
		}

		AppHelper.setIntPref(this, widthKey, layoutImage.getDrawable().getIntrinsicWidth());
		AppHelper.setIntPref(this, heightKey, layoutImage.getDrawable().getIntrinsicHeight());
	}

	/**
	 * The step i is in pixels. With snapping on, the moved point goes through adjustHorizontal and
	 * then snapHorizontal with the drawable size and screenSize before it is applied.
	 */
	public final void moveHorizontally(int i)
	{
		Point imagePoint = new Point(
				(int) layoutImage.getTranslationX() + i,
				(int) layoutImage.getTranslationY());

		if (LedSettingsHelper.isSnapEnabled(ScreenCustomizationActivity.this))
		{
			Point movedImagePoint = LedSettingsHelper.adjustHorizontal(imagePoint);

			Point snapped = LedSettingsHelper.snapHorizontal(movedImagePoint,
					new Point(layoutImage.getDrawable().getIntrinsicWidth(),
							layoutImage.getDrawable().getIntrinsicHeight()), screenSize);
			LedSettingsHelper.applyTranslation(layoutImage, snapped);
		}
		else
			LedSettingsHelper.applyTranslation(layoutImage, imagePoint);

		updateLabels();
		saveSettings();
	}

	/**
	 * Same as moveHorizontally on the Y axis, using adjustVertical and snapVertical.
	 */
	public final void moveVertically(int i)
	{
		Point imagePoint = new Point((int) layoutImage.getTranslationX(),
				(int) layoutImage.getTranslationY() + i);

		if (LedSettingsHelper.isSnapEnabled(ScreenCustomizationActivity.this))
		{
			Point imagePointMoved = LedSettingsHelper.adjustVertical(imagePoint);
			Point snapped = LedSettingsHelper.snapVertical(imagePointMoved,
								new Point(layoutImage.getDrawable()
												.getIntrinsicWidth(),
										layoutImage.getDrawable().getIntrinsicHeight()), screenSize);
			LedSettingsHelper.applyTranslation(layoutImage, snapped);
		}
		else
			LedSettingsHelper.applyTranslation(layoutImage, imagePoint);

		updateLabels();
		saveSettings();
	}

	/**
	 * Replaces the preview with an opaque red logo in the current icon shape. Each side is at
	 * least 1, so width 5 minus 10 gives 1, not -5. The resulting intrinsic size is the only
	 * record of LED size.
	 */
	public final void applySize(int width, int height)
	{
		layoutImage.setImageBitmap(CydeRoMainService.createPixelLogo(0xffff0000, Math.max(1, width),
				Math.max(1, height), this, false, IconShape.current(this)));
	}

	/**
	 * Shows translation truncated to int and the drawable's intrinsic size, the same values
	 * saveSettings stores.
	 */
	public final void updateLabels()
	{
		horizontalLabel.setText(getText(StringResourceIds.position_horizontal) + ": " + (int) layoutImage
				.getTranslationX());
		verticalLabel.setText(getText(StringResourceIds.position_vertical) + ": " + (int) layoutImage
				.getTranslationY());

		widthLabel.setText(getText(StringResourceIds.led_width) + ": " + layoutImage.getDrawable()
				.getIntrinsicWidth());
		heightLabel.setText(getText(StringResourceIds.led_height) + ": " + layoutImage.getDrawable()
				.getIntrinsicHeight());
	}

	/**
	 * Registers the activity with ActivityTracker once its window is attached.
	 */
	@Override public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		ActivityTracker.getInstance().track(this);
	}

	/**
	 * Back also reports RESULT_OK, like the save button.
	 */
	@Override public void onBackPressed()
	{
		setResult(RESULT_OK, getIntent());
		super.onBackPressed();
	}
}
