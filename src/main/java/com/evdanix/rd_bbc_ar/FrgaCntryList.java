package com.evdanix.rd_bbc_ar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Screen 0: the countries that have stations, each with its station count. A tap on a row opens
 * that country's stations (50100 loads them, 60100 shows screen 1).
 */
public class FrgaCntryList extends Fragment {
    private static String TAG = "FrgaCntryList";
    ListView mlist;
    static MainActivity mActivity;

    public FrgaCntryList() {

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

        mActivity.bind_play_btn(rootView);
        ((TextView) rootView.findViewById(R.id.btxt4)).setText(R.string.app_name);
        // Search and favourites belong to the station list.
        rootView.findViewById(R.id.searchView).setVisibility(View.GONE);
        rootView.findViewById(R.id.img_fav).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.Snd_mHandlerMsg(88800, 0, 0);
            }
        });

        mlist = rootView.findViewById(R.id.lstVw_dial_data);
        glb_anim.rnd_radio_img = glb_anim.getRndImgRd();
        try {
            // Back from the station list, RdClc holds that country's stations: the countries are
            // read again. It is still null while the first load runs; 60200 shows this screen again.
            if (MainActivity.RdClc != null)
                mActivity.load_MenuCntry(false, "");
            Log.d(TAG, "onViewCreated RdClc size=" + MainActivity.RdClc.size());
            MainActivity.bindingData2 = new BinderCntryList(mActivity, MainActivity.RdClc);
            mlist.setAdapter(MainActivity.bindingData2);
            mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClick(position);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    protected void onListItemClick(int position) {
        HashMap<String, String> row = MainActivity.bindingData2.dataCol.get(position);
        MainActivity.cntry_id = row.get("M_ID");
        MainActivity.cntry_nm = row.get("M_NM");
        MainActivity.sel_id1 = Integer.parseInt(MainActivity.cntry_id);
        Log.d(TAG, "onListItemClick cntry_id: " + MainActivity.cntry_id);
        MainActivity.Snd_mHandlerMsg(50100, 0, 0);
    }
}
