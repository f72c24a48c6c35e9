/*
 * Queries the device media store for images, videos, both, or audio, chosen by the loader id, and
 * groups the returned files into folders by parent directory. loadFolders registers a CursorLoader
 * through the activity's LoaderManager. onCreateLoader builds the query, and onLoadFinished walks
 * the cursor with help from findOrCreateFolder and sortFolders. The listener receives a list whose
 * first entry is an extra folder holding every file, followed by the real folders ordered by file
 * count. After each delivery the loader is destroyed, so the next loadFolders call queries again.
 */
package cn.finalteam.galleryfinal;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.model.MediaFolderInfo;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.valnofen.landscapevideocapture.schedulers.TaskScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description:媒体文件夹加载器 
 */
public class MediaFolderLoader {

    public interface OnFolderLoadListener {
        void onFoldersLoaded(ArrayList<MediaFolderInfo> folders);
    }

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";

    /**
     * The general files table holds every media kind, so case 0 can return images and videos from
     * one query in a single id order by filtering on MEDIA_TYPE.
     */
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE
    };

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
    };

    /**
     * Literal column name shared by the files, video and audio queries and by their duration
     * filters.
     */
    private static final String DURATION_COLUMN = "duration";

    private static final String[] FILE_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            DURATION_COLUMN,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT
    };

    private static final String[] AUDIO_PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.IS_PODCAST,
            MediaStore.Audio.Media.MIME_TYPE,
            DURATION_COLUMN
    };

    /**
     * These fill the two MEDIA_TYPE placeholders of the combined selection, image first, so the
     * duration clause attached to the second placeholder restricts videos only.
     */
    private static final String[] IMAGE_TYPE_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    /**
     * The same two types plus the MIME type that the non-GIF combined selection excludes; the
     * order must match its three placeholders.
     */
    private static final String[] IMAGE_GIF_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
            "image/gif"
    };

    private static final String[] GIF_ARGS = {
            "image/gif"
    };

    /**
     * Paired with SELECTION_WIDTH, which has no placeholders.
     */
    private static final String[] EMPTY_ARGS = {
    };
    private static final String SELECTION_PHOTO_VIDEO = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore
            .Images.Media.SIZE + ">0 AND " + MediaStore.Images.Media.WIDTH + ">0";
    /**
     * Drops GIFs through a bound MIME type (GIF_ARGS) and drops rows whose width is not positive.
     */
    private static final String SELECTION_NOT_GIF = MediaStore.Images.Media.MIME_TYPE + "!=? AND " + MediaStore.Images.Media.WIDTH + ">0" ;
    private static final String SELECTION_WIDTH = MediaStore.Images.Media.WIDTH + ">0" ;
    private static final String SORT_ID_DESC = MediaStore.Files.FileColumns._ID + " DESC";

    private FragmentActivity activity;
    /**
     * The loader returned by initLoader, kept so stopLoading can destroy it by id; it is null
     * before loadFolders runs and again after destruction.
     */
    private Loader loader;

    /**
     * Serves as the LoaderManager id, as the switch key in onCreateLoader, and as the type stored
     * on every MediaInfo built; a value outside 0 to 3 makes onCreateLoader return null.
     */
    private int mediaType = 1;
    private boolean includeGif;
    /**
     * Audio rows must last longer than this many milliseconds, whether or not maxDuration is set.
     */
    private static final int MIN_AUDIO_DURATION = 500;

    /**
     * Upper bound on the duration column for video and audio rows, in that column's unit; 0 or
     * less removes the bound and only a positive duration is required.
     */
    private long maxDuration = 0;

    public MediaFolderLoader(FragmentActivity activity, int mediaType, boolean includeGif, long maxDuration) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.includeGif = includeGif;
        this.maxDuration = maxDuration;
    }

    public void loadFolders(final OnFolderLoadListener listener) {
        LoaderManager loaderManager = activity.getSupportLoaderManager();

        // initLoader reuses an existing loader with the same id instead of calling onCreateLoader
        // again, which is why stopLoading destroys it after each delivery.
        loader = loaderManager.initLoader(mediaType, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                CursorLoader cursorLoader = null;
                switch (id) {
                    case 0: // 图片和视频
                        String selection;
                        // With maxDuration 15000 the clause reads duration <= 15000 and duration>
                        // 0; here the value is concatenated into the SQL, whereas cases 2 and 3
                        // bind it as an argument.
                        if(maxDuration > 0) {
                            selection = DURATION_COLUMN + " <= " + maxDuration + " and " + DURATION_COLUMN + "> 0";
                        } else {
                            selection = DURATION_COLUMN + "> 0";
                        }
                        // AND binds tighter than OR, so the duration clause only restricts the
                        // second MEDIA_TYPE, which is video; images pass on type alone, and the
                        // size and width tests then apply to both.
                        String videoSelection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + selection + ") AND " + MediaStore.Images.Media.SIZE + ">0 AND " + MediaStore.Images.Media.WIDTH + ">0" ;
                        String imageSelection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + selection + ") AND " + MediaStore.Images.Media.MIME_TYPE + "!=? AND " + MediaStore.Images.Media.SIZE + ">0 AND " + MediaStore.Images.Media.WIDTH + ">0" ;
                        String sortDesc = SORT_ID_DESC;
                        // With GIFs allowed the two-placeholder selection is used; otherwise the
                        // three-placeholder one also removes image/gif rows.
                        if (includeGif) {
                            cursorLoader = new CursorLoader(activity,
                                    FILES_URI,
                                    FILE_PROJECTION,
                                    videoSelection,
                                    IMAGE_TYPE_ARGS,
                                    sortDesc
                            );
                        }else {
                            cursorLoader = new CursorLoader(activity,
                                    FILES_URI,
                                    FILE_PROJECTION,
                                    imageSelection,
                                    IMAGE_GIF_ARGS,
                                    sortDesc
                            );
                        }
                        break;
                    case 1: // 图片
                        cursorLoader = new CursorLoader(activity,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_PROJECTION,
                                includeGif ? SELECTION_WIDTH : SELECTION_NOT_GIF,
                                includeGif ? EMPTY_ARGS : GIF_ARGS,
                                IMAGE_PROJECTION[0] + " DESC" // 根据图片id排序
                        );
                        break;
                    case 2: // 视频
                        // maxDuration is bound to the single placeholder; without it the arguments
                        // are null because the selection has no placeholder.
                        cursorLoader = new CursorLoader(activity,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                VIDEO_PROJECTION,
                                maxDuration > 0 ? DURATION_COLUMN + " <= ? and "+DURATION_COLUMN + "> 0" : DURATION_COLUMN + "> 0",
                                maxDuration > 0 ? new String[]{ String.valueOf(maxDuration) } : null,
                                VIDEO_PROJECTION[0] + " DESC" // 根据视频id排序
                        );
                        break;
                    case 3: // 音频
                        // Same pattern as the video query, but the lower bound is
                        // MIN_AUDIO_DURATION instead of zero.
                        cursorLoader = new CursorLoader(activity,
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                AUDIO_PROJECTION,
                                maxDuration > 0 ? DURATION_COLUMN + " <= ? and "+DURATION_COLUMN + ">"+MIN_AUDIO_DURATION : DURATION_COLUMN + "> "+MIN_AUDIO_DURATION,
                                maxDuration > 0 ? new String[]{ String.valueOf(maxDuration) } : null,
                                AUDIO_PROJECTION[0] + " DESC" // 根据音频id排序
                        );
                        break;
                }
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // Rebuilt on each delivery; mediaFolder is the aggregate folder, which is inserted
                // at index 0 once the real folders are sorted.
                ArrayList<MediaFolderInfo> mediaFolders = new ArrayList<>();
                MediaFolderInfo mediaFolder = new MediaFolderInfo();
                ArrayList<MediaInfo> allMedias = new ArrayList<>();

                if (cursor != null) {
                    try {
                        int count = cursor.getCount();
                        if (count > 0) {
                            cursor.moveToFirst();

                            do {
                                try {
                                    // DATA, MIME_TYPE, WIDTH, HEIGHT and DURATION are the same
                                    // column names across MediaStore tables, so the image and
                                    // video constants also work on files and audio cursors.
                                    String thumbPath = cursor.getString(
                                            cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));

                                    // A continue inside a do-while jumps to moveToNext, so empty
                                    // paths and deleted files are skipped while the walk goes on.
                                    if (TextUtils.isEmpty(thumbPath) || !new File(thumbPath).exists()) {
                                        continue;
                                    }

                                    String mimeType = cursor.getString(
                                            cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));

                                    // Any non-image MIME type, video or audio alike, reads a
                                    // duration and gets zero width and height; image rows never
                                    // read duration, a column the case 1 projection lacks.
                                    boolean isImage = mimeType.startsWith(TYPE_IMAGE);
                                    int duration = isImage ? 0 : cursor.getInt(
                                            cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[7]));
                                    int width= isImage ? cursor.getInt(
                                            cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[4])) : 0;
                                    int height = isImage ? cursor.getInt(
                                            cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[5])) : 0;

                                    // Carries the loader's mediaType rather than a per-row kind,
                                    // so in case 0 images and videos get the same value and differ
                                    // only by mimeType.
                                    MediaInfo mediaInfo = new MediaInfo(thumbPath, duration, mediaType, mimeType, width, height);
                                    MediaFolderInfo folder = findOrCreateFolder(thumbPath, mediaFolders);

                                    // A null folder means the path had no usable parent; the row
                                    // is then left out of both lists.
                                    if (folder != null) {
                                        folder.getMedias().add(mediaInfo);
                                        allMedias.add(mediaInfo);
                                    }
                                } catch (Exception e) {
                                    // A failure on one row, such as a missing column or a null
                                    // MIME type, drops only that row.
                                    e.printStackTrace();
                                }
                            } while (cursor.moveToNext());

                            // 设置“所有”文件夹的封面图
                            if (allMedias.size() > 0) {
                                // Rows arrive in descending _ID order, so the cover is the file
                                // with the highest id.
                                mediaFolder.setCoverPath(allMedias.get(0).getPhotoPath());
                            }
                        }
                    } catch (Exception e) {
                        // An error outside the per-row handling ends the walk early and keeps the
                        // folders grouped so far.
                        e.printStackTrace();
                    }

                }

                // Sorting happens before the aggregate folder is inserted, so that folder stays
                // first whatever its count.
                sortFolders(mediaFolders);
                // The fallback name is used only when no activity is held.
                mediaFolder.setFolderName(activity != null ? activity.getString(R.string.all_photo) : "Camera Roll");
                mediaFolder.setMedias(allMedias);
                mediaFolders.add(0, mediaFolder);// 在列表头添加“所有”文件夹

                if (listener != null) {
                    listener.onFoldersLoaded(mediaFolders);
                }

                stopLoading();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }

    private void sortFolders(List<MediaFolderInfo> mediaFolders) {
        // Orders folders by media count, largest first. Collections.sort is stable, so ties keep
        // their creation order; for example counts 3, 7, 7 become 7, 7, 3 with the two sevens in
        // their original order. A folder with a null list compares equal to any other.
        Collections.sort(mediaFolders, new Comparator<MediaFolderInfo>() {
            @Override
            public int compare(MediaFolderInfo lhs, MediaFolderInfo rhs) {
                int result = 0;
                if (lhs.getMedias() == null || rhs.getMedias() == null) {
                    return result;
                }

                int lhsCount = lhs.getMedias().size();
                int rhsCount = rhs.getMedias().size();

                if (lhsCount != rhsCount) {
                    result = lhsCount < rhsCount ? 1 : -1;
                }

                return result;
            }
        });
    }

    /**
     * Searches the folders linearly by the parent directory's absolute path; on a miss it appends
     * a new folder named after that directory. For /storage/DCIM/Camera/a.jpg the key is
     * /storage/DCIM/Camera and the name is Camera. Any exception, such as a path with no parent,
     * yields null.
     */
    private MediaFolderInfo findOrCreateFolder(String thumbPath, List<MediaFolderInfo> mediaFolders) {
        MediaFolderInfo folder = null;

        try {
            File parentFile = new File(thumbPath).getParentFile();
            String filePath = parentFile.getAbsolutePath();

            for (MediaFolderInfo mediaFolder : mediaFolders) {
                if (filePath.equals(mediaFolder.getFolderPath())) {
                    folder = mediaFolder;

                    break;
                }
            }

            if (folder == null) {
                folder = new MediaFolderInfo();
                folder.setFolderName(parentFile.getName());
                folder.setFolderPath(parentFile.getAbsolutePath());
                // The cover is the first file seen for the folder, which under the descending id
                // order is the one with its highest id.
                folder.setCoverPath(thumbPath);
                mediaFolders.add(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            folder = null;
        }

        return folder;
    }

	/**
	 * Destruction is posted to the main thread instead of done inline, so it runs after the
	 * current loader callback returns; the field is cleared only inside the posted task.
	 */
	public void stopLoading() {
        if (loader != null) {
            TaskScheduler.getInstance().postToMainThread(new Runnable() {

				@Override
				public void run() {
					activity.getSupportLoaderManager().destroyLoader(loader.getId());
	                loader = null;
				}
            });
        }
    }

}
