/*
 * Shows outlet photos loaded with Glide, with a placeholder while each one loads. Tapping a photo
 * opens a dialog with no title that shows the same photo. The adapter keeps the context and list
 * it was given, and getItemCount reads that list's current size.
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
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.OutletPhoto;

import java.util.List;

public class PictureOutletAdapter extends RecyclerView.Adapter {
    Context context;
    List<OutletPhoto> photos;

    public PictureOutletAdapter(Context context, List<OutletPhoto> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet_pic, parent, false);
        return new NewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        NewViewHolder holder = ((NewViewHolder) viewHolder);

        // dontAnimate skips Glide's transition animation, so a recycled row shows the new photo
        // over the placeholder at once.
        Glide.with(context).load(photos.get(position).image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);

        // A fresh listener is attached on every bind, replacing the one left by the row's previous
        // position.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpImg(photos.get(position));
            }
        });

    }

    private void popUpImg(OutletPhoto outletPhoto) {
        // A new Dialog is built on each tap from the adapter's context, which must be able to host
        // a window, such as an activity. FEATURE_NO_TITLE must be requested before setContentView,
        // or the framework throws.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);

        // The dialog layout has its own view with id img, separate from the row's view with the
        // same id.
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img);

        Glide.with(context).load(outletPhoto.image).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);

        dialog.show();
    }

    @Override
    public int getItemCount() {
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
