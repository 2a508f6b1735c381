/*
 * Lets the user pick several gallery images in a grid. onCreate works out how many more may be
 * chosen, loads every image path from the media store newest first, and binds them. Each tap
 * toggles the item's isSelected flag and the chosen list together, so the two stay in step, and
 * updates the count on the done button. Done appends the chosen paths to the shared Bimp.drr and
 * closes; leaving any other way adds nothing.
 */
package com.obbero.washer.photo;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.utils.ToastUtil;
import com.obbero.washer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图: 最多选 number(含 Bimp.drr 里已有的) 张, 完成时把所选路径加进 Bimp.drr
 */
public class TestPicActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private List<ImageItem> items = new ArrayList<>();
    /**
     * Holds paths in the order they were tapped.
     */
    private List<String> chosen = new ArrayList<>();
    /**
     * The remaining allowance: the number extra minus the paths already in Bimp.drr.
     */
    private int max;
    private TextView bt_done;
    private PicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pic);
        // The number extra arrives as a string. With number 9 and 3 paths already in Bimp.drr, max
        // is 6.
        max = Integer.parseInt(getIntent().getStringExtra("number")) - Bimp.drr.size();
        loadImages();
        GridView gv_pics = (GridView) findViewById(R.id.gv_pics);
        adapter = new PicAdapter();
        gv_pics.setAdapter(adapter);
        gv_pics.setOnItemClickListener(this);
        bt_done = (TextView) findViewById(R.id.bt_done);
        bt_done.setOnClickListener(this);
        bt_done.setText("完成(0)");
    }

    /**
     * 读出相册里的照片, 新的在前
     */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        // The column indexes are looked up once, before the loop.
        int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // moveToNext starts from before the first row, so the first row is read too. An empty
        // gallery leaves items empty.
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(idColumn);
            item.imagePath = cursor.getString(dataColumn);
            items.add(item);
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = items.get(position);
        // Deselecting is always allowed, even at the limit.
        if (item.isSelected) {
            item.isSelected = false;
            chosen.remove(item.imagePath);
        } else if (chosen.size() >= max) {
            ToastUtil.makeShortText(this, "最多选择" + max + "张图片");
            return;
        } else {
            item.isSelected = true;
            chosen.add(item.imagePath);
        }
        bt_done.setText("完成(" + chosen.size() + ")");
        // Rebinds all the cells so each cell's look follows its flag.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Appends instead of replacing, so earlier picks in Bimp.drr stay.
        Bimp.drr.addAll(chosen);
        finish();
    }

    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_pic, parent, false);
            }
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            ImageItem item = items.get(position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This bounds-only pass reuses one options object, so inJustDecodeBounds is set back
            // to false below before the real decode.
            BitmapFactory.decodeFile(item.imagePath, options);
            options.inSampleSize = 1;
            // Thumbnail sampling: a 3000x2000 photo tries samples 1 to 16, giving 3000, 1500, 750,
            // 375 and 187, and stops once the value is at most 200, so it decodes 16 times
            // smaller.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 200) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            iv_pic.setImageBitmap(BitmapFactory.decodeFile(item.imagePath, options));
            // 选中的格子变淡并加蓝色底边
            iv_pic.setImageAlpha(item.isSelected ? 128 : 255);
            // 0 is transparent, which clears the background of a recycled cell that was selected
            // before.
            iv_pic.setBackgroundColor(item.isSelected ? 0xFF3F8CFF : 0);
            return convertView;
        }
    }
}
