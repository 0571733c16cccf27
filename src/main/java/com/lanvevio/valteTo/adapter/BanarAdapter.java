/*
 * Shows banner images in a list, loading each Bannaritem's banner_image with Glide and opening the
 * same image in a dialog when it is tapped. Data goes from the list given to the constructor
 * through onBindViewHolder, which loads and wires one row per position. popUpImg builds a fresh
 * dialog for each tap and needs no shared state beyond the adapter's context.
 */
package com.lanvevio.valteTo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.Bannaritem;
import com.lanvevio.valteTo.utilities.App;

import java.util.ArrayList;

public class BanarAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Bannaritem> imagesArray;

    public BanarAdapter(Context context, ArrayList<Bannaritem> imagesArray) {
        this.context = context;
        this.imagesArray = imagesArray;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_banar, viewGroup, false);
        return new NewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final NewViewHolder holderNew = (NewViewHolder) viewHolder;
        // The row image loads through the app-wide App.context while the popup uses the adapter's
        // context; the placeholder covers the view until the image arrives.
        Glide.with(App.context).load(imagesArray.get(position).banner_image)
                .placeholder(R.drawable.img_not_available).dontAnimate()
                .into(holderNew.img);
        holderNew.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so the list must still hold that index
                // when the banner is tapped.
                popUpImg(imagesArray.get(position).banner_image);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so an empty list shows no rows.
        return imagesArray.size();
    }

    /**
     * FEATURE_NO_TITLE has to be requested before setContentView, since the window rejects feature
     * requests once content is set; the pop_up_image layout must contain a view with the id img or
     * the cast view is null.
     */
    private void  popUpImg (String storeImage){
        Dialog nagDialog = new Dialog(context);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setContentView(R.layout.pop_up_image);
        ImageView imgView = (ImageView) nagDialog.findViewById(R.id.img);
        Glide.with(context).load(storeImage).dontAnimate().placeholder(R.drawable.img_not_available).into(imgView);
        nagDialog.show();
    }

    public class NewViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public NewViewHolder(@NonNull View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
