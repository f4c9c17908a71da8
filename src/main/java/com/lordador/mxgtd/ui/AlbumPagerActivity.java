/*
 * Full-screen, swipeable viewer for album photos that opens at a given index. onCreate reads the
 * "current" index and a parcelable list from the intent extras; that list's first element is
 * itself the list of AlbumData that SamplePagerAdapter pages through. Each page is a PictureView
 * that loads the photo from the album folder by its file name and shows its position and date. A
 * tap on the download control saves the photo to the system gallery, and a tap on the photo closes
 * the activity.
 */
package com.lordador.mxgtd.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.AlbumData;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.utils.MyPath;
import com.lordador.mxgtd.utils.XUtil;
import com.lordador.mxgtd.view.photoview.PhotoViewAttacher;
import com.lordador.mxgtd.view.pick.HackyViewPager;
import com.lordador.mxgtd.view.pick.PictureView;

import java.io.File;
import java.util.ArrayList;

public class AlbumPagerActivity extends Activity {
    private ViewPager mViewPager;
    /**
     * Wrapper list from the intent; only its first element is used.
     */
    private ArrayList list;
    private ArrayList<AlbumData> datas = null;
    /**
     * Starts as the page index from the intent; instantiateItem overwrites it with the position of
     * each page it builds, and ViewPager also builds neighbouring pages.
     */
    private int current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mViewPager = new HackyViewPager(this);
        setContentView(mViewPager);
        current = getIntent().getExtras().getInt("current");
        list = getIntent().getExtras().getParcelableArrayList(Constant.KEY_PARAM_LIST);
        // Unchecked cast: the first element must be an ArrayList of AlbumData, otherwise a
        // ClassCastException is thrown here.
        datas = (ArrayList<AlbumData>) list.get(0);
        mViewPager.setAdapter(new SamplePagerAdapter(datas));
        // Set after the adapter so the index refers to its pages.
        mViewPager.setCurrentItem(current);
    }

    class SamplePagerAdapter extends PagerAdapter {

        private ArrayList<AlbumData> datas;

        public SamplePagerAdapter(ArrayList<AlbumData> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of a NullPointerException.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final Context ctx = container.getContext();
            final AlbumData data = datas.get(position);
            final PictureView pictureView = new PictureView(ctx);
            current = position;
            pictureView.getTvPage().setVisibility(View.VISIBLE);
            // One-based position over the total, e.g. position 2 of ten shows "3/10".
            pictureView.getTvPage().setText((position + 1) + "/" + datas.size());
            pictureView.getTvTime().setText(XUtil.getDateMD(data.getTime()));
           pictureView.getTvDownload().setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Same file path the page displays, rebuilt from the album folder and the
                   // entry's name.
                   String path=MyPath.getPathAlbum()+File.separator+data.getName();
                   // loadImageSync decodes the file on the thread that handles the click, which is
                   // the UI thread.
                   Bitmap bitmap = MyApplication.imageLoader.loadImageSync("file://" + path);
                   // insertImage returns null when the save fails, and that null picks the failure
                   // toast.
                   String url = MediaStore.Images.Media.insertImage(getContentResolver(),
                           bitmap, "title", "description");
                   XUtil.tShort(url != null ? "图片已保存至图库!" : "图片保存失败~");
               }
           });

            String path=MyPath.getPathAlbum()+File.separator+data.getName();
            MyApplication.imageLoader.displayImage("file://" + path, pictureView.getPhotoView(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // A grey placeholder fills the view while the file loads.
                    pictureView.getPhotoView().setImageResource(R.drawable.album_shape_grey);
                    super.onLoadingStarted(imageUri, view);
                }
            });

            // Tapping the photo closes the viewer
            pictureView.getPhotoView().setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float v, float v2) {
                   finish();
                }
            });
            // Add the page view to the ViewPager and return it
            container.addView(pictureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return pictureView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem; isViewFromObject works because the page
            // object returned is the view itself.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

}
