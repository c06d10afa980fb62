package com.galvano.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: opens the manifest's launcher activity under Robolectric against the running
 * trade server stand-in (the app's own server setting), prints what the screen shows and writes a
 * PNG of it to target/screens/. Not part of the test suite (its name matches no test pattern); run
 * it with {@code mvn -B -o test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		// The launcher is resolved from the manifest, so a change of start screen needs no edit
		// here.
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		// the screen's worker threads (e.g. the captcha fetch) report through the main looper
		for (int i = 0; i < 60; i++) {
			// 60 rounds of 50 ms give about 3 s for posted results; no single condition marks the
			// screen as finished.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Runs anything posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + cls.getName());
		print(decor, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}

		// createBitmap needs a positive width and height, so the decor must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result is ignored; an existing directory is fine.
		dir.mkdirs();
		File png = new File(dir, cls.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen: " + png.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// Invisible and gone views are skipped together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String what = null;
		if (view instanceof Spinner) {
			what = "[" + ((Spinner) view).getSelectedItem() + " ▼]";
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Empty text falls back to the hint in parentheses.
			what = tv.getText().length() > 0 ? tv.getText().toString()
					: tv.getHint() != null ? "(" + tv.getHint() + ")" : null;
			if (view instanceof CompoundButton) {
				what = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + what;
			}
		}
		if (view.getBackground() instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) view.getBackground()).getBitmap();
			what = (what == null ? "" : what + " ") + "[image " + b.getWidth() + "x" + b.getHeight() + "]";
		}
		if (what != null) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + what);
		}
		// A Spinner is printed with its selection, so its children are not walked.
		if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Indentation only deepens below views that printed a line.
				print(group.getChildAt(i), indent + (what != null ? "  " : ""));
			}
		}
	}
}
