/*
 * Lets an Activity take a photo or pick one from the gallery, then turns the result into a
 * compressed JPEG file plus a 120×180 thumbnail held in the static lists. openCamera and openLib
 * launch the intents; the host Activity hands its result to onActivityForResult, which resolves a
 * file path (imagePath for the camera, the media store DATA column for the gallery) and calls
 * addBitMapToShow. That runs imageCompress, which picks a KB limit from aspect ratio and height,
 * then decodes at half size, rotates by the EXIF angle and lowers JPEG quality in saveImage until
 * the limit is met. openCamera must run on the same instance before a capture result, since only
 * it sets imagePath.
 */
package com.dallanex.cardcreditep.util;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The two static lists are shared by all instances, and each result clears them first, so they
 * hold at most the image of the latest result.
 */
public class ImagePicker {

	/**
	 * onActivityForResult acts only on these request codes paired with RESULT_OK.
	 */
	public static final int CAPTURE_CODE = 1604;
	public static final int IMAGE_CODE = 1605;
	private static final String TAG = ImagePicker.class.getSimpleName();

	public static final List<File> imageFileList = new ArrayList<>();
	public static final List<Bitmap> bitmapList = new ArrayList<>();
	private File cacheDir;

	public ImagePicker(Activity act) {
		// Both the camera output and the compressed copies go to this public Pictures subfolder.
		cacheDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "creditcache");
		mActivity = act;
	}

	Activity mActivity;

	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// saveCameraPhoto also records imagePath, which the CAPTURE_CODE branch reads later.
		File f = saveCameraPhoto();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		mActivity.startActivityForResult(intent, CAPTURE_CODE);
	}

	private String imagePath;

	private File saveCameraPhoto() {
		// The timestamp has second resolution: two captures within the same second get the same
		// name, and the later overwrites the earlier.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String timeStamp = timeStampFormat.format(new Date());
		String imageFileName = "face_" + timeStamp + ".jpg";
		File imageFile = new File(cacheDir, imageFileName);
		// The camera app writes the photo here, so the folder must exist.
		cacheDir.mkdirs();
		imagePath = imageFile.getAbsolutePath();
		return imageFile;
	}

	public void openLib() {
		Intent mIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The returned data Uri is resolved to a file path by getImagePath.
		mActivity.startActivityForResult(mIntent, IMAGE_CODE);

	}

	/**
	 * 获取图片缩略图
	 * 
	 * @param path
	 *            图片文件的路径
	 * @param width
	 *            指定输出缩略图的宽度
	 * @param height
	 *            指定输出缩略图的高度
	 * @return 指定大小的缩略图
	 */
	private Bitmap getImageThumbnail(String path, int width, int height) {
		// Example: a 3000×4000 photo for 120×180 gives width ratio 25 and height ratio 22; the
		// smaller, 22, is used so neither decoded side falls below the target (3000/22 = 136,
		// 4000/22 = 181), and extractThumbnail then scales and center-crops to 120×180, recycling
		// the decoded bitmap.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 获取图片的尺寸信息
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		int scaleWidth = outWidth / width;
		int scaleHeight = outHeight / height;
		int scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
		// A ratio of 0, from an image smaller than the target or a failed bounds decode, falls
		// back to full-size decoding.
		if (scale <= 0) {
			scale = 1;
		}
		options.inSampleSize = scale;
		Logger.d(TAG, "options.inSampleSize----" + scale);
		options.inJustDecodeBounds = false;
		return ThumbnailUtils.extractThumbnail(
				BitmapFactory.decodeFile(path, options), width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 通过uri获取文件的绝对路径
	 * 
	 * @param uri
	 * @return
	 */
	private String getImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(mActivity, uri, proj, null,
				null, null);
		// loadInBackground is called directly, so the query runs on the calling thread.
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * 添加图片到显示数组
	 * 
	 * @param path
	 * @throws IOException
	 */
	private void addBitMapToShow(String path) throws IOException {
		imageFileList.clear();
		bitmapList.clear();
		Logger.i(TAG, "imagepath:" + path);
		// For a camera photo the source already lies in cacheDir under the same name, so when
		// compression runs the output replaces the original, and the thumbnail below is then
		// decoded from that compressed file.
		File targetFile = imageCompress(new File(path));
		imageFileList.add(targetFile);
		Logger.i(TAG, "imageFileList:" + imageFileList.size());
		// The thumbnail is taken from path, not from the file returned by imageCompress.
		Bitmap bitmapThumbnail = getImageThumbnail(path, 120, 180);
		if (bitmapThumbnail == null) {
			throw new IOException("cannot decode " + path);
		}
		Logger.d(TAG, "addBitMapToShow-----size: "
				+ bitmapThumbnail.getWidth() * bitmapThumbnail.getHeight()
				/ 1024 + "k" + "\n宽度：----" + bitmapThumbnail.getWidth()
				+ "\n高度：----" + bitmapThumbnail.getHeight() + "\nimagePath：----"
				+ path);
		bitmapList.add(bitmapThumbnail);
		Logger.i(TAG, "bitmapList:" + bitmapList.size());
	}

	public boolean onActivityForResult(int requestCode, int resultCode,
			Intent data) throws IOException {
		// Clearing first means a cancelled or unrelated result leaves both lists empty.
		imageFileList.clear();
		bitmapList.clear();
		if (data != null) {
			if (requestCode == IMAGE_CODE && resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				String path = getImagePath(selectedImage);
				Logger.i(TAG, "path:" + path);
				addBitMapToShow(path);
			}
		}

		// This branch does not need data, because the camera wrote to the EXTRA_OUTPUT file whose
		// path is kept in imagePath.
		if (requestCode == CAPTURE_CODE && resultCode == Activity.RESULT_OK) {
			PictureUtils.galleryAddPic(mActivity, imagePath);
			addBitMapToShow(imagePath);
		}

		// Always false; the outcome is in the static lists or a thrown IOException.
		return false;
	}
	
	private File imageCompress(@NonNull File file) throws IOException {
		String thumb = getCacheFilePath(file);
		String filePath = file.getPath();

		// The EXIF angle is applied later by rotatingImage; width and height here are the stored,
		// unrotated ones.
		int angle = getImageSpinAngle(filePath);

		int width = getImageSize(filePath)[0];
		int height = getImageSize(filePath)[1];

		Logger.d(TAG, "原始大小:----" + (file.length() / 1024) + "K" + "\nfilePath----"
				+ filePath + "\nangle----" + angle + "\nwidth----" + width
				+ "\nheight----" + height);
		// 横图时交换目标宽高
		boolean flip = width > height;
		// Odd sides are rounded up to even; these values reach compress only in the height < 1664
		// branch, since every other branch reassigns them.
		int thumbW = width % 2 == 1 ? width + 1 : width;
		int thumbH = height % 2 == 1 ? height + 1 : height;

		double scale = ((double) width / height);

		// Portraits between 9:16 and 1:1. Example 3000×4000: scale 0.75, and height 4000 falls in
		// [1664, 4990), so thumb is 1500×2000 and the limit is 300 × 3,000,000 / 2495² ≈ 144 KB.
		if (scale <= 1 && scale > 0.5625) {
			if (height < 1664) {
				// Small, light files are returned as they are, without rotation or recompression.
				if (file.length() / 1024 < 150) {
					return file;
				}

				// The limit grows with pixel count relative to a 1664×1664 square and never drops
				// below 60 KB.
				double multiple = (double) width * height
						/ Math.pow(1664, 2);
				double size = 150 * multiple;
				size = (size < 60 ? 60 : size);
				file = compress(filePath, thumb, flip ? thumbH : thumbW,
						flip ? thumbW : thumbH, angle, (long) (size));
			} else if (height >= 1664 && height < 4990) {
				thumbW = width / 2;
				thumbH = height / 2;
				double size = 300 * ((thumbW * thumbH) / Math.pow(2495, 2));
				size = (size < 60 ? 60 : size);
				file = compress(filePath, thumb, flip ? thumbH : thumbW,
						flip ? thumbW : thumbH, angle, (long) size);
			} else if (height >= 4990 && height < 10240) {
				thumbW = width / 4;
				thumbH = height / 4;
				double size = 300 * ((thumbW * thumbH) / Math.pow(2560, 2));
				size = (size < 100 ? 100 : size);
				file = compress(filePath, thumb, flip ? thumbH : thumbW,
						flip ? thumbW : thumbH, angle, (long) size);
			} else {
				// Very tall portraits are divided by height / 1280, so a 15000-pixel height uses
				// divisor 11.
				int multiple = height / 1280 == 0 ? 1 : height / 1280;
				thumbW = width / multiple;
				thumbH = height / multiple;
				double size = 300 * ((thumbW * thumbH) / Math.pow(2560, 2));
				size = (size < 100 ? 100 : size);
				file = compress(filePath, thumb, flip ? thumbH : thumbW,
						flip ? thumbW : thumbH, angle, (long) size);
			}
		} else if (scale <= 0.5625 && scale > 0.5) {
			// Example 1080×1920: scale exactly 0.5625 lands here; height is not below 1280, so
			// multiple is 1 and the limit is 1080×1920 / (1440×2560) × 400 = 225 KB.
			if (height < 1280 && file.length() / 1024 < 200) {
				return file;
			}
			int multiple = height / 1280 == 0 ? 1 : height / 1280;
			thumbW = width / multiple;
			thumbH = height / multiple;
			double size = ((thumbW * thumbH) / (1440.0 * 2560) * 400);
			size = (size < 100 ? 100 : size);
			file = compress(filePath, thumb, flip ? thumbH : thumbW,
					flip ? thumbW : thumbH, angle, (long) size);
		} else {
			// Landscape images (scale > 1) and portraits narrower than 1:2 land here. Example
			// 4000×3000: scale 1.333, multiple = ceil(3000 / 960) = 4, thumb 1000×750, limit
			// 750000 / (1280 × 960) × 500 ≈ 305 KB.
			int multiple = (int) Math.ceil(height / (1280.0 / scale));
			thumbW = width / multiple;
			thumbH = height / multiple;
			double size = ((thumbW * thumbH) / (1280.0 * (1280 / scale))) * 500;
			size = (size < 100 ? 100 : size);
			file = compress(filePath, thumb, flip ? thumbH : thumbW,
					flip ? thumbW : thumbH, angle, (long) size);
		}

		return file;
	}

	/**
	 * Output keeps the source file name, so two sources with the same name map to the same cache
	 * file.
	 */
	private String getCacheFilePath(File file) {
		String name = getThumbFileName(file);
		return cacheDir.getAbsolutePath() + File.separator + name;
	}

	private String getThumbFileName(File file) {
		return file.getName();
	}

	/**
	 * 以固定采样率2解码图片
	 * 
	 * @param imagePath
	 *            源图片路径
	 * @param width
	 *            指定的宽（未使用）
	 * @param height
	 *            指定的高（未使用）
	 * @return 压缩后的图片
	 */
	private Bitmap compress(String imagePath, int width, int height) {
		Logger.d(TAG, "进入了---compress");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int outHeight = options.outHeight;
		Logger.d(TAG, "outH------" + outHeight);
		int outWidth = options.outWidth;
		Logger.d(TAG, "outW------" + outWidth);
		
		// Each side is halved whichever branch imageCompress took, so what differs between
		// branches is the KB limit passed on to saveImage.
		int scale = 2 ;

		options.inSampleSize = scale;
		Logger.d(TAG, "options.inSampleSize----" + scale);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	/**
	 * 压缩图片
	 * 
	 * @param largeImagePath
	 *            大图路径
	 * @param thumbFilePath
	 *            缩略图路径
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @param angle
	 *            旋转的角度
	 * @param size
	 *            指定压缩后图片的最大值
	 * @return 指定大小的图片文件
	 * @throws IOException
	 */
	private File compress(String largeImagePath, String thumbFilePath,
			int width, int height, int angle, long size)
			throws IOException {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   hh:mm:ss");
		String startTime = dateFormat.format(new Date());
		Logger.e(TAG, "开始压缩时间：---" + startTime);
		Bitmap thbBitmap = compress(largeImagePath, width, height);
		// rotatingImage returns null for a null input, so the check below also catches a failed
		// decode.
		thbBitmap = rotatingImage(angle, thbBitmap);
		if (thbBitmap == null) {
			throw new IOException("cannot decode " + largeImagePath);
		}
		Logger.d(TAG, "compress-----指定参数压缩图片---"
				+ thbBitmap.getWidth() * thbBitmap.getHeight() / 1024 + "k"
				+ "\n宽度：----" + thbBitmap.getWidth() + "\n高度：----"
				+ thbBitmap.getHeight() + "\nlargeImagePath：----"
				+ largeImagePath + "\nthumbFilePath：----" + thumbFilePath);
		File file = saveImage(thumbFilePath, thbBitmap, size);
		String endTime = dateFormat.format(new Date());
		Logger.e(TAG, "结束压缩时间：---" + endTime);
		// saveImage already recycled the bitmap; the isRecycled test avoids recycling it twice.
		if ((thbBitmap != null) && (!thbBitmap.isRecycled())) {
			thbBitmap.recycle();
		}
		return file;
	}

	/**
	 * 将bitmap存儲為文件
	 * 
	 * @param thumbFilePath
	 *            圖片存儲路徑
	 * @param bitmap
	 *            待存儲圖片
	 * @param size
	 *            指定壓縮大小
	 * @return 存儲后的文件
	 * @throws IOException
	 */
	private File saveImage(String thumbFilePath, Bitmap bitmap, long size)
			throws IOException {
		if (bitmap == null) {
			Logger.d(TAG, "bitmap cannot be null");
		}

		// The parent folder is cut at the last '/', which getCacheFilePath supplies through
		// File.separator on Android.
		File result = new File(thumbFilePath.substring(0,
				thumbFilePath.lastIndexOf("/")));

		// If the folder cannot be made, null goes back through compress and imageCompress to the
		// caller.
		if (!result.exists() && !result.mkdirs()) {
			return null;
		}

		// The buffer is kept between calls and reset, starting with width × height bytes of
		// capacity.
		if (mByteArrayOutputStream == null) {
			mByteArrayOutputStream = new ByteArrayOutputStream(bitmap.getWidth()
					* bitmap.getHeight());
		} else {
			mByteArrayOutputStream.reset();
		}

		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options,
				mByteArrayOutputStream);
		// Quality steps down by 6 from 100 (100, 94, …, 10, 4) and stops at the first output whose
		// whole-KB size is within the limit, or at quality 4. KB uses integer division, so up to
		// 1023 extra bytes pass.
		while (mByteArrayOutputStream.size() / 1024 > size) { // 压缩后图片仍大于指定大小(kb)时继续压缩
			if (options <= 6) {
				break;
			}
			mByteArrayOutputStream.reset();// 重置baos即清空baos
			options -= 6;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options,
					mByteArrayOutputStream);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		bitmap.recycle();

		// The file at thumbFilePath is overwritten with the buffer's bytes.
		FileOutputStream fos = new FileOutputStream(thumbFilePath);
		try {
			mByteArrayOutputStream.writeTo(fos);
		} finally {
			fos.close();
		}

		return new File(thumbFilePath);
	}
	
	private static Bitmap rotatingImage(int angle, Bitmap bitmap) {
		Bitmap resizedBitmap = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap may hand back the source itself for an identity transform such as angle
			// 0; recycling only a different bitmap keeps the result usable.
			if (resizedBitmap != bitmap) {
				bitmap.recycle();
			}
		}
		return resizedBitmap;
	}

	/**
	 * 读取图片Exif信息中的旋转角度
	 * 
	 * @param imagePath
	 * @return 旋转角度
	 * @throws IOException
	 */
	private int getImageSpinAngle(String imagePath) throws IOException {
		int degree = 0;

		ExifInterface exifInterface = new ExifInterface(imagePath);

		int orientation = exifInterface.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		// Mirrored and transposed orientations fall to default and give 0, so those images are not
		// rotated.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		default:
			break;
		}

		return degree;
	}

	/**
	 * @param imagePath
	 * @return int[0]:宽 int[1]:高
	 */
	private static int[] getImageSize(String imagePath) {
		int[] res = new int[2];
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		// A bounds-only decode reads the header without allocating pixels; when decoding fails,
		// both sizes come back as -1.
		BitmapFactory.decodeFile(imagePath, options);
		res[0] = options.outWidth;
		res[1] = options.outHeight;
		return res;
	}

	/**
	 * Shared by successive saveImage calls on this instance.
	 */
	private ByteArrayOutputStream mByteArrayOutputStream;

}
