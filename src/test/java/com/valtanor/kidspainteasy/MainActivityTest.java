/*
 * Robolectric tests drive MainActivity through its views and check the results as pixels. They
 * touch the drawing view, click menu buttons found by their label, answer dialogs and feed back
 * gallery picks. Each test starts from a fresh activity built in start(), and every helper works
 * on the shared activity and canvas fields. stroke and pixel work as a pair: stroke drags across
 * the view from x 20 to x 180 at one height, and pixel renders the whole view and reads one point.
 * So a stroke at y 50 is checked at (100, 50).
 */
package com.valtanor.kidspainteasy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Rebuilt before every test by start(), so a test never inherits another test's drawing,
	 * colour or size.
	 */
	private MainActivity activity;
	private DrawingView canvas;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		canvas = activity.findViewById(R.id.drawingView1);
	}

	@Test
	public void startSelectsRedAndAsksForStorage() {
		assertEquals(13, swatches().getChildCount());
		assertOnlyHighlighted(0);
		// The first launch must ask for both storage permissions, in this order.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
				request.requestedPermissions);

		// The permissions are granted before a second activity is built, to show that an activity
		// which already holds them asks for nothing.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		Activity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(granted).getLastRequestedPermission());
	}

	@Test
	public void strokeDrawsInCurrentColour() {
		stroke(50);
		assertEquals(Color.RED, pixel(100, 50));
		assertEquals(Color.WHITE, pixel(100, 150));
	}

	@Test
	public void colourButtonsSetColourAndHighlight() {
		for (int i = 0; i < 13; i++) {
			swatches().getChildAt(i).performClick();
			// Each colour draws on its own row at y 15 + 20 * i, so earlier strokes never cover
			// the pixel being checked.
			stroke(15 + 20 * i);
			// Forcing full alpha makes the swatch colour comparable with the opaque drawn pixel,
			// whatever alpha the button background carries.
			int swatch = ((ColorDrawable) swatches().getChildAt(i).getBackground()).getColor() | 0xFF000000;
			assertEquals(swatch, pixel(100, 15 + 20 * i));
			assertOnlyHighlighted(i);
		}
	}

	@Test
	public void sizeDialogStarsLevelAndWidensStroke() {
		stroke(50);
		// Six pixels below a stroke at the starting size is still white. After level 5 (item 4) is
		// chosen, the same offset is red, which shows the line got wider.
		assertEquals(Color.WHITE, pixel(100, 56));
		AlertDialog dialog = click("Size");
		// The star marks the current level, which starts at 3.
		assertArrayEquals(new CharSequence[]{"1 ", "2 ", "3 *", "4 ", "5 "}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(4);
		stroke(150);
		assertEquals(Color.RED, pixel(100, 156));
		assertEquals("5 *", shadowOf(click("Size")).getItems()[4].toString());
	}

	@Test
	public void saveWritesDrawingToPictures() {
		stroke(50);
		click("Save");
		File[] saved = pictures().listFiles((dir, name) -> name.startsWith("DrawingForKids_"));
		assertEquals(1, saved.length);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(Color.RED, png.getPixel(100, 50));
		assertEquals(Color.WHITE, png.getPixel(100, 150));
		assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveThatCannotWriteSaysNotSaved() {
		long now = System.currentTimeMillis();
		for (int s = 0; s < 3; s++) {
			String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(now + s * 1000));
			// These directories take the names a save would use in this second and the two after,
			// so the save still cannot write if the clock ticks over.
			assertTrue(new File(pictures(), "DrawingForKids_" + stamp + ".PNG").mkdirs());
		}
		assertNull(canvas.saveDrawing());
		click("Save");
		assertEquals(activity.getString(R.string.notsaved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadDrawsPickedPictureAndIgnoresCancel() {
		Intent pick = clickLoad();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		assertEquals(activity.getString(R.string.openinggallery), ShadowToast.getTextOfLatestToast());

		Intent picked = new Intent().setData(galleryPicture(10, 20, Color.BLUE, Color.BLUE));
		// A cancelled result leaves the canvas white even though it carries a picture.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, picked);
		assertEquals(Color.WHITE, pixel(100, 50));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals(Color.BLUE, jpeg(pixel(100, 50)));
	}

	@Test
	public void loadWithNoCursorOrNoRowLeavesDrawing() {
		stroke(50);
		Intent pick = clickLoad();
		// This address has no provider behind it, so no cursor comes back. The next one names a
		// media id with no row.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("999").build()));
		assertEquals(Color.RED, pixel(100, 50));
	}

	@Test
	public void loadTurnsLandscapePictureToPortrait() {
		// The 20x10 picture is blue on the left and green on the right. After loading, blue is
		// near the top right and green is near the bottom left, which is a quarter turn clockwise.
		Intent picked = new Intent().setData(galleryPicture(20, 10, Color.BLUE, Color.GREEN));
		shadowOf(activity).receiveResult(clickLoad(), Activity.RESULT_OK, picked);
		assertEquals(Color.BLUE, jpeg(pixel(canvas.getWidth() - 5, 5)));
		assertEquals(Color.GREEN, jpeg(pixel(5, canvas.getHeight() - 5)));
	}

	@Test
	public void clearAsksAndOnlyYesWipes() {
		stroke(50);
		answer(click("Clear"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Color.RED, pixel(100, 50));
		answer(click("Clear"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.WHITE, pixel(100, 50));
	}

	@Test
	public void quitButtonAsksAndOnlyYesFinishes() {
		answer(click("Quit"), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		answer(click("Quit"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksToQuit() {
		// A true result means the activity handled the back key itself instead of closing at once.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	private ViewGroup swatches() {
		// All colour buttons are assumed to share the red button's parent and to be its only
		// children.
		return (ViewGroup) activity.findViewById(R.id.imageButtonRED).getParent();
	}

	/** Only the colour button at this place in the row is at full alpha. */
	private void assertOnlyHighlighted(int selected) {
		for (int i = 0; i < swatches().getChildCount(); i++) {
			assertEquals(i == selected, swatches().getChildAt(i).getBackground().getAlpha() == 255);
		}
	}

	private AlertDialog click(String word) {
		// The menu is the first child of the drawing view's parent, and every child is cast to
		// Button. A button that opens no dialog still returns the latest dialog, which callers
		// then ignore.
		ViewGroup menu = (ViewGroup) ((ViewGroup) canvas.getParent()).getChildAt(0);
		for (int i = 0; i < menu.getChildCount(); i++) {
			Button button = (Button) menu.getChildAt(i);
			if (button.getText().toString().equals(word)) {
				button.performClick();
			}
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void answer(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs work posted by the click, such as finishing, before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent clickLoad() {
		click("Load");
		// Reading the started intent also removes it from the queue, so each Load click yields its
		// own intent.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Puts a picture, left half one colour and right half another, in the media store. */
	private Uri galleryPicture(int width, int height, int left, int right) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(right);
		Canvas halves = new Canvas(picture);
		// Width 10 clips columns 0 to 4, so odd widths give the extra column to the right colour.
		halves.clipRect(0, 0, width / 2, height);
		halves.drawColor(left);
		return Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), picture, "picture", null));
	}

	/** The media store keeps pictures as JPEG, which shifts colours slightly: rounds each channel. */
	private static int jpeg(int colour) {
		// Each channel snaps to 0 or 255. For example, 250 gives 250 / 255 = 0.98, which rounds to
		// 1 and then becomes 255, and 10 becomes 0.
		return Color.rgb(Math.round(Color.red(colour) / 255f) * 255,
				Math.round(Color.green(colour) / 255f) * 255, Math.round(Color.blue(colour) / 255f) * 255);
	}

	private static File pictures() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	private void stroke(float y) {
		for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 180}}) {
			// The arguments are down time, event time, action, x, y and meta state.
			canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], y, 0));
		}
	}

	private int pixel(int x, int y) {
		// Each call draws the view again into a new bitmap, so the result shows the latest state.
		Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(drawn));
		return drawn.getPixel(x, y);
	}
}
