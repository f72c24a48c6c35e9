/*
 * Shrinks an image file in up to two stages and reports the outcome through CompressListener. When
 * pixel compression is enabled, compressByPixel decodes a downsampled bitmap. Quality compression
 * then re-encodes it as JPEG on a background thread, lowering the quality until the bytes fit the
 * configured maximum; with pixel compression off, it runs on a full-size decode instead. When the
 * source file exists, getOutputFile sends the output to a timestamped file in the app cache
 * directory if it can. Results from the background path are posted to mainHandler, while the
 * pixel-only path and its file errors call the listener directly on the caller's thread.
 */
package cn.finalteam.galleryfinal.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 对图片进行压缩处理
 */
public class BitmapCompressor {

    private Context context;
    private CompressConfig config;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * this object, so that thread must have a looper, and background results arrive on it.
     */
    private Handler mainHandler = new Handler();

    private static final String  CACHE_DIR_NAME = "picture_cache";

    /**
     * onSuccess receives the written output path, which can differ from the source; onFailure
     * receives the source path.
     */
    public interface CompressListener {
        void onSuccess(String filePath);

        void onFailure(String filePath, String errorMsg);
    }

    public BitmapCompressor(Context context, CompressConfig config) {
        this.context = context;
        // A null config falls back to the defaults, so later calls never need a null check.
        this.config = config == null ? CompressConfig.ofDefaultConfig() : config;
    }


    /**
     * 压缩图片
     *
     * @param imgSrc  压缩图片路径
     * @param listener 回调接口
     */
    public void compress(String imgSrc, CompressListener listener) {
        if (config.isEnablePixelCompress()) {
            try {
                compressByPixel(imgSrc, listener);
            } catch (FileNotFoundException e) {
                listener.onFailure(imgSrc, String.format("图片压缩失败,%s", e.toString()));
                e.printStackTrace();
            }
        } else {
            // Full-resolution decode; a null result from an unreadable file is reported by
            // compressAndSave.
            Bitmap bitmap = BitmapFactory.decodeFile(imgSrc);
            compressAndSave(bitmap, imgSrc, listener);
        }
    }

    /**
     * 使用线程进行质量压缩
     *
     * @param bitmap 要压缩的图片
     * @param outFilePath 原图片路径
     * @param listener 回调接口
     */
    private void compressAndSave(final Bitmap bitmap, final String outFilePath, final CompressListener listener) {

        // The failure still goes through notifyResult, so it reaches the listener on the handler's
        // thread.
        if (bitmap == null) {
            notifyResult(false, outFilePath, "像素压缩失败,bitmap is null", listener);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                //首先以最高质量压缩一次
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                // Each pass drops the quality by 5 and stops once the output fits getMaxSize(). If
                // it never fits, the passes run 100, 95, … 10, 5, which is twenty encodes, and the
                // last pass at 5 is kept whatever its size.
                while (os.toByteArray().length > config.getMaxSize()) {
                    //压缩后图片仍大于最大尺寸则继续降低质量压缩
                    os.reset();//清空输出流
                    quality -= 5;
                    if (quality <= 5) {
                        quality = 5;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    if (quality == 5) {
                        break;
                    }
                }

                try {
                    // Computed on the background thread after encoding, so the cache file name
                    // reflects the time of writing.
                    File file = getOutputFile(new File(outFilePath));;
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(os.toByteArray());
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    notifyResult(true, file.getPath(), null, listener);
                } catch (Exception e) {
                    notifyResult(false, outFilePath, "质量压缩失败", listener);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //按像素大小进行压缩
    private void compressByPixel(String path, final CompressListener listener) throws FileNotFoundException {
        // A null path is reported through the handler, with a null path passed to onFailure.
        if (path == null) {
            notifyResult(false, path, "要压缩的文件不存在", listener);
            return;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        // The flag must be cleared, or the second decode would also return no bitmap.
        opts.inJustDecodeBounds = false;

        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 0;
        float maxSize = config.getMaxPixel();

        // The longer side decides the factor. For example, 3000x2000 with maxPixel 1000 gives
        // (int)(3000/1000)=3, plus 1 = 4, so the width becomes about 750. An image within the
        // limit keeps factor 1.
        if (w >= h && w > maxSize) {//如果宽度大的话根据宽度固定大小缩放
            size = (int) (opts.outWidth / maxSize);
            size++;
        } else if (w < h && h > maxSize) {//如果高度高的话根据高度固定大小缩放
            size = (int) (opts.outHeight / maxSize);
            size++;
        } else {
            size = 1;
        }

        // The decoder may round a non-power-of-two sample size down to a power of two, so the
        // result can be larger than width/size.
        opts.inSampleSize = size;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // The background path owns the callback from here; the else branch writes synchronously.
        if (config.isEnableQualityCompress()) {
            // 采用线程进行质量压缩
            compressAndSave(bitmap, path, listener);
        } else {
            // These listener calls run directly on the calling thread, not through mainHandler.
            if (bitmap == null) {
                listener.onFailure(path, "像素压缩失败,bitmap is null");
                return;
            }

            File file = getOutputFile(new File(path));;
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 here, because the size reduction came only from sampling.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                listener.onFailure(path, String.format("图片压缩失败,%s", e.toString()));
                e.printStackTrace();
                return;
            }

            listener.onSuccess(file.getPath());
        }
    }

    /**
     *  结果返回
     * @param status  结果状态
     * @param path   图片路径
     * @param errorMsg 失败信息
     * @param listener 图片压缩监听
     */
    private void notifyResult(final boolean status, final String path, final String errorMsg, final CompressListener listener) {
        // Posting runs the callback on mainHandler's looper, whichever thread called notifyResult.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status) {
                    listener.onSuccess(path);
                } else {
                    listener.onFailure(path, errorMsg);
                }
            }
        });
    }

    /**
     * 文件已存在时返回缓存目录中的新文件，否则返回原文件
     * @param file 原文件
     * @return 输出文件
     */
    private File getOutputFile(File file) {
        // A missing or null file is returned unchanged and written to directly; an existing one is
        // redirected so the source is not overwritten.
        return file != null && file.exists() ? createCacheFile(context, file) : file;
    }

    /**
     * 创建临时文件
     * @param context 上下文
     * @param file 原文件
     * @return 缓存目录中的新文件，无法创建时返回原文件
     */
    public static File createCacheFile(Context context, File file) {
        // Returns the original file when there is no cache dir or the subdirectory cannot be made.
        File tmpDir = context.getCacheDir();
        String imgName = file.getName();
        if (tmpDir != null) {
            File cacheDir = new File(tmpDir, CACHE_DIR_NAME);
            // mkdirs() returns false when the directory already exists, so the exists/isDirectory
            // check is also needed.
            if (cacheDir.mkdirs() || (cacheDir.exists() && cacheDir.isDirectory())) {
                String cachePath;
                if (imgName.endsWith(".webp")) {
                    // The name is the current time in milliseconds; the .webp suffix is kept for
                    // webp sources and every other source gets .png.
                    cachePath = System.currentTimeMillis() + ".webp";
                } else {
                    cachePath = System.currentTimeMillis() + ".png";
                }
                file = new File(cacheDir, cachePath);
            }
        }
        return file;
    }

}
