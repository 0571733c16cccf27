/*
 * Shows each notification with its title, body, the app logo and a timestamp rebuilt from
 * created_at. A bind splits created_at into date and time, and getDateThFormat turns the date into
 * a day-with-suffix form. The time is reformatted from 24-hour to 12-hour form, and if either step
 * fails the timestamp text is cleared. Colours come from the theme cached in onCreateViewHolder.
 */
package com.lanvevio.valteTo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.florent37.viewanimator.ViewAnimator;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.NotiModel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationMainAdapter extends RecyclerView.Adapter {
    /**
     * Output format for the time, 12-hour with an AM/PM marker, e.g. 16:30:00 becomes 04:30 PM.
     */
    SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
    /**
     * Input format for the time part of created_at, 24-hour with seconds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    Context context;
    List<NotiModel> list;
    ViewAnimator viewAnimator;
    ThemeModel themeModel;

    public NotificationMainAdapter(Context context, List<NotiModel> list) {
        this.context = context;
        this.list = list;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v1 = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_noti_main, viewGroup, false);

        themeModel= App.getMyTheme();
        return new OverviewMainCallViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        final OverviewMainCallViewHolder holder = (OverviewMainCallViewHolder) viewHolder;
        final NotiModel notiModel=list.get(position);


        String created_at=notiModel.created_at;

        // created_at is "<date> <time>"; shown as e.g. "5th Jan, 2020 | 04:30 PM"
        String mydate = "";
        String mytym = "";
        // If created_at is null or has no space, mytym stays empty. The time parse below then
        // throws, and overview_value is cleared in this bind.
        try {
            // Splits on single spaces; only the first two parts are used and any further parts are
            // ignored.
            String[] strings=created_at.split(" ");
            mydate=getDateThFormat(strings[0]);
            mytym=strings[1];

        } catch (Exception e) {
        }

        try {
            // Parsing an empty mytym throws ParseException, which lands in the catch below.
            Date date1 = sdf.parse(mytym);
            holder.overview_value.setText(mydate + " | " + sdfs.format(date1));
        } catch (Exception e) {
            holder.overview_value.setText("");
        }
        holder.title.setText(notiModel.title);
        holder.body.setText(notiModel.body);
        holder.body.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.title.setTextColor(Color.parseColor(themeModel.c_heading));
        // Every row loads the same logo drawable, with the logo also as placeholder.
        Glide.with(context).load(R.drawable.logo).placeholder(R.drawable.logo).into(holder.img);



    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class OverviewMainCallViewHolder extends RecyclerView.ViewHolder {

        TextView title, overview_value,body;
        LinearLayout rootView;
        CircleImageView arrowImg, img;
        RecyclerView recyclerView;
        RippleBackground rippleBackground;

        public OverviewMainCallViewHolder(@NonNull View itemView) {
            super(itemView);
            this.img = itemView.findViewById(R.id.img);
            this.title = itemView.findViewById(R.id.overview_title);
            this.body = itemView.findViewById(R.id.body);
            this.overview_value = itemView.findViewById(R.id.txt);

        }
    }
    /**
     * Turns a yyyy-MM-dd date into "dd", an ordinal suffix, then " MMM, yyyy", so day 21 gives
     * "21st" and day 12 gives "12th". The month name follows the default locale. On a
     * ParseException the parts stay empty and dayvalu stays 0, so the result is "th , ".
     */
    public static String getDateThFormat(String date) {


        String day = "";
        String sufix = "";
        String month = "";
        String year = "";
        int dayvalu = 0;
        Date dateft;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            dateft = format.parse(date);
            day = new SimpleDateFormat("dd").format(dateft);

            month = new SimpleDateFormat("MMM").format(dateft);
            year = new SimpleDateFormat("yyyy").format(dateft);
            // The day string is zero-padded, e.g. "03", so it is parsed to an int for the suffix
            // checks, which compare against 3.
            dayvalu = Integer.parseInt(day);

        } catch (ParseException e) {
            e.printStackTrace();
        }



        // Days 11, 12 and 13 match none of these checks and take "th", as do all other days not
        // listed.
        if (dayvalu == 1 || dayvalu==21 || dayvalu==31)
            sufix = "st";
        else if (dayvalu == 2 || dayvalu==22)
            sufix = "nd";
        else if (dayvalu == 3 || dayvalu==23)
            sufix = "rd";
        else
            sufix = "th";


        return day + sufix+" " +month+", "+year;
    }

}
