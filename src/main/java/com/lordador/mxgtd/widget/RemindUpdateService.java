/*
 * Supplies the rows of the reminder list widget. The widget host binds to this service and gets a
 * factory, which loads reminders through RemindWidget.getList and reloads them in
 * onDataSetChanged. It builds one text row per reminder: position number, content and a repeat
 * label or relative time. mContext and mList live on the service, so every factory it creates
 * reads and overwrites the same list.
 */
package com.lordador.mxgtd.widget;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.utils.XUtil;

import java.util.ArrayList;

public class RemindUpdateService extends RemoteViewsService {
    private Context mContext;
    private ArrayList<RemindData> mList;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory is built per request, each resetting the shared mContext and mList.
        return new ListRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    class ListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

        public ListRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
            mList = RemindWidget.getList();
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Runs when RemindWidget.updateDo calls notifyAppWidgetViewDataChanged, re-reading
            // reminders from the database.
            mList = RemindWidget.getList();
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

            RemoteViews remoteViews = null;

            // A position outside the current list yields no row.
            if (position < 0 || position >= mList.size()) {
                return null;
            }
            RemindData remindData = mList.get(position);// 按照下标获取item上显示的文本
            // A positive day count means the reminder is ahead: 3 gives "3天后", and -2 gives "2天前"
            // via Math.abs below.
            int diffDay = XUtil.diffNowDays(remindData.getRemind_time());

            String remindDesc = "";
            // A type above 0 marks a repeating reminder, labelled by its repeat-type name instead
            // of a date distance; type 0 goes to the day-based branch.
            if (remindData.getType() > 0) { // 循环
                EnumData.RemindRepeatTypeEnum repeatTypeEnum = EnumData.RemindRepeatTypeEnum.valueOf(
                        remindData.getType());
                remindDesc = repeatTypeEnum.getStrName();
            } else {
                // On the same day the exact timestamp decides the wording, using XUtil.diffTime
                // with an after or before suffix.
                if (diffDay == 0) {
                    if (remindData.getRemind_time() > System.currentTimeMillis()) {
                        remindDesc = XUtil.diffTime(remindData.getRemind_time()) + "后";
                    } else if (remindData.getRemind_time() > System.currentTimeMillis()) {
                        remindDesc = "今天";
                    } else {
                        remindDesc = XUtil.diffTime(remindData.getRemind_time()) + "前";
                    }
                } else if (diffDay > 0) {
                    remindDesc = diffDay + "天后";
                } else {
                    remindDesc = Math.abs(diffDay) + "天前";
                }
            }
            // For position 0, content "Call" and a reminder three days ahead, the row reads
            // "1.Call 3天后".
            String strMsg = (position + 1) + "." + remindData.getContent() + " " + remindDesc;

            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_list_item);
            // The empty fill-in intent merges into the template set in RemindWidget.updateDo, so
            // every row opens the same activity with no extra data.
            remoteViews.setOnClickFillInIntent(R.id.widget_list_item_layout, new Intent());
            remoteViews.setTextViewText(R.id.widget_list_item_tv, strMsg);

            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses widget_list_item, so a single view type is reported.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }
}
