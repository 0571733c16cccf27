/*
 * Lists banner images in a RecyclerView and lets the user tap one to see it enlarged. Each row
 * inflates item_banar, and Glide loads the item's banner_image into the row's image view. A tap
 * passes that same URL to popUpImg, which shows it in a dialog.
 */
package com.valteTo.aaqlain.adapter;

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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.Bannaritem;
import com.valteTo.aaqlain.utilities.App;

import java.util.ArrayList;

public class BanarAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<Bannaritem> imagesArray;
    public BanarAdapter(Context context,ArrayList<Bannaritem> imagesArray) {
        this.context = context;
        this.imagesArray=imagesArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banar, parent, false);
        return new NewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        NewViewHolder holder = (NewViewHolder)viewHolder;
        // Loads through the application-wide App.context, and the placeholder stays visible while
        // the image is loading.
        Glide.with(App.context).load(imagesArray.get(position).banner_image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpImg(imagesArray.get(position).banner_image);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows imagesArray, which is held by reference, so items added to the
        // caller's list appear once the adapter is notified.
        return imagesArray.size();
    }

    public class NewViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        public NewViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Creates a new title-less dialog on each tap, using the adapter's context, and loads the URL
     * into pop_up_image's img view before showing it.
     */
    private void popUpImg(String outletPhoto) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        ImageView imageView=(ImageView)dialog.findViewById(R.id.img);
        Glide.with(context).load(outletPhoto).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);
        dialog.show();
    }
}
