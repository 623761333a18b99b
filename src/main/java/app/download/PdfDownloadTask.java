/*
 * Downloads the URL given as the first execute argument into a file under external storage on a
 * background thread, then reports the result on the main thread. doInBackground returns null on
 * success and "error" on any caught exception; onPostExecute reads that value to either pass the
 * File to the callback with a toast showing the path, or show an error toast. setFileName and
 * setCallback need to be called before execute, because fileName is read in both phases and the
 * callback only in the last.
 */
package app.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import ro.carzz.R;
import ro.cylavel.App;

public class PdfDownloadTask extends AsyncTask<String, String, String> {
    /**
     * Path relative to the external storage directory; setFileName replaces it while keeping the
     * Download folder prefix.
     */
    public  String fileName="Download/store_awb.pdf";
    public DownloadCallback callback;

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public String doInBackground(String... f_url) {

        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            File sdCard = android.os.Environment.getExternalStorageDirectory();
            File file = new File(sdCard, fileName);

            // Only the first argument is used; calling execute with no arguments throws inside the
            // try, is caught by the last catch and ends as "error".
            URL url = new URL(f_url[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);

            urlConnection.connect();

            // Creates or truncates the target file; if the Download folder does not exist this
            // throws and the task ends as "error".
            fileOutput = new FileOutputStream(file);
            inputStream = urlConnection.getInputStream();

            byte[] buffer = new byte[4096];
            int bufferLength = 0;

            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();
            inputStream.close();
            urlConnection.disconnect();
            // A null result is the success signal that onPostExecute checks for.
            return null;

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
        } finally {
            // On success the streams were already closed above and this closes them again; on
            // failure this is the only cleanup.
            closeQuietly(fileOutput);
            closeQuietly(inputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Reached only after one of the catch blocks ran.
        return "error";
    }

    /**
     * Skips null and swallows an IOException from close, so cleanup in finally cannot replace the
     * task's result with an exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }


    @Override
    public void onProgressUpdate(String... progress) {

    }


    @Override
    public void onPostExecute(String unused) {

        // Rebuilds the same path doInBackground wrote to from fileName, so the two stay in step
        // only if fileName is not changed meanwhile.
        String fullPath= Environment.getExternalStorageDirectory().toString() +"/" + fileName;

        // The file and the downloaded toast go out only when a callback is set and the download
        // succeeded; a failed download shows the error toast instead.
        if(callback!=null && unused==null) {

            File file = new File(fullPath);
            callback.onFileReady(file);

            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.pdf_downloaded,fullPath),Toast.LENGTH_SHORT).show();
        } else if (unused != null) {
            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    public void setFileName(String fileName){
        // For example "awb.pdf" becomes "Download/awb.pdf".
        this.fileName="Download/"+fileName;
    }

    public void setCallback(DownloadCallback callback){
        this.callback=callback;
    }

    public interface DownloadCallback{
        public void onFileReady(File file);
    }
}
