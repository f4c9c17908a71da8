/*
 * Shows the photos stored in the app's album directory as a grid. When the launching intent
 * carries a task, the grid shows only that task's photos. Photos can be added by multi-pick from
 * the gallery, by taking the newest image on the device, or by the camera. Each added image is
 * copied into the album directory under a suffixed name and recorded as an AlbumData row, and
 * refresh then reloads the grid from the database. A long press offers share, wallpaper, soft
 * delete with removal of the file, and opening the linked task. Camera capture needs
 * filePathOriginal to hold its value until onActivityResult runs.
 */
package com.lordador.mxgtd.ft;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.adapter.AlbumAdapter;
import com.lordador.mxgtd.data.AlbumData;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.AlbumPagerActivity;
import com.lordador.mxgtd.ui.MyApplication;
import com.lordador.mxgtd.ui.TaskDetailsActivity;
import com.lordador.mxgtd.utils.MyPath;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;
import com.lordador.mxgtd.view.pick.Action;
import com.lordador.mxgtd.view.pick.CustomGalleryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlbumFragment extends BaseGridFragment {

    /**
     * Holds the camera output path from takePicture until request 201 returns. Because the field
     * is static, a recreated fragment instance still sees the path, and the saved state brings it
     * back after the process was killed.
     */
    private static String filePathOriginal;
    /**
     * Host activity captured in onCreateView, used for dialogs, intents and the adapter.
     */
    private Activity ctx;
    /**
     * Position of the last tapped grid cell, set by the item click listener.
     */
    private int curPosition;
    private TaskData taskData;
    /**
     * Rows currently shown. Each initData query replaces the whole list, and the adapter and click
     * callbacks index into it by grid position.
     */
    private List<AlbumData> datas = null;
    private AlbumAdapter mAdapter;
    /**
     * True from refresh until initData finishes, so a swipe during a reload does not start a
     * second one.
     */
    private boolean onLoading = false;
    /**
     * True when the launching intent carried a TaskData, which makes initData show only that
     * task's photos.
     */
    private boolean inTk = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and assigns view, gridView, swipeLayout, addButton
        // and the DAOs, so this call must run before any of them is used below. Its return value
        // is ignored and the view field is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        ctx = getActivity();
        // Restores the camera path saved in onSaveInstanceState, so a result for request 201 can
        // still find the file.
        if (savedInstanceState != null) {
            filePathOriginal = savedInstanceState.getString("filePathOriginal");
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAlbumDlg();
            }
        });
        // taskData also decides, in copyImgTo, which task new photos are linked to.
        taskData = (TaskData) ctx.getIntent().getSerializableExtra(Constant.KEY_PARAM_DATA);
        if (taskData != null) {
            inTk = true;
        } else {
            inTk = false;
        }

        datas = new ArrayList<>();
        mAdapter = new AlbumAdapter(ctx) {
            @Override
            public void setData(final int position, final AlbumViewHolder holder) {
                String name = datas.get(position).getName();
                String path = MyPath.getPathAlbum() + File.separator + name;
                MyApplication.imageLoader.displayImage("file://" + path, holder.ivPhoto, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.ivPhoto.setImageResource(R.drawable.album_shape_grey);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                curPosition = position;
                // Checks that the position still indexes into datas, which each reload replaces.
                if (curPosition >= 0 && curPosition < datas.size() && XUtil.listNotNull(datas)) {
                    Intent intent = new Intent(ctx, AlbumPagerActivity.class);
                    // The pager opens at the tapped index.
                    intent.putExtra("current", position);
                    ArrayList dataList = new ArrayList<>();
                    dataList.add(datas);
                    intent.putParcelableArrayListExtra(Constant.KEY_PARAM_LIST, dataList);
                    startActivity(intent);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The path is computed once here and shared by the share, wallpaper and delete
                // branches.
                final AlbumData data = datas.get(position);
                final String path = MyPath.getPathAlbum() + File.separator + data.getName();
                new MaterialDialog.Builder(ctx)
                        .items("分享", "设为壁纸", "删除","查看任务")
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                switch (which) {
                                    // share
                                    case 0:
                                        sharePhoto(path);
                                        break;
                                    // set wallpaper
                                    case 1:
                                        settingWallpaper(path);
                                        break;
                                    //del
                                    case 2:
                                        new MaterialDialog.Builder(ctx)
                                                .title("删除?")
                                                .content("图片删除将不可恢复!")
                                                .theme(Theme.LIGHT)
                                                .positiveText("删除")
                                                .negativeText("取消")
                                                .callback(new MaterialDialog.ButtonCallback() {
                                                    @Override
                                                    public void onPositive(MaterialDialog dialog) {
                                                        // Deletion marks the row DEL instead of removing it.
                                                        // Because initData selects only status ON, the
                                                        // refresh that follows drops the row from the grid,
                                                        // and the file is removed from disk just before
                                                        // that.
                                                        data.setStatus(EnumData.StatusEnum.DEL.getValue());
                                                        alDao.update(data);
                                                        delPhotoFile(path);
                                                        refresh();
                                                    }
                                                }).show();
                                        break;
                                    case 3:
                                         //find task and view it
                                        TaskData tk = taskDao.queryForId(datas.get(position).getTk_id());
                                        if (tk != null) {
                                            Intent intent = new Intent(ctx, TaskDetailsActivity.class);
                                            intent.putExtra(Constant.KEY_PARAM_DATA, tk);
                                            intent.putExtra(Constant.KEY_PARAM_ID, 0);
                                            startActivity(intent);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .show();

                return true;
            }
        });
        initData();

        return view;
    }

    /**
     * Item order maps to which: 0 opens the multi-pick gallery (result 200), 1 imports the newest
     * device image at once, 2 starts the camera (result 201), and 3 dismisses.
     */
    void initAlbumDlg() {
        new MaterialDialog.Builder(ctx)
                .items("从相册选", "最近照片", "拍照", "取消")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
//                     choose pics from album or camera
                            case 0:
                                Intent intent = new Intent(getActivity(), CustomGalleryActivity.class);
                                intent.setAction(Action.ACTION_MULTIPLE_PICK);
                                startActivityForResult(intent, 200);
                                break;
                            //most recent
                            case 1:
                                // The path is null when no image matches, so it is checked, and
                                // the file must also still exist before it is copied.
                                String path = getLatestPhoto(getActivity());
                                if (XUtil.notEmptyOrNull(path)) {
                                    XUtil.debug("path " + path);
                                    File tmp = new File(path);
                                    if (tmp.exists()) {
                                        copyImgTo(tmp.getPath(), tmp.getName());
                                    }
                                }
                                break;
                            case 2:
                                takePicture();
                                break;
                            case 3:
                                // cancel
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * The camera output name is the current time in milliseconds, "_" and a random 0..99, with no
     * extension, for example "<millis>_37" in the album directory. It is stored in the static
     * field before launching so onActivityResult can read it. Exceptions, such as no camera app
     * being found, are only printed.
     */
    private void takePicture() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            filePathOriginal = MyPath.getPathAlbum() + File.separator
                    + System.currentTimeMillis() + "_" + new Random().nextInt(100);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePathOriginal)));
            startActivityForResult(intent, 201);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries MediaStore for images of the five listed MIME types that are larger than 10240
     * bytes, newest DATE_MODIFIED first. It returns the file path from the first row, or null when
     * the cursor is null or empty.
     */
    private String getLatestPhoto(Activity ctx) {
        String path = null;
        StringBuilder selection = new StringBuilder();
        selection.append("(");
        selection.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=?");
        selection.append(" or ");
        selection.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=?");
        selection.append(" or ");
        selection.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=?");
        selection.append(" or ");
        selection.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=?");
        selection.append(" or ");
        selection.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=?");
        selection.append(")");
        selection.append(" and ");
        selection.append(MediaStore.Images.ImageColumns.SIZE).append(">?");
        ContentResolver mContentResolver = ctx.getContentResolver();
        String[] projection = {
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_MODIFIED};
        // The six selection arguments bind in order: the five MIME placeholders first, then 10240
        // for SIZE>?.
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection.toString(),
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/bmp", "image/gif", 10240 + ""},
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            // no matching image leaves path null
            if (cursor.moveToFirst()) {
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(dataColumnIndex);
            }
            cursor.close();
        }
        return path;
    }


    /**
     * try-with-resources closes the stream whether setStream succeeds or throws, and any exception
     * shows the failure toast.
     */
    private void settingWallpaper(String path) {
        try (InputStream inputStream = new FileInputStream(new File(path))) {
            WallpaperManager manager = WallpaperManager.getInstance(getActivity());
            manager.setStream(inputStream);
            XUtil.tShort("壁纸设置成功!");

        } catch (Exception e) {
            XUtil.tShort("壁纸设置失败~");
            e.printStackTrace();

        }
    }

    /**
     * A false return from File.delete, whatever its cause, leads to the second toast.
     */
    private void delPhotoFile(String path) {
        File tmp = new File(path);
        if (tmp.delete()) {
            XUtil.tShort("删除成功!");
        } else {
            XUtil.tShort("源文件不存在!");
        }
    }

    /**
     * Shares a file URI to the album image through a system chooser, with the MIME type fixed to
     * image/jpeg.
     */
    private void sharePhoto(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "mxgtd-图片分享"));
    }

    /**
     * Reloads datas from the album table, keeping only status ON rows, limited to taskData's id
     * when inTk, with the newest "time" first. It then hands the list to the adapter, stops the
     * spinner, clears onLoading and asks the activity to rebuild its options menu. Exceptions are
     * printed.
     */
    void initData() {
        try {
            QueryBuilder<AlbumData, Integer> builder = alDao.queryBuilder();
            if (inTk) {
                builder.where().eq("tk_id", taskData.getId()).and().in("status", EnumData.StatusEnum.ON.getValue());
            } else {
                builder.where().eq("status", EnumData.StatusEnum.ON.getValue());
            }
            builder.orderBy("time", false);
            datas = alDao.query(builder.prepare());
            mAdapter.setItems(datas);
            swipeLayout.setRefreshing(false);
            onLoading = false;
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in the options menu that initData invalidates.
        setHasOptionsMenu(true);
    }

    @Override
    public void onRefresh() {
        // Skips a swipe while a reload is flagged as in progress.
        if (!onLoading) {
            refresh();
        }
    }

    /**
     * Sets the loading flag and the spinner, then reloads synchronously. It is called after
     * inserts, deletes and swipes.
     */
    private void refresh() {
        onLoading = true;
        swipeLayout.setRefreshing(true);
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so that onCreateView can restore the camera path.
        outState.putString("filePathOriginal", filePathOriginal);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // The gallery returns the picked paths as a String array under "all_path", and
                // each one is copied in.
                String[] all_path = data.getStringArrayExtra("all_path");
                for (String path : all_path) {
                    File tmp = new File(path);
                    copyImgTo(tmp.getPath(), tmp.getName());
                }
            } else if (requestCode == 201) {
                // get filePathOriginal
                File tmp = new File(filePathOriginal);
                copyImgTo(tmp.getPath(), tmp.getName());
            }
        }
    }

    /**
     * Copies oldPath into the album directory as name + "_" + a random 0..99, so "IMG_1.jpg"
     * becomes, for example, "IMG_1.jpg_42", then creates an AlbumData row for that name. The row's
     * task is taskData's id when present, otherwise MySp.getDefaultTk(). Only a successful copy
     * inserts a row and refreshes; a failed copy is logged.
     */
    private void copyImgTo(String oldPath, String name) {
        String s = name + "_" + new Random().nextInt(100);
        try {

            String newPath = MyPath.getPathAlbum() + File.separator + s;
            boolean copied = XUtil.copyFileTo(new File(oldPath), new File(newPath));
            int tk_id = MySp.getDefaultTk();
            if (copied) {
                if (taskData != null) {
                    tk_id = taskData.getId();
                }
                AlbumData albumData = new AlbumData(s, tk_id);
                alDao.create(albumData);
                refresh();
            } else {
                XUtil.debug("导入失败~");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
