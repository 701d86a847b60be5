/*
 * Binds contact rows to cards in a RecyclerView. The constructor keeps the list it is given rather
 * than a copy, so it reads the same list the activity fills, and each card shows the name, number
 * and country of the row at its position.
 */
package com.example.numberlocator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class Contacts_Show_Adapter extends RecyclerView.Adapter<Contacts_Show_Adapter.MyViewHolder> {
    Context context;
    Contacts_Show_Model contacts_show_model;
    ArrayList<Contacts_Show_Model> arrayList_model = new ArrayList<>();

    public Contacts_Show_Adapter(Context context, Contacts_Show_Model contacts_show_model, ArrayList<Contacts_Show_Model> arrayList_model) {
        this.context = context;
        this.contacts_show_model = contacts_show_model;
        this.arrayList_model = arrayList_model;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_show_cardview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.contact_name.setText(arrayList_model.get(position).getContact_name());
        holder.contact_number.setText(arrayList_model.get(position).getContact_number());
        // The country is null for numbers whose prefix matched nothing, and TextView shows null as
        // empty text.
        holder.contact_country.setText(arrayList_model.get(position).getContact_country());

    }

    @Override
    public int getItemCount() {

        // Counts the shared list at call time, so rows added later appear after the next change
        // notice.
        return arrayList_model.size();
    }

    /**
     * Holds the three text views of one card, looked up once when the card is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView contact_name, contact_number, contact_country;

        public MyViewHolder(View itemView) {
            super(itemView);
            contact_name = itemView.findViewById(R.id.contact_name);
            contact_number = itemView.findViewById(R.id.contact_number);
            contact_country = itemView.findViewById(R.id.contact_country);
        }
    }
}
