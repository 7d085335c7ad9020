/*
 * Lays out an on-disk cache tree under the app's external files directory and builds unique
 * picture paths in it. The static fields resolve cacheRoot and then picCacheDir once, at class
 * load. Each directory getter creates its directory through ensureDirectory before returning the
 * path. Picture names come from formatTimestamp, which takes its milliseconds from the
 * synchronized nextUniqueTimeMillis, so no two names repeat a timestamp. Free space is read
 * through StatFs and compared against minFreeSpace.
 */
package com.pelbevik.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageUtil
{

  public static final long KB = 1024L;
  public static final long GB = 1073741824L;
  public static final long MB = 1048576L;
  /**
   * Resolved when the class loads, so ContextHolder must already hold a context; if external
   * storage is not mounted, the root becomes /szga.
   */
  protected final static String cacheRoot = getExternalDir() + "/szga";
  /**
   * Must follow cacheRoot in the source, since static fields initialize in order and getCacheRoot
   * reads cacheRoot; this also creates the root directory at class load.
   */
  protected final static String picCacheDir = getCacheRoot() + "/PicCache";
  /**
   * 最小的缓存空间
   */
  private static final long minCacheSize = 20 * MB * 10;
  /**
   * 剩余空间低于180MB时视为空间不足
   */
  public static final long minFreeSpace = 15 * MB * 12;

  /**
   * Last value handed out by nextUniqueTimeMillis; it starts at 0, so the first call returns the
   * real clock.
   */
  protected static long lastTimeMillis;
  public static final String AAC_SUFFIX = ".aac";
  public static final String AMR_SUFFIX = ".amr";
  public static final String MP4_SUFFIX = ".mp4";
  public static final String SZGZ_SUFFIX = ".szgz";

  /**
   * 确保一个目录存在，如果输入是文件名，则确保前置目录存在
   * 
   * @param path 目录路径
   */
  public final static void ensureDirectory(final String path) {
    if (path == null) return;
    File dir = new File(path);
    // Existing paths are left as they are; mkdirs creates every missing parent, and its boolean
    // result is dropped, so a failed creation is silent.
    if (!dir.exists()) {
      if (!dir.isFile()) {// 扩展名不确定，按目录处理
        dir.mkdirs();
      } else {// 为已存在文件创建目录
        dir.getParentFile().mkdirs();
      }
    }
  }

  /**
   * 根据文件夹地址获取当前剩余的空间大小
   */
  public static long getAvailableSize(String dirPath) {
    long blockSize, availableBlocks;
    try {
      StatFs stat = new StatFs(dirPath);
      blockSize = stat.getBlockSize();
      availableBlocks = stat.getAvailableBlocks();
      // Both values are widened to long, so the product cannot overflow int: 50000 blocks of 4096
      // bytes give 204,800,000 bytes.
      return availableBlocks * blockSize;
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.log("getAvailableExternalSize 出异常");
    }
    // Any StatFs failure, such as an invalid path, reports 0 bytes, which makes hasEnoughSpace
    // return false.
    return 0;
  }

  /**
   * 获取位置图片缓存地址
   */
  public static String getLocationPicDir() {
    // Goes through getPicCacheDir, so the parent cache directory is created before the
    // subdirectory, as in getCompressDir, getOtherDir and getThumbnailDir.
    File file = new File(getPicCacheDir() + "/" + "locationpic");
    ensureDirectory(file.getAbsolutePath());
    return file.getAbsolutePath();
  }

  /**
   * 获取图片缓存根目录，可用于清理缓存目录
   */
  public static String getPicCacheDir() {
    ensureDirectory(picCacheDir);
    return picCacheDir;
  }

  /**
   * 如果外部存储已挂载，返回应用外部文件目录,否则返回空
   * 
   * @return 外部文件目录
   */
  public static String getExternalDir() {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      //创建文件根目录时使用getExternalFilesDir，并传null
      return ContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath();
    } else {
      return "";
    }
  }

  /**
   * 获取图片压缩缓存地址
   */
  public static String getCompressDir() {
    File file = new File(getPicCacheDir() + "/" + "compress");
    ensureDirectory(file.getAbsolutePath());
    return file.getAbsolutePath();
  }

  /**
   * 获取其他缓存地址
   */
  public static String getOtherDir() {
    File file = new File(getPicCacheDir() + "/" + "other");
    ensureDirectory(file.getAbsolutePath());
    return file.getAbsolutePath();
  }


  public static String getThumbnailDir() {
    File file = new File(getPicCacheDir() + "/" + "thumbnail");
    ensureDirectory(file.getAbsolutePath());
    return file.getAbsolutePath();
  }

  /**
   * @return the cacheDir
   */
  public static String getCacheRoot() {
    ensureDirectory(cacheRoot);
    return cacheRoot;
  }

  /**
   * 获取图片地图文件缓存地址。
   */
  public static String getTileDir() {
    File file = new File(getCacheRoot() + "/tile");
    ensureDirectory(file.getAbsolutePath());
    return file.getAbsolutePath();
  }

  public static boolean isExternalMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * 在指定目录生成一个图片路径<br>
   * 同一毫秒内多次调用时返回的地址也不相同。
   * 
   * @return 生成的图片地址
   */
  public final static String newPicturePath(String dirPath) {
    String timeName = formatTimestamp();
    // Produces dirPath/picture_ plus a yyyy_MM_dd_HH_mm_ss_SSS stamp plus .jpg.szgz.
    return getSzgzFilePath(dirPath, timeName);
  }

  /**
   * 根据源文件名获得压缩过的文件名
   */
  public final static String getCompressedPath(String originPicName) {
    File originPic = new File(originPicName);
    // An existing picture_X.jpg.szgz maps to the compress directory plus picture_X.jpg; a missing
    // source gives an empty string and creates no directory.
    if (originPic.exists()) { return getCompressDir() + "/" + stripSzgzSuffix(originPic.getName()); }

    return "";
  }

  /**
   * 判断存储空间是否充足
   * 
   * @param externalDir 存储空间地址，有可能时内置或者外置
   * @see #minFreeSpace
   */
  public static boolean hasEnoughSpace(String externalDir) {
    long sizeAvailable = StorageUtil.getAvailableSize(externalDir);
    // Integer division, so the log shows whole MB and GB while the test uses exact bytes:
    // 204,800,000 bytes log as 195 MB and 0 GB, and pass the 180 MB limit.
    long sizeAvailableMB = sizeAvailable / MB;
    LogUtil.log("当前剩余空间：" + externalDir + ":" + sizeAvailableMB + "MB      " + (sizeAvailableMB / 1024) + "GB");
    return sizeAvailable >= minFreeSpace;
  }

  /**
   * 去除szgz后缀
   */
  public static final String stripSzgzSuffix(String szgzName) {
    // Only a trailing .szgz is cut, and lastIndexOf finds that same trailing one, so a.szgz.szgz
    // becomes a.szgz.
    if (szgzName.endsWith(SZGZ_SUFFIX)) {
      szgzName = szgzName.substring(0, szgzName.lastIndexOf(SZGZ_SUFFIX));
    }
    return szgzName;
  }

  /**
   * 生成一个指定时间名的图片路径
   */
  public final static String getSzgzFilePath(String basePath, String timeName) {
    return getPictureJpgPath(basePath, timeName) + SZGZ_SUFFIX;
  }

  public final static String getPictureJpgPath(String dirPath, String timeName) {
    // Creates dirPath first, so the returned file's directory exists.
    ensureDirectory(dirPath);
    return dirPath + "/picture_" + timeName + ".jpg";
  }

  public static String formatTimestamp() {
    // A new formatter per call keeps SimpleDateFormat, which holds mutable state, out of shared
    // use.
    SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
    return format.format(new Date(nextUniqueTimeMillis()));
  }

  /**
   * 获取一个与上次不同的毫秒时间，同一毫秒内再次调用时加1
   */
  public static synchronized long nextUniqueTimeMillis() {
    // Static synchronized, so every caller reads and writes lastTimeMillis under the class lock.
    // Three calls at millisecond 1000 return 1000, 1001 and 1002.
    long curTimeMillis = System.currentTimeMillis();
    // Also bumps when the clock moves backward: a last value of 2000 and a clock of 1500 give
    // 2001, so values only increase.
    if (curTimeMillis <= lastTimeMillis)
      curTimeMillis = lastTimeMillis + 1;
    lastTimeMillis = curTimeMillis;
    return curTimeMillis;
  }
}
