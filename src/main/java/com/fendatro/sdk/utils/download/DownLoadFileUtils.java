package com.fendatro.sdk.utils.download;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fendatro.sdk.net.status.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {

    private HttpURLConnection mConn;
    private int mFileLength;
    private DownLoadFileCallBack mCallBack;

    /**
     * Writes the response into file; an existing file resumes from its current length. Progress
     * goes to callBack, on the calling thread.
     */
    public void startDownload(String downLoadUrl, File file, DownLoadFileCallBack callBack) {
        this.mCallBack = callBack;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // 设置请求方法
            mConn = (HttpURLConnection) new URL(downLoadUrl).openConnection();
            mConn.setRequestMethod("GET");
            // The whole file's length, from the headers of this first answer.
            mFileLength = mConn.getContentLength();
            // 创建缓存
            byte[] buffer = new byte[1024];
            // 当前写入的位置
            int currPos = 0;

            // A new file starts at position 0. An existing one resumes from its length through a
            // Range request.
            if (!file.exists()) { // 如果不存在此文件
                file.createNewFile();
            } else {
                // 获取当前文件写入的位置
                currPos = (int) file.length();
                // The first connection has already sent its request, so a second one carries the
                // Range header.
                // For example, a 300-byte file asks for the bytes from offset 300 onward.
                mConn = (HttpURLConnection) new URL(downLoadUrl).openConnection();
                mConn.setRequestMethod("GET");
                // 设置从多少字节开始请求服务器
                mConn.setRequestProperty("Range", "bytes=" + currPos + "-" + mFileLength);
                if (currPos == mFileLength) { // 如果文件存在并且读取的长度相等则回调成功
                    mCallBack.downLoadSuccess();
                    return;
                }
            }
            int responseCode = mConn.getResponseCode();
            // HTTP_OK is a full body and HTTP_PARTIAL a partial one answering the Range header.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = mConn.getInputStream();
                /**
                 * 表示读取流的字节数
                 */
                int len = 0;
                // A 206 answer follows the bytes already on disk; a 200 answer is the whole file and
                // replaces them.
                boolean append = responseCode == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    currPos = 0;
                }
                outputStream = new FileOutputStream(file, append);
                while ((len = inputStream.read(buffer)) != -1) {
                    if (len > 0) {
                        outputStream.write(buffer, 0, len);
                        // currPos counts everything in the file, so reported progress includes
                        // bytes from earlier runs.
                        currPos += len;
                        mCallBack.downLoading(mFileLength, currPos);
                    }
                }
                mCallBack.downLoadSuccess();
            } else {
                mCallBack.downLoadFail();
                // The download runs off the main thread, so the toast is shown on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseInfo.gContext, "请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.downLoadFail();
        } finally {
            if (mConn != null) {
                mConn = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Disconnecting the current connection ends any read in progress. The cancel goes to the
     * callback of the most recently started download.
     */
    public void stopDownLoad() {
        if (mConn != null) {
            mConn.disconnect();
        }
        if (mCallBack != null) {
            mCallBack.downLoadCancel();
        }

    }

    public interface DownLoadFileCallBack {
        /**
         * 成功回调
         */
        void downLoadSuccess();

        /**
         * maxLength is the expected total; progressLength is the number of bytes in the file so
         * far.
         */
        void downLoading(int maxLength, int progressLength);

        /**
         * 失败回调
         */
        void downLoadFail();

        /**
         * 取消下载
         */
        void downLoadCancel();
    }
}
