/*
 * Adapter that renders station rows from a list of string maps and lets the user toggle a
 * favourite on each row. getView inflates a new row per call, fills name, M_NMA and URL, tags the
 * play icon with M_ID and the heart with M_FAV, and highlights the row whose id equals
 * MainActivity.sel_id. The heart's click handler reads those tags back, so they are its only link
 * from the clicked view to the data, and it writes the new state to the database and to both RdClc
 * and this adapter's list.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public  class BinderRdList extends BaseAdapter
{
	MainActivity mActivity;
	LayoutInflater inflater;
	List<HashMap<String, String>> dataCol;
	ViewHolder holder;
	public static int pos=0;
	ImageView thumb_image;
	private static String TAG="BinderRdList";

	static class ViewHolder
	{
		CardView rel;

		TextView txt_lb1;
		TextView txt_lb2;
		TextView txt_lb3;
		ImageView img_ply;
		ImageView img_favv;
	}

	public BinderRdList(){ }

	public BinderRdList(MainActivity a,List<HashMap<String, String>> data1)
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
	 * Returns the first index in MainActivity.RdClc whose M_ID equals RdID as an integer, or -1; a
	 * non-numeric id throws NumberFormatException.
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
			    if(cntry.equalsIgnoreCase("ar")) vi = inflater.inflate(R.layout.list_row_radio, null); else vi = inflater.inflate(R.layout.list_row_radio, null);
				holder = new ViewHolder();
				holder.txt_lb1 = vi.findViewById(R.id.LbT1);
				holder.txt_lb2 = vi.findViewById(R.id.LbT2);
				holder.txt_lb3 = vi.findViewById(R.id.LbT3);
				holder.img_ply = vi.findViewById(R.id.img_play);
				holder.img_favv = vi.findViewById(R.id.img_fav
				);
				final ImageView img_fv = vi.findViewById(R.id.img_fav);
				img_fv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Toggling does nothing while the activity's bFav flag is set.
						if(mActivity.bFav)return;
						View ll =(View) v.getParent().getParent();
						ListView lv=(ListView) ll.getParent();
						int aPos =  lv.getPositionForView(ll);
						// The heart and play icons must be siblings inside a RelativeLayout; any
						// other row layout makes these casts fail.
						RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
						ImageView CheckPlay_v = vwParentRow.findViewById(R.id.img_play);
						ImageView img_fv = vwParentRow.findViewById(R.id.img_fav);
						// Tags start as the M_ID and M_FAV strings and become Integers after a
						// toggle; toString().trim() reads both, so " 1" and Integer 1 both give 1.
						int CheckPlay_pos=Integer.parseInt(CheckPlay_v.getTag().toString().trim());
						int fav_pos=Integer.parseInt(img_fv.getTag().toString().trim());
						ImageView imgg= (ImageView) v;
						// Only 1 counts as a favourite; any other value, including 0, is toggled
						// to 1.
						if(fav_pos==1){
							// Updates the database, icon, tag and both in-memory lists together.
							// Rows rebuilt later from RdClc or dataCol then show the same state
							// as storage.
							Globalvar.dbhelper.updatevRdDb_Fav(CheckPlay_pos,0);
							imgg.setImageResource(R.drawable.fav2);
							img_fv.setTag(0);
							mActivity.setCol_fv(MainActivity.RdClc,CheckPlay_pos+"","0");
							mActivity.setCol_fv(dataCol,CheckPlay_pos+"","0");
		      			}
						else{
							 Globalvar.dbhelper.updatevRdDb_Fav(CheckPlay_pos,1);
				    		imgg.setImageResource(R.drawable.fav1);
				    		img_fv.setTag(1);
							mActivity.setCol_fv(MainActivity.RdClc,CheckPlay_pos+"","1");
							mActivity.setCol_fv(dataCol,CheckPlay_pos+"","1");
						}
					}
				});
				holder.rel = vi.findViewById(R.id.crd);
				vi.setTag(holder);
				holder.txt_lb1.setText(dataCol.get(position).get("M_NM"));
				int ord=Integer.parseInt(dataCol.get(position).get("M_SN"));
				holder.txt_lb1.setTag(ord);
				holder.txt_lb2.setText(dataCol.get(position).get("M_NMA"));


				holder.txt_lb3.setText(dataCol.get(position).get("M_URL"));
				holder.img_ply.setTag(dataCol.get(position).get("M_ID"));
				holder.img_favv.setTag(dataCol.get(position).get("M_FAV"));
				if(dataCol.get(position).get("M_ID").equalsIgnoreCase("-1")){
					holder.img_ply.setImageResource(R.drawable.introduction_icon);
				}
				else {

					holder.img_ply.setImageResource(glb_anim.rnd_radio_img);
				}
				// M_FAV is trimmed before parsing, and only 1 shows the filled icon fav1.
				int fav_pos=Integer.parseInt(dataCol.get(position).get("M_FAV").trim());
				if(fav_pos==1){
					holder.img_favv.setImageResource(R.drawable.fav1);
				}
				else {
					holder.img_favv.setImageResource(R.drawable.fav2);
				}
				// This list highlights by sel_id, while the country list uses sel_id1.
				int selected_id = MainActivity.sel_id;
				int ck_id=Integer.parseInt(dataCol.get(position).get("M_ID"));
				if (selected_id == ck_id) {
					holder.rel.setCardBackgroundColor(mActivity.getResources().getColor(R.color.color1_sel));
				}
				else {
					holder.rel.setCardBackgroundColor(mActivity.getResources().getColor(R.color.color1));
				}
				} catch (Exception e) {}
		// Any exception above is swallowed, so this may return a partly filled row.
		return vi;
	}

	
}
