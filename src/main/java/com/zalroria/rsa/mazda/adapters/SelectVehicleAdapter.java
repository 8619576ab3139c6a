/*
 * Shows one uppercase label per vehicle map: the "selectList_nickName" value, or "selectList_vin"
 * when the nickname is the empty string. Recycled rows reuse a ViewHolder stored as the view tag.
 */
package com.zalroria.rsa.mazda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.mazda.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectVehicleAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<HashMap<String, String>> requestlist;

    
    public SelectVehicleAdapter(Context context,ArrayList<HashMap<String, String>> requestlist){
    	this.context=context;
    	this.requestlist=requestlist;
    }
    
	@Override
	public int getCount() {
        return requestlist.size();
	}

	@Override
	public Object getItem(int position) {
        // Returns the backing map itself, with the nickname and VIN keys read by getView.
        return requestlist.get(position);
	}

	@Override
	public long getItemId(int position) {
        return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and holder creation happen only without a recycled view; recycled rows reuse
        // the stored holder's RSATextView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(R.layout.list_selvehicle_style, null);
            holder = new ViewHolder();
            holder.textHeadItem = (RSATextView) convertView
                    .findViewById(R.id.listItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示vehicle nickname
        String nickname=requestlist.get(position).get("selectList_nickName");//vehicle nick name
        //如果没有nickname显示Vin
        if("".equals(nickname)){
        	nickname=requestlist.get(position).get("selectList_vin");//Vin
        }	
        holder.textHeadItem.setText(nickname.toUpperCase());
        return convertView;
	}
	
    /**
     * Holds the row's label view so recycled rows skip findViewById.
     */
    class ViewHolder {
        private RSATextView textHeadItem;
    }
}
