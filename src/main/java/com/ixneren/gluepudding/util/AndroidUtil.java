/*
 * Helpers for reading manifest meta-data, checking for an installed app and then launching it or
 * queuing an APK download, and turning image Uris into filesystem paths. getPhotoPath dispatches
 * first on the scheme and then on the document-provider authority. All of its content lookups go
 * through queryData, which reads the _data column of the first row returned.
 */
package com.ixneren.gluepudding.util;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 应用、清单和图片路径相关
 */
public class AndroidUtil {

    /**
     * 清单 application 下的 meta-data，没有时为""
     */
    public static String getMetaDataFromManifest(Context context, String key) {
        // Delegates to ChannelUtil, so numeric or boolean meta-data arrives as its String.valueOf
        // text.
        String value = ChannelUtil.getMetaData(context, key);
        return value == null ? "" : value;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details, because only the package's existence
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 已安装时打开应用(startActivity 为空时打开其启动页)，否则用系统下载器下载安装包
     */
    public static void loadOrOpenApp(Context context, String packageName, String startActivity, String downloadUrl) {
        if (isAppInstalled(context, packageName)) {
            Intent intent;
            // A named activity is launched explicitly. Otherwise the package's launcher intent is
            // used, which is null when the package has no launcher activity, and then nothing
            // starts.
            if (StringUtil.isNotBlank(startActivity)) {
                intent = new Intent();
                intent.setClassName(packageName, startActivity);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            if (intent != null) {
                // NEW_TASK allows the start from a non-Activity context such as the application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (StringUtil.isNotBlank(downloadUrl)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            // The file is saved in the public Downloads folder as packageName plus ".apk". When
            // the app is missing and downloadUrl is blank, nothing happens.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, packageName + ".apk");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        }
    }

    /**
     * 图片Uri对应的文件路径，解析不到时为null
     */
    public static String getPhotoPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris carry a document id specific to each provider, so each authority is mapped
        // differently.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // An id such as primary:DCIM/a.jpg yields the external storage directory plus
                // /DCIM/a.jpg. Ids for non-primary volumes fall through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // Downloads ids are numeric row ids appended to the public downloads Uri; a
                    // non-numeric id returns null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // An id such as image:42 is split, and 42 is queried as _ID in the external images
                // table.
                String[] split = docId.split(":");
                if (split.length > 1) {
                    return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is queried directly for its data column.
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // Runtime failures, such as a missing column, are logged and give null, and the cursor
            // is closed on every path.
            cursor = context.getContentResolver().query(uri, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
