/*
 * Lists NotiModel notifications, each showing its title, its body, the app logo and a timestamp
 * line built from created_at. The date part of created_at goes through the static getDateThFormat
 * to get an ordinal form. The time part goes through the two shared SimpleDateFormat fields, from
 * a 24-hour to a 12-hour clock with AM/PM. Text colours come from the theme fetched when a holder
 * is created.
 */
package com.valteTo.aaqlain.adapter;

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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.NotiModel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.github.florent37.viewanimator.ViewAnimator;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationMainAdapter  extends RecyclerView.Adapter {

    Context context;
    List<NotiModel> list;
    ThemeModel themeModel;
    ViewAnimator viewAnimator;
    /**
     * Output pattern: a 12-hour clock with the AM/PM marker, e.g. "14:05:00" becomes "02:05 PM" in
     * an English default locale.
     */
    SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
    /**
     * Input pattern for the time part of created_at: a 24-hour clock with seconds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

    public NotificationMainAdapter(Context context, List<NotiModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_noti_main, viewGroup, false);
        themeModel = App.getMyTheme();
        return new OverviewMainCallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        OverviewMainCallViewHolder holder = (OverviewMainCallViewHolder) viewHolder;
        final  NotiModel notiModel = list.get(position);
        final String created_at = notiModel.created_at;
        // Any failure in this block is swallowed, so the timestamp view keeps its previous text,
        // which on a reused holder is another notification's time.
        try {
            String str = created_at;
            // created_at must hold a yyyy-MM-dd date and a time separated by a space; with no
            // space, strings[1] throws and the timestamp is left unset.
            String []strings = str.split(" ");
            String mydate = getDateThFormat(strings[0]);
            String mytym = strings[1];
            Date dt;
            String mynewTym = "";
            dt = sdf.parse(mytym);
            mynewTym = sdfs.format(dt);
            // The result is the ordinal date and the 12-hour time joined by " | ", ending e.g. in
            // "| 02:05 PM".
            holder.overview_value.setText(mydate +" | " +mynewTym);
        }
        catch (Exception ex)
        {}
        holder.title.setText(notiModel.title);
        holder.body.setText(notiModel.body);
        holder.body.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.title.setTextColor(Color.parseColor(themeModel.c_heading));
        // Every row shows the bundled logo; Glide loads the drawable resource, not a
        // per-notification image.
        Glide.with(context).load(R.drawable.logo).placeholder(R.drawable.logo).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class OverviewMainCallViewHolder extends RecyclerView.ViewHolder {
        CircleImageView  img,arrowImg;
        LinearLayout rootView;
        TextView title,body;
        RippleBackground rippleBackground;
        RecyclerView recyclerView;
        TextView overview_value;
        public OverviewMainCallViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            title = view.findViewById(R.id.overview_title);
            body = view.findViewById(R.id.body);
            overview_value = view.findViewById(R.id.txt);
        }


    }

    // Turns a yyyy-MM-dd date into a form like "21st Mar, 2020"
    public static String getDateThFormat(String date) {
        // The fields start empty and dayvalu starts at 0, so an unparseable date skips to the
        // suffix logic and returns just "th , ".
        Date dateft;
        String sufix = "";
        String day = "";
        String monthName = "";
        String year ="";
        int dayvalu = 0;
        try {
            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            // The "dd" pattern keeps the leading zero, so day 5 comes out as "05th"; the numeric
            // value used for the suffix comes from parsing this string.
            DateFormat dayFormat = new SimpleDateFormat("dd");
            day = dayFormat.format(dateft);
            // "MMM" gives the short month name in the default locale.
            DateFormat monthnamef = new SimpleDateFormat("MMM");
            monthName = monthnamef.format(dateft);
            DateFormat yearf = new SimpleDateFormat("yyyy");
            year = yearf.format(dateft);
            dayvalu = Integer.parseInt(day);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The suffix comes from remainders: days 1, 21 and 31 get "st", 2 and 22 get "nd", 3 and
        // 23 get "rd". Days 11, 12 and 13 leave remainders 11, 12 and 13 and get "th", as do all
        // other days.
        if (dayvalu == 1 || dayvalu % 20 == 1 || dayvalu % 30 == 1)
            sufix = "st";
        else if (dayvalu == 2 || dayvalu % 20 == 2)
            sufix = "nd";
        else if (dayvalu == 3 || dayvalu % 20 == 3)
            sufix = "rd";
        else
            sufix = "th";
        return day +sufix+" " +  monthName +", "+ year;
    }
}
