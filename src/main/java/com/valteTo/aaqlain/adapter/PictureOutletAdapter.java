/*
 * Shows outlet photos in a RecyclerView, one image per row, from the OutletPhoto list given to the
 * constructor. onCreateViewHolder inflates item_outlet_pic into a NewViewHolder, and
 * onBindViewHolder loads that row's image into it with Glide. Tapping a row's image calls
 * popUpImg, which shows the same photo again in a title-less dialog built on the stored context.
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
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.OutletPhoto;

import java.util.List;

public class PictureOutletAdapter  extends RecyclerView.Adapter {

    Context context;
    List<OutletPhoto> photos;

    public PictureOutletAdapter(Context context, List<OutletPhoto> photos) {
        this.context = context;
        this.photos = photos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_outlet_pic, viewGroup, false);
        return new PictureOutletAdapter.NewViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final PictureOutletAdapter.NewViewHolder holder = (PictureOutletAdapter.NewViewHolder) viewHolder;

        // While loading, the placeholder shows img_not_available. dontAnimate turns off Glide's
        // transition, so a recycled row does not fade from its old picture to the new one.
        Glide.with(context).load(photos.get(position).image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler passes the photo at the bound position to popUpImg.
                popUpImg(photos.get(position));
            }
        });
    }

    /**
     * A new dialog is built on every tap. requestWindowFeature must come before setContentView,
     * because Android rejects window features requested after content is added.
     */
    private void popUpImg(OutletPhoto outletPhoto) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        ImageView imageView = dialog.findViewById(R.id.img);

        Glide.with(context).load(outletPhoto.image).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);

        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Reads the size of the list object the constructor received, so the row count follows
        // that list.
        return photos.size();
    }

    public class NewViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        ImageView img;

        public NewViewHolder(@NonNull View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            img = itemView.findViewById(R.id.img);

        }
    }
}
