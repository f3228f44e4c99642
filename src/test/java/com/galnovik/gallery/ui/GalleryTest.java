/*
 * Robolectric tests drive the gallery activity over a temporary folder of empty files with chosen
 * modification times, then check list order, the title, button state, dialogs, toasts, started
 * intents and toolbar animations. open builds the folder and launches MainActivity on it.
 * waitLoaded polls the main looper until a load shows up in the UI. select, page and started let
 * each test move the pager, find a page view and read the intent it fired. Tests that set
 * CameraApplication's static names clear them in finally, so the names do not leak into later
 * tests.
 */
package com.galnovik.gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.galnovik.camera.CameraApplication;
import com.galnovik.camera.R;
import com.galnovik.gallery.PhotoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir;

	/** The gallery on a new folder holding these files, each newer than the one before. */
	private MainActivity open(String... names) throws Exception {
		// Each call makes a fresh folder and replaces dir, so after the second open in a test, dir
		// points at the newest folder.
		dir = folder.newFolder();
		long time = 1000000;
		for (String name : names) {
			new File(dir, name).createNewFile();
			// The time is raised before use, so names get 2000000, 3000000, 4000000 ms and so on
			// in order. The last name given is the newest.
			new File(dir, name).setLastModified(time += 1000000);
		}
		Intent intent = new Intent().putExtra("com.galnovik.camera.GalleryPath", dir.getPath());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitLoaded(activity);
		return activity;
	}

	private static void waitLoaded(MainActivity activity) throws Exception {
		// The loop stops after 500 rounds, about five seconds, without failing; the asserts that
		// follow report a timeout. It returns at once if the title already has text, so a reload
		// can only be awaited after the title is cleared.
		for (int i = 0; i < 500 && activity.titleView.getText().length() == 0
				&& activity.findViewById(R.id.empty_view).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			// Idling runs tasks posted to the main looper, which is where loaded results get
			// applied to the views.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The page view of the current type: a PhotoView, or the video's frame. */
	private static View page(MainActivity activity, Class<?> type) {
		for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
			// The class is compared exactly, not with instanceof, and the first matching child is
			// returned. It may be a neighbouring page the pager keeps, not the current one.
			if (activity.viewPager.getChildAt(i).getClass() == type) {
				return activity.viewPager.getChildAt(i);
			}
		}
		return null;
	}

	private static Intent started(MainActivity activity) {
		// This consumes the next started intent. A test must have started one first, or getAction
		// is called on null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Intent.ACTION_CHOOSER.equals(intent.getAction())
				? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	private static void select(MainActivity activity, int position) {
		activity.viewPager.setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browseListsNewestFirstRecentOnTopAndShowsEmptyView() throws Exception {
		// p0 is the oldest file, so marking it latest is what puts it first. Times give notes 5e6,
		// p1 4e6, v 3e6, p0 2e6, which yields p0, p1, v, with the text file left out.
		CameraApplication.setLatestFileName("p0.jpg");
		MainActivity activity;
		try {
			activity = open("p0.jpg", "v.mp4", "p1.jpg", "notes.txt");
		} finally {
			CameraApplication.removeUnfilteredImage("p0.jpg");
		}
		MediaPagerAdapter adapter = activity.galleryAdapter;
		assertEquals(3, adapter.getCount());
		assertTrue(adapter.getPath(0).endsWith("p0.jpg"));
		assertTrue(adapter.getPath(1).endsWith("p1.jpg"));
		assertTrue(adapter.getPath(2).endsWith("v.mp4"));
		assertEquals("1/3", activity.titleView.getText().toString());
		assertTrue(page(activity, PhotoView.class) != null);
		select(activity, 2);
		assertEquals("3/3", activity.titleView.getText().toString());
		assertFalse(activity.editButton.isEnabled());
		// A video page is a frame with two children: index 0 takes taps that toggle the bars, and
		// index 1 is the play button.
		assertEquals(2, ((FrameLayout) page(activity, FrameLayout.class)).getChildCount());

		MainActivity empty = open();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
		assertEquals(View.GONE, empty.viewPager.getVisibility());
	}

	@Test
	public void deleteAsksThenRemovesAndReloadsUnlessBusy() throws Exception {
		// Robolectric's media store fake cannot delete by a collection uri: no provider, as on a
		// device where no row matches.
		ShadowContentResolver.registerProviderInternal("media", null);
		// The order is p1, v, p0. Page 0 is p1, marked pending below, so Delete only toasts.
		MainActivity activity = open("p0.jpg", "v.mp4", "p1.jpg");
		View delete = activity.findViewById(R.id.delete_button);
		assertTrue(delete.isShown());
		CameraApplication.addPendingFile("p1.jpg");
		try {
			delete.performClick();
		} finally {
			CameraApplication.removePendingName("p1.jpg");
		}
		assertEquals("This picture is still being saved", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		select(activity, 1);
		activity.findViewById(R.id.delete_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this video?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		select(activity, 2);
		activity.findViewById(R.id.delete_button).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this picture?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clearing the title makes waitLoaded wait for the reload's title instead of returning at
		// once.
		activity.titleView.setText("");
		waitLoaded(activity);
		String path = new File(dir, "p0.jpg").getPath();
		assertFalse(new File(path).exists());
		// The media store row is matched by the file's path as the first selection argument.
		ShadowContentResolver.DeleteStatement row = shadowOf(activity.getContentResolver()).getDeleteStatements().get(0);
		assertEquals(path, row.getSelectionArgs()[0]);
		// p1 and v remain, and the pager is back on the first page.
		assertEquals("1/2", activity.titleView.getText().toString());

		// The video goes: the picture shown after the reload can be edited.
		select(activity, 1);
		assertFalse(activity.editButton.isEnabled());
		// The button found before the reloads is still the live view.
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.titleView.setText("");
		waitLoaded(activity);
		assertEquals("1/1", activity.titleView.getText().toString());
		assertTrue(activity.editButton.isEnabled());
		// The last one goes: the empty view, and Delete and Edit do nothing.
		delete.performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.titleView.setText("");
		waitLoaded(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
		delete.performClick();
		activity.editButton.performClick();
		// The same dialog object shows that Delete opened no new dialog once the list was empty.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareSendsPictureOrVideo() throws Exception {
		// p1 has the later time, so it is page 0, and the first share sends it as a file uri.
		MainActivity activity = open("v.mp4", "p1.jpg");
		activity.findViewById(R.id.share_button).performClick();
		Intent send = started(activity);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File(dir, "p1.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		select(activity, 1);
		activity.findViewById(R.id.share_button).performClick();
		assertEquals("video/*", started(activity).getType());
	}

	@Test
	public void playButtonViewsTheVideo() throws Exception {
		MainActivity activity = open("v.mp4");
		((FrameLayout) page(activity, FrameLayout.class)).getChildAt(1).performClick();
		Intent view = started(activity);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		assertTrue(view.getData().getPath().endsWith("v.mp4"));
	}

	@Test
	public void tapsHideAndShowBothBars() throws Exception {
		// p1 is page 0; the video's frame is the neighbouring page the pager holds.
		MainActivity activity = open("v.mp4", "p1.jpg");
		page(activity, PhotoView.class).performClick();
		assertEquals(View.GONE, activity.toolbarLeft.getVisibility());
		assertEquals(View.GONE, activity.toolbarRight.getVisibility());
		// The animation is compared by identity with the adapter's own animation object.
		assertTrue(activity.toolbarLeft.getAnimation() == activity.galleryAdapter.slideOutToBottom);
		((FrameLayout) page(activity, FrameLayout.class)).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, activity.toolbarLeft.getVisibility());
		assertEquals(View.VISIBLE, activity.toolbarRight.getVisibility());
		assertTrue(activity.toolbarRight.getAnimation() == activity.galleryAdapter.slideInFromBottom);
	}

	@Test
	public void editOpensEditorForPictureOnly() throws Exception {
		// v is newer and comes first, so the first Edit hits a video and only toasts.
		MainActivity activity = open("p1.jpg", "v.mp4");
		activity.editButton.performClick();
		assertEquals("Videos cannot be edited", ShadowToast.getTextOfLatestToast());
		select(activity, 1);
		activity.editButton.performClick();
		Intent edit = started(activity);
		assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getStringExtra("path").endsWith("p1.jpg"));
		// The editor's saved copy comes back: the gallery reloads and scrolls to it.
		File copy = new File(dir, "p1_1.jpg");
		copy.createNewFile();
		// At 1000 ms the copy is the oldest, so after the reload the order is v, p1, p1_1, and the
		// copy sits at position 2.
		copy.setLastModified(1000);
		// This delivers the editor's result to onActivityResult, with the copy's path under
		// imgPath.
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("imgPath", copy.getPath()));
		// Until the reload is in the pager, Edit waits.
		assertTrue(activity.editButton.isShown());
		activity.editButton.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The title is never cleared here, so the loop waits for the three-item count instead of
		// using waitLoaded.
		for (int i = 0; i < 500 && !activity.titleView.getText().toString().endsWith("/3"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, activity.viewPager.getCurrentItem());
		// The title and the buttons follow the page shown.
		assertEquals("3/3", activity.titleView.getText().toString());
		assertTrue(activity.editButton.isShown());
		activity.editButton.performClick();
		assertEquals(copy.getPath(), started(activity).getStringExtra("path"));
	}
}
