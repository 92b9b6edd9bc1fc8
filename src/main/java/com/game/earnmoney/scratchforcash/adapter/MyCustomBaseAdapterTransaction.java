/*
 * Lists withdrawal history in a RecyclerView, one transaction_data row per DataTransaction, with
 * its title, approval value and date.
 */
package com.game.earnmoney.scratchforcash.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.utils.DataTransaction;

import java.util.List;

public class MyCustomBaseAdapterTransaction extends RecyclerView.Adapter<MyCustomBaseAdapterTransaction.MyViewHolder> {

    private List<DataTransaction> transactionList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, ddtime, totalcoin;

        public MyViewHolder(View view) {
            super(view);
            ddtime = view.findViewById(R.id.ddtime);
            title = view.findViewById(R.id.title);
            totalcoin = view.findViewById(R.id.totalcoin);
        }
    }


    /**
     * Stores the list reference, so the item count and the bound data follow whatever that list
     * holds when RecyclerView next asks.
     */
    public MyCustomBaseAdapterTransaction(List<DataTransaction> transactionList) {
        this.transactionList = transactionList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A DataTransaction built without setters still binds, because its title, date and approve
        // fields start as empty strings and the row shows blanks.
        DataTransaction transaction = transactionList.get(position);
        holder.title.setText(transaction.getTitle());
        // The totalcoin view receives getApprove, so in this row that slot shows the request's
        // approval value where the other adapters show coins.
        holder.totalcoin.setText(transaction.getApprove());
        holder.ddtime.setText(transaction.getDttime());

    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }
}
