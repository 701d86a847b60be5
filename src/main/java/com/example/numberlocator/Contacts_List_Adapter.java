/*
 * Binds each Contacts_Model to a row with its name, number and an image button whose icon shows
 * whether the number is blocked. A tap strips spaces from the row's number and scans the shared
 * block list; a match calls unBlockCall, otherwise blockCall. Either way the row's icon and flag
 * are updated at once rather than waiting for the activity's reload. The block list is the same
 * ArrayList the activity refills in getData, so each tap sees the stored numbers as last loaded.
 */
package com.example.numberlocator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class Contacts_List_Adapter extends RecyclerView.Adapter<Contacts_List_Adapter.MyViewHolder>{

    Context context;
    ArrayList<Contacts_Model> contactsList;
    OnBlockClickListener onBlockClickListener;
    /**
     * The same object as Contacts.block_list_array, so in-place refills by the activity are
     * visible here.
     */
    ArrayList<BlockList_Model> blockList_modelArrayList;
    public String name;

    public Contacts_List_Adapter(Context context, ArrayList<Contacts_Model> contactsList, OnBlockClickListener onBlockClickListener, ArrayList<BlockList_Model> blockList_modelArrayList) {

        this.context = context;
        this.contactsList = contactsList;
        this.onBlockClickListener = onBlockClickListener;
        this.blockList_modelArrayList = blockList_modelArrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The row comes from activity_signup and isn't attached to the parent, since RecyclerView
        // attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_signup, parent,false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // Both branches set an icon, so a recycled holder never keeps the icon of the row it
        // showed before.
        if(contactsList.get(position).isBlocked())
        { Log.d("abc", "Blocked:" +contactsList.get(position).getPhoneNum());
            holder.imageButton.setImageResource(R.drawable.ic_gear);}
        else
            holder.imageButton.setImageResource(R.drawable.ic_image_search);


        holder.name.setText(contactsList.get(position).getName());
        holder.number.setText(contactsList.get(position).getPhoneNum());


        // A new listener is set on each bind and captures that bind's position and holder.
        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

               String number= contactsList.get(position).getPhoneNum().replace(" ", "");

               // With no stored numbers nothing can match, so the tap always blocks.
               if (blockList_modelArrayList.isEmpty()){
                   onBlockClickListener.blockCall(number);
                   Log.d("abc", "onClick: 3");

                   holder.imageButton.setImageResource(R.drawable.ic_gear);
                   contactsList.get(position).setBlocked(true);



               }else{


                   // The first match unblocks and returns, which skips the blocking branch below.
                   for(int i = 0; i<blockList_modelArrayList.size(); i++){

                       // Stored numbers and row numbers are both stripped of spaces, so a blocked
                       // row's number equals a stored one, and a tap unblocks it.
                       if (blockList_modelArrayList.get(i).getNumber().equals(number)){

                           onBlockClickListener.unBlockCall(number);
                           Log.d("abc", "onClick: "+number);
                           holder.imageButton.setImageResource(R.drawable.ic_image_search);
                           contactsList.get(position).setBlocked(false);
                           return;

                       }
                   }

                   if (!blockList_modelArrayList.contains(number)){

                       onBlockClickListener.blockCall(number);
                       // Stores the row position on the tapped button.
                       v.setTag(position);
                       Log.d("abc", "onClick: 3");
                       holder.imageButton.setImageResource(R.drawable.ic_gear);
                       contactsList.get(position).setBlocked(true);

                   }

               }


            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per contact in the shared list.
        return contactsList.size();
    }

    /**
     * Caches the name, number and button views found once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView name,number;
        public ImageButton imageButton;

        public MyViewHolder(View v) {
            super(v);

            name = v.findViewById(R.id.textView_code);
            number = v.findViewById(R.id.textView_countryName);
            imageButton = v.findViewById(R.id.block_image_id);

        }
    }

}
