/*
 * Turns gallery, camera and multi-pick results into paths of copies in the app's own directory.
 * Each request code has its own branch in onActivityResult. The multi-pick branch stores the list
 * of paths in the temp map and signals zMulHandler. The single-photo branches hand a bitmap and
 * its path to the listener set through setGetPhotosListener. Cancelled or failed results are
 * dropped without a callback.
 */
package z.com.systemutils;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.Thread.CompleteFuncPhotoImage;

/**
 * BaseActivity that gets one photo (gallery or camera) for a CompleteFuncPhotoImage listener, and receives
 * the pictures of PhoneUtils.openOfselectMulpics.
 */
public class BasePhotosActivity extends BaseActivity {
	private static final int ZREQ_GALLERY = 46101, ZREQ_CAMERA = 46102;
	/**
	 * Package-visible, so the multi-pick starter in this package can use the code that this class
	 * checks for.
	 */
	static final int ZREQ_MULTI = 46103;
	/** Handler told when the pictures of openOfselectMulpics are ready. */
	static Handler zMulHandler;
	private CompleteFuncPhotoImage zPhotoListener;

	public void setGetPhotosListener(CompleteFuncPhotoImage l) {
		zPhotoListener = l;
	}

	/** One picture from the gallery. */
	public void getSinglestaticphotoCuteZ() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ZREQ_GALLERY);
	}

	/** One picture from the camera: its thumbnail ("data"), saved to a file of the app. */
	public void getSinglemericaphotoCuteZ() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ZREQ_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == ZREQ_MULTI) {
			List<String> paths = new ArrayList<String>();
			// A multiple selection comes back in ClipData and a single pick only as getData, so
			// both shapes are read.
			ClipData clip = data == null ? null : data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					zAdd(paths, clip.getItemAt(i).getUri());
				}
			} else if (data != null && data.getData() != null) {
				zAdd(paths, data.getData());
			}
			Object max = InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
			// Trims from the end when the stored limit is an Integer: with 5 picks and a limit of
			// 3, the last two are dropped.
			while (max instanceof Integer && paths.size() > (Integer) max) {
				paths.remove(paths.size() - 1);
			}
			// Stored before the message is sent, so the handler reads the new list.
			InitMainApplication.setTmpMap("Z_SELECTMUL_PICS", paths);
			if (zMulHandler != null) {
				zMulHandler.sendEmptyMessage(1);
			}
			return;
		}
		String path = null;
		Bitmap bmp = null;
		if (requestCode == ZREQ_CAMERA && data != null) {
			// The camera was started without an output file, so only the thumbnail in the "data"
			// extra comes back; it is written to a JPEG so the listener also gets a path.
			bmp = (Bitmap) data.getParcelableExtra("data");
			path = bmp == null ? null : HelpUtils.saveMyBitmaptoFile(bmp, 1).getPath();
		} else if (requestCode == ZREQ_GALLERY && data != null && data.getData() != null) {
			// The picked Uri is copied first and the bitmap is decoded from the copy, so the
			// bitmap and the path describe the same file.
			path = zCopy(data.getData());
			bmp = path == null ? null : BitmapFactory.decodeFile(path);
		}
		// No callback fires when decoding fails or no listener is set.
		if (bmp != null && zPhotoListener != null) {
			zPhotoListener.success(bmp, path);
		}
	}

	private void zAdd(List<String> paths, Uri u) {
		String p = zCopy(u);
		if (p != null) {
			paths.add(p);
		}
	}

	/** Copies a picked picture into a file of the app; null on failure. */
	private String zCopy(Uri u) {
		// nanoTime keeps names apart when several picks are copied in one loop.
		File f = new File(HelpUtils.zDir(), "z_pick_" + System.nanoTime() + ".jpg");
		try {
			return HelpUtils.zCopy(getContentResolver().openInputStream(u), f) ? f.getPath() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
