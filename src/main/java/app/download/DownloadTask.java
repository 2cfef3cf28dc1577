/*
 * Downloads one url to a local file on the thread that calls run and reports through a
 * DownloadListener2. run opens a GET with 15-second connect and read timeouts and accepts only
 * HTTP 200 with a positive Content-Length. It then hands the body stream to writeToFile, which
 * reports progress per chunk and, on a write error, deletes the file and reports failure itself.
 * run calls onSuccess only when writeToFile returns a file, and closeConnection always runs last.
 */
package app.download;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {

    public DownloadListener2 listener;
    public String url;
    public String filePath;

    /**
     * Copies the stream in 1 KB chunks and reports a percent after each chunk. fileLength must be
     * above 0. A write error deletes the file, reports onFailure and returns null.
     */
    public final File writeToFile(InputStream inputStream, int fileLength, String targetFile) {
        File file = new File(targetFile);
        // targetFile needs a parent directory: getParentFile returns null for a bare name, and the
        // exception thrown before the try escapes to run's catch, which reports the failure.
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            byte[] data = new byte[1024];
            long total = 0;
            int count;
            while ((count = inputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, count);
                total += count;
                // The long arithmetic keeps total*100 from overflowing past about 21 MB; e.g. 2048
                // bytes of 4096 gives 2048*100/4096 = 50. A body longer than the declared length
                // pushes percent above 100.
                int percent = (int) (total * 100L / fileLength);
                listener.onProgress(url, percent);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed so a failed download leaves nothing at targetFile.
            file.delete();
            listener.onFailure(url, e.getMessage());
            return null;
        }
        return file;
    }


    public DownloadTask(@NonNull String url,
                        @NonNull String targetFile,
                        @NonNull DownloadListener2 listener) {
        this.url = url;
        this.filePath = targetFile;
        this.listener = listener;
    }

    /**
     * An IOException from getInputStream, as on an error response, is caught so that disconnect
     * still runs.
     */
    public final void closeConnection(HttpURLConnection httpURLConnection) {
        if (httpURLConnection != null) {
            try {
                httpURLConnection.getInputStream().close();
            } catch (IOException e) {
               e.printStackTrace();
            }
            httpURLConnection.disconnect();
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                int contentLength = connection.getContentLength();
                // getContentLength returns -1 when the length is unknown, so such bodies are
                // reported as failures; this also keeps writeToFile's divisor above zero.
                if (contentLength > 0) {
                    InputStream inputStream = connection.getInputStream();
                    File file = writeToFile(inputStream, contentLength, filePath);
                    if (file != null) {
                        listener.onSuccess(url, file);
                    }
                } else {
                    listener.onFailure(url, "InputStream is Empty");
                }
            } else {
               listener.onFailure(url, "ResponseCode not 200");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(url, e.getMessage());
        } finally {
            // Runs on every path, including success and early failure.
            closeConnection(connection);
        }
    }
}
