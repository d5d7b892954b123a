/*
 * Adapter that renders country rows from a list of string maps (M_NM, M_SN, M_TOT, M_ID, M_FAV)
 * and highlights the row whose numeric M_ID equals MainActivity.sel_id1. Each getView call
 * inflates a new row, so the view passed in is never reused.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public  class BinderCntryList extends BaseAdapter
{
	MainActivity mActivity;
	LayoutInflater inflater;
	List<HashMap<String, String>> dataCol;
	ViewHolder holder;
	public static int pos=0;
	private static String TAG="BinderData1";

	static class ViewHolder
	{
		CardView rel;

		TextView txt_lb1;
		TextView txt_lb2;
		TextView txt_lb3;
		ImageView img_ply;
		ImageView img_favv;
	}

	public BinderCntryList(){ }

	public BinderCntryList(MainActivity a,List<HashMap<String, String>> data1) 
	{
		mActivity = a;
		this.dataCol = data1;
		inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() 
	{
		return dataCol.size();
	}

	/**
	 * Linear search of MainActivity.RdClc that compares ids as integers, so "07" matches M_ID "7";
	 * returns the first matching index or -1, and a non-numeric id throws NumberFormatException.
	 */
	public int getRdOrd(String RdID){
		int res=-1;
		int mi=0;
		for (int i = 0; i < MainActivity.RdClc.size(); ++i){
			mi=Integer.parseInt(MainActivity.RdClc.get(i).get("M_ID"));
			if (mi==Integer.parseInt(RdID)) {
				res=i;
				break;
			}
		}
		return res;
	}

	
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View vi, final ViewGroup parent)
	{
		  try 
		  { 
			  	String cntry = Locale.getDefault().getLanguage();
			    // Both branches inflate the same layout, so the locale check does not change the
			    // row.
			    if(cntry.equalsIgnoreCase("ar")) vi = inflater.inflate(R.layout.list_row_cntry, null); else vi = inflater.inflate(R.layout.list_row_cntry, null);
				holder = new ViewHolder();
				holder.txt_lb1 = vi.findViewById(R.id.LbT1);
				holder.txt_lb2 = vi.findViewById(R.id.LbT2);
				holder.txt_lb3 = vi.findViewById(R.id.LbT3);
				holder.img_ply = vi.findViewById(R.id.img_play);
				holder.img_favv = vi.findViewById(R.id.img_fav);
				final ImageView img_fv = vi.findViewById(R.id.img_fav);
				holder.rel = vi.findViewById(R.id.crd);
				vi.setTag(holder);
				holder.txt_lb1.setText(dataCol.get(position).get("M_NM"));
				// M_SN is kept as an Integer tag on the name label; txt_lb2 gets no text, only the
				// M_ID as its tag.
				int ord=Integer.parseInt(dataCol.get(position).get("M_SN"));
				holder.txt_lb1.setTag(ord);

				holder.txt_lb3.setText(dataCol.get(position).get("M_TOT"));
				holder.txt_lb2.setTag(dataCol.get(position).get("M_ID"));
				holder.img_ply.setTag(dataCol.get(position).get("M_ID"));
				holder.img_favv.setTag(dataCol.get(position).get("M_FAV"));
				// An M_ID of "-1" marks an introduction entry with its own icon; every other row
				// shares the radio image currently chosen in glb_anim.
				if(dataCol.get(position).get("M_ID").equalsIgnoreCase("-1")){
					holder.img_ply.setImageResource(R.drawable.introduction_icon);
				}
				else {
					holder.img_ply.setImageResource(glb_anim.rnd_radio_img);
				}
				int selected_id = MainActivity.sel_id1;
				int ck_id=Integer.parseInt(dataCol.get(position).get("M_ID"));
				if (selected_id == ck_id) {
					holder.rel.setCardBackgroundColor(mActivity.getResources().getColor(R.color.color1_sel));
				}
				else {
					holder.rel.setCardBackgroundColor(mActivity.getResources().getColor(R.color.color1));
				}
				} catch (Exception e) {}
		// Any exception above, such as a missing key or a non-numeric id, is swallowed, so this
		// may return a partly filled row.
		return vi;
	}

	
}
