/*
 * Shows referral records as referral_data rows in a RecyclerView. onCreateViewHolder inflates a
 * row and caches its three text views, and onBindViewHolder copies one DataReferral's title, coin
 * amount and date into them.
 */
package com.game.earnmoney.scratchforcash.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.utils.DataReferral;

import java.util.List;

public class MyCustomBaseAdapterRefferal extends RecyclerView.Adapter<MyCustomBaseAdapterRefferal.MyViewHolder> {

    /**
     * This is the same list the constructor received. getItemCount reads its current size on every
     * call, so whoever owns the list must also make the matching notify call when items are added
     * or removed.
     */
    private List<DataReferral> referralList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, ddtime, totalcoin;

        public MyViewHolder(View view) {
            super(view);
            ddtime = view.findViewById(R.id.ddtime);
            title = view.findViewById(R.id.title);
            totalcoin = view.findViewById(R.id.totalcoin);
        }
    }


    public MyCustomBaseAdapterRefferal(List<DataReferral> referralList) {
        this.referralList = referralList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.referral_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every field is written on each bind, so a recycled row never keeps text from the record
        // it showed before.
        DataReferral referral = referralList.get(position);
        holder.title.setText(referral.getTitle());
        holder.totalcoin.setText(referral.getCoins());
        holder.ddtime.setText(referral.getDttime());

    }

    @Override
    public int getItemCount() {
        return referralList.size();
    }
}
