/*
 * Everything runs in one test, in a fixed order. The preferences are committed before the activity
 * is built, so its creation already reads them. A click runs before measuring, so the screenshot
 * shows its result. The texts are printed from the same laid-out tree that is then drawn.
 */
package com.cydero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.core.AppInfo;
import app.core.PrefKeys;

/**
 * The program's start under Robolectric (README): {@code mvn -q test -Dtest=Start} runs the launcher,
 * {@code -Dactivity=com.cydero.activity.X} another screen; {@code -Dprefs="K=V;..."} stores
 * preferences first (true/false, #rrggbb, a number or text). Prints the texts on the screen and
 * writes target/screens/NAME.png. {@code -Dsource=KEY} opens a source's screen (APP_INFO_GUI_KEY),
 * {@code -Dclick=ID} clicks the view with that id name first (e.g. a tab).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // An unset property gives one empty pair, which the length check skips.
        for (String pair : System.getProperty("prefs", "").split(";")) {
            // Splits at the first '=' only, so a value may contain more of them: A=x=y stores x=y.
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                String v = kv[1].trim();
                // Checked in this order, so true/false become booleans, #rrggbb an int colour and
                // digits an int (C=-12 stores -12); anything else stays text. A digit string
                // beyond int range makes parseInt throw.
                if (v.equals("true") || v.equals("false")) {
                    editor.putBoolean(kv[0].trim(), Boolean.parseBoolean(v));
                } else if (v.startsWith("#")) {
                    editor.putInt(kv[0].trim(), Color.parseColor(v));
                } else if (v.matches("-?\\d+")) {
                    editor.putInt(kv[0].trim(), Integer.parseInt(v));
                } else {
                    editor.putString(kv[0].trim(), v);
                }
            }
        }
        // commit writes synchronously, so the values are in place before the activity reads them.
        editor.commit();
        String name = System.getProperty("activity", "com.cydero.activity.CydeRoMainActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String source = System.getProperty("source");
        if (source != null) {
            // The key is passed as both of AppInfo's first two arguments, together with PrefKeys'
            // colour key for it.
            intent.putExtra("APP_INFO_GUI_KEY", new AppInfo(source, source, PrefKeys.colorKey(source)));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        String click = System.getProperty("click");
        if (click != null) {
            // The id name is resolved in the app's own package, so -Dclick=foo finds R.id.foo.
            activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
            // Runs the work the click posted to the main looper before the screen is measured.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // 720 × 1280 px is the configured 360 × 640 dp at xhdpi's factor of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("== " + name);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the activity class with the click id appended, for example
        // CydeRoMainActivity-foo.png.
        File png = new File(dir, type.getSimpleName() + (click != null ? "-" + click : "") + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the rest print depth-first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
