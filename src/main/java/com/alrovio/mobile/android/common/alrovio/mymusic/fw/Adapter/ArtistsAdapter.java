/*
 * Binds ArtistPosts to RecyclerView rows that show an artist name, a thumbnail and three social
 * buttons. Button clicks go to the OnClickArtisitsListener given to the constructor, along with
 * the link from the row's item. Thumbnails are fetched through the app-wide Volley ImageLoader
 * from AppController. Every bind resets each button's icon and listener, because RecyclerView
 * reuses holders across items.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.toolbox.ImageLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AppController;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ArtistPosts;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

public class ArtistsAdapter  extends RecyclerView.Adapter<ArtistsAdapter.ViewHolder> {

    private static final String TAG = "ArtistsAdapter";
    private final ImageLoader imageLoader;
    OnClickArtisitsListener onClickArtisitsListener;
    private ArrayList<ArtistPosts> mDataSet;


    public ArtistsAdapter(ArrayList<ArtistPosts> dataSet, OnClickArtisitsListener onClickArtisitsListener) {
        this.onClickArtisitsListener = onClickArtisitsListener;
        mDataSet = dataSet;
        imageLoader = AppController.getInstance().getImageLoader();
    }

    /**
     * Receives the raw Facebook, Instagram or Twitter link of the clicked row. It is only called
     * for links that were non-empty when the row was bound.
     */
    public interface OnClickArtisitsListener {
        void onClickFB(String link);

        void onClickIG(String link);

        void onClickTW(String link);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_artists_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final ArtistPosts item = mDataSet.get(position);
        // The name is the text before the first hyphen, trimmed, so "Artist - Live Set" gives
        // "Artist". A title with no hyphen is kept whole. String.split drops trailing empty
        // pieces, so only a title made solely of hyphens yields an empty array and the fallback
        // text.
        String[] title = item.getTitle().split("-");
        if(title.length > 0) {
            viewHolder.txtTitle.setText(title[0].trim());
        } else {
            viewHolder.txtTitle.setText("Undefinded");
        }

        // An empty or null link shows the gray icon and removes the listener. Without clearing it,
        // a reused holder would keep the click handler of its previous item.
        if(TextUtils.isEmpty(item.getFacebook())) {
            viewHolder.btnFB.setImageResource(R.drawable.icon_fb_gray);
            viewHolder.btnFB.setOnClickListener(null);
        } else{
            viewHolder.btnFB.setImageResource(R.drawable.icon_fb);
            // The listener looks up mDataSet at click time, using the position captured at bind.
            // It reports whatever item sits at that index when the button is clicked.
            viewHolder.btnFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickArtisitsListener.onClickFB(mDataSet.get(position).getFacebook());
                }
            });
        }

        if(TextUtils.isEmpty(item.getTwitter())) {
            viewHolder.btnTW.setImageResource(R.drawable.icon_tw_gray);
            viewHolder.btnTW.setOnClickListener(null);
        } else{
            viewHolder.btnTW.setImageResource(R.drawable.icon_tw);
            viewHolder.btnTW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickArtisitsListener.onClickTW(mDataSet.get(position).getTwitter());
                }
            });
        }

        if(TextUtils.isEmpty(item.getInstagram())) {
            viewHolder.btnIG.setImageResource(R.drawable.icon_ig_gray);
            viewHolder.btnIG.setOnClickListener(null);
        } else{
            viewHolder.btnIG.setImageResource(R.drawable.icon_ig);
            viewHolder.btnIG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickArtisitsListener.onClickIG(mDataSet.get(position).getInstagram());
                }
            });
        }

        // The same placeholder is used for both the loading state and the error state. A recycled
        // row cancels its earlier request, so that picture cannot land on this item.
        if (viewHolder.imageContainer != null) {
            viewHolder.imageContainer.cancelRequest();
        }
        // The returned container is kept so that the next bind of this holder can cancel it. The
        // listener shows the placeholder at once and swaps in the thumbnail when it arrives.
        viewHolder.imageContainer = imageLoader.get(item.getPicture().getThumbnail(),
                ImageLoader.getImageListener(viewHolder.imgThum,
                        R.drawable.wrapper_album_cover_thumb, R.drawable.wrapper_album_cover_thumb));

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.imgThum)
        ImageView imgThum;
        @InjectView(R.id.txtTitle)
        TextView txtTitle;
        @InjectView(R.id.btnFB)
        ImageView btnFB;
        @InjectView(R.id.btnTW)
        ImageView btnTW;
        @InjectView(R.id.btnIG)
        ImageView btnIG;
        /**
         * Not injected. It stays null until the first bind, which is why the cancel above is
         * guarded.
         */
        ImageLoader.ImageContainer imageContainer;

        ViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }
}
