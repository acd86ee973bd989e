/*
 * A grid of picked images that ends in an "add" tile until five images are held. The bitmap list
 * starts with one add-tile bitmap and is handed to the adapter by reference, so calling addBitmap
 * and then notifyDataSetChanged is how new images reach the screen. Taps go to an UploadItemClick
 * callback: the add tile is recognised by identity, and any other tile is passed along with its
 * bitmap. Image paths for upload are kept separately as strings and returned as JSON.
 */
package com.iot.angico.frame.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;

import java.util.ArrayList;
import java.util.List;

public class UploadImageView extends GridView implements AdapterView.OnItemClickListener {

    /**
     * Image limit; with the add tile counted, the list peaks at MaxSize + 1 = 6 entries before the
     * tile is dropped.
     */
    private final int MaxSize = 5;
    /**
     * Decoded once per instance; onItemClick compares against this exact object, so only the tile
     * itself counts as "add".
     */
    private final Bitmap addBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_add);

    /**
     * Shared with the adapter, which reads this same list directly.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Nothing in this class adds to it; getImages serializes whatever it holds at the time, and an
     * empty list gives [].
     */
    public List<String> images = new ArrayList<>();
    private UploadAdapter uploadAdapter;
    private UploadItemClick uploadItemClick;

    public UploadImageView(Context context) {
        super(context);
        init();
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The add tile goes in first, at index 0, which is where notifyDataSetChanged later
        // removes it.
        bitmaps.add(addBitmap);
        uploadAdapter = new UploadAdapter(bitmaps);
        setAdapter(uploadAdapter);

        setOnItemClickListener(this);
    }

    /**
     * Only appends to the list; a null bitmap is ignored, and the grid does not change until
     * notifyDataSetChanged is called.
     */
    public void addBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmaps.add(bitmap);
        }
    }

    public void notifyDataSetChanged() {
        // Once the limit is reached, the "add" tile at index 0 is dropped
        if (bitmaps.size() == (MaxSize + 1))
            bitmaps.remove(0);
        // Example: after the fifth image the list holds 6 entries, the tile at index 0 is removed,
        // and the grid shows five images.
        uploadAdapter.notifyDataSetChanged();
    }


    public String getImages() {
        return JSON.toJSONString(images);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no callback set, taps do nothing.
        if (uploadItemClick != null)
            if (bitmaps.get(position) == addBitmap)
                uploadItemClick.onAdd();
            else
                uploadItemClick.onEdit(bitmaps.get(position));
    }

    public void setUploadItemClick(UploadItemClick uploadItemClick) {
        this.uploadItemClick = uploadItemClick;
    }


    static class UploadAdapter extends BaseAdapter {
        private List<Bitmap> images;

        public UploadAdapter(List<Bitmap> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // A null or empty list yields 0; otherwise the list size is returned.
            return images == null || images.size() == 0 ? 0 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses convertView and its holder, inflating a new view only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_img, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.iv_img.setImageBitmap(images.get(position));
            return convertView;
        }

        class ViewHolder {
            ImageView iv_img;
        }
    }

    public interface UploadItemClick {
        void onAdd();

        void onEdit(Bitmap bitmap);
    }
}
