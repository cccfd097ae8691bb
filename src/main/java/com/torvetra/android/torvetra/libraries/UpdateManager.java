/*
 * Checks a server for a newer app build and, with the user's consent, downloads and installs it.
 * check fetches a version file as JSON, and when its version number exceeds the installed version
 * code it shows a dialog. Choosing update calls downLoadApk, which downloads on a background
 * thread behind a progress dialog. The file goes to the system installer only if its package name
 * and signatures match the running app. versionCode, description and apkUrl are filled by check
 * and read by downLoadApk, so check must complete first.
 */
package com.torvetra.android.torvetra.libraries;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.pritavan.network.WebDown;
import com.pritavan.network.WebDownCompleteListener;
import com.pritavan.util.AppUtil;
import com.pritavan.util.DialogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager
{
    private Context context = null;
    private int localVersionCode = 0;
    private int versionCode = 0;
    private String description = null;
    private String apkUrl = null;
    private ProgressDialog pd = null;

    /**
     * Leaves context, localVersionCode and pd unset; the download and install steps use context
     * and pd, so they need the public constructor.
     */
    protected UpdateManager()
    {
    }

    public UpdateManager(Context context)
    {
        this.context = context;
        // Read once at construction and compared with the server's number in check.
        this.localVersionCode = AppUtil.getLocalVersionCode(context);
        pd = new ProgressDialog(context);
    }

    public void check()
    {
        // Putting the current time in the v parameter makes each request URL distinct, so a cached
        // copy of version.txt is not reused.
        String url = String.format("%1$s/apk/version.txt?v=%2$s", "http://api.shop.example", System.currentTimeMillis());
        WebDown wd = new WebDown(url);
        wd.addDownCompleteListener(new WebDownCompleteListener()
        {
            @Override
            public void downComplete(String result)
            {
                // A null result, unparsable JSON or a version not above the local one all end
                // silently, with no dialog.
                if (result != null)
                {
                    JSONObject jsonRoot = null;
                    try
                    {
                        jsonRoot = new JSONObject(result);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        return;
                    }
                    // A missing or non-numeric version becomes 0, which is not greater than any
                    // local code of 0 or more.
                    versionCode = jsonRoot.optInt("version", 0);
                    // Example: server version 12 against local 11 shows the dialog; 11 against 11
                    // does not.
                    if (versionCode > localVersionCode)
                    {
                        description = jsonRoot.optString("description");
                        // A missing url becomes an empty string, which makes new URL fail in
                        // getFileFromServer and ends in the download-failed dialog.
                        apkUrl = jsonRoot.optString("url");

                        DialogUtil.show(
                                "发现新版本",
                                description,
                                "立即更新",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        downLoadApk();
                                    }
                                },
                                "以后再说",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        });
        wd.Start();
    }

    protected void downLoadApk()
    {
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // Runs off the main thread because getFileFromServer does blocking network and file I/O.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Returns null when external storage is not mounted; then nothing is installed
                    // and the progress dialog just closes.
                    File file = getFileFromServer(apkUrl, pd);
                    sleep(1500);
                    if (file != null)
                    {
                        // installApk can also do nothing, when the file is missing or the
                        // signature check fails; the user gets no message in that case.
                        installApk(file);
                    }
                    pd.dismiss(); //结束掉进度条对话框
                }
                catch (Exception e)
                {
                    // Any exception from the download or the install step ends here: the progress
                    // closes and the failure shows on the main thread.
                    pd.dismiss();
                    // The failure dialog is posted to the main Looper because this code runs on
                    // the worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DialogUtil.show("下载失败！");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /*
     * 从服务器中下载APK
     */
    protected File getFileFromServer(String path, ProgressDialog pd) throws Exception
    {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // 获取到文件的大小
            pd.setMax(conn.getContentLength());
            // getContentLength, used above as the progress maximum, is -1 when the server sends no
            // length.
            InputStream is = conn.getInputStream();
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            String downPath = sdPath + "/Download/";
            File downDir = new File(downPath);
            if (!downDir.exists())
            {
                // mkdir creates only the last directory and its result is not checked, so a
                // failure shows up when the output stream opens.
                downDir.mkdir();
            }
            // The file name is the text after the last slash: for a path ending in
            // /apk/shop-2.apk, pos moves past the slash and apkName is shop-2.apk; with no slash,
            // lastIndexOf gives -1, pos becomes 0 and the whole path is used.
            int pos = path.lastIndexOf("/");
            pos++;
            String apkName = path.substring(pos, path.length());
            File file = new File(downPath, apkName);
            // An existing file with the same name is overwritten.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // total grows by each chunk of up to 1024 bytes, so the bar tracks the bytes written
            // so far.
            while ((len = bis.read(buffer)) != -1)
            {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        }
        else
        {
            return null;
        }
    }

    /*
     * 安装apk
     *
     * file - APK文件
     */
    protected void installApk(File file)
    {
        // Both checks must pass; otherwise the method returns without telling its caller.
        if (file.exists() && hasSameSignature(file))
        {
            // FLAG_ACTIVITY_NEW_TASK is added because context may not be an Activity, and starting
            // an activity from a non-Activity context requires it.
            Intent intent = new Intent();
            //执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    private boolean hasSameSignature(File file)
    {
        PackageManager pm = context.getPackageManager();
        // Reads the package name and signatures from the downloaded file without installing it;
        // null means the file could not be read as an APK.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName))
        {
            return false;
        }
        try
        {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so the archive must carry the
            // same signatures in the same order as the installed app.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
