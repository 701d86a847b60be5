/*
 * Shows country dialing entries in a RecyclerView, one card per ISD_Model with its dial code,
 * two-letter code and name. A click on a row hands that entry's latitude and longitude to the
 * ISD_Interface given at construction. The list it draws starts as the caller's own list, so
 * entries the caller adds and then notifies about appear here, until update swaps in a private
 * copy.
 */
package com.example.numberlocator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ISD_Adapter extends RecyclerView.Adapter<ISD_Adapter.MyViewHolder> {
    Context context;
    ArrayList<ISD_Model> isd_modelArrayList;
    ISD_Interface isd_interface;
    public ISD_Adapter(Context context, ArrayList<ISD_Model> isd_modelArrayList, ISD_Interface isd_interface) {
        this.context=context;
        this.isd_modelArrayList=isd_modelArrayList;
        this.isd_interface=isd_interface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.isd_cardview,parent,false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, final int position) {
        holder.country_code.setText(isd_modelArrayList.get(position).getCountry_code());
        holder.country_name_code.setText(isd_modelArrayList.get(position).getCountry_name_code());
        holder.country_name.setText(isd_modelArrayList.get(position).getCountry_name());

        // The listener reads the entry at the position it was bound for, from whichever list the
        // adapter holds when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double latitude=isd_modelArrayList.get(position).getLatitude();
                double longitude=isd_modelArrayList.get(position).getLongitude();
                isd_interface.callBack(latitude,longitude);

            }
        });

    }

    @Override
    public int getItemCount() {
        return isd_modelArrayList.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView country_code, country_name_code, country_name;
        public MyViewHolder(View itemView) {
            super(itemView);
            country_code=itemView.findViewById(R.id.country_code_tv);
            country_name_code=itemView.findViewById(R.id.country_name_code_tv);
            country_name=itemView.findViewById(R.id.country_name_tv);
        }
    }
    /**
     * A fresh list receives the filtered entries, so later changes to the caller's list no longer
     * reach this adapter; notifyDataSetChanged then redraws every row.
     */
    public void update(ArrayList<ISD_Model> filterList) {
        isd_modelArrayList=new ArrayList<>();
        isd_modelArrayList.addAll(filterList);
        notifyDataSetChanged();
    }
}
