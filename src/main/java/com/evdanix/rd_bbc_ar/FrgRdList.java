/*
 * Lists the radio stations held by MainActivity and lets the user filter them by favourites or
 * search text, then play a tapped station. Station rows live in MainActivity.RdClc. GetColl copies
 * all rows, or only favourite rows, into MainActivity.rdDataCollection; show_list then wraps that
 * list in a BinderRdList adapter and scrolls to the saved position. Search changes and the
 * favourite toggle first ask MainActivity.load_MenuRadio to reload with the current flag and text,
 * then call GetColl. A row tap copies the row's name, id, favourite flag and URL into MainActivity
 * and Globalvar and starts playback. A main-thread handler can also rebuild or refresh the list by
 * message code.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives clicks through onClick and search text through onQueryTextChange; both are wired in
 * onViewCreated.
 */
public class FrgRdList extends Fragment implements android.view.View.OnClickListener, SearchView.OnQueryTextListener {
    private static String TAG = "FrgRdList";
    ListView mlist;
    ImageView img_fav;

    SearchView searchView;
    Button bSnd;

    ImageView img_end;
    ImageView img_ply;

    Button b1;
    TextView LbT1;
    LinearLayout mn_ly;
    LinearLayout ll;

    /**
     * Set in onCreateView when the host is MainActivity. The loaders, list builders and click
     * handlers all dereference it.
     */
    static MainActivity mActivity;

    public FrgRdList() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();

        }

        return inflater.inflate(R.layout.activity_start, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Log.d(TAG, "onViewCreated cntry_nm: " + MainActivity.cntry_nm);


        ll = rootView.findViewById(R.id.mn_ly);

        mn_ly = rootView.findViewById(R.id.mn_ly);
        Globalvar.SetChildrenClickLstner(this, mn_ly);
        mlist = rootView.findViewById(R.id.lstVw_dial_data);

        img_end = rootView.findViewById(R.id.btn_end);
        img_end.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.back));

        mActivity.bind_play_btn(rootView);

        img_ply = rootView.findViewById(R.id. img_play);


        LbT1 = rootView.findViewById(R.id.btxt4);
        // The country label shows MainActivity.cntry_nm as it is when the view is created.
        LbT1.setText(MainActivity.cntry_nm);

        img_fav = rootView.findViewById(R.id.img_fav);

        searchView = rootView.findViewById(R.id.searchView);
        searchView.setQueryHint("Search Radio");

        searchView.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);//listener on query text change in SearchView Widget ...
        img_fav.setOnClickListener(this);
        // Replaces the listener set on the line above, so taps on the favourite icon run show_fav,
        // not this fragment's onClick.
        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_fav(view);
            }
        });
        // Returning false lets SearchView handle closing in its default way.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });

        // Builds the list from the stored favourite flag before the saved search text is put back
        // into the field.
        GetColl(MainActivity.bFav);
        ((EditText) searchView.findViewById(R.id.search_src_text)).setText(MainActivity.srch_txt);
        searchView.setFocusable(false);
        // The field is expanded so the restored text stays visible. Focus is then cleared and the
        // keyboard hidden, so opening the list does not pop up the keyboard.
        searchView.setIconified(false);
        searchView.clearFocus();
        MainActivity.hideKeyboard();

        // Random background and radio picture: file 1 to 10 from files/images, else an entry from
        // glb_anim's tables.
        load_rnd_bck(0);

        // Looked up in the activity rather than the root view. The click sends code 88800 to
        // MainActivity with both arguments 0.
        ImageView img_end = mActivity.findViewById(R.id.btn_end);
        img_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.Snd_mHandlerMsg(88800, 0, 0);
            }
        });



        GetColl(MainActivity.bFav);

    }

    public void load_rnd_bck(int ord_) {
        try {
            load_rnd_radio();

        } catch (Exception ex) {
            Log.e(TAG, "load_rnd_radio:" + ex.toString());

        }
        // A random 0 to 9 picks bck1.jpg to bck10.jpg. If that file is missing, a second,
        // independent draw picks the table entry.
        int rnd = (int) (Math.random() * 10);
        String img_bck = mActivity.getFilesDir() + "/images/bck" + (rnd + 1) + ".jpg";

        try {
            CoordinatorLayout coordLt = mActivity.findViewById(R.id.cnst_top);
            if (new File(img_bck).exists()) {
                Log.d(TAG, "load_rnd_bck SetVwBckFile img_bck:" + img_bck);
                SetVwBckFile(coordLt, img_bck);
            } else {
                int rnd_ = (int) (Math.random() * 10);
                Log.d(TAG, "load_rnd_bck not exists() setBackgroundResource(imgBck) rnd_:" + rnd_);
                coordLt.setBackgroundResource(glb_anim.imgBck_Array[rnd_]);
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void load_rnd_radio() {
        int rnd_ = (int) (Math.random() * 10);
        String rd_fl = mActivity.getFilesDir() + "/images/rd" + (rnd_ + 1) + ".png";

        try {
            // The radio picture goes on the fab_scrn view found in the activity; its visibility is
            // not changed here.
            ImageView img_rd = mActivity.findViewById(R.id.fab_scrn);
            if (new File(rd_fl).exists()) {
                Log.d(TAG, "load_rnd_radio SetVwBckFile img_bck:" + rd_fl);
                SetVwBckFile(img_rd, rd_fl);
            } else {
                int rnd_l = (int) (Math.random() * 10);
                Log.d(TAG, "load_rnd_radio not exists() setBackgroundResource(imgBck) rnd_:" + rnd_l);
                img_rd.setBackgroundResource(glb_anim.imgRd_Array[rnd_l]);
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Decodes the file to a Bitmap and shows it as image content. Nothing happens when the file is
     * absent.
     */
    private static void SetImgFile(ImageView imageView, String fle_Url) {
        File imgFile = new File(fle_Url);
        try {
            if (imgFile.exists()) {

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                imageView.setImageBitmap(myBitmap);


            }
        } catch (Exception ex) {
            Log.e("SetImgFile", "" + ex.toString());
        }

    }

    /**
     * Sets the file as a background Drawable; an absent file leaves the view as it was. Errors are
     * logged under the SetImgFile tag.
     */
    private static void SetVwBckFile(View vw, String fle_Url) {
        File imgFile = new File(fle_Url);
        try {
            if (imgFile.exists()) {

                Drawable myDraw = Drawable.createFromPath(imgFile.getAbsolutePath());

                vw.setBackground(myDraw);

            }
        } catch (Exception ex) {
            Log.e("SetImgFile", "" + ex.toString());
        }

    }

    private void show_list() {
        glb_anim.rnd_radio_img = glb_anim.getRndImgRd();
        mActivity.bfrstData = false;
        Log.e(TAG, "show_list1 :" + mActivity.rdDataCollection.size());
        mActivity.bindingData = null;
        mActivity.bindingData.pos = Globalvar.lst_pos;

        Log.e(TAG, " Globalvar.radio_no: " + Globalvar.radio_no);


        // Builds a new adapter over the current rdDataCollection. GetColl must have rebuilt that
        // list first, or an older collection is shown.
        mActivity.bindingData = new BinderRdList(mActivity, mActivity.rdDataCollection);

        try {
            mActivity.bindingData.pos = Globalvar.lst_pos;
            mlist.setAdapter(mActivity.bindingData);
            // Each tap is forwarded with the row view, whose child views onListItemClick reads.
            mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClick(view, position, id);
                }
            });

            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                Log.e(TAG, "Locale: ar");
            }


            // Scrolls to Globalvar.lst_pos, the position onListItemClick saved, so a rebuilt list
            // opens at the last chosen station.
            mlist.setSelection(Globalvar.lst_pos);


        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }


        // MainActivity.dialog is dismissed one second after the list is built, on the thread that
        // called show_list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.dialog.dismiss();
            }
        }, 1000);
    }

    // handle click event on listView listener ...//
    protected void onListItemClick(View v, int position, long id) {

        // A 50 ms vibration gives tap feedback.
        Vibrator vib = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(50);

        // The row layout must contain LbT1, LbT2, LbT3, img_play and img_fav; a missing view
        // throws out of this handler.
        TextView txtVw = v.findViewById(R.id.LbT1);
        TextView txtVw_1 = v.findViewById(R.id.LbT2);
        mActivity.rd_nm = txtVw.getText().toString();

        // FrgPlay reads this in its next onViewCreated as the title; \n\r puts the second text on
        // a new line.
        FrgPlay.radio_name = txtVw.getText().toString() + "\n\r" + txtVw_1.getText().toString();

        ImageView imgView = v.findViewById(R.id.img_play);

        // The tag must hold integer text such as "12". trim allows surrounding spaces; anything
        // else throws NumberFormatException.
        Globalvar.radio_no = Integer.parseInt(imgView.getTag().toString().trim()); // upd radio_no
        mActivity.sel_id = Globalvar.radio_no;
        Log.d(TAG, "onListItemClick mActivity.sel_id: " + mActivity.sel_id);
        imgView = v.findViewById(R.id.img_fav);
        // The tapped row's favourite flag, parsed the same way from the img_fav tag.
        Globalvar.rd_fav = Integer.parseInt(imgView.getTag().toString().trim());

        // The position is stored on the adapter and in Globalvar. show_list copies
        // Globalvar.lst_pos into each new adapter and scrolls there.
        mActivity.bindingData.pos = position;

        Globalvar.lst_pos = position;
        // refresh listview
        ((BaseAdapter) mlist.getAdapter()).notifyDataSetChanged();
        TextView tv = v.findViewById(R.id.LbT3);
        // rd_url, rd_nm and sel_id are all set from the row before play_radio_url is called.
        mActivity.rd_url = tv.getText().toString();

        mActivity.play_radio_url();
        Log.d("onListItemClick ", "onListItemClick rd_url: " + mActivity.rd_url);
        Log.d(TAG, "onListItemClick rd_nm: " + mActivity.rd_nm);

    }

    //------------------------------------------
    public void show_fav(View view) {

        // Any failure of the resize is swallowed without logging.
        try {
            LbT1.setTextSize(12);

        } catch (Exception ex) {

        }
        // The flag is flipped first, because the reload and GetColl below both read the new value.
        MainActivity.bFav = !MainActivity.bFav;

        // Turning favourites off also empties the search field.
        if (!MainActivity.bFav) {


            ((EditText) searchView.findViewById(R.id.search_src_text)).setText("");
        }
        mActivity.load_MenuRadio(MainActivity.bFav, MainActivity.srch_txt);

        GetColl(MainActivity.bFav);
        Log.e("set_fav ", MainActivity.rdDataCollection.size() + " size");
    }

    /**
     * Rebuilds rdDataCollection from RdClc. When val_fav is true, only rows whose M_FAV trims to
     * "1" are kept; otherwise every row is kept. An empty RdClc gives an empty list. show_list
     * runs even after an error.
     */
    public void GetColl(Boolean val_fav) {

        // The icon follows MainActivity.bFav, while the filter follows val_fav. Every call in this
        // class passes MainActivity.bFav, so the two agree.
        try {

            //set favorite icon
            if (MainActivity.bFav) {
                img_fav.setImageResource(R.drawable.fav1);
            } else {
                img_fav.setImageResource(R.drawable.fav2);
            }

            // A fresh list replaces the old one on each call, so rows never pile up across calls.
            MainActivity.rdDataCollection = new ArrayList<>();

            Log.e(TAG, " GetColl w :" + MainActivity.rdDataCollection.size() + ", Rdc:" + MainActivity.RdClc.size());
            for (int i = 0; i < MainActivity.RdClc.size(); i++) {

                if (val_fav) {
                    // Example: an M_FAV of " 1" trims to "1" and is kept, while "0" or "" is
                    // dropped. A row with no M_FAV value throws here, and the catch leaves only
                    // the rows added before it.
                    if (MainActivity.RdClc.get(i).get("M_FAV").trim().equalsIgnoreCase("1")) {

                        Log.e(TAG, "GetColl1 i :" + i + ", Rdc:" + MainActivity.RdClc.get(i).toString());

                        MainActivity.rdDataCollection.add(MainActivity.RdClc.get(i));

                    }
                } else {
                    MainActivity.rdDataCollection.add(MainActivity.RdClc.get(i));

                }


            }
            Log.e(TAG, " GetColl2 w :" + MainActivity.rdDataCollection.size() + ", Rdc:" + MainActivity.RdClc.size());

        } catch (Exception e) {
            Log.d(TAG, "GetColl: " + e.toString());
        }
        show_list();
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        MainActivity.srch_txt = newText;
        // RdClc is emptied before load_MenuRadio runs with the new text. GetColl then filters
        // whatever RdClc holds afterwards.
        MainActivity.RdClc = new ArrayList<>();
        mActivity.load_MenuRadio(MainActivity.bFav, MainActivity.srch_txt);
        Log.e("onQueryTextChange", "bFav :" + MainActivity.bFav + ", srch_txt:" + MainActivity.srch_txt);
        GetColl(MainActivity.bFav);
        // Returning false does not mark the change as handled, so SearchView's default behaviour
        // still applies.
        return false;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        // Only btn_end has a case; any other id just logs.
        int id = v.getId();
        switch (id) {
            case R.id.btn_end:
                Vibrator vib = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(50);
                // null is passed as the view argument to btnExitClick.
                mActivity.btnExitClick(null);
                break;
        }
    }

    /**
     * Posts msgCd to mHandler with no arguments; it is handled later on the main thread.
     */
    private void Snd_mHandlerMsg(int msgCd) {
        Message cmsg = mHandler.obtainMessage();
        cmsg.what = msgCd;
        mHandler.sendMessage(cmsg);
    }

    /**
     * The handler is bound to the main looper, so the GetColl runs and adapter refreshes that
     * messages trigger touch views on the UI thread. Codes are tested with separate ifs, and
     * unknown codes are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes 57100, 57200 and 57300 only log the message.
            if (msg.what == 57100) {
                try {
                    Log.e("handleMessage ", msg.toString());

                } catch (Exception ex) {

                }
            }
            if (msg.what == 57200) {
                try {
                    Log.e("handleMessage 57200", msg.toString());

                } catch (Exception ex) {

                }
            }


            if (msg.what == 57300) {
                try {
                    Log.e("handleMessage 57300", msg.toString());
                } catch (Exception ex) {
                    Log.e("handleMessage Error ", "" + ex.toString());
                }
            }
            if (msg.what == 57400) { // reload the list collection
                try {
                    GetColl(MainActivity.bFav);
                } catch (Exception ex) {
                    Log.e("handleMessage Error ", "" + ex.toString());
                }
            }
            if (msg.what == 61100) { // refresh listView adapter
                try {
                    // If mlist has no adapter yet, the cast call throws and the error is logged.
                    Log.e("handleMessage 61100", msg.toString());
                    ((BaseAdapter) mlist.getAdapter()).notifyDataSetChanged();

                } catch (Exception ex) {
                    Log.e("handleMessage Error ", "" + ex.toString());
                }
            }

        }


    };

    @Override
    public void onDetach() {

        super.onDetach();

        // Only logs, with FrgStart as the message text; the static mActivity and MainActivity's
        // state stay set.
        Log.d("onDetach", "FrgStart");
    }

}
