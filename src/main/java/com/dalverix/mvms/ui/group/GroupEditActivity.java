/*
 * Shows one group's name and its cloud devices, and lets the user rename the group and pick its
 * devices, either for a new group or an existing one. start() packs the edit flag and the
 * GroupInfo into the intent, and initData unpacks them and builds the adapter with a name header.
 * Saving sends addGroup or updateGroup through CloudHelper. Each CloudEvent reply then triggers
 * the next request (editGroupDevices or syncAll) until a final reply shows the success dialog. The
 * menu, resume and event code all rely on groupInfo and adapter set up in initData, and the save
 * steps read back each row's level from the adapter data.
 */
package com.dalverix.mvms.ui.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.DeviceSelectAdapter;
import com.dalverix.mvms.adapter.item.DeviceSingleItem;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.GroupInfoMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.GroupInfo;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupEditActivity extends BaseActivity {

	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.rv_device_list) RecyclerView mRvDeviceList;
	
	/**
	 * Rows are DeviceSingleItem entries whose level field records the selection; the CloudEvent
	 * handlers read these levels to decide which register codes to send.
	 */
	private DeviceSelectAdapter adapter;
	private TextView groupNameText;
	private CleanEditText groupNameEdit;
	/**
	 * Built on first save and reused afterwards; it stays visible across the chained cloud replies
	 * until an error or the final reply dismisses it.
	 */
	private MaterialDialog progressDialog;
	/**
	 * Kept from onCreateOptionsMenu because enterEditMode addresses items 0 and 1 directly, so
	 * edit mode cannot be entered before the menu is inflated.
	 */
	private Menu menu;
	/**
	 * Set to true when editing starts and never reset here; refreshDeviceList uses it to choose
	 * between listing all devices and listing only this group's devices.
	 */
	private boolean editMode = false;
	private GroupInfo groupInfo = null;
	/**
	 * True when an existing group was passed in; false means a new group is being created, which
	 * enters edit mode as soon as the menu exists.
	 */
	private boolean isEdit = false;
	
	/**
	 * Hides menu item 0 and shows item 1, swaps the name label for the editor seeded with the
	 * current name, then rebuilds the list so every cloud device appears with a selection level.
	 */
	private void enterEditMode() {
		editMode = true;
		menu.getItem(0).setVisible(false);
		menu.getItem(1).setVisible(true);
		groupNameText.setVisibility(View.GONE);
		groupNameEdit.setVisibility(View.VISIBLE);
		groupNameEdit.setText(groupNameText.getText());
		refreshDeviceList();
	}
	
	private void dismissDialog()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Picks the first "Group N" name, counting from 1, that no stored group uses. For example,
	 * with "Group 1" and "Group 3" stored, 1 is taken, so N becomes 2, which is free and is
	 * returned. With no stored groups the list is empty and "Group 1" is returned. No scheduler is
	 * set, so the chain runs on the calling thread.
	 */
	@SuppressLint("CheckResult")
	private void loadDefaultGroupName()
	{
		// The list is turned into an Object array, so each element is cast back to GroupInfo in
		// the map step.
		Observable
			.fromArray(GroupInfoMagDao.getGroupList().toArray())
			.map(new Function<Object, String>() {
				@Override
				public String apply(@NonNull Object info) {
					return ((GroupInfo)info).getGroupName();
				}
			})
			.toList()
			.map(new Function<List<String>, String>() {
				@Override
				public String apply(@NonNull List<String> s) {
					int starter = 1;
					String starterStr = "Group " + starter;
					while(s.contains(starterStr))
					{
						starter++;
						starterStr = "Group " + starter;
					}
					return starterStr;
				}
			})
			.subscribe(new Consumer<String>() {
				@Override
				public void accept(String s) {
					groupNameText.setText(s);
				}
			});
	}
	
	/**
	 * Linear scan over the stored groups for one whose id equals the device's group id. The group
	 * list is fetched again on each call, so a refresh costs devices times groups comparisons.
	 */
	private boolean isInExistingGroup(Device dev)
	{
		boolean result = false;
		List<GroupInfo> glist = GroupInfoMagDao.getGroupList();
		for(int i=0;i<glist.size();i++)
		{
			if(glist.get(i).getGroupId().equals(dev.getGroupId()))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	private boolean isInCurrentGroup(Device dev)
	{
		return dev.getGroupId().equals(groupInfo.getGroupId());
	}
	
	/**
	 * Indeterminate progress dialog that a touch outside cannot dismiss; later saves re-show the
	 * same instance.
	 */
	private void showSaveDialog()
	{
		if(progressDialog == null)
		{
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.content(R.string.save);
			builder.progress(true, 0);
			builder.canceledOnTouchOutside(false);
			progressDialog = builder.show();
		}
		else
		{
			progressDialog.show();
		}
	}
	
	/**
	 * In edit mode every cloud device is listed. A device gets level 3 if it is in this group,
	 * level 4 if it is in another stored group, and level 1 otherwise. Outside edit mode only
	 * devices whose group id matches this group are listed, with their level left unset. The whole
	 * adapter data is replaced each time.
	 */
	private void refreshDeviceList()
	{
		List<Device> list = DeviceMagDao.getCloudDevices();
		List<MultiItemEntity> items = new ArrayList<>();
		for(int i=0;i<list.size();i++)
		{
			Device device = list.get(i);
			DeviceSingleItem item = new DeviceSingleItem(device);
			// The assignment copies editMode into item.selected and also branches on it.
			if((item.selected = editMode))
			{
				// Checked before isInExistingGroup so that a device of this group, whose id may
				// also match a stored group, gets level 3 rather than 4.
				if(isInCurrentGroup(device))
				{
					item.level = 3;
				}
				else if(isInExistingGroup(device))
				{
					item.level = 4;
				}
				else
				{
					item.level = 1;
				}
				items.add(item);
			}
			else
			{
				if(device.getGroupId().equals(groupInfo.getGroupId()))
					items.add(item);
			}
		}
		adapter.setNewData(items);
	}
	
	/**
	 * The group travels as a Parcelable inside a nested Bundle under "EditGroupKeyBundle", and
	 * initData reads back exactly these keys, so the key strings must stay in step.
	 */
	public static void start(Context context, boolean isEdit, GroupInfo group) {
        Intent starter = new Intent(context, GroupEditActivity.class);
        starter.putExtra("IsEditKey", isEdit);
  	    Bundle args = new Bundle();
  	    args.putParcelable("EditGroupKey", group);
  	  	starter.putExtra("EditGroupKeyBundle", args);
        context.startActivity(starter);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.group_edit, menu);
		if(!isEdit)
		{
			enterEditMode();
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_group_edit;
	}
	
	@Override
	protected void initViews() {

	}
	
	/**
	 * Event types 1, 3 and 8 only redraw the existing rows; the list is not rebuilt, so device
	 * membership changes show up only on the next refreshDeviceList.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeviceEvent deviceEvent) {
		int type = deviceEvent.eventType;
		switch (type) {
		case 1:
		case 3:
		case 8:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * On save the keyboard is hidden and an empty name is rejected with a toast before any request
	 * is sent. The name is then written into groupInfo, and a new group gets its user id from the
	 * stored user before addGroup is called. The outcome arrives later as a CloudEvent.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_edit)
		{
			enterEditMode();
		}
		else if(item.getItemId() == R.id.menu_save)
		{
			InputMethodUtils.hideKeyboard(this);
			if(TextUtils.isEmpty(groupNameEdit.getText()))
			{
				ToastUtils.showToastById(R.string.group_name_can_not_empty);
				return  super.onOptionsItemSelected(item);
			}
			showSaveDialog();
			
			String nameString = (groupNameEdit.getText() != null) ? groupNameEdit.getText().toString() : "";
			groupInfo.setGroupName(nameString);
			
			if(!isEdit)
			{
				UserInfo userInfo = UserInfoMagDao.getUserInfo();
				// Without a stored user nothing is sent, and the progress dialog shown just above
				// is closed again.
				if(userInfo == null)
				{
					dismissDialog();
					return  super.onOptionsItemSelected(item);
				}
				groupInfo.setUserId(userInfo.getUsername());
				CloudHelper.getInstance().addGroup(groupInfo.getUserId(), groupInfo.getGroupName());
			}
			else
			{
				CloudHelper.getInstance().updateGroup(groupInfo.getGroupId(), groupInfo.getUserId(), groupInfo.getGroupName());
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The isRegistered guard lets this run on every resume without registering twice. The list is
	 * rebuilt so device changes made elsewhere appear.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		refreshDeviceList();
	}
	
	@Override
	protected void initData() {
		setToolbarTitleRes(mToolbar, true, R.string.group_information);
		isEdit = getIntent().getBooleanExtra("IsEditKey", false);
		Bundle bundle = getIntent().getBundleExtra("EditGroupKeyBundle");
		// If either the bundle or the group is missing, the method returns before the adapter and
		// header exist.
		if(bundle == null)
			return;
		groupInfo = bundle.getParcelable("EditGroupKey");
		
		if(groupInfo == null)
			return;
		
		adapter = new DeviceSelectAdapter();
		// The header holds both the name label and the name editor; they are attached through the
		// adapter rather than the activity layout.
		View headerView = LayoutInflater.from(this).inflate(R.layout.activity_group_edit_header, null);
		groupNameText = headerView.findViewById(R.id.tv_device_name);
		groupNameEdit = headerView.findViewById(R.id.et_device_name);
		adapter.addHeaderView(headerView);
		com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mRvDeviceList, true, adapter);
		adapter.bindToRecyclerView(mRvDeviceList);
		// Tapping a row's child view toggles level 1 and 3; any other level, including 4, is left
		// unchanged.
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				DeviceSingleItem item = (DeviceSingleItem) adapter.getItem(position);
				if(item != null)
				{
					// devices that belong to another group (level 4) cannot be toggled
					if(item.level == 3)
						item.level = 1;
					else if(item.level == 1)
						item.level = 3;
					GroupEditActivity.this.adapter.notifyDataSetChanged();
				}
			}
		});
		
		// A new group shows a generated default name; an existing group shows its stored name.
		if(!isEdit)
		{
			loadDefaultGroupName();
		}
		else
		{
			groupNameText.setText(groupInfo.getGroupName());
		}
	}
	
	@Override
	protected void initEvents() {

	}
	
	/**
	 * Handles replies to the save requests. Cases 26, 27 and 28 continue the chain on ret 0 and
	 * stop with an error message otherwise. Case 16 ends the chain.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CloudEvent baseEvent) {
		int type = baseEvent.eventType;
		switch (type) {
		// Only action type 2 is handled. The dialog is dismissed, and ret -11 or -10 shows the
		// error message, while any other ret shows a success dialog whose OK button closes the
		// activity.
		case 16: {
			if(baseEvent.responseInfo.getActionType() == 2)
			{
				dismissDialog();
				if(baseEvent.responseInfo.getRet() == -11 || baseEvent.responseInfo.getRet() == -10)
				{
					CloudHelper.getInstance().showErrorMessage(this, baseEvent.responseInfo);
				}
				else
				{
					MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			        builder.title(R.string.warning);
			        builder.content(R.string.save_success);
			        builder.canceledOnTouchOutside(false);
			        builder.positiveText(R.string.ok);
			        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@androidx.annotation.NonNull MaterialDialog dialog, @androidx.annotation.NonNull DialogAction which) {
									GroupEditActivity.this.finish();
								}
							});
			        builder.show();
				}
			}
			break;
		}
		// Register codes of level-3 rows are split by device type: types 7 and 9 go into the first
		// array and all others into the second. They are sent with the group and user ids taken
		// from the reply, with a last argument of 0.
		case 26:
			if(baseEvent.responseInfo.getRet() == 0)
			{
				List<String> devicesID = new ArrayList<>();
				List<String> cameraID = new ArrayList<>();
				List<MultiItemEntity>list = adapter.getData();
				for(MultiItemEntity listItem : list)
				{
					if(listItem instanceof DeviceSingleItem)
					{
						DeviceSingleItem sItem = (DeviceSingleItem)listItem;
						if(sItem.level == 3)
						{
							if(sItem.device.getType() == 7 || sItem.device.getType() == 9)
							{
								devicesID.add(sItem.device.getRegisterCode());
							}
							else
								cameraID.add(sItem.device.getRegisterCode());
						}
					}
				}
				CloudHelper.getInstance().editGroupDevices(baseEvent.responseInfo.getGroupId(),
						baseEvent.responseInfo.getUserId(), devicesID.toArray(new String[devicesID.size()]),
						cameraID.toArray(new String[cameraID.size()]), 0);
			}
			else
			{
				dismissDialog();
				CloudHelper.getInstance().showErrorMessage(this, baseEvent.responseInfo);
			}
			break;
		// Rows are chosen here by the device's stored group id, not by level, so the devices
		// currently recorded in this group are sent under the group id "Default" with a last
		// argument of 1.
		case 27:
			if(baseEvent.responseInfo.getRet() == 0)
			{
				List<String> devicesID = new ArrayList<>();
				List<String> cameraID = new ArrayList<>();
				List<MultiItemEntity>list = adapter.getData();
				for(MultiItemEntity listItem : list)
				{
					if(listItem instanceof DeviceSingleItem)
					{
						DeviceSingleItem sItem = (DeviceSingleItem)listItem;
						if(sItem.device.getGroupId().equals(groupInfo.getGroupId()))
						{

							if(sItem.device.getType() == 7 || sItem.device.getType() == 9)
								devicesID.add(sItem.device.getRegisterCode());
							else
								cameraID.add(sItem.device.getRegisterCode());
						}
					}
				}
				
				CloudHelper.getInstance().editGroupDevices("Default", groupInfo.getUserId(), devicesID.toArray(new String[devicesID.size()]), cameraID.toArray(new String[cameraID.size()]), 1);
			}	
			else
			{
				dismissDialog();
				CloudHelper.getInstance().showErrorMessage(this, baseEvent.responseInfo);
			}
			break;
		// On ret 0, action type 0 goes straight to syncAll(2). Action type 1 sends the level-3
		// rows to this group, or calls syncAll(2) when none are selected. Other action types do
		// nothing.
		case 28: {
			if(baseEvent.responseInfo.getRet() == 0)
			{
				switch (baseEvent.responseInfo.getActionType()) {
				case 0: {
					CloudHelper.getInstance().syncAll(2);
					break;
				}
				case 1: {
					List<String> devicesID = new ArrayList<>();
					List<String> cameraID = new ArrayList<>();
					List<MultiItemEntity>list = adapter.getData();
					for(MultiItemEntity listItem : list)
					{
						if(listItem instanceof DeviceSingleItem)
						{
							DeviceSingleItem sItem = (DeviceSingleItem)listItem;
							if(sItem.level == 3)
							{
								if(sItem.device.getType() == 7 || sItem.device.getType() == 9)
									devicesID.add(sItem.device.getRegisterCode());
								else
									cameraID.add(sItem.device.getRegisterCode());
							}
						}
					}
					
					// Skips an editGroupDevices call with two empty arrays when no row is at level
					// 3.
					if(devicesID.size() + cameraID.size() > 0)
					{
						CloudHelper.getInstance().editGroupDevices(groupInfo.getGroupId(), groupInfo.getUserId(), devicesID.toArray(new String[devicesID.size()]), cameraID.toArray(new String[cameraID.size()]), 0);
					}
					else
					{
						CloudHelper.getInstance().syncAll(2);
					}
					break;
				}
				default:
					break;
				}
			}
			else
			{
				dismissDialog();
				CloudHelper.getInstance().showErrorMessage(this, baseEvent.responseInfo);
			}
			break;
		}
		default:
			break;
		}
	}
}
