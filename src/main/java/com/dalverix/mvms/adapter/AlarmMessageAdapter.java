/*
 * Shows alarm messages grouped under expandable section headers. Each new-format message is split
 * into name, event, object, time and channel lines, and each message row gets a swipe-revealed
 * delete button. Deleting goes through a confirmation dialog, then removes snapshot images from
 * ImageCache, deletes the database record and asks the host activity to reload. The swipe listener
 * stores the last swiped position and its open state, and closeOpenedSwipe later reads them to
 * close that one menu.
 */
package com.dalverix.mvms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseMultiItemQuickAdapter;
import com.dl7.recycler.BaseViewHolder;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.item.AlarmItem;
import com.dalverix.mvms.adapter.item.SectionHeader;
import com.dalverix.mvms.local.DAO.AlarmInfoMagDao;
import com.dalverix.mvms.ui.alarm.AlarmMessageActivity;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.utils.cache.ImageCache;
import com.dalverix.mvms.widget.SwipeMenuLayout;

/**
 * Rows where holder.getItemViewType() is 0 are bound as SectionHeader and all others as AlarmItem. The context
 * must be an AlarmMessageActivity, because deleteAlarm casts it to refresh the list.
 */
public class AlarmMessageAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>  {

    /**
     * Set to the open state reported by the swipe listener and cleared by closeOpenedSwipe.
     * Nothing else in this class reads it.
     */
    private boolean editMode = false;
    /**
     * Adapter position of the row swiped most recently; it stays -1 until the first swipe.
     */
    private int swipePosition = -1;

    /**
     * Used to build the confirmation dialog and, cast to AlarmMessageActivity, to reload the list
     * after a delete.
     */
    private final Context context;

    public AlarmMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both view types inflate the same layout. Each binder sets the visibility of every part it
     * shares with the other binder, so one layout can act as a header or as a message row.
     */
    @Override
    protected void attachItemType() {
        addItemType(0, R.layout.adapter_alarm_message_node);
        addItemType(1, R.layout.adapter_alarm_message_node);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        if (holder.getItemViewType() == 0) {
            bindExpandHeader(holder, item);
        } else {
            bindAlarmMessage(holder, item);
        }
    }

    /**
     * Headers show the expand arrow and the header delete icon and hide fl_delete, which is the
     * reverse of what bindAlarmMessage sets.
     */
    private void bindExpandHeader(BaseViewHolder holder, MultiItemEntity item) {
        final SectionHeader section = (SectionHeader) item;
        holder.setVisible(R.id.alarm_message_iv_expand_arrow, true);
        holder.setImageResource(R.id.alarm_message_iv_expand_arrow, section.isExpanded()
                ? R.drawable.ic_node_expand : R.drawable.ic_node_collapse);
        // Init delete button state
        holder.setVisible(R.id.alarm_message_iv_node_delete, true);
        holder.setVisible(R.id.fl_delete, false);
        // Bind item view click
        holder.setOnClickListener(R.id.alarm_message_fl_item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle expansion, then update arrow
                if (section.isExpanded()) {
                    // getAdapterPosition() is read at click time, so the toggle acts on the
                    // header's current position even after sections above it have expanded or
                    // collapsed.
                    collapse(holder.getAdapterPosition());
                } else {
                    expand(holder.getAdapterPosition());
                }
                // section.isExpanded() is read again after collapse or expand runs, so the arrow follows the state they
                // leave.
                holder.setImageResource(R.id.alarm_message_iv_expand_arrow, section.isExpanded()
                        ? R.drawable.ic_node_expand : R.drawable.ic_node_collapse);
            }
        });
        // Opacity is 1.0 when section.isExpanded() is true and 0.5 otherwise. It is set only at bind time,
        // so a click leaves it unchanged until the row is bound again.
        holder.setAlpha(R.id.alarm_message_iv_node_delete, section.isExpanded() ? 1.0f : 0.5f);
        // These two views are handed to the adapter's child-click callback instead of being
        // handled here.
        holder.addOnClickListener(R.id.alarm_message_iv_node_delete);
        holder.addOnClickListener(R.id.alarm_message_iv_expand_arrow);
    }

    private void bindAlarmMessage(final BaseViewHolder holder, MultiItemEntity item) {
        AlarmItem alarmItem = (AlarmItem) item;
        String alarmMessage = alarmItem.getAlarmInfo().getShowMsg();
        String[] messages = null;
        String alarmMessageName = "";
        String alarmMessageEvent = "";
        String alarmMessageTime = "";
        String alarmMessageObject = "Object: -;";
        String alarmMessageChan = "";
        // Only messages whose getIsNewMsg() is 1 are parsed; any other value shows the raw text in
        // the old-message view. For example, "Cam1\r\nEvent: Motion\r\nChannel: 2" gives the name
        // "Cam1", the event "Event: Motion" and the channel "Channel: 2", while the object keeps
        // its default "Object: -;".
        if (alarmItem.getAlarmInfo().getIsNewMsg() == 1) {
            messages = alarmMessage.split("\r\n");
            // String.split drops trailing empty strings, so a message made only of "\r\n"
            // separators gives an empty array, and every field keeps its default.
            if (messages.length > 0) {
                alarmMessageName = messages[0];
                alarmMessageTime = "Time: " + alarmItem.getAlarmInfo().getTimeStr();
                for (String str : messages) {
                    // Each line is tested for Event, then Object, then Channel, so a line
                    // containing several keywords fills only the first. A later line that matches
                    // the same keyword overwrites the earlier one.
                    if (str.contains("Event")) {
                        alarmMessageEvent = str;
                    } else if (str.contains("Object")) {
                        alarmMessageObject = str;
                    } else if (str.contains("Channel")) {
                        alarmMessageChan = str;
                    }
                }
            }
        }
        // Message rows hide the header-only views and show the fl_delete button that the swipe
        // menu reveals.
        holder.setVisible(R.id.alarm_message_tv_node_device, false);
        holder.setVisible(R.id.alarm_message_iv_expand_arrow, false);
        holder.setVisible(R.id.alarm_message_iv_node_delete, false);
        holder.setVisible(R.id.fl_delete, true);
        // Set node contents
        holder.setVisible(R.id.alarm_message_tv_node_old_message, alarmItem.getAlarmInfo().getIsNewMsg() != 1);
        holder.setVisible(R.id.alarm_message_tv_node_name, alarmItem.getAlarmInfo().getIsNewMsg() == 1);
        holder.setVisible(R.id.alarm_message_tv_node_event, alarmItem.getAlarmInfo().getIsNewMsg() == 1);
        // Whether the row is shown depends on getObject(), but the text shown comes from the
        // parsed Object line or its default.
        holder.setVisible(R.id.alarm_message_tv_node_object, alarmItem.getAlarmInfo().getIsNewMsg() == 1 && !TextUtils.isEmpty(alarmItem.getAlarmInfo().getObject()));
        holder.setVisible(R.id.alarm_message_tv_node_time, alarmItem.getAlarmInfo().getIsNewMsg() == 1);
        // The channel line is hidden when getAppType() is 1, the same app type that deleteAlarm
        // caches under a single key with no channel.
        holder.setVisible(R.id.alarm_message_tv_node_channel, alarmItem.getAlarmInfo().getIsNewMsg() == 1 && alarmItem.getAlarmInfo().getAppType() != 1);
        holder.setText(R.id.alarm_message_tv_node_old_message, alarmMessage);
        holder.setText(R.id.alarm_message_tv_node_name, alarmMessageName);
        holder.setText(R.id.alarm_message_tv_node_event, alarmMessageEvent);
        holder.setText(R.id.alarm_message_tv_node_object, alarmMessageObject);
        holder.setText(R.id.alarm_message_tv_node_time, alarmMessageTime);
        holder.setText(R.id.alarm_message_tv_node_channel, alarmMessageChan);
        holder.addOnClickListener(R.id.alarm_message_fl_node_title);
        // Init swipe menu state
        final SwipeMenuLayout swipeMenu = (SwipeMenuLayout) holder.getView(R.id.swipe_menu);
        // The swipe menu is enabled again on every bind, so a recycled view does not keep an
        // earlier disabled state.
        swipeMenu.setEnable(true);
        swipeMenu.setSwipeListener(new SwipeMenuLayout.SwipeListener() {
            @Override
            public void onSwipe(boolean isOpen) {
                // Stores only the most recent swipe, so closeOpenedSwipe can close at most one
                // menu.
                swipePosition = holder.getAdapterPosition();
                editMode = isOpen;
            }
        });
        holder.setOnClickListener(R.id.fl_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index passed on is one less than the adapter position, and deleteAlarm hands
                // it to getItem unchanged.
                confirmDelete(holder.getAdapterPosition() - 1);
            }
        });
        // The row height is set from ScreenUtils.dpToPx of 110 on every bind, overriding the
        // layout's own height for message rows.
        holder.itemView.getLayoutParams().height = (int) ScreenUtils.dpToPx(holder.itemView.getContext(), 110.0f);
    }

    /**
     * Only the positive button leads to deleteAlarm; the negative button adds no callback. The
     * position is captured when the dialog is built, so the list changing while the dialog is open
     * does not update it.
     */
    private void confirmDelete(final int position) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.warning);
        builder.content(R.string.delete_warning);
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.no);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                deleteAlarm(position);
            }
        });
        builder.show();
    }

    /**
     * Snapshot cache entries are removed before the database row, then the activity reloads the
     * list. If getItem returns null, nothing is removed.
     */
    private void deleteAlarm(int position) {
        AlarmItem item = (AlarmItem) getItem(position);
        if (item == null) return;
        // remove cache
        if (item.getAlarmInfo().getIsSnapshot() == 1) {
            String key;
            if (item.getAlarmInfo().getAppType() == 1) {
                key = item.getAlarmInfo().getId() + "_" + item.getAlarmInfo().getTimeZone();
                ImageCache.getInstance().remove(key);
            } else {
                String[] chans = item.getAlarmInfo().getChan().split(" ");
                if (chans.length > 0) {
                    for (String chan : chans) {
                        // Empty tokens, which come from a leading space or from two spaces in a
                        // row, produce no key.
                        if (TextUtils.isEmpty(chan)) continue;
                        key = item.getAlarmInfo().getId() + "_" + item.getAlarmInfo().getTimeZone() + "_" + (Integer.parseInt(chan) - 1);
                        ImageCache.getInstance().remove(key);
                    }
                }
            }
        }
        // remove database data
        AlarmInfoMagDao.deleteAlarmInfoForOne(item.getAlarmInfo());
        ((AlarmMessageActivity) context).refreshAlarmList();
    }

    /**
     * Does nothing unless a swipe last reported the menu open. The menu is looked up by the stored
     * position among the rows currently bound.
     */
    public void closeOpenedSwipe() {
        if (editMode) {
            // The flag is cleared before the lookup, so if getViewByPosition returns null the close
            // is not retried later.
            editMode = false;
            final SwipeMenuLayout swipeMenu = (SwipeMenuLayout) getViewByPosition(swipePosition, R.id.swipe_menu);
            if (swipeMenu != null) {
                swipeMenu.close();
            }
        }
    }

}
