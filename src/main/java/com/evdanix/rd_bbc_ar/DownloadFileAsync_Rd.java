package com.evdanix.rd_bbc_ar;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads up to ten radio images, chosen by GetRnd10bck, and stores them as images/rd1.png to
 * rd10.png.
 */
class DownloadFileAsync_Rd extends AsyncTask<String, String, String> {
    String paths[] = new String[10];
    int current=0;
    MainActivity mActivity;
    private static String TAG = "DownloadFileAsync_Rd";
    boolean err_= false;
    public DownloadFileAsync_Rd(MainActivity act_) {
        this.mActivity = act_;
        MainActivity.get_file_task_rd = true;
        ArrayList<String> rnd10 = glb_anim.GetRnd10bck(act_,"radio");

        for (int k=0;k<10;++k ) {
            // rnd10 must hold at least ten entries, or get(k) throws in the constructor.
            paths[k] = "http://www.imagehost.example/and_img/radio_img/rd"+rnd10.get(k)+".png";
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... S) {
        int bufferlen = 512, totalImgs=paths.length;
        // The flag is read again before each image, so clearing MainActivity.keep_dwn_loop stops
        // a download that is already running.
        Boolean keep_loop = MainActivity.keep_dwn_loop;
        // A failing image is skipped, so the loop ends after ten tries at most.
        while(current<totalImgs  && MainActivity.keep_dwn_loop ){
            try {
                Log.d(TAG, "Current:  "+current);
                File file2 = new File(mActivity.getFilesDir() + "/temp/");
                if (!file2.exists()) {
                    file2.mkdirs();
                }
                File file3 = new File(mActivity.getFilesDir() + "/images/");
                if (!file3.exists()) {
                    file3.mkdirs();
                }

                // The temp and final names take current + 1. For example, current 0 downloads
                // to temp/rd1.png and is copied to images/rd1.png.
                String fTmp_ = mActivity.getFilesDir() + "/temp/rd" + (current+1) + ".png";
                String fImg_ = mActivity.getFilesDir() + "/images/rd" + (current+1) + ".png";

                Log.d(TAG, paths[current] +"," + fTmp_);
                //get image and save in /temp
                URL url = new URL(paths[current]);
                InputStream input = new BufferedInputStream(url.openStream(), bufferlen);
                OutputStream output = new FileOutputStream(fTmp_);
                byte data[] = new byte[bufferlen];

                int count;
                while ((count = input.read(data)) != -1) {
                       output.write(data, 0, count);
                }
                err_ =false;

                //flushing output
                output.flush();

                //closing streams
                output.close();
                input.close();
                Log.d(TAG, "while :img: "+ fTmp_+",keep_loop:"+keep_loop);

                Globalvar.CopyFromTmp2Images(mActivity,fTmp_,fImg_);
                //update message- ok copy img
                MainActivity.Snd_mHandlerMsg(72000,1,++current);
            }
            catch ( Exception e) {
                // If an exception is thrown before close(), the streams stay open and the file may
                // be partly written; the image is skipped.
                err_ =true;
                current++;
                Log.d(TAG, e.toString());
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(String result) {

        // Clears the flag the constructor set, so another download can be started.
        MainActivity.get_file_task_rd = false;

        MainActivity.Snd_mHandlerMsg(71000,2,0);

        Log.d(TAG, "onPostExecute :2 err: "+err_);

    }

}
