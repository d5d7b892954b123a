/*
 * Fetches web pages on background tasks, keeps the non-empty text lines between [S] and [E] marker
 * lines, and stores them according to a numeric request type. call_getWeb picks the url and div id
 * for the type, checks the per-type busy flag and connectivity, and then either starts a
 * GetBlogData task or at once sends message 7000 with -2. The task builds a post key from the
 * page's date-header and published text and compares it with a saved preference, so types 2, 3 and
 * 5 rewrite their files or preferences only when the key changes or, for 2 and 3, the file is
 * missing. onPostExecute clears the busy flag and reports the result code and type to
 * MainActivity.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class glb_getWdata {

    static  String  d_tag="GetBlogData";

    /**
     * Activity from the most recent call_getWeb; tasks and the chk_/save_ helpers use it for
     * preferences, files and messages, so call_getWeb must run before any of them.
     */
    static  MainActivity    mActvity;
    public  static  String     dtl_pst_id="";
    public  static  String     sel_dtl_nm="";
    public  static  String     sel_dtl_url="";
    public  static  String     sel_lib_nm="";

    // busy flag per request type
    public  static  boolean[]    b_typ= new boolean[] {false,false,false,false,false,false,false,false,false,false};

    /**
     * Set true after a type 2 fetch completes without an exception and false after one fails;
     * other types leave it unchanged.
     */
    public  static  boolean rd_lib_lst=false;
    /**
     * Last post key written by any task, shared across types.
     */
    public  static  String   new_pst_date="0";
    private static  boolean    bOnline=false;
    /**
     * Read at each call, before the task starts, so a type 2 task compares against the "libver"
     * value from call time.
     */
    static  String libver_old="";

    /**
     * Reset to an empty array on each fetch; the collected lines go into a local list instead.
     */
    static public    String[]   gmWebBlogData;

    /**
     * typ indexes b_typ, so it must be 0 to 9; url and div_id are used only for types 3 to 6, type
     * 2 gets the fixed library page, and other types get empty strings.
     */
    public  static  void call_getWeb(MainActivity mactivity, int typ, String url,String div_id){

        mActvity =mactivity;


        bOnline		= Globalvar.isOnline(mActvity);

        libver_old  =Globalvar.GetPref(mActvity,"libver");
        Log.d(d_tag,"typ:"+typ+","+new_pst_date+",buzzy:"+b_typ[typ]);

        String lib_url="";
        String lib_div="";
        if (typ==2){
            lib_url="https://library-list.example/2019/08/library1list.html";
            lib_div="post-body-5771370297137646392";
        }
        // only types 3 to 6 use the caller's url and div id
        if (typ!=3 && typ!=4 && typ!=5 && typ!=6){
            url=lib_url;
            div_id=lib_div;
        }
        // The busy flag is set inside doInBackground, not here, so two calls before the task
        // starts can both pass this check.
        // Type 1 is sent as type 5, so its busy flag, result message and config handling all use
        // 5, not 1.
        if(!b_typ[typ==1 ? 5 : typ] && bOnline) {

            // Type 1 passes an empty div id because type 5 selects the page body by itemprop, not
            // by id.
            if (typ==1){
                Log.d(d_tag,"Start typ=5.. :"+d_tag);
                Log.d(d_tag,"Start.. :"+typ);
                GetBlogData asy2 = new GetBlogData();
                Log.d(d_tag,"Start2.. :"+typ);
                asy2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"https://radio-data.example/2019/09/bbcradioall.html",
                        "","5");
            }
            else{
                Log.d(d_tag,"Start.. :"+typ);
                GetBlogData asy2 = new GetBlogData();
                asy2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url,div_id,""+typ);
            }

        }
        else{
            Log.d(d_tag,"typ:"+typ+",,not online or buzyy :"+b_typ[typ]);
            // -2 marks a refused request, distinct from the 1 and -1 that onPostExecute sends.
            MainActivity.Snd_mHandlerMsg(7000,-2,typ);
        }




    }

    /**
     * Rewrites the src of every img under u_elem to the fixed host plus the file name after the
     * last slash, e.g. "a/b/pic.png" becomes ".../pic.png"; a src with no slash gives lastIndexOf
     * -1, so the whole string is kept.
     */
    public static void convertUrl(Elements u_elem,String divid) {
        Elements images = u_elem.select("img");
        for (Element e : images) {
            Log.d(d_tag,  " e.attr(src) : " + e.attr("src"));
            String src = e.attr("src");
            String new_ulr="http://HERE_IS_MY_DOMAIN.com/"+src.substring(src.lastIndexOf('/') + 1, src.length());
            e.attr("src", new_ulr);
            Log.d(d_tag,  " e.attr(src) : " + e.attr("src"));
        }
    }
    /**
     * One task per request; arg2 holds the request type and arg1 the result code, 1 for success
     * and -1 for failure.
     */
    private static class  GetBlogData extends AsyncTask<String, Void, String> {

        int qs_Typ=0,dd=0,arg2=0,arg1=0;
        // This task's own post date, so tasks of other types running at the same time can't
        // overwrite it; the static one is set from it for the log in call_getWeb.
        String new_pst_date="0";
        String d_tag="GetBlogData";
        int err_=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(d_tag, "onPreExecute: ");
        }


        @Override
        protected String doInBackground(String... urls) {
            // urls: page url, div id, request type
            Log.d(d_tag,  "doInBackground: "+ Arrays.toString(urls));
            // This parse sits before the try block, so urls[2] must be an integer from 0 to 9 to
            // index b_typ.
            arg2=Integer.parseInt(urls[2]);
            b_typ[arg2]=true;

            // Updates the security provider before the HTTPS request; its errors are only logged,
            // and the request still goes ahead.
            initializeSSLContext(mActvity);
            // Assumed success; the catch block switches it to -1.
            arg1=1;

            String wUrl=urls[0];

            try {

                Log.d(d_tag,"Jsoup : "+wUrl+",typ="+urls[2]);
                // maxBodySize(0) lifts the body size limit so long pages are not cut off; the
                // timeout is 90 seconds.
                Document doc = Jsoup.connect(wUrl).header("Accept-Encoding", "gzip, deflate")
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0")
                        .maxBodySize(0).timeout(90000).get();

                // If either class is absent, first() returns null and the NullPointerException
                // lands in the catch; whitespace is then stripped, so "A B" and "C D" become the
                // key "AB_CD".
                new_pst_date=doc.getElementsByClass("date-header").first().text().trim();
                Elements cdate2=doc.getElementsByClass("published");
                new_pst_date+="_"+cdate2.first().text().trim();
                new_pst_date=new_pst_date.replaceAll("\\s","");
                glb_getWdata.new_pst_date=new_pst_date;
                Log.d(d_tag,"new_pst_date : "+new_pst_date+",typ="+urls[2]);


                Elements q1;
                if(arg2==1 ||arg2==6|| arg2==5){
                    q1 = doc.select("div[itemprop=description articleBody]");
                }
                else {
                    q1 = doc.select("div#" + urls[1]);
                }

                // Html.fromHtml turns block elements into line breaks, which is what makes the
                // split below yield one entry per line.
                String sHTmL=Html.fromHtml(q1.first().html()).toString();

                gmWebBlogData=new  String[]{};
                ArrayList<String> gmWeb=new ArrayList<>();

                String[]  cmdg = sHTmL.split("\n");

                // collect the non-empty lines between the [S] and [E] markers
                boolean InsertData=false;

                // [E] is tested before adding and [S] after, so neither marker line is collected;
                // e.g. lines x, [S], a, blank, b, [E], c give [a, b]. Lines are stored untrimmed;
                // with no [S] nothing is kept, and with no [E] collection runs to the end.
                for (int i=0;i<cmdg.length;i++) {
                    if (cmdg[i].trim().equalsIgnoreCase("[E]")){
                        InsertData=false;
                    }
                    if (InsertData && !cmdg[i].trim().equalsIgnoreCase("")){
                        gmWeb.add(cmdg[i]);
                    }

                    if (cmdg[i].trim().equalsIgnoreCase("[S]")){
                        InsertData=true;
                    }
                }

                // Type 6 hands the raw HTML of the block to the activity, not the marker lines.
                if (urls[2].equalsIgnoreCase("6")){
                    mActvity.sHtml=q1.first().html();
                    Log.d(d_tag, "urls[2] : " +urls[2]+", ");
                }
                if (urls[2].equalsIgnoreCase("2")){
                    Log.d(d_tag, "libver_old : " +libver_old+","+new_pst_date);
                    final String f_path = mActvity.getFilesDir()+"/lib_list.txt";
                    File fList=new File(f_path);
                    // Rebuilds when the key differs from the saved "libver" or lib_list.txt is
                    // missing; the preference is written first.
                    if (!new_pst_date.equalsIgnoreCase(libver_old.trim()) || !fList.exists() ) {
                        Globalvar.PutPref(mActvity,"libver",new_pst_date);
                        chk_new_lib_data(gmWeb);
                    }
                }

                if (urls[2].equalsIgnoreCase("3")){
                    // The div id serves as both the preference key and the file name for type 3.
                    String hashDic  = Globalvar.GetPref(mActvity,urls[1]);
                    final String f_path = mActvity.getFilesDir()+"/"+urls[1]+".txt";
                    File fList=new File(f_path);
                    if (!new_pst_date.equalsIgnoreCase(hashDic.trim()) || !fList.exists() ) {
                        Globalvar.PutPref(mActvity,urls[1],new_pst_date);
                        chk_new_item_dtl(urls[1],gmWeb);
                    }

                }
                if (urls[2].equalsIgnoreCase("4")){
                    // Changes the image sources of q1 in place.
                    convertUrl(q1,"");



                }

                if (urls[2].equalsIgnoreCase("5")){
                    String cfg_ver  = Globalvar.GetPref(mActvity,"cfg_ver");
                    Log.d(d_tag,"cfg_ver :"+cfg_ver+",typ="+urls[2]);
                    // Unlike types 2 and 3 there is no file check, so only a changed key reapplies
                    // the config.
                    if (!new_pst_date.equalsIgnoreCase(cfg_ver.trim())) {
                        Globalvar.PutPref(mActvity,"cfg_ver",new_pst_date);
                        save_cfg(gmWeb);
                    }

                }
                // Reached only when nothing above threw.
                if (arg2==2) rd_lib_lst=true;

            } catch (Exception e) {
                Log.e(d_tag,  "err2:"+ e.toString()+"");
                if (arg2==2) rd_lib_lst=false;
                arg1=-1;
            }

            return "";
        }

        protected void onProgressUpdate(String... values) {
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after every doInBackground, since all exceptions there after
            // the type parse are caught, so the busy flag is always released.
            b_typ[arg2]=false;
            Log.d(d_tag, " onPostExecute:arg1,arg2:" + arg1+","+arg2);
            try{
                // Message 7000 carries arg1 (1 or -1) and the request type.
                mActvity.Snd_mHandlerMsg(7000,arg1,arg2);
            }
            catch (Exception e){
                Log.e(d_tag,""+ e.toString());
            }

        }


    }

    private static void chk_new_cfg_data(ArrayList<String> gmWeb ){
        for (int i=0;i<gmWeb.size();i++){
            if (gmWeb.get(i).contains("lib_ver") ){
                Log.d(d_tag, "new_pst_date : "+new_pst_date);

            }
            if (gmWeb.get(i).contains("menu")){

            }
            if (gmWeb.get(i).contains("rdurl")){

            }

        }
    }

    /**
     * Each line is expected as f0::f1::f2::f3::f4; all five go to UpdateLibList and f1 to f4 go to
     * the file, e.g. "k::Name::u::x::y" adds "Name::u::x::y". A line with fewer than five fields
     * throws, is logged and adds nothing to either; SeLibList_Sts("1") is called once before the
     * loop.
     */
    private static void chk_new_lib_data(ArrayList<String> gmWeb ){
        Log.d(d_tag, "chk_new_lib_data gmWeb.size(): "+gmWeb.size());
        String[] cmd;
        Globalvar.dbhelper.SeLibList_Sts("1");
        String s_Libback="";
        for (int i=0;i<gmWeb.size();i++){
            try {
                cmd=gmWeb.get(i).split("::");
                s_Libback=s_Libback+cmd[1].trim()+"::"+cmd[2].trim()+"::"+cmd[3].trim()+"::"+cmd[4].trim()+"\n";
                Globalvar.dbhelper.UpdateLibList(cmd[0],cmd[1],cmd[2],cmd[3],cmd[4]);
            }
            catch(Exception e){
                Log.e(d_tag, "chk_new_lib_data err: "+e.toString() );
            }
        }

        // MODE_PRIVATE in WriteTxt replaces the whole file with the rebuilt list.
        WriteTxt(mActvity,"lib_list.txt",s_Libback);
    }

    /**
     * Keeps the first four trimmed fields of each line and drops any extra; a line with fewer than
     * four fields is logged and skipped.
     */
    private static void chk_new_item_dtl(final String hashtitle,ArrayList<String> gmWeb ){
        Log.d(d_tag, "chk_new_item_dtl gmWeb.size(): "+gmWeb.size());
        String[] cmd;
        String s_Libback="";
        for (int i=0;i<gmWeb.size();i++){
            Log.d(d_tag, "i : "+i+ ", " + gmWeb.get(i));
            try {
                cmd=gmWeb.get(i).split("::");
                s_Libback=s_Libback+cmd[0].trim()+"::"+cmd[1].trim()+"::"+cmd[2].trim()+"::"+cmd[3].trim()+"\n";

            }
            catch(Exception e){
                Log.e(d_tag, "chk_new_lib_data err: "+e.toString() );
            }
        }

        WriteTxt(mActvity,hashtitle+".txt",s_Libback);

    }

    /**
     * Each line is key::value, trimmed, e.g. " vol :: 5 " stores "5" under "vol"; extra fields are
     * ignored, a line without "::" is skipped, and a repeated key keeps the later value.
     */
    private static void save_cfg(ArrayList<String> gmWeb ){
        Log.d(d_tag, "save_cfg gmWeb.size(): "+gmWeb.size());
        String[] cmd;
        for (int i=0;i<gmWeb.size();i++){

            try {
                Log.d(d_tag, "save_cfg : "+i+ ", " + gmWeb.get(i));
                cmd=gmWeb.get(i).split("::");  // key::value
                Globalvar.PutPref(mActvity,cmd[0].trim(),cmd[1].trim());

            }
            catch(Exception e){
                Log.e(d_tag, "save_cfg err: "+e.toString() );
            }
        }
    }

    /**
     * The SSLContext returned here is not kept; failures from either step are logged and not
     * rethrown.
     */
    public static void initializeSSLContext(Context mContext){
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            Log.e(d_tag, "initializeSSLContext err: "+e.toString() );
        }
        try {
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(d_tag, "initializeSSLContext err: "+e.toString() );
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(d_tag, "initializeSSLContext err: "+e.toString() );
        }
    }

    private static String cleanTextContent(String text)
    {
        // strips off all non-ASCII characters
        text = text.replaceAll("[^\\x00-\\x7F]", "");
        // erases all the ASCII control characters
        text = text.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]","");
        // removes non-printable characters from Unicode
        text = text.replaceAll("\\p{C}", "");
        return text.trim();
    }

    /**
     * readLine drops line breaks, so the lines come back joined with no separator, after a
     * viewport meta tag; a missing file yields only the tag.
     */
    public static String ReadTxt(Context context,String fname){
        Log.d(d_tag, "ReadTxt : "+ fname);

        StringBuffer datax = new StringBuffer("");
        String data = "";
        try {
            FileInputStream inputStream = context.openFileInput(fname);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            while ((data = reader.readLine()) != null) {
                datax.append(data);
            }
            reader.close();
        }
        catch (Exception e) {
            Log.e(d_tag, "ReadTxt : "+e.toString() );
        }

        return "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" />\r\n"+datax.toString();
    }

    /**
     * One entry per line; a missing or unreadable file yields an empty list.
     */
    public static ArrayList<String>  ReadTxt2arr(Context context,String fname){
        ArrayList<String> alDh=new ArrayList<>();
        Log.d(d_tag, "ReadTxt2arr : "+ fname);

        try {
            FileInputStream inputStream = context.openFileInput(fname);


            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                alDh.add(line);
            }
            reader.close();

        }
        catch (IOException e) {
            Log.e(d_tag, "ReadTxt2arr err: "+e.toString() );
        }

        return alDh;
    }

    /**
     * Replaces any existing content of the app-private file; errors are logged only.
     */
    public static void WriteTxt(Context context,String fname,String data) {
        Log.d(d_tag, "WriteTxt : " + fname+" ,txt: "+data);

        try {
            FileOutputStream fileOutputStream = context.openFileOutput(fname, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(data);
            outputStreamWriter.close();

        }
        catch (Exception e) {
            Log.e(d_tag,"WriteTxt : " + e.toString() );
        }
    }




}
