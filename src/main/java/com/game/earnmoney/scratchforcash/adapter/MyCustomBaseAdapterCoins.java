/*
 * Shows a list of DataCoins entries in a RecyclerView, one coin_data row per entry, with each
 * row's title, coin amount and date text filled in by position.
 */
package com.game.earnmoney.scratchforcash.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.utils.DataCoins;

import java.util.List;

public class MyCustomBaseAdapterCoins extends RecyclerView.Adapter<MyCustomBaseAdapterCoins.MyViewHolder> {

    private List<DataCoins> coinList;

    /**
     * Holds the three row views, looked up once when the row is inflated, so binding a recycled
     * row only has to set text.
     */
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
     * Keeps the caller's list itself, so after the caller changes that list it must notify the
     * adapter before the rows refresh.
     */
    public MyCustomBaseAdapterCoins(List<DataCoins> coinList) {
        this.coinList = coinList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.coin_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position RecyclerView passes stays below getItemCount, so this lookup stays in range
        // as long as the list is not changed without a notify call.
        DataCoins coin = coinList.get(position);
        holder.title.setText(coin.getTitle());
        holder.totalcoin.setText(coin.getCoins());
        holder.ddtime.setText(coin.getDttime());

    }

    @Override
    public int getItemCount() {
        return coinList.size();
    }
}
