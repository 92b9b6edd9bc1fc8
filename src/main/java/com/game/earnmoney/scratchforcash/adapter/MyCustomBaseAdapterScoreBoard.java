/*
 * Builds scoreboard rows from DataScoreBoard entries, each showing its id, title and coin count
 * plus a day count worked out at bind time. The day count compares the date part of the entry's
 * timestamp with today's date from getDateTime, with both parsed through the same dd/MM/yyyy
 * pattern.
 */
package com.game.earnmoney.scratchforcash.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.utils.DataScoreBoard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCustomBaseAdapterScoreBoard extends RecyclerView.Adapter<MyCustomBaseAdapterScoreBoard.MyViewHolder> {

    private List<DataScoreBoard> scoreList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, totalcoin, counter, info;

        public MyViewHolder(View view) {
            super(view);
            counter = view.findViewById(R.id.counter);
            title = view.findViewById(R.id.title);
            totalcoin = view.findViewById(R.id.totalcoin);
            info = view.findViewById(R.id.info);
        }
    }


    public MyCustomBaseAdapterScoreBoard(List<DataScoreBoard> scoreList) {
        this.scoreList = scoreList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scoreboard_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataScoreBoard score = scoreList.get(position);

        holder.counter.setText(score.getId());
        holder.title.setText(score.getTitle());
        // String.valueOf turns the coin value into text before it is shown.
        holder.totalcoin.setText(String.valueOf(score.getCoins()));

        String currentDate1 = getDateTime();
        // The timestamp is split on whitespace and only the first piece, the date, is kept, so the
        // time of day plays no part in the count.
        String[] parts = score.getDttime().split("\\s+");
        String dt = parts[0];

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(dt);
            // Today goes through format and then parse, so it also lands on local midnight and
            // matches the entry's date.
            date2 = sdf.parse(currentDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // whole days from the entry's date to today, rounded so a 23- or 25-hour day across a
        // daylight-saving change still counts as one
        long day = Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / 86400000.0);

        // day is today minus the entry's date. An entry dated three days ago shows 3, one dated
        // today shows 0, and one with a later date gives a negative number.
        holder.info.setText("Collect Coins Within "+String.valueOf(day)+" Days");

    }

    @Override
    public int getItemCount() {
        return scoreList.size();
    }

    /**
     * Returns today's local date in the same dd/MM/yyyy pattern that onBindViewHolder parses.
     */
    public String getDateTime(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(calendar.getTime());
    }
}
