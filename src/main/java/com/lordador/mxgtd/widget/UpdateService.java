/*
 * Feeds the rows of the task timeline widget's collection view. The service builds one factory per
 * binding. The factory holds the list returned by TimeLineTaskWidget.getList() and fetches it
 * again each time the system reports changed data. Each row shows its 1-based number and the task
 * title, and carries an empty fill-in intent for the click template.
 */
package com.lordador.mxgtd.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.TaskData;

import java.util.ArrayList;

/**
 * Supplies the rows of the task timeline widget list, reloaded through TimeLineTaskWidget.getList().
 */
public class UpdateService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is used because the factory outlives any single call.
        return new ListRemoteViewsFactory(getApplicationContext());
    }

    static class ListRemoteViewsFactory implements RemoteViewsFactory {
        private final Context mContext;
        private ArrayList<TaskData> mList;

        ListRemoteViewsFactory(Context context) {
            mContext = context;
            // The list is loaded right away, so getCount works even before the first
            // onDataSetChanged.
            mList = TimeLineTaskWidget.getList();
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // The system calls this after the widget's data is marked changed, and then it reads
            // the rows again.
            mList = TimeLineTaskWidget.getList();
        }

        @Override
        public void onDestroy() {
            mList.clear();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // A position outside the current list, for example after it shrank between getCount
            // and this call, yields null rather than an IndexOutOfBoundsException.
            if (position < 0 || position >= mList.size()) {
                return null;
            }
            // Rows are numbered from 1: "1.<title>".
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_list_item);
            // The empty fill-in intent merges into the template set in updateDo.
            remoteViews.setOnClickFillInIntent(R.id.widget_list_item_layout, new Intent());
            remoteViews.setTextViewText(R.id.widget_list_item_tv, (position + 1) + "." + mList.get(position).getTitle());
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the widget host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses widget_list_item, so there is one view type.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the row positions. With hasStableIds true, the host matches rows by
            // position.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
