/*
 * Downloads an APK through the system DownloadManager and opens the package installer once it
 * finishes. startDownload enqueues the request, keeps its id and the DownloadManager in fields,
 * and registers a receiver for download-complete broadcasts. The receiver ignores other ids,
 * unregisters itself on a match, then checkDownloadStatus reads the row and either installs, shows
 * a failure toast, or does nothing while the download is still in progress. installApk finds the
 * file through getDownloadedFile, which queries the same id restricted to successful rows.
 */
package com.lordalio.module.discover.campaign;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.lordalio.util.ToastUtil;

import java.io.File;

/**
 * Funcation: 下载apk
 */

public class ApkDownloader {

    private Context context;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue. The receiver uses it to match its broadcast, and both queries filter
     * on it. It stays 0 until startDownload runs.
     */
    private long downloadId;

    public ApkDownloader(Context context){
        this.context = context;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            if (id != downloadId) {
                return;
            }
            // The receiver is one-shot: it unregisters on its first matching broadcast, and
            // startDownload registers it again for the next download.
            ApkDownloader.this.context.unregisterReceiver(this);
            checkDownloadStatus();
        }
    };

    private void checkDownloadStatus() {

        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor (no row for the id) skips every branch. Paused, pending and running
        // states fall through to a no-op.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    installApk();
                    break;
                case DownloadManager.STATUS_FAILED:
                    ToastUtil.show(context, "下载失败");
                    break;
            }
        }
        cursor.close();
    }

    /**
     * 安装
     */
    private void installApk() {
        Intent intent = new Intent();
        Uri uri;
        File file = this.getDownloadedFile();
        // From Android 7.0 a file URI cannot be handed to another app, so a FileProvider content
        // URI with a read grant is used. Older versions take a plain file URI and need
        // FLAG_ACTIVITY_NEW_TASK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            uri = FileProvider.getUriForFile(context, "com.zz.fileprovider", file);//在AndroidManifest中的android:authorities值
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 开始下载
     */
    public void startDownload(String url) {
        // The name is the text after the last slash, e.g. "dl/v2/app.apk" gives "app.apk". With no
        // slash, lastIndexOf returns -1, so the whole string is used. The name serves as the
        // notification title suffix and as the file name in the public Downloads folder.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //设置在什么网络情况下进行下载
        request.setAllowedOverRoaming(false);
        //设置通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("潜阅 " + fileName);
        request.setDescription("正在下载...");//描述
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // downloadManager is only set here, so checkDownloadStatus and getDownloadedFile work only
        // after startDownload has been called.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    public File getDownloadedFile(){
        File file = null;
        if (downloadId != -1L) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if(!uriString.isEmpty())file = new File(Uri.parse(uriString).getPath());
                }
                cur.close();
            }
        }
        return file;
    }
}
