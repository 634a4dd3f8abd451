/*
 * Decodes image files and raw resources into downsampled RGB_565 bitmaps, rotates file images
 * upright from their EXIF orientation, and writes bitmaps back to files. Every sampled decode
 * takes two passes on fresh streams: a bounds-only decode fills Options.outWidth/outHeight, a
 * sample size is computed from them, and the real decode runs with that size. The async variants
 * post the work through ThreadManager.postToFileThread and hold their callbacks only weakly.
 * storeImage chains decode, computeSampleInfo, rotateByExif and storeImageToFile, and passes
 * ThreadChecker.check whether it is running off the main looper.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import com.tencent.qgame.component.utils.thread.ThreadManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageUtil {

  private static final String TAG = "ImageUtil";

  public static final String PHOTO_DIR_PREFIX = "photo/";
  private static final String PHOTO_DIR = "photo";

  /**
   * Returns "" for a null or empty URI. A file URI yields its path, and a content URI yields the
   * MediaStore DATA column of the first row. Any other scheme returns the whole URI string
   * unchanged.
   */
  public static String getRealPathFromUri(Context context, Uri contentUri) {
    String realPath = "";
    if (contentUri == null || "".equals(contentUri.toString())) {
      return realPath;
    }

    String scheme = contentUri.getScheme();
    if ("file".equals(scheme)) {
      realPath = contentUri.getPath();
    } else if ("content".equals(scheme)) {
      String[] proj = {MediaStore.Images.Media.DATA};
      Cursor cursor = null;
      try {
        cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        // Any failure here, including a null cursor from query, lands in the catch below and
        // yields "".
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          realPath = cursor.getString(column_index);
        } else {
          realPath = "";
        }
      } catch (Exception e) {
        e.printStackTrace();
        Logger.error(TAG, "getRealPathFromContentURI error=" + e.getMessage());
        realPath = "";
      } finally {
        // The cursor is still null when query itself threw, so this check keeps the finally block
        // from throwing.
        if (cursor != null) {
          cursor.close();
        }
      }
    } else {//其他情况
      realPath = contentUri.toString();
    }
    return realPath;
  }


  /**
   * Always leaves an empty file at path: an existing file is deleted and then recreated. Returns
   * null for a null path or when createNewFile throws IOException, and the result of mkdirs is not
   * checked.
   */
  public static File ensureFile(String path) {
    File file = null;
    if (null != path) {
      file = new File(path);
      try {
        if (!file.exists()) {
          int index = path.lastIndexOf('/');
          // Parent directories are made only when the last slash is neither the first nor the last
          // character. For example "/a/b.jpg" gives index 2 and creates "/a", while "b.jpg" and
          // "/b.jpg" create nothing.
          if (index > 0 && index < (path.length() - 1)) {
            String dirPath = path.substring(0, index);
            File dir = new File(dirPath);
            if (!dir.exists()) {
              dir.mkdirs();
            }
          }
        } else {
          file.delete();
        }
        file.createNewFile();
      } catch (IOException e) {
        return null;
      }
    }
    return file;
  }

  /**
   * Returns a power of two. A requested side of 0 or -1 disables sampling.
   */
  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int inSampleSize = 1;

    if (reqWidth == 0 || reqHeight == 0 || reqWidth == -1 || reqHeight == -1) {
      return inSampleSize;
    }

    // Raw height and width of image
    int height = options.outHeight;
    int width = options.outWidth;

    // Trace for 4000x3000 against 1280x1280: the ratios round to 2 and 3, so it halves to
    // 2000x1500 (size 2). The ratios then round to 1 and 2, so it halves to 1000x750 (size 4), and
    // the loop ends with both sides within bounds.
    while (height > reqHeight || width > reqWidth) {

      // Calculate ratios of height and width to requested height and width
      int heightRatio = Math.round((float) height / (float) reqHeight);
      int widthRatio = Math.round((float) width / (float) reqWidth);

      // Stop halving once the larger ratio drops below 2
      int ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
      // Math.round means a ratio of 1.5 already counts as 2, so an image about one and a half
      // times the bound is still halved.
      if (ratio < 2) {
        break;
      }
      width /= 2;
      height /= 2;
      inSampleSize *= 2;
    }
    return inSampleSize;
  }

  /**
   * Halves both sides until the area fits, for example 4000x3000 (12M) against 1M goes through 3M
   * to 750k, giving 4. The long cast keeps the area of large images from overflowing int. The only
   * caller passes a positive maxPixels.
   */
  private static int calculateInSampleSizeForPixels(BitmapFactory.Options options, int maxPixels) {
    int inSampleSize = 1;

    if (maxPixels == 0) {
      return inSampleSize;
    }

    int currentWidth = options.outWidth;
    int currentHeight = options.outHeight;
    while ((long) currentWidth * currentHeight > maxPixels) {
      currentWidth /= 2;
      currentHeight /= 2;
      inSampleSize *= 2;
    }

    return inSampleSize;
  }

  /**
   * Sampled file decode capped at about 1280 pixels per side, then rotated by EXIF.
   * FileNotFoundException from either open propagates to the caller.
   */
  @Deprecated
  public static Bitmap decodeFile(String pathName) throws FileNotFoundException {
    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(pathName));
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(bis, null, options);

    if (bis != null) {
      try {
        bis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // The bounds pass consumed the first stream, so the real decode needs a freshly opened one.
    bis = new BufferedInputStream(new FileInputStream(pathName));

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, 1280, 1280);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    Bitmap sampledBitmap = null;
    sampledBitmap = BitmapFactory.decodeStream(bis, null, options);
    sampledBitmap = rotateByExif(sampledBitmap, pathName);

    try {
      bis.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return sampledBitmap;
  }

  /**
   * Result holder that pairs the decoded bitmap with the sampling figures used to produce it.
   */
  public static class DecodeResult {
    public Bitmap bitmap;
    public SampleInfo sampleInfo;
  }

  /**
   * Works like decodeFile, but sampling comes from computeSampleInfo's pixel budget for
   * reqWidth/reqHeight, and that SampleInfo is returned with the bitmap. Its targetSize describes
   * the bitmap before EXIF rotation.
   */
  @Deprecated
  public static DecodeResult decodeFileWithInfo(String pathName, int reqWidth, int reqHeight) throws FileNotFoundException {
    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(pathName));
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(bis, null, options);
    closeQuietly(bis);

    bis = new BufferedInputStream(new FileInputStream(pathName));

    SampleInfo sampleInfo = resolveSampleInfo(options, reqWidth, reqHeight);
    options.inSampleSize = sampleInfo != null ? sampleInfo.sampleSize : 1;

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    Bitmap sampledBitmap = BitmapFactory.decodeStream(bis, null, options);
    sampledBitmap = rotateByExif(sampledBitmap, pathName);

    DecodeResult result = new DecodeResult();
    result.bitmap = sampledBitmap;
    result.sampleInfo = sampleInfo;

    try {
      bis.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Decodes at full resolution in a single pass. The stream is closed even if decoding throws, and
   * the result is then rotated by EXIF.
   */
  @Deprecated
  private static Bitmap decodeFileFullSize(String pathName) throws FileNotFoundException {
    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(pathName));

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inSampleSize = 1;
    options.inJustDecodeBounds = false;
    Bitmap sampledBitmap;
    try {
      sampledBitmap = BitmapFactory.decodeStream(bis, null, options);
    } finally {
      closeQuietly(bis);
    }

    return rotateByExif(sampledBitmap, pathName);
  }

  /**
   * Opening the resource with a TypedValue lets decodeResourceStream apply the resource's density.
   * A positive maxPixels selects the pixel-budget sampler, and otherwise the 1280 bound applies.
   * OutOfMemoryError is swallowed and yields null, while other errors propagate.
   */
  @Deprecated
  private static Bitmap decodeResourceSampled(Resources res, int id, int maxPixels) {

    if (res == null) {
      return null;
    }

    Bitmap sampledBitmap = null;

    try {
      TypedValue value = new TypedValue();
      InputStream is = res.openRawResource(id, value);
      BufferedInputStream bis = new BufferedInputStream(is);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeResourceStream(res, value, bis, null, options);
      closeQuietly(bis);

      TypedValue value2 = new TypedValue();
      InputStream is2 = res.openRawResource(id, value2);
      BufferedInputStream bis2 = new BufferedInputStream(is2);

      // Calculate inSampleSize
      if (maxPixels > 0) {
        options.inSampleSize = calculateInSampleSizeForPixels(options, maxPixels);
      } else {
        options.inSampleSize = calculateInSampleSize(options, 1280, 1280);
      }

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      try {
        sampledBitmap = BitmapFactory.decodeResourceStream(res, value2, bis2, null, options);
      } finally {
        closeQuietly(bis2);
      }

    } catch (OutOfMemoryError error) {
      error.printStackTrace();
    }
    return sampledBitmap;
  }

  /**
   * Full-size resource decode. Errors are not caught here, so they reach the async caller's
   * Throwable handler.
   */
  @Deprecated
  private static Bitmap decodeResource(Resources res, int id) {
    Bitmap sampledBitmap = null;

    if (res == null) {
      return sampledBitmap;
    }

    TypedValue value = new TypedValue();
    InputStream is = res.openRawResource(id, value);
    BufferedInputStream bis = new BufferedInputStream(is);

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inSampleSize = 1;
    options.inJustDecodeBounds = false;
    try {
      sampledBitmap = BitmapFactory.decodeResourceStream(res, value, bis, null, options);
    } finally {
      closeQuietly(bis);
    }
    return sampledBitmap;
  }

  /**
   * Both methods are called from inside the posted task, not on the thread that requested the
   * decode. onDecoded may receive null when decoding produced no bitmap.
   */
  public interface BitmapCallback {
    void onDecoded(Bitmap bitmap);

    void onError(Throwable throwable);
  }

  /**
   * Same as BitmapCallback, except the resource id is passed back so one callback can tell
   * concurrent requests apart.
   */
  public interface PositionedCallback {
    void onDecoded(Bitmap bitmap, int id);

    void onError(Throwable throwable, int id);
  }

  /**
   * The callback is held only weakly, so callers must keep their own strong reference. If it has
   * been collected by the time the task runs, nothing is decoded and no callback fires.
   */
  public static void asyncDecodeFile(final String pathName, final BitmapCallback bitmapCallback, final boolean decodeSampledBitmap) {
    final WeakReference<BitmapCallback> callbackWeakReference = new WeakReference<>(bitmapCallback);
    ThreadManager.postToFileThread(new Runnable() {
      @Override
      public void run() {
        BitmapCallback call = callbackWeakReference.get();
        // A Throwable thrown by onDecoded itself is also caught, so the same callback then
        // receives onError.
        try {
          if (call != null) {
            Bitmap sampleBitmap;
            if (decodeSampledBitmap) {
              sampleBitmap = decodeFile(pathName);
            } else {
              sampleBitmap = decodeFileFullSize(pathName);
            }
            if (call != null) {
              call.onDecoded(sampleBitmap);
            }
          }
        } catch (Throwable throwable) {
          if (call != null) {
            call.onError(throwable);
          }
          Logger.warn(TAG, "decodeImage error:" + throwable.getMessage());
        }
      }
    });
  }

  /**
   * Resources is held weakly as well. If it is gone when the task runs, onError gets a Throwable
   * instead of a decode. The sampled path passes maxPixels 0, which means the 1280 per-side bound.
   */
  public static void asyncDecodeResource(final Resources res, final int id, final BitmapCallback bitmapCallback, final boolean decodeSampledBitmap) {
    final WeakReference<BitmapCallback> callbackWeakReference = new WeakReference<>(bitmapCallback);
    final WeakReference<Resources> resourcesWeakReference = new WeakReference<>(res);
    ThreadManager.postToFileThread(new Runnable() {
      @Override
      public void run() {
        BitmapCallback call = callbackWeakReference.get();
        Resources theRes = resourcesWeakReference.get();
        if (call != null) {
          if (theRes != null) {
            try {
              Bitmap sampleBitmap;
              if (decodeSampledBitmap) {
                sampleBitmap = decodeResourceSampled(theRes, id, 0);
              } else {
                sampleBitmap = decodeResource(theRes, id);
              }
              if (call != null) {
                call.onDecoded(sampleBitmap);
              }
            } catch (Throwable throwable) {
              if (call != null) {
                call.onError(throwable);
              }
              Logger.warn(TAG, "decodeImageResource error:" + throwable.getMessage());
            }
          } else {
            if (call != null) {
              call.onError(new Throwable("decodeImage Resources is null"));
            }
          }
        }

      }
    });
  }

  /**
   * maxPixels is forwarded to decodeResourceSampled, where values of 0 or less fall back to the
   * 1280 bound. The id is echoed to every callback so results can be matched to requests.
   */
  public static void asyncDecodeResourceSized(final Resources res, final int id, final PositionedCallback positionedCallback, final boolean decodeSampledBitmap, final int maxPixels) {
    final WeakReference<PositionedCallback> callbackWeakReference = new WeakReference<>(positionedCallback);
    final WeakReference<Resources> resourcesWeakReference = new WeakReference<>(res);
    ThreadManager.postToFileThread(new Runnable() {
      @Override
      public void run() {
        PositionedCallback call = callbackWeakReference.get();
        Resources theRes = resourcesWeakReference.get();
        if (call != null) {
          if (theRes != null) {
            try {
              Bitmap sampleBitmap;
              if (decodeSampledBitmap) {
                sampleBitmap = decodeResourceSampled(theRes, id, maxPixels);
              } else {
                sampleBitmap = decodeResource(theRes, id);
              }
              if (call != null) {
                call.onDecoded(sampleBitmap, id);
              }
            } catch (Throwable throwable) {
              if (call != null) {
                call.onError(throwable, id);
              }
              Logger.warn(TAG, "decodeImageResource error:" + throwable.getMessage());
            }
          } else {
            if (call != null) {
              call.onError(new Throwable("decodeImage Resources is null"), id);
            }
          }
        }

      }
    });
  }

  /**
   * Shorthand for asyncDecodeResourceSized with no pixel budget.
   */
  public static void asyncDecodeResourceWithCallback(final Resources res, final int id, final PositionedCallback
    positionedCallback, final boolean decodeSampledBitmap) {
    asyncDecodeResourceSized(res, id, positionedCallback, decodeSampledBitmap, 0);
  }


  /**
   * With rotation 0 the input is returned untouched. Otherwise it is rotated about its centre, so
   * 90 degrees turns 1000x750 into 750x1000. The input bitmap is then recycled, so callers must
   * use only the returned one.
   */
  private static Bitmap rotateByExif(Bitmap bitMap, String filePath) {
    int rotation = readExifRotation(filePath);

    if (rotation != 0) {
      Matrix matrix = new Matrix();
      matrix.setRotate(rotation, ((float) bitMap.getWidth()) / 2, ((float) bitMap.getHeight()) / 2);
      Bitmap result = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
      // createBitmap returning null or the same instance is treated as an allocation failure and
      // reported as OutOfMemoryError, which the callers' catch blocks handle.
      if (result != null && result != bitMap) {
        bitMap.recycle();
        bitMap = result;
      } else {
        throw new OutOfMemoryError("OOM");
      }
    }
    return bitMap;
  }

  /**
   * Maps the three pure rotation orientations to degrees. Every other value, including the flipped
   * orientations, gives 0.
   */
  private static int readExifRotation(String imagePath) {
    int result = 0;
    int orientation = ExifUtil.readOrientation(imagePath);
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        result = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        result = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        result = 270;
        break;
    }
    return result;
  }

  /**
   * Returns the destination path on success and null on bad arguments or any decode or write
   * failure. Sampling uses computeSampleInfo for reqWidth/reqHeight, and the decoded bitmap is
   * always recycled after it is written.
   */
  public static String storeImage(String srcFilePath, String dstFilePath, int quality, int reqWidth, int reqHeight, Bitmap.CompressFormat format) {
    String dialogPath = dstFilePath;
    if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(dstFilePath) ||
      quality < 0 || reqWidth <= 0 || reqHeight <= 0) {
      Logger.debug(TAG, "storeImageToFile wrong params");
      return null;
    }
    // The check receives true only when the current thread is not the main looper's thread.
    ThreadChecker.check(!Looper.getMainLooper().equals(Looper.myLooper()));
    BufferedInputStream bis = null;
    Bitmap sampledBitmap = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(srcFilePath));
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(bis, null, options);
      closeQuietly(bis);

      // The bounds pass consumed the first stream, so a new one is opened for the real decode.
      bis = new BufferedInputStream(new FileInputStream(srcFilePath));

      SampleInfo sampleInfo = resolveSampleInfo(options, reqWidth, reqHeight);
      options.inSampleSize = sampleInfo != null ? sampleInfo.sampleSize : 1;
      options.inJustDecodeBounds = false;
      sampledBitmap = BitmapFactory.decodeStream(bis, null, options);
      // OutOfMemoryError from rotateByExif is caught below, which leaves sampledBitmap null or
      // holding the unrotated decode.
      sampledBitmap = rotateByExif(sampledBitmap, srcFilePath);
    } catch (OutOfMemoryError e) {
      Logger.error(TAG, "storeImage error" + e.getMessage());
      e.printStackTrace();
    } catch (IOException e) {
      Logger.error(TAG, "storeImage error" + e.getMessage());
      e.printStackTrace();
    } finally {
      if (bis != null) {
        try {
          bis.close();
        } catch (Exception e) {
          Logger.error(TAG, "storeImage error" + e.getMessage());
          e.printStackTrace();
        }
      }
    }

    // A null bitmap means decoding failed or ran out of memory, so no file is written and null is
    // returned.
    if (sampledBitmap != null) {
      dialogPath = ImageUtil.storeImageToFile(sampledBitmap, dialogPath, quality, format);
      if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
        sampledBitmap.recycle();
      }
    } else {
      dialogPath = null;
    }

    return dialogPath;
  }

  /**
   * Creates the file and its missing parent directories through ensureFile, and FileOutputStream
   * truncates an existing file. If creation fails, opening the stream throws and the method
   * returns null.
   */
  public static String storeImageToFile(Bitmap image, String path, int quality, Bitmap.CompressFormat format) {
    if (null == image || TextUtils.isEmpty(path) || quality < 0) {
      Logger.debug(TAG, "storeImageToFile wrong params");
      return null;
    }
    ThreadChecker.check(!Looper.getMainLooper().equals(Looper.myLooper()));
    File imageFile = new File(path);
    BufferedOutputStream stream = null;
    try {
      if (!imageFile.exists()) {
        ensureFile(path);
      }
      stream = new BufferedOutputStream(new FileOutputStream(imageFile));
      image.compress(format, quality, stream);
    } catch (IOException e) {
      Logger.error(TAG, "storeImageToFile, ioexception");
      path = null;
      e.printStackTrace();
    } finally {
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (IOException e) {
        Logger.error(TAG, "storeImageToFile, ioexception");
        e.printStackTrace();
      }
    }
    return path;
  }

  /**
   * sourceSize and targetSize are (width, height) pairs, and targetSize is the size expected after
   * sampling by sampleSize.
   */
  public static class SampleInfo {
    public Pair<Integer, Integer> sourceSize;
    public Pair<Integer, Integer> targetSize;
    public int sampleSize;
    // 最大编码像素
    public long maxPixels;
  }

  /**
   * 计算采样率，像素数超过 reqWidth * reqWidth * 2 且超出 reqWidth x reqHeight 时逐次减半
   *
   * @param srcWidth  原始宽度
   * @param srcHeight 原始高度
   * @return 采样信息
   */
  public static SampleInfo computeSampleInfo(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
    // The defaults of target equal to source and sample 1 are what any invalid input returns.
    SampleInfo sampleInfo = new SampleInfo();
    sampleInfo.sourceSize = new Pair<>(srcWidth, srcHeight);
    sampleInfo.targetSize = new Pair<>(srcWidth, srcHeight);
    sampleInfo.sampleSize = 1;

    if (srcWidth <= 0 || srcHeight <= 0 || reqWidth <= 0 || reqHeight <= 0) {
      Logger.debug(TAG, "calculateSampleSize wrong params");
      return sampleInfo;
    }

    // The sides are normalised to long and short so the loop is independent of orientation.
    int maxSide = srcWidth;
    int minSide = srcHeight;
    int sampleSize = 1;

    final boolean landscape = srcWidth > srcHeight;

    if (!landscape) {
      maxSide = srcHeight;
      minSide = srcWidth;
    }

    // The budget depends only on reqWidth. For reqWidth 1080 it is 2,332,800 pixels, and reqHeight
    // matters only in the early stop below.
    long maxPixels = reqWidth * reqWidth * 2;

    // Trace for 4000x3000 with 1080x1920: 12M exceeds the budget, so it halves to 2000x1500 (3M,
    // size 2), then to 1000x750 (750k, size 4), and stops. A 1000x2000 source (2M) is not sampled
    // at all.
    while (((long) maxSide * minSide) > maxPixels) {
      // Stops early when the short side fits reqWidth and the long side fits reqHeight, even if
      // the area is still over budget. The short side is always compared with reqWidth, whatever
      // the source orientation.
      if (minSide <= reqWidth && maxSide <= reqHeight) {
        break;
      }

      maxSide /= 2;
      minSide /= 2;
      sampleSize *= 2;
    }

    Logger.warn(TAG, "calculateSampleSize minSide=" + minSide + " maxSide=" + maxSide + " sampleSize=" + sampleSize);

    // Maps long and short back into width, height order so targetSize matches the source
    // orientation.
    if (landscape) {
      sampleInfo.targetSize = new Pair<>(maxSide, minSide);
    } else {
      sampleInfo.targetSize = new Pair<>(minSide, maxSide);
    }
    sampleInfo.sampleSize = sampleSize;
    return sampleInfo;
  }

  /**
   * Close failures are only printed, never rethrown. The stream must be non-null.
   */
  private static void closeQuietly(InputStream stream) {
    try {
      stream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * A null Options gives zero sizes and sample 1. A failed bounds decode leaves outWidth and
   * outHeight at -1, which the guard in computeSampleInfo turns into sample 1.
   */
  private static SampleInfo resolveSampleInfo(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    if (options == null) {
      Logger.debug(TAG, "calculateSampleSize wrong, options is null");
      SampleInfo sampleInfo = new SampleInfo();
      sampleInfo.sourceSize = new Pair<>(0, 0);
      sampleInfo.targetSize = new Pair<>(0, 0);
      sampleInfo.sampleSize = 1;
      return sampleInfo;
    } else {
      return computeSampleInfo(options.outWidth, options.outHeight, reqWidth, reqHeight);
    }
  }
}
